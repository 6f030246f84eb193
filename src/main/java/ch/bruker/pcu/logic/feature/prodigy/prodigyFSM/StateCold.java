/*
 * Main COLD state that regulates the dewar pressure set point from the siphon and preamplifier
 * temperatures and watches for an empty dewar. On entry it blanks the time readouts, starts the
 * detailed FSM in COLD__COLD and enables both heaters. COLD__COLD's loop then adjusts
 * pressureControllerSetPoint on every call, clamps it and raises warnings. It also runs a one-hour
 * check and a two-day check on the timer2 count. The substate shares timer2 and the warning flag
 * with this enclosing state.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

public class StateCold extends ProdigyFsmState {
    StateCold(ProdigyFSM fsm) {
        super(PcuPublicDefinitions.ProdigyState.COLD, fsm);

    }

    @Override
    public void enter(PcuPublicDefinitions.ProdigyState fromPreviousState) {
        pcuModules. pcuElapsedTime             .setValueBestEffort(Float.NaN);
        pcuModules. pcuRemainingTime           .setValueBestEffort(Float.NaN);
        pcuModules. pcuRemainingTimeSubstate   .setValueBestEffort(Float.NaN);

        detailedFSM.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD__COLD);
        suppressRepeatedDebugModePressureWarning = false;
        // Coming back from COLD_REFILL_SETTLE hands pressure control back to P_CONTROL and keeps
        // timer2, so the one-hour and two-day checks keep counting across a refill. Any other
        // entry restarts timer2 at 0.
        if (fromPreviousState == PcuPublicDefinitions.ProdigyState.COLD_REFILL_SETTLE) {
            pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_CONTROL.value);
        } else {
            timer2 = 0;
        }
        pcuModules.bottomHeaterEnabled .setValue(true);
        pcuModules.exhaustHeaterEnabled.setValue(true);
    }
    /**
     * Reset on each entry, so the high-pressure warning is raised at most once per stay in COLD.
     */
    private boolean suppressRepeatedDebugModePressureWarning = false;
    /**
     * Counts COLD__COLD loop calls. It is reset only by enter() of this state, not when the
     * substate is re-entered.
     */
    private int timer2;

    @Override
    public void defineSubStates() {
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COLD__COLD) {
            @Override
            public void enter(PcuDefinitions.ProdigyDetailedState fromState) {
                // A MANUAL vacuum command is left alone; otherwise PARTLOAD is set again on every
                // re-entry of this substate, which also clears the shared counter.
                if(pcuModules.vacuumCommand.getValue() != PcuDefinitions.VacuumCommand.MANUAL.value ) {
                    pcuModules.vacuumCommand.setValue( PcuDefinitions.VacuumCommand.PARTLOAD.value );
                }
                detailedFSM.counter = 0;
            }

            @Override
            public void loop() {
				float maxDewarPressure=150f;
				if (pcuModules.pcuDebugMode.getValue() ){
					maxDewarPressure = 250f;
				}
                // The siphon target is always 6 above its recorded minimum, e.g. a minimum of 80
                // gives 86.
                pcuModules.pcuSetPointSiphonTemperature.setValueBestEffort(pcuModules.pcuMinimumSiphonTemperature.getValue() + 6);

                if(pcuIO.pcuSiphonTemperature.getValue() > pcuModules.pcuSetPointSiphonTemperature.getValue()) {
                    if (detailedFSM.timer > 300){
                        pcuModules.pressureControllerSetPoint.setValueBestEffort( pcuModules.pressureControllerSetPoint.getValue() + 3 );
                        // re-enter the substate to restart its timer and wait for a response to the set point change
                        registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD__COLD);
                    }
                }
                else {
                    // Slow downward drift while the siphon is at or below target: 0.0005555 per
                    // loop, about 1.0 after 1800 loops.
                    pcuModules.pressureControllerSetPoint.setValueBestEffort( pcuModules.pressureControllerSetPoint.getValue() -0.0005555f         );
                }

                // lower the pressure set point while the exhaust heater output is above 120
                if  ( pcuModules.exhaustHeaterCombinedOutput.getValue() > 120.00001f)  {
                    // Subtracts (output/100 - 1.2) * 0.144 per loop, e.g. an output of 150 removes
                    // 0.0432; exactly 120 removes nothing because the threshold is strict.
                    pcuModules.pressureControllerSetPoint  .setValueBestEffort( pcuModules.pressureControllerSetPoint.getValue()
                        - ( pcuModules.exhaustHeaterCombinedOutput.getValue() / 100 - 1.2f) * 0.144f );}

                float PreampTempRise;	// rise of the preamp temperature above its minimum
                PreampTempRise = pcuIO.pcuPreamplifierTemperature.getValue() - pcuModules.pcuMinimumPreamplifierTemperature.getValue();
                // A rise of 2.5 or less adds nothing. Above that the step is 0.01 per degree with
                // the rise capped at 5, so a rise of 4 adds 0.04 and a rise of 7 adds 0.05.
                if (PreampTempRise > 2.5 ) {
                    if (PreampTempRise > 5)   PreampTempRise = 5;
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(	pcuModules.pressureControllerSetPoint.getValue() + 0.01f * PreampTempRise);
                }

                // Clamping after all the steps keeps the set point in [0, maxDewarPressure]
                // whatever they did.
                if(pcuModules.pressureControllerSetPoint.getValue() > maxDewarPressure){
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(maxDewarPressure);
                }
                if(pcuModules.pressureControllerSetPoint.getValue() < 0){
                    pcuModules.pressureControllerSetPoint.setValueBestEffort(0);
                }

                // Outside debug mode the clamp stops at 150, so this can only trigger when debug
                // mode has raised the cap to 250.
                if(pcuModules.pressureControllerSetPoint.getValue()>150
                    && ! suppressRepeatedDebugModePressureWarning){
                    PcuErr.ProdigyFSM_Cold_HighPressure.raise(PcuErr.ResultingAction.DebugModeContinues);
                    suppressRepeatedDebugModePressureWarning = true;
                }

                // With the target at minimum + 6, this needs the siphon more than 16 above its
                // minimum and, at the same time, the preamp more than 5 above its minimum.
                if(pcuIO.pcuSiphonTemperature.getValue() > pcuModules.pcuSetPointSiphonTemperature.getValue()+10 &&
                    pcuIO.pcuPreamplifierTemperature.getValue()> pcuModules.pcuMinimumPreamplifierTemperature.getValue() + 5){
                    PcuErr.ProdigyFSM_Cold_EmptyDewar.raise();
                    registerTransitionTo(PcuDefinitions.ProdigyDetailedState.COLD__LN2_EMPTY);
                }
                if(timer2<180000) timer2++;  // capped above the 2-day check below

                // minimum temperature check after one hour
                if (timer2==60*60){
                    // Production and end-test runs use the tighter limit of 85; all other runs use
                    // 90.
                    if( pcuModules.pcuCrpEndtest.getValue() || pcuModules.pcuCrpProduction.getValue()){
                        if ( pcuModules.pcuMinimumPreamplifierTemperature.getValue() > 85) PcuErr.ProdigyFSM_Cold_PreampTempProdCheck.raise();
                        if ( pcuModules.pcuMinimumSiphonTemperature      .getValue() > 85) PcuErr.ProdigyFSM_Cold_SiphonTempProdCheck .raise();
                    } else{
                        if ( pcuModules.pcuMinimumPreamplifierTemperature.getValue() > 90) PcuErr.ProdigyFSM_Cold_MinimumPreampTemp  .raise();
                        if ( pcuModules.pcuMinimumSiphonTemperature      .getValue() > 90) PcuErr.ProdigyFSM_Cold_MinimumSiphonTemp.raise();
                    }
                }
                // Because timer2 stops at 180000, it reaches 172800 once, so the pcuDoTpPenningOn
                // output is switched off once per count.
                if(timer2==2*24*60*60){
                    pcuIO.pcuDoTpPenningOn.setValue(false);}
            } // end-of-loop

        });

        // -------------------------------------------------------------------------------------------------------------------------

        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COLD__LN2_EMPTY) {
        });

        // -------------------------------------------------------------------------------------------------------------------------

        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.COLD__ERROR) {
        });

    }
}
