/*
 * Base for top-level vacuum states: the constructor copies the shared detailed machine, IO and
 * module objects from the owning VacuumFSM, then calls defineSubStates so each state adds its
 * detailed sub-states.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.jac.logic.genericFSM.GenericTimeDiscreteFSMState;
import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;

public abstract class VacuumFsmState extends GenericTimeDiscreteFSMState<PcuDefinitions.VacuumState> {

    public PcuIO pcuIO;
    public PcuModules pcuModules;
    public VacuumDetailedFSM detailedFSM;
    public VacuumFSM fsm;

    VacuumFsmState(PcuDefinitions.VacuumState stateID, VacuumFSM fsm) {
        super(stateID);
        this.detailedFSM = fsm.detailedFSM;
        this.fsm = fsm;
        this.pcuModules = fsm.pcuModules;
        this.pcuIO = fsm.pcuIO;
        // Runs inside the superclass constructor, so subclass field initializers have not yet run
        // when sub-states are created.
        defineSubStates();
    }

    public abstract void defineSubStates();

    @Override
    public void loop() {

    }

}
