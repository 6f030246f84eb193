/*
 * Base for detailed sub-states, keyed by a VacuumDetailedState ID; enter does nothing, so
 * sub-states override only the hooks they need.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.jac.logic.genericFSM.GenericTimeDiscreteFSMState;
import ch.bruker.pcu.config.PcuDefinitions;

public class VacuumFsmDetailedSubState extends GenericTimeDiscreteFSMState<PcuDefinitions.VacuumDetailedState> {

	VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState ID) {
		super(ID);
	}

	@Override
	public void enter(PcuDefinitions.VacuumDetailedState fromPreviousState) {
	}

}
