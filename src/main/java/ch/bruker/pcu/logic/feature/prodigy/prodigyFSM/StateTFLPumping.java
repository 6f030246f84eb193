/*
 * Steps the operator through pumping on the TFL, one NEXT command at a time. On entry it clears
 * the time outputs and starts the detailed FSM in MANUAL. MANUAL's loop moves pumpTFLState along
 * OFF, READ_MANUAL, CONNECT_TFL, START_PUMPS, OPEN_TFL_VALVE, PUMP_TFL, CLOSE_TFL_VALVE,
 * STOP_PUMPS and DISCONNECT_TFL. START_PUMPS and STOP_PUMPS advance on time or turbo speed and
 * reject NEXT; the other states need NEXT. A loop counter, reset by each accepted NEXT, drives the
 * timeouts and the too-fast check, and both finishing and acknowledging an error return to OFF and
 * enter DONE.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

/**
 * Prodigy states and detailed substates. All Prodigy FSM states have their own class to encapsulate the definition
 * of the implemented substates and the events in a custom class.
 */
class StateTFLPumping extends ProdigyFsmState {
    StateTFLPumping(ProdigyFSM fsm) {
        super(PcuPublicDefinitions.ProdigyState.TFL_PUMPING, fsm);
    }

    @Override
    public void enter(PcuPublicDefinitions.ProdigyState fromPreviousState) {
        //Resetting elapsed and remaining time outputs
        pcuModules.pcuElapsedTime.setValueBestEffort(Float.NaN);
        pcuModules.pcuRemainingTime.setValueBestEffort(Float.NaN);
        pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(Float.NaN);

        detailedFSM.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.TFL_PUMPING__MANUAL);
    }

    @Override
    public void defineSubStates() {
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.TFL_PUMPING__MANUAL) {
            // Counts loop calls since entry or since the last accepted NEXT.
            int subsubFsmTimer = 0;


            @Override
            public void enter(PcuDefinitions.ProdigyDetailedState fromState) {
                // Starting at 99 means a first NEXT right after entry is not rejected as too fast,
                // since 99 is not below 4.
                subsubFsmTimer = 99;
            }

            @Override
            public void loop() {

                //Handling Errors
                if (((pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) & (subsubFsmTimer < 4))) {
                    PcuErr.ProdigyFSM_PumpTFL_FastNext.raise();
                    pcuModules.pumpTFLCommand.setToNoOperation(pcuModules.pumpTFLCommand.getValue());
                }

                //State machine to pump on TFL
                switch (PcuDefinitions.PumpTFLState.getState(pcuModules.pumpTFLState.getValue())) {
                    case OFF:
                        if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.READ_MANUAL.value);
                        }
                        break;
                    case READ_MANUAL:
                        if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.CONNECT_TFL.value);
                        }
                        // This runs after the NEXT test, so a NEXT arriving when the timer is
                        // already above 30 is overridden: the state returns to OFF and the FSM
                        // enters DONE.
                        if (subsubFsmTimer > 30) { // Timeout
                            PcuErr.ProdigyFSM_PumpTFL_ManualTimeout.raise();
                            registerTransitionTo(PcuDefinitions.ProdigyDetailedState.TFL_PUMPING__DONE);
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.OFF.value);
                        }
                        break;
                    case CONNECT_TFL:
                        if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.START_PUMPS.value);
                            // The NEXT that enters START_PUMPS resets the timer, so the 300 and
                            // 600 checks count from here.
                            pcuModules.vacuumCommand.setValue(PcuDefinitions.VacuumCommand.FULLLOAD.value);
                            pcuModules.pcuExpectingVacuum.setValue(false);
                        }
                        break;
                    case START_PUMPS:

                        // A rejected NEXT is cleared before the end of the loop, so it does not
                        // reset the timer and the pump-start timing is unaffected.
                        if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                            PcuErr.ProdigyFSM_PumpTFL_NextWhilePumpsStart.raise();
                            pcuModules.pumpTFLCommand.setToNoOperation(pcuModules.pumpTFLCommand.getValue());
                        }

                        // The check runs only once, when the timer equals exactly 300. Setting
                        // ERROR here means the 600 advance is never reached.
                        if (subsubFsmTimer == 300) { // Timeout
                            if (!pcuIO.pcuDiTpOnSpeed.getValue()) {
                                PcuErr.ProdigyFSM_PumpTFL_StartPumpsTimeout.raise();
                                pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.ERROR.value);
                            }
                        }

                        // After 600 loops the state moves on without NEXT.
                        if (subsubFsmTimer >= 600) {
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.OPEN_TFL_VALVE.value);
                        }
                        break;
                    case OPEN_TFL_VALVE:
                        if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.PUMP_TFL.value);
                        }
                        break;
                    case PUMP_TFL:
                        if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.CLOSE_TFL_VALVE.value);
                        }
                        break;
                    case CLOSE_TFL_VALVE:
                        if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.STOP_PUMPS.value);
                            pcuModules.vacuumCommand.setValue(PcuDefinitions.VacuumCommand.OFF.value);
                            pcuModules.pcuExpectingVacuum.setValue(false);
                        }
                        break;
                    case STOP_PUMPS:

                        if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                            PcuErr.ProdigyFSM_PumpTFL_NextWhilePumpsStop.raise();
                            pcuModules.pumpTFLCommand.setToNoOperation(pcuModules.pumpTFLCommand.getValue());
                        }

                        // The timer counts from the NEXT that entered STOP_PUMPS. The on-speed
                        // check comes next, so if the turbo drops below speed in the same loop as
                        // the timeout, DISCONNECT_TFL replaces ERROR.
                        if (subsubFsmTimer > 600) { // Timeout
                            PcuErr.ProdigyFSM_PumpTFL_StopPumpsTimeout.raise();
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.ERROR.value);
                        }

                        // The state advances without NEXT as soon as the turbo is no longer on
                        // speed.
                        if (pcuIO.pcuDiTpOnSpeed.getValue() == false) {
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.DISCONNECT_TFL.value);
                        }
                        break;
                    case DISCONNECT_TFL:
                        if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                            // Going back to OFF lets a later entry into MANUAL start the sequence
                            // from the beginning.
                            registerTransitionTo(PcuDefinitions.ProdigyDetailedState.TFL_PUMPING__DONE);
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.OFF.value);
                        }
                        break;
                    case ERROR:
                        if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                            // The operator acknowledges ERROR with NEXT, which ends the sequence
                            // like a normal finish.
                            registerTransitionTo(PcuDefinitions.ProdigyDetailedState.TFL_PUMPING__DONE);
                            pcuModules.pumpTFLState.setValue(PcuDefinitions.PumpTFLState.OFF.value);
                        }
                        break;
                }

                subsubFsmTimer += 1;

                // set back word to Nop
                if (pcuModules.pumpTFLCommand.getValue() == PcuDefinitions.PumpTFLCommand.NEXT.value) {
                    // Only an accepted NEXT is still set here, since rejected ones were already
                    // cleared. The timer therefore measures loops since the last accepted step.
                    pcuModules.pumpTFLCommand.setToNoOperation(pcuModules.pumpTFLCommand.getValue());
                    subsubFsmTimer = 0;
                }

            }
        });

        // DONE overrides nothing and keeps the base substate behavior.
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.TFL_PUMPING__DONE) {
            //default
        });
    }
}
