/*
 * Waits in COLD until both the siphon and preamplifier readings lie strictly between 90 and 400,
 * then moves to the empty DONE substate. Apart from the remaining-time figures set on entry, it
 * drives no outputs.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuPublicDefinitions;

class StateEmergencyWarmupPressureSafe extends ProdigyFsmState
{
	StateEmergencyWarmupPressureSafe( ProdigyFSM fsm )
	{
		super( PcuPublicDefinitions.ProdigyState.EMERGENCY_WARMUP_PRESSURE_SAFE, fsm );
	}

	@Override
	public void enter( PcuPublicDefinitions.ProdigyState fromPreviousState )
	{
		detailedFSM.registerTransitionTo( ProdigyDetailedState.EMERGENCY_WARMUP_PRESSURE_SAFE__COLD );

		pcuModules.pcuRemainingTime.setValue( 129*60f + pcuModules.getStopVacuumPumpsDuration( 0 ) );
		pcuModules.pcuRemainingTimeSubstate.setValue( 15*60f );
	}

	@Override 
	public void defineSubStates()
	{
		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.EMERGENCY_WARMUP_PRESSURE_SAFE__COLD )
		{
			@Override public void loop()
			{
				// A reading of exactly 90 or 400 keeps the substate waiting, as does either sensor
				// outside the band. For example, 95 and 380 passes, but 95 and 85 does not.
				if ( pcuIO.pcuSiphonTemperature.getValue() > 90f && pcuIO.pcuSiphonTemperature.getValue() < 400f &&
					pcuIO.pcuPreamplifierTemperature.getValue() > 90f && pcuIO.pcuPreamplifierTemperature.getValue() < 400f )
				{
					registerTransitionTo( ProdigyDetailedState.EMERGENCY_WARMUP_PRESSURE_SAFE__DONE );
				}
			}
		} );

		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.EMERGENCY_WARMUP_PRESSURE_SAFE__DONE )
		{
		} );
	}
}
