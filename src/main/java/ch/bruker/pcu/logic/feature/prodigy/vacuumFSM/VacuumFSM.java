/*
 * Top-level vacuum state machine: each loop reacts to vacuumCommand, to the detailed machine's
 * current sub-state and to the turbo pump error input by registering transitions among the
 * startup, pumps-off, start, full-load, part-load, stop, error and manual states. Each top-level
 * state built in defineStates adds its sub-states to the shared VacuumDetailedFSM, and the start,
 * part-load and stop states advance only when the detailed machine reaches their DONE sub-state.
 * callInitialize must run first, wiring detailedFSM, pcuIO and pcuModules.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.jac.logic.genericFSM.GenericTimeDiscreteFSM;
import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;

public class VacuumFSM extends GenericTimeDiscreteFSM<PcuDefinitions.VacuumState> {

    public PcuIO pcuIO;
    public PcuModules pcuModules;
    public VacuumDetailedFSM detailedFSM;

    /**
     * Starts as OFF; read by the global checks in loop and by every per-state loop except
     * STARTUP's.
     */
    public PcuDefinitions.VacuumCommand vacuumCommand = PcuDefinitions.VacuumCommand.OFF;



    public void callInitialize(VacuumDetailedFSM detailedFSM, PcuIO pcuIO, PcuModules pcuModules) {
        // Assigned before callDefineStates because the VacuumFsmState constructors used in
        // defineStates copy detailedFSM, pcuIO and pcuModules from this object; a state built
        // while one is still null would keep null.
        this.detailedFSM = detailedFSM;
        this.pcuIO = pcuIO;
        this.pcuModules = pcuModules;
        callDefineStates(PcuDefinitions.VacuumState.STARTUP);
    }

    /**
     * Example: in STOP_PUMPS with command MANUAL and the turbo no-error input false, the first
     * check registers MANUAL, then the last raises VacuumFSM_TPerror and registers ERROR, so ERROR
     * wins.
     */
    @Override
    public void loop() {
        // The overrides run in order, so when more than one matches, the last registerTransitionTo
        // wins.
        if ((vacuumCommand == PcuDefinitions.VacuumCommand.MANUAL) &&
                (getStateID() != PcuDefinitions.VacuumState.MANUAL)) {
            registerTransitionTo(PcuDefinitions.VacuumState.MANUAL);
        }
        // ERROR, PUMPS_OFF and STOP_PUMPS are excluded so OFF neither clears an error nor restarts
        // a stop sequence already running.
        if ((vacuumCommand == PcuDefinitions.VacuumCommand.OFF) &&
                (getStateID() != PcuDefinitions.VacuumState.ERROR) &&
                (getStateID() != PcuDefinitions.VacuumState.PUMPS_OFF) &&
                (getStateID() != PcuDefinitions.VacuumState.STOP_PUMPS)) {
            registerTransitionTo(PcuDefinitions.VacuumState.STOP_PUMPS);
        }
        // Skipped while RESET_ERROR is the command, so StateError's loop can move on to PUMPS_OFF
        // instead of being pulled back into ERROR by a detailed ERROR sub-state.
        if ((vacuumCommand != PcuDefinitions.VacuumCommand.RESET_ERROR) &&
                ((detailedFSM.getStateID() == PcuDefinitions.VacuumDetailedState.START_PUMPS__ERROR) ||
                 (detailedFSM.getStateID() == PcuDefinitions.VacuumDetailedState.PART_LOAD__ERROR) ||
                 (detailedFSM.getStateID() == PcuDefinitions.VacuumDetailedState.FULL_LOAD__ERROR) ||
                 (detailedFSM.getStateID() == PcuDefinitions.VacuumDetailedState.STOP_PUMPS__ERROR)) ) {
            registerTransitionTo(PcuDefinitions.VacuumState.ERROR);
        }
        // The exclusions stop the raise from repeating once in ERROR and ignore the input while
        // pumps are off or under manual control.
        if (!pcuIO.pcuDiTpNoError.getValue() &&
                (getStateID() != PcuDefinitions.VacuumState.ERROR) &&
                (getStateID() != PcuDefinitions.VacuumState.MANUAL) &&
                (getStateID() != PcuDefinitions.VacuumState.PUMPS_OFF) ) {
            PcuErr.VacuumFSM_TPerror.raise();
            registerTransitionTo(PcuDefinitions.VacuumState.ERROR);
        }
    }

    @Override
    public void defineStates() {

        // STARTUP leaves on its first loop, pointing the detailed machine at STARTUP__STARTUP and
        // moving to PUMPS_OFF.
        addState(new StateStartup(this) {

            @Override
            public void loop() {
                detailedFSM.registerTransitionTo(PcuDefinitions.VacuumDetailedState.STARTUP__STARTUP);
                registerTransitionTo(PcuDefinitions.VacuumState.PUMPS_OFF);
            }

        });

        addState(new StatePumpsOFF(this) {

            @Override
            public void loop() {
                if (vacuumCommand == PcuDefinitions.VacuumCommand.PARTLOAD ||
                        vacuumCommand == PcuDefinitions.VacuumCommand.FULLLOAD) {
                    registerTransitionTo(PcuDefinitions.VacuumState.START_PUMPS);
                }
            }

        });

        addState(new StateStartPumps(this) {

            @Override
            public void loop() {
                // A finished start sequence always lands in FULL_LOAD, whatever the command; a
                // PARTLOAD command is then picked up by FULL_LOAD's loop.
                if (detailedFSM.getStateID() == PcuDefinitions.VacuumDetailedState.START_PUMPS__DONE) {
                    registerTransitionTo(PcuDefinitions.VacuumState.FULL_LOAD);
                }
            }

        });

        addState(new StateFullLoad(this) {

            @Override
            public void loop() {
                // Only PARTLOAD leaves FULL_LOAD here; OFF and MANUAL are handled by the global
                // checks in loop.
                if (vacuumCommand == PcuDefinitions.VacuumCommand.PARTLOAD) {
                    registerTransitionTo(PcuDefinitions.VacuumState.PART_LOAD);
                }
            }

        });

        addState(new StatePartLoad(this) {

            @Override
            public void loop() {
                // Returns to FULL_LOAD even while the command is still PARTLOAD, in which case
                // FULL_LOAD's loop registers PART_LOAD again on its next loop.
                if (detailedFSM.getStateID() == PcuDefinitions.VacuumDetailedState.PART_LOAD__DONE) {
                    registerTransitionTo(PcuDefinitions.VacuumState.FULL_LOAD);
                }
            }

        });

        addState(new StateStopPumps(this) {

            @Override
            public void loop() {
                // Both checks run each loop, so with PARTLOAD or FULLLOAD commanded, START_PUMPS
                // wins even when the stop sequence has reached DONE.
                if (detailedFSM.getStateID() == PcuDefinitions.VacuumDetailedState.STOP_PUMPS__DONE) {
                    registerTransitionTo(PcuDefinitions.VacuumState.PUMPS_OFF);
                }
                if (vacuumCommand == PcuDefinitions.VacuumCommand.PARTLOAD ||
                        vacuumCommand == PcuDefinitions.VacuumCommand.FULLLOAD) {
                    // a start command during the stop sequence goes straight back to starting the pumps
                    registerTransitionTo(PcuDefinitions.VacuumState.START_PUMPS);
                }
            }

        });

        addState(new StateError(this) {

            @Override
            public void loop() {
                // Both checks run each loop; when RESET_ERROR and the retry condition below hold
                // together, the later START_PUMPS registration wins over PUMPS_OFF.
                if (vacuumCommand == PcuDefinitions.VacuumCommand.RESET_ERROR) {
                    registerTransitionTo(PcuDefinitions.VacuumState.PUMPS_OFF);
                }
                if ((detailedFSM.timer > 600) && (pcuIO.pcuSiphonTemperature.getValue() < 273.0f)) {
                    // 273K means "down to 0C": after 10 minutes, retry once the siphon is below 0 degC
                    registerTransitionTo(PcuDefinitions.VacuumState.START_PUMPS);
                }
            }

        });
        
    	// MANUAL is left only on an explicit start or OFF command; OFF also matches the global
    	// STOP_PUMPS check, so the same target is registered twice.
    	addState(new StateManualOperation(this) {

			@Override
			public void loop() {
                if (vacuumCommand == PcuDefinitions.VacuumCommand.PARTLOAD ||
                        vacuumCommand == PcuDefinitions.VacuumCommand.FULLLOAD) {
                    registerTransitionTo(PcuDefinitions.VacuumState.START_PUMPS);
                }
                if (vacuumCommand == PcuDefinitions.VacuumCommand.OFF) {
                    registerTransitionTo(PcuDefinitions.VacuumState.STOP_PUMPS);
                }
			}
        	
        });

    }

    public void stateChanged() {

    }

}
