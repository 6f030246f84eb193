/*
 * Enters the ERROR state. On entry the elapsed and remaining times are cleared to NaN, and control
 * goes to the single ERROR__WARM substate. That substate's entry drives the outputs to a resting
 * setup. It has no loop, so it stays put until the outer state machine leaves ERROR.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.PressureControllerState;
import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;
import ch.bruker.pcu.config.PcuPublicDefinitions;

public class StateError extends ProdigyFsmState
{
	StateError( ProdigyFSM fsm )
	{
		super( PcuPublicDefinitions.ProdigyState.ERROR, fsm );
	}

	@Override
	public void enter( PcuPublicDefinitions.ProdigyState fromPreviousState )
	{
		pcuModules.pcuElapsedTime           .setValueBestEffort( Float.NaN );
		pcuModules.pcuRemainingTime         .setValueBestEffort( Float.NaN );
		pcuModules.pcuRemainingTimeSubstate .setValueBestEffort( Float.NaN );

		detailedFSM.registerTransitionTo( ProdigyDetailedState.ERROR__WARM );
	}

	@Override 
	public void defineSubStates()
	{
		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.ERROR__WARM )
		{
			@Override public void enter( ProdigyDetailedState fromState )
			{
				pcuIO.pcuDoTpPenningOn.setValue( false );
				pcuIO.pcuV9ActiveWarumup.setValue( false );
				pcuIO.pcuDoSampleSupplyOn.setValue( true );

				pcuModules.emVtGasValveManager.emVtGasOff();
				pcuModules.pressureControllerState.setValue( PressureControllerState.P_IDLE.value );

				// Vacuum is switched off only when it is not in manual mode; a manual command is
				// kept.
				if( pcuModules.vacuumCommand.getValue() != VacuumCommand.MANUAL.value ) pcuModules.vacuumCommand.setValue( VacuumCommand.OFF.value );

				pcuModules.bottomHeaterEnabled         .setValue( true );
				pcuModules.exhaustHeaterEnabled        .setValue( false );
				pcuIO.pcuSafeDoPreampSupplyOff.setValue( true );
			}
		} );
	}
}
