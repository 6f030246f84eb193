package ch.bruker.jac.logic.parameterHistory;

import ch.bruker.jac.config.StringParameter;

public class StringHistory extends ParameterHistory<StringParameter> {

	public StringHistory(StringParameter parameter) {
		// Length 1 keeps only the last snapshot.
		this(parameter, 1);
	}

	public StringHistory(StringParameter parameter, int length) {
		super(parameter, length);
	}

	@Override
	protected Object liveValue() {
		return getParameter().getValue();
	}

	/** @return the live value */
	public String getValue() {
		return getParameter().getValue();
	}

	/** @param offset 0 for the last snapshot, -k for k updates earlier */
	public String getValue(int offset) {
		// Can differ from the live value between updates; an offset outside the history throws
		// IndexOutOfBoundsException.
		return (String) sample(offset);
	}
}
