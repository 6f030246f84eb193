/*
 * Runs the ready-for-refill state, moving through substates as the siphon and preamplifier warm
 * up. On entry it resets the safety module's high-refill-pressure integral, clears the elapsed and
 * remaining time outputs, and starts the detailed FSM in LN2_PRESSURE_SAFE. If a cold refill is
 * installed, it also switches the pressure controller to warm refill. The substates then pass from
 * LN2_PRESSURE_SAFE to CRP_SAFE to WARM on temperature thresholds, each check running in the
 * substate's loop.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;

/**
 * Prodigy states and detailed substates. All Prodigy FSM states have their own class to encapsulate the definition
 * of the implemented substates and the events in a custom class.
 */
class StateReadyForRefill extends ProdigyFsmState {
    StateReadyForRefill(ProdigyFSM fsm) {
        super(PcuPublicDefinitions.ProdigyState.READY_FOR_REFILL, fsm);
    }

    @Override
    public void enter(PcuPublicDefinitions.ProdigyState fromPreviousState) {
        // Resetting the integral on entry makes this state start from a zero integral rather than
        // one carried over from earlier states.
        pcuModules.pcuSafety.resetHighRefillPressureIntegral();

        //Resetting elapsed and remaining time outputs
        pcuModules.pcuElapsedTime.setValueBestEffort(Float.NaN);
        pcuModules.pcuRemainingTime.setValueBestEffort(Float.NaN);
        pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(Float.NaN);

        // The detailed FSM always starts in LN2_PRESSURE_SAFE, whatever the previous top-level
        // state was.
        detailedFSM.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.READY_FOR_REFILL__LN2_PRESSURE_SAFE);

        //Switching to Warm-Refill mode of the pressure controller.
        if (pcuModules.pcuColdRefillInstalled.getValue()) {
            // Without a cold refill installed, the pressure controller state is left as it was.
            pcuModules.pressureControllerState.setValue(
                    PcuDefinitions.PressureControllerState.P_WARM_REFILL.value);
        }
    }

    @Override
    public void defineSubStates() {
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.READY_FOR_REFILL__LN2_PRESSURE_SAFE) {
            @Override
            public void loop() {
                // The siphon gate passes when the siphon is more than 5 above its configured
                // minimum or above 90 absolutely. For example, with a minimum of 100 the first
                // test needs more than 105, but a reading of 95 still passes through the 90 cap.
                if (!((pcuIO.pcuSiphonTemperature.getValue() > pcuModules.pcuMinimumSiphonTemperature.getValue() + 5.0f)
                        || pcuIO.pcuSiphonTemperature.getValue() > 90.0f)) {
                    return;
                }
                // This is reached only after the siphon gate passes, so both conditions must hold
                // in the same loop. The same rule applies with a cap of 150; for example, with a
                // minimum of 140, a reading of 148 passes because it is above 145.
                if (((pcuIO.pcuPreamplifierTemperature.getValue() > pcuModules.pcuMinimumPreamplifierTemperature.getValue() + 5.0f)
                        || pcuIO.pcuPreamplifierTemperature.getValue() > 150.0f)) {
                    registerTransitionTo(PcuDefinitions.ProdigyDetailedState.READY_FOR_REFILL__CRP_SAFE);
                }
            }
        });

        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.READY_FOR_REFILL__CRP_SAFE) {
            @Override
            public void enter(PcuDefinitions.ProdigyDetailedState fromState) {
                // Once CRP_SAFE is reached, the vacuum is marked as no longer expected.
                pcuModules.pcuExpectingVacuum.setValue(false);
            }

            @Override
            public void loop() {
                // Both readings must be strictly above 288.0f. If either one equals 288, the FSM
                // stays in CRP_SAFE.
                if ((pcuIO.pcuSiphonTemperature.getValue() > 288.0f) && (pcuIO.pcuPreamplifierTemperature.getValue() > 288.0f)) {
                    registerTransitionTo(PcuDefinitions.ProdigyDetailedState.READY_FOR_REFILL__WARM);
                }
            }
        });

        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.READY_FOR_REFILL__WARM) {
            @Override
            public void enter(PcuDefinitions.ProdigyDetailedState fromState) {
                // A MANUAL vacuum command is left untouched; any other command is replaced with
                // PARTLOAD.
                if (pcuModules.vacuumCommand.getValue() != PcuDefinitions.VacuumCommand.MANUAL.value) {
                    pcuModules.vacuumCommand.setValue(PcuDefinitions.VacuumCommand.PARTLOAD.value);
                }

                //9. And disconnect the preamplifier power supply
                pcuIO.pcuSafeDoPreampSupplyOff.setValue(true);
            }

            // WARM makes no further substate transition on its own.
            @Override
            public void loop() {
                //nothing to do
            }
        });

        // ERROR overrides nothing and keeps the base substate behavior.
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.READY_FOR_REFILL__ERROR) {
            //default
        });
    }
}
