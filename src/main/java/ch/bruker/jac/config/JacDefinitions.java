package ch.bruker.jac.config;

/**
 * Definitions used inside the controller only.
 */
public interface JacDefinitions {

	/** State of an LED of the touch display. */
	public enum HmiLedState {
		OFF,
		ON,
		FLASH
	}
}
