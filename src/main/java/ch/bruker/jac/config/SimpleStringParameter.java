/*
 * A concrete text parameter adding nothing to StringParameter, so setValueAndUpdate stores the
 * text and returns JAC_DEF_OK.
 */
package ch.bruker.jac.config;

/**
 * A text parameter without related objects.
 */
public class SimpleStringParameter extends StringParameter {

	private static final long serialVersionUID = 1L;

	public SimpleStringParameter(String defaultValue, ParameterStorageClass storageClass, ParameterAccessLevel accessLevel) {
		super(defaultValue, storageClass, accessLevel);
	}
}
