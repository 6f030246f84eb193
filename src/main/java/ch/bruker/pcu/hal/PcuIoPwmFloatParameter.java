package ch.bruker.pcu.hal;

import ch.bruker.bfb.nodetree.node.SpecificPcuIoNodeIfc;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoPwmCommand;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoPwmPropertyId;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;

/**
 * 
 * a PWM float parameter that stores its value in a pwm command shared by all instances.
 * it gets the node to send the pwm command.
 *
 */
public class PcuIoPwmFloatParameter extends FloatParameter {
    
    /**
     * One PWM command shared by all instances, so each send carries every channel; all access
     * locks on this object.
     */
    private static PcuIoPwmCommand pwm = new PcuIoPwmCommand();

    private final PcuIoPwmPropertyId id;
    
    /** 
     * holder for the PCU IO node
     */
    private final PcuNodeHolderIfc nodeHolder;
    
    /**
     * @param defaultValue (@see {@link FloatParameter#FloatParameter(float, float, float, float, ParameterStorageClass, String, ParameterAccessLevel)})
     * @param min (@see {@link FloatParameter#FloatParameter(float, float, float, float, ParameterStorageClass, String, ParameterAccessLevel)})
     * @param max (@see {@link FloatParameter#FloatParameter(float, float, float, float, ParameterStorageClass, String, ParameterAccessLevel)})
     * @param stepSize (@see {@link FloatParameter#FloatParameter(float, float, float, float, ParameterStorageClass, String, ParameterAccessLevel)})
     * @param storageClass (@see {@link FloatParameter#FloatParameter(float, float, float, float, ParameterStorageClass, String, ParameterAccessLevel)})
     * @param format (@see {@link FloatParameter#FloatParameter(float, float, float, float, ParameterStorageClass, String, ParameterAccessLevel)})
     * @param accessLevel (@see {@link FloatParameter#FloatParameter(float, float, float, float, ParameterStorageClass, String, ParameterAccessLevel)})
     * @param id id of the PCU IO pwm output
     * @param nodeHolder holder for the respective PCU IO node
     */
    public PcuIoPwmFloatParameter(float defaultValue, float min, float max, float stepSize, 
                                    Parameter.ParameterStorageClass storageClass, String format, Parameter.ParameterAccessLevel accessLevel, 
                                    PcuIoPwmPropertyId id, PcuNodeHolderIfc nodeHolder) {
        super(defaultValue, min, max, stepSize, storageClass, format, accessLevel);
        this. id = id;
        this.nodeHolder = nodeHolder;
        synchronized (pwm) {
            // Registers the default at construction; a duplicate id overwrites the earlier entry.
            pwm.put(id, defaultValue); // initialize the pwm map
        }
    }
    
    @Override
    public boolean hasChangedValue() {
        boolean hasChanged;
        synchronized (pwm) {
            hasChanged = pwm.hasChanged();
        }
        return hasChanged;
    }
    
    /**
     * static method to get information about the overall command state
     * @return true if any commands have changed. In this case the updateHardware() method should be called
     */
    public static boolean hasCommandChangedPwmValues() {
        boolean hasChanged;
        synchronized (pwm) {
            hasChanged = pwm.hasChanged();
        }
        return hasChanged;
    }
    
    /**
     * static method to call after sending the pwm commands for clearing the pwm changed state.
     */
    public static void clearCommandChangedPwmValues() {
        synchronized (pwm) {
            pwm.clearChanged();
        }
    }
    
    /**
     * static method to send the pwm commands to Pcu Io hardware
     * @param pcuIoNode the One and only PCU IO Node
     * @return true if successful
     */
    //CSON: CyclomaticComplexity:OFF
    public static boolean updateHardware(SpecificPcuIoNodeIfc pcuIoNode) {
        boolean success = false;
        if (pcuIoNode != null) {
            synchronized (pwm) {
                try {
                    // Sent under the lock so no channel changes mid-transfer; exceptions are
                    // reported as false.
                    success = pcuIoNode.setPwm(pwm);
                }
                catch (Exception e) {
                    //CSON: IllegalCatch:OFF
                    success = false;
                }
            }
        }
        return success;
    }
    
    @Override
    protected void setValueInternal(float value) {
        synchronized (pwm) {
            // Command map is updated before the base value so the next send includes it.
            pwm.put(id, value); // (re)set the owned PCU IO pwm statics
        }
        super.setValueInternal(value);
    }
    
    @Override
    public JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
        JacPublicDefinitions.ConfigurationError success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        // Update error when the node is missing or the send fails.
        if (updateHardware(nodeHolder.getSpecificPcuIoNode())) {
            success = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;                    
        }
        return success;
    }    
    
}
