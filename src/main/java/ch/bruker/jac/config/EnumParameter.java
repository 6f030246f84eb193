package ch.bruker.jac.config;

import java.util.TreeMap;

/**
 * An int value that is a key of its map of valid entries (value to label), or the default value.
 * The default may lie outside the map, e.g. the "no command" value of a command.
 */
public abstract class EnumParameter extends Int32Parameter {

	private static final long serialVersionUID = 1L;

	public static class EnumParameterRange {
		final int defaultValue;
		final TreeMap<Integer, String> validEntries;

		public EnumParameterRange(int defaultValue, TreeMap<Integer, String> validEntries) {
			this.defaultValue = defaultValue;
			this.validEntries = validEntries;
		}
	}

	private final TreeMap<Integer, String> validEntries;

	public EnumParameter(int defaultValue, TreeMap<Integer, String> validEntries,
			ParameterStorageClass storageClass, String format, ParameterAccessLevel accessLevel) {
		// The int range is unlimited here; accepts() narrows it to the map keys plus the default.
		super(defaultValue, Integer.MIN_VALUE, Integer.MAX_VALUE, 1, storageClass, format, accessLevel);
		this.validEntries = validEntries;
	}

	public EnumParameter(String configName, GuiGroupDefinition guiGroup, IsDefaultSelected isDefaultSelected,
			String displayedName, EnumParameterRange range,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
		this(range.defaultValue, range.validEntries, storageClass, "", accessLevel);
		define(configName, guiGroup, isDefaultSelected, displayedName, "", logType);
	}

	@Override
	boolean accepts(int value) {
		// Example: default -1 with entries {0, 1} accepts -1, 0 and 1 only.
		return value == getDefaultValue() || validEntries.containsKey(value);
	}

	/** @return the valid values and their labels, in ascending order of value */
	public TreeMap<Integer, String> getListOfValidEntries() {
		// Returns the map itself, so a change to it also changes which values are accepted.
		return validEntries;
	}

	/** @return the label of the current value, or the value itself if it has none */
	public String getValueDescription() {
		String label = validEntries.get(getValue());
		// A value missing from the map, such as a default outside it, is shown as its number.
		return label != null ? label : Integer.toString(getValue());
	}
}
