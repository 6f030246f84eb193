/*
 * Waits until the siphon and preamp temperatures are both warm enough. The COLD substate, started
 * from enter, moves to the empty DONE substate once each sensor passes its own test. The total
 * remaining time is 7740 plus the stop-pumps duration, and the substate estimate is 900.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;

class StateWarmupPressureSafe extends ProdigyFsmState {

    StateWarmupPressureSafe(ProdigyFSM prodigyFSM) {
        super(PcuPublicDefinitions.ProdigyState.WARMUP_PRESSURE_SAFE, prodigyFSM);
    }

    @Override
    public void enter(ProdigyState fromPreviousState) {
        detailedFSM.registerTransitionTo(ProdigyDetailedState.WARMUP_PRESSURE_SAFE__COLD);
        pcuModules.pcuRemainingTime.setValue(7740F + pcuModules.getStopVacuumPumpsDuration(0));
        pcuModules.pcuRemainingTimeSubstate.setValue(900F);
    }

    @Override
    public void defineSubStates() {
        detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARMUP_PRESSURE_SAFE__COLD) {

            @Override
            public void loop() {
                // Each sensor passes when it is either 5 above its configured minimum or above a
                // fixed bound, 90 for the siphon and 150 for the preamp. With a siphon minimum of
                // 80, the siphon passes at 86, and any siphon above 90 passes regardless of the
                // minimum. Both sensors must pass on the same pass.
                if((pcuIO.pcuSiphonTemperature.getValue() > pcuModules.pcuMinimumSiphonTemperature.getValue()+5 || pcuIO.pcuSiphonTemperature.getValue() > 90) &&
                        (pcuIO.pcuPreamplifierTemperature.getValue() > pcuModules.pcuMinimumPreamplifierTemperature.getValue()+5 || pcuIO.pcuPreamplifierTemperature.getValue() > 150))
                    registerTransitionTo(ProdigyDetailedState.WARMUP_PRESSURE_SAFE__DONE);
            }
        });

        detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARMUP_PRESSURE_SAFE__DONE) {

        });


        detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARMUP_PRESSURE_SAFE__ERROR) {

        });
    }
}
