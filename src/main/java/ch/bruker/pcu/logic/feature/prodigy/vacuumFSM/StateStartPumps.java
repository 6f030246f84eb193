/*
 * Sequences a pump start-up as a chain of sub-states registered on detailedFSM. The roughing pump
 * output goes on and pcuPartialLoadVacuum must fall; then V14 opens and the turbo pump outputs
 * start, either directly or in standby. In the V6 paths, V6 opens and pcuMainGasPressure is
 * checked for a drop; from TP_START the sequence waits for turbo speed and a pressure condition,
 * then counts entries of a holding state until DONE, or goes to ERROR. Each sub-state's enter sets
 * outputs and its loop registers the next transition. The sub-states share detailedFSM.counter,
 * detailedFSM.timer and the DebugModeIgnoredATimeout flag. Vacuum timeouts come from
 * checkEvacuationCurve, which returns true when the pressure stays above a decaying limit.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.pcu.config.PcuDefinitions.PumpTFLState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumState;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

import static ch.bruker.pcu.config.PcuDefinitions.VacuumDetailedState.*;
import static ch.bruker.pcu.logic.feature.prodigy.PcuErr.*;

public class StateStartPumps extends VacuumFsmState {
    /**
     * Shared by every sub-state that can raise an error in debug mode, and each of them clears it
     * in enter. The first timeout in that sub-state raises the error with DebugModeContinues and
     * sets the flag, so later ticks stay silent and the sub-state keeps running.
     */
    boolean DebugModeIgnoredATimeout = false;

    public StateStartPumps(VacuumFSM fsm) {
        super(VacuumState.START_PUMPS, fsm);
    }

    /**
     * fromPreviousState is ignored, so every entry into START_PUMPS begins again at the roughing
     * pump start.
     */
    @Override
    public void enter(VacuumState fromPreviousState) {
        detailedFSM.registerTransitionTo(VacuumDetailedState.START_PUMPS__RP_START);
    }

    @Override
    public void defineSubStates() {
        // Switches the roughing pump on and waits for pcuPartialLoadVacuum to fall below 100
        // within the 60-step evacuation curve.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__RP_START) {
            @Override
            public void enter(VacuumDetailedState from) {
                pcuIO.pcuDoRoughingPumpOn.setValue(true); // start pump
            }

            @Override
            public void loop() {
                // Both checks can fire in the same tick. If both do, the one registered last
                // wins, so a timeout can override a success.
                if (pcuIO.pcuPartialLoadVacuum.getValue() < 100) {
                    registerTransitionTo(VacuumDetailedState.START_PUMPS__RP_ON_CHECK_RP_TO_VPL);
                    // Clears the retry count built up by START_PUMPS__RP_START_WAIT_FOR_RETRY, so
                    // a later failure again gets the full number of retries.
                    detailedFSM.counter=0;
                }

                if (checkEvacuationCurve(60, 100f)) {
                    registerTransitionTo(START_PUMPS__RP_START_WAIT_FOR_RETRY);
                }
            }
        });

        // Switches the pump off after a failed start and counts the attempt. If counter starts at
        // 0, the third failure brings it to 3 and raises PumpStartFailed1 instead of another
        // retry.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__RP_START_WAIT_FOR_RETRY) {
            @Override
            public void enter(VacuumDetailedState from) {
                pcuIO.pcuDoRoughingPumpOn.setValue(false);
                detailedFSM.counter++;
            }

            @Override
            public void loop() {
                if (detailedFSM.timer > 5) {
                    registerTransitionTo(VacuumDetailedState.START_PUMPS__RP_START);
                }
                if (detailedFSM.counter >= 3) {
                    VacuumFSM_SP_PumpStartFailed1.raise();
                    // Registered after the retry transition, so once counter reaches 3 the error
                    // wins even when timer is above 5 in the same tick.
                    registerTransitionTo(START_PUMPS__ERROR);
                }
            }
        });


        // Confirms that pcuPartialLoadVacuum stays below 100 using a second 60-step curve. The
        // success and timeout checks can both fire in one tick, as in START_PUMPS__RP_START.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__RP_ON_CHECK_RP_TO_VPL) {
            @Override
            public void enter(VacuumDetailedState from) {
                DebugModeIgnoredATimeout=false;
            }


            @Override
            public void loop() {
                if (pcuIO.pcuPartialLoadVacuum.getValue() < 100) {
                    registerTransitionTo(START_PUMPS__RP_ON_CHECK_RP_TO_OP);
                }

                if (checkEvacuationCurve(60, 100f)) {
                    if (!pcuModules.pcuDebugMode.getValue()) {
                        VacuumFSM_SP_BadRPVacuum1.raise();
                        registerTransitionTo(START_PUMPS__ERROR);
                    } else {
                        // In debug mode the error is raised only once per entry, and the sub-state
                        // keeps waiting for the pressure to fall below 100.
                        if (!DebugModeIgnoredATimeout){
                            VacuumFSM_SP_BadRPVacuum1.raise(PcuErr.ResultingAction.DebugModeContinues, "Continue trying.");
                            DebugModeIgnoredATimeout=true;
                        }
                    }
                }
            }
        });


        // Opens V14 and waits for the vacuum to fall below 10 within a 600-step curve. The next
        // state depends on pumpTFLState first and then on pcuCrpProduction.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__RP_ON_CHECK_RP_TO_OP) {
            @Override
            public void enter(VacuumDetailedState from) {
                pcuIO.pcuV14PartialLoad.setValue(true);
                DebugModeIgnoredATimeout=false;
            }

            @Override
            public void loop() {
                // Needs both more than 10 timer steps and the value read at offset -10 below 10.
                if (pcuIO.pcuPartialLoadVacuum.getValue(-10) < 10 && detailedFSM.timer > 10) {
                    // When pumpTFLState is anything but OFF, the turbo pump starts normally.
                    // Otherwise it goes to crash recovery if pcuCrpProduction is true, or to a
                    // standby start if not.
                    if (pcuModules.pumpTFLState.getValue() != PumpTFLState.OFF.value) {
                        registerTransitionTo(START_PUMPS__TP_START);
                    } else if (pcuModules.pcuCrpProduction.getValue()){
                        registerTransitionTo(START_PUMPS__TP_RECOVER_CRASH);
                    } else {
                        registerTransitionTo(START_PUMPS__TP_START_STANDBY);
                    }
                }

                if (checkEvacuationCurve(600, 10f)) {
                    if (!pcuModules.pcuDebugMode.getValue()) {
                        VacuumFSM_SP_BadRPVacuum2.raise();
                        registerTransitionTo(START_PUMPS__ERROR);
                    } else {
                        if (!DebugModeIgnoredATimeout) {
                            VacuumFSM_SP_BadRPVacuum2.raise(PcuErr.ResultingAction.DebugModeContinues, "Continue trying.");
                            DebugModeIgnoredATimeout=true;
                        }
                    }
                }
            }
        });


        // Starts the turbo pump with the standby signal on. After more than 300 steps it moves on
        // to open V6.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__TP_START_STANDBY) {
            @Override
            public void enter(VacuumDetailedState from) {
                pcuIO.pcuDoTPRemotePrioOn.setValue(true);
                pcuIO.pcuDoTPOn.setValue(true);
                pcuIO.pcuDoTPStandbyAndResetErrorOn.setValue(true);


                DebugModeIgnoredATimeout=false;
            }

            @Override
            public void loop() {
                if (detailedFSM.timer > 300) {
                    registerTransitionTo(START_PUMPS__CHECK_RP_TO_CRP);
                }

                // From step 181 on, losing pcuDiTpOnSpeed or a high filtered turbo power is a
                // fault. From step 301 both checks fire, and the fault is registered last, so it
                // wins.
                if (detailedFSM.timer > 180 &&
                        (!pcuIO.pcuDiTpOnSpeed.getValue() || pcuIO.getTurbopumpHighPowerFiltered())
                ) {
                    if (!pcuModules.pcuDebugMode.getValue()) {
                        VacuumFSM_SP_TPStandbyFailed.raise();
                        registerTransitionTo(START_PUMPS__ERROR);
                    } else {
                        if (!DebugModeIgnoredATimeout) {
                            VacuumFSM_SP_TPStandbyFailed.raise(PcuErr.ResultingAction.DebugModeContinues);
                            DebugModeIgnoredATimeout=true;
                        }
                    }
                }
            }
        });


        // Opens V6 and watches pcuMainGasPressure for a drop. The turbo pump is also watched for a
        // crash when pcuDoTPOn is set; otherwise the vacuum is checked against the 600-step curve.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__CHECK_RP_TO_CRP) {
            @Override
            public void enter(VacuumDetailedState from) {
                pcuIO.pcuV6Operator.setValue(true);
                DebugModeIgnoredATimeout=false;
            }

            @Override
            public void loop() {
                // Success needs more than 60 steps with the vacuum below 10. Clearing counter here
                // prevents drops counted in an earlier pass from adding to a later sequence.
                if (detailedFSM.timer > 60 && pcuIO.pcuPartialLoadVacuum.getValue() < 10) {
                    detailedFSM.counter=0;
                    registerTransitionTo(START_PUMPS__TP_START);
                }

                // The pressure comparison runs only on the tick where timer equals 3, using
                // samples at offsets -5 to -3 and -2 to 0.
                if (detailedFSM.timer == 3) {
                    final float minPcuMainCpPressureBefore = min(pcuIO.pcuMainGasPressure.getValue(-5),
                            pcuIO.pcuMainGasPressure.getValue(-4), pcuIO.pcuMainGasPressure.getValue(-3));
                    final float devPcuMainCpPressureBefore = dev(pcuIO.pcuMainGasPressure.getValue(-5), pcuIO.pcuMainGasPressure.getValue(-4), pcuIO.pcuMainGasPressure.getValue(-3));
                    final float maxPcuMainCpPressureAfter = max(pcuIO.pcuMainGasPressure.getValue(-2), pcuIO.pcuMainGasPressure.getValue(-1), pcuIO.pcuMainGasPressure.getValue(0));
                    final float devPcuMainCpPressureAfter = dev(pcuIO.pcuMainGasPressure.getValue(-2), pcuIO.pcuMainGasPressure.getValue(-1), pcuIO.pcuMainGasPressure.getValue(0));
                    // A drop counts only if it is larger than 0.1 plus the spread of both sample
                    // windows. Example: before values 2.00, 2.02 and 2.01 give min 2.00 and dev
                    // 0.02. After values 1.80, 1.85 and 1.82 give max 1.85 and dev 0.05. Since
                    // 2.00 - 0.02 = 1.98 is not above 0.1 + 1.85 + 0.05 = 2.00, the test is
                    // false, so no drop is counted.
                    if (minPcuMainCpPressureBefore - devPcuMainCpPressureBefore > 0.1 + maxPcuMainCpPressureAfter + devPcuMainCpPressureAfter) {
                        // counter counts drops across passes through
                        // START_PUMPS__RETRY_OPERATOR_TUBE. The first drop triggers one retry; the
                        // second drop raises OperatorUnconnected1.
                        detailedFSM.counter++;
                        if (detailedFSM.counter == 2) {
                            if (!pcuModules.pcuDebugMode.getValue()) {
                                VacuumFSM_SP_OperatorUnconnected1.raise("When V6 was opened, the pressure dropped " + String.format("%.2f", maxPcuMainCpPressureAfter - minPcuMainCpPressureBefore) + "bar. Aborted after the second attempt.");
                                registerTransitionTo(START_PUMPS__ERROR);
                            } else {
                                // In debug mode the error is raised but no transition is
                                // registered, so the sub-state goes on with its other checks.
                                VacuumFSM_SP_OperatorUnconnected1.raise(PcuErr.ResultingAction.DebugModeContinues);
                            }
                        } else {
                            registerTransitionTo(START_PUMPS__RETRY_OPERATOR_TUBE);
                        }
                    }
                }

                // pcuDoTPOn is false after the crash branch below and after a standby start. Only
                // while the turbo pump is commanded on is a crash checked; otherwise the vacuum
                // curve is checked instead.
                if (pcuIO.pcuDoTPOn.getValue()) {
                    // A crash is either a lost pcuDiTpOnSpeed or a partial load vacuum above 75,
                    // which is well over the target of 10.
                    if (!pcuIO.pcuDiTpOnSpeed.getValue() || pcuIO.pcuPartialLoadVacuum.getValue() > 75) {
                        VacuumFSM_SP_TPCrashedOnOperatorOpen.raise();
                        pcuIO.pcuV6Operator.setValue(false); // close the operator directly
                        pcuIO.pcuDoTPOn.setValue(false); // switch off the pump
                        pcuIO.pcuDoTPRemotePrioOn.setValue(false); // not listening to the turbo controller anymore.
                        pcuIO.pcuDoTPStandbyAndResetErrorOn.setValue(false); // switch off standby and reset signal together with the TP on
                        registerTransitionTo(START_PUMPS__TP_RECOVER_CRASH);
                        // Returning prevents anything else from being registered after the crash
                        // transition in this tick.
                        return;
                    }
                }else {


                    if (checkEvacuationCurve(600, 10f)) {
                        if (!pcuModules.pcuDebugMode.getValue()) {
                            VacuumFSM_SP_BadRPVacuum3.raise();
                            registerTransitionTo(START_PUMPS__ERROR);
                        }else{
                            if (!DebugModeIgnoredATimeout) {
                                VacuumFSM_SP_BadRPVacuum3.raise(PcuErr.ResultingAction.DebugModeContinues, "Continue trying.");
                                DebugModeIgnoredATimeout=true;
                            }
                        }
                    }
                }
            }
        });

        // Closes V6 again and, at timer 3, checks whether the pressure rose by more than 0.1 plus
        // both spreads. A rise means the first drop came from V6 and leads to an error, and
        // anything else returns to START_PUMPS__CHECK_RP_TO_CRP.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__RETRY_OPERATOR_TUBE) {
            @Override
            public void enter(VacuumDetailedState from) {
                pcuIO.pcuV6Operator.setValue(false);
            }

            @Override
            public void loop() {
                if (detailedFSM.timer == 3) {
                    final float maxPcuMainCpPressureBefore = max(pcuIO.pcuMainGasPressure.getValue(-5), pcuIO.pcuMainGasPressure.getValue(-4), pcuIO.pcuMainGasPressure.getValue(-3));
                    final float devPcuMainCpPressureBefore = dev(pcuIO.pcuMainGasPressure.getValue(-5), pcuIO.pcuMainGasPressure.getValue(-4), pcuIO.pcuMainGasPressure.getValue(-3));
                    final float minPcuMainCpPressureAfter = min(pcuIO.pcuMainGasPressure.getValue(-2), pcuIO.pcuMainGasPressure.getValue(-1), pcuIO.pcuMainGasPressure.getValue(0));
                    final float devPcuMainCpPressureAfter = dev(pcuIO.pcuMainGasPressure.getValue(-2), pcuIO.pcuMainGasPressure.getValue(-1), pcuIO.pcuMainGasPressure.getValue(0));
                    // Example: samples 2.00, 2.01 and 2.00 give max 2.01 and dev 0.01. Samples
                    // 2.30, 2.32 and 2.31 give min 2.30 and dev 0.02. Since 2.01 + 0.01 + 0.1 =
                    // 2.12 is below 2.30 - 0.02 = 2.28, the test is true and the error is raised.
                    if (maxPcuMainCpPressureBefore + devPcuMainCpPressureBefore + 0.1 < minPcuMainCpPressureAfter - devPcuMainCpPressureAfter) {
                        if (!pcuModules.pcuDebugMode.getValue()) {
                            VacuumFSM_SP_OperatorUnconnected2.raise(
                                    "When V6 was opened, the pressure dropped " +
                                            String.format("%.2f", maxPcuMainCpPressureBefore - minPcuMainCpPressureAfter) + "bar. " +
                                            "Abort after first try.");
                            registerTransitionTo(START_PUMPS__ERROR);
                        } else {
                            VacuumFSM_SP_OperatorUnconnected2.raise(PcuErr.ResultingAction.DebugModeContinues);
                            registerTransitionTo(START_PUMPS__CHECK_RP_TO_CRP);
                        }
                    } else {
                        registerTransitionTo(START_PUMPS__CHECK_RP_TO_CRP);
                    }
                }
            }
        });

        // Waits with the turbo outputs left as they are. After more than 60 steps with the vacuum
        // read at offset -10 below 10, it moves back to opening V6.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__TP_RECOVER_CRASH) {
            @Override
            public void enter(VacuumDetailedState from) {
                DebugModeIgnoredATimeout=false;


            }

            @Override
            public void loop() {


                if (pcuIO.pcuPartialLoadVacuum.getValue(-10) < 10 && detailedFSM.timer > 60) {
                    registerTransitionTo(START_PUMPS__CHECK_RP_TO_CRP);
                }

                if (checkEvacuationCurve(600, 10f)) {
                    if (!pcuModules.pcuDebugMode.getValue()) {
                        VacuumFSM_SP_BadRPVacuum4.raise();
                        registerTransitionTo(START_PUMPS__ERROR);
                    } else {
                        if (!DebugModeIgnoredATimeout) {
                            VacuumFSM_SP_BadRPVacuum4.raise(PcuErr.ResultingAction.DebugModeContinues, "Continue trying.");
                            DebugModeIgnoredATimeout=true;
                        }
                    }
                }
            }
        });



        // Starts the turbo pump with the standby signal off. Reaching speed moves on, and after
        // more than 300 steps without speed the start has failed.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__TP_START) {
            @Override
            public void enter(VacuumDetailedState from) {
                pcuIO.pcuDoTPRemotePrioOn.setValue(true);
                pcuIO.pcuDoTPOn.setValue(true);
                pcuIO.pcuDoTPStandbyAndResetErrorOn.setValue(false);

                DebugModeIgnoredATimeout = false;
            }

            @Override
            public void loop() {

                if (pcuIO.pcuDiTpOnSpeed.getValue()) {
                    registerTransitionTo(START_PUMPS__TP_ON_CHECK_PIRANI);
                }

                // This is checked after the speed check, so on a tick past 300 with speed reached,
                // the non-debug error overrides the success.
                if (detailedFSM.timer > 300) {
                    if (!pcuModules.pcuDebugMode.getValue()) {
                        VacuumFSM_SP_TPStartFailed.raise();
                        registerTransitionTo(START_PUMPS__ERROR);
                    } else {
                        if (!DebugModeIgnoredATimeout) {
                            VacuumFSM_SP_TPStartFailed.raise(PcuErr.ResultingAction.DebugModeContinues);
                            DebugModeIgnoredATimeout = true;
                        }
                    }
                }
            }
        });

        // Resets counter for the hourly count that follows. It moves on when pcuFsmState reports
        // TFL_PUMPING or pcuCrpVacuum rises above 400.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__TP_ON_CHECK_PIRANI) {
            @Override
            public void enter(VacuumDetailedState from) {
                detailedFSM.counter = 0;
                DebugModeIgnoredATimeout = false;
            }

            @Override
            public void loop() {
                if (pcuModules.pcuFsmState.getValue() == PcuPublicDefinitions.ProdigyState.TFL_PUMPING.value) {
                    registerTransitionTo(VacuumDetailedState.START_PUMPS__TP_ON_24_HOURS);
                }
                if (pcuIO.pcuCrpVacuum.getValue() > 400) {
                    registerTransitionTo(VacuumDetailedState.START_PUMPS__TP_ON_24_HOURS);
                }

                // After 1200 steps, a non-debug run outside WARM_PUMPING and
                // WARM_PUMPING_DECAY_TEST fails. Debug mode raises the error once, and
                // WARM_PUMPING raises it once with a message. A non-debug WARM_PUMPING_DECAY_TEST
                // matches no branch and raises nothing.
                if (detailedFSM.timer > 1200){ // after 20 minutes on
                    if (!pcuModules.pcuDebugMode.getValue() &&
                            pcuModules.pcuFsmState.getValue() != PcuPublicDefinitions.ProdigyState.WARM_PUMPING.value &&
                            pcuModules.pcuFsmState.getValue() != PcuPublicDefinitions.ProdigyState.WARM_PUMPING_DECAY_TEST.value
                    ){
                        VacuumFSM_SP_BadCPPVacuum.raise();
                        registerTransitionTo(START_PUMPS__ERROR);
                    } else if ( pcuModules.pcuDebugMode.getValue() && !DebugModeIgnoredATimeout){
                        VacuumFSM_SP_BadCPPVacuum.raise(PcuErr.ResultingAction.DebugModeContinues, "Continue trying.");
                        DebugModeIgnoredATimeout = true;
                    } else if ( pcuModules.pcuFsmState.getValue() == PcuPublicDefinitions.ProdigyState.WARM_PUMPING.value &&
                                !DebugModeIgnoredATimeout){
                        VacuumFSM_SP_BadCPPVacuum.raise("Manual Pumping Continues.", "Manual Pumping Continues.");
                        DebugModeIgnoredATimeout = true;
                    }
                }
            }
        });


        // Each entry adds one to counter, which the previous sub-state left at 0, so the first
        // entry gives 1. DONE needs counter above 24, so 25 entries in total.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__TP_ON_24_HOURS) {
            @Override
            public void enter(VacuumDetailedState from) {
                detailedFSM.counter++;
            }

            @Override
            public void loop() {
                // Re-registering this same sub-state after more than 3600 steps is what advances
                // the count held in counter.
                if (detailedFSM.timer > 3600) { // 1 hour
                    registerTransitionTo(START_PUMPS__TP_ON_24_HOURS);
                }

                if (detailedFSM.counter > 24){
                    registerTransitionTo(START_PUMPS__DONE);
                }
            }
        });


        // Holds no behaviour of its own and marks a successful end of the sequence.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__DONE));


        // Holds no behaviour of its own. Every fault that is not ignored in debug mode ends here.
        detailedFSM.addState(new VacuumFsmDetailedSubState(START_PUMPS__ERROR));
    }

    private float min(final float a1, final float a2, final float a3) {
        return Math.min(Math.min(a1, a2), a3);
    }

    private float max(final float a1, final float a2, final float a3) {
        return Math.max(Math.max(a1, a2), a3);
    }

    /**
     * The spread between the largest and smallest of three samples, not a standard deviation.
     * Example: 1.80, 1.85 and 1.82 give 0.05.
     */
    private float dev(final float a1, final float a2, final float a3) {
        return max(a1, a2, a3) - min(a1, a2, a3);
    }

    /**
     * Uses a delay of 3, an initial evaporation allowance of 20 and tau = 0.15 * maxTime. For
     * maxTime 60 that gives tau 9, and for maxTime 600 it gives tau 90.
     */
    private boolean checkEvacuationCurve(int maxTime, float targetPressure) {
        return checkEvacuationCurve(3, 0.15f * maxTime, 20, maxTime, targetPressure);
    }

    /**
     * Returns true when the pressure fails to follow the expected evacuation curve, so true is the
     * failure signal. Once maxTime is reached, a pressure still above the target reports true.
     */
    private boolean checkEvacuationCurve(int maxDelay, float tau, float initialEvaporationPressure, int maxTime, float targetPressure) {
        /**
         * Returns true if the evacuation pressure is not below following curve
         *
         *  allowedPressure = target pressure
         *  + initialEvaporationPressure * (maxTime - time + maxDelay) / maxTime
         *  + 1000 * exp( (maxDelay - currentTime) / tau)
         *
         * After maxTime, a pressure above the target pressure is reported.
         */

        float maxAllowedPressure = targetPressure;
        // Example for maxTime 60 and target 100: at timer 30 this adds 20 * 33 / 60 = 11, and at
        // timer 60 it adds 1.
        maxAllowedPressure += initialEvaporationPressure * (maxTime - detailedFSM.timer + maxDelay) / maxTime; // linearly goes down
        // Example for maxTime 60: at timer 3 the term is 1000. At timer 30 it is 1000 * exp(-3) ≈
        // 49.8, for a limit of about 160.8. At timer 60 it is about 1.8, for a limit of about
        // 102.8.
        maxAllowedPressure += 1000 * Math.exp((maxDelay - detailedFSM.timer) / tau); // exponential goes down

        // From maxTime on, a pressure still above the target is a failure.
        if (detailedFSM.timer >= maxTime && pcuIO.pcuPartialLoadVacuum.getValue() > targetPressure) {
            return true;
        }
        // A pressure exactly equal to the limit counts as a failure.
        if (pcuIO.pcuPartialLoadVacuum.getValue() < maxAllowedPressure) {
            return false;
        }
        return true;
    }
}
