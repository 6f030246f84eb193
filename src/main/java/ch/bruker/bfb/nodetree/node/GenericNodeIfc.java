package ch.bruker.bfb.nodetree.node;

/**
 * Generic handle on one board of the bus.
 */
public interface GenericNodeIfc {

	/** @return the board information block (BIS) as text, parsable by ch.bruker.util.Bis */
	String getBis();
}
