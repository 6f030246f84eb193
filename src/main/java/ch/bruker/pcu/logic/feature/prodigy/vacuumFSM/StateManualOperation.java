/*
 * Runs the MANUAL vacuum state: entering it moves the detailed FSM to MANUAL__MANUAL, a sub-state
 * that overrides nothing, so no outputs are written here.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.pcu.config.PcuDefinitions;

public class StateManualOperation extends VacuumFsmState {

    public StateManualOperation(VacuumFSM fsm) {
        super(PcuDefinitions.VacuumState.MANUAL, fsm);
    }

    @Override
    public void enter(PcuDefinitions.VacuumState fromPreviousState) {
        detailedFSM.registerTransitionTo(PcuDefinitions.VacuumDetailedState.MANUAL__MANUAL);
    }

    @Override
    public void defineSubStates() {

        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.MANUAL__MANUAL) {

        }); // end addState
    }
}
