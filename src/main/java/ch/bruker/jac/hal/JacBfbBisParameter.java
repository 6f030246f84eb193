package ch.bruker.jac.hal;

import ch.bruker.jac.config.JacBisParameter;

/**
 * The board information block (BIS) text of a bus board, set by the hardware abstraction when the
 * board is added.
 */
public class JacBfbBisParameter extends JacBisParameter {

	private static final long serialVersionUID = 1L;
}
