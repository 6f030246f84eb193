package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;

/**
 * Prodigy states and detailed substates. All Prodigy FSM states have their own class to encapsulate the definition
 * of the implemented substates and the events in a custom class.
 */
class StateStartup extends ProdigyFsmState {
    /**
     * Builds the STARTUP top state. It has a single substate with default behaviour and sets no
     * outputs on entry.
     */
    StateStartup(ProdigyFSM fsm) {
        super(PcuPublicDefinitions.ProdigyState.STARTUP, fsm);
    }

    @Override
    public void enter(PcuPublicDefinitions.ProdigyState fromPreviousState) {
        //nothing to do
    }

    @Override
    public void defineSubStates() {
        // This is the only substate here, so entry registers no transition and the state stays in
        // STARTUP__STARTUP.
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.STARTUP__STARTUP) {
            //nothing to define
        });
    }
}
