package ch.bruker.pcu.logic.feature.prodigy.controllers;

import ch.bruker.jac.logic.parameterHistory.FloatHistory;
import ch.bruker.util.BUtil;

import java.util.Collections;
import java.util.Vector;

/**
 * The ActuatorManager controls a row of Actuators. The complete handling is done by a class which controls all
 * the splitting.
 */
public class ActuatorManager {

    /**
     * FILL_FIRST_ELEMENT_FIRST fills actuators in list order. SPLIT_EVENLY shares the input by
     * each one's limit. BALANCE_CYCLES fills in order and then rotates which actuator comes first.
     */
    public enum SplitterType {
        FILL_FIRST_ELEMENT_FIRST, SPLIT_EVENLY, BALANCE_CYCLES
    }

    private Vector<SignedActuator> signedActuators;
    /**
     * A separate copy, so rotating it does not change the indices used by probeActuator and the
     * getters.
     */
    private Vector<SignedActuator> rotatedSignedActuators;
    private final SplitterType type;

    /**
     * The highest possible output limit of all Actuators
     */
    public final float maxOutput;

    /**
     * The lowest possible output limit of all Actuators
     */
    public final float minOutput;

    /**
     * The number of Actuators which are managed.
     */
    public final int actuatorCount;

    public ActuatorManager(FloatHistory input, Vector<SignedActuator> signedActuators) {
        this(input, signedActuators, SplitterType.FILL_FIRST_ELEMENT_FIRST);
    }

    public ActuatorManager(FloatHistory input, Vector<SignedActuator> signedActuators, SplitterType type) {
        this.signedActuators = signedActuators;
        this.rotatedSignedActuators = new Vector<SignedActuator>(signedActuators); // a clone
        this.type = type;
        // Both limits are sums over all actuators; with an empty list they are 0.
        this.maxOutput = this.calculateActuatorMaxOutputLimit();
        this.minOutput = this.calculateActuatorMinOutputLimit();
        this.actuatorCount = signedActuators.size();
        if (input != null) {
            // A mismatch with the input range is only logged; construction still goes on.
            if (input.getMin() != this.minOutput) {
                BUtil.println("ActuatorManager Exception: "
                    + input.getParameter().getName()
                    + ".getMin()=="
                    + input.getMin()
                    + " and does not match this.minOutput=="
                    + this.minOutput);
            }
            if (input.getMax() != this.maxOutput) {
                BUtil.println("ActuatorManager Exception: "
                    + input.getParameter().getName()
                    + ".getMax()=="
                    + input.getMax()
                    + " and does not match this.maxOutput=="
                    + this.maxOutput);
            }
        }
    }

    /**
     * Calculates a flat safe output by iterating through all Actuators
     * 
     * @param input Target output overall
     */
    private void calculateSplittedOutput(float input) {
        // Each actuator returns the output it took, so the rest goes to the next one. For example,
        // input 10 with limits 6 and 6 gives 6 then 4.
        float residualOutput = input;
        for (SignedActuator signedActuator : this.rotatedSignedActuators) {
            residualOutput -= signedActuator.setOutput(residualOutput);
        }
    }

    /**
     * Calculates a safe output by executing a linear spreading
     * 
     * @param input Target output overall
     */
    private void calculateEvenlySplittedOutput(float input) {
        // Zero goes to the min branch; if the limits there sum to 0, every share there is 0.
        if (input > 0.0f) {
            float sumMaxOutput = 0.0f;
            for (SignedActuator signedActuator : this.signedActuators) {
                sumMaxOutput += signedActuator.maxOutput;
            }
            for (SignedActuator signedActuator : this.signedActuators) {
                // Each share follows its max limit. For example, input 6 with maxima 2 and 4 gives
                // 2 and 4; a sum of 0 gives NaN or infinity.
                signedActuator.setOutput(input * signedActuator.maxOutput / sumMaxOutput);
            }
        } else {
            float sumMinOutput = 0.0f;
            for (SignedActuator signedActuator : this.signedActuators) {
                sumMinOutput += signedActuator.minOutput;
            }
            for (SignedActuator signedActuator : this.signedActuators) {
                // Negative input is shared by min limits; input and minima are both negative, so
                // each share keeps the sign of the input.
                signedActuator.setOutput(sumMinOutput == 0.0f ? 0.0f : input * signedActuator.minOutput / sumMinOutput);
            }
        }
    }

    /**
     * Calculates a flat safe output by iterating through all Actuators and then rotating their order by one.
     * 
     * @param input Target output overall
     */
    private void calculateBalanceCyclesOutput(float input) {
        this.calculateSplittedOutput(input);
        // Rotation comes after the output is set, so the next call starts with the actuator that
        // was last this time.
        Collections.rotate(this.rotatedSignedActuators, 1);
    }

    /**
     * Calculates a set of safe outputs for multiple pressure control types. The algorithm can be adjusted by
     * changing the ActuatorManager constructor.
     * 
     * @param input The input pressure
     * @see SplitterType
     */
    public void calculateOutputs(float input) {
        switch (this.type) {
        case FILL_FIRST_ELEMENT_FIRST:
            this.calculateSplittedOutput(input);
            break;
        case SPLIT_EVENLY:
            this.calculateEvenlySplittedOutput(input);
            break;
        case BALANCE_CYCLES:
            this.calculateBalanceCyclesOutput(input);
            break;
        default:
            break;
        }
    }

    /**
     * Calculates the highest possible output limit
     * 
     * @return The highest possible pressure input for this set of Actuators
     */
    private float calculateActuatorMaxOutputLimit() {
        float sumMaxOutput = 0.0f;
        for (SignedActuator signedActuator : this.signedActuators) {
            sumMaxOutput += signedActuator.maxOutput;
        }
        return sumMaxOutput;
    }

    /**
     * Calculates the lowest possible output limit
     * 
     * @return The lowest possible pressure input for this set of Actuators
     */
    private float calculateActuatorMinOutputLimit() {
        float sumMinOutput = 0.0f;
        for (SignedActuator signedActuator : this.signedActuators) {
            sumMinOutput += signedActuator.minOutput;
        }
        return sumMinOutput;
    }

    /**
     * Sets all outputs to zero and probes the selected signedActuator. A number out of range, e.g. -1, only
     * sets all outputs to zero.
     * 
     * @param actuatorNumber Number of the actuator which will be probed/activated
     */
    public void probeActuator(int actuatorNumber) {
        // Every actuator is set to zero first, so only the one being probed is active.
        for (SignedActuator signedActuator : this.signedActuators) {
            signedActuator.setOutput(0);
        }
        if (actuatorNumber >= 0 && actuatorNumber < this.actuatorCount) {
            this.signedActuators.elementAt(actuatorNumber).probeOutput();
        }
    }

    /**
     * @param actuatorNumber Index of the SignedActuator to be checked
     * @return Returns the displayed name of a selected SignedActuator
     */
    public String getDisplayedName(int actuatorNumber) {
        // No range check here; an invalid index throws ArrayIndexOutOfBoundsException from Vector.
        return this.signedActuators.elementAt(actuatorNumber).actuator.getParameter().getDisplayedName();
    }

    /**
     * @param actuatorNumber Index of the SignedActuator to be checked
     * @return Returns the internal name of a selected SignedActuator
     */
    public String getName(int actuatorNumber) {
        return this.signedActuators.elementAt(actuatorNumber).actuator.getParameter().getName();
    }

    /**
     * @param actuatorNumber Index of the SignedActuator
     * @return Returns the signed actuator handle
     */
    public SignedActuator getSignedActuator(int actuatorNumber) {
        return this.signedActuators.elementAt(actuatorNumber);
    }

}
