/*
 * A measured-value float parameter that adds no behaviour of its own: both constructors hand every
 * argument unchanged to FloatParameter, so the range, step grid, storage and update hook are those
 * of the superclass. Nothing is overridden; the type itself is the only difference from a plain
 * FloatParameter.
 */
package ch.bruker.jac.config;

/**
 * A measured value; its default (NaN or infinity) marks "no reading".
 */
public class SensorValueFloatParameter extends FloatParameter {

	private static final long serialVersionUID = 1L;

	public SensorValueFloatParameter(float defaultValue, float min, float max, float stepSize,
			ParameterStorageClass storageClass, String format, ParameterAccessLevel accessLevel) {
		super(defaultValue, min, max, stepSize, storageClass, format, accessLevel);
	}

	public SensorValueFloatParameter(String configName, GuiGroupDefinition guiGroup, IsDefaultSelected isDefaultSelected,
			String displayedName, FloatParameterRange range, FloatParameterResolution resolution,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
		super(configName, guiGroup, isDefaultSelected, displayedName, range, resolution, storageClass, accessLevel, logType);
	}
}
