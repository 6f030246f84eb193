package ch.bruker.jac.config;

/**
 * A one-shot command: a written command stays until the handler resets it to the default "no
 * command" value with setToNoOperation.
 */
public class SimpleTimeDiscreteControlParameter extends SimpleEnumParameter {

	private static final long serialVersionUID = 1L;

	public SimpleTimeDiscreteControlParameter(String configName, GuiGroupDefinition guiGroup, IsDefaultSelected isDefaultSelected,
			String displayedName, EnumParameterRange range,
			ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
		super(configName, guiGroup, isDefaultSelected, displayedName, range, storageClass, accessLevel, logType);
	}

	/**
	 * Resets the command to "no command" if it still holds the handled command, so a command
	 * written in the meantime is not lost.
	 */
	public synchronized void setToNoOperation(int handledValue) {
		// Example: the handled command is 2 and 3 has been written since; 3 stays and is handled
		// next round.
		if (getValue() == handledValue) {
			// The default of the range must be its "no command" entry for this reset to mean
			// anything.
			setValue(getDefaultValue());
		}
	}
}
