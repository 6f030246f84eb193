package ch.bruker.jac.hmidriver;

import java.awt.Graphics;

/**
 * A frame filled from the left by the value in percent.
 */
public class HmiProgressBar extends HmiComponent {

	private int value;

	public HmiProgressBar(int width, int height) {
		super(width, height, VAlignment.LEFT);
	}

	/** @param value 0..100 [%] */
	public void setValue(int value) {
		synchronized (LOCK) {
			if (value != this.value) {
				this.value = value;
				changed();
			}
		}
	}

	@Override
	protected void paint(Graphics graphics) {
		graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		// The value is clamped to 0..100, so width 100 gives an inner width of 96, and value 50
		// fills 96 * 50 / 100 = 48 px.
		graphics.fillRect(2, 2, (getWidth() - 4) * Math.min(100, Math.max(0, value)) / 100, getHeight() - 4);
	}
}
