/*
 * Runs the controlled cold refill. On entry it resets the elapsed time, requests full-load vacuum
 * unless the command is manual, switches the pressure controller to cold refill and registers the
 * REFILL substate. That substate loads the controlled-refill setpoint into the controller and
 * reports a remaining time scaled by the estimated gas volume. It also watches the second
 * difference of the dewar pressure. When that exceeds the configured threshold, the refill counts
 * as complete, the controller moves to settling and the state goes to DONE.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.PressureControllerState;
import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

public class StateReadyForControlledRefill extends ProdigyFsmState {

	StateReadyForControlledRefill(ProdigyFSM fsm) {
		super(ProdigyState.READY_FOR_CONTROLLED_REFILL, fsm);
	}

	@Override
	public void enter(final ProdigyState fromPreviousState) {
		pcuModules.pcuElapsedTime.setValueBestEffort(0f);
		
		detailedFSM.registerTransitionTo(ProdigyDetailedState.READY_FOR_CONTROLLED_REFILL__REFILL);
		
		// A MANUAL vacuum command is kept, and any other command is replaced by FULLLOAD.
		if (pcuModules.vacuumCommand.getValue() != VacuumCommand.MANUAL.value) {
			pcuModules.vacuumCommand.setValue(VacuumCommand.FULLLOAD.value);		
		}
		pcuModules.pressureControllerState.setValue(PressureControllerState.P_COLD_REFILL.value);
	}
	
	@Override
	public void defineSubStates() {
		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.READY_FOR_CONTROLLED_REFILL__REFILL) {
			@Override
			public void enter(final ProdigyDetailedState fromState) {
				pcuModules.pressureControllerSetPoint.setValueBestEffort(pcuModules.pcuControlledRefillPressureSetpoint.getValue());
			}

			@Override
			public void loop() {
				// The estimate is 20 minutes per 100 units of estimated gas volume, so a volume of
				// 50 gives 20*60*50/100 = 600.
				pcuModules.pcuRemainingTime.setValueBestEffort(20f*60f*pcuModules.pcuEstimatedGasVolume.getValue()/100f);
				pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(20f*60f*pcuModules.pcuEstimatedGasVolume.getValue()/100f);
				// Completion checks begin only after the substate timer passes 60, so early
				// pressure swings cannot end the refill.
				if (detailedFSM.timer>60) {
					// second difference of the dewar pressure over the last samples
					float dod = Math.abs(pcuIO.pcuDewarPressure.getValue(-2) - 2f * pcuIO.pcuDewarPressure.getValue(-1)+ pcuIO.pcuDewarPressure.getValue(0));
					if (dod>pcuModules.pcuControlledRefillCompletePressureDoD.getValue()) {
						PcuErr.ProdigyFSM_ControlledRefill_Completed.raiseForServiceOnly(" Dewar Pressure DoD is more than " + pcuModules.pcuControlledRefillCompletePressureDoD.getValue() + "mbar/s/s");
						pcuModules.pressureControllerState.setValue(PressureControllerState.P_COLD_REFILL_SETTLING.value);
						registerTransitionTo(ProdigyDetailedState.READY_FOR_CONTROLLED_REFILL__DONE);
					}
				}								
			}
		});
		
		
		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.READY_FOR_CONTROLLED_REFILL__DONE) { 
			// nothing to do here...
		});
		

		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.READY_FOR_CONTROLLED_REFILL__ERROR) {
			// nothing to do here...
		});

	}
}
