package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

public class StateStopPumps extends VacuumFsmState {

	public StateStopPumps(VacuumFSM fsm) {
		super(PcuDefinitions.VacuumState.STOP_PUMPS, fsm);
	}

	/**
	 * Shared by the stop and dry-fill sub-states so a manual pump restart raises its error once;
	 * cleared again on entering RP_OFF_STOP_TP.
	 */
	boolean suppressRepeatedVacuumFSM_HP_UserRestartedPumpError = false;

	@Override
	public void enter(PcuDefinitions.VacuumState fromPreviousState) {
		detailedFSM.registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__DECIDE);
	}

	@Override
	public void defineSubStates() {

		/*
		 *  this is a special state begin. Its only responsibility is to navigate the following sub 
		 *  states depending on the state of pumps, modes etc.
		 */
		
		detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__DECIDE) {

			@Override
			public void enter(PcuDefinitions.VacuumDetailedState fromState) {
				// Turbo outputs are dropped first, so every later sub-state starts from a
				// commanded turbo stop.
				pcuIO.pcuDoTPOn.setValue(false);
				pcuIO.pcuDoTPRemotePrioOn.setValue(false);
				// Restart counter for the roughing pump, counted up in RP_START_WAIT_FOR_RETRY; it
				// must be zeroed here so each stop sequence gets its own three attempts.
				detailedFSM.counter = 0;
				if (pcuModules.pcuCrpProduction.getValue()) {
					// if we were running DryFillCRPAfterWarmup, finish now by venting CRP
					pcuIO.pcuV6Operator.setValue(false);
				}
			}
			
			@Override
			public void loop() {
				// The timer must pass 1 before branching, so the turbo speed input can settle
				// after the turbo output is switched off.
				if (pcuIO.pcuDiTpOnSpeed.getValue() && detailedFSM.timer >= 1) {
					registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__RP_START);
				}
				if (!pcuIO.pcuDiTpOnSpeed.getValue() && detailedFSM.timer >= 1) {
					registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__DONE);
				}
			}

		});


		detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__RP_START) {

			@Override
			public void enter(PcuDefinitions.VacuumDetailedState fromState) {
				pcuIO.pcuDoRoughingPumpOn.setValue(true);
			}

			@Override
			public void loop() {
				// Both checks run each loop, so a reading below 100 and a timer past 60 in the
				// same cycle register two transitions; the later one, to WAIT_FOR_RETRY,
				// wins.
				if (pcuIO.pcuPartialLoadVacuum.getValue() < 100) {
					registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__RP_ON_CHECK_RP_TO_VPL);
				}
				if (detailedFSM.timer > 60) {
					registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__RP_START_WAIT_FOR_RETRY);
				}
			}

		});


		detailedFSM.addState(new VacuumFsmDetailedSubState(
				PcuDefinitions.VacuumDetailedState.STOP_PUMPS__RP_START_WAIT_FOR_RETRY) {

			@Override
			public void enter(PcuDefinitions.VacuumDetailedState fromState) {
				// pump did not respond with pressure < 100, let's restart RP
				pcuIO.pcuDoRoughingPumpOn.setValue(false);
				// Counted on entry, so the third failed start reaches 3 and raises RPStartFailed
				// instead of retrying again.
				detailedFSM.counter++;
			}

			@Override
			public void loop() {
				if (detailedFSM.timer > 5) {
					// try again to start the roughing pump
					registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__RP_START);
				}
				// With the counter at 3, this check comes after the retry transition, so in the
				// same cycle the error transition is registered last.
				if (detailedFSM.counter >= 3) {
					// pump did not respond after 3 attempts
					PcuErr.VacuumFSM_HP_RPStartFailed.raise();
					registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__ERROR);
				}
			}

		});


		detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__RP_ON_CHECK_RP_TO_VPL) {

			@Override
			public void loop() {
				// Needs partial-load vacuum below 10, against 100 to leave RP_START; the
				// two-minute limit gives 120 for the timer.
				if (pcuIO.pcuPartialLoadVacuum.getValue() < 10) {
					registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__RP_OFF_STOP_TP);
				}
				if (detailedFSM.timer > 120) {
					// tried to bring VPL below 10mbar, did not work
					PcuErr.VacuumFSM_HP_BadRPVacuum.raise();
					registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__ERROR);
				}
			}

		});


		detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__RP_OFF_STOP_TP) {

			@Override
			public void enter(PcuDefinitions.VacuumDetailedState fromState) {
				suppressRepeatedVacuumFSM_HP_UserRestartedPumpError = false;
				pcuIO.pcuDoRoughingPumpOn.setValue(false);
				pcuIO.pcuV14PartialLoad.setValue(true);  // open to let residual air get pumped
			}

			@Override
			public void loop() {
				if (!pcuIO.pcuDiTpOnSpeed.getValue()) {  // speed was successfully stopped
					if (pcuModules.pcuDryFillCRPAfterWarmup.getValue()
							&& !pcuModules.pcuCrpProduction.getValue()
							// we are the regular PCU, not CRP PCU, and DryFill feature active
							&& pcuModules.pumpTFLState.getValue() == PcuDefinitions.PumpTFLState.OFF.value) {
						// ...and pump is already OFF (time to dry fill!)
						registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__DRYFILL_CRP);
					} else {
						// ordinary SHUTDOWN procedure completed
						registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__DONE);
					}
				}
				// Both pump outputs were switched off on the way here, so either one being true
				// means an outside restart.
				if (pcuIO.pcuDoTPOn.getValue() || pcuIO.pcuDoRoughingPumpOn.getValue()) {
					// somebody started TP or RP again, bad!
					if (!suppressRepeatedVacuumFSM_HP_UserRestartedPumpError) {
						PcuErr.VacuumFSM_HP_UserRestartedPump.raise();  // raise error only ONCE (that is, while manual restart is active!)
					}
					suppressRepeatedVacuumFSM_HP_UserRestartedPumpError = true;
				}
				// 600 timer units count as 10 minutes here, so the timer counts in seconds.
				if (detailedFSM.timer > 600) {
					// tried to stop turbo within 10 minutes, but failed
					PcuErr.VacuumFSM_HP_TpStopTimeout.raise();
					registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__ERROR);
				}
			}

		});


		detailedFSM.addState(new VacuumFsmDetailedSubState(
				PcuDefinitions.VacuumDetailedState.STOP_PUMPS__DRYFILL_CRP) {
			
			@Override
			public void enter(PcuDefinitions.VacuumDetailedState fromState) {
			}

			@Override
			public void loop() {
				// 1800 is 30 minutes at the same seconds scale; venting via V6 ends the dry fill
				// either way.
				if (pcuIO.pcuPartialLoadVacuum.getValue() > 50.0f || detailedFSM.timer > 1800) {
					// - done once partial load vacuum rises above 50 or after 30 minutes
					// - at this point we emulate the user pressing the [vent] button on CRPscreen
					pcuIO.pcuV6Operator.setValue(false);
					registerTransitionTo(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__DONE);
				}
				if (pcuIO.pcuDoTPOn.getValue() || pcuIO.pcuDoRoughingPumpOn.getValue()) {
					// somebody started TP or RP again, bad!
					if (!suppressRepeatedVacuumFSM_HP_UserRestartedPumpError) {
						PcuErr.VacuumFSM_HP_UserRestartedPump.raise();  // raise error only ONCE (that is, while manual restart is active!)
					}
					suppressRepeatedVacuumFSM_HP_UserRestartedPumpError = true;
				}
			}

		});


		detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__DONE));

		detailedFSM.addState(new VacuumFsmDetailedSubState(PcuDefinitions.VacuumDetailedState.STOP_PUMPS__ERROR));


	}

}
