package ch.bruker.pcu.hal;

import ch.bruker.bfb.nodetree.node.SpecificPcuIoNodeIfc;
import ch.bruker.bfb.nodetree.node.io.ShortCommand;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;

/**
 * valve PWM frequency parameter that sends its value to the Pcu-Io node.
 */
public class PcuIoValvePwmFrequencyParameter extends Int32Parameter {

	/**
	 * Read on every update, so the node connected at that moment is used, or none.
	 */
	private final PcuNodeHolderIfc nodeHolder;

	public PcuIoValvePwmFrequencyParameter(int defaultValue, int min, int max, int stepSize,
			Parameter.ParameterStorageClass storageClass, String format, Parameter.ParameterAccessLevel accessLevel,
			PcuNodeHolderIfc nodeHolder) {
		super(defaultValue, min, max, stepSize, storageClass, format, accessLevel);
		this.nodeHolder = nodeHolder;
	}

	@Override
	public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
		// Update error when the node is missing or the send throws; the value is sent again when
		// the board is added.
		try {
			SpecificPcuIoNodeIfc pcuIoNode = nodeHolder.getSpecificPcuIoNode();
			if (pcuIoNode != null) {
				// The cast keeps only the low 16 bits, so the min and max given to the constructor
				// must fit in a short.
				pcuIoNode.setValvePwmFrequency(new ShortCommand((short) getValue()));
				return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached both when no IO node is connected and when the send throws.
		return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
	}
}
