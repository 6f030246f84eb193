package ch.bruker.jac.config;

import ch.bruker.util.Bis;

/**
 * The parsed board information block of the controller board; same layout as a bus board's.
 */
public class JacBis extends Bis {

	/**
	 * @throws IllegalArgumentException if a field is missing
	 */
	public JacBis(byte[] bis) {
		super(bis);
	}
}
