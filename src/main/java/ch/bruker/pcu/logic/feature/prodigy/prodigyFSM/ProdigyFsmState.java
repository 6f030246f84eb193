/*
 * Abstract main state that copies the detailed FSM, module and IO handles from the owning
 * ProdigyFSM, then registers its own substates on that detailed FSM.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.jac.logic.genericFSM.GenericTimeDiscreteFSMState;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;

public abstract class ProdigyFsmState extends GenericTimeDiscreteFSMState<PcuPublicDefinitions.ProdigyState> {
	public ProdigyDetailedFSM detailedFSM;
	public PcuIO pcuIO;
	public PcuModules pcuModules;

	/**
	 * The handles must be copied before defineSubStates() runs, and fsm.detailedFSM must already
	 * exist, because subclasses add their substates to it from here.
	 */
	ProdigyFsmState( PcuPublicDefinitions.ProdigyState stateID, ProdigyFSM fsm ) {
		super(stateID);
		detailedFSM=fsm.detailedFSM;
		pcuModules=fsm.pcuModules;
		pcuIO=fsm.pcuIO;
		this.fsm=fsm;
		defineSubStates();
	}

	public abstract void defineSubStates();

	@Override
	public void loop(){
		// Most states have no loop()
	}


	public ProdigyFSM fsm;



}
