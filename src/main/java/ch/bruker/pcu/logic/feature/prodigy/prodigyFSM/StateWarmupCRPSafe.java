/*
 * Watches an active warmup. The CRP_SAFE substate records the preamp temperature gradient, opens
 * valve V9 and, at timer 20, checks that the gradient rose, raising an error if it did not. On
 * every pass it estimates the remaining warmup time from the colder of siphon and preamp. Once
 * both exceed 288 it either stops the pumps through STOP_VACUUM, which waits for pumps off and
 * closes V9 on leaving, or, when continued pumping is requested, raises a notice, cuts the preamp
 * supply and switches the top-level state to MANUAL_OPERATION. Entering the state clears the
 * expecting-vacuum flag.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;
import ch.bruker.pcu.config.PcuDefinitions.VacuumState;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;

class StateWarmupCRPSafe extends ProdigyFsmState {

    StateWarmupCRPSafe(ProdigyFSM prodigyFSM) {
        super(PcuPublicDefinitions.ProdigyState.WARMUP_CRP_SAFE, prodigyFSM);
    }

    @Override
    public void enter(ProdigyState fromPreviousState) {
        detailedFSM.registerTransitionTo(ProdigyDetailedState.WARMUP_CRP_SAFE__CRP_SAFE);
        pcuModules.pcuExpectingVacuum.setValue(false);
    }

    @Override
    public void defineSubStates() {

        detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARMUP_CRP_SAFE__CRP_SAFE) {
            // Both gradients take the current preamp reading minus getValue(-10), divide by 10 and
            // multiply by 60; the error message labels them K/min.
            float PreampTempGradientBeforeActiveWarmup, PreampTempGradientDuringActiveWarmup;

            @Override
            public void enter(ProdigyDetailedState fromState) {
                // Computed before V9 opens below, so it reflects the ramp without active warmup; a
                // rise of 0.5 over that span gives 0.5/10*60 = 3.0.
                PreampTempGradientBeforeActiveWarmup = (pcuIO.pcuPreamplifierTemperature.getValue() - pcuIO.pcuPreamplifierTemperature.getValue(-10)) / 10 * 60;
                pcuModules.pcuRemainingTime.setValue(6840F+pcuModules.getStopVacuumPumpsDuration(0));
                pcuModules.pcuRemainingTimeSubstate.setValue(6840F);
                pcuIO.pcuV9ActiveWarumup.setValue(true);
            }

            @Override
            public void loop() {
                // at 20 s check whether the active warmup has started or the preamp ramp is still as before
            if(detailedFSM.timer== 20 &&
                    pcuIO.pcuPreamplifierTemperature.getValue() < 200F ){
                // Computed only on the single pass at timer 20, and only while the preamp is below
                // 200.
                PreampTempGradientDuringActiveWarmup = (pcuIO.pcuPreamplifierTemperature.getValue() 
                		- pcuIO.pcuPreamplifierTemperature.getValue(-10)) / 10 * 60;
                // The new gradient must exceed the old one by more than 1; with 3.0 before, 3.8
                // during raises the error because 4.0 > 3.8, while 4.2 does not.
                if(PreampTempGradientBeforeActiveWarmup + 1F>
                        PreampTempGradientDuringActiveWarmup){                   
                    PcuErr.ProdigyFSM_ActiveWarmupUnconnected.raise("The preamp temperature ramp did not change when the Valve V9: Active Warmup " +
                            "was opened. " +
                            "dT/dt before=" + String.format("%.2f", PreampTempGradientBeforeActiveWarmup) + "K/min, "
                            + "dT/dt after=" + String.format("%.2f", PreampTempGradientDuringActiveWarmup) + "K/min.");
                   
                }                
            }

               // Taking the minimum lets the slower-warming sensor govern the estimate.
               float tempTIndex = Math.min(pcuIO.pcuSiphonTemperature.getValue(),pcuIO.pcuPreamplifierTemperature.getValue());
               // estimated remaining warmup time in hours, derived from the colder of siphon and preamp
               double tL=Math.log((tempTIndex-300f)/(-215f));
             // At 85 the log argument is 1, tL is 0 and the estimate is 1.89066858*3600, about
             // 6806; at 250 tL is about -1.458, giving about 3394; the clamp to zero takes over
             // near 288.3, where 1.89066858 + 0.65*tL reaches zero.
             float remainingWarmupTime = Math.max((float)(1.89066858+tL*0.65)* 3600F, 0F);
               pcuModules.pcuRemainingTime.setValue(remainingWarmupTime + pcuModules.getStopVacuumPumpsDuration(0));
                pcuModules.pcuRemainingTimeSubstate.setValue(remainingWarmupTime);
                // Both sensors must be above 288 on the same pass; a warm siphon alone does not
                // end the substate.
                if(pcuIO.pcuSiphonTemperature.getValue()>288F&&pcuIO.pcuPreamplifierTemperature.getValue()>288F){
                    if(!pcuModules.pcuContinuePumpingAfterWarmup.getValue()) {
                        registerTransitionTo(ProdigyDetailedState.WARMUP_CRP_SAFE__STOP_VACUUM);
                    } else {
                        PcuErr.Global_ContinuePumpingAfterWarmup.raise();
                        pcuIO.pcuSafeDoPreampSupplyOff.setValue(true);
                        // Switches the top-level fsm rather than detailedFSM and does not change
                        // the vacuum command here.
                        fsm.registerTransitionTo(PcuPublicDefinitions.ProdigyState.MANUAL_OPERATION);
                    }
                }
            }
        });

        detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARMUP_CRP_SAFE__STOP_VACUUM) {

            @Override
            public void enter(ProdigyDetailedState fromState) {
                // A MANUAL vacuum command is left as it is, so the operator keeps control of the
                // pumps.
                if(pcuModules.vacuumCommand.getValue() != VacuumCommand.MANUAL.value)
                    pcuModules.vacuumCommand.setValue(VacuumCommand.OFF.value);
                pcuIO.pcuSafeDoPreampSupplyOff.setValue(true);
            }

            @Override
            public void loop() {
                pcuModules.pcuRemainingTime.setValue(pcuModules.getStopVacuumPumpsDuration(detailedFSM.timer));
                pcuModules.pcuRemainingTimeSubstate.setValue(pcuModules.getStopVacuumPumpsDuration(detailedFSM.timer));
                if(pcuModules.vacuumState.getValue() == VacuumState.PUMPS_OFF.value){
                    registerTransitionTo(ProdigyDetailedState.WARMUP_CRP_SAFE__DONE);
                }
            }

            public void leave(ProdigyDetailedState toState) {
                // V9 stays open through the whole pump-down and closes only when STOP_VACUUM is
                // left.
                pcuIO.pcuV9ActiveWarumup.setValue(false);
            }
        });

        detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARMUP_CRP_SAFE__DONE) {

        });

        detailedFSM.addState(new ProdigyFsmDetailedSubState(ProdigyDetailedState.WARMUP_CRP_SAFE__ERROR) {

        });

    }

}
