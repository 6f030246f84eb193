package ch.bruker.jac.logic;

import ch.bruker.jac.config.BooleanParameter;

/**
 * Read-only flag telling whether a bus board is connected and delivering data; false until the
 * hardware abstraction sets it.
 */
public class BoardConnectedBooleanParameter extends BooleanParameter {

	private static final long serialVersionUID = 1L;

	public BoardConnectedBooleanParameter() {
		// Starts false, so a board counts as absent until the hardware abstraction sets it.
		super(false, "available", "not available", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
	}
}
