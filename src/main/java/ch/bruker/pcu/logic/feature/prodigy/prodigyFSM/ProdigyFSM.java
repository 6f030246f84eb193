package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.jac.logic.genericFSM.GenericTimeDiscreteFSM;
import ch.bruker.jac.logic.parameterHistory.Int32History;
import ch.bruker.pcu.config.PcuDefinitions.BfbHmiBeepMode;
import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.PumpTFLCommand;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;
import ch.bruker.pcu.config.PcuDefinitions.VacuumState;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyCommand;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;
import ch.bruker.pcu.logic.feature.prodigy.safety.PcuSafety;
import ch.bruker.pcu.logic.feature.prodigy.turbopumpcomm.TurboPumpComm;

//This state machine implements the normal operation algorithm


public class ProdigyFSM   extends GenericTimeDiscreteFSM<ProdigyState>
		{
	
	public  PcuIO 								pcuIO;
	public  PcuModules						pcuModules;
	public  ProdigyDetailedFSM          		detailedFSM;
	public  ProdigyCommand              		prodigyCommand = ProdigyCommand.NO_COMMAND;
	public  PcuSafety 						pcuSafety;

	private TurboPumpComm						turboPumpComm;
	private Int32History pcuGlobalStateBeforeShutdown;

	
   public void callInitialize(ProdigyDetailedFSM detailedFSM,PcuIO pcuIO,PcuModules pcuModules, Int32History pcuGlobalStateBeforeShutdown, TurboPumpComm turboPumpComm)
   {
	   this.detailedFSM = detailedFSM;
	   this.pcuIO = pcuIO;
	   this.pcuModules = pcuModules;
	   this.pcuGlobalStateBeforeShutdown = pcuGlobalStateBeforeShutdown;
	   pcuSafety = pcuModules.pcuSafety;
	   this.turboPumpComm = turboPumpComm;
       callDefineStates(ProdigyState.STARTUP);
   }

   @Override public void defineStates()
	{
//------
		addState(new StateStartup(this)
			{
				@Override public void loop()
				{	
					if(pcuIO.pcuIoBoardAvailable.getValue())     
					{
						// Everything in this block runs only once the IO board reports available.
						// Until then, STARTUP waits and does nothing.
						turboPumpComm.restart();
						// NaN marks the timing values as unknown. Progress derived from a NaN
						// total is forced to NaN in the main loop.
						pcuModules.pcuElapsedTime.setValueBestEffort(Float.NaN);
						pcuModules.pcuRemainingTime.setValueBestEffort(Float.NaN);
						pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(Float.NaN);
						pcuModules.pcuEstimatedGasVolume.setValueBestEffort(Float.NaN);
						detailedFSM.registerTransitionTo(ProdigyDetailedState.STARTUP__STARTUP);

						//(-a) if the system has just been powered-up while warm, go to Warm.
						if(pcuIO.pcuPreamplifierTemperature.getValue() >273)
						{ registerTransitionTo(ProdigyState.WARM);  }
						//(-b) if the system has dropped power during operation or cooldown,
						//go directly into PrepareCooldown, "recooldown", in order not to waste any time.
				        else if(pcuGlobalStateBeforeShutdown.getValue() == ProdigyState.COLD.value	||     
								pcuGlobalStateBeforeShutdown.getValue() == ProdigyState.COOLDOWN.value )    
					    {
                                PcuErr.ProdigyFSM_Powerup_Recooldown.raise("The Preamplifier Temperature is " 
                                +  String.format("%.2f",pcuIO.pcuPreamplifierTemperature.getValue()) +"K. The last State before the power loss was " 
                                +  ProdigyState.getProdigyState(pcuGlobalStateBeforeShutdown.getValue()).name());
								registerTransitionTo(ProdigyState.PREPARE_COOLDOWN);
					   	}
						//(-c) if the system has dropped power in any other state, do an emergency warmup.
						else {
							PcuErr.ProdigyFSM_Powerup_Warmup.raise("The Preamplifier Temperature is " 
                            +  String.format("%.2f",pcuIO.pcuPreamplifierTemperature.getValue()) +"K. The last State before the power loss was " 
                            +  ProdigyState.getProdigyState(pcuGlobalStateBeforeShutdown.getValue()).name());
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}
						}
				}	// end of void loop
               }); // end of anonym. class
       		addState(new StateWarm(this)
				{
					@Override public void loop()
					{
						if(pcuSafety.checkUnintendedCooldown()) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD); }
					}	// end of void loop
				});
			addState(new StatePrepareCooldown(this)
				{
					@Override public void loop()
					{
						if(detailedFSM.getStateID()== ProdigyDetailedState.PREPARE_COOLDOWN__DONE) {
							registerTransitionTo(ProdigyState.IMPROVE_VACUUM);}
						if(detailedFSM.getStateID()== ProdigyDetailedState.PREPARE_COOLDOWN__ERROR) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}

					}	// end of void loop
				});

			addState(new StateImproveVacuum(this)
			{
				@Override public void loop()
				{
			      if(!pcuSafety.checkSystemOperationCanBeContinued(false,false)) {
				     registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD); }

				  if(detailedFSM.getStateID() == ProdigyDetailedState.IMPROVE_VACUUM__DONE) {
					  registerTransitionTo(ProdigyState.COOLDOWN);
				  }
					if(detailedFSM.getStateID()== ProdigyDetailedState.IMPROVE_VACUUM__ERROR) {
						registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}
				}
			}); // end of anonym. class

				addState(new StateCooldown(this)
					{
						@Override public void loop()
						{
							// The preamplifier temperature is compared with the sample two history
							// entries back. A rise of more than 0.01 K below 270 K, after 2000
							// timer units in the substate, triggers an emergency warmup only when
							// the heater activity check also fails.
							if(pcuIO.pcuPreamplifierTemperature.getValue() < 270                                       &&
								((pcuIO.pcuPreamplifierTemperature.getValue() > (pcuIO.pcuPreamplifierTemperature.getValue(-2) + 0.01))&&
								 (detailedFSM.timer > 2000))&& !pcuSafety.heaterActivityCheckOK()) {
								 registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD); }
							if(!pcuSafety.checkSystemOperationCanBeContinued(false,false)) {
								 registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD); }
							if(detailedFSM.getStateID() == ProdigyDetailedState.COOLDOWN__DONE) {
								registerTransitionTo(ProdigyState.COLD);
							}
							if(detailedFSM.getStateID()== ProdigyDetailedState.COOLDOWN__ERROR) {
								registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}

						}
					}); // end of anonym. class
			addState(new StateCold(this)
			{
				@Override public void loop()
				{
					if(!pcuSafety.heaterActivityCheckOK() )                                     {
						registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD); }
					if(!pcuSafety.checkSystemOperationCanBeContinued(false,false)) {
						registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
					}
					if(detailedFSM.getStateID() == ProdigyDetailedState.COLD__LN2_EMPTY)        {  // LN2 empty: warm up
						registerTransitionTo(ProdigyState.WARMUP_COLD);
					}
					if(detailedFSM.getStateID() == ProdigyDetailedState.COLD__ERROR) {
						registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}

				}
			});

			addState(new StateColdRefill(this)
				{
					@Override public void loop()
					{
						if(!pcuSafety.heaterActivityCheckOK())                                    {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
							// The beep is requested on every cycle in which a condition holds.
							// Several conditions in one cycle write the same value.
							pcuModules.bfbHmiBeepCommand.setValue(BfbHmiBeepMode.BEEP_FAIL.value);
						}
						if(!pcuSafety.checkSystemOperationCanBeContinued(false,false)) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
							pcuModules.bfbHmiBeepCommand.setValue(BfbHmiBeepMode.BEEP_FAIL.value);
						}

						if(detailedFSM.getStateID() == ProdigyDetailedState.COLD_REFILL__DONE)      {
							registerTransitionTo(ProdigyState.COLD_REFILL_SETTLE);
							pcuModules.bfbHmiBeepCommand.setValue(BfbHmiBeepMode.BEEP_SUCCESS.value);
						}
						if(detailedFSM.getStateID()== ProdigyDetailedState.COLD_REFILL__ERROR) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
							pcuModules.bfbHmiBeepCommand.setValue(BfbHmiBeepMode.BEEP_FAIL.value);
						}

					}
				}); // end of anonym. class

			addState(new StateColdRefillSettle(this)
				{
					@Override public void loop()
					{
						if(!pcuSafety.heaterActivityCheckOK())                       {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD); }
						if(!pcuSafety.checkSystemOperationCanBeContinued(false,false)) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD); }
						// Later registrations in the same cycle override earlier ones, so the
						// order of these checks decides which target wins.
						if(detailedFSM.getStateID() == ProdigyDetailedState.COLD_REFILL_SETTLE__DONE) {registerTransitionTo(ProdigyState.COLD); }
						if(detailedFSM.getStateID()== ProdigyDetailedState.COLD_REFILL_SETTLE__ERROR) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}

					}
				});
			addState(new StateWarmupCold(this)
			{
				@Override public void loop()
				{
					if(!pcuSafety.checkSystemOperationCanBeContinued(true,false)) {
						registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}
					if(detailedFSM.getStateID() == ProdigyDetailedState.WARMUP_COLD__DONE) {
						registerTransitionTo(ProdigyState.WARMUP_PRESSURE_SAFE);}
					if(detailedFSM.getStateID()== ProdigyDetailedState.WARMUP_COLD__ERROR) {
						registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}
				}
			});

			addState(new StateWarmupPressureSafe(this)
			{
				@Override public void loop()
				{
					if(!pcuSafety.checkSystemOperationCanBeContinued(true,false)) {
						registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}
					if(detailedFSM.getStateID() == ProdigyDetailedState.WARMUP_PRESSURE_SAFE__DONE) {
						registerTransitionTo(ProdigyState.WARMUP_CRP_SAFE);}
					if(detailedFSM.getStateID()== ProdigyDetailedState.WARMUP_PRESSURE_SAFE__ERROR) {
						registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}
				}
			});

			addState(new StateWarmupCRPSafe(this)
			{
				@Override public void loop()
				{
					if(!pcuSafety.checkSystemOperationCanBeContinued(true,false)) {
						registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}
					if(detailedFSM.getStateID() == ProdigyDetailedState.WARMUP_CRP_SAFE__DONE) {
						registerTransitionTo(ProdigyState.WARM);}
					if(detailedFSM.getStateID()== ProdigyDetailedState.WARMUP_CRP_SAFE__ERROR) {
						registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}
				}
			});

			addState(new StatePrepareRefill(this)
				{
					@Override public void loop()
					{
						if(pcuModules.pcuRefillingWarmCPP.getValue() && pcuSafety.checkUnintendedCooldown()) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
						}
						// The second flag is true only on the first cycle in PREPARE_REFILL, when
						// the previous pcuFsmState differs from PREPARE_REFILL. The safety check
						// can therefore treat the entry cycle differently.
						if(!pcuSafety.checkSystemOperationCanBeContinued(pcuModules.pcuRefillingWarmCPP.getValue(),pcuModules.pcuFsmState.getValue(-1)!=ProdigyState.PREPARE_REFILL.value)) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
						}
						if(detailedFSM.getStateID() == ProdigyDetailedState.PREPARE_REFILL__DONE) {
							if(pcuModules.pcuControlledRefillEnabled.getValue() && pcuModules.pcuColdRefillInstalled.getValue())
								registerTransitionTo(ProdigyState.READY_FOR_CONTROLLED_REFILL);
							else
								registerTransitionTo(ProdigyState.READY_FOR_REFILL);
						}
						if(detailedFSM.getStateID()== ProdigyDetailedState.PREPARE_REFILL__ERROR) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}

					}
				});

			addState(new StateReadyForRefill(this)
				{
					@Override public void loop()
					{
						pcuSafety.checkHighRefillPressure();
						if(pcuModules.pcuRefillingWarmCPP.getValue() && pcuSafety.checkUnintendedCooldown()) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
						}
						if(!pcuSafety.checkSystemOperationCanBeContinued(pcuModules.pcuRefillingWarmCPP.getValue(),false)) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
						}
						if(detailedFSM.getStateID()== ProdigyDetailedState.READY_FOR_REFILL__ERROR) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);}

					}
				});

			addState(new StateReadyForControlledRefill(this)
				{
					@Override public void loop()
					{
						if(pcuModules.pcuRefillingWarmCPP.getValue() && pcuSafety.checkUnintendedCooldown()) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
							pcuModules.bfbHmiBeepCommand.setValue(BfbHmiBeepMode.BEEP_FAIL.value);
						}
						if(!pcuSafety.checkSystemOperationCanBeContinued(pcuModules.pcuRefillingWarmCPP.getValue(),false)) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
							pcuModules.bfbHmiBeepCommand.setValue(BfbHmiBeepMode.BEEP_FAIL.value);
						}

						if(detailedFSM.getStateID()== ProdigyDetailedState.READY_FOR_CONTROLLED_REFILL__ERROR) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
							pcuModules.bfbHmiBeepCommand.setValue(BfbHmiBeepMode.BEEP_FAIL.value);
						}

						if(detailedFSM.getStateID()== ProdigyDetailedState.READY_FOR_CONTROLLED_REFILL__DONE) {
							registerTransitionTo(ProdigyState.WARMUP_COLD);
							pcuModules.bfbHmiBeepCommand.setValue(BfbHmiBeepMode.BEEP_SUCCESS.value);
						}

					}
				});

			// Manual operation has no exit of its own. Leaving it depends on a command handled in
			// the main loop.
			addState(new StateManualOperation(this)
				{
					@Override public void loop()
					{

					}
				});

			addState(new StateWarmPumping(this)
				{
					@Override public void loop()
					{
						if(detailedFSM.getStateID() == ProdigyDetailedState.WARM_PUMPING__DONE) {
							registerTransitionTo(ProdigyState.WARM_PUMPING_DECAY_TEST);}
					}
				});
			addState(new StateWarmPumpingDecayTest(this)
				{
					@Override public void loop()
					{
						if(detailedFSM.getStateID() == ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__DONE) {
							registerTransitionTo(ProdigyState.WARM);}
					}
				});
			addState(new StateTFLPumping(this)
				{
					@Override public void loop()
					{
						if(detailedFSM.getStateID() == ProdigyDetailedState.TFL_PUMPING__DONE) {
							registerTransitionTo(ProdigyState.WARM);}
					}
				});
			addState(new StateEmergencyWarmupCold(this)
				{
					@Override public void loop()
					{
						if(detailedFSM.getStateID() == ProdigyDetailedState.EMERGENCY_WARMUP_COLD__DONE) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_PRESSURE_SAFE);}
					}
				});

			addState(new StateEmergencyWarmupPressureSafe(this)
				{
					@Override public void loop()
					{
						if(detailedFSM.getStateID() == ProdigyDetailedState.EMERGENCY_WARMUP_PRESSURE_SAFE__DONE) {
							registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_CRP_SAFE);}
					}
				});
			addState(new StateEmergencyWarmupCRPSafe(this)
				{
					@Override public void loop()
					{
						if(detailedFSM.getStateID() == ProdigyDetailedState.EMERGENCY_WARMUP_CRP_SAFE__DONE) {
							registerTransitionTo(ProdigyState.ERROR);}
					}
				});
			// ERROR has no automatic exit. WARMUP and COOLDOWN commands in the main loop move the
			// machine out of it.
			addState(new StateError(this));
     } 	// end of void defineStates

 @Override public void loop()
   {
	   // If an error happens in Vacuum then inform Prodigy automatically
	  if(pcuModules.vacuumFSM.getStateID() == VacuumState.ERROR)
	  {
		 if(prodigyCommand != ProdigyCommand.NO_COMMAND)
		  {
		    pcuModules.vacuumCommand.setValue(VacuumCommand.RESET_ERROR.value);
		    prodigyCommand = ProdigyCommand.NO_COMMAND;
		    return;
		  }
		 else {
				// In states outside this list, a vacuum error forces an emergency warmup.
				// Warm-side states and states that are already in emergency or error are excluded,
				// and only the pumping states move to ERROR.
				if(!(getStateID() == ProdigyState.EMERGENCY_WARMUP_COLD ||
					    getStateID() == ProdigyState.EMERGENCY_WARMUP_CRP_SAFE ||
					    getStateID() == ProdigyState.EMERGENCY_WARMUP_PRESSURE_SAFE ||
					    getStateID() == ProdigyState.ERROR ||
						getStateID() == ProdigyState.PREPARE_COOLDOWN ||
						getStateID() == ProdigyState.IMPROVE_VACUUM ||
						getStateID() == ProdigyState.WARM ||
						getStateID() == ProdigyState.WARM_PUMPING ||
						getStateID() == ProdigyState.WARM_PUMPING_DECAY_TEST ||
						getStateID() == ProdigyState.TFL_PUMPING
						)
						) {
					registerTransitionTo(ProdigyState.EMERGENCY_WARMUP_COLD);
				}else if(getStateID() == ProdigyState.WARM_PUMPING ||
						getStateID() == ProdigyState.WARM_PUMPING_DECAY_TEST ||
						getStateID() == ProdigyState.TFL_PUMPING) // In Error case move to error state only if it is in warm pumping, decay test or tfl state
				{
					registerTransitionTo(ProdigyState.ERROR);
				}

		 }

	  } // end of Vacuum Error

      // Because this runs before the generic WARMUP handling and clears the command, a WARMUP in
      // ERROR goes to WARM instead of WARMUP_COLD.
      if(prodigyCommand == ProdigyCommand.WARMUP && getStateID() == ProdigyState.ERROR)
      {
        //If a "Warmup" command was sent when the system was in Error state,
    	//the system will jump back into Warm instead.
        //This allows the error to be acknowledged and cleared (by pressing the "Warmup" button also when
        //Prodigy is in error state) and go straight into WARM.
        registerTransitionTo(ProdigyState.WARM);
        prodigyCommand = ProdigyCommand.NO_COMMAND;
    	}								/////////////////////////////////////////////////////////////////////////////
		// Detect a wrong CRPC cable before a command is executed in Warm or Error
		/////////////////////////////////////////////////////////////////////////////
		if(prodigyCommand != ProdigyCommand.NO_COMMAND &&
		   prodigyCommand != ProdigyCommand.MANUAL_OPERATION &&
		  (getStateID() == ProdigyState.WARM || getStateID() == ProdigyState.ERROR)
		  )
		{

			// Check if Wrong CRPC cable is present
			if(pcuModules.pcuDebugMode.getValue() == false)
			{
				// The accepted resistance window is 950 to 1050. When the check returns true, the
				// cable is treated as wrong and the pending command is dropped. This check is
				// skipped in debug mode.
				if(pcuSafety.checkCablePluggedIn(pcuIO.pcuRidCRPC1, 950.0f, 1050.0f, PcuErr.ResultingAction.CooldownAborted, false))
				{
					// Error message is stored in the above function
					registerTransitionTo(ProdigyState.ERROR);
					prodigyCommand = ProdigyCommand.NO_COMMAND;
				}
			}
		}
      
       // This must run before the COOLDOWN, WARMUP, REFILL and MANUAL_OPERATION handlers, because
       // it can clear prodigyCommand and so stop them from firing.
       if(pcuModules.manualVacuumButton.getValue())
       {
          if(prodigyCommand == ProdigyCommand.COOLDOWN)
          {
        	 //If a "MANUAL_VACUUM" request is active while a "COOLDOWN" command is pending:
        	 //with a wrong cable the COOLDOWN command is dropped,
             //otherwise the "Manual Vacuum" request is cancelled.
        	  if(pcuSafety.checkCablePluggedIn(pcuIO.pcuRidCRPC1, 950.0f, 1050.0f, PcuErr.ResultingAction.CooldownAborted, false))
        	  prodigyCommand = ProdigyCommand.NO_COMMAND;
        	  
        	  // Cancel the Manual Vacuum request
        	  else
        	  pcuModules.manualVacuumButton.setValue(false);
        	  
           }
          else if(prodigyCommand == ProdigyCommand.WARMUP)
          {
        	  //If a "MANUAL_VACUUM" command was sent from while a "WARMUP" command was pending,
        	  //the system will cancel the "Manual Vacuum" command.
        	  pcuModules.manualVacuumButton.setValue(false);
              prodigyCommand = ProdigyCommand.NO_COMMAND;
          } 	
          else if(prodigyCommand != ProdigyCommand.NO_COMMAND)
          {
          	PcuErr.ProdigyFSM_CommandButPumping.raise();
          	prodigyCommand = ProdigyCommand.NO_COMMAND;
          }
       }
       
       // In TFL_PUMPING, every command is refused with an error and cleared before the command
       // handlers below run.
       if(getStateID() == ProdigyState.TFL_PUMPING && prodigyCommand != ProdigyCommand.NO_COMMAND)
       {
       	PcuErr.ProdigyFSM_CommandButPumping.raise();
       	prodigyCommand = ProdigyCommand.NO_COMMAND;
       }

       if(prodigyCommand != ProdigyCommand.NO_COMMAND && prodigyCommand != ProdigyCommand.MANUAL_OPERATION &&
          ( getStateID() ==  ProdigyState.WARM_PUMPING ||
            getStateID() ==  ProdigyState.WARM_PUMPING_DECAY_TEST ||
			getStateID() ==  ProdigyState.TFL_PUMPING ))
       {

								   ///////////////////////////////////////////////////////
								   // Detect a wrong CRPC cable while pumping
								   ///////////////////////////////////////////////////////
			if(pcuModules.pcuDebugMode.getValue() == false)
			{

				if(pcuSafety.checkCablePluggedIn(pcuIO.pcuRidCRPC1, 950.0f, 1050.0f, PcuErr.ResultingAction.CooldownAborted, false))
				{
					//If the Prodigy is currently in
					// - WarmPumping or
					// - WarmPumpingDecayTest or
					// - TFLVacuum
					//and a wrong cable is connected, the pending command is dropped.
					// Error message is stored in the above function

					prodigyCommand = ProdigyCommand.NO_COMMAND;
				}
			}
		}

       if(prodigyCommand == ProdigyCommand.COOLDOWN)
       {
          if(getStateID() == ProdigyState.COLD)
          {
        	 //If a "COOLDOWN" command was sent while already in "Cold",
          	 //the system will stay in "Cold" and a warning will be issued.
        	 PcuErr.ProdigyFSM_CommandCooldownWhileCold.raise();
          }

          else if (getStateID() == ProdigyState.COLD_REFILL)
          {

        	  //If a "COOLDOWN" command was sent while a Cold Refill was in progress,
        	  //the system will go into "Cold Refill Settle".
              registerTransitionTo(ProdigyState.COLD_REFILL_SETTLE);
          }
           else if (getStateID() == ProdigyState.COLD_REFILL_SETTLE)                                          
          {

        	  //If a "COOLDOWN" command was sent while in Cold Refill Settle,
        	  //the system will go back into "Cold".
              registerTransitionTo(ProdigyState.COLD);
          }


		  //If a "COOLDOWN" command was sent while already in "Prepare Cooldown",
		  //"Improve Vacuum", or "Cooldown" state, the system will perform a quick cooldown, i.e.,
		  //only the "Improve Vacuum" phase will be shortened.
          //Otherwise a full cooldown is started.
		  else if(getStateID() == ProdigyState.PREPARE_COOLDOWN ||
					getStateID() == ProdigyState.IMPROVE_VACUUM ||
					getStateID() == ProdigyState.COOLDOWN)
		   {
			// Already in a cooldown phase, only the improve-vacuum duration is shortened. The
			// state is left unchanged.
			activateQuickCooldown();
		   }
		  else
		   {
		         // A full cooldown resets the actual duration to the configured setting, undoing
		         // any earlier quick-cooldown shortening.
		         pcuModules.pcuImproveVacuumDurationActual.setValue(pcuModules.pcuImproveVacuumDurationSetting.getValue());
			     registerTransitionTo(ProdigyState.PREPARE_COOLDOWN);
		   	}
	}
       	// WARMUP from any state leads to WARMUP_COLD, including from states already warming up or
       	// warm.
       	if(prodigyCommand == ProdigyCommand.WARMUP)
		{
			registerTransitionTo(ProdigyState.WARMUP_COLD);

		}



       if(prodigyCommand == ProdigyCommand.REFILL)
		{
		   if(getStateID() == ProdigyState.COLD_REFILL || getStateID() == ProdigyState.READY_FOR_CONTROLLED_REFILL)
		   {
			    // A refill is already in progress: only a warning is raised.
			    PcuErr.ProdigyFSM_CommandRefillWhileColdRefill.raise();

			}
		   // With cold refill installed, a refill from Cold or Cold Refill Settle is done as cold refill,
		   // otherwise the normal refill starts with "Prepare Refill".
		  else if (pcuModules.pcuColdRefillInstalled.getValue() &&
        	  (getStateID() == ProdigyState.COLD || getStateID() == ProdigyState.COLD_REFILL_SETTLE))
          {
		      registerTransitionTo(ProdigyState.COLD_REFILL);
		  }
		  else
		  {
		      registerTransitionTo(ProdigyState.PREPARE_REFILL);
		  }
		 }

		if(prodigyCommand == ProdigyCommand.MANUAL_OPERATION)
		{
			registerTransitionTo(ProdigyState.MANUAL_OPERATION);
		}

		// Clear Commands if not handled.
		// After all this stage there should not be any valid command since naturally
		// all commands are processed above except the button press
		prodigyCommand = ProdigyCommand.NO_COMMAND;

		if(pcuModules.manualVacuumButton.getValue())
		{
			// The manual vacuum button is a persistent flag, not a command. It stays set while in
			// WARM_PUMPING or a warmup state, and it is cleared with an error everywhere else
			// except WARM.
			if(getStateID() == ProdigyState.WARM)
			{
				registerTransitionTo(ProdigyState.WARM_PUMPING);
			}

			else if ((getStateID() == ProdigyState.WARM_PUMPING || getStateID() == ProdigyState.WARMUP_COLD || getStateID() == ProdigyState.WARMUP_PRESSURE_SAFE || getStateID() == ProdigyState.WARMUP_CRP_SAFE))
			{
				// Already pumping or warming up: keep the request
			}
			else
			{
				// Indication that CPP sent it but Prodigy  couldn't
				// understand (raise error)
				PcuErr.ProdigyFSM_ManualVacuumButNotWarming.raise();

				//Manual vacuum button is only allowed in warm state. Remove the request if not in Warm state,
				//in "Warm Pumping" or warming up
				pcuModules.manualVacuumButton.setValue(false);
				
			}
		}
		if(pcuModules.pumpTFLCommand.getValue() == PumpTFLCommand.NEXT.value) {
			if(getStateID() == ProdigyState.WARM) {
				registerTransitionTo(ProdigyState.TFL_PUMPING);
			}
			else if ((getStateID() ==  ProdigyState.TFL_PUMPING))
			{
				// Allow Button Re-Press to just confirm the "Go into TFL" request

			}		
			else {

				PcuErr.ProdigyFSM_ManualVacuumButNotWarm.raise("Manual Vacuum can only be activated in warm state. User Input was ignored.");
				// This cancels the TFL request so that it is not re-evaluated on the next cycle.
				pcuModules.pumpTFLCommand.setToNoOperation(pcuModules.pumpTFLCommand.getValue());
			}
			
		}

		//update the minimum Siphon Temperature. If this parameter is lower than the latest value, update it
		if(pcuModules.pcuMinimumSiphonTemperature.getValue() > pcuIO.pcuSiphonTemperature.getValue())
		{
			pcuModules.pcuMinimumSiphonTemperature.setValueBestEffort(pcuIO.pcuSiphonTemperature.getValue());
		}

		//update the minimum Preamplifier Temperature. If this parameter is lower than the latest value, update it
		if(pcuModules.pcuMinimumPreamplifierTemperature.getValue() > pcuIO.pcuPreamplifierTemperature.getValue())
		{
			pcuModules.pcuMinimumPreamplifierTemperature.setValueBestEffort(pcuIO.pcuPreamplifierTemperature.getValue());
		}

		//update all timing related values.
		pcuModules.pcuElapsedTime.setValueBestEffort(pcuModules.pcuElapsedTime.getValue()+1);
		// The remaining times count down only while the substate time is positive. Once the
		// substate reaches zero, the remaining times hold.
		if(pcuModules.pcuRemainingTimeSubstate.getValue()>0)
		{
			pcuModules.pcuRemainingTime.setValueBestEffort(pcuModules.pcuRemainingTime.getValue()-1);
			pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(pcuModules.pcuRemainingTimeSubstate.getValue()-1);
		}
		pcuModules.pcuTotalTime.setValueBestEffort(pcuModules.pcuElapsedTime.getValue() + pcuModules.pcuRemainingTime.getValue());



		  /*****************************************************************************************
		   *Progress shall be shown on CPP.
           X% means that Prodigy has already been busy for X% of its activity time.
		   ****************************************************************************************/
		  //1.Calculate the progress
          float calculatedProgress = pcuModules.pcuElapsedTime.getValue() /pcuModules.pcuTotalTime.getValue() * 100;
		  //2.only adjust it if it's larger than the current one or pcuProgress is not a number (NAN) or elapsed time is at most 2s.
          if(pcuModules.pcuProgress.getValue() < calculatedProgress || pcuModules.pcuProgress.getValue().isNaN() || pcuModules.pcuElapsedTime.getValue()<=2)
          {
            pcuModules.pcuProgress.setValueBestEffort(calculatedProgress);
          }
		// In the automatic cold refill, the progress is the filled share of the dewar capacity.
         if(getStateID() == ProdigyState.COLD_REFILL ||
                   getStateID() == ProdigyState.READY_FOR_CONTROLLED_REFILL)
          {pcuModules.pcuProgress.setValueBestEffort(100 * (pcuModules.pcuDewarCapacity.getValue() - pcuModules.pcuEstimatedGasVolume.getValue()) / pcuModules.pcuDewarCapacity.getValue());}

		// If total time is NaN, the progress needs to display NaN.
		if(pcuModules.pcuTotalTime.getValue().isNaN())
       {
       pcuModules.pcuProgress.setValueBestEffort(Float.NaN);
       }

       // This runs after the timing update, so any re-planned remaining time is seen by the next
       // cycle's countdown.
       handleImproveVacuumDurationChanges();

	}	// end of void loop()

public void stateChanged()
{

}  // end of void stateChanged

   /**
    * The duration is in hours, so the 0.5 floor is half an hour. If the duration is already at or
    * below that, only a failure message is raised.
    */
   private void activateQuickCooldown()
		{
		   // shortcut the vacuum phase to half an hour
		   // if it's already half an hour or less, don't do anything.
		   final float minimumDuration=0.5f;
		   if(pcuModules.pcuImproveVacuumDurationActual.getValue() > minimumDuration)
		      {
			     pcuModules.pcuImproveVacuumDurationActual.setValue(minimumDuration);
			     PcuErr.ProdigyFSM_ShortcutVacuum.raise();
		      }
		    else
		      {
				 PcuErr.ProdigyFSM_ShortcutVacuumFailed.raise();
		   	  }

		}

   private void handleImproveVacuumDurationChanges()
   {
	   // With CRP production, the lower bound is 0 h. Otherwise it is 0.5 h. Both the setting and
	   // the actual value are clamped up to this bound on every cycle.
	   final float minimumDuration=pcuModules.pcuCrpProduction.getValue()?0.0f:0.5f;
	   // enforce a minimum duration
	   if(pcuModules.pcuImproveVacuumDurationSetting.getValue() < minimumDuration)
       {
	   pcuModules.pcuImproveVacuumDurationSetting.setValue(minimumDuration);
       }
	   if(pcuModules.pcuImproveVacuumDurationActual.getValue() < minimumDuration)
       {
	   pcuModules.pcuImproveVacuumDurationActual.setValue(minimumDuration);
       }
	   // mirror the setting to the actual value whenever the setting changes
	   if(pcuModules.pcuImproveVacuumDurationSetting.getValue(-1).floatValue() != pcuModules.pcuImproveVacuumDurationSetting.getValue(0).floatValue())
	   {
		   // setting changed. Write the value to actual
		   pcuModules.pcuImproveVacuumDurationActual.setValue(pcuModules.pcuImproveVacuumDurationSetting.getValue());
	   }
	   // This compares the previous and current history entries. It fires on the cycle after any
	   // write to the actual duration, including writes from activateQuickCooldown and from the
	   // COOLDOWN command path.
	   if(pcuModules.pcuImproveVacuumDurationActual.getValue(-1).floatValue() != pcuModules.pcuImproveVacuumDurationActual.getValue(0).floatValue())
	   {

		   System.out.println("ImproveVacuumDuration Changed from " + pcuModules.pcuImproveVacuumDurationActual.getValue(-1) + " to " + pcuModules.pcuImproveVacuumDurationActual.getValue(0));
		   // Time is only re-planned in PREPARE_COOLDOWN or in the manual-duration substep of
		   // IMPROVE_VACUUM. In any other state the change is logged, and the timing values are
		   // left alone.
		   if(getStateID() == ProdigyState.PREPARE_COOLDOWN)
		   {
			   // we need to check whether this is not also a re-cooldown.
			   if(pcuIO.pcuPreamplifierTemperature.getValue() > 273)
			   {
				   {
					   // Both durations are in hours and clamped at zero before subtracting. The
					   // delta is scaled by 3600 into seconds, so raising the setting from 1.0 to
					   // 1.5 adds 1800 s to the remaining time.
					   float deltaDuration=Math.max(0.0f, pcuModules.pcuImproveVacuumDurationActual.getValue(0)) - Math.max(0.0f,pcuModules.pcuImproveVacuumDurationActual.getValue(-1));
					   System.out.println("adjusting while in PrepareCooldown");
					   pcuModules.pcuRemainingTime.setValue(pcuModules.pcuRemainingTime.getValue() + deltaDuration*3600.0f);
					   pcuModules.pcuTotalTime.setValueBestEffort(pcuModules.pcuElapsedTime.getValue() + pcuModules.pcuRemainingTime.getValue());
					   float calculatedProgress = pcuModules.pcuElapsedTime.getValue() /pcuModules.pcuTotalTime.getValue() * 100;
					   // there is no minimum 2s rule in this context, so just set the progress.
					   pcuModules.pcuProgress.setValueBestEffort(calculatedProgress);
				   }
			   }
			   else
			   {
				   // make sure the remaining time is not changed, just because it's a re-cooldown.
				   System.out.println("recooldown: no change of remainingTime.");
			   }

		   }
		   else if(detailedFSM.getStateID() ==  ProdigyDetailedState.IMPROVE_VACUUM__MANUAL_DURATION)
		   {
			   System.out.println("adjusting while in ImproveVacuum");

			   // variables are in hours. Model saves them in seconds!
			   float remainingTimeSubstateBefore = Math.max(0.5f, pcuModules.pcuRemainingTimeSubstate.getValue()/3600.0f);
			   // The new substate time is the new duration minus the time already spent, taking
			   // detailedFSM.timer as seconds, with a floor of 0.5 h. For example, 2.0 h with 3600
			   // s spent gives 1.0 h, and 0.5 h with 3600 s spent is floored to 0.5 h.
			   float remainingTimeSubstateAfter = Math.max(0.5f, pcuModules.pcuImproveVacuumDurationActual.getValue(0) - detailedFSM.timer/3600.0f);
			   // The delta is the change in the substate time, not in the configured duration.
			   // Total remaining time therefore moves by exactly the amount the current phase
			   // moved.
			   float deltaDuration = remainingTimeSubstateAfter - remainingTimeSubstateBefore;
			   System.out.println("remainingTimeSubstate before: " + remainingTimeSubstateBefore);
			   System.out.println("remainingTimeSubstate after: " + remainingTimeSubstateAfter);
			   System.out.println("deltaDuration: " + deltaDuration);
			   pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(remainingTimeSubstateAfter*3600.0f);
			   pcuModules.pcuRemainingTime.setValue(pcuModules.pcuRemainingTime.getValue() + deltaDuration*3600.0f);
			   pcuModules.pcuTotalTime.setValueBestEffort(pcuModules.pcuElapsedTime.getValue() + pcuModules.pcuRemainingTime.getValue());
			   float calculatedProgress = pcuModules.pcuElapsedTime.getValue() /pcuModules.pcuTotalTime.getValue() * 100;
			   // there is no minimum 2s rule in this context, so just set the progress.
			   pcuModules.pcuProgress.setValueBestEffort(calculatedProgress);

		   }
		   else
		   {
			   System.out.println("Adjusting while in some other state");
		   }
	   } // end of in case of difference of parameter

   }

	}
