/*
 * A concrete enum parameter that only forwards both constructors to EnumParameter and overrides
 * nothing. The short form takes the allowed entries as a TreeMap from int code to text, so they
 * are kept in ascending code order.
 */
package ch.bruker.jac.config;

import java.util.TreeMap;

/**
 * An enum parameter without related objects.
 */
public class SimpleEnumParameter extends EnumParameter {

	private static final long serialVersionUID = 1L;

	public SimpleEnumParameter(int defaultValue, TreeMap<Integer, String> validEntries,
			ParameterStorageClass storageClass, String format, ParameterAccessLevel accessLevel) {
		super(defaultValue, validEntries, storageClass, format, accessLevel);
	}

	public SimpleEnumParameter(String configName, GuiGroupDefinition guiGroup, IsDefaultSelected isDefaultSelected,
			String displayedName, EnumParameterRange range,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
		super(configName, guiGroup, isDefaultSelected, displayedName, range, storageClass, accessLevel, logType);
	}
}
