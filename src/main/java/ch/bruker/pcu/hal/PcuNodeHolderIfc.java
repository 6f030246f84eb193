package ch.bruker.pcu.hal;

import ch.bruker.bfb.nodetree.node.SpecificBfbHmiNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificPcuIoNodeIfc;

/**
 * Holder of the current board nodes.
 */
public interface PcuNodeHolderIfc {

	/** @return the IO board node, null if no board is connected */
	SpecificPcuIoNodeIfc getSpecificPcuIoNode();

	/** @return the HMI board node, null if no board is connected */
	SpecificBfbHmiNodeIfc getSpecificBfbHmiNode();
}
