package ch.bruker.bfb.nodetree.node.pcuio;

import java.util.EnumMap;

/**
 * State of all digital outputs, sent to the board as one frame. The changed flag is raised when a
 * value differs from the stored one and cleared by the sender after a successful send.
 */
public class PcuIoDigitalOutput {

	private final EnumMap<PcuIoDOPropertyId, Boolean> values = new EnumMap<>(PcuIoDOPropertyId.class);

	/**
	 * Starts false, so a new, empty map reports no change.
	 */
	private boolean changed = false;

	public synchronized void put(PcuIoDOPropertyId id, boolean value) {
		Boolean old = values.put(id, value);
		// The first put of an id counts as a change, even when the value is false.
		if (old == null || old.booleanValue() != value) {
			changed = true;
		}
	}

	/** @return the output's state, false if never set */
	public synchronized boolean get(PcuIoDOPropertyId id) {
		return Boolean.TRUE.equals(values.get(id));
	}

	public synchronized boolean hasChanged() {
		return changed;
	}

	public synchronized void clearChanged() {
		changed = false;
	}
}
