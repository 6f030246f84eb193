package ch.bruker.pcu.logic.feature.prodigy.safety;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;
import ch.bruker.util.BUtil;

/**
 * Periodic sample VT safety check; outputs are written only on entering a new state, so manual
 * changes within a state are not overwritten each cycle.
 */
class SampleVTMonitor {

	PcuIO pcuIO;
	PcuModules pcuModules;
	PcuSafety pcuSafety;

	//enum stores the current State of the sample VT status
	private enum SampleVTMonitorState {

		AllOK ,
		HighTemperature,
		LowTemperature,
		SensorErrorStateWarm,
		SensorErrorStateNotWarm,
		UnexpectedBadVacuum,
		NotInitialized;

	}

	private SampleVTMonitorState lastMonitorState = SampleVTMonitorState.NotInitialized;
	/**
	 * Log each invalid derived limit only once, not every cycle.
	 */
	private boolean suppressRepeatetLowLimitErrors = false;
	private boolean suppressRepeatetHighLimitErrors = false;

	SampleVTMonitor(PcuIO safeIO, PcuModules pcuModules , PcuSafety pcuSafety){

		this.pcuIO = safeIO;
		this.pcuModules = pcuModules;
		this.pcuSafety = pcuSafety;            

	}

	/**
	 * Needs to be called periodically; checks the sample VT sensor, temperature limits and vacuum.
	 * Side effects:
	 *   lastMonitorState is updated.
	 *   pcuIO pcuDoSampleSupplyOn, pcuV8EmergLift, pcuDoEnableBvt are set appropriately on state changes.
	 * @param forceErrorMessages if true, error messages are not suppressed even if repeated.
	 * @param triggersEmWarmup if true, errors trigger the emergency warm-up actions.
	 * @return true if all is OK, the temperature is too high, or a sensor error occurs in debug mode
	 */
	public boolean check(boolean forceErrorMessages, boolean triggersEmWarmup){

		//Determine if error message should  be suppressed
		boolean suppressRepeatedErrorMessages = lastMonitorState!=SampleVTMonitorState.AllOK && !forceErrorMessages;

		// Limits are refreshed before they are used by the boundary checks below.
		updateVtTemperatureRange();

		//Define the actions to have the same DefinedErrors, but contextual actions
		PcuErr.ResultingAction NoVTCableOrNoSensor;
		PcuErr.ResultingAction HighTemperatureAction;
		PcuErr.ResultingAction LowTemperatureAction;
		PcuErr.ResultingAction UnexpectedBadVacuum;

		//set the actions dependent on triggersEmWarmup
		if (triggersEmWarmup){

			NoVTCableOrNoSensor= PcuErr.ResultingAction.EmWarmupBvtOffEmLiftON;
			HighTemperatureAction = PcuErr.ResultingAction.BvtOffEmLiftON;
			LowTemperatureAction = PcuErr.ResultingAction.EmWarmupEmLiftON;
			UnexpectedBadVacuum = PcuErr.ResultingAction.EmWarmupEmLiftON;

		}else{

			NoVTCableOrNoSensor= PcuErr.ResultingAction.BvtOffEmLiftON;		
			HighTemperatureAction = PcuErr.ResultingAction.BvtOffEmLiftON;
			LowTemperatureAction = PcuErr.ResultingAction.EmLiftON;
			UnexpectedBadVacuum = PcuErr.ResultingAction.EmLiftON;

		}

		//No action in case of debugMode
		if (pcuModules.pcuDebugMode.getValue()) NoVTCableOrNoSensor=PcuErr.ResultingAction.DebugModeContinues;

		//Check for a missing VT cable or sensor
		if (pcuSafety.checkCablePluggedIn(
				pcuIO.pcuSampleTemperature,
				0, 999, 
				NoVTCableOrNoSensor,
				suppressRepeatedErrorMessages
				)){

			// In WARM or ERROR the emergency lift is released; in other states it is raised.
			if ((pcuModules.pcuFsmState.getValue() == PcuPublicDefinitions.ProdigyState.WARM.value) ||
					//treat the PCU_ERROR state like the warm state
					(pcuModules.pcuFsmState.getValue() == PcuPublicDefinitions.ProdigyState.ERROR.value)) {

				//If this is a new state, then switch everything off
				if (lastMonitorState!=SampleVTMonitorState.SensorErrorStateWarm && !pcuModules.pcuDebugMode.getValue()) {

					pcuIO.pcuDoSampleSupplyOn.setValue(false);
					pcuIO.pcuV8EmergLift.setValue(false);
					pcuIO.pcuDoEnableBvt.setValue(false);

				}

				lastMonitorState = SampleVTMonitorState.SensorErrorStateWarm;

			}else{

				//If this is a new state, then switch off supply and BVT
				//and activate the emergency lift
				if (lastMonitorState!=SampleVTMonitorState.SensorErrorStateNotWarm && !pcuModules.pcuDebugMode.getValue()){

					pcuIO.pcuDoSampleSupplyOn.setValue(false);
					pcuIO.pcuV8EmergLift.setValue(true);
					pcuIO.pcuDoEnableBvt.setValue(false);

				}

				lastMonitorState = SampleVTMonitorState.SensorErrorStateNotWarm;

			}

			//Check for High Temperature limit violation
		} else if (pcuSafety.checkSensorBoundaries(
				pcuIO.pcuSampleTemperature,
				0, pcuModules.pcuSampleTemperatureLimitHigh.getValue(),
				HighTemperatureAction, 
				suppressRepeatedErrorMessages
				)){

			//If High Temperature limit violation is a new state, then
			//keep the supply on, activate the emergency lift and disable BVT
			if (lastMonitorState!=SampleVTMonitorState.HighTemperature){

				pcuIO.pcuDoSampleSupplyOn.setValue(true);
				pcuIO.pcuV8EmergLift.setValue(true);
				pcuIO.pcuDoEnableBvt.setValue(false);

			}

			lastMonitorState = SampleVTMonitorState.HighTemperature;

		//Check for Low Temperature limit violation
		}else if (pcuSafety.checkSensorBoundaries(
				pcuIO.pcuSampleTemperature,
				pcuModules.pcuSampleTemperatureLimitLow.getValue(),
				999,
				LowTemperatureAction, 
				suppressRepeatedErrorMessages
				)){

			//If low Temperature limit violation is a new state, then
			//keep supply and BVT on and activate the emergency lift
			if (lastMonitorState!=SampleVTMonitorState.LowTemperature){

				pcuIO.pcuDoSampleSupplyOn.setValue(true);
				pcuIO.pcuV8EmergLift.setValue(true);
				pcuIO.pcuDoEnableBvt.setValue(true);

			}

			lastMonitorState = SampleVTMonitorState.LowTemperature;

		}else if (pcuModules.pcuExpectingVacuum.getValue() && pcuSafety.checkSensorBoundaries(
				pcuIO.pcuCrpVacuum,
				400,
				999,
				UnexpectedBadVacuum, 
				suppressRepeatedErrorMessages
				)){

			if (lastMonitorState!=SampleVTMonitorState.UnexpectedBadVacuum){

				pcuIO.pcuDoSampleSupplyOn.setValue(true);
				pcuIO.pcuV8EmergLift.setValue(true);
				pcuIO.pcuDoEnableBvt.setValue(true);

			}

			lastMonitorState = SampleVTMonitorState.UnexpectedBadVacuum;

		}else{

			//If Temperature is ok and this is a new state, then
			//restore normal operation
			if (lastMonitorState!=SampleVTMonitorState.AllOK){ 
				pcuIO.pcuDoSampleSupplyOn.setValue(true);
				pcuIO.pcuV8EmergLift.setValue(false);
				pcuIO.pcuDoEnableBvt.setValue(true);
			}

			lastMonitorState = SampleVTMonitorState.AllOK;
		}

		//if in debug mode and state said "unsafe" ...
		if (pcuModules.pcuDebugMode.getValue() && (
				(lastMonitorState==SampleVTMonitorState.SensorErrorStateWarm) ||
				(lastMonitorState==SampleVTMonitorState.SensorErrorStateNotWarm))){
			// ... behave "safe" in debug mode
			return true;    
		}

		if(lastMonitorState==SampleVTMonitorState.HighTemperature){
			//high temperature is still reported as safe
			return true;
		}

		if (lastMonitorState==SampleVTMonitorState.AllOK){

			return true;

		}

		return false;

	}

	/**
	 * Will set the temperature range limits based on the temperature range setting
	 */
	private void updateVtTemperatureRange() {
		// For FROM_PICS the limits come from the probe data; other settings use fixed range
		// limits.
		PcuDefinitions.PcuTemperatureRange rangeSetting = PcuDefinitions.PcuTemperatureRange.getPcuProbeheadType(pcuModules.pcuSampleTemperatureRange.getValue());
		if(PcuDefinitions.PcuTemperatureRange.FROM_PICS == rangeSetting){
			float limit = pcuModules.picsProbeHeaterTemperatureLimitLow.getValue();
			if (Float.isNaN(limit)) {
				// Fallback margin, e.g. a probe low limit of 243.15 gives 243.15 - 10 - 10 =
				// 223.15 because it is below 253.15.
				limit = pcuModules.picsProbeTemperatureLimitLow.getValue() - 10;
				if (pcuModules.picsProbeTemperatureLimitLow.getValue() < 253.15f) limit = limit - 10;
			}
			// Still NaN when the probe limit itself is NaN; the default lower limit is used then.
			if (Float.isNaN(limit)) {
				limit = PcuDefinitions.PcuTemperatureRange.DEFAULT.lowerLimit;
			}
			pcuModules.pcuSampleTemperatureLimitLow.setValue(limit);
			if(!suppressRepeatetLowLimitErrors && (limit<170.0f || limit>300.0f || Float.isNaN(limit))) {
				BUtil.println("Invalid pcuSampleTemperatureLimitLow " + limit);
				suppressRepeatetLowLimitErrors  = true;				
			}

			limit= pcuModules.picsProbeHeaterTemperatureLimitHigh.getValue();
			if (Float.isNaN(limit)) {
				// E.g. a probe high limit of 383.15 gives 383.15 + 15 + 10 = 408.15 because it is
				// above 373.15.
				limit = pcuModules.picsProbeTemperatureLimitHigh.getValue() + 15;
				if (pcuModules.picsProbeTemperatureLimitHigh.getValue() > 373.15f) limit = limit + 10;
			}
			if (Float.isNaN(limit)) {
				limit = PcuDefinitions.PcuTemperatureRange.DEFAULT.upperLimit;
			}
			pcuModules.pcuSampleTemperatureLimitHigh.setValue(limit);
			if(!suppressRepeatetHighLimitErrors && (limit<300.0f || limit>500.0f || Float.isNaN(limit))) {
				BUtil.println("Invalid pcuSampleTemperatureLimitHigh " + limit);
				suppressRepeatetHighLimitErrors  = true;				
			}
		} else {
			pcuModules.pcuSampleTemperatureLimitLow.setValue(rangeSetting.lowerLimit);
			pcuModules.pcuSampleTemperatureLimitHigh.setValue(rangeSetting.upperLimit);
		}
	}

	/**
	 * Forces the next check to treat its state as new and write the outputs again.
	 */
	public void restart() {
		
		this.lastMonitorState = SampleVTMonitorState.NotInitialized;
		
	}

}
