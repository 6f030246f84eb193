/*
 * Runs the pressure controller in closed loop against PressureSimulator for 40 steps and checks
 * that the dewar pressure rose from its start but stayed below the set point. The controller works
 * on P_CONTROL with set point 150 and is handed a gas volume estimate at half the simulator's own.
 */
package ch.bruker.pcu.logic.simchart;

import static org.junit.Assert.assertTrue;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.hal.JacHardwareAbstraction;
import ch.bruker.jac.logic.parameterHistory.ParameterHistory;
import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.hal.HardwareAbstraction;
import ch.bruker.pcu.loggers.LoggerController;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;
import ch.bruker.pcu.logic.sim.PressureSimulator;

import org.junit.Test;

public class QuickChartSimTest {

	@Test
	public void controllerRaisesTheSimulatedDewarPressureTowardsTheSetPoint() {
		// the objects QuickChartSim.initialize builds, without its chart window
		Configuration c = new Configuration();
		QuickChartSim q = new QuickChartSim(c);
		q.jachal = new JacHardwareAbstraction(c);
		q.hal = new HardwareAbstraction(c);
		q.pcuIO = new PcuIO(c);
		q.pcuModules = new PcuModules(q.pcuIO, c);
		q.loggerController = new LoggerController(c);
		// Both initialize calls come after every object is constructed on the shared
		// configuration, so each can find the others' parameters.
		q.pcuIO.initialize(c);
		q.pcuModules.initialize(c);
		q.pressureSimulator = new PressureSimulator();
		q.pressureSimulator.initialize(c);
		// The estimate is half the simulated V_gas, so the controller has to reach the set point
		// with a wrong volume model.
		q.pcuModules.pcuEstimatedGasVolume.setValue(q.pressureSimulator.V_gas / 2);

		q.pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_CONTROL.value);
		q.pcuModules.pressureControllerSetPoint.setValue(150f);
		// Per step, simLoop runs first, then the histories are updated, so each calculateOutput
		// sees the pressure the simulator just produced.
		for (int i = 0; i < 40; i++) {
			q.pressureSimulator.simLoop();
			ParameterHistory.updateAllHistories();
			q.pcuModules.pressureController.calculateOutput();
		}
		// the simulator starts at 50
		float p = q.pcuIO.pcuDewarPressure.getValue();
		// Above 60 means a rise of more than 10 from the start of 50, and below 150 means no
		// overshoot within 40 steps; the message carries p for diagnosis.
		assertTrue("dewar pressure " + p, p > 60f && p < 150f);
	}
}
