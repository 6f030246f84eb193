package ch.bruker.jac.config;

import ch.bruker.util.BUtil;

/**
 * A float value within [min, max]. NaN and the infinities are always accepted, as markers of an
 * invalid or over-range reading. The step size is the resolution shown and logged; values between
 * steps are kept as they are.
 */
public abstract class FloatParameter extends Parameter {

	private static final long serialVersionUID = 1L;

	public static class FloatParameterRange {
		final float defaultValue;
		final float min;
		final float max;
		final float displayedMin;
		final float displayedMax;

		public FloatParameterRange(float defaultValue, float min, float max) {
			this(defaultValue, min, max, min, max);
		}

		public FloatParameterRange(float defaultValue, float min, float max, float displayedMin, float displayedMax) {
			this.defaultValue = defaultValue;
			this.min = min;
			this.max = max;
			this.displayedMin = displayedMin;
			this.displayedMax = displayedMax;
		}
	}

	public static class FloatParameterResolution {
		final float stepSize;
		final String format;
		final String unit;

		/** @param format width.precision, e.g. "5.1", with a trailing "e" for exponential */
		public FloatParameterResolution(float stepSize, String format, String unit) {
			this.stepSize = stepSize;
			this.format = format;
			this.unit = unit;
		}
	}

	/**
	 * volatile, so getValue() on any thread sees the last stored value.
	 */
	private volatile float value;
	private final float defaultValue;
	private final float min;
	private final float max;
	private final float stepSize;
	private final String format;
	private float displayedMin;
	private float displayedMax;
	private FloatPrecision logFloatPrecision = FloatPrecision.DOUBLE;
	/** Text history fed with every value set, if one wraps this parameter. */
	FloatHistoryStringParameter history;

	public FloatParameter(float defaultValue, float min, float max, float stepSize,
			ParameterStorageClass storageClass, String format, ParameterAccessLevel accessLevel) {
		super(ParameterType.FLOAT_PARAMETER, storageClass, accessLevel);
		this.value = defaultValue;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
		this.stepSize = stepSize;
		this.format = format;
		this.displayedMin = min;
		this.displayedMax = max;
	}

	public FloatParameter(String configName, GuiGroupDefinition guiGroup, IsDefaultSelected isDefaultSelected,
			String displayedName, FloatParameterRange range, FloatParameterResolution resolution,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
		// The displayed range first equals [min, max]; the range's own displayed bounds are
		// applied next.
		this(range.defaultValue, range.min, range.max, resolution.stepSize, storageClass, resolution.format, accessLevel);
		define(configName, guiGroup, isDefaultSelected, displayedName, resolution.unit, logType);
		setDisplayedRange(range.displayedMin, range.displayedMax);
	}

	public float getValue() {
		return value;
	}

	/**
	 * Stores the value if it lies within [min, max] (or is not a real number). Related objects are
	 * not updated.
	 * 
	 * @return false if the value was out of range and not taken
	 */
	public boolean setValue(float value) {
		// Only real numbers are range-checked. Example for [0, 100]: 150 is refused, while NaN and
		// the infinities are stored.
		if (BUtil.isReal(value) && (value < min || value > max)) {
			return false;
		}
		setValueInternal(value);
		return true;
	}

	/** Stores the value, limited to [min, max]. */
	public void setValueBestEffort(float value) {
		// The check keeps the infinities as over-range markers, because Math.min would turn
		// +Infinity into max. Example for [0, 100]: 150 stores 100 and -5 stores 0.
		setValueInternal(BUtil.isReal(value) ? Math.max(min, Math.min(max, value)) : value);
	}

	/**
	 * Stores the value and calls updateRelatedObjects(), also when the value is unchanged. A value
	 * that updateRelatedObjects() refuses is replaced by the previous one.
	 */
	public JacPublicDefinitions.ConfigurationError setValueAndUpdate(float value) {
		// Saved before the store so a refused update can be undone. An out-of-range value returns
		// before updateRelatedObjects() is called.
		float previous = this.value;
		if (!setValue(value)) {
			return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE;
		}
		JacPublicDefinitions.ConfigurationError error = updateRelatedObjects();
		if (isRefusal(error)) {
			// The rollback also feeds the history and fires valueChanged() again.
			setValueInternal(previous);
		}
		return error;
	}

	/** Raw store used by all setters: no range check, no update. */
	protected void setValueInternal(float value) {
		// Float.compare treats NaN as equal to NaN, so NaN over NaN fires no change, while 0.0
		// over -0.0 does.
		boolean changed = Float.compare(value, this.value) != 0;
		this.value = value;
		// Read into a local so that the null check and the call use the same object.
		FloatHistoryStringParameter h = history;
		if (h != null) {
			// Every store is recorded, even an unchanged value, so repeated readings all appear in
			// the history.
			h.add(value);
		}
		if (changed) {
			valueChanged();
		}
	}

	public float getDefaultValue() {
		return defaultValue;
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}

	public float getStepSize() {
		return stepSize;
	}

	public String getFormat() {
		return format;
	}

	/** Changes the range shown, not the limits. */
	public void setDisplayedRange(float displayedMin, float displayedMax) {
		this.displayedMin = displayedMin;
		this.displayedMax = displayedMax;
	}

	public void setLogFloatPrecision(FloatPrecision logFloatPrecision) {
		this.logFloatPrecision = logFloatPrecision;
	}

	/** Registers the parameter under the name given to the long constructor. */
	public FloatParameter addto(Configuration config) {
		config.addParameter(getName(), this);
		return this;
	}

	@Override
	protected String valueToStoredString() {
		// Float.toString output, including "NaN" and "Infinity", is read back by Float.parseFloat.
		return Float.toString(value);
	}

	@Override
	protected void storedStringToValue(String text) {
		// Goes through setValue(), so a stored value outside [min, max] is dropped and the default
		// stays. Unparsable text throws NumberFormatException, which Configuration catches.
		setValue(Float.parseFloat(text));
	}
}
