package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.jac.logic.genericFSM.TimeDiscreteFSMwithTimer;
import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;

/**
 * Sub-state machine driven by ProdigyFSM; it holds copies of the parent's IO, modules and FSM
 * reference so sub-states can reach them.
 */
public class ProdigyDetailedFSM extends TimeDiscreteFSMwithTimer<PcuDefinitions.ProdigyDetailedState>{
public ProdigyDetailedFSM() {
	super(2000000000);
	
}
// This class just copies the super-FSM's stuff to make it available to the sub-state
ProdigyFSM fsm;


/**
 * Reset to zero each time COLD__COLD is entered.
 */
public int counter=0; // used in StateCold

@Override
public void defineStates() {
	
}

/**
 * Must run before any sub-state needs pcuIO, pcuModules or fsm, since they are assigned here ahead
 * of callDefineStates, which starts in STARTUP__STARTUP.
 */
public void callInitialize( ProdigyFSM myfsm,PcuIO io,PcuModules mod ) {
	pcuIO=io;
	pcuModules=mod;
	fsm=myfsm;
	callDefineStates ( PcuDefinitions.ProdigyDetailedState.STARTUP__STARTUP );
}
PcuIO pcuIO;
PcuModules pcuModules;
@Override
public void loop() {
				
}


}
