package ch.bruker.jac.hmidriver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Monochrome off-screen picture of the HMI display: dark ink on a light background.
 */
public class HmiPaintBuffer extends BufferedImage {

	static final Color PAPER = Color.WHITE;
	static final Color INK = Color.BLACK;

	private final Graphics graphics;

	public HmiPaintBuffer(int width, int height, Font font) {
		// One bit per pixel, so everything drawn ends up as either PAPER or INK.
		super(width, height, BufferedImage.TYPE_BYTE_BINARY);
		graphics = createGraphics();
		graphics.setColor(PAPER);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(INK);
		graphics.setFont(font);
	}

	/**
	 * @return always the same Graphics, so a font or colour set on it stays
	 */
	@Override
	public Graphics getGraphics() {
		// Shared by every refresh, so callers must not dispose it.
		return graphics;
	}
}
