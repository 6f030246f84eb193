/*
 * Second-level machine that holds the detailed sub-states which each top-level state adds to it;
 * its own loop and defineStates are empty, so all behaviour lives in those sub-states.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.jac.logic.genericFSM.TimeDiscreteFSMwithTimer;
import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;

public class VacuumDetailedFSM extends TimeDiscreteFSMwithTimer<PcuDefinitions.VacuumDetailedState> {

    VacuumFSM fsm;
    PcuIO pcuIO;
    /**
     * Retry count shared by the sub-states, e.g. reset and incremented by the stop-pumps
     * roughing-pump restarts.
     */
    public int counter = 0;

    public VacuumDetailedFSM() {
        // The timer stops counting at 30000 ticks.
        super(30000);
    }

    @Override
    public void loop() {

    }

    @Override
    public void defineStates() {

    }

    public void callInitialize(VacuumFSM fsm, PcuIO pcuIO) {
        this.fsm = fsm;
        this.pcuIO = pcuIO;
        callDefineStates(PcuDefinitions.VacuumDetailedState.STARTUP__STARTUP);
    }

}
