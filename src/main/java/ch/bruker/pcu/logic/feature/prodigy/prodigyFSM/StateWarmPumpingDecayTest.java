/*
 * Runs a timed vacuum decay test. Entering the state resets the elapsed and remaining times, turns
 * the V6 operator off and starts the MANUAL substate. MANUAL records the pump timer and the CRP
 * vacuum, then reports the change in vacuum once the detailed timer reaches 600. From there, or
 * earlier if either vacuum reading is infinite or NaN, control moves to STOP_VACUUM. STOP_VACUUM
 * turns the V6 operator on, commands the pumps off and waits for the vacuum state to report pumps
 * off before reaching the empty DONE substate. The two fields carry the starting values from
 * MANUAL's enter to its loop.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;
import ch.bruker.pcu.config.PcuDefinitions.VacuumState;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.util.BUtil;

class StateWarmPumpingDecayTest extends ProdigyFsmState {
	/**
	 * Pump timer value captured when MANUAL is entered; the report shows it in minutes by integer
	 * division, so 3599 appears as 59min.
	 */
	private int pumpDuration;
	/**
	 * CRP vacuum at the start of the test; the reported decay is the final reading minus this
	 * value.
	 */
	private float initialVacuum;

    StateWarmPumpingDecayTest(ProdigyFSM prodigyFSM) {
        super(PcuPublicDefinitions.ProdigyState.WARM_PUMPING_DECAY_TEST, prodigyFSM);
    }

	@Override
	public void enter(ProdigyState fromPreviousState) {
		pcuModules.pcuElapsedTime.setValue(0F);
		// The total covers the 600 of testing plus the stop-pumps duration evaluated at zero
		// elapsed.
		pcuModules.pcuRemainingTime.setValue(600 + pcuModules.getStopVacuumPumpsDuration(0));
		pcuModules.pcuRemainingTimeSubstate.setValue(600F);	
		pcuIO.pcuV6Operator.setValue(false);
		detailedFSM.registerTransitionTo(ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__MANUAL);
	}

	@Override
	public void defineSubStates() {
		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__MANUAL) {

			@Override
			public void enter(ProdigyDetailedState fromState) {
				pumpDuration = pcuModules.pcuTimer.getValue(-2);	//save inital value for report
				initialVacuum = pcuIO.pcuCrpVacuum.getValue();	
			}
			
			@Override
			public void loop() {
				float testVacuum = pcuIO.pcuCrpVacuum.getValue();
				
				//invalidate test, CRP Vacuum Sensor missing
				if(Float.isInfinite(testVacuum)||Float.isNaN(testVacuum)||Float.isInfinite(initialVacuum)||Float.isNaN(initialVacuum)){
					// Checked on every loop pass, so a sensor lost during the test ends it as soon
					// as it is seen, not only at the end.
					PcuErr.ProdigyFSM_DecayTest_Report.raise("Test Invalid. CRP Vacuum Sensor is missing.",
							"Test Invalid. CRP Vacuum Sensor is missing. The C1 Cable must be plugged in for a valid test result.");
					registerTransitionTo(ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__STOP_VACUUM);
				}
				
				//report the vacuum decay
				if(detailedFSM.timer == 600){
					BUtil.println("****************** Vacuum Decay Test Report ******************");
					BUtil.println("Pump Duration before Test: " + pumpDuration/60 + "min");
					BUtil.println("Vacuum before Test: " + String.format("%.1f",initialVacuum)+"mV");
					BUtil.println("Vacuum after Test: " + String.format("%.1f",testVacuum)+"mV");
					BUtil.println("Vacuum Decay: " + String.format("%.1f",testVacuum-initialVacuum)+"mV/10min");
					
					//report
					String dynamicHMIDescription = String.format("%.1f",(testVacuum-initialVacuum)) + "mV/10min after " + pumpDuration/60 + "min pumping";
					String dynamicLongDescription = dynamicHMIDescription + "; Initial Vacuum: " + String.format("%.1f",initialVacuum) +"mV;" + " Final Vacuum: " + String.format("%.1f",testVacuum) +"mV";
					PcuErr.ProdigyFSM_DecayTest_Report.raise(dynamicHMIDescription, dynamicLongDescription);
					
					//transition to stopping the vacuum pumps
					registerTransitionTo(ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__STOP_VACUUM);
				}
				
				
			}
			
		});


		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__STOP_VACUUM) {

			@Override
			public void enter(ProdigyDetailedState fromState) {
				pcuIO.pcuV6Operator.setValue(true);
				pcuModules.vacuumCommand.setValue(VacuumCommand.OFF.value);
				// Both remaining times restart from the full stop-pumps duration, and the loop
				// then counts the total down using the substate timer.
				pcuModules.pcuRemainingTime.setValue(pcuModules.getStopVacuumPumpsDuration(0));
				pcuModules.pcuRemainingTimeSubstate.setValue(pcuModules.getStopVacuumPumpsDuration(0));
			}
			
			@Override
			public void loop() {
				pcuModules.pcuRemainingTime.setValue(pcuModules.getStopVacuumPumpsDuration(detailedFSM.timer));
				if(pcuModules.vacuumState.getValue() == VacuumState.PUMPS_OFF.value){
					registerTransitionTo(ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__DONE);
				}
			}
			
		});

		detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__DONE) {
			
		});
	}
}
