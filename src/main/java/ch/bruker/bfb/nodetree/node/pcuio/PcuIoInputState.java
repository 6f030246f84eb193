package ch.bruker.bfb.nodetree.node.pcuio;

import java.util.EnumMap;

/**
 * Snapshot of all inputs of the IO board: a {@link PcuIoSensorValue} per analog id and a Boolean
 * per digital id. Every id has an entry from the start (unused resp. false), so a partly filled
 * state never reads a missing one.
 */
public class PcuIoInputState {

	private final EnumMap<PcuIoInputStatePropertyId, Object> values = new EnumMap<>(PcuIoInputStatePropertyId.class);

	public PcuIoInputState() {
		for (PcuIoInputStatePropertyId id : PcuIoInputStatePropertyId.values()) {
			values.put(id, id.isDigital() ? Boolean.FALSE : PcuIoSensorValue.unused());
		}
	}

	/**
	 * No type check is made here. An analog id must get a PcuIoSensorValue, or a later
	 * getSensorProperty() throws ClassCastException.
	 */
	public synchronized void put(PcuIoInputStatePropertyId id, Object value) {
		values.put(id, value);
	}

	public synchronized Object get(PcuIoInputStatePropertyId id) {
		return values.get(id);
	}

	public synchronized PcuIoSensorValue getSensorProperty(PcuIoInputStatePropertyId id) {
		// Throws ClassCastException for a digital id, whose entry is a Boolean.
		return (PcuIoSensorValue) values.get(id);
	}
}
