package ch.bruker.jac.config;

import java.util.Objects;

/**
 * A text value.
 */
public abstract class StringParameter extends Parameter {

	private static final long serialVersionUID = 1L;

	protected volatile String value;
	private final String defaultValue;

	public StringParameter(String defaultValue, ParameterStorageClass storageClass, ParameterAccessLevel accessLevel) {
		super(ParameterType.STRING_PARAMETER, storageClass, accessLevel);
		this.value = defaultValue;
		this.defaultValue = defaultValue;
	}

	public String getValue() {
		return value;
	}

	/** Stores the value; related objects are not updated. */
	public boolean setValue(String value) {
		// Always answers true: any text, null included, is taken.
		setValueInternal(value);
		return true;
	}

	/** Stores the value and calls updateRelatedObjects(), also when the value is unchanged. */
	public JacPublicDefinitions.ConfigurationError setValueAndUpdate(String value) {
		setValueInternal(value);
		return updateRelatedObjects();
	}

	/** Raw store used by all setters. */
	protected void setValueInternal(String value) {
		// Objects.equals handles null on either side; the latch and store fire only on a real
		// change.
		boolean changed = !Objects.equals(value, this.value);
		this.value = value;
		if (changed) {
			valueChanged();
		}
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	@Override
	protected String valueToStoredString() {
		// Null if the value was set to null.
		return value;
	}

	@Override
	protected void storedStringToValue(String text) {
		// Not trimmed, unlike the number kinds, so stored spaces are kept.
		setValue(text);
	}
}
