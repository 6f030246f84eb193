/*
 * Stand-in for the BFB bus node tree manager, which scans the bus for boards. The bus can't be had
 * here: the program start announces the stand-in boards with nodeAdded(..) and nodeRemoved(..),
 * and every registered listener is told.
 */
package ch.bruker.bfb.nodetree;

import ch.bruker.bfb.nodetree.BfbNodeTreeEventHandlerIfc.NodeTreeEvent;
import ch.bruker.bfb.nodetree.node.GenericNodeIfc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BfbNodeTreeManager implements BfbNodeTreeManagerIfc {

	private final List<BfbNodeTreeEventHandlerIfc> listeners = new CopyOnWriteArrayList<BfbNodeTreeEventHandlerIfc>();

	@Override
	public void registerListener(BfbNodeTreeEventHandlerIfc listener) {
		listeners.add(listener);
	}

	public void nodeAdded(GenericNodeIfc node) {
		tell(NodeTreeEvent.EVENT_NODE_ADDED, node);
	}

	public void nodeRemoved(GenericNodeIfc node) {
		tell(NodeTreeEvent.EVENT_NODE_REMOVED, node);
	}

	private void tell(NodeTreeEvent event, GenericNodeIfc node) {
		for (BfbNodeTreeEventHandlerIfc listener : listeners) {
			listener.handleNodeTreeEvent(event, node);
		}
	}
}
