/*
 * Runs a daemon thread that, once per second, reads a PCU state parameter and a debug-mode flag
 * and drives four HMI LEDs from them. The constructor takes LEDs 0 to 3 from the controller as
 * cold, warm, refill and error, and starts the loop at once. initialize supplies the two
 * parameters the loop reads. On each pass while the controller is displaying, the loop picks a
 * colour set from the debug flag, maps the state to one on, off or flash setting per LED through
 * setAllLeds, and then calls updateLed on all four.
 */
package ch.bruker.pcu.hmigui;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.JacDefinitions;
import ch.bruker.jac.config.SimpleEnumParameter;
import ch.bruker.jac.hmidriver.HmiController;
import ch.bruker.jac.hmidriver.HmiLed;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.util.BUtil;

import java.awt.Color;

public class PcuHmiLeds extends Thread {

    private HmiController hmiController;
    /**
     * Volatile so that the parameters written by initialize on the caller's thread are seen by the
     * LED thread in run.
     */
    private volatile SimpleEnumParameter stateParam;
    private volatile BooleanParameter debugModeParam;
    private HmiLed ledCold;
    private HmiLed ledWarm;
    private HmiLed ledRefill;
    private HmiLed ledError;

    public PcuHmiLeds(HmiController hmiController, Configuration configuration) {
        // The index order 0 to 3 (cold, warm, refill, error) is the same order setAllLeds takes
        // its arguments in.
        ledCold = hmiController.getHmiLed(0);
        ledWarm = hmiController.getHmiLed(1);
        ledRefill = hmiController.getHmiLed(2);
        ledError = hmiController.getHmiLed(3);
        setDefaultColors(); //Sets standard colors until changed by the debug mode setting
        this.hmiController = hmiController;
        setName("HMI LED Driver");
        // A daemon thread does not keep the JVM running once all other threads have ended.
        setDaemon(true);
        // Started last, so every field assigned above is visible to the new thread, because
        // Thread.start happens-before the started thread runs.
        start();
    }

    /**
     * Looks up both parameters by name and casts them. A parameter of another type makes the cast
     * throw ClassCastException here.
     */
    public void initialize(Configuration configuration) {
        stateParam = (SimpleEnumParameter) configuration.getParameter("PCU_PRODIGY_FSM_INTERNAL_STATE");
        debugModeParam = (BooleanParameter) configuration.getParameter("PCU_DEBUG_MODE");
    }

    
    /**
     * Only the on colours change here; each LED's state stays as it was. The values are low RGB
     * components, for example 80 of 255 for blue.
     */
    public void setDefaultColors() {
        ledCold.setOnColor(new Color(0, 0, 80));    // blue
        ledWarm.setOnColor(new Color(0, 80, 0));    // green
        ledRefill.setOnColor(new Color(60, 55, 0));    // yellow
        ledError.setOnColor(new Color(80, 0, 0));   // red
    }

    /**
     * All four LEDs get the same colour, so in debug mode they differ only by which ones are on or
     * flashing.
     */
    public void setDebugModeColors() {
        ledCold.setOnColor(new Color(70, 51, 0));    // orange
        ledWarm.setOnColor(new Color(70, 51, 0));    // orange
        ledRefill.setOnColor(new Color(70, 51, 0));    // orange
        ledError.setOnColor(new Color(70, 51, 0));    // orange
    }

    @Override
    public void run() {
        // The loop ends only through interruption; the InterruptedException handler re-sets the
        // flag so this check sees it.
        while (!isInterrupted()) {
            try {
                // Sleeping comes first, so the first LED update happens about one second after
                // start.
                Thread.sleep(1000);

                // When the controller is not displaying, the whole pass is skipped and the LEDs
                // are not updated.
                if (hmiController.isDisplaying()) {

                	// The colour set is reapplied on every pass, so a change to the debug flag
                	// shows within about one second.
                	if(debugModeParam.getValue()) {
                		setDebugModeColors();
                	} else {
                		setDefaultColors();                		
                	}
                	
                    // The raw parameter value is turned into a ProdigyState. For example,
                    // COLD_REFILL gives cold ON, warm OFF, refill FLASH, error OFF.
                    switch (PcuPublicDefinitions.ProdigyState.getProdigyState(stateParam.getValue())) {
                        // STARTUP lights all four LEDs, the same pattern used for the manual and
                        // pumping states further down.
                        case STARTUP:
                        	setAllLeds(JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON);
                            break;
                        case WARM:
                        	setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF);
                            break;
                        // PREPARE_COOLDOWN, IMPROVE_VACUUM and COOLDOWN all flash only the cold
                        // LED; COLD then turns it steadily on.
                        case PREPARE_COOLDOWN:
                        	setAllLeds(JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF);
                            break;
                        case IMPROVE_VACUUM:
                        	setAllLeds(JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF);
                            break;
                        case COOLDOWN:
                        	setAllLeds(JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF);
                            break;
                        case COLD:
                        	setAllLeds(JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF);
                            break;
                        case COLD_REFILL:
                        	setAllLeds(JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.OFF);
                            break;
                        case COLD_REFILL_SETTLE:
                        	setAllLeds(JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF);
                            break;
                        // The three warm-up states flash only the warm LED, and WARM turns it
                        // steadily on.
                        case WARMUP_COLD:
                        	setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF);
                            break;
                        case WARMUP_PRESSURE_SAFE:
                        	setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF);
                            break;
                        case WARMUP_CRP_SAFE:
                        	setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF);
                            break;
                        // Preparing a refill flashes the refill LED; both ready-for-refill states
                        // turn it steadily on.
                        case PREPARE_REFILL:
                        	setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.OFF);
                            break;
                        case READY_FOR_REFILL:
                        	setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.OFF);
                            break;
                        case READY_FOR_CONTROLLED_REFILL:
                            setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.OFF);
                            break;
                        // The emergency warm-up states flash only the error LED, while ERROR keeps
                        // it steadily on.
                        case EMERGENCY_WARMUP_COLD:
                        	setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.FLASH);
                            break;
                        case EMERGENCY_WARMUP_PRESSURE_SAFE:
                        	setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.FLASH);
                            break;
                        case EMERGENCY_WARMUP_CRP_SAFE:
                        	setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.FLASH);
                            break;
                        case ERROR:
                            setAllLeds(JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.OFF, JacDefinitions.HmiLedState.ON);
                            break;
                        // MANUAL_OPERATION, WARM_PUMPING, WARM_PUMPING_DECAY_TEST and TFL_PUMPING
                        // show the same all-on pattern as STARTUP.
                        case MANUAL_OPERATION:
                            setAllLeds(JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON);
                            break;
                        case WARM_PUMPING:
                            setAllLeds(JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON);
                            break;
                        case WARM_PUMPING_DECAY_TEST:
                            setAllLeds(JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON);
                            break;
                        case TFL_PUMPING:
                            setAllLeds(JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON, JacDefinitions.HmiLedState.ON);
                            break;
                        // Any state without a case flashes all four LEDs, and the message is
                        // printed again on every one-second pass while that state lasts.
                        default:
                        	setAllLeds(JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.FLASH, JacDefinitions.HmiLedState.FLASH);
                            BUtil.println("PcuHmiLed Unknown ProdigyState");
                            break;
                    }

                    // updateLed is called only after both the colour and the state for this pass
                    // have been set on every LED.
                    ledCold.updateLed();
                    ledWarm.updateLed();
                    ledRefill.updateLed();
                    ledError.updateLed();
                }
            } catch (InterruptedException e) {
                // re-sets the flag, so the loop ends
                interrupt();
            } catch (Exception ex) {
                // Any other exception, such as one from a parameter that initialize has not yet
                // set, is printed, and the loop goes on to the next pass.
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Sets the four LED states in the fixed order cold, warm, refill, error, matching the index
     * order used in the constructor.
     */
    private void setAllLeds(JacDefinitions.HmiLedState stateColdLed, JacDefinitions.HmiLedState stateWarmLed, JacDefinitions.HmiLedState stateRefillLed, JacDefinitions.HmiLedState stateErrorLed) {
        ledCold.setState(stateColdLed);
        ledWarm.setState(stateWarmLed);
        ledRefill.setState(stateRefillLed);
        ledError.setState(stateErrorLed);
    }
}
