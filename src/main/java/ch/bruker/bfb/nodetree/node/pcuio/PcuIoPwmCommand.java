package ch.bruker.bfb.nodetree.node.pcuio;

import java.util.EnumMap;

/**
 * Duty values of all PWM outputs, sent to the board as one frame.
 */
public class PcuIoPwmCommand {

	private final EnumMap<PcuIoPwmPropertyId, Float> values = new EnumMap<>(PcuIoPwmPropertyId.class);

	private boolean changed = false;

	public synchronized void put(PcuIoPwmPropertyId id, float value) {
		Float old = values.put(id, value);
		// Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. Putting NaN
		// twice therefore raises no change.
		if (old == null || Float.compare(old.floatValue(), value) != 0) {
			changed = true;
		}
	}

	/** @return the output's duty value, 0 if never set */
	public synchronized float get(PcuIoPwmPropertyId id) {
		Float v = values.get(id);
		// Zero for a never-set id, which cannot be told apart from a duty of 0.
		return v == null ? 0f : v.floatValue();
	}

	public synchronized boolean hasChanged() {
		return changed;
	}

	public synchronized void clearChanged() {
		changed = false;
	}
}
