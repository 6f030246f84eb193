package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;

/**
 * Prodigy states and detailed substates. All Prodigy FSM states have their own class to encapsulate the definition
 * of the implemented substates and the events in a custom class.
 */
class StateWarm extends ProdigyFsmState {
    /**
     * WARM top state. Its single substate shuts the equipment down to a warm idle configuration on
     * entry.
     */
    StateWarm(ProdigyFSM fsm) {
        super(PcuPublicDefinitions.ProdigyState.WARM, fsm);
    }

    @Override
    public void enter(PcuPublicDefinitions.ProdigyState fromPreviousState) {

        //Reseting remaining time outputs
        pcuModules.pcuElapsedTime.setValueBestEffort(Float.NaN);
        pcuModules.pcuRemainingTime.setValueBestEffort(Float.NaN);
        pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(Float.NaN);

        // WARM__WARM has no loop override, so all its work is done once in its enter.
        detailedFSM.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.WARM__WARM);
    }

    @Override
    public void defineSubStates() {
        detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.WARM__WARM) {
            @Override
            public void enter(PcuDefinitions.ProdigyDetailedState fromState) {

                // 1. Penning off
                pcuIO.pcuDoTpPenningOn.setValue(false);

                // 3. V9 active warmup off
                pcuIO.pcuV9ActiveWarumup.setValue(false);

                // 4. Sample feedthrough supply stays on
                pcuIO.pcuDoSampleSupplyOn.setValue(true);

                // 5. Turn off EM VT gas
                pcuModules.emVtGasValveManager.emVtGasOff();

                // 6. Pressure Controller is idle
                pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_IDLE.value);

                // 7. Turn off vacuum pump -> full stop
                if (pcuModules.vacuumCommand.getValue() != PcuDefinitions.VacuumCommand.MANUAL.value) {
                    // A manual vacuum command is kept; otherwise the pump is fully stopped.
                    pcuModules.vacuumCommand.setValue(PcuDefinitions.VacuumCommand.OFF.value);
                }

                // 8. Enable bottom heater, disable exhaust heater
                pcuModules.bottomHeaterEnabled.setValue(true);
                pcuModules.exhaustHeaterEnabled.setValue(false);

                // 9. Disconnect the preamplifier power supply
                pcuIO.pcuSafeDoPreampSupplyOff.setValue(true);
            }
        });
    }
}
