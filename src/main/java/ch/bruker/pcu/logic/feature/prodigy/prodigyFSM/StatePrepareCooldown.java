/*
 * Prepares the dewar and vacuum for cooldown as a chain of detailed substates. The chain runs a
 * system check, switches on the vacuum and gas supply, runs repeated pressure probes that estimate
 * the gas volume and detect dead up-valves, optionally tests the cold-refill valves, then waits
 * for the vacuum and turbopump to settle. enter clears the detection flags and starts the chain at
 * the system check; defineSubStates registers one anonymous substate per step, and each loop moves
 * on only by registering the next substate. The probe substates share the pressure samples,
 * background slope and flags held in the outer fields, plus detailedFSM.counter as the probe-cycle
 * count. Most substates drop to PREPARE_COOLDOWN__ERROR when the safety check or the vacuum FSM
 * reports a problem.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import static ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState.*;

import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuDefinitions.VacuumState;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr.ResultingAction;
import ch.bruker.util.BUtil;

public class StatePrepareCooldown extends ProdigyFsmState {

	/**
	 * Dewar pressure sampled at tick 10 of PREPARE_ESTIMATE_GN2, right after the controller is
	 * closed; baseline for the background rise.
	 */
	private float probedPressure1;
	/**
	 * Pressures at the start and at the end of one up-valve probe in ESTIMATE_GN2; their
	 * difference over the elapsed ticks gives the probe slope.
	 */
	private float probedPressure2;
	private float probedPressure3;
	/**
	 * Background pressure rise per tick with the controller closed; it is subtracted from each
	 * probe slope so only the up-valve's contribution reaches the gas estimate.
	 */
	private float p_Dewar_dot_1;
	/**
	 * Set when the background probe sees no 1.5 rise within 180 ticks; only enter clears it, so it
	 * holds for every later probe cycle.
	 */
	private boolean detectedMissingEvaporation;
	/**
	 * Set when a probe times out while that up-valve's PWM reads 200; once VPUP1 is set, later
	 * probes drive the second valve.
	 */
	private boolean detectedMissingVPUP1;
	private boolean detectedMissingVPUP2;
	
	StatePrepareCooldown(ProdigyFSM fsm) {
		super(PcuPublicDefinitions.ProdigyState.PREPARE_COOLDOWN, fsm);
	}

	
	/**
	 * The flags are cleared here because the probe cycles only ever set them. Heaters go off when
	 * the preamplifier reads above 273 and on otherwise; PREPARE_COOLDOWN__PREPARE_COOLDOWN
	 * switches both on again regardless.
	 */
	@Override
	public void enter(PcuPublicDefinitions.ProdigyState fromPreviousState) {

		this.detectedMissingEvaporation = false;
		this.detectedMissingVPUP1 = false;
		this.detectedMissingVPUP2 = false;
		this.detailedFSM.registerTransitionTo(PREPARE_COOLDOWN__SYSTEM_CHECK);
		
		if (this.pcuIO.pcuPreamplifierTemperature.getValue() > 273f) {
			this.pcuModules.bottomHeaterEnabled.setValue(false);
			this.pcuModules.exhaustHeaterEnabled.setValue(false);			
		} else {
			this.pcuModules.bottomHeaterEnabled.setValue(true);
			this.pcuModules.exhaustHeaterEnabled.setValue(true);			
		}
	}


	@Override
	public void defineSubStates() {

		
		this.detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.PREPARE_COOLDOWN__SYSTEM_CHECK) {
			
			@Override  public void loop()
			{
				pcuModules.pcuElapsedTime.setValue(0f);
				// Total estimate is 480 + improve time + a siphon term scaling linearly from 0 at
				// 90 to 3900 at 300 + 600. Example: duration 2, preamp 295, siphon 195 gives 7260
				// + 1950, so 480+7260+1950+600 = 10290.
				float improveVacuumTime = pcuModules.pcuImproveVacuumDurationActual.getValue() * 60 * 60 + 60;
				if (pcuIO.pcuPreamplifierTemperature.getValue() <= 273f) improveVacuumTime = 0;
				pcuModules.pcuRemainingTime.setValue(480 + improveVacuumTime + 3900 * (pcuIO.pcuSiphonTemperature.getValue() - 90) / (300 - 90) + 10 * 60);
				pcuModules.pcuRemainingTimeSubstate.setValue(480f);

				// Evaluated on the first loop, and the substate leaves at once either way.
				if (!pcuModules.pcuSafety.checkSystemReadyForCooldown())
					detailedFSM.registerTransitionTo(PREPARE_COOLDOWN__ERROR);
				else
					detailedFSM.registerTransitionTo(PREPARE_COOLDOWN__PREPARE_COOLDOWN);
			}
		
		});

		this.detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.PREPARE_COOLDOWN__PREPARE_COOLDOWN) {
			 
			@Override public void enter(PcuDefinitions.ProdigyDetailedState fromState)
			{
				// A manual vacuum command is kept and only raises an error; the chain still
				// continues.
				if(pcuModules.vacuumCommand.getValue() != PcuDefinitions.VacuumCommand.MANUAL.value)
					pcuModules.vacuumCommand.setValue(PcuDefinitions.VacuumCommand.FULLLOAD.value);
				else {
					PcuErr.ProdigyFSM_PrepCD_ManualVacuum.raise();
				}
				
				pcuModules.pcuMinimumSiphonTemperature.setValue(250f);
				pcuModules.pcuMinimumPreamplifierTemperature.setValue(250f);
				
                pcuIO.pcuV9ActiveWarumup.setValue(false);

                pcuIO.pcuDoSampleSupplyOn.setValue(true);
								
                // Reset so the first PREPARE_ESTIMATE_GN2 entry makes it 1; the running average in
                // ESTIMATE_GN2 divides by it.
                detailedFSM.counter = 0;
                
                pcuModules.emVtGasValveManager.emVtGasOn();

                pcuModules.bottomHeaterEnabled.setValue(true);
				pcuModules.exhaustHeaterEnabled.setValue(true);			

			}
			
			@Override public void loop()
			{
				if (!pcuModules.pcuSafety.checkSystemOperationCanBeContinued(false, false))
					registerTransitionTo(PREPARE_COOLDOWN__ERROR);

				// Branches at tick 2: a preamplifier below 273 skips the probes and cold-refill
				// test and goes straight to the vacuum wait, while 273 and above runs the gas
				// estimate.
				if (detailedFSM.timer == 2) {	
					if (pcuIO.pcuPreamplifierTemperature.getValue() < 273f) {
						registerTransitionTo(PREPARE_COOLDOWN__WAIT_FOR_VACUUM);
					} else {
						registerTransitionTo(PREPARE_COOLDOWN__PREPARE_ESTIMATE_GN2);
					}									
				}
			}
			
		});

		this.detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.PREPARE_COOLDOWN__PREPARE_ESTIMATE_GN2) {
				
			@Override public void enter(PcuDefinitions.ProdigyDetailedState fromState)
			{
			
				pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_ZERO.value);
				// Each entry starts a new probe cycle, so after n entries counter is n.
				detailedFSM.counter++;
					
			}
						

			@Override  public void loop()
			{

				if (pcuModules.vacuumFSM.getStateID() == VacuumState.ERROR)
					registerTransitionTo(PREPARE_COOLDOWN__ERROR);
				if (!pcuModules.pcuSafety.checkSystemOperationCanBeContinued(false, false))
					registerTransitionTo(PREPARE_COOLDOWN__ERROR);
				
				// Example: baseline 100 at tick 10 and 103 at tick 20 give p_Dewar_dot_1 = 3/10 =
				// 0.3 per tick. Once detectedMissingEvaporation is set, the tick-15 check passes
				// without any rise.
				if (detailedFSM.timer == 10) { 
					pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_CLOSED.value);
					probedPressure1 = pcuIO.pcuDewarPressure.getValue();
				} 

				if (detailedFSM.timer >= 15 && (
						pcuIO.pcuDewarPressure.getValue() > (1.5 + probedPressure1) ||
				 		detectedMissingEvaporation == true )) {

					p_Dewar_dot_1 = (pcuIO.pcuDewarPressure.getValue() - probedPressure1) / (detailedFSM.timer - 10);
					registerTransitionTo(PREPARE_COOLDOWN__ESTIMATE_GN2);
				}
				
				// If the pressure has not risen by 1.5 within 180 ticks, the dewar is treated as
				// not evaporating. The slope is still recorded, and later passes through this
				// state take the branch above at tick 15 because detectedMissingEvaporation
				// stays true.
				if (detailedFSM.timer > 60*3) {
					detectedMissingEvaporation = true;					
					p_Dewar_dot_1 = (pcuIO.pcuDewarPressure.getValue() - probedPressure1) / (detailedFSM.timer - 10);
					registerTransitionTo(PREPARE_COOLDOWN__ESTIMATE_GN2);	
				}

			}

		});

		this.detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.PREPARE_COOLDOWN__ESTIMATE_GN2) {
				
			@Override public void enter(PcuDefinitions.ProdigyDetailedState fromState)
			{
				probedPressure2 = pcuIO.pcuDewarPressure.getValue();
				pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_PROBE.value);
				pcuModules.pressureControllerOutput.setValue(1f);				
				// Opens one up-valve at PWM 200 in probe mode: the first while counter is below 6
				// and VPUP1 is unflagged, otherwise the second.
				if (detailedFSM.counter < 6 && !detectedMissingVPUP1) {
					pcuIO.pcuPwmValveUp.setValue(200f);
				} else
				{
					pcuIO.pcuPwmValveUp2.setValue(200f);
				}							
			}
						

			@Override  public void loop()
			{
				if (pcuModules.vacuumFSM.getStateID() == VacuumState.ERROR)
					registerTransitionTo(PREPARE_COOLDOWN__ERROR);
				if (!pcuModules.pcuSafety.checkSystemOperationCanBeContinued(false, false))
					registerTransitionTo(PREPARE_COOLDOWN__ERROR);

				// A rise of more than 5 above the entry pressure completes the probe. The
				// background slope is removed, and the result is floored at 0.363, so 36.3/slope
				// adds at most 100 per cycle.
				if (detailedFSM.timer > 0 && pcuIO.pcuDewarPressure.getValue() > (probedPressure2 + 5)) {
					pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_CLOSED.value);

					probedPressure3 = pcuIO.pcuDewarPressure.getValue();
					float p_Dewar_dot_2 = (probedPressure3 - probedPressure2) / detailedFSM.timer;
					p_Dewar_dot_2 -= p_Dewar_dot_1;

					if (p_Dewar_dot_2 < 0.363) p_Dewar_dot_2 = 0.363f;
					
					// An estimate outside the open range -100..300 is reset to 20 before
					// averaging, so it never enters the mean.
					if ( !(pcuModules.pcuEstimatedGasVolume.getValue() < 300f && pcuModules.pcuEstimatedGasVolume.getValue() > -100f) ) {
						BUtil.println("Initializing pcuEstimatedGasVolume with default value");
						pcuModules.pcuEstimatedGasVolume.setValue(20f);
					}
					
					// running average of the gas volume estimate over all probe cycles
					pcuModules.pcuEstimatedGasVolume.setValueBestEffort((((detailedFSM.counter-1) * pcuModules.pcuEstimatedGasVolume.getValue() + 36.3f / p_Dewar_dot_2) / detailedFSM.counter));
					
					// Example of the average above: counter 2, previous 20 and floored slope 0.363
					// give (1*20 + 100)/2 = 60; the result is then capped at pcuDewarCapacity.
					if (pcuModules.pcuEstimatedGasVolume.getValue() > pcuModules.pcuDewarCapacity.getValue())
						pcuModules.pcuEstimatedGasVolume.setValue((float) pcuModules.pcuDewarCapacity.getValue());

					// Six completed probes end the estimate; fewer start another cycle through
					// PREPARE_ESTIMATE_GN2, which increments counter.
					if (detailedFSM.counter >= 6)
						registerTransitionTo(PREPARE_COOLDOWN__EVALUATE_ESTIMATE_GN2);
					else
						registerTransitionTo(PREPARE_COOLDOWN__PREPARE_ESTIMATE_GN2);					
				}

				// Times out after 45 ticks, or after 10 when the second valve is driven but PUP2
				// is set as not installed. Each up-valve whose PWM reads 200 is flagged, and
				// cycles retry while counter is below 5 and at least one valve is unflagged.
				if (detailedFSM.timer > 45 || (detailedFSM.timer > 10 && pcuIO.pcuPwmValveUp2.getValue() == 200f && pcuModules.pcuV5PUP2Installed.getValue() == PcuDefinitions.PcuV5PUP2Setting.NOT_INSTALLED.value)) {
				
					if (pcuModules.pcuDebugMode.getValue()) pcuModules.pcuEstimatedGasVolume.setValue(20f);
					if (pcuIO.pcuPwmValveUp.getValue() == 200f) detectedMissingVPUP1 = true;
					if (pcuIO.pcuPwmValveUp2.getValue() == 200f) detectedMissingVPUP2 = true;

					if (detailedFSM.counter < 5 && (detectedMissingVPUP1 == false || detectedMissingVPUP2 == false))
						registerTransitionTo(PREPARE_COOLDOWN__PREPARE_ESTIMATE_GN2);
					else
						registerTransitionTo(PREPARE_COOLDOWN__EVALUATE_ESTIMATE_GN2);					
				}
				
			}

		});

		this.detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.PREPARE_COOLDOWN__EVALUATE_ESTIMATE_GN2) {
				
			@Override public void enter(PcuDefinitions.ProdigyDetailedState fromState)
			{
				pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_IDLE.value);				
			}
						

			@Override  public void loop()
			{
				// Success needs evaporation seen and at least one working up-valve. A single
				// flagged valve then only raises a warning, for VPUP2 only when PUP2 is set as
				// installed.
				if (!detectedMissingEvaporation && (!detectedMissingVPUP1 || !detectedMissingVPUP2)) {
					if (pcuModules.pcuColdRefillInstalled.getValue()) 
						registerTransitionTo(PREPARE_COOLDOWN__COLD_REFILL_VALVE_CHECK);
					else
						registerTransitionTo(PREPARE_COOLDOWN__WAIT_FOR_VACUUM);

					if (detectedMissingVPUP1) PcuErr.ProdigyFSM_PrepCD_VPup1Defective.raise();
					if (detectedMissingVPUP2 && pcuModules.pcuV5PUP2Installed.getValue() == PcuDefinitions.PcuV5PUP2Setting.INSTALLED.value) PcuErr.ProdigyFSM_PrepCD_VPup2Defective.raise();
				} else {
					ResultingAction resultingAction;

					// Debug mode routes exactly like the success branch but still reports the
					// error with DebugModeContinues; otherwise the cooldown aborts into ERROR.
					if (pcuModules.pcuDebugMode.getValue()) {
						resultingAction = ResultingAction.DebugModeContinues;
						if (pcuModules.pcuColdRefillInstalled.getValue()) 
							registerTransitionTo(PREPARE_COOLDOWN__COLD_REFILL_VALVE_CHECK);
						else
							registerTransitionTo(PREPARE_COOLDOWN__WAIT_FOR_VACUUM);
					} else {
						resultingAction = ResultingAction.CooldownAborted;
						registerTransitionTo(PREPARE_COOLDOWN__ERROR);								
					}
					
					// Exactly one error is raised, since this branch requires missing evaporation
					// or both valves flagged: both facts give DewarUnconnected, evaporation alone
					// DewarEmpty, both valves alone AllPupDefective.
					if (detectedMissingEvaporation &&
						detectedMissingVPUP1 && detectedMissingVPUP2) {
						PcuErr.ProdigyFSM_PrepCD_DewarUnconnected.raise(resultingAction);
					} else if (detectedMissingEvaporation) {
						PcuErr.ProdigyFSM_PrepCD_DewarEmpty.raise(resultingAction);
					} else if (	detectedMissingVPUP1 && detectedMissingVPUP2) {
						PcuErr.ProdigyFSM_PrepCD_AllPupDefective.raise(resultingAction);
					}				
				}
			}		
		});

		this.detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.PREPARE_COOLDOWN__COLD_REFILL_VALVE_CHECK) {
				
			// These fields belong to the substate object, built once in defineSubStates; enter
			// resets only counter, so the flags keep their values across re-entries.
			private float crProbedPressure;
			private boolean detectedMissingV12 = false;
			private boolean detectedMissingV13 = false;
			
			@Override public void enter(PcuDefinitions.ProdigyDetailedState fromState)
			{
				detailedFSM.counter = 0;
			}
						

			@Override  public void loop()
			{

				if (pcuModules.vacuumFSM.getStateID() == VacuumState.ERROR)
					registerTransitionTo(PREPARE_COOLDOWN__ERROR);
				if (!pcuModules.pcuSafety.checkSystemOperationCanBeContinued(false, false))
					registerTransitionTo(PREPARE_COOLDOWN__ERROR);

				final float pDewar = pcuIO.pcuDewarPressure.getValue();
				
				// Tick timeline: 0 idle; 5 baseline, up-valve and V12 open; 6–12 watch; 13 close;
				// 18–25 the same for V13; 26 close; 27 verdict. Other ticks do nothing.
				switch (detailedFSM.timer) {

					case 0:
						pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_IDLE.value);
						break;
					case 5:
						crProbedPressure = pDewar;
						pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_PROBE.value);
						pcuModules.pressureControllerOutput.setValue(1f);
						// The second up-valve is used when the first was flagged during the
						// probes.
						if (detectedMissingVPUP1) {
							pcuIO.pcuPwmValveUp2.setValue(200f);
						} else {
							pcuIO.pcuPwmValveUp.setValue(200f);
						}
						pcuIO.pcuSafeV12ColdRefillGasOut1.setValue(true);		
						break;
					case 6: case 7: case 8: case 9: case 10: case 11: case 12:
						// a pressure rise while V12 is open flags the valve and ends the probe early
						if (pDewar < crProbedPressure + 1f) break;
						// Flagging falls through into case 13, so V12 closes on the tick the rise
						// is seen. Example: baseline 50 at tick 5 and 51.2 at tick 7 flag V12 and
						// close it at tick 7.
						detectedMissingV12 = true;
					case 13:
						pcuIO.pcuSafeV12ColdRefillGasOut1.setValue(false);
						pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_IDLE.value);
						break;
					case 18:
						crProbedPressure = pDewar;
						pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_PROBE.value);
						pcuModules.pressureControllerOutput.setValue(1f);
						if (detectedMissingVPUP1) {
							pcuIO.pcuPwmValveUp2.setValue(200f);
						} else {
							pcuIO.pcuPwmValveUp.setValue(200f);
						}
						pcuIO.pcuSafeV13ColdRefillGasOut2.setValue(true);		
						break;
					case 19: case 20: case 21: case 22: case 23: case 24: case 25:
						// a pressure rise while V13 is open flags the valve and ends the probe early
						if (pDewar < crProbedPressure + 1f) break;
						// Falls through into case 26, closing V13 on the same tick.
						detectedMissingV13 = true;
					case 26:
						pcuIO.pcuSafeV13ColdRefillGasOut2.setValue(false);
						pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_IDLE.value);
						break;

					case 27:
						// Both valves may be flagged, raising two errors; only when neither is
						// flagged does the chain go on to the vacuum wait.
						if (detectedMissingV12) {
							PcuErr.ProdigyFSM_PrepCD_V12_Defective.raise();	
							registerTransitionTo(PREPARE_COOLDOWN__ERROR);
						}
						if (detectedMissingV13) {
							PcuErr.ProdigyFSM_PrepCD_V13_Defective.raise();
							registerTransitionTo(PREPARE_COOLDOWN__ERROR);
						}
						if (!detectedMissingV12 && !detectedMissingV13)
							registerTransitionTo(PREPARE_COOLDOWN__WAIT_FOR_VACUUM);
						break;

					default:
						break;
				}
			}		
		});
		
		this.detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.PREPARE_COOLDOWN__WAIT_FOR_VACUUM) {
			
			@Override  public void loop()
			{
				
				if (pcuModules.vacuumFSM.getStateID() == VacuumState.ERROR)
					registerTransitionTo(PREPARE_COOLDOWN__ERROR);
				if (!pcuModules.pcuSafety.checkSystemOperationCanBeContinued(false, false))
					registerTransitionTo(PREPARE_COOLDOWN__ERROR);
				
				// From tick 10, DONE needs all of: filtered turbopump drive power below 24, TP on,
				// CRP vacuum above 400, V6 operator and no TP standby (both read with -5), and
				// speed above 1490.
				if (detailedFSM.timer >= 10 &&
						pcuIO.getTurbopumpDrvPowerFilter53() < 24 &&
						pcuIO.pcuDoTPOn.getValue() &&
						pcuIO.pcuCrpVacuum.getValue() > 400  &&
						pcuIO.pcuV6Operator.getValue( -5) &&
						!pcuIO.pcuDoTPStandbyAndResetErrorOn.getValue(-5) &&
						pcuIO.turbopumpActualSpeed.getValue() > 1490 ) {
					registerTransitionTo(PREPARE_COOLDOWN__DONE);
				}

				// After 2400 ticks outside debug mode, a vacuum of 400 or less gives
				// VacuumNotReached. Otherwise, TP on, V6, no standby and speed all holding give
				// TPPowerHigh, and anything else gives InvalidVacuumState. This repeats every tick
				// until the state leaves.
				if (detailedFSM.timer > 40*60 && !pcuModules.pcuDebugMode.getValue()) {
					if (pcuIO.pcuCrpVacuum.getValue() <= 400) {
						PcuErr.ProdigyFSM_PrepCD_VacuumNotReached.raise();
					} else if (pcuIO.pcuDoTPOn.getValue() &&
							pcuIO.pcuV6Operator.getValue() &&
							!pcuIO.pcuDoTPStandbyAndResetErrorOn.getValue( -5) &&
							pcuIO.turbopumpActualSpeed.getValue() > 1490 ) {
						PcuErr.ProdigyFSM_PrepCD_TPPowerHigh.raise();
					} else
					{
						PcuErr.ProdigyFSM_PrepCD_InvalidVacuumState.raise();
					}
					registerTransitionTo(PREPARE_COOLDOWN__ERROR);
				}
				
				// Debug mode reports once, exactly at tick 2400. Only the TP-power case jumps to
				// DONE; the others keep waiting, so the DONE check above can still succeed later.
				if (detailedFSM.timer == 40*60 && pcuModules.pcuDebugMode.getValue()) {
					if (pcuIO.pcuCrpVacuum.getValue() <= 400) {
						PcuErr.ProdigyFSM_PrepCD_VacuumNotReached.raise(ResultingAction.DebugModeContinues,
								"Continue waiting for Vacuum.");
					} else if (pcuIO.pcuDoTPOn.getValue() &&
							pcuIO.pcuV6Operator.getValue( -5) &&
							!pcuIO.pcuDoTPStandbyAndResetErrorOn.getValue( -5) &&
							pcuIO.turbopumpActualSpeed.getValue() > 1490 ) {
						PcuErr.ProdigyFSM_PrepCD_TPPowerHigh.raise(ResultingAction.DebugModeContinues,
								"DebugMode Proceeds to Cooldown.");
						registerTransitionTo(PREPARE_COOLDOWN__DONE);							
					} else
					{
						PcuErr.ProdigyFSM_PrepCD_InvalidVacuumState.raise(ResultingAction.DebugModeContinues,
								"Reactivate TP and V6 Operator Valve and deactivate TP Standby Operation to continue Cooldown.");
					}
				}

			}

		});

		// DONE and ERROR have no behaviour, and no substate here leaves them.
		this.detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.PREPARE_COOLDOWN__DONE) {
		});
		
		
		this.detailedFSM.addState(new ProdigyFsmDetailedSubState(PcuDefinitions.ProdigyDetailedState.PREPARE_COOLDOWN__ERROR) {
		});
		
	}


}
