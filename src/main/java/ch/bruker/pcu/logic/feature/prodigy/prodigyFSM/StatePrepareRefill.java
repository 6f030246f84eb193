package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.PressureControllerState;
import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;
import ch.bruker.pcu.config.PcuDefinitions.VacuumDetailedState;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr.ResultingAction;

/**
 * Drives the dewar down to the target pressure pressureT1 before a refill and keeps an estimate of
 * the remaining time updated along the way.
 */
public class StatePrepareRefill extends ProdigyFsmState {

	float pressureT0;
    float pressureT1 = 10f;
    float pressure;
    float pressureTinf;
    float tau;
    float maxVacTime;
    float minVacTime;

    
	StatePrepareRefill(ProdigyFSM fsm) {
		super(ProdigyState.PREPARE_REFILL, fsm);
	}

	@Override
	public void enter(final ProdigyState fromPreviousState) {
				
		pcuModules.pcuRefillingWarmCPP.setValue((pcuIO.pcuSiphonTemperature.getValue() > 288) || (pcuIO.pcuPreamplifierTemperature.getValue() > 288));
		
		// A warm CPP refill is refused while the TFL id reads between 1900 and 2100 inclusive.
		if ((pcuModules.pcuRefillingWarmCPP.getValue()) && (pcuIO.pcuRidTflId.getValue() >= 1900) && (pcuIO.pcuRidTflId.getValue() <= 2100)) { 
	        PcuErr.ProdigyFSM_PrepRF_TFL_NOT_UNPLUGGED.raise(); // TFL must be unplugged
			detailedFSM.registerTransitionTo(ProdigyDetailedState.PREPARE_REFILL__ERROR);
		} else {
			detailedFSM.registerTransitionTo(ProdigyDetailedState.PREPARE_REFILL__WAIT_FOR_VACUUM);
			// Elapsed time is reset only on the vacuum path; the error path leaves it unchanged.
			pcuModules.pcuElapsedTime.setValue(0f);
			// Initialization has to come first, because calculateRemainingTime reads pressureTinf
			// and tau.
			initializeRemainingTimeCalculation();
			calculateRemainingTime();			
		}
	}
	
	@Override
	public void defineSubStates() {
		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.PREPARE_REFILL__WAIT_FOR_VACUUM) {
			@Override
			public void enter(final ProdigyDetailedState fromState) {
				pcuModules.pressureControllerState.setValue(PressureControllerState.P_ZERO.value);
                // A manual vacuum command is left untouched; any other command is forced to full
                // load.
                if (pcuModules.vacuumCommand.getValue() != VacuumCommand.MANUAL.value) {
                    pcuModules.vacuumCommand.setValue(VacuumCommand.FULLLOAD.value);
                }
                pcuModules.emVtGasValveManager.emVtGasOn();
			}

			@Override
			public void loop() {
				calculateRemainingTime();
				// The first 10 s are skipped so pump power and CRP vacuum readings can settle
				// before they are trusted.
				if ((detailedFSM.timer >= 10) && (pcuIO.getTurbopumpDrvPowerFilter53() < 24) && (pcuIO.pcuDoTPOn.getValue() ) && (pcuIO.pcuCrpVacuum.getValue() > 400)) {	
					registerTransitionTo(ProdigyDetailedState.PREPARE_REFILL__RELEASE_PRESSURE);
				}

				// After 2400 s outside debug mode the state always ends in error, and the CRP
				// vacuum reading picks which error is raised.
				if ((detailedFSM.timer > 2400) && (!pcuModules.pcuDebugMode.getValue())) { // timeout outside debug mode
					if (pcuIO.pcuCrpVacuum.getValue() <= 400) { //if post refill vacuum not reached then error
						PcuErr.ProdigyFSM_PrepRF_VacuumNotReached.raise();
					} else { // otherwise TP power must be high
						PcuErr.ProdigyFSM_PrepRF_TPPowerHigh.raise();
					}
					registerTransitionTo(ProdigyDetailedState.PREPARE_REFILL__ERROR);
				}
				// In debug mode this fires only on the exact tick where the timer equals 2400, so
				// each warning is raised once.
				if ((detailedFSM.timer == 2400) && (pcuModules.pcuDebugMode.getValue())) {
					if (pcuIO.pcuCrpVacuum.getValue()<=400) { // if post refill vacuum not reached then error
						PcuErr.ProdigyFSM_PrepRF_VacuumNotReached.raise(ResultingAction.DebugModeContinues, "Continue waiting for Vacuum.");
					} else { // otherwise TP power must be high
						PcuErr.ProdigyFSM_PrepRF_TPPowerHigh.raise(ResultingAction.DebugModeContinues, "DebugMode Proceeds to Refill.");
						registerTransitionTo(ProdigyDetailedState.PREPARE_REFILL__RELEASE_PRESSURE);
					}
				}
			}
		});

		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.PREPARE_REFILL__RELEASE_PRESSURE) {
			@Override
			public void loop() {
				calculateRemainingTime();
				if (pcuIO.pcuDewarPressure.getValue()<pressureT1) {	// dewar pressure below 10 mbar
				registerTransitionTo(ProdigyDetailedState.PREPARE_REFILL__DONE);
				}
			}
		});

		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.PREPARE_REFILL__DONE) {
			// nothing to do here...
		});
		

		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.PREPARE_REFILL__ERROR) {
			// nothing to do here...
		});

	}
	//-----ROTRARY PUMP REMAINING TIME CALCULATION-----//
	private void initializeRemainingTimeCalculation() {
		pressureT0=pcuIO.pcuDewarPressure.getValue(); // dewar pressure p(t=T0)
		pressureTinf=0.1f*pressureT0; // lowest achievable dewar pressure p(t=infinity)
		float estimatedGasVolume = pcuModules.pcuEstimatedGasVolume.getValue();
		if (!(estimatedGasVolume>0f)) estimatedGasVolume=30f; // default if undefined
		// Keeps pressureTinf below pressureT1; if it were not, the log argument in
		// calculateRemainingTime would be zero or negative.
		if (pressureTinf>0.9*pressureT1) pressureTinf=0.9f*pressureT1; // keep lowest level just below the target pressure
		// Tau scales with the start pressure and gas volume. For example, 65 mbar and 50 volume
		// give 300 s, and 130 mbar and 30 volume give 360 s.
		tau=pressureT0/65*estimatedGasVolume/50*(5*60); // Tau: time constant
	}
	/**
	 * Fixed steps raise only the maximum on the first call and leave the minimum at 0; after that
	 * both bounds grow together.
	 */
	private void addVacFixedDuration(float seconds) {
		if (seconds<0f) seconds = 0f;
		if (Float.isNaN(maxVacTime)) {
			maxVacTime = seconds;
			minVacTime = 0f;
		} else {
			maxVacTime += seconds;
			minVacTime += seconds;
		}
	}
	/**
	 * A dynamic step sets both bounds on the first call, so a measured duration counts as a firm
	 * minimum.
	 */
	private void addVacDynamicDuration(float seconds) {
		if (seconds<0f) seconds = 0f;
		if (Float.isNaN(maxVacTime)) {
			maxVacTime = seconds;
			minVacTime = seconds;
		} else {
			maxVacTime += seconds;
			minVacTime += seconds;
		}
	}
	
	
	private void calculateRemainingTime() {
		float tGoal;
		pressure = pcuIO.pcuDewarPressure.getValue();
		// Exponential decay toward pressureTinf. With tau = 300, pressure 20 and Tinf 1, tGoal =
		// -ln(9/19)*300 ≈ 224 s. A pressure at or below Tinf gives NaN, and the next line clamps
		// that to 0.
		tGoal = (float) (- Math.log((pressureT1 - pressureTinf) / (pressure - pressureTinf)) * tau); // Tau: time constant ==> tGoal = time required for dewar pressure to reach target pressure (LOW_PRESSURE) from its present pressure
		if(!(tGoal>0f)) tGoal=0f;
		
		//-----calculate Dynamic Vacuum remaining time ----//

		maxVacTime = Float.NaN;
		// Both bounds start as NaN; the first add call replaces them, and states that add nothing
		// leave them NaN.
		minVacTime = Float.NaN;

		// cases fall through on purpose: the durations of all following steps add up
		switch(VacuumDetailedState.getVacuumDetailedState(pcuModules.vacuumDetailedState.getValue())) {
		
		case STOP_PUMPS__DECIDE:
		case STOP_PUMPS__RP_START:
		case STOP_PUMPS__RP_START_WAIT_FOR_RETRY:
		case STOP_PUMPS__RP_ON_CHECK_RP_TO_VPL:
		case STOP_PUMPS__RP_OFF_STOP_TP:
		case STOP_PUMPS__STOP_TP:
			addVacFixedDuration(2*60);	
		case STARTUP__STARTUP:
		case PUMPS_OFF__PUMPS_OFF:
		case START_PUMPS__RP_START:
		case START_PUMPS__RP_START_WAIT_FOR_RETRY:
		case START_PUMPS__RP_ON_CHECK_RP_TO_VPL:
		case START_PUMPS__RP_ON_CHECK_RP_TO_OP:
		case STOP_PUMPS__DRYFILL_CRP:
		case STOP_PUMPS__DONE:
			addVacFixedDuration(1*60); //60s
		case START_PUMPS__TP_START_STANDBY:
			addVacFixedDuration(5*60); // 5 mins for STANDBY TP START
		case START_PUMPS__CHECK_RP_TO_CRP:
		case START_PUMPS__TP_RECOVER_CRASH:
		case START_PUMPS__RETRY_OPERATOR_TUBE:
			addVacFixedDuration(1*60); //60s
		case START_PUMPS__TP_START:
			 addVacFixedDuration(1*60);
		case START_PUMPS__TP_ON_CHECK_PIRANI:
			float remP=400 - pcuIO.pcuCrpVacuum.getValue();  // distance to target pressure
			// A stalled pressure gives dPdT = 0, so remT becomes infinite or NaN; the next two
			// lines clamp it into the range 0 to 180 s.
			float dPdT = (pcuIO.pcuCrpVacuum.getValue() - pcuIO.pcuCrpVacuum.getValue(-10).floatValue()) / 10f; // pressure change per second over the last 10 s
			float remT = remP/dPdT;
			if(!(remT >= 0f)) remT=0f;
			if( !(remT <= 3*60) ) remT = 3*60;
			addVacDynamicDuration((int)remT); // time for CRP pressure, up to 3 min
			
		
		case START_PUMPS__TP_ON_24_HOURS:	
		case START_PUMPS__DONE:
		case PART_LOAD__RP_STOP_CLOSE_VTL:
		case PART_LOAD__RP_OFF:
		case PART_LOAD__RP_START:
		case PART_LOAD__RP_START_WAIT_FOR_RETRY:
		case PART_LOAD__RP_ON_CHECK_RP_TO_VPL:
		case PART_LOAD__RP_ON_CHECK_RP_TO_CRP:
		case PART_LOAD__RP_ON:
		case PART_LOAD__DONE:
		case FULL_LOAD__FULL_LOAD:
			addVacFixedDuration(0);
			break;
		
		case MANUAL__MANUAL:
			if(pcuIO.pcuDoTPOn.getValue() && pcuIO.pcuCrpVacuum.getValue() > 400 )
				addVacDynamicDuration(0);
			break;

		// Here the bounds stay NaN, and every comparison against NaN is false, so the min and max
		// limits below become NaN as well.
		default:
			break;
		}//-----end related to CRP vacuum-----//
		
		// The nominal remaining time is clamped between minVacTime and maxVacTime and is never
		// allowed below tGoal.
		float tTotal = pcuModules.pcuRemainingTime.getValue(); // limit with nominal Value
		tTotal = (tTotal<maxVacTime)? tTotal : maxVacTime;
		tTotal = (tTotal>minVacTime)? tTotal : minVacTime;
		tTotal = (tTotal>tGoal)? tTotal : tGoal;
		
		pcuModules.pcuRemainingTime.setValueBestEffort(tTotal);
		pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(tTotal);

		}

}
