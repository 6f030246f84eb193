package ch.bruker.jac.hmidriver;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A rectangle of fixed pixel size on the HMI display, placed at x,y inside its parent.
 * All component trees are guarded by LOCK: the GUI thread changes them while touches are routed
 * and the picture is rendered on other threads.
 */
public abstract class HmiComponent {

	/** Placement of text: LEFT puts it at the top left, CENTER in the middle. */
	public enum VAlignment {
		CENTER,
		LEFT
	}

	/**
	 * One lock for all trees, so a change, a touch and a render never interleave.
	 */
	static final Object LOCK = new Object();
	static final int LINE_PITCH = 10; // [px]

	private final int width;
	private final int height;
	private VAlignment alignment;

	// position in the parent, set by the parent
	int x;
	int y;
	HmiComponent parent;
	// set on the controller's root only
	HmiController controller;

	HmiComponent(int width, int height, VAlignment alignment) {
		this.width = width;
		this.height = height;
		this.alignment = alignment;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setVerticalAlignment(VAlignment alignment) {
		synchronized (LOCK) {
			this.alignment = alignment;
			changed();
		}
	}

	/**
	 * Draws the component; the Graphics has its origin at the component's top left corner,
	 * carries the HMI font and the ink colour.
	 */
	protected abstract void paint(Graphics graphics);

	/**
	 * Called under LOCK for a touch at x,y (component coordinates) inside the component.
	 * @return what the touch triggers, run after LOCK is released; null for nothing
	 */
	Runnable touched(int x, int y) {
		return null;
	}

	boolean contains(int x, int y) {
		// Tested in parent coordinates; the right and bottom edges are outside. Example: x 10,
		// width 20 covers 10..29.
		return x >= this.x && y >= this.y && x < this.x + width && y < this.y + height;
	}

	/**
	 * Shows the change on the display if the tree this component is in is shown.
	 */
	void changed() {
		synchronized (LOCK) {
			// Only a root with a controller is shown; a change in a detached tree draws nothing.
			HmiComponent root = this;
			while (root.parent != null) {
				root = root.parent;
			}
			if (root.controller != null) {
				root.controller.refresh();
			}
		}
	}

	/**
	 * Draws text with '\n' line breaks as the alignment says; left and top are the margins used
	 * with LEFT.
	 */
	void drawText(Graphics graphics, String text, int left, int top) {
		FontMetrics fm = graphics.getFontMetrics();
		// split drops trailing empty strings: "a\n" gives one line, and "" gives one empty line.
		String[] lines = text.split("\n");
		if (alignment == VAlignment.CENTER) {
			// With CENTER the top passed in is ignored. Example: height 40, two lines, ascent 9,
			// descent 3 gives top (40 - 10 - 9 - 3) / 2 = 9, so the baselines are at 18 and 28.
			top = (height - (lines.length - 1) * LINE_PITCH - fm.getAscent() - fm.getDescent()) / 2;
		}
		for (int i = 0; i < lines.length; i++) {
			// With CENTER each line is centred on its own width.
			int lineLeft = (alignment == VAlignment.CENTER) ? (width - fm.stringWidth(lines[i])) / 2 : left;
			graphics.drawString(lines[i], lineLeft, top + fm.getAscent() + i * LINE_PITCH);
		}
	}
}
