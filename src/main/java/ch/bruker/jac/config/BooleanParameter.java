package ch.bruker.jac.config;

/**
 * A boolean value with a display text for each state.
 */
public abstract class BooleanParameter extends Parameter {

	private static final long serialVersionUID = 1L;

	public static class BooleanParameterRange {
		final boolean defaultValue;
		final String trueValueDescription;
		final String falseValueDescription;

		public BooleanParameterRange(boolean defaultValue, String trueValueDescription, String falseValueDescription) {
			this.defaultValue = defaultValue;
			this.trueValueDescription = trueValueDescription;
			this.falseValueDescription = falseValueDescription;
		}
	}

	/**
	 * volatile, so getValue() on any thread sees the last stored value.
	 */
	private volatile boolean value;
	private final boolean defaultValue;
	private final String trueValueDescription;
	private final String falseValueDescription;

	public BooleanParameter(boolean defaultValue, String trueValueDescription, String falseValueDescription,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel) {
		super(ParameterType.BOOLEAN_PARAMETER, storageClass, accessLevel);
		this.value = defaultValue;
		this.defaultValue = defaultValue;
		this.trueValueDescription = trueValueDescription;
		this.falseValueDescription = falseValueDescription;
	}

	public BooleanParameter(String configName, GuiGroupDefinition guiGroup, IsDefaultSelected isDefaultSelected,
			String displayedName, BooleanParameterRange range,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
		// The range's default also becomes the initial value.
		this(range.defaultValue, range.trueValueDescription, range.falseValueDescription, storageClass, accessLevel);
		// A boolean has no unit, so an empty one is passed.
		define(configName, guiGroup, isDefaultSelected, displayedName, "", logType);
	}

	public boolean getValue() {
		return value;
	}

	/** Stores the value; related objects are not updated. */
	public boolean setValue(boolean value) {
		setValueInternal(value);
		return true;
	}

	/**
	 * Stores the value and calls updateRelatedObjects(), also when the value is unchanged. A value
	 * that updateRelatedObjects() refuses is replaced by the previous one.
	 */
	public JacPublicDefinitions.ConfigurationError setValueAndUpdate(boolean value) {
		// Taken before the store so that a refused update can be undone.
		boolean previous = this.value;
		setValueInternal(value);
		JacPublicDefinitions.ConfigurationError error = updateRelatedObjects();
		if (isRefusal(error)) {
			// A rollback goes through setValueInternal and so fires valueChanged() again when the
			// value had changed.
			setValueInternal(previous);
		}
		// The error is returned also after a rollback, so the caller learns the reason.
		return error;
	}

	/** Raw store used by all setters. */
	protected void setValueInternal(boolean value) {
		// Compared before storing; valueChanged() runs only after the new value is visible.
		boolean changed = value != this.value;
		this.value = value;
		if (changed) {
			valueChanged();
		}
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}

	/** @return the display text of the current value */
	public String getFormattedValue() {
		return value ? trueValueDescription : falseValueDescription;
	}

	/** Registers the parameter under the name given to the long constructor. */
	public BooleanParameter addto(Configuration config) {
		config.addParameter(getName(), this);
		return this;
	}

	@Override
	protected String valueToStoredString() {
		// Gives "true" or "false", which storedStringToValue() reads back.
		return Boolean.toString(value);
	}

	@Override
	protected void storedStringToValue(String text) {
		// parseBoolean yields false for any text but "true" in any letter case. A garbled stored
		// text therefore reads as false and raises no error.
		setValue(Boolean.parseBoolean(text.trim()));
	}
}
