package ch.bruker.jac.config;

/**
 * The board information block (BIS) of the controller board as text; parsed by JacBis.
 */
public class JacBisParameter extends StringParameter {

	private static final long serialVersionUID = 1L;

	public JacBisParameter() {
		// Stays "" until the board's block is written; VOLATILE, so it is never put in the
		// settings file.
		super("", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
	}
}
