package ch.bruker.bfb.nodetree;

/**
 * The tree of bus nodes; registered listeners receive node added/removed events.
 */
public interface BfbNodeTreeManagerIfc {

	/**
	 * The listener then gets node added and removed events.
	 */
	void registerListener(BfbNodeTreeEventHandlerIfc listener);
}
