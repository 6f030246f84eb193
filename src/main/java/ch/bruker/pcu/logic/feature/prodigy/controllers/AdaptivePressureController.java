/*
 * Drives a dewar pressure controller from a state value held in a history. calculateOutput is
 * called once per cycle; on a state change it resets the integrator and the error latch and sets
 * the fixed valves for the new state. In P_CONTROL and P_MANUAL_SETPOINT a PI loop turns the
 * pressure error into a continuous output between -2 and 2 using an estimated gas volume. The two
 * cold refill states instead step an integer output between -3 and 2. The shared output,
 * integrator and gn2Volume histories carry results between cycles, and a final switch maps the
 * output onto the four PWM valves and, in cold refill, onto the on/off valves.
 */
package ch.bruker.pcu.logic.feature.prodigy.controllers;

import ch.bruker.jac.logic.parameterHistory.BooleanHistory;
import ch.bruker.jac.logic.parameterHistory.FloatHistory;
import ch.bruker.jac.logic.parameterHistory.Int32History;
import ch.bruker.pcu.config.PcuDefinitions.PressureControllerState;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;

/**
 * Reads its histories at relative indices such as 0, -1 and -2, so results depend on the samples
 * the caller's history objects hold between calls.
 */
public class AdaptivePressureController
{
	private PcuIO pcuIO;
	//Inputs:
	public Int32History state;
	public FloatHistory actualPressure;
	//Outputs:
	public FloatHistory setPoint;
	/**
	 * Positive values drive the Up PWM valves and negative values the Down ones: continuous in
	 * P_CONTROL and P_MANUAL_SETPOINT, whole numbers from -3 to 2 in cold refill.
	 */
	public FloatHistory output;
	/**
	 * Set to zero on every state change and bounded to plus or minus maxintegrator after each
	 * update.
	 */
	public FloatHistory integrator;
	/**
	 * Scales the flow needed for a pressure change; kept between 1 and dewarCapacity, and reset to
	 * 20 if that leaves it below 1, above 300 or NaN.
	 */
	public FloatHistory gn2Volume;
	public Int32History dewarCapacity;
	public float crAveragePressure;
	//Valves
	public BooleanHistory pcuV0Pzero;
	public BooleanHistory pcuV1Pidle;
	public BooleanHistory pcuV7CrIn;
	public BooleanHistory pcuV12CrOut1;
	public BooleanHistory pcuV13CrOut2;
	public FloatHistory pcuPwmValveUp1;
	public FloatHistory pcuPwmValveUp2;
	public FloatHistory pcuPwmValveDown1;
	public FloatHistory pcuPwmValveDown2;
	//Algorithm:
	public float maxintegrator = 10f;
	/**
	 * Set only in cold refill and not reset on a state change; while above zero, the output cannot
	 * rise above -2.
	 */
	public int antiPingPongTimer = 0;
	
	/**
	 * Stops a follow error from being raised again on each call; cleared only on a state change.
	 */
	private boolean suppressRepeatedErrors;

	public AdaptivePressureController(PcuIO pcuIO, Int32History state, FloatHistory actualValue,
																			FloatHistory setPoint, FloatHistory output, FloatHistory integrator,
																			FloatHistory gn2Volume, Int32History dewarCapacity,
																			BooleanHistory pcuV0Pzero, BooleanHistory pcuV1Pidle, BooleanHistory pcuV7CrIn,
																			BooleanHistory pcuV12CrOut1, BooleanHistory pcuV13CrOut2, FloatHistory pcuPwmValveUp1,
																			FloatHistory pcuPwmValveUp2, FloatHistory pcuPwmValveDown1, FloatHistory pcuPwmValveDown2)
	{
		this.pcuIO = pcuIO;
		this.state = state;
		this.actualPressure = actualValue;
		this.setPoint = setPoint;
		this.output = output;
		this.integrator = integrator;
		this.gn2Volume = gn2Volume;
		this.dewarCapacity = dewarCapacity;
		this.pcuV0Pzero = pcuV0Pzero;
		this.pcuV1Pidle = pcuV1Pidle;
		this.pcuV7CrIn = pcuV7CrIn;
		this.pcuV12CrOut1 = pcuV12CrOut1;
		this.pcuV13CrOut2 = pcuV13CrOut2;
		this.pcuPwmValveUp1 = pcuPwmValveUp1;
		this.pcuPwmValveUp2 = pcuPwmValveUp2;
		this.pcuPwmValveDown1 = pcuPwmValveDown1;
		this.pcuPwmValveDown2 = pcuPwmValveDown2;
	}
	
	public void calculateOutput()
	{
		//!!!state has to be initialized;
		if (this.state.getValue().intValue() != this.state.getValue(0).intValue() || this.state.getValue().intValue() != this.state.getValue( -1).intValue())
		{
			integrator.setValue(0f);
			suppressRepeatedErrors = false;
			
			// Each case sets only the valves it lists and the rest keep their values: P_PROBE
			// leaves V12, V13 and output alone, P_COLD_REFILL gets V7, V12 and V13 from the
			// mapping switch below on every call, and P_MANUAL_VALVES touches no valve.
			switch(PressureControllerState.getPressureControllerState(state.getValue()))
			{
				case P_IDLE:
					pcuV7CrIn.setValue(false);
					pcuV12CrOut1.setValue(false);
					pcuV13CrOut2.setValue(false);
					pcuV0Pzero.setValue(false);
					pcuV1Pidle.setValue(false);
					output.setValue(0f);
					setPoint.setValue(0f);
					break;
					
				case P_ZERO:
					pcuV7CrIn.setValue(false);
					pcuV12CrOut1.setValue(false);
					pcuV13CrOut2.setValue(false);
					pcuV0Pzero.setValue(true);
					pcuV1Pidle.setValue(false);
					output.setValue(0f);
					setPoint.setValue(0f);
					break;
					
				case P_WARM_REFILL:
					pcuV7CrIn.setValue(true);
					pcuV12CrOut1.setValue(true);
					pcuV13CrOut2.setValue(true);
					pcuV0Pzero.setValue(false);
					pcuV1Pidle.setValue(true);
					output.setValue(0f);
					setPoint.setValue(0f);
					break;
					
				case P_CLOSED:
					pcuV7CrIn.setValue(false);
					pcuV12CrOut1.setValue(false);
					pcuV13CrOut2.setValue(false);
					pcuV0Pzero.setValue(false);
					pcuV1Pidle.setValue(true);
					output.setValue(0f);
					setPoint.setValue(0f);
					break;
					
				case P_PROBE:
					pcuV7CrIn.setValue(false);
					pcuV0Pzero.setValue(false);
					pcuV1Pidle.setValue(true);
					setPoint.setValue(0f);
					break;
					
				case P_CONTROL:
					pcuV7CrIn.setValue(false);
					pcuV12CrOut1.setValue(false);
					pcuV13CrOut2.setValue(false);
					pcuV0Pzero.setValue(false);
					pcuV1Pidle.setValue(true);
					break;
				case P_COLD_REFILL:
					pcuV1Pidle.setValue(true);
					pcuV0Pzero.setValue(false);
					break;
				case P_COLD_REFILL_SETTLING:
					pcuV1Pidle.setValue(true);
					pcuV7CrIn.setValue(false);
					break;
				case P_MANUAL_SETPOINT:
					pcuV7CrIn.setValue(false);
					pcuV12CrOut1.setValue(false);
					pcuV13CrOut2.setValue(false);
					pcuV0Pzero.setValue(false);
					pcuV1Pidle.setValue(true);
					break;
				case P_MANUAL_VALVES:
					output.setValue(0f);
					setPoint.setValue(0f);
					break;
				default:
					break;
			}
		}
		
		if(this.state.getValue() == PressureControllerState.P_MANUAL_SETPOINT.value)
		{
			// In manual setpoint mode the index-0 setpoint sample is written back as the current
			// value on every call; P_CONTROL does not touch setPoint here.
			setPoint.setValue(setPoint.getValue(0));
		}
	
		if(this.state.getValue() == PressureControllerState.P_CONTROL.value || this.state.getValue() == PressureControllerState.P_MANUAL_SETPOINT.value)
		{
			calculate_output();
		}
		if(this.state.getValue() == PressureControllerState.P_COLD_REFILL.value || this.state.getValue() == PressureControllerState.P_COLD_REFILL_SETTLING.value)
		{
			calculate_output_for_cold_refill();
		}
		
		// P_PROBE, P_MANUAL_VALVES and unknown states fall to default, so the PWM valves keep
		// whatever was set before.
		switch(PressureControllerState.getPressureControllerState(state.getValue()))
		{
			case P_IDLE:
			case P_ZERO:
			case P_WARM_REFILL:
			case P_CLOSED:
			case P_CONTROL:
			case P_MANUAL_SETPOINT:
				// Up1 spans outputs 0 to 1 and Up2 spans 1 to 2 in percent, with the Down valves
				// mirroring this for negative outputs; 200 is written once a valve's span is fully
				// covered. Example: output 1.5 gives Up1 200, Up2 50, Down1 -150, Down2 -250, and
				// the negative values go to setValueBestEffort as they are.
				pcuPwmValveUp1.setValueBestEffort(100f * output.getValue());
				pcuPwmValveUp2.setValueBestEffort(100f * output.getValue() - 100f);
				pcuPwmValveDown1.setValueBestEffort(-100f * output.getValue());
				pcuPwmValveDown2.setValueBestEffort(-100f * output.getValue() - 100f);
				if (output.getValue() >= 1f)
				{
					pcuPwmValveUp1.setValueBestEffort(200f);
				}
				if (output.getValue() <= -1f)
				{
					pcuPwmValveDown1.setValueBestEffort(200f);
				}
				if (output.getValue() >= 2f)
				{
					pcuPwmValveUp2.setValueBestEffort(200f);
				}
				if (output.getValue() <= -2f)
				{
					pcuPwmValveDown2.setValueBestEffort(200f);
				}
			break;
			
			case P_COLD_REFILL:
				// Integer output as stages: 2 runs both Up valves at 50, 0 or below runs both Down
				// valves at 200, -1 opens V12, -2 adds V13, and -3 closes V7.
				pcuPwmValveUp1.setValueBestEffort(output.getValue() <= 1f ? 0f : 50f);
				pcuPwmValveUp2.setValueBestEffort(output.getValue() <= 1f ? 0f : 50f);
				pcuPwmValveDown1.setValueBestEffort( output.getValue() <= 0f ? 200f : 0f);
				pcuPwmValveDown2.setValueBestEffort( output.getValue() <= 0f ? 200f : 0f);
				pcuV12CrOut1.setValue(output.getValue() <= -1f);
				pcuV13CrOut2.setValue(output.getValue() <= -2f);
				pcuV7CrIn.setValue(output.getValue() > -3f);
				
				break;
				
			case P_COLD_REFILL_SETTLING:
				pcuPwmValveUp1.setValueBestEffort(output.getValue() <= 1f ? 0f : 50f);
				pcuPwmValveUp2.setValueBestEffort(output.getValue() <= 1f ? 0f : 50f);
				pcuPwmValveDown1.setValueBestEffort(output.getValue() <= 0f ? 200f : 0f);
				pcuPwmValveDown2.setValueBestEffort(output.getValue() <= 0f ? 200f : 0f);
				// Settling shifts the stages by one with V0 first: -1 opens V0, -2 adds V12, -3
				// adds V13; V7 stays as set on entry.
				pcuV0Pzero.setValue(output.getValue() <= -1f);
				pcuV12CrOut1.setValue(output.getValue() <= -2f);
				pcuV13CrOut2.setValue(output.getValue() <= -3f);
				break;

			default:
				break;
		}
	}

	// Private
	private void calculate_output()
	{
		float pressure = actualPressure.getValue();
		// The previous output produced the latest pressure change, so it drives the volume
		// estimate and picks the side (350 minus pressure when positive, pressure otherwise) that
		// limits flow.
		float lastOutput = output.getValue(-1);
	
		// Without three closed V0 samples, gn2Volume keeps its last value and is only
		// range-checked below.
		if (pcuV0Pzero.getValue() == false && pcuV0Pzero.getValue( -1) == false && pcuV0Pzero.getValue( -2) == false)
		{
			
			
			//gn2Volume estimation:
			float pMessEnde = pcuIO.pcuDewarPressure0.getValue();
			float messDauer;
			float relevanzStaticDisturbance; //1=max preference for static disturbance compared to gn2Volume
			float pMessBeginn;
			// 0.1 plus |lastOutput| below 0.21 means |lastOutput| under 0.11, giving window 0.79
			// from pcuDewarPressure1. Example: lastOutput 0.3 gives 0.4, so window 0.58 from
			// pcuDewarPressure2. From 0.74 upward the window is 0 and no estimate is made.
			if (0.1d+Math.abs(lastOutput) < 0.21d)
			{
				messDauer = 0.79f;
				pMessBeginn = pcuIO.pcuDewarPressure1.getValue(-1);
				relevanzStaticDisturbance = messDauer;
			}
			else if (0.1d+Math.abs(lastOutput) < 0.42d)
			{
				messDauer = 0.58f;
				pMessBeginn = pcuIO.pcuDewarPressure2.getValue(-1);
				relevanzStaticDisturbance = messDauer;
			}
			else if (0.1d+Math.abs(lastOutput) < 0.63d)
			{
				messDauer = 0.37f;
				pMessBeginn = pcuIO.pcuDewarPressure3.getValue(-1);
				relevanzStaticDisturbance = messDauer;
			}
			else if (0.1d+Math.abs(lastOutput) < 0.84d)
			{
				messDauer = 0.16f;
				pMessBeginn = pcuIO.pcuDewarPressure4.getValue(-1);
				relevanzStaticDisturbance = messDauer;
			}
			else
			{
				messDauer = 0f;
				relevanzStaticDisturbance = 0f; //Totally irrelevant
				pMessBeginn = pcuIO.pcuDewarPressure4.getValue(-1);
			}
	
			if (messDauer > 0f)
			{
				// The pressure slope over the window is treated as a disturbance and removed from
				// the latest one-step change, leaving dP_Valves.
				float estStaticDisturbance = (pMessEnde - pMessBeginn) / messDauer;
				float dP_Valves = pMessEnde - pcuIO.pcuDewarPressure0.getValue(-1) - estStaticDisturbance;
	
				float volumeFlow = 0;		//[l/s]
				// These bounds keep both square roots real, and they change pressure for the rest
				// of the method, so the error below uses the clamped value whenever this branch
				// ran.
				if (pressure < 0.01d)
				{
					pressure = 0.01f;
				}
				if (pressure > 349f)
				{
					pressure = 349f;
				}
	
				if (lastOutput > 0)
				{
					volumeFlow = 0.0039473684f * (float) Math.sqrt(350f - pressure) * lastOutput;
				}
				else
				{
					volumeFlow = 0.0039473684f * (float) Math.sqrt(pressure) * lastOutput;
				}
				float massFlow = volumeFlow * 1.25f;	//[g/s]
				// The same factors are inverted further down to turn a wanted pressure change into
				// flow.
				float gn2VolumeEst = 1.25f * massFlow * 1000f / dP_Valves;
	
				// Weight (window times |lastOutput|) squared times 20 stays below 1 for every
				// window. Example: lastOutput 0.3 gives 0.58*0.3 = 0.174, squared 0.0303, times 20
				// ≈ 0.61; lastOutput 0.05 gives about 0.03.
				float relevanzGN2Volume = relevanzStaticDisturbance * Math.abs(lastOutput);
				relevanzGN2Volume = relevanzGN2Volume * relevanzGN2Volume * 20f;
	
				if (gn2VolumeEst > -10f && gn2VolumeEst < 150f)
				{
					float medianGN2Volume = gn2VolumeEst * relevanzGN2Volume + gn2Volume.getValue() * (1f - relevanzGN2Volume);
					if (medianGN2Volume > 0 && medianGN2Volume < 150)
					{
						gn2Volume.setValueBestEffort(medianGN2Volume);
					}
				}
			}
		}
		
		// NaN fails both comparisons and is caught only by the third check; a dewarCapacity below
		// 1 also ends at 20.
		if (gn2Volume.getValue() < 1f)
		{
			gn2Volume.setValue(1f);
		}
		if (gn2Volume.getValue() > dewarCapacity.getValue())
		{
			gn2Volume.setValue((float) dewarCapacity.getValue());
		}
		if (	gn2Volume.getValue() < 1f ||
				gn2Volume.getValue() > 300f ||
				Float.isNaN(gn2Volume.getValue()))
		{
			gn2Volume.setValue(20f);
		}
	
	
	
		float error = setPoint.getValue() - pressure;
		integrator.setValueBestEffort(integrator.getValue() + error * 0.05f);
	
		//Right open:
		if (error < -10f && output.getValue(0) <= -2f && output.getValue(-1) <= -2f && output.getValue(-2) <= -2f && pcuV0Pzero.getValue(-3) == false)
		{
			pcuV0Pzero.setValue(true);
			integrator.setValueBestEffort(integrator.getMin());
		}
	
		if (error > 0f && pcuV0Pzero.getValue(-3) == true)
		{
			pcuV0Pzero.setValue(false);
		}
	
	
		float pressureDifference = 0;
		if (lastOutput > 0)
		{
			pressureDifference = 1.0f * (350f - pressure);
		}
		else
		{
			pressureDifference = 1.0f * (pressure - 0.0f);
		}
	
		if (pressureDifference < 1f)
		{
			pressureDifference = 1f;
		}
		// This is the integrator value that alone yields output 2 through the conversion below.
		// Example: gn2Volume 5, pressure 100, positive lastOutput: 2/5*1562.5*0.00395*sqrt(250) ≈
		// 39; with gn2Volume 20 it is about 9.75, so the floor of 10 applies.
		maxintegrator = 2f / gn2Volume.getValue() * 1.25f * 1000f * 1.25f * (0.0039473684f * (float)Math.sqrt(pressureDifference));
		if (maxintegrator < 10f)
		{
			maxintegrator = 10f;	//10f
		}
	
	
		if (integrator.getValue() > maxintegrator)
		{
			integrator.setValue(maxintegrator);
		}
		else if (integrator.getValue() < -maxintegrator)
		{
			integrator.setValue(-maxintegrator);
		}
	
		float setPointChange = setPoint.getValue() - setPoint.getValue(-1);
		// A setpoint jump above 10 against the integrator's sign divides it by the jump over 10.
		// Example: jump +50 with integrator -8 gives -8/5 = -1.6.
		if (Math.abs(setPointChange) > 10f && setPointChange * integrator.getValue() < 0f)
		{
			integrator.setValue(integrator.getValue() / Math.abs(setPointChange / 10f));
		}
	
	
		//initialisieren:
		float outputPressure = error * .5f + integrator.getValue();
	
		//Choose output:
		float massFlow = gn2Volume.getValue() / 1.25f / 1000f * outputPressure;
		// 0.5*error plus integrator is a wanted pressure change, turned into flow and then divided
		// by the flow per unit output. Example: gn2Volume 20, error 10, integrator 2, pressure 100
		// gives 7, 0.112 g/s, 0.0896, and 0.0896/0.0624 ≈ 1.44.
		float volumeFlow = massFlow / 1.25f;
	
	
		float pressureDifference1 = 0;
		// The side here follows the sign of the new flow, while maxintegrator above used the sign
		// of lastOutput.
		if (volumeFlow > 0)
		{
			pressureDifference1 = 1.0f * (350f - pressure);
		}
		else
		{
			pressureDifference1 = 1.0f * (pressure - 0.0f);
		}
	
		if (pressureDifference1 < 1f)
		{
			pressureDifference1 = 1f;
		}
	
		float out = volumeFlow / (0.0039473684f * (float)Math.sqrt(pressureDifference1));
	
	
	
		if (out > 2f)
		{
			out = 2f;
		}
		if (out < -2f)
		{
			out = -2f;
		}
	
	
		output.setValueBestEffort(out);
	
		volumeFlow = output.getValue() * (0.0039473684f * (float)Math.sqrt(pressureDifference1));
		massFlow = volumeFlow  * 1.25f;		//g/s
	
	
		// Raises IncreaseFollowError when, over five samples, state stayed P_CONTROL, output sat
		// at 2 and dewar pressure never rose above the sample before; P_MANUAL_SETPOINT never
		// passes the state test.
		if (suppressRepeatedErrors == false)
		{
			boolean followProblem = true;
			for(int i = 0; i > -5; i--)
			{
				if (state.getValue(i) != PressureControllerState.P_CONTROL.value)
				{
					followProblem = false;
				}
				if (output.getValue(i) < 2f)
				{
					followProblem = false;
				}
				if (pcuIO.pcuDewarPressure.getValue(i) > pcuIO.pcuDewarPressure.getValue(i - 1))
				{
					followProblem = false;
				}
				if (followProblem == false)
				{
					break;
				}
			}
	
			if (followProblem)
			{
				suppressRepeatedErrors = true;
				PcuErr.PressureController_IncreaseFollowError.raise();
			}
		}
	}
		
	/**
	 * Moves an integer output normally by one step per call, refining gn2Volume from the curve
	 * shape of pcuDewarPressure1, 2 and 4.
	 */
	private void calculate_output_for_cold_refill()
	{
		int out;
		float timeConstantIndicator;
		float error;
		int minOutput = -3;
		int maxOutput = 2;
		float gn2VolumeEst;
		float filteredGN2Volume;
		float relevanceOfEstimation;
		float dError;
	
	
	
		boolean settling = state.getValue() == PressureControllerState.P_COLD_REFILL_SETTLING.value;
	
		// Estimates only outside settling and when V7 held the same value in the two previous
		// samples.
		if (settling == false && pcuV7CrIn.getValue(-1) == pcuV7CrIn.getValue(-2))
		{
			float p1 = pcuIO.pcuDewarPressure1.getValue();//first state
			float p2 = pcuIO.pcuDewarPressure2.getValue();//second state
			float p4 = pcuIO.pcuDewarPressure4.getValue();//last state
	
			// Example: p1 100, p2 102, p4 105 passes the checks below, gives indicator 0.4,
			// estimate 3/0.075 - 15 = 25 and weight 5/100 = 0.05.
			timeConstantIndicator = (p1 - p2) / (p1 - p4);
	
			relevanceOfEstimation = Math.abs(p1 - p4) / 100.0f;
			// Rejected curves get weight 0 and indicator 1, giving 3/0.675 - 15 ≈ -10.56, outside
			// the accepted range, so gn2Volume is not changed.
			if (p4 - p2 < 0.5d || p2 - p1 < 0.1d || p4 - p2 > 2 * (p2 - p1))
			{
				relevanceOfEstimation = 0.0f;
				timeConstantIndicator = 1.0f;
			}
			if (relevanceOfEstimation > 1)
			{
				relevanceOfEstimation = 1;
			}
			if (relevanceOfEstimation < 0)
			{
				relevanceOfEstimation = 0;
			}
			gn2VolumeEst = 3.0f / (timeConstantIndicator - 0.325f) - 15.0f;
	
			if (gn2VolumeEst > -10 && gn2VolumeEst < 150)
			{
				filteredGN2Volume = gn2VolumeEst * relevanceOfEstimation + gn2Volume.getValue() * (1 - relevanceOfEstimation);
				gn2Volume.setValueBestEffort(filteredGN2Volume);
			}
	
			if (gn2Volume.getValue() < 1)
			{
				gn2Volume.setValue(1f);
			}
			if (gn2Volume.getValue() > dewarCapacity.getValue())
			{
				gn2Volume.setValue((float) dewarCapacity.getValue());
			}
			if (	gn2Volume.getValue() < 1 ||
					gn2Volume.getValue() > 300 ||
					Double.isNaN(gn2Volume.getValue()))
			{
				gn2Volume.setValue(20f);
			}
		}
	
		error = setPoint.getValue() - actualPressure.getValue();
		// Positive when pressure fell since the previous sample.
		dError = actualPressure.getValue(-1) - actualPressure.getValue(0);
		integrator.setValueBestEffort(integrator.getValue() + error * 0.05f);
	
		maxintegrator = 40;
		if (integrator.getValue() > maxintegrator)
		{
			integrator.setValue(maxintegrator);
		}
		else if (integrator.getValue() < -maxintegrator)
		{
			integrator.setValue(-maxintegrator);
		}
	
		out = output.getValue(0).intValue();
	
		// Steps only when the plain and the 6*dError terms agree in sign, otherwise holds.
		// Example: error 5, integrator 0, pressure rising by 2 gives 5 and -7, so no step.
		if (error + integrator.getValue() > 0 && error + 6 * dError + integrator.getValue() > 0)
		{
			out++;
		}
		else if (error + integrator.getValue() < 0 && error + 6 * dError + integrator.getValue() < 0)
		{
			out--;
		}
	
		// The first call after entering P_COLD_REFILL starts at -2 whatever the step above gave.
		if (settling == false && state.getValue(-1) != PressureControllerState.P_COLD_REFILL.value)
		{
			out = -2;
		}
	
		// Example: error -30 with a rise of 15 gives -45, so an output above -1 is cut to -1.
		if (error < -10 && error + dError < -40 && out > -1)
		{
			out = -1;
		}
	
	
	
		if (out < minOutput)
		{
			out = minOutput;
		}
		if (out > maxOutput)
		{
			out = maxOutput;
		}
	
		// Reaching -3 sets the timer to 5 and the same call counts it to 4, so the next four calls
		// hold the output at -2 or lower; settling skips this and the count stays.
		if (settling == false)
		{
			if (out == -3)
			{
				antiPingPongTimer = 5;
			}
			if (out > -2)
			{
				if (antiPingPongTimer > 0)
				{
					out = -2;
				}
			}
			if (antiPingPongTimer > 0)
			{
				antiPingPongTimer--;
			}
		}
	
		output.setValueBestEffort((float)out);
	
		// Over five samples in the current state, output at -3 with pressure never falling raises
		// DecreaseFollowError, and output at 2 with pressure never rising raises
		// IncreaseFollowError; the output tests exclude each other, so one call raises at most
		// one.
		if (suppressRepeatedErrors == false)
		{
			boolean followProblem = true;
			for(int i = 0; i > -5; i--)
			{
				if (state.getValue(i) != state.getValue())
				{
					followProblem = false;
				}
				if (output.getValue(i) > minOutput)
				{
					followProblem = false;
				}
				if (pcuIO.pcuDewarPressure.getValue(i) < pcuIO.pcuDewarPressure.getValue(i - 1))
				{
					followProblem = false;
				}
				if (followProblem == false)
				{
					break;
				}
			}
			if (followProblem)
			{
				suppressRepeatedErrors = true;
				PcuErr.PressureController_DecreaseFollowError.raise();
			}
	
			followProblem = true;
			for(int i = 0; i > -5; i--)
			{
				if (state.getValue(i) != state.getValue())
				{
					followProblem = false;
				}
				if (output.getValue(i) < maxOutput)
				{
					followProblem = false;
				}
				if (pcuIO.pcuDewarPressure.getValue(i) > pcuIO.pcuDewarPressure.getValue(i - 1))
				{
					followProblem = false;
				}
				if (followProblem == false)
				{
					break;
				}
			}
	
			if (followProblem)
			{
				suppressRepeatedErrors = true;
				PcuErr.PressureController_IncreaseFollowError.raise();
			}
		}
	}
}
