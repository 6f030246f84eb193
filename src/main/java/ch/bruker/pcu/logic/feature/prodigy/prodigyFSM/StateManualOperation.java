/*
 * Runs the Prodigy machine's manual operation state. On entry it sets the elapsed and remaining
 * times to NaN and registers its single detailed substate, MANUAL__MANUAL. That substate enables
 * the bottom and exhaust heaters when it is entered. On every loop it then recomputes whether
 * vacuum is expected, from the preamplifier and siphon temperatures.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;

class StateManualOperation extends ProdigyFsmState {

	StateManualOperation(ProdigyFSM fsm) {
		super(ProdigyState.MANUAL_OPERATION, fsm);
	}

	@Override
	public void enter(final ProdigyState fromPreviousState) {
		pcuModules.pcuElapsedTime.setValueBestEffort(Float.NaN);
		pcuModules.pcuRemainingTime.setValueBestEffort(Float.NaN);
		pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(Float.NaN);
		detailedFSM.registerTransitionTo(ProdigyDetailedState.MANUAL__MANUAL);
	}

	@Override
	public void defineSubStates() {
		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.MANUAL__MANUAL) {
			@Override
			public void enter(final ProdigyDetailedState fromState) {
				// The heaters are enabled only on entry, and loop never sets them again.
				pcuModules.bottomHeaterEnabled.setValue(true);
				pcuModules.exhaustHeaterEnabled.setValue(true);
			}

			@Override
			public void loop() {
				// vacuum is expected while preamplifier or siphon is below 273 K
				pcuModules.pcuExpectingVacuum.setValue((pcuIO.pcuPreamplifierTemperature.getValue() < 273)
						|| (pcuIO.pcuSiphonTemperature.getValue() < 273));
			}
		});
	}

}
