package ch.bruker.pcu.hal;

import ch.bruker.bfb.nodetree.node.SpecificPcuIoNodeIfc;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoDOPropertyId;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoDigitalOutput;
import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;

/**
 * a digital output boolean parameter that stores its state in a digital output map shared by all instances.
 * it gets the node to send the digital command (from the PcuNodeHolderIfc).
 */
public class PcuIoDoBooleanParameter extends BooleanParameter {
    
    /**
     * One output map shared by every instance, so any instance's update sends all digital outputs
     * together; all access locks on this object.
     */
    private static PcuIoDigitalOutput digitalOutput = new PcuIoDigitalOutput();
    
    private final PcuIoDOPropertyId id;
    
    /** 
     * holder for the PCU IO node
     */
    private final PcuNodeHolderIfc nodeHolder;

    /**
     * @param defaultValue (@see {@link BooleanParameter#BooleanParameter(boolean, String, String, ParameterStorageClass, ParameterAccessLevel)})
     * @param trueValueDescription (@see {@link BooleanParameter#BooleanParameter(boolean, String, String, ParameterStorageClass, ParameterAccessLevel)})
     * @param falseValueDescription (@see {@link BooleanParameter#BooleanParameter(boolean, String, String, ParameterStorageClass, ParameterAccessLevel)})
     * @param storageClass (@see {@link BooleanParameter#BooleanParameter(boolean, String, String, ParameterStorageClass, ParameterAccessLevel)})
     * @param accessLevel (@see {@link BooleanParameter#BooleanParameter(boolean, String, String, ParameterStorageClass, ParameterAccessLevel)})
     * @param id id of the digital output parameter
     * @param nodeHolder (@see above)
     */
    public PcuIoDoBooleanParameter(boolean defaultValue, String trueValueDescription, String falseValueDescription, 
                                     Parameter.ParameterStorageClass storageClass, Parameter.ParameterAccessLevel accessLevel, PcuIoDOPropertyId id, 
                                     PcuNodeHolderIfc nodeHolder) {
        super(defaultValue, trueValueDescription, falseValueDescription, storageClass, accessLevel);
        this. id = id;
        this.nodeHolder = nodeHolder;
        synchronized (digitalOutput) {
            // Each id registers its default at construction; a duplicate id overwrites the earlier
            // entry in the shared map.
            digitalOutput.put(id, defaultValue); // initialize the Do map
        }
    }
    
    @Override
    public boolean hasChangedValue() {
        boolean hasChanged;
        synchronized (digitalOutput) {
            hasChanged = digitalOutput.hasChanged();
        }
        return hasChanged;
    }
    
    /**
     * static method to get information about the overall command state
     * @return true if any commands have changed. In this case the updateHardware() method should be called
     */
    public static boolean hasCommandChangedValues() {
        boolean hasChanged;
        synchronized (digitalOutput) {
            hasChanged = digitalOutput.hasChanged();
        }
        return hasChanged;
    }
    
    /**
     * static method to call after sending the commands for clearing the changed state.
     */
    public static void clearCommandChangedValues() {
        synchronized (digitalOutput) {
            digitalOutput.clearChanged();
        }
    }
    
    /**
     * static method to send the digital command to Pcu Io hardware
     * @param pcuIoNode the One and only PCU IO Node
     * @return true if successful
     */
    //CSON: CyclomaticComplexity:OFF
    public static boolean updateHardware(SpecificPcuIoNodeIfc pcuIoNode) {
        boolean success = false;
        if (pcuIoNode != null) {
            synchronized (digitalOutput) {
                try {
                    // Holding the lock while sending keeps the map from changing mid-transfer; any
                    // exception counts as a failure.
                    success = pcuIoNode.setDigitalIo(digitalOutput);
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
    protected void setValueInternal(boolean value) {
        synchronized (digitalOutput) {
            // Map is updated before the base value so the next hardware send already includes it.
            digitalOutput.put(id, value); // (re)set the owned PCU IO digital output statics
        }
        super.setValueInternal(value);
    }
    
    @Override
    public JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
        JacPublicDefinitions.ConfigurationError success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        // Returns an update error when no node is available.
        if (updateHardware(nodeHolder.getSpecificPcuIoNode())) {
            success = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
        }
        return success;
    }
}
