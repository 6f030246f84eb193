package ch.bruker.jac.logic.parameterHistory;

import ch.bruker.jac.config.Int32Parameter;

public class Int32History extends ParameterHistory<Int32Parameter> {

	public Int32History(Int32Parameter parameter) {
		// Length 1 keeps only the last snapshot.
		this(parameter, 1);
	}

	public Int32History(Int32Parameter parameter, int length) {
		super(parameter, length);
	}

	@Override
	protected Object liveValue() {
		return getParameter().getValue();
	}

	/** @return the live value */
	public Integer getValue() {
		return getParameter().getValue();
	}

	/** @param offset 0 for the last snapshot, -k for k updates earlier */
	public Integer getValue(int offset) {
		// Can differ from the live value between updates; an offset outside the history throws
		// IndexOutOfBoundsException.
		return (Integer) sample(offset);
	}

	public void setValue(int value) {
		getParameter().setValue(value);
	}
}
