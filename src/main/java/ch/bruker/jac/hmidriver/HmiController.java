package ch.bruker.jac.hmidriver;

import ch.bruker.bfb.nodetree.BfbNodeTreeEventHandlerIfc;
import ch.bruker.bfb.nodetree.node.GenericNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificBfbHmiNodeIfc;
import ch.bruker.jac.config.JacDefinitions;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drives the HMI board's touch display, LEDs and beeper. It takes the board when the node tree
 * reports it added, renders the component tree into a 240x128 picture for it and routes the
 * board's touches to the component under them. Once show() was called, every change of the tree
 * is rendered and sent at once.
 */
public class HmiController implements BfbNodeTreeEventHandlerIfc {

	public static final int WIDTH = 240; // [px]
	public static final int HEIGHT = 128; // [px]
	private static final String FONT_FILE = "MARKEN__.ttf";
	private static final float FONT_SIZE = 8;
	private static final int LED_COUNT = 4;

	private final HmiPanel root = new HmiPanel(WIDTH, HEIGHT);
	/**
	 * Built during field initialisation, so a missing or broken font makes the constructor throw
	 * the IllegalStateException from loadFont().
	 */
	private final HmiPaintBuffer buffer = new HmiPaintBuffer(WIDTH, HEIGHT, loadFont());
	private final HmiLed[] leds = new HmiLed[LED_COUNT];

	// all guarded by HmiComponent.LOCK
	private SpecificBfbHmiNodeIfc node;
	private boolean shown;
	private int orientation;
	private int dimTimeout;
	/**
	 * These defaults, like all settings kept here, are sent to each board when it is added.
	 */
	private int contrast = 0xD2;
	private int brightness = 110;

	public HmiController() {
		root.controller = this;
		for (int i = 0; i < LED_COUNT; i++) {
			leds[i] = new HmiLed(this, i);
		}
	}

	private static Font loadFont() {
		try (InputStream in = HmiComponent.class.getResourceAsStream(FONT_FILE)) {
			return Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(FONT_SIZE);
		}
		catch (FontFormatException | IOException e) {
			throw new IllegalStateException("Cannot load the HMI font " + FONT_FILE, e);
		}
	}

	@Override
	public void handleNodeTreeEvent(NodeTreeEvent event, GenericNodeIfc genericNode) {
		if (!(genericNode instanceof SpecificBfbHmiNodeIfc)) {
			return;
		}
		SpecificBfbHmiNodeIfc hmiNode = (SpecificBfbHmiNodeIfc)genericNode;
		synchronized (HmiComponent.LOCK) {
			switch (event) {
				case EVENT_NODE_ADDED:
					// A board added later knows none of the settings, so every one kept here is
					// sent to it, then the picture.
					node = hmiNode;
					hmiNode.setTouchListener(this::touched);
					hmiNode.setOrientation(orientation);
					hmiNode.setDimTimeout(dimTimeout);
					hmiNode.setContrast(contrast);
					hmiNode.setBrightness(brightness);
					refresh();
					break;
				case EVENT_NODE_REMOVED:
					// Only the current board is dropped; removing an older board after a newer one
					// was added keeps the newer one.
					if (node == hmiNode) {
						node = null;
					}
					break;
				default:
					break;
			}
		}
	}

	/** Adds a top level component at x,y of the display. */
	public void add(HmiComponent component, int x, int y) {
		// root.add() takes the lock and marks the tree changed itself.
		root.add(component, x, y);
	}

	/** Renders the components on the display, and from now on every change of them. */
	public void show() {
		synchronized (HmiComponent.LOCK) {
			shown = true;
			refresh();
		}
	}

	/** Removes all components and blanks the display until the next show(). */
	public void clear() {
		synchronized (HmiComponent.LOCK) {
			root.removeAll();
			shown = false;
		}
	}

	/** @return true while a board shows the components */
	public boolean isDisplaying() {
		synchronized (HmiComponent.LOCK) {
			return shown && node != null;
		}
	}

	public void setOrientation(int orientation) {
		synchronized (HmiComponent.LOCK) {
			this.orientation = orientation;
			if (node != null) {
				node.setOrientation(orientation);
			}
		}
	}

	/** @param seconds the backlight dims after this time without a touch */
	public void setDimTimeout(int seconds) {
		synchronized (HmiComponent.LOCK) {
			dimTimeout = seconds;
			if (node != null) {
				node.setDimTimeout(seconds);
			}
		}
	}

	public int getContrast() {
		synchronized (HmiComponent.LOCK) {
			return contrast;
		}
	}

	public void setContrast(int contrast) {
		synchronized (HmiComponent.LOCK) {
			this.contrast = contrast;
			if (node != null) {
				node.setContrast(contrast);
			}
		}
	}

	public int getBrightness() {
		synchronized (HmiComponent.LOCK) {
			return brightness;
		}
	}

	public void setBrightness(int brightness) {
		synchronized (HmiComponent.LOCK) {
			this.brightness = brightness;
			if (node != null) {
				node.setBrightness(brightness);
			}
		}
	}

	/** @param mode 0 nothing, 1 tone on, 2 tone off, 3 short beep, 4 long beep */
	public void beep(int mode) {
		synchronized (HmiComponent.LOCK) {
			if (node != null) {
				node.beep(mode);
			}
		}
	}

	/** @param index 0..3 */
	public HmiLed getHmiLed(int index) {
		// An index outside 0..3 throws ArrayIndexOutOfBoundsException.
		return leds[index];
	}

	void setLed(int index, Color onColor, JacDefinitions.HmiLedState state) {
		synchronized (HmiComponent.LOCK) {
			if (node != null) {
				node.setLed(index, onColor, state);
			}
		}
	}

	/** Renders and sends the picture if it is shown on a board. */
	void refresh() {
		synchronized (HmiComponent.LOCK) {
			if (!shown || node == null) {
				return;
			}
			// The buffer is reused, so it is first painted blank; otherwise removed or moved
			// components would stay visible.
			Graphics graphics = buffer.getGraphics();
			graphics.setColor(HmiPaintBuffer.PAPER);
			graphics.fillRect(0, 0, WIDTH, HEIGHT);
			graphics.setColor(HmiPaintBuffer.INK);
			root.paint(graphics);
			node.setPicture(buffer);
		}
	}

	private void touched(int x, int y) {
		Runnable action;
		synchronized (HmiComponent.LOCK) {
			// Touches while nothing is shown select no action.
			action = shown ? root.touched(x, y) : null;
		}
		// listeners run without the lock, as they may wait for other threads
		if (action != null) {
			action.run();
		}
	}
}
