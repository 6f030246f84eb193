package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

/**
 * Partial-load top state. Timer values are compared in seconds, e.g. 2 * 60 = 120 s and 60 * 60 =
 * 3600 s; counter counts roughing pump start attempts.
 */
public class StatePartLoad extends VacuumFsmState {

    public StatePartLoad(VacuumFSM fsm) {
        super(PcuDefinitions.VacuumState.PART_LOAD, fsm);
    }

    @Override
    public void enter(PcuDefinitions.VacuumState fromPreviousState) {
        detailedFSM.registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_STOP_CLOSE_VTL);
    }

    @Override
    public void defineSubStates() {


        //------------------------- RP_STOP_CLOSE_VTL -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_STOP_CLOSE_VTL) {
            @Override
            public void enter(PcuDefinitions.VacuumDetailedState fromState) {
                // The partial-load valve is closed first; it is only opened again in
                // RP_ON_CHECK_RP_TO_CRP.
                pcuIO.pcuV14PartialLoad.setValue(false);
            }

            @Override
            public void loop() {
                //After two minutes, switch the RP off
                if (detailedFSM.timer >= 2 * 60) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_OFF);
                }


                //Switch to full load, if needed
                if (pcuIO.getTurbopumpHighPowerFiltered()) {
                    // Sets the full-load command and goes to RP_ON_CHECK_RP_TO_CRP, which reopens
                    // the valve.
                    PcuErr.VacuumFSM_PL_BufferDecay_VPLCLOSED.raise();
                    fsm.vacuumCommand = PcuDefinitions.VacuumCommand.FULLLOAD;
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_ON_CHECK_RP_TO_CRP);
                }
            }
        });

        //------------------------- RP_OFF -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_OFF) {
            @Override
            public void enter(PcuDefinitions.VacuumDetailedState fromState) {
                //Make sure that RP is OFF
                pcuIO.pcuDoRoughingPumpOn.setValue(false);

                // Resets the retry counter before any RP_START attempt; RP_START_WAIT_FOR_RETRY
                // increments it.
                detailedFSM.counter = 0;
            }

            @Override
            public void loop() {

                //Warn and go full load if TP runs at high power within the first hour
                if (pcuIO.getTurbopumpHighPowerFiltered() && (detailedFSM.timer < 60 * 60)) {
                    PcuErr.VacuumFSM_PL_BufferDecay_RPOFF.raise();
                    fsm.vacuumCommand = PcuDefinitions.VacuumCommand.FULLLOAD;
                }

                if (pcuIO.getTurbopumpHighPowerFiltered() || fsm.vacuumCommand == PcuDefinitions.VacuumCommand.FULLLOAD) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_START);
                }
            }
        });

        //------------------------- RP_START -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_START) {
            @Override
            public void enter(PcuDefinitions.VacuumDetailedState fromState) {
                //Make sure that RP is ON
                pcuIO.pcuDoRoughingPumpOn.setValue(true);
            }

            @Override
            public void loop() {
                //RP pressure OK, go on checking RP to VPL
                if (pcuIO.pcuPartialLoadVacuum.getValue() < 100.0f) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_ON_CHECK_RP_TO_VPL);
                }

                //RP did not reach the pressure in time -> wait and retry
                if (detailedFSM.timer > 1 * 60) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_START_WAIT_FOR_RETRY);
                }
            }
        });

        //------------------------- RP_START_WAIT_FOR_RETRY -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_START_WAIT_FOR_RETRY) {
            @Override
            public void enter(PcuDefinitions.VacuumDetailedState fromState) {
                //Make sure that RP is OFF
                pcuIO.pcuDoRoughingPumpOn.setValue(false);

                //Count retries
                detailedFSM.counter = detailedFSM.counter + 1;
            }

            @Override
            public void loop() {
                //Been a while, retry
                if (detailedFSM.timer > 5) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_START);
                }

                //Three times is quite enough, we cry and stop
                if (detailedFSM.counter >= 3) {
                    PcuErr.VacuumFSM_PL_RPStartFailed.raise();
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__ERROR);
                }
            }
        });

        //------------------------- RP_ON_CHECK_RP_TO_VPL -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_ON_CHECK_RP_TO_VPL) {

            @Override
            public void loop() {
                //ok, we can open valve to the load
                if (pcuIO.pcuPartialLoadVacuum.getValue() < 10.0f) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_ON_CHECK_RP_TO_CRP);
                }

                //If RP is not getting ready, but still > 10mbar, we give it 3 minutes to settle down...
                if (detailedFSM.timer > 3 * 60) {

                    //Optional: warn, but continue
                    if (pcuIO.pcuPartialLoadVacuum.getValue() < 15.0f) {
                        PcuErr.VacuumFSM_PL_CriticalRPVacuumWarn.raise("The roughing vacuum pressure dropped to only " + String.format("%.1f", pcuIO.pcuPartialLoadVacuum.getValue()) + "mbar after 3 minutes pumping.");
                        //Continue to open VPL
                        registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_ON_CHECK_RP_TO_CRP);
                    } else {
                        //Roughing vacuum still too bad, abort
                        PcuErr.VacuumFSM_PL_BadRPVacuumAbort.raise();
                        registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__ERROR);
                    }
                }
            }
        });

        //------------------------- RP_ON_CHECK_RP_TO_CRP -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_ON_CHECK_RP_TO_CRP) {
            @Override
            public void enter(PcuDefinitions.VacuumDetailedState fromState) {
                pcuIO.pcuV14PartialLoad.setValue(true);
            }

            @Override
            public void loop() {
                //ok, pressure below 10mbar and more than 10s in this state
                if ((pcuIO.pcuPartialLoadVacuum.getValue(-10) < 10.0f) && (detailedFSM.timer > 10)) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_ON);
                }

                //However, if things don't work, we go full load
                if (detailedFSM.timer > 3 * 60) {
                    PcuErr.VacuumFSM_PL_BadRPVacuumFullload.raise();
                    fsm.vacuumCommand = PcuDefinitions.VacuumCommand.FULLLOAD;
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_ON);
                }
            }
        });

        //------------------------- RP_ON -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.PART_LOAD__RP_ON) {
            @Override
            public void loop() {

                //After an hour or on full load command, we are done
                if (detailedFSM.timer > (60 * 60) || (fsm.vacuumCommand == PcuDefinitions.VacuumCommand.FULLLOAD)) {
                    registerTransitionTo(PcuDefinitions.VacuumDetailedState.PART_LOAD__DONE);
                }
            }

        });

        //------------------------- DONE -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.PART_LOAD__DONE));

        //------------------------- ERROR -------------------------
        detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.PART_LOAD__ERROR));

    }//defineSubStates

}
