/*
 * Test board node that records only the picture and touch listener the HMI code hands it, so tests
 * can read the rendered image and inject touches; every other call is accepted and does nothing.
 */
package ch.bruker.jac.hmidriver;

import ch.bruker.bfb.nodetree.node.GenericNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificBfbHmiNodeIfc;
import ch.bruker.jac.config.JacDefinitions;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * An HMI board for the tests: keeps the last picture and the touch listener it was given.
 */
public class HmiBoard implements SpecificBfbHmiNodeIfc, GenericNodeIfc {
	/**
	 * Volatile so a value written by another thread is seen when the test thread reads it.
	 */
	public volatile TouchListener touchListener;
	public volatile BufferedImage picture;

	public String getBis() { return ""; }
	public void setTouchListener(TouchListener listener) { touchListener = listener; }
	public void setPicture(BufferedImage p) { picture = p; }
	public void setLed(int index, Color onColor, JacDefinitions.HmiLedState state) {}
	public void beep(int mode) {}
	public void setOrientation(int orientation) {}
	public void setDimTimeout(int seconds) {}
	public void setContrast(int contrast) {}
	public void setBrightness(int brightness) {}
}
