package ch.bruker.jac.config;

/**
 * Precision with which a float parameter is logged.
 */
public enum FloatPrecision {
	SINGLE,
	DOUBLE
}
