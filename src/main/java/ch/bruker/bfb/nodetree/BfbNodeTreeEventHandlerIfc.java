package ch.bruker.bfb.nodetree;

import ch.bruker.bfb.nodetree.node.GenericNodeIfc;

/**
 * Listener of the node tree: told, on the tree's thread, when a board node appears or disappears.
 */
public interface BfbNodeTreeEventHandlerIfc {

	enum NodeTreeEvent {
		EVENT_NODE_ADDED,
		EVENT_NODE_REMOVED
	}

	/**
	 * Runs on the tree's thread, so a slow handler holds up the tree.
	 */
	void handleNodeTreeEvent(NodeTreeEvent event, GenericNodeIfc node);
}
