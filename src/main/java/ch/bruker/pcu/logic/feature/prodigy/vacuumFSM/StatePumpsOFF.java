/*
 * Runs the PUMPS_OFF vacuum state: entering it moves the detailed FSM to PUMPS_OFF__PUMPS_OFF,
 * whose enter method switches off the V14 partial-load output, the roughing pump, the TP, TP
 * remote priority and V6, then clears the shared counter.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.pcu.config.PcuDefinitions;

public class StatePumpsOFF extends VacuumFsmState {

    public StatePumpsOFF(VacuumFSM fsm) {
        super(PcuDefinitions.VacuumState.PUMPS_OFF, fsm);
    }

    @Override
    public void enter(PcuDefinitions.VacuumState fromPreviousState) {
        detailedFSM.registerTransitionTo(PcuDefinitions.VacuumDetailedState.PUMPS_OFF__PUMPS_OFF);
    }

    @Override
    public void defineSubStates() {

        //------------------------- PUMPS_OFF -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.PUMPS_OFF__PUMPS_OFF) {
            @Override
            public void enter(PcuDefinitions.VacuumDetailedState fromState) {
                //Make sure that ALL pumps and valves are OFF, that's the whole point

                pcuIO.pcuV14PartialLoad.setValue(false);
                // Every output is written on each entry whatever the previous sub-state was, so
                // the result does not depend on which pumps were running before.
                pcuIO.pcuDoRoughingPumpOn.setValue(false);
                pcuIO.pcuDoTPOn.setValue(false);
                pcuIO.pcuDoTPRemotePrioOn.setValue(false);
                pcuIO.pcuV6Operator.setValue(false);

                // StatePartLoad increments this counter on each roughing-pump retry and gives up
                // at 3, so clearing it here keeps an old count from carrying over.
                detailedFSM.counter = 0; //multi purpose counter
            }
        });
    }//defineSubStates

}
