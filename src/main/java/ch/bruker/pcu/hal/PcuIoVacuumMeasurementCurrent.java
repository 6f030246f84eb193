package ch.bruker.pcu.hal;

import ch.bruker.bfb.nodetree.node.SpecificPcuIoNodeIfc;
import ch.bruker.bfb.nodetree.node.io.ShortCommand;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;

/**
 * Current (mA) of the CRP vacuum measurement, sent to the Pcu-Io node in uA.
 */
public class PcuIoVacuumMeasurementCurrent extends FloatParameter {

	private final PcuNodeHolderIfc nodeHolder;

	public PcuIoVacuumMeasurementCurrent(float defaultValue, float min, float max, float stepSize,
			Parameter.ParameterStorageClass storageClass, String format, Parameter.ParameterAccessLevel accessLevel,
			PcuNodeHolderIfc nodeHolder) {
		super(defaultValue, min, max, stepSize, storageClass, format, accessLevel);
		this.nodeHolder = nodeHolder;
	}

	/**
	 * @return OK if sent, an update error if no node is there (it is sent when the board is added)
	 *         or the node refused it
	 */
	@Override
	public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
		try {
			// With no node the result is an update error; the value is sent when the board is
			// added.
			SpecificPcuIoNodeIfc pcuIoNode = nodeHolder.getSpecificPcuIoNode();
			// mA to uA: 1.5 mA gives 1500. Values above 32.767 mA wrap in the cast to short.
			if (pcuIoNode != null && pcuIoNode.setVacuumMeasurementCurrent(new ShortCommand((short) Math.round(getValue() * 1000f)))) {
				return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
	}
}
