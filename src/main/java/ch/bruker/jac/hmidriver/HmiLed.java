package ch.bruker.jac.hmidriver;

import ch.bruker.jac.config.JacDefinitions;

import java.awt.Color;

/**
 * One of the HMI board's LEDs; the colour and state set are sent to the board by updateLed().
 */
public class HmiLed {

	private final HmiController controller;
	private final int index;
	private Color onColor = Color.BLACK;
	private JacDefinitions.HmiLedState state = JacDefinitions.HmiLedState.OFF;

	HmiLed(HmiController controller, int index) {
		this.controller = controller;
		this.index = index;
	}

	/** @param onColor the colour while the LED is on or flashing on */
	public void setOnColor(Color onColor) {
		// The setters only store; nothing reaches the board until updateLed().
		synchronized (HmiComponent.LOCK) {
			this.onColor = onColor;
		}
	}

	public void setState(JacDefinitions.HmiLedState state) {
		synchronized (HmiComponent.LOCK) {
			this.state = state;
		}
	}

	public void updateLed() {
		synchronized (HmiComponent.LOCK) {
			// Without a board nothing is sent, and adding the board later does not resend the LED
			// state.
			controller.setLed(index, onColor, state);
		}
	}
}
