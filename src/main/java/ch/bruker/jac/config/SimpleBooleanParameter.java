/*
 * A concrete boolean parameter: both constructors pass their arguments straight to
 * BooleanParameter and nothing is overridden, so it has no update hook of its own, and its
 * behaviour, including what updateRelatedObjects returns, is whatever BooleanParameter and
 * Parameter give it.
 */
package ch.bruker.jac.config;

/**
 * A boolean parameter without related objects.
 */
public class SimpleBooleanParameter extends BooleanParameter {

	private static final long serialVersionUID = 1L;

	public SimpleBooleanParameter(boolean defaultValue, String trueValueDescription, String falseValueDescription,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel) {
		super(defaultValue, trueValueDescription, falseValueDescription, storageClass, accessLevel);
	}

	public SimpleBooleanParameter(String configName, GuiGroupDefinition guiGroup, IsDefaultSelected isDefaultSelected,
			String displayedName, BooleanParameterRange range,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
		super(configName, guiGroup, isDefaultSelected, displayedName, range, storageClass, accessLevel, logType);
	}
}
