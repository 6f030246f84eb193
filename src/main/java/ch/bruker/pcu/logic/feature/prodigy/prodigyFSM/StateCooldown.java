/*
 * Drives the cooldown phase. Entry enables both heaters, estimates remaining time from the siphon
 * temperature and moves the detailed machine into its working substate. Each loop of that substate
 * updates the remaining-time display and steers the pressure controller set point from the exhaust
 * temperature. It advances detailedFSM.counter while the siphon sits at or below 90 and has
 * stopped falling; once the counter covers a hold time that shrinks with siphon temperature, the
 * loop checks the Penning gauges and, in CRP runs, sensor cooling rates, then reports done. Two
 * stall checks and two projected-temperature deadlines first widen the pressure and exhaust
 * limits, then abort to the error substate unless debug mode is on.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

public class StateCooldown extends ProdigyFsmState {
    StateCooldown(ProdigyFSM fsm) {
        super(PcuPublicDefinitions.ProdigyState.COOLDOWN, fsm);
    }

    @Override
    public void enter(PcuPublicDefinitions.ProdigyState fromPreviousState) {
        detailedFSM.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COOLDOWN__COOLDOWN);
        pcuModules.bottomHeaterEnabled.setValue(true);
        pcuModules.exhaustHeaterEnabled.setValue(true);
        // Linear estimate between siphon temperatures of 90 and 300: a siphon at 300 gives 3900 ×
        // 210/210 + 600 = 4500, and one at 90 gives 600.
        pcuModules.pcuRemainingTime.setValue(60f * 65f * (pcuIO.pcuSiphonTemperature.getValue() - 90f) / (210f) + 10f * 60f);
        pcuModules.pcuExpectingVacuum.setValue(true);
    }

    @Override
    public void defineSubStates() {
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COOLDOWN__COOLDOWN) {

            // Most negative three-sample change seen, tracked only in CRP end-test or production
            // runs; because it starts at 0, only drops are recorded.
            float minSiphon_dTdt;
            float minPreamp_dTdt;
            // Peak siphon temperature recorded before dewar pressure first exceeds 145, used as
            // the baseline for the 1 K drop check.
            float initialFullPressureSiphonTemperature;
            // Stays 0 until pressure first exceeds 145, then grows by 1 every pass regardless of
            // pressure, so the check at 300 fires once.
            float timeSinceFullPressure;
            float initialIncreasedPressureSiphonTemperature;
            float timeSinceIncreasedPressure;
            // Ceiling for the set point; the stall and projection checks raise it from 150 to 250,
            // together with maxExhaustTempDrop from 2 to 9.
            float maxDewarPressure = 150f;
            float maxExhaustTempDrop = 2f;
            // Set once the set point has been lifted to the measured pressure, so that lift
            // happens only once until the exhaust-driven branch runs again.
            boolean pressureSetpointAntiWindup = false;

            boolean suppressRepeatedWarnings = false;
            boolean suppressRepeatedDebugModeErrors = false;

            @Override
            public void enter(PcuDefinitions.ProdigyDetailedState fromState) {
                pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_CONTROL.value);
                maxDewarPressure = 150f;
                maxExhaustTempDrop = 2f;
                suppressRepeatedWarnings = false;
                suppressRepeatedDebugModeErrors = false;

                pcuModules.pcuRemainingTime.setValue(60f * 65f);
                pcuModules.pcuRemainingTimeSubstate.setValue(60f * 65f);

                pcuIO.pcuSafeDoPreampSupplyOff.setValue(false);
                // The counter restarts with each entry, so the hold time before done is measured
                // only within this entry.
                detailedFSM.counter = 0;
                minSiphon_dTdt = 0;
                minPreamp_dTdt = 0f;


                initialFullPressureSiphonTemperature = 0f;
                timeSinceFullPressure = 0;
                initialIncreasedPressureSiphonTemperature = 0f;
                timeSinceIncreasedPressure = 0;

            }

            @Override
            public void loop() {


                // Temperature-based estimate, the same formula as in the outer enter, minus the
                // hold passes already counted.
                float remainingTime = 3900 * (pcuIO.pcuSiphonTemperature.getValue()-90f)/210f+600f-detailedFSM.counter;

                // absolute timing of cooldown
                float remainingCounter = 300f + 60f * (pcuModules.pcuMinimumSiphonTemperature.getValue() - 77f) - detailedFSM.counter;
                // weight, capped at 1, shifts the display from the temperature estimate to 1.2
                // times the counter-based estimate. With weight 1, a minimum siphon temperature of
                // 80 and counter 100, it shows 1.2 × (300 + 180 − 100) = 456.
                float weight = (detailedFSM.counter / 60) * 5;
                if (weight > 1) {
                    weight = 1;
                }
                remainingTime = weight * 1.2f * remainingCounter + (1 - weight) * remainingTime;
                if (remainingTime < 0f) {
                    remainingTime = 0;
                }
                pcuModules.pcuRemainingTime.setValue(remainingTime);
                pcuModules.pcuRemainingTimeSubstate.setValue(remainingTime);


                // First ramp up pressure to full power.
                if (detailedFSM.timer <= 10) {
                    // During the first ten timer counts the set point ramps by 15 per count,
                    // reaching 150 at count 10; later passes start from the controller's stored
                    // value.
                    pcuModules.pressureControllerSetPoint.setValue(15f * detailedFSM.timer);
                }
                float pressureSetPoint = pcuModules.pressureControllerSetPoint.getValue();
                // dT_Exhaust is positive while the exhaust has fallen less than maxExhaustTempDrop
                // below its set point, which raises the set point by 0.144 per kelvin. A larger
                // drop lowers it; for example, 5 below with a limit of 2 gives −0.432.
                float dT_Exhaust = pcuIO.pcuExhaustTemperature.getValue() - pcuModules.exhaustHeaterSetPoint.getValue() + maxExhaustTempDrop;
                float dT_dt_Exhaust = pcuIO.pcuExhaustTemperature.getValue() - pcuIO.pcuExhaustTemperature.getValue(-1);
                // The exhaust-driven update applies while the exhaust rises by less than 0.1 per
                // sample or is within the allowed drop. Otherwise, on the first such pass only,
                // the set point is lifted to the measured dewar pressure if that is higher, and
                // then held.
                if ((dT_dt_Exhaust < 0.1) || (dT_Exhaust > 0)) {
                    pressureSetPoint = pressureSetPoint + dT_Exhaust * 0.144f;
                    pressureSetpointAntiWindup = false;
                } else if (!pressureSetpointAntiWindup) {
                    if (pcuIO.pcuDewarPressure4.getValue() > pressureSetPoint) {
                        pressureSetPoint = pcuIO.pcuDewarPressure4.getValue();
                    }
                    pressureSetpointAntiWindup = true;
                }
                pcuModules.pressureControllerSetPoint.setValueBestEffort(pressureSetPoint);
                // Clamped to the range 0 to maxDewarPressure after the update.
                if (pcuModules.pressureControllerSetPoint.getValue() > maxDewarPressure) {
                    pcuModules.pressureControllerSetPoint.setValue(maxDewarPressure);
                }
                if (pcuModules.pressureControllerSetPoint.getValue() < 0f) {
                    pcuModules.pressureControllerSetPoint.setValue(0f);
                }

                // A pass counts toward the hold only when the siphon is at or below 90 and has not
                // fallen more than 0.01 since the previous sample, that is, once it has levelled
                // off.
                if ((pcuIO.pcuSiphonTemperature.getValue() <= 90f) && (pcuIO.pcuSiphonTemperature.getValue(0) >= (pcuIO.pcuSiphonTemperature.getValue(-1) - 0.01f))) {
                    detailedFSM.counter++;
                }

                if ((pcuModules.pcuCrpEndtest.getValue()) || (pcuModules.pcuCrpProduction.getValue())) {
                    if ((pcuIO.pcuSiphonTemperature.getValue() - pcuIO.pcuSiphonTemperature.getValue(-3)) < minSiphon_dTdt) {
                        minSiphon_dTdt = pcuIO.pcuSiphonTemperature.getValue() - pcuIO.pcuSiphonTemperature.getValue(-3);
                    }
                    if ((pcuIO.pcuPreamplifierTemperature.getValue() - pcuIO.pcuPreamplifierTemperature.getValue(-3)) < minPreamp_dTdt) {
                        minPreamp_dTdt = pcuIO.pcuPreamplifierTemperature.getValue() - pcuIO.pcuPreamplifierTemperature.getValue(-3);
                    }
                }

                // The required hold shrinks with siphon temperature: 480 counted passes at 80, 300
                // at 77.
                if (detailedFSM.counter >= (300f + 60f * (pcuIO.pcuSiphonTemperature.getValue() - 77f))) {
                    this.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COOLDOWN__DONE);
                    // The turbopump Penning is checked when installed, otherwise the analog one;
                    // readings of 1.0e9 or more raise no warning.
                    if (pcuModules.turbopumpPenningInstalled.getValue()) {
                        if ((pcuIO.turbopumpPenning.getValue() > pcuModules.pcuPenningColdWarningLimit.getValue()) && (pcuIO.turbopumpPenning.getValue() < 1.0e9f)) {
                            PcuErr.ProdigyFSM_Cooldown_PenningWarning.raise();
                            if (pcuModules.pcuCrpEndtest.getValue()) {      // if pcuCrpEndtest set immediate transition to Error
                                this.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COOLDOWN__ERROR);
                            }
                        }
                    } else if (pcuModules.pcuAnalogPenningInstalled.getValue()) {

                        if ((pcuIO.pcuPenningAnalog.getValue() > pcuModules.pcuPenningColdWarningLimit.getValue()) && (pcuIO.pcuPenningAnalog.getValue() < 1.0e9f)) {
                            PcuErr.ProdigyFSM_Cooldown_PenningWarning.raise();
                            if (pcuModules.pcuCrpEndtest.getValue()) {      // if pcuCrpEndtest set immediate transition to Error
                                this.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COOLDOWN__ERROR);
                            }
                        }
                    }
                    if ((pcuModules.pcuCrpEndtest.getValue()) || (pcuModules.pcuCrpProduction.getValue())) {
                        // A preamp that cooled faster over three samples than the siphon raises a
                        // sensor check without changing the transition.
                        if (minPreamp_dTdt < minSiphon_dTdt) {
                            PcuErr.ProdigyFSM_CooldownSensorCheck.raise("minPreamp_dTdt " + minPreamp_dTdt + " < minSiphon_dTdt" + minSiphon_dTdt);
                        }
                    }

                    // On done the set point becomes two thirds of the ceiling: 100 with a ceiling
                    // of 150, or 166.7 with 250, which is then set to 150.
                    pcuModules.pressureControllerSetPoint.setValue(maxDewarPressure * (2f / 3f));
                    if (pcuModules.pressureControllerSetPoint.getValue() > 140f) {
                        pcuModules.pressureControllerSetPoint.setValue(150f);
                    }
                }

                // Until counting starts, this follows the peak siphon temperature; the 245 block
                // below repeats the same pattern.
                if (timeSinceFullPressure == 0) {
                    if (initialFullPressureSiphonTemperature < pcuIO.pcuSiphonTemperature.getValue()) {
                        initialFullPressureSiphonTemperature = pcuIO.pcuSiphonTemperature.getValue();
                    }
                    if (pcuIO.pcuDewarPressure.getValue() > (140f + 5f)) {  // above 145mbar? starting counter
                        timeSinceFullPressure += 1;
                    }
                } else {
                    timeSinceFullPressure += 1;
                }
                //just check after 5 Minutes
                if (timeSinceFullPressure == 300f) {
                    // A stall, meaning less than 1 K below the recorded peak and still above 90
                    // after 300 passes at high pressure, widens the limits. The warning flag is
                    // shared with the projection check below, so the warning is raised only once
                    // per entry.
                    if (pcuIO.pcuSiphonTemperature.getValue() > (initialFullPressureSiphonTemperature - 1) && (pcuIO.pcuSiphonTemperature.getValue() > 90f)) {
                        if (!suppressRepeatedWarnings) {
                            PcuErr.ProdigyFSM_CooldownTimeoutPush.raise("Temperature Drop less than 1K 5minutes after pressure is > 145mbar");
                        }
                        maxDewarPressure = 250f;        //warning push limit to 250 mbar
                        maxExhaustTempDrop = 9f;
                        suppressRepeatedWarnings = true;
                    }
                }

                if (timeSinceIncreasedPressure == 0) {
                    if (initialIncreasedPressureSiphonTemperature < pcuIO.pcuSiphonTemperature.getValue()) {
                        initialIncreasedPressureSiphonTemperature = pcuIO.pcuSiphonTemperature.getValue();
                    }
                    if (pcuIO.pcuDewarPressure.getValue() > (240 + 5)) {  // above 245mbar starting counter to stop cooldown
                        timeSinceIncreasedPressure += 1;
                    }
                } else {
                    timeSinceIncreasedPressure += 1;
                }
                // The same stall test after pressure has exceeded 245 aborts to the error
                // substate; in debug mode it instead raises a continuing error once and keeps
                // cooling.
                if (timeSinceIncreasedPressure == 300) {
                    if (pcuIO.pcuSiphonTemperature.getValue() > (initialIncreasedPressureSiphonTemperature - 1) && (pcuIO.pcuSiphonTemperature.getValue() > 90)) {
                        if (!pcuModules.pcuDebugMode.getValue()) {
                            PcuErr.ProdigyFSM_CooldownTimeoutAbort.raise();
                            this.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COOLDOWN__ERROR);
                        } else {
                            if (!suppressRepeatedDebugModeErrors) {
                                PcuErr.ProdigyFSM_CooldownTimeoutAbort.raise(PcuErr.ResultingAction.DebugModeContinues); //heisst auch wenn pcuDebugMode gesetzt ist gehts weiter.
                            }
                            suppressRepeatedDebugModeErrors = true;
                        }//5Minutes no temperature drop after pressure increase to 245mbar
                    }
                }
                //Timout des Projektionskurve
                if (calculateCooldownTimeout(pcuIO.pcuSiphonTemperature.getValue(), 15f, 105f)) {
                    // Being above the 15-to-105-minute projection line widens the limits, like the
                    // 145 stall check.
                    if (!suppressRepeatedWarnings) {
                        PcuErr.ProdigyFSM_CooldownTimeoutPush.raise();
                    }
                    maxDewarPressure = 250f;        //warning push limit to 250 mbar
                    maxExhaustTempDrop = 9f;
                    suppressRepeatedWarnings = true;
                }
                // Being above the 45-to-150-minute projection line aborts, like the 245 stall
                // check.
                if (calculateCooldownTimeout(pcuIO.pcuSiphonTemperature.getValue(), 45f, 150f)) {
                    if (!pcuModules.pcuDebugMode.getValue()) {
                        PcuErr.ProdigyFSM_CooldownTimeoutAbort.raise();
                        this.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COOLDOWN__ERROR);
                    } else {
                        if (!suppressRepeatedDebugModeErrors) {
                            PcuErr.ProdigyFSM_CooldownTimeoutAbort.raise(PcuErr.ResultingAction.DebugModeContinues); //heisst auch wenn pcuDebugMode gesetzt ist gehts weiter.
                        }
                        suppressRepeatedDebugModeErrors = true;
                    }
                }
            }

            private boolean calculateCooldownTimeout(float temperature, float tDelay, float tMax) {


                final float START_TEMPERATURE = 300f;
                final float END_TEMPERATURE = 77f;

                // The limit falls linearly from 300 at tDelay minutes to 77 at tMax minutes; it
                // lies above 300 before tDelay and below 77 after tMax. For tDelay 15 and tMax
                // 105, at minute 60 the limit is 223 × (1 − 45/90) + 77 = 188.5.
                float minuteTimer = detailedFSM.timer / 60f;
                float tSlope = tMax - tDelay;
                float dynamicTemperatureLimit = (START_TEMPERATURE - END_TEMPERATURE) * (1 - (minuteTimer - tDelay) / tSlope) + END_TEMPERATURE;

                if (temperature > dynamicTemperatureLimit) {
                    return true;
                }
                return false;
            }
        });

        // DONE and ERROR only mark the outcome; they add no behaviour.
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COOLDOWN__DONE) {
        });
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COOLDOWN__ERROR) {
        });

    }


}
