/*
 * Runs the ERROR vacuum state as a small detailed sub-state machine that switches off the roughing
 * pump and the V14 partial-load output, then decides how to deal with the TP. Each entry starts at
 * ERROR__DECIDE, which picks a follow-up sub-state from the TP speed input and the preamplifier
 * temperature. Every exit from the other sub-states leads to ERROR__TP_STOPPED, which is reached
 * only once the TP speed input reads false.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.pcu.config.PcuDefinitions;

public class StateError extends VacuumFsmState {
    public StateError(VacuumFSM fsm) {
        super(PcuDefinitions.VacuumState.ERROR, fsm);
    }

    @Override
    public void enter(PcuDefinitions.VacuumState fromPreviousState) {
        // The main state only points the detailed FSM at DECIDE; all output changes happen in the
        // sub-states' own enter methods.
        detailedFSM.registerTransitionTo(PcuDefinitions.VacuumDetailedState.ERROR__DECIDE);
    }

    @Override
    public void defineSubStates() {

        //------------------------- DECIDE -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.ERROR__DECIDE) {
            @Override
            public void enter(PcuDefinitions.VacuumDetailedState fromPreviousState) {

                pcuIO.pcuV14PartialLoad.setValue(false);
                pcuIO.pcuDoRoughingPumpOn.setValue(false);
                // The counter is shared by all detailed sub-states, so it is cleared here to keep
                // an earlier count from carrying over.
                detailedFSM.counter = 0;
            }

            @Override
            public void loop() {
                // The speed check comes first, so the temperature is only looked at while the TP
                // is still at speed.
                if (!pcuIO.pcuDiTpOnSpeed.getValue()) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.ERROR__TP_STOPPED);
                }

                else if (pcuIO.pcuPreamplifierTemperature.getValue() < 273.00f) {
                    // A reading below 273.00f keeps the TP running (for example 250 goes here). A
                    // reading of 273.00f or above falls through to STOPPING_TP.
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.ERROR__KEEP_TP_RUNNING);
                }

                else {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.ERROR__STOPPING_TP);
                }
            }
        });

        //------------------------- KEEP_TP_RUNNING -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.ERROR__KEEP_TP_RUNNING) {

            // This sub-state writes no outputs; it only waits for the speed input to drop.
            @Override
            public void loop() {
                //If the TP still stops, we stop here
                if (!pcuIO.pcuDiTpOnSpeed.getValue()) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.ERROR__TP_STOPPED);
                }
            }
        });

        //------------------------- STOPPING_TP -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.ERROR__STOPPING_TP) {

            @Override
            public void enter(PcuDefinitions.VacuumDetailedState fromPreviousState) {
                // The TP outputs and V6 are switched off on entry, and the loop below waits for
                // the speed signal to confirm the stop.
                pcuIO.pcuDoTPOn.setValue(false);
                pcuIO.pcuDoTPStandbyAndResetErrorOn.setValue(false);
                pcuIO.pcuV6Operator.setValue(false);
            }

            @Override
            public void loop() {
                //Once the TP is no longer at speed, it has stopped
                if (!pcuIO.pcuDiTpOnSpeed.getValue()) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.ERROR__TP_STOPPED);
                }
            }
        });

        //------------------------- TP_STOPPED -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.ERROR__TP_STOPPED) {
            @Override
            public void enter(PcuDefinitions.VacuumDetailedState fromPreviousState) {
                // The same three outputs are written again because this sub-state can also be
                // entered straight from DECIDE or KEEP_TP_RUNNING without passing STOPPING_TP. It
                // overrides no loop, so no transition out of it is registered here.
                pcuIO.pcuDoTPStandbyAndResetErrorOn.setValue(false);
                pcuIO.pcuDoTPOn.setValue(false);
                pcuIO.pcuV6Operator.setValue(false);
            }
        });

    }//defineSubStates
}
