/*
 * Base for the detailed substates. It passes a detailed-state ID to the generic state and gives
 * enter() an empty default, so subclasses override only what they need.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.jac.logic.genericFSM.GenericTimeDiscreteFSMState;
import ch.bruker.pcu.config.PcuDefinitions;

public class ProdigyFsmDetailedSubState extends GenericTimeDiscreteFSMState<PcuDefinitions.ProdigyDetailedState> {
ProdigyFsmDetailedSubState( PcuDefinitions.ProdigyDetailedState ID ) {
	super(ID);
}

@Override
public void enter(PcuDefinitions.ProdigyDetailedState fromPreviousState){
	// Most substates have no enter()
}

}
