package ch.bruker.jac.hmidriver;

import java.awt.Graphics;

/**
 * Text, left and top aligned by default; '\n' starts a new line.
 */
public class HmiLabel extends HmiComponent {

	private String text;

	public HmiLabel(String text, int width, int height) {
		super(width, height, VAlignment.LEFT);
		this.text = text;
	}

	public void setText(String text) {
		synchronized (LOCK) {
			// A null text throws a NullPointerException here; an equal text causes no repaint.
			if (!text.equals(this.text)) {
				this.text = text;
				changed();
			}
		}
	}

	@Override
	protected void paint(Graphics graphics) {
		drawText(graphics, text, 0, 0);
	}
}
