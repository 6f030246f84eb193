package ch.bruker.pcu.logic.sim;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.FloatParameter;

/**
 * Simulates the main and safety temperatures of a heater as delayed first-order
 * lags of the heater PWM, offset by the cold temperature.
 */

public class VtHeaterTempSim {
    BooleanParameter coolingOn;

    FloatParameter pwmPercent;
    float lastHeaterPwm;
    float coldTemp;
    float targetTemp;
    float temp = 0;
    float tempAccu1 = 0;
    float tempAccu2 = 0;
    float tempAccu3 = 0;
    float tempAccu1Delay1 = 0;
    float tempAccu1Delay2 = 0;


    public VtHeaterTempSim(FloatParameter pwmPercent, float coldTemp){
        this.pwmPercent = pwmPercent;
        this.coldTemp = coldTemp;
    }

    /**
     * @param linearPower whether the heating is linear in the PWM, otherwise quadratic
     * @param kelvinPer100Percent temperature rise at 100% PWM
     * @param bothTempEqual whether the safety value follows the main value instead of the undelayed one
     */
    public void simLoop(boolean linearPower, float kelvinPer100Percent, boolean bothTempEqual){
        // With a = 0.9 and gain 0.1 the gains sum to 1, so a steady PWM settles at exactly
        // kelvinPer100Percent times the PWM fraction, or its square.
        final float a = 0.9f;
        // The two shifts must come before tempAccu1 is updated so that tempAccu2 is fed with the
        // value from two steps earlier.
        tempAccu1Delay2 = tempAccu1Delay1;
        tempAccu1Delay1 = tempAccu1;
        if(linearPower) { tempAccu1 = (a * tempAccu1 + 0.1f * (pwmPercent.getValue() / 100) * kelvinPer100Percent); }
        else { tempAccu1 = (a * tempAccu1 + 0.1f * (pwmPercent.getValue() / 100) * (pwmPercent.getValue() / 100) * kelvinPer100Percent); }
        // Second lag on the two-step-delayed first lag; the main value therefore responds later
        // and smoother than the safety value.
        tempAccu2 = a * tempAccu2 + 0.1f * tempAccu1Delay2;

        // Safety value is either the main lag or the faster first lag, depending on bothTempEqual.
        if(bothTempEqual) tempAccu3 = tempAccu2;
        else tempAccu3 =tempAccu1;
    }

    public float getMainValue(){
        return tempAccu2 + coldTemp;
    }
    public float getSafetyValue(){
        return tempAccu3 + coldTemp;
    }

}
