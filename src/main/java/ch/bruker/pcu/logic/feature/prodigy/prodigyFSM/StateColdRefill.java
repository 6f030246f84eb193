/*
 * Main COLD_REFILL state that runs the pressure controller in P_COLD_REFILL with full vacuum load
 * and decides when the refill is over. Entry zeroes the elapsed time, resets the warning flag and
 * noLn2InTimer, enables both heaters and starts the detailed FSM in COLD_REFILL__COLD. That
 * substate's loop repeats COLD's set-point regulation and publishes a remaining-time estimate. It
 * ends the refill in COLD_REFILL__DONE, with the controller in P_COLD_REFILL_SETTLING, on a jump
 * in the dewar pressure's second difference or on a long run of non-negative controller output. An
 * empty dewar leads to COLD_REFILL__ERROR.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

public class StateColdRefill extends ProdigyFsmState {
    StateColdRefill(ProdigyFSM fsm) {
        super(PcuPublicDefinitions.ProdigyState.COLD_REFILL, fsm);
    }

    @Override
    public void enter(PcuPublicDefinitions.ProdigyState fromPreviousState) {
        pcuModules.pcuElapsedTime.setValueBestEffort(0f);
        detailedFSM.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD_REFILL__COLD);
        suppressRepeatedDebugModePressureWarning = false;
        pcuModules.bottomHeaterEnabled.setValue(true);
        pcuModules.exhaustHeaterEnabled.setValue(true);
        // A MANUAL vacuum command is kept; any other command is raised to FULLLOAD for the refill.
        if (pcuModules.vacuumCommand.getValue() != PcuDefinitions.VacuumCommand.MANUAL.value) {
            pcuModules.vacuumCommand.setValue(PcuDefinitions.VacuumCommand.FULLLOAD.value);
        }

        pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_COLD_REFILL.value);
        noLn2InTimer = 0;

    }

    private boolean suppressRepeatedDebugModePressureWarning = false;
    /**
     * Counts consecutive loops with non-negative controller output. It is reset on entry and by
     * any negative output, but not by re-entering the substate.
     */
    private int noLn2InTimer = 0;

    @Override
    public void defineSubStates() {
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COLD_REFILL__COLD) {
            @Override
            public void enter(PcuDefinitions.ProdigyDetailedState fromState) {

            }

            @Override
            public void loop() {


                // 20 minutes, scaled by the estimated gas volume in percent
                pcuModules.pcuRemainingTime.setValueBestEffort(60f * 20f * pcuModules.pcuEstimatedGasVolume.getValue() / 100);
                // Both readouts get the same value, e.g. an estimated gas volume of 50 gives
                // 60*20*50/100 = 600.
                pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(60f * 20f * pcuModules.pcuEstimatedGasVolume.getValue() / 100);

                float maxDewarPressure=150f;
                if (pcuModules.pcuDebugMode.getValue() ){
                    maxDewarPressure = 250f;
                }
                pcuModules.pcuSetPointSiphonTemperature          .setValueBestEffort( pcuModules.pcuMinimumSiphonTemperature.getValue() + 6);


                if(pcuIO.pcuSiphonTemperature.getValue() > pcuModules.pcuSetPointSiphonTemperature.getValue()) {
                    if (detailedFSM.timer > 300){
                        pcuModules.pressureControllerSetPoint  .setValueBestEffort(pcuModules.pressureControllerSetPoint.getValue() + 3);
                        // re-enter the substate to restart its timer and wait for a response to the set point change
                        registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD_REFILL__COLD);
                    }
                }
                else {
                    // Same regulation as in COLD: a drift of about 1.0 per 1800 loops while the
                    // siphon is at or below target.
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(pcuModules.pressureControllerSetPoint.getValue() - 0.0005555f);
                }

                // lower the pressure set point while the exhaust heater output is above 120
                if  ( pcuModules.exhaustHeaterCombinedOutput.getValue() > 120.00001f)   {
                    // An output of 150 subtracts (1.5 - 1.2) * 0.144 = 0.0432 per loop.
                    pcuModules.pressureControllerSetPoint   .setValueBestEffort( pcuModules.pressureControllerSetPoint.getValue()
                        - ( pcuModules.exhaustHeaterCombinedOutput.getValue() / 100 - 1.2f ) * 0.144f );}

                float PreampTempRise;	// rise of the preamp temperature above its minimum
                PreampTempRise = pcuIO.pcuPreamplifierTemperature.getValue() - pcuModules.pcuMinimumPreamplifierTemperature.getValue();
                // The step is 0.01 per degree of rise, with the rise capped at 5, so at most 0.05
                // per loop.
                if (PreampTempRise > 2.5 ) {
                    if (PreampTempRise > 5)   PreampTempRise = 5;
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(	pcuModules.pressureControllerSetPoint.getValue() + 0.01f * PreampTempRise);
                }

                // The set point is clamped to [0, maxDewarPressure], so the warning below can only
                // fire under debug mode's cap of 250.
                if(pcuModules.pressureControllerSetPoint.getValue() > maxDewarPressure){
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(maxDewarPressure);}
                if(pcuModules.pressureControllerSetPoint.getValue() < 0){
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(0);
                }
                if(pcuModules.pressureControllerSetPoint.getValue() > 150 && ! suppressRepeatedDebugModePressureWarning){
                    PcuErr.ProdigyFSM_Cold_HighPressure.raise(PcuErr.ResultingAction.DebugModeContinues);
                    suppressRepeatedDebugModePressureWarning = true;
                }

                // Same empty-dewar test as in COLD, but here it leads to COLD_REFILL__ERROR
                // instead of an LN2-empty substate.
                if(pcuIO.pcuSiphonTemperature.getValue() > pcuModules.pcuSetPointSiphonTemperature.getValue()+10 &&
                    pcuIO.pcuPreamplifierTemperature.getValue() > pcuModules.pcuMinimumPreamplifierTemperature.getValue() + 5){
                    PcuErr.ProdigyFSM_Cold_EmptyDewar.raise();
                    registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD_REFILL__ERROR);
                }

                //  Dewar pressure second-difference completion criterion
                if(detailedFSM.timer > 60){
                    // Uses the pressure values at offsets -2, -1 and 0, e.g. 100, 102 and 106 give
                    // |100 - 204 + 106| = 2. The timer > 60 guard skips this check right after the
                    // substate is entered, including after each +3 set-point step.
                    float dod = Math.abs(pcuIO.pcuDewarPressure.getValue(-2)         // dod = abs( (t-2) - 2*(t-1) + t )
                        - 2*pcuIO.pcuDewarPressure.getValue(-1)
                        +   pcuIO.pcuDewarPressure.getValue( 0) );
                    if( dod > pcuModules.pcuColdRefillCompletePressureDoD.getValue()) {
                        PcuErr.ProdigyFSM_ColdRefill_Completed.raiseForServiceOnly(" Dewar Pressure DoD is more than "+ pcuModules.pcuColdRefillCompletePressureDoD.getValue()+"mbar/s/s");
                        // The controller is switched to P_COLD_REFILL_SETTLING before
                        // COLD_REFILL__DONE is requested; the no-LN2 path below does the same.
                        pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_COLD_REFILL_SETTLING.value);
                        registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD_REFILL__DONE);
                    }
                }

                // Any negative controller output resets the count; otherwise it grows by one per
                // loop.
                if (pcuModules.pressureControllerOutput.getValue() >= 0)  noLn2InTimer++;
                else
                    noLn2InTimer = 0;

                // Fires after 301 consecutive non-negative loops. It ends the refill the same way
                // as the pressure criterion, but raises the NoLn2In error.
                if ( noLn2InTimer > 300) {
                    PcuErr.ProdigyFSM_ColdRefill_NoLn2In.raise();
                    pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_COLD_REFILL_SETTLING.value);
                    registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD_REFILL__DONE);
                }
            } // end-of-loop

        });

        // -------------------------------------------------------------------------------------------------------------------------

        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COLD_REFILL__DONE) {
        });

        // -------------------------------------------------------------------------------------------------------------------------

        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COLD_REFILL__ERROR) {
        });

    }
}
