package ch.bruker.jac.logic.parameterHistory;

import java.util.ArrayList;
import java.util.List;

import ch.bruker.jac.config.Parameter;

/**
 * Wraps a parameter and keeps snapshots of its value, taken by {@link #updateAllHistories()} once
 * per time step. Offset 0 is the snapshot of the last update, offset -k the one k updates
 * earlier; the live value is read through the subclasses' getValue().
 */
public abstract class ParameterHistory<P extends Parameter> {

	/**
	 * Histories are never removed, so every one built stays referenced and updated.
	 */
	private static final List<ParameterHistory<?>> allHistories = new ArrayList<ParameterHistory<?>>();

	private final P parameter;
	/** ring buffer of snapshots; newest at index newest */
	private final Object[] samples;
	private int newest = 0;

	/**
	 * @param length number of snapshots kept (offsets 0 down to -(length-1)), at least 1
	 */
	protected ParameterHistory(P parameter, int length) {
		// Assigned before liveValue() below, which reads it through getParameter() in the
		// subclasses.
		this.parameter = parameter;
		// A length below 1 becomes 1.
		samples = new Object[Math.max(1, length)];
		// until the first updates all snapshots hold the value found now
		Object value = liveValue();
		for (int i = 0; i < samples.length; i++) {
			samples[i] = value;
		}
		synchronized (allHistories) {
			allHistories.add(this);
		}
	}

	/** Takes a snapshot of every history's parameter; called once per time step. */
	public static void updateAllHistories() {
		synchronized (allHistories) {
			// Locks are taken in the order allHistories, then history.
			for (ParameterHistory<?> h : allHistories) {
				h.update();
			}
		}
	}

	private synchronized void update() {
		// With length 3, newest goes 0, 1, 2, 0, overwriting the oldest.
		newest = (newest + 1) % samples.length;
		samples[newest] = liveValue();
	}

	/** @return the snapshot taken -offset updates before the last one */
	protected synchronized Object sample(int offset) {
		// Valid offsets are 0 down to -(length - 1).
		if (offset > 0 || -offset >= samples.length) {
			throw new IndexOutOfBoundsException("history of " + parameter.getName() + " has no offset " + offset
					+ " (length " + samples.length + ")");
		}
		// Adding the length keeps the dividend non-negative: length 3, newest 1, offset -2 gives
		// (1 - 2 + 3) % 3 = 2.
		return samples[(newest + offset + samples.length) % samples.length];
	}

	/** @return the current value of the parameter, boxed */
	protected abstract Object liveValue();

	public P getParameter() {
		return parameter;
	}

	/** @return how many snapshots before offset 0 are kept */
	public int getHistorySize() {
		// A length of 1 gives 0.
		return samples.length - 1;
	}
}
