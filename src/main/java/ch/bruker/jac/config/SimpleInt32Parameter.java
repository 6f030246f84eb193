/*
 * A concrete int parameter with no update hook: neither it nor Int32Parameter overrides
 * updateRelatedObjects, so setValueAndUpdate returns JAC_DEF_OK for any accepted value and
 * JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE otherwise.
 */
package ch.bruker.jac.config;

/**
 * An int parameter without related objects.
 */
public class SimpleInt32Parameter extends Int32Parameter {

	private static final long serialVersionUID = 1L;

	/**
	 * The short form stores defaultValue without the check setValue applies and shows the full
	 * [min, max] range.
	 */
	public SimpleInt32Parameter(int defaultValue, int min, int max, int stepSize,
			ParameterStorageClass storageClass, String format, ParameterAccessLevel accessLevel) {
		super(defaultValue, min, max, stepSize, storageClass, format, accessLevel);
	}

	public SimpleInt32Parameter(String configName, GuiGroupDefinition guiGroup, IsDefaultSelected isDefaultSelected,
			String displayedName, Int32ParameterRange range, Int32ParameterResolution resolution,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
		super(configName, guiGroup, isDefaultSelected, displayedName, range, resolution, storageClass, accessLevel, logType);
	}
}
