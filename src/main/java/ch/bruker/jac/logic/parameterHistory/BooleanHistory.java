package ch.bruker.jac.logic.parameterHistory;

import ch.bruker.jac.config.BooleanParameter;

public class BooleanHistory extends ParameterHistory<BooleanParameter> {

	public BooleanHistory(BooleanParameter parameter) {
		// Length 1 keeps only the last snapshot, so offset 0 is the only valid offset.
		this(parameter, 1);
	}

	public BooleanHistory(BooleanParameter parameter, int length) {
		super(parameter, length);
	}

	@Override
	protected Object liveValue() {
		return getParameter().getValue();
	}

	/** @return the live value */
	public Boolean getValue() {
		return getParameter().getValue();
	}

	/** @param offset 0 for the last snapshot, -k for k updates earlier */
	public Boolean getValue(int offset) {
		// Can differ from getValue() between updates; an offset outside the history throws
		// IndexOutOfBoundsException.
		return (Boolean) sample(offset);
	}

	public void setValue(boolean value) {
		getParameter().setValue(value);
	}
}
