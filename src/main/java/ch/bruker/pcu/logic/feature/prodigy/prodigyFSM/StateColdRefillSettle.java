/*
 * Runs the settling phase after a cold refill. Entry clears the time displays, enables both
 * heaters and moves the detailed machine into its working substate. On each pass, that substate's
 * loop nudges the pressure controller set point from siphon, exhaust heater and preamplifier
 * readings, keeping it between zero and a ceiling that debug mode raises. Settling ends in the
 * error substate on signs of an empty dewar, or in the done substate once settleTimer reaches
 * settlingDuration. settleTimer and the warning flag belong to the outer state, so only its enter
 * resets them.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

public class StateColdRefillSettle extends ProdigyFsmState {

    StateColdRefillSettle(ProdigyFSM fsm) {
        super(PcuPublicDefinitions.ProdigyState.COLD_REFILL_SETTLE, fsm);
    }

    /**
     * Lets the high-pressure warning fire once per entry of this state; only the outer enter
     * clears it.
     */
    private boolean suppressRepeatedDebugModePressureWarning = false;

    /**
     * Number of loop passes, counted by settleTimer, before the substate reports done.
     */
    private final float settlingDuration = 600f;
    private int settleTimer = 0;

    @Override
    public void enter(PcuPublicDefinitions.ProdigyState fromPreviousState) {
        pcuModules.pcuElapsedTime.setValueBestEffort(Float.NaN);
        pcuModules.pcuRemainingTime.setValueBestEffort(Float.NaN);
        pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(Float.NaN);

        detailedFSM.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD_REFILL_SETTLE__COLD);

        suppressRepeatedDebugModePressureWarning = false;

        pcuModules.bottomHeaterEnabled.setValue(true);
        pcuModules.exhaustHeaterEnabled.setValue(true);

        // Reset only here, not in the COLD substate's enter, so the count survives the loop's
        // re-registration of that substate.
        settleTimer = 0;
    }

    @Override
    public void defineSubStates() {

        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COLD_REFILL_SETTLE__COLD) {
            @Override
            public void enter(PcuDefinitions.ProdigyDetailedState fromState) {
                // A manual vacuum command is left as it is; any other value is forced to full
                // load.
                if (pcuModules.vacuumCommand.getValue() != PcuDefinitions.VacuumCommand.MANUAL.value) {
                    pcuModules.vacuumCommand.setValue(PcuDefinitions.VacuumCommand.FULLLOAD.value);
                }
                pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_COLD_REFILL_SETTLING.value);
            }

            @Override
            // Adjusts the dewar pressure set point against siphon, exhaust and preamp temperature rise
            public void loop() {

                settleTimer++;
                float maxDewarPressure = 150f;
                //PcuDebugMode
                if (pcuModules.pcuDebugMode.getValue()) {
                    maxDewarPressure = 250f;
                }

                // Siphon set point 6K above the minimum siphon temperature
                pcuModules.pcuSetPointSiphonTemperature.setValueBestEffort(pcuModules.pcuMinimumSiphonTemperature.getValue() + 6f);

                // While the siphon is warmer than its set point, the set point climbs in steps of
                // 3 once detailedFSM.timer passes 300. Otherwise it bleeds down by 0.0005555 per
                // pass, about 2 over 3600 passes.
                if (pcuIO.pcuSiphonTemperature.getValue() > pcuModules.pcuSetPointSiphonTemperature.getValue()) {
                    if (detailedFSM.timer > 300) {
                        pcuModules.pressureControllerSetPoint.setValueBestEffort(pcuModules.pressureControllerSetPoint.getValue() + (3));
                        registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD_REFILL_SETTLE__COLD); // every 5min increase by 3mbar
                    }
                } else {
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(pcuModules.pressureControllerSetPoint.getValue() - 0.0005555f);
                }
                // Only exhaust heater output above 120 lowers the set point, by (output/100 − 1.2)
                // × 0.144 per pass; for example, 150 gives 0.3 × 0.144 = 0.0432. The threshold
                // just above 120 keeps the term positive.
                if (pcuModules.exhaustHeaterCombinedOutput.getValue() > 120.00001f) {
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(pcuModules.pressureControllerSetPoint.getValue() - ((pcuModules.exhaustHeaterCombinedOutput.getValue() / (100f) - 1.2f)) * 0.144f);
                }

                // Add max of 5K rise of Preamp due to 1 mbar
                float PreampTempRise = pcuIO.pcuPreamplifierTemperature.getValue() - pcuModules.pcuMinimumPreamplifierTemperature.getValue();
                // A preamp rise above 2.5 raises the set point by 0.01 per kelvin per pass, with
                // the rise capped at 5, so by at most 0.05 per pass.
                if (PreampTempRise > 2.5) {
                    if (PreampTempRise > 5f) PreampTempRise = 5f;
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(pcuModules.pressureControllerSetPoint.getValue() + 0.01f * (PreampTempRise));
                }
                // Clamping comes after all adjustments, so every pass ends with the set point
                // between 0 and maxDewarPressure.
                if (pcuModules.pressureControllerSetPoint.getValue() > maxDewarPressure) {
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(maxDewarPressure);
                }
                if (pcuModules.pressureControllerSetPoint.getValue() < 0f) {
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(0f);
                }
                // With the 150 ceiling this cannot trigger, so the warning appears only in debug
                // mode, where the ceiling is 250.
                if (pcuModules.pressureControllerSetPoint.getValue() > 150f) {
                    if (!suppressRepeatedDebugModePressureWarning) {
                        PcuErr.ProdigyFSM_Cold_HighPressure.raise(PcuErr.ResultingAction.DebugModeContinues);
                        suppressRepeatedDebugModePressureWarning = true;
                    }
                }
                // Add Rule if siphon temperature rises despite controller at minimum
                if (pcuIO.pcuSiphonTemperature.getValue() > (pcuModules.pcuSetPointSiphonTemperature.getValue() + 10f) && (pcuIO.pcuPreamplifierTemperature.getValue() > (pcuModules.pcuMinimumPreamplifierTemperature.getValue() + 5))) {
                    // A siphon more than 10 above its set point while the preamp is over 5 above
                    // its minimum is treated as an empty dewar.
                    PcuErr.ProdigyFSM_Cold_EmptyDewar.raise();
                    this.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD_REFILL_SETTLE__ERROR);
                }
                // After 600 passes this ends settling; the empty-dewar check above runs first in
                // the same pass.
                if (settleTimer >= settlingDuration) {
                    this.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD_REFILL_SETTLE__DONE);
                }

            }
        });
        // DONE and ERROR add no behaviour of their own; they only mark how settling ended.
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COLD_REFILL_SETTLE__DONE) {
        });

        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COLD_REFILL_SETTLE__ERROR) {
        });

    }
}
