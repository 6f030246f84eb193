package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;

/**
 * Prodigy states and detailed substates. All Prodigy FSM states have their own class to encapsulate the definition
 * of the implemented substates and the events in a custom class.
 */
class StateWarmPumping extends ProdigyFsmState {
    /**
     * Manual vacuum pumping while warm. It lasts as long as the manual vacuum button stays on.
     */
    StateWarmPumping(ProdigyFSM fsm) {
        super(PcuPublicDefinitions.ProdigyState.WARM_PUMPING, fsm);
    }

    @Override
    public void enter(PcuPublicDefinitions.ProdigyState fromPreviousState) {
        //Resetting elapsed and remaining time outputs
        pcuModules.pcuElapsedTime.setValueBestEffort(Float.NaN);
        pcuModules.pcuRemainingTime.setValueBestEffort(Float.NaN);
        pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(Float.NaN);

        detailedFSM.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.WARM_PUMPING__MANUAL);
    }

    @Override
    public void defineSubStates() {
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.WARM_PUMPING__MANUAL) {
            boolean penningActivated;

            @Override
            public void enter(PcuDefinitions.ProdigyDetailedState fromState) {
                // Cleared on every entry so penning can be switched on again once per visit.
                penningActivated = false;
                // 1. Turn on the vacuum pump
                pcuModules.vacuumCommand.setValue(PcuDefinitions.VacuumCommand.FULLLOAD.value);
                pcuModules.pcuExpectingVacuum.setValue(false);
            }

            @Override
            public void loop() {

                // wait for conditions on turbo, operator penning and a minimum time in this state before 1st activation of penning
                if (!penningActivated && detailedFSM.timer >= 10
                        && pcuIO.getTurbopumpDrvPowerFilter53() < 24
                        && pcuIO.pcuDoTPOn.getValue()
                        && pcuIO.pcuCrpVacuum.getValue() > 400.0f
                        && pcuIO.pcuV6Operator.getValue(-5)
                        && !pcuIO.pcuDoTPStandbyAndResetErrorOn.getValue(-5)) {
                    // Penning is switched on only once per entry. After that the loop never sets
                    // it again, even if the conditions stop holding.
                    penningActivated = true;
                    pcuIO.pcuDoTpPenningOn.setValue(true);
                }

                // 2. Exit Condition, Check if button is still on
                if (!pcuModules.manualVacuumButton.getValue()) {
                    // Releasing the button ends pumping. Penning and the vacuum command are left
                    // as they are here.
                    registerTransitionTo(PcuDefinitions.ProdigyDetailedState.WARM_PUMPING__DONE);
                }
            }

        });

        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.WARM_PUMPING__DONE) {
            //default
        });
    }
}
