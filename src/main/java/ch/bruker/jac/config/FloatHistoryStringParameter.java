/*
 * Hooks into one FloatParameter at construction, replacing any earlier history; its
 * setValueInternal() then calls add() on every store, even an unchanged value.
 */
package ch.bruker.jac.config;

import java.util.ArrayDeque;

/**
 * The last values set on a float parameter, oldest first, as text separated by ';'.
 */
public class FloatHistoryStringParameter extends StringParameter {

	private static final long serialVersionUID = 1L;
	private static final int DEPTH = 60;

	private final ArrayDeque<Float> history = new ArrayDeque<Float>();

	public FloatHistoryStringParameter(FloatParameter source) {
		super("", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
		source.history = this;
	}

	/**
	 * At DEPTH the oldest value drops first, so after 61 adds the text holds values 2 to 61.
	 */
	synchronized void add(float value) {
		if (history.size() >= DEPTH) {
			history.removeFirst();
		}
		history.addLast(value);
		StringBuilder text = new StringBuilder();
		for (Float f : history) {
			if (text.length() > 0) {
				text.append(';');
			}
			text.append(f);
		}
		setValueInternal(text.toString());
	}
}
