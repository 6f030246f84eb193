/*
 * Top-level STARTUP state: entering it moves the detailed machine to STARTUP__STARTUP, the only
 * sub-state this class adds, which does nothing beyond the base sub-state's hooks.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.pcu.config.PcuDefinitions;

public class StateStartup extends VacuumFsmState {

	StateStartup(VacuumFSM fsm) {
		super(PcuDefinitions.VacuumState.STARTUP, fsm);
	}

	@Override
	public void enter(PcuDefinitions.VacuumState fromPreviousState) {
		detailedFSM.registerTransitionTo(PcuDefinitions.VacuumDetailedState.STARTUP__STARTUP);
	}

	@Override
	public void defineSubStates() {
		detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.STARTUP__STARTUP) {

		});
	}

}
