/*
 * Runs the emergency warmup once the CRP is safe, through three detailed substates. CRP_SAFE keeps
 * active warmup on and re-estimates the remaining time from the colder of the siphon and
 * preamplifier readings. STOP_VACUUM switches warmup off and stops the pumps unless vacuum is in
 * manual mode. DONE follows once the vacuum state reports pumps off. The overall remaining time
 * always includes getStopVacuumPumpsDuration, so it counts down through both phases.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;
import ch.bruker.pcu.config.PcuDefinitions.VacuumState;
import ch.bruker.pcu.config.PcuPublicDefinitions;

class StateEmergencyWarmupCRPSafe extends ProdigyFsmState
{
	StateEmergencyWarmupCRPSafe( ProdigyFSM fsm )
	{
		super( PcuPublicDefinitions.ProdigyState.EMERGENCY_WARMUP_CRP_SAFE, fsm );
	}

	@Override
	public void enter( PcuPublicDefinitions.ProdigyState fromPreviousState )
	{
		detailedFSM.registerTransitionTo( ProdigyDetailedState.EMERGENCY_WARMUP_CRP_SAFE__CRP_SAFE );

		// Vacuum is no longer expected from here on, because this state ends by stopping the
		// pumps.
		pcuModules.pcuExpectingVacuum.setValue( false );
	}

	@Override 
	public void defineSubStates()
	{
		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.EMERGENCY_WARMUP_CRP_SAFE__CRP_SAFE )
		{
			@Override public void enter( ProdigyDetailedState fromState )
			{
				pcuIO.pcuV9ActiveWarumup.setValue( true );

				// This starting estimate is 114 minutes plus the full pump-stop time, taken at
				// timer 0. The first loop replaces it with the model.
				pcuModules.pcuRemainingTime.setValue( 114*60f + pcuModules.getStopVacuumPumpsDuration( 0 ) );
				pcuModules.pcuRemainingTimeSubstate.setValue( 114*60f );
			}
			
			@Override public void loop()
			{
				// The model uses the lower reading. At 80, (80-300)/-220 is 1 and its log is 0,
				// giving 1.8907 h, about 6806 s. At 250, the argument is 0.227, giving about 0.928
				// h or 3340 s. Above 300 the argument is negative, and Math.log returns NaN.
				float lowerTemperature = Math.min( pcuIO.pcuSiphonTemperature.getValue(), pcuIO.pcuPreamplifierTemperature.getValue() );

		        // *********************************************************************************************************************************
				// Warmup Duration; exponential model of the lower temperature
				// *********************************************************************************************************************************
				float remainingTime = (float) (1.89066858+Math.log((lowerTemperature-300)/-220)*0.65)*60*60;

				pcuModules.pcuRemainingTime.setValue( remainingTime + pcuModules.getStopVacuumPumpsDuration( 0 ) );
				pcuModules.pcuRemainingTimeSubstate.setValue( remainingTime );

				// The substate advances only when both readings exceed 288 and at least one is
				// still below 400. For example, 290 and 295 passes, but 290 and 280 does not.
				if ( pcuIO.pcuSiphonTemperature.getValue() > 288f && pcuIO.pcuPreamplifierTemperature.getValue() > 288f &&
					( pcuIO.pcuSiphonTemperature .getValue() < 400f || 
				      pcuIO.pcuPreamplifierTemperature.getValue() < 400f ) )
				{
					registerTransitionTo( ProdigyDetailedState.EMERGENCY_WARMUP_CRP_SAFE__STOP_VACUUM );
				}
			}
		} );

		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.EMERGENCY_WARMUP_CRP_SAFE__STOP_VACUUM )
		{
			@Override public void enter( ProdigyDetailedState fromState )
			{
				pcuIO.pcuV9ActiveWarumup.setValue( false );

				if( pcuModules.vacuumCommand.getValue() != VacuumCommand.MANUAL.value ) pcuModules.vacuumCommand.setValue( VacuumCommand.OFF.value );

				pcuIO.pcuSafeDoPreampSupplyOff.setValue( true );
			}
			@Override public void loop()
			{
				// The pump-stop time is now taken from the substate timer, so the figure shrinks
				// while this substate runs.
				pcuModules.pcuRemainingTime.setValue( pcuModules.getStopVacuumPumpsDuration( detailedFSM.timer ) );
				pcuModules.pcuRemainingTimeSubstate.setValue( pcuModules.getStopVacuumPumpsDuration( detailedFSM.timer ) );

				if( pcuModules.vacuumState.getValue() == VacuumState.PUMPS_OFF.value ) registerTransitionTo( ProdigyDetailedState.EMERGENCY_WARMUP_CRP_SAFE__DONE );


			}
		} );

		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.EMERGENCY_WARMUP_CRP_SAFE__DONE )
		{
		} );
	}
}
