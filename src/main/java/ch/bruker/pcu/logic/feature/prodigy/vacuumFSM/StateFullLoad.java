/*
 * Runs the FULL_LOAD vacuum state: entering it moves the detailed FSM to FULL_LOAD__FULL_LOAD,
 * whose loop does nothing, so the state only holds position.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.pcu.config.PcuDefinitions;

public class StateFullLoad extends VacuumFsmState {

    public StateFullLoad(VacuumFSM fsm) {
        super(PcuDefinitions.VacuumState.FULL_LOAD, fsm);
    }

    @Override
    public void enter(PcuDefinitions.VacuumState fromPreviousState) {
        detailedFSM.registerTransitionTo(PcuDefinitions.VacuumDetailedState.FULL_LOAD__FULL_LOAD);
    }

    @Override
    public void defineSubStates() {

        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.FULL_LOAD__FULL_LOAD) {

            @Override
            public void loop() {
                //Nothing to do here :-)
            }
        });

        // No sub-state in this class registers a transition to FULL_LOAD__ERROR.
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.FULL_LOAD__ERROR));
    }
}
