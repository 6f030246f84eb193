package ch.bruker.jac.config;

/**
 * The system information text. Its default value is the header; it is invalid until the full
 * text is set with setValidValue.
 */
public class SystemInfoParameter extends StringParameter {

	private static final long serialVersionUID = 1L;

	private volatile boolean valid = false;

	public SystemInfoParameter(String header) {
		super(header, ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
	}

	public boolean isValid() {
		return valid;
	}

	public void setValidValue(String info) {
		// The value is written before the volatile flag, so a reader that sees isValid() true also
		// sees the full text.
		setValue(info);
		valid = true;
	}
}
