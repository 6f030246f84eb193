package ch.bruker.jac.config;

/**
 * An int value within [min, max] on the grid min + k * stepSize.
 */
public abstract class Int32Parameter extends Parameter {

	private static final long serialVersionUID = 1L;

	/**
	 * Limits are checked by accepts(); the displayed bounds only change what is shown and may
	 * differ from them.
	 */
	public static class Int32ParameterRange {
		final int defaultValue;
		final int min;
		final int max;
		final int displayedMin;
		final int displayedMax;

		public Int32ParameterRange(int defaultValue, int min, int max) {
			// The three-argument form shows exactly the accepted range [min, max].
			this(defaultValue, min, max, min, max);
		}

		public Int32ParameterRange(int defaultValue, int min, int max, int displayedMin, int displayedMax) {
			this.defaultValue = defaultValue;
			this.min = min;
			this.max = max;
			this.displayedMin = displayedMin;
			this.displayedMax = displayedMax;
		}
	}

	public static class Int32ParameterResolution {
		final int stepSize;
		final String unit;

		public Int32ParameterResolution(int stepSize, String unit) {
			this.stepSize = stepSize;
			this.unit = unit;
		}
	}

	/**
	 * Volatile so threads reading getValue() see the last store without taking a lock.
	 */
	protected volatile int value;
	private final int defaultValue;
	private final int min;
	private final int max;
	private final int stepSize;
	private final String format;
	private int displayedMin;
	private int displayedMax;

	public Int32Parameter(int defaultValue, int min, int max, int stepSize,
			ParameterStorageClass storageClass, String format, ParameterAccessLevel accessLevel) {
		super(ParameterType.INT_PARAMETER, storageClass, accessLevel);
		this.value = defaultValue;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
		this.stepSize = stepSize;
		this.format = format;
		this.displayedMin = min;
		this.displayedMax = max;
	}

	public Int32Parameter(String configName, GuiGroupDefinition guiGroup, IsDefaultSelected isDefaultSelected,
			String displayedName, Int32ParameterRange range, Int32ParameterResolution resolution,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
		// The format stays "" in this form. The definition is applied after the limits, and the
		// displayed range last, replacing the [min, max] set by this(...).
		this(range.defaultValue, range.min, range.max, resolution.stepSize, storageClass, "", accessLevel);
		define(configName, guiGroup, isDefaultSelected, displayedName, resolution.unit, logType);
		setDisplayedRange(range.displayedMin, range.displayedMax);
	}

	/** @return true if value is a valid value of this parameter */
	boolean accepts(int value) {
		// Rejects values outside [min, max] before the grid test. The long cast keeps value - min
		// from wrapping: with min = Integer.MIN_VALUE and value = Integer.MAX_VALUE the difference
		// is 4294967295, which as an int would be -1.
		return value >= min && value <= max && ((long) value - min) % stepSize == 0;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Stores the value if it is valid. Related objects are not updated.
	 * 
	 * @return false if the value was not taken
	 */
	public boolean setValue(int value) {
		if (!accepts(value)) {
			return false;
		}
		setValueInternal(value);
		return true;
	}

	/** Stores the value limited to [min, max] and rounded down to the step grid. */
	public void setValueBestEffort(int value) {
		// Clamped in long, then rounded down towards min. Example: min 1, step 5, input 13 gives 1
		// + 12 / 5 * 5 = 11. An input of -60 with min -50 gives -50.
		long v = Math.max(min, Math.min(max, value));
		setValue((int) (min + (v - min) / stepSize * stepSize));
	}

	/** Stores the value and calls updateRelatedObjects(), also when the value is unchanged. */
	public JacPublicDefinitions.ConfigurationError setValueAndUpdate(int value) {
		// A refused value leaves the old one in place and skips updateRelatedObjects().
		if (!setValue(value)) {
			return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE;
		}
		return updateRelatedObjects();
	}

	/** Raw store: no check, no update. */
	protected void setValueInternal(int value) {
		// The change latch and the settings file are touched only on a real change; rewriting the
		// same value does neither.
		boolean changed = value != this.value;
		this.value = value;
		if (changed) {
			valueChanged();
		}
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	/** Changes the range shown, not the limits. */
	public void setDisplayedRange(int displayedMin, int displayedMax) {
		this.displayedMin = displayedMin;
		this.displayedMax = displayedMax;
	}

	/** Registers the parameter under the name given to the long constructor. */
	public Int32Parameter addto(Configuration config) {
		// With the short constructor getName() is still null at this point.
		config.addParameter(getName(), this);
		return this;
	}

	@Override
	protected String valueToStoredString() {
		return Integer.toString(value);
	}

	@Override
	protected void storedStringToValue(String text) {
		// Surrounding spaces are ignored. Unparsable text throws NumberFormatException. A stored
		// value out of range or off the grid is dropped and the current value stays.
		setValue(Integer.parseInt(text.trim()));
	}
}
