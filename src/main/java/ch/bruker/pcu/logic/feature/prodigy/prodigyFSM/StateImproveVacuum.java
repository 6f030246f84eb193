/*
 * Improves the vacuum through a chain of detailed substates: a timed pumping period, a settling
 * wait on the CRP vacuum reading, a decay test with the turbopump valve operator closed, and a
 * Penning gauge check before DONE. On entry, a preamplifier reading below 273 skips straight to
 * DONE. Otherwise the chain starts and the Penning supply is switched on. The configured duration
 * pcuImproveVacuumDurationActual, in hours, scales the timing thresholds. Each substate reads
 * detailedFSM.timer as time spent in that substate.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

public class StateImproveVacuum extends ProdigyFsmState
{
	StateImproveVacuum( ProdigyFSM fsm )
	{
		super( PcuPublicDefinitions.ProdigyState.IMPROVE_VACUUM, fsm );
	}

	@Override
	public void enter( PcuPublicDefinitions.ProdigyState fromPreviousState )
	{
		pcuModules.pcuExpectingVacuum.setValue( true );

		if ( pcuIO.pcuPreamplifierTemperature.getValue() < 273f )
		{
			detailedFSM.registerTransitionTo( ProdigyDetailedState.IMPROVE_VACUUM__DONE );
		}
		else
		{
			detailedFSM.registerTransitionTo( ProdigyDetailedState.IMPROVE_VACUUM__MANUAL_DURATION );

			// The estimate adds the duration in seconds, 60 s of settling, a siphon-dependent
			// share of up to 65 minutes, and 10 minutes for the test. With 2 h and a siphon of 90
			// it gives 7200+60+0+600 = 7860 s. A siphon of 300 adds 3900 s, giving 11760 s.
			float remainingTime = pcuModules.pcuImproveVacuumDurationActual.getValue()*60*60 + 60 + 65*60 * ( pcuIO.pcuSiphonTemperature.getValue() - 90f ) /
					210f + 10*60;
			pcuModules.pcuRemainingTime.setValue( remainingTime );

			pcuIO.pcuDoTpPenningOn.setValue( true );
		}

		// The counter is zeroed on every entry, whichever branch was taken.
		detailedFSM.counter = 0;
	}

	@Override 
	public void defineSubStates()
	{
		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.IMPROVE_VACUUM__MANUAL_DURATION )
		{
			@Override public void enter( ProdigyDetailedState fromState )
			{
				pcuModules.pcuRemainingTimeSubstate.setValue( pcuModules.pcuImproveVacuumDurationActual.getValue()*60*60 );
			}
			@Override public void loop()
			{
				// During CRP production the whole duration is spent here, and DONE follows without
				// settling or tests. Otherwise this substate ends one hour early, for example
				// after 3600 s of a 2 h duration.
				if ( pcuModules.pcuCrpProduction.getValue() )
				{
					if ( detailedFSM.timer > pcuModules.pcuImproveVacuumDurationActual.getValue()*60*60 )
					{
						registerTransitionTo( ProdigyDetailedState.IMPROVE_VACUUM__DONE );
					}
				}
				else
				{
					if ( detailedFSM.timer > pcuModules.pcuImproveVacuumDurationActual.getValue()*60*60 - 1*60*60 )
					{
						registerTransitionTo( ProdigyDetailedState.IMPROVE_VACUUM__SETTLING );
					}
				}
			}
		} );
		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.IMPROVE_VACUUM__SETTLING )
		{
			@Override public void enter( ProdigyDetailedState fromState )
			{
				pcuModules.pcuRemainingTimeSubstate.setValueBestEffort(  1*60f );
			}
			@Override public void loop()
			{
				// The substate advances once more than 60 s have passed and the CRP vacuum has
				// risen by less than 0.5 against the value read at offset -60.
				if ( detailedFSM.timer > 1*60 &&
					pcuIO.pcuCrpVacuum.getValue() - pcuIO.pcuCrpVacuum.getValue( -60 ) < 0.5f )
				{
					//  CRP Vacuum Decay Test
					registerTransitionTo( ProdigyDetailedState.IMPROVE_VACUUM__DECAY_TEST );
				}

				// 	Check if CRP went settled within a reasonable time, otherwise raise an error
				if ( detailedFSM.timer == 7200f )
				{
					// Raising this error does not leave the substate, so the settling check keeps
					// running.
					PcuErr.ProdigyFSM_ImproveVacuum_NotSteady.raise();
				}
			}
		} );
		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.IMPROVE_VACUUM__DECAY_TEST )
		{
			// These fields belong to this substate object and keep their values between loop
			// calls. Enter resets the baseline and the flags each time the test starts or repeats.
			float initialVacuum;
			float testVacuum;
			float vacuumDecay;
			boolean testDone;
			boolean testPassed;

			@Override public void enter( ProdigyDetailedState fromState )
			{
				pcuModules.pcuRemainingTimeSubstate.setValue( 60*60f );
				// The valve operator stays false during the test. It is set true again when a
				// result is reached and in leave.
				pcuIO.pcuV6Operator.setValue( false );
				initialVacuum = pcuIO.pcuCrpVacuum.getValue();
				testDone = false;
				testPassed = false;
			}

			@Override public void loop()
			{
				testVacuum = pcuIO.pcuCrpVacuum.getValue();
				// Once a result is recorded, the decay stops updating, so later ticks keep the
				// value from the moment of decision.
				if ( ! testDone )
					vacuumDecay = testVacuum - initialVacuum;

				// If a vacuum decay is observed, the test should stop, report failure and repeat if requested
				if ( ! testDone && vacuumDecay < - 10f )
				{
					// A drop of more than 10 below the baseline fails the test. The slope is
					// scaled to a 10-minute window; for example, a drop of 12 after 300 s reports
					// -24.0 mV/10min.
					testDone = true;
					float vacuumDecaySlope = vacuumDecay*10*60/detailedFSM.timer;
					String dynamicHMIDescription = String.format( "%.1f", vacuumDecaySlope ) + "mV/10min";
					String dynamicLongDescription = dynamicHMIDescription + "; " + "Initial Vacuum: " + String.format( "%.1f", initialVacuum ) + "mV; ";
					dynamicLongDescription += "Final Vacuum: " + String.format( "%.1f", testVacuum ) + "mV; ";
					dynamicLongDescription += "Test Duration: " + detailedFSM.timer  + "s.";

					// With the CRP endtest active, the report is raised normally and the test will
					// repeat. Otherwise it goes to service only.
					if ( pcuModules.pcuCrpEndtest.getValue() )
					{
						dynamicLongDescription += " DecayTest repeats for CRP Endtest";
						PcuErr.ProdigyFSM_ImproveVacuum_TestReport.raise( dynamicLongDescription );
					}
					else
					{
						PcuErr.ProdigyFSM_ImproveVacuum_TestReport.raiseForServiceOnly( dynamicLongDescription );
					}

					// If the FSM repeats, the Turbopump Pump must be kept open as it is momentarily closed upon entering the test subState
					pcuIO.pcuV6Operator.setValue( true );
				}

				// If no vacuum decay is observed after 10 min, the test should stop, report success and continue
				if ( ! testDone && detailedFSM.timer == 10*60 )
				{
					// Reaching 600 s without a failing drop passes the test. Its report is scaled
					// the same way, over exactly 10 minutes.
					testDone = true;
					testPassed = true;
					float vacuumDecaySlope = vacuumDecay*10*60/detailedFSM.timer;
					String dynamicHMIDescription = String.format( "%.1f", vacuumDecaySlope ) + "mV/10min";
					String dynamicLongDescription = dynamicHMIDescription + "; " + "Initial Vacuum: " + String.format( "%.1f", initialVacuum ) + "mV; ";
					dynamicLongDescription += "Final Vacuum: " + String.format( "%.1f", testVacuum ) + "mV; ";
					dynamicLongDescription += "Test Duration: " + detailedFSM.timer  + "s.";
					PcuErr.ProdigyFSM_ImproveVacuum_TestReport.raiseForServiceOnly( dynamicLongDescription );

					// If the FSM continues, the Turbopump Pump must be kept open as it is momentarily closed upon entering the test subState
					pcuIO.pcuV6Operator.setValue( true );
				}

				// After 60 min, repeat the test for the CRP endtest if it did not pass, otherwise continue
				if ( detailedFSM.timer == 60*60 || detailedFSM.timer == pcuModules.pcuImproveVacuumDurationActual.getValue()*60*60 )
				{
					// The decision comes at 3600 s or at the configured duration in seconds. Only
					// a failed test during the CRP endtest re-enters DECAY_TEST, which runs enter
					// again from a fresh baseline.
					if ( ! pcuModules.pcuCrpEndtest.getValue() || testPassed )
					{
						registerTransitionTo( ProdigyDetailedState.IMPROVE_VACUUM__PENNING_TEST );
					}
					else
					{
						registerTransitionTo( ProdigyDetailedState.IMPROVE_VACUUM__DECAY_TEST );
					}
				}
			}
			@Override public void leave( ProdigyDetailedState toState )
			{
					// Re-open Turbopump Valve if test fails and repeats. If the test passed, it is opened anyway
					pcuIO.pcuV6Operator.setValue( true );
			}
		} );
		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.IMPROVE_VACUUM__PENNING_TEST )
		{
			@Override public void enter( ProdigyDetailedState fromState )
			{
				pcuModules.pcuRemainingTimeSubstate.setValueBestEffort( 0f );
			}
			@Override public void loop()
			{
				if ( pcuModules.turbopumpPenningInstalled.getValue() )
				{
					// The check passes when the reading is below the configured limit or not below
					// 1E09. The second case includes NaN, because any comparison with NaN is
					// false.
					if ( pcuIO.turbopumpPenning.getValue() < pcuModules.pcuPenningImproveVacuumLimit.getValue() || 
						!( pcuIO.turbopumpPenning.getValue() < 1E09 ) )
					{
						registerTransitionTo( ProdigyDetailedState.IMPROVE_VACUUM__DONE );
					}
				}
				else if ( pcuModules.pcuAnalogPenningInstalled.getValue() )
				{
					if ( pcuIO.pcuPenningAnalog.getValue() < pcuModules.pcuPenningImproveVacuumLimit.getValue() || 
						!( pcuIO.pcuPenningAnalog.getValue() < 1E09 ) )
					{
						registerTransitionTo( ProdigyDetailedState.IMPROVE_VACUUM__DONE );
					}
				}
				else
				{
					// With no Penning gauge installed, DONE follows at once.
					registerTransitionTo( ProdigyDetailedState.IMPROVE_VACUUM__DONE );
				}

				// PenningExtend is raised on the tick where the timer equals 2, whatever the gauge
				// result on that tick.
				if ( detailedFSM.timer == 2 )
				{
					PcuErr.ProdigyFSM_ImproveVacuum_PenningExtend.raise();
				}
			}
		} );


		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.IMPROVE_VACUUM__DONE )
		{
		} );
		detailedFSM.addState( new ProdigyFsmDetailedSubState( ProdigyDetailedState.IMPROVE_VACUUM__ERROR )
		{
		} );
	}
}
