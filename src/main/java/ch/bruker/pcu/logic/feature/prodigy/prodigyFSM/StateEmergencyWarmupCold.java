/*
 * Handles emergency warmup from a cold state. Entry resets elapsed time, seeds the remaining time
 * with 130 minutes plus the pump-stop duration, and moves to COLD. COLD zeroes the pressure
 * controller, requests full-load vacuum unless vacuum is in manual mode, and enables both heaters.
 * It moves to the empty DONE substate once the dewar pressure falls below 10.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.PressureControllerState;
import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;
import ch.bruker.pcu.config.PcuPublicDefinitions;

class StateEmergencyWarmupCold extends ProdigyFsmState
{
	StateEmergencyWarmupCold( ProdigyFSM fsm )
	{
		super( PcuPublicDefinitions.ProdigyState.EMERGENCY_WARMUP_COLD, fsm );
	}

	@Override
	public void enter( PcuPublicDefinitions.ProdigyState fromPreviousState )
	{
		pcuModules.pcuElapsedTime.setValue( 0f );
		pcuModules.pcuRemainingTime.setValue( 130*60f + pcuModules.getStopVacuumPumpsDuration( 0 ) );
		pcuModules.pcuRemainingTimeSubstate.setValue( 60f );

		detailedFSM.registerTransitionTo( ProdigyDetailedState.EMERGENCY_WARMUP_COLD__COLD );
	}

	@Override 
	public void defineSubStates()
	{
		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.EMERGENCY_WARMUP_COLD__COLD )
		{
			@Override public void enter( ProdigyDetailedState fromState )
			{
				pcuModules.pressureControllerState   .setValue( PressureControllerState               .P_ZERO.value );

				// A manual vacuum command is left as it is, so manual mode is not overridden here.
				if( pcuModules.vacuumCommand.getValue() != VacuumCommand.MANUAL.value ) pcuModules.vacuumCommand.setValue( VacuumCommand.FULLLOAD.value );

				pcuModules.bottomHeaterEnabled       .setValue( true );
				pcuModules.exhaustHeaterEnabled      .setValue( true );
			}

			@Override public void loop()
			{
				if( pcuIO.pcuDewarPressure.getValue() < 10f )
				{
					registerTransitionTo( ProdigyDetailedState.EMERGENCY_WARMUP_COLD__DONE );
				}
			}
		} );

		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.EMERGENCY_WARMUP_COLD__DONE )
		{
		} );

	}
}
