package ch.bruker.pcu.hal;

import ch.bruker.bfb.nodetree.node.SpecificPcuIoNodeIfc;
import ch.bruker.bfb.nodetree.node.io.ShortCommand;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;

/**
 * heater PWM frequency parameter that sends its value to the Pcu-Io node.
 */
public class PcuIoHeaterPwmFrequencyParameter extends Int32Parameter {

    private final PcuNodeHolderIfc nodeHolder;
    
    public PcuIoHeaterPwmFrequencyParameter(int defaultValue, int min, int max, int stepSize,
                                               Parameter.ParameterStorageClass storageClass, String format, Parameter.ParameterAccessLevel accessLevel,
                                               PcuNodeHolderIfc nodeHolder) {
            // Range and step are checked by Int32Parameter; the value is narrowed to short when
            // sent, so values above 32767 wrap.
            super(defaultValue, min, max, stepSize, storageClass, format, accessLevel);
            this.nodeHolder = nodeHolder;
    }

    @Override
    public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
        // Update error when the node is missing or the send throws; the value is sent again when
        // the board is added.
        JacPublicDefinitions.ConfigurationError success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        
        // send the heater pwm frequency to the hardware
        //CSON: IllegalCatch:OFF
        try {
            SpecificPcuIoNodeIfc pcuIoNode = nodeHolder.getSpecificPcuIoNode();
            if (pcuIoNode != null) { // may be null
                pcuIoNode.setHeaterPwmFrequency(new ShortCommand((short)getValue()));
                success = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
            }
        }
        catch (Exception e){
            e.printStackTrace();                
        }
        return success;
    }

}
