/*
 * Float-typed history of a FloatParameter: ParameterHistory stores the boxed live value at each
 * update, getValue(offset) casts that snapshot back, and the setters and bounds go straight to the
 * wrapped parameter.
 */
package ch.bruker.jac.logic.parameterHistory;

import ch.bruker.jac.config.FloatParameter;

public class FloatHistory extends ParameterHistory<FloatParameter> {

	public FloatHistory(FloatParameter parameter) {
		// One snapshot by default, so only offset 0 can be read.
		this(parameter, 1);
	}

	public FloatHistory(FloatParameter parameter, int length) {
		super(parameter, length);
	}

	@Override
	protected Object liveValue() {
		return getParameter().getValue();
	}

	/** @return the live value */
	public Float getValue() {
		return getParameter().getValue();
	}

	/** @param offset 0 for the last snapshot, -k for k updates earlier */
	public Float getValue(int offset) {
		return (Float) sample(offset);
	}

	public void setValue(float value) {
		getParameter().setValue(value);
	}

	public void setValueBestEffort(float value) {
		getParameter().setValueBestEffort(value);
	}

	public float getMin() {
		return getParameter().getMin();
	}

	public float getMax() {
		return getParameter().getMax();
	}
}
