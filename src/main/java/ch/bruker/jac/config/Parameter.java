package ch.bruker.jac.config;

import java.io.Serializable;

/**
 * Root of all parameters: a named value registered in a {@link Configuration}, with its display
 * data, a change latch and the update hook that pushes the value to related objects.
 */
public abstract class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Where the value lives; every class but VOLATILE is kept in the settings file. */
	public enum ParameterStorageClass {
		VOLATILE,
		NON_VOLATILE,
		SAVE_PERIODICALLY,
		EARLY_LOADED_NON_VOLATILE
	}

	/** Who may write the parameter from outside. */
	public enum ParameterAccessLevel {
		PAR_READ_ONLY,
		PAR_PRIVATE,
		PAR_PROTECTED,
		PAR_PUBLIC
	}

	public enum ParameterLogType {
		NOT_LOGGED,
		PERIODICALLY_LOGGED,
		EVENT_LOGGED
	}

	public enum IsDefaultSelected {
		YES,
		NO
	}

	public enum ParameterType {
		FLOAT_PARAMETER,
		INT_PARAMETER,
		LONG_PARAMETER,
		BOOLEAN_PARAMETER,
		STRING_PARAMETER,
		BYTE_ARRAY_PARAMETER
	}

	/** Log header entry of a parameter; implemented by enums, one constant per parameter. */
	public interface GuiGroupDefinition {
		GuiGroup getGroup();
	}

	/** A GUI group; getName() is its displayed name. */
	public interface GuiGroupIfc {
		String getName();
	}

	public final ParameterType type;
	private final ParameterStorageClass storageClass;
	private final ParameterAccessLevel accessLevel;
	private String name;
	private String displayedName;
	private String unit = "";
	private GuiGroupDefinition logHeaderInfo;
	private boolean defaultSelectedOnGui = false;
	private ParameterLogType logType = ParameterLogType.NOT_LOGGED;
	/**
	 * Defaults to true; nothing shown here reads it.
	 */
	private boolean paramPushedLogging = true;
	/**
	 * Volatile so a latch set by a writing thread is seen by a thread polling hasChangedValue().
	 */
	private volatile boolean changed = false;
	/** Set when registered; stored values are written through it. */
	private transient Configuration configuration;

	protected Parameter(ParameterType type, ParameterStorageClass storageClass, ParameterAccessLevel accessLevel) {
		this.type = type;
		this.storageClass = storageClass;
		this.accessLevel = accessLevel;
	}

	/** Takes the definition given to the long constructors of the value kinds. */
	void define(String configName, GuiGroupDefinition guiGroup, IsDefaultSelected isDefaultSelected,
			String displayedName, String unit, ParameterLogType logType) {
		// A later register() overwrites this name with the key it is added under.
		this.name = configName;
		setDisplayedNameAndUnit(displayedName, unit);
		setLogHeaderInfo(guiGroup, isDefaultSelected);
		setLogType(logType);
	}

	void register(String name, Configuration configuration) {
		// Both fields are replaced, so registering again sends later stores to the new
		// configuration.
		this.name = name;
		this.configuration = configuration;
	}

	boolean isStored() {
		return storageClass != ParameterStorageClass.VOLATILE;
	}

	/**
	 * Called by the value kinds after the value changed: sets the change latch and writes a
	 * stored value to the settings file.
	 */
	void valueChanged() {
		// The latch is set first, so it also works for VOLATILE parameters and for parameters not
		// yet registered.
		changed = true;
		// Read once so the null check and the store use the same reference.
		Configuration c = configuration;
		if (c != null && isStored()) {
			c.store(name, valueToStoredString());
		}
	}

	/** @return the value as text for the settings file; null for parameters without a stored value */
	protected String valueToStoredString() {
		// The base class has no stored text; value kinds that store text override this together
		// with storedStringToValue.
		return null;
	}

	/** Sets the value from its text in the settings file. */
	protected void storedStringToValue(String text) {
	}

	/**
	 * Pushes the value to related objects (hardware, dependent parameters). Called once when the
	 * parameter is added to the configuration, after its stored value is loaded, and after every
	 * setValueAndUpdate.
	 * 
	 * @return JAC_DEF_OK, or why the value could not be applied
	 */
	public JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
		return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
	}

	/** @return true if error is an answer of updateRelatedObjects() that refuses the value */
	static boolean isRefusal(JacPublicDefinitions.ConfigurationError error) {
		return error == JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE
				|| error == JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_DYNAMIC_RANGE
				|| error == JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_RELATED_PARAMETER_OUT_OF_RANGE;
	}

	public ParameterType getType() {
		return type;
	}

	public ParameterAccessLevel getAccessLevel() {
		return accessLevel;
	}

	/** @return the key the parameter is registered under */
	public String getName() {
		return name;
	}

	/** @return the human label, or the name when no label was set */
	public String getDisplayedName() {
		// Passing null to setDisplayedName or setDisplayedNameAndUnit falls back to the name
		// again.
		return displayedName != null ? displayedName : name;
	}

	public void setDisplayedName(String displayedName) {
		this.displayedName = displayedName;
	}

	public String getUnit() {
		return unit;
	}

	public void setDisplayedNameAndUnit(String displayedName, String unit) {
		this.displayedName = displayedName;
		this.unit = unit;
	}

	public void setLogHeaderInfo(GuiGroupDefinition logHeaderInfo) {
		this.logHeaderInfo = logHeaderInfo;
	}

	public void setLogHeaderInfo(GuiGroupDefinition logHeaderInfo, IsDefaultSelected isDefaultSelected) {
		this.logHeaderInfo = logHeaderInfo;
		// Only YES selects; NO and null both leave it unselected.
		setDefaultSelectedOnGui(isDefaultSelected == IsDefaultSelected.YES);
	}

	public void setLogType(ParameterLogType logType) {
		this.logType = logType;
	}

	public void setDefaultSelectedOnGui(boolean defaultSelectedOnGui) {
		this.defaultSelectedOnGui = defaultSelectedOnGui;
	}

	public void setParamPushedLogging(boolean paramPushedLogging) {
		this.paramPushedLogging = paramPushedLogging;
	}

	/** @return true if the value changed since the last clearChange() */
	public boolean hasChangedValue() {
		return changed;
	}

	public void clearChange() {
		// Clears unconditionally, so a change made after the last hasChangedValue() call is
		// cleared too.
		changed = false;
	}
}
