/*
 * A button that paints a rounded frame inset by one pixel with its label, centred by the default
 * alignment. Label and listener changes take LOCK; a touch returns the listener's action as a
 * Runnable, which the touch routing runs after LOCK is released.
 */
package ch.bruker.jac.hmidriver;

import java.awt.Graphics;

/**
 * A rounded frame with a label, centred by default; a touch tells the action listener.
 */
public class HmiButton extends HmiComponent {

	private static final int ARC_WIDTH = 8;
	private static final int ARC_HEIGHT = 12;

	private String label;
	private HmiActionListener actionListener;

	public HmiButton(String label, int width, int height) {
		super(width, height, VAlignment.CENTER);
		this.label = label;
	}

	public void setLabel(String label) {
		synchronized (LOCK) {
			// Comparing first avoids a display refresh when the same text is set again.
			if (!label.equals(this.label)) {
				this.label = label;
				changed();
			}
		}
	}

	/** replaces the listener set before */
	public void setActionListener(HmiActionListener actionListener) {
		synchronized (LOCK) {
			this.actionListener = actionListener;
		}
	}

	@Override
	protected void paint(Graphics graphics) {
		// With width - 2 the outline ends on the last pixel column, since drawRoundRect covers
		// width + 1 pixels, so the frame fits inside the component.
		graphics.drawRoundRect(1, 1, getWidth() - 2, getHeight() - 2, ARC_WIDTH, ARC_HEIGHT);
		drawText(graphics, label, 5, 2);
	}

	@Override
	Runnable touched(int x, int y) {
		// The listener is read once, so the returned action uses the one set at touch time; with
		// none set the touch does nothing.
		final HmiActionListener listener = actionListener;
		return (listener == null) ? null : listener::actionPerformed;
	}
}
