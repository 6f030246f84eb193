package ch.bruker.bfb.nodetree.node;

import ch.bruker.jac.config.JacDefinitions;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * The HMI board node: a 240x128 touch LCD, four LEDs and a beeper.
 */
public interface SpecificBfbHmiNodeIfc {

	/** Gets the display coordinates of every touch. */
	interface TouchListener {
		/**
		 * Coordinates are given in pixels of the 240x128 LCD.
		 */
		void touched(int x, int y);
	}

	/** @param listener null to stop reporting touches */
	void setTouchListener(TouchListener listener);

	/** Shows the picture; the node takes a copy before returning. */
	void setPicture(BufferedImage picture);

	/** @param index 0..3 */
	void setLed(int index, Color onColor, JacDefinitions.HmiLedState state);

	/** @param mode 0 nothing, 1 tone on, 2 tone off, 3 short beep, 4 long beep */
	void beep(int mode);

	void setOrientation(int orientation);

	/** The backlight dims after this many seconds without a touch. */
	void setDimTimeout(int seconds);

	void setContrast(int contrast);

	void setBrightness(int brightness);
}
