package ch.bruker.pcu.hal;

import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleFloatParameter;

/**
 * Float parameter whose settings file entry holds log10 of the value, so values spanning many
 * decades (e.g. 1e-9..1e3 mbar) keep their relative precision. The program sees the linear value.
 */
public class SimpleLog10StoredFloatParameter extends SimpleFloatParameter {

	private static final long serialVersionUID = 1L;

	public SimpleLog10StoredFloatParameter(String configName, Parameter.GuiGroupDefinition guiGroup,
			Parameter.IsDefaultSelected isDefaultSelected, String displayedName, FloatParameter.FloatParameterRange range,
			FloatParameter.FloatParameterResolution resolution, Parameter.ParameterStorageClass storageClass,
			Parameter.ParameterAccessLevel accessLevel, Parameter.ParameterLogType logType) {
		super(configName, guiGroup, isDefaultSelected, displayedName, range, resolution, storageClass, accessLevel, logType);
	}

	@Override
	protected String valueToStoredString() {
		// Example: 1e-9 is stored as "-9.0". Zero gives "-Infinity" and reads back as 0; a
		// negative value gives "NaN".
		return Double.toString(Math.log10(getValue()));
	}

	@Override
	protected void storedStringToValue(String text) {
		// Malformed text makes parseDouble throw NumberFormatException. The power is computed in
		// double and only then narrowed to float.
		setValue((float) Math.pow(10, Double.parseDouble(text)));
	}
}
