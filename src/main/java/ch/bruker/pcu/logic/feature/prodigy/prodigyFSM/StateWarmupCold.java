/*
 * Starts the cold warmup. Entering resets the elapsed time, sets the remaining-time estimates and
 * enters COLD. COLD sets the pressure controller to P_ZERO and, unless the vacuum is under manual
 * command, runs the pumps at full load. It moves to the empty DONE substate once dewar pressure
 * drops below 10.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.PressureControllerState;
import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;

class StateWarmupCold extends ProdigyFsmState {

    StateWarmupCold(ProdigyFSM prodigyFSM) {
        super(PcuPublicDefinitions.ProdigyState.WARMUP_COLD, prodigyFSM);
    }

    @Override
    public void enter(ProdigyState fromPreviousState) {
        pcuModules.pcuElapsedTime.setValue(0F);
        // The total is 7800 plus the stop-pumps duration at zero elapsed, while the substate
        // estimate is only 60.
        pcuModules.pcuRemainingTime.setValue(7800F + pcuModules.getStopVacuumPumpsDuration(0));
        pcuModules.pcuRemainingTimeSubstate.setValue(60F);
        detailedFSM.registerTransitionTo(ProdigyDetailedState.WARMUP_COLD__COLD);
    }

    @Override
    public void defineSubStates() {

        detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARMUP_COLD__COLD) {

            @Override
            public void enter(ProdigyDetailedState fromState) {
				pcuModules.pressureControllerState.setValue(PressureControllerState.P_ZERO.value);
                // A MANUAL vacuum command is kept, so the operator's pump setting is not
                // overridden.
                if(pcuModules.vacuumCommand.getValue() != VacuumCommand.MANUAL.value)
                    pcuModules.vacuumCommand.setValue(VacuumCommand.FULLLOAD.value);
            }

            @Override
            public void loop() {
                if(pcuIO.pcuDewarPressure.getValue() < 10){
					// Checked on every loop pass with no timeout, so COLD lasts until the reading
					// falls below 10.
					registerTransitionTo(ProdigyDetailedState.WARMUP_COLD__DONE);
				}
            }
        });

        detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARMUP_COLD__DONE) {

        });

        detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARMUP_COLD__ERROR) {

        });
    }
}
