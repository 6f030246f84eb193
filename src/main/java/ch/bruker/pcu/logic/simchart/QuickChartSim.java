/*
 * Runs the pressure simulator and the pressure controller together in a closed loop for a fixed
 * number of steps, then plots the recorded values in a Swing window. initialize builds the IO and
 * module objects and sets up the controller. In each step it changes the set point on a fixed
 * schedule, advances the simulator, updates the parameter histories, lets the controller compute
 * its output and samples the values. Each charted object adds itself to a shared list when it is
 * constructed, and createChart turns that list and the dewar pressure samples into chart series.
 * Zoom fields and a reset button below the chart edit the axis limits and repaint the chart.
 */
package ch.bruker.pcu.logic.simchart;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.hal.JacHardwareAbstraction;
import ch.bruker.jac.logic.parameterHistory.ParameterHistory;
import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.hal.HardwareAbstraction;
import ch.bruker.pcu.loggers.LoggerController;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;
import ch.bruker.pcu.logic.sim.PressureSimulator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.knowm.xchart.SwingWrapper;
import org.knowm.xchart.XYChart;
import org.knowm.xchart.XYChartBuilder;
import org.knowm.xchart.XYSeries;
import org.knowm.xchart.style.Styler;
import org.knowm.xchart.style.markers.SeriesMarkers;

/**
 * Runs the pressure simulator together with the pressure controller and charts the results.
 */
public class QuickChartSim {

	JacHardwareAbstraction jachal;
	HardwareAbstraction hal;
	PcuIO pcuIO;
	PcuModules pcuModules;
	LoggerController loggerController;

	PressureSimulator pressureSimulator;

	/**
	 * The constructor ignores the configuration, so all setup and the whole simulation run happen
	 * in initialize, which ends by opening the chart.
	 */
	public static void main(String[] args) {
		Configuration config = new Configuration();
		QuickChartSim test = new QuickChartSim(config);
		test.initialize(config);
	}

	/**
	 * Number of simulation steps. It also sizes the data lists and sets the maximum of the x axis.
	 */
	int iterations = 400;

	// x values, one per iteration
	List<Integer> x1sData = new ArrayList<Integer>(iterations);

	// x values, five per iteration
	List<Float> x5sData = new ArrayList<Float>(5 * iterations);

	// dewar pressure samples, five per iteration
	List<Float> y1Data = new ArrayList<Float>(5 * iterations);

	// for charting parameters
	List<ChartedObject> chartedParameters = new ArrayList<ChartedObject>();

	public QuickChartSim(Configuration config) {}

	//-----------------------------------------------------------------------
	@SuppressWarnings("serial")
	public void initialize(Configuration c) {
		jachal = new JacHardwareAbstraction(c);
		hal = new HardwareAbstraction(c);
		pcuIO = new PcuIO(c);
		pcuModules = new PcuModules(pcuIO, c);
		loggerController = new LoggerController(c);

		pcuIO.initialize(c);
		pcuModules.initialize(c);

		pressureSimulator = new PressureSimulator();
		pressureSimulator.initialize(c);
		// The estimated gas volume starts at half the simulator's real gas volume, and both are
		// charted, so the gap between them shows over the run.
		pcuModules.pcuEstimatedGasVolume.setValue(pressureSimulator.V_gas / 2);

		// Each constructor adds the new object to chartedParameters, so no reference is kept here,
		// and the order of registration is the order of the chart series.
		new ChartedParameter(pcuModules.pressureControllerSetPoint,1);
		// Recorded values are multiplied by 100, so an output of 0.5 is charted as 50.
		new ChartedParameter(pcuModules.pressureControllerOutput,100);
		new ChartedParameter(pcuModules.pressureControllerIntegrator,1);
		new ChartedParameter(pcuModules.pcuEstimatedGasVolume,1);
		// Anonymous subclasses supply f(), which is read again at every sample, so changes during
		// the run appear in the chart.
		new Chartedfloat("V_gas", 1, this){float f(){return p.pressureSimulator.V_gas;}};
		new Chartedfloat("maxintegrator", 1, this){float f(){return p.pcuModules.pressureController.maxintegrator;}};

		// The controller runs in P_CONTROL with a set point of 50 until step 50, and then with
		// 250.
		pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_CONTROL.value);
		pcuModules.pressureControllerSetPoint.setValue(50f);

		for (int i = 0; i < iterations; i++) {
			if (i == 50) {
				pcuModules.pressureControllerSetPoint.setValue(250f);
			}
			// From step 300 to step 380 the set point ramps down by 1 per step, from 100 at step
			// 300 to 20 at step 380, and it stays at 20 for the remaining steps.
			if (i >= 300 && i <= 380) {
				pcuModules.pressureControllerSetPoint.setValue(100.0f - (i - 300.0f));
			}
			// Each step runs in this order: set point, simulator step, history update, controller
			// output, then sampling, so each sample shows the values after the controller has run.
			pressureSimulator.simLoop();
			ParameterHistory.updateAllHistories();
			pcuModules.pressureController.calculateOutput();
			updateGraphData(i);
		}

		createChart();
	}

	private interface ChartedObject{
		void recordCurrentValue();
		String getName();
		@SuppressWarnings("rawtypes")
		List getList();
	}

	private class ChartedParameter implements ChartedObject {
		Parameter p;
		@SuppressWarnings("rawtypes")
		List l;
		float scale;
		/**
		 * The two constructors differ only in where the parameter comes from, and both register
		 * the object.
		 */
		public ChartedParameter(ParameterHistory parameterHistory, float scale) {
			this.p = parameterHistory.getParameter();
			this.l = new ArrayList<Number>(iterations);
			this.scale = scale;
			chartedParameters.add(this);
		}
		public ChartedParameter(Parameter parameter, float scale) {
			this.p = parameter;
			this.l = new ArrayList<Number>(iterations);
			this.scale = scale;
			chartedParameters.add(this);
		}

		/**
		 * Int values are converted to float before scaling, so every recorded value is a Float. A
		 * parameter of any other type only prints a message and adds no value for that step.
		 */
		public void recordCurrentValue() {
			if (p.getType()==Parameter.ParameterType.FLOAT_PARAMETER) {
				float v=((FloatParameter) p).getValue();
				l.add(v * this.scale);
			} else if (p.getType()==Parameter.ParameterType.INT_PARAMETER) {
				float v = ((Int32Parameter) p).getValue();
				l.add(v * this.scale);
			} else {
				System.out.println("Unbekannter Parameter Typ");
			}
		}
		public String getName() {
			return p.getDisplayedName();
		}
		@SuppressWarnings("rawtypes")
		public List getList() {
			return l;
		}
	}

	private abstract class Chartedfloat implements ChartedObject {
		String name;
		@SuppressWarnings("rawtypes")
		List l;
		float scale;
		QuickChartSim p;

		abstract float f();
		public Chartedfloat(String name, float scale, QuickChartSim p) {
			this.name = name;
			this.l = new ArrayList<Number>(iterations);
			this.scale = scale;
			this.p=p;
			chartedParameters.add(this);
		}

		public void recordCurrentValue() {
			l.add(f() * this.scale);
		}
		public String getName() {
			return name;
		}
		@SuppressWarnings("rawtypes")
		public List getList() {
			return l;
		}
	}

	/**
	 * Called once per step, with the step index as the time.
	 */
	private void updateGraphData(int time) {
		x1sData.add(time);

		for (ChartedObject cp : chartedParameters) {
			cp.recordCurrentValue();
		}

		// five dewar pressure samples per iteration
		x5sData.add(time + 0.0f);
		// The five dewar pressure readings are spread 0.2 apart within the step, so step 7 gives x
		// values 7.0, 7.2, 7.4, 7.6 and 7.8, matched in order by pcuDewarPressure0 to
		// pcuDewarPressure4.
		x5sData.add(time + 0.2f);
		x5sData.add(time + 0.4f);
		x5sData.add(time + 0.6f);
		x5sData.add(time + 0.8f);
		y1Data.add(pcuIO.pcuDewarPressure0.getValue());
		y1Data.add(pcuIO.pcuDewarPressure1.getValue());
		y1Data.add(pcuIO.pcuDewarPressure2.getValue());
		y1Data.add(pcuIO.pcuDewarPressure3.getValue());
		y1Data.add(pcuIO.pcuDewarPressure4.getValue());
	}

	private void createChart() {
		XYChart chart = new XYChartBuilder().width(800).height(600).theme(Styler.ChartTheme.Matlab).title("Matlab Theme")
				.xAxisTitle("time").yAxisTitle("Y").build();
		chart.getStyler().setPlotGridLinesVisible(true);
		chart.getStyler().setXAxisTickMarkSpacingHint(100);

		// The dewar series uses the x values taken five per step, while all other series share
		// x1sData, so each of their lists needs exactly one value per step.
		XYSeries series = chart.addSeries("Dewar Pressure", x5sData, y1Data);
		series.setMarker(SeriesMarkers.NONE);

		for (ChartedObject cp:chartedParameters) {
			series = chart.addSeries(cp.getName(),x1sData,cp.getList());
			series.setMarker(SeriesMarkers.NONE);
		}

		chart.getStyler().setToolTipsEnabled(true);

		// The axis limits are fixed rather than fitted to the data. The y range of -400 to 400
		// covers the set points from 20 to 250.
		chart.getStyler().setXAxisMin(0.0);
		chart.getStyler().setXAxisMax((double) iterations);
		chart.getStyler().setYAxisMin(-400.0);
		chart.getStyler().setYAxisMax(400.0);

		SwingWrapper<XYChart> sw = new SwingWrapper<XYChart>(chart);
		JFrame chartFrame = sw.displayChart();
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());

		// add each axis in the panel:
		new ZoomField(panel, "xAxisMin:", sw) {double getValue() {return chart.getStyler().getXAxisMin();}

		void setValue(double value) {chart.getStyler().setXAxisMin(value);}};
		new ZoomField(panel, "xAxisMax:", sw) {double getValue() {return chart.getStyler().getXAxisMax();}
		void setValue(double value) {chart.getStyler().setXAxisMax(value);}};
		new ZoomField(panel, "yAxisMin:", sw) {double getValue() {return chart.getStyler().getYAxisMin();}
		void setValue(double value) {chart.getStyler().setYAxisMin(value);}};
		new ZoomField(panel, "yAxisMax:", sw) {double getValue() {return chart.getStyler().getYAxisMax();}
		void setValue(double value) {chart.getStyler().setYAxisMax(value);}};

		// remember the initial axis limits for the reset button
		final double fitXAxisMax = chart.getStyler().getXAxisMax();
		// These are read after the fixed limits were set, so fit all restores 0 to iterations and
		// -400 to 400, not the extent of the data.
		final double fitXAxisMin = chart.getStyler().getXAxisMin();
		final double fitYAxisMax = chart.getStyler().getYAxisMax();
		final double fitYAxisMin = chart.getStyler().getYAxisMin();

		// add a reset button
		JButton resetButton = new JButton("fit all");
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chart.getStyler().setXAxisMin(fitXAxisMin);
				chart.getStyler().setXAxisMax(fitXAxisMax);
				chart.getStyler().setYAxisMin(fitYAxisMin);
				chart.getStyler().setYAxisMax(fitYAxisMax);
				sw.repaintChart();
			}
		});
		panel.add(resetButton);
		panel.invalidate();

		// place the zoom panel below the chart
		chartFrame.add(panel, BorderLayout.PAGE_END);
		chartFrame.invalidate();
		// pack resizes the frame so the zoom panel fits below the chart.
		chartFrame.pack();

		System.out.println("test");
		System.out.println(chart.getStyler().getXAxisMax());
	}

	/**
	 * This class allow the user to zoom in on the Charts by setting the min and max values of each axis using JTextFields.
	 * Invalid input restores the current value in the text field.
	 */
	abstract class ZoomField extends JPanel {
		SwingWrapper sw;
		JTextField textField;

		/**
		 * The label and the text field are added to the given panel, not to this ZoomField.
		 * getValue is called during construction to fill the field with the current limit, which
		 * works because the subclasses only read the captured chart.
		 */
		ZoomField(JPanel panel, String description, SwingWrapper sw) {
			this.sw = sw;
			panel.add(new JLabel(description));
			final JTextField textField = new JTextField(Double.toString(getValue()));
			panel.add(textField);
			textField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					try {
						// Pressing Enter applies the typed limit and repaints the chart. Text that
						// is not a number puts the current limit back into the field.
						setValue(Double.valueOf(textField.getText()));
						sw.repaintChart();
					} catch (NumberFormatException e) {
						textField.setText(Double.toString(getValue()));
					}
				}
			});
		}
		abstract double getValue();
		abstract void setValue(double value);
	}
}
