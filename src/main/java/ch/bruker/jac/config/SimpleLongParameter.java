package ch.bruker.jac.config;

/**
 * A long value within [min, max] on the grid min + k * stepSize, without related objects.
 */
public class SimpleLongParameter extends Parameter {

	private static final long serialVersionUID = 1L;

	/**
	 * Volatile for lock-free reads. There is no default field and no best-effort setter, unlike
	 * Int32Parameter.
	 */
	private volatile long value;
	private final long min;
	private final long max;
	private final long stepSize;
	private final String format;

	public SimpleLongParameter(long defaultValue, long min, long max, long stepSize,
			ParameterStorageClass storageClass, String format, ParameterAccessLevel accessLevel) {
		super(ParameterType.LONG_PARAMETER, storageClass, accessLevel);
		this.value = defaultValue;
		this.min = min;
		this.max = max;
		this.stepSize = stepSize;
		this.format = format;
	}

	public long getValue() {
		return value;
	}

	/** @return false if the value is out of range or off the step grid and was not taken */
	public boolean setValue(long value) {
		// The range is tested first, so the remainder sees only value - min >= 0. Example: min 0,
		// step 10 takes 30 and refuses 25.
		if (value < min || value > max || (value - min) % stepSize != 0) {
			return false;
		}
		// Only a real change sets the latch and writes the settings file.
		boolean changed = value != this.value;
		this.value = value;
		if (changed) {
			valueChanged();
		}
		return true;
	}

	/** Stores the value and calls updateRelatedObjects(), also when the value is unchanged. */
	public JacPublicDefinitions.ConfigurationError setValueAndUpdate(long value) {
		if (!setValue(value)) {
			return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE;
		}
		return updateRelatedObjects();
	}

	@Override
	protected String valueToStoredString() {
		return Long.toString(value);
	}

	@Override
	protected void storedStringToValue(String text) {
		// Surrounding spaces are ignored. Unparsable text throws NumberFormatException.
		// Out-of-range or off-grid stored values are dropped silently.
		setValue(Long.parseLong(text.trim()));
	}
}
