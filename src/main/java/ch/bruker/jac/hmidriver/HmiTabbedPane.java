package ch.bruker.jac.hmidriver;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected panel over the whole pane, with a row of tab headers over its top left
 * corner (the panels keep that strip free). A touch on a header selects that panel and tells the
 * change listener.
 */
public class HmiTabbedPane extends HmiComponent {

	static final int TAB_WIDTH = 52; // [px]
	static final int TAB_HEIGHT = 16; // [px]

	private final List<String> titles = new ArrayList<String>();
	private final List<HmiPanel> panels = new ArrayList<HmiPanel>();
	private HmiPanel selectedPanel;
	private HmiChangeListener changeListener;

	public HmiTabbedPane(int width, int height) {
		super(width, height, VAlignment.CENTER);
	}

	public void setChangeListener(HmiChangeListener changeListener) {
		synchronized (LOCK) {
			this.changeListener = changeListener;
		}
	}

	/** The first tab added is selected. */
	public void addTab(String title, HmiPanel panel) {
		synchronized (LOCK) {
			// Every panel covers the whole pane from 0,0; the headers are painted over it.
			panel.x = 0;
			panel.y = 0;
			panel.parent = this;
			titles.add(title);
			panels.add(panel);
			if (selectedPanel == null) {
				selectedPanel = panel;
			}
			changed();
		}
	}

	public void setSelectedComponent(HmiPanel panel) {
		synchronized (LOCK) {
			// A panel that was never added is ignored; no listener call is made here, only for
			// touches.
			if (panels.contains(panel) && panel != selectedPanel) {
				selectedPanel = panel;
				changed();
			}
		}
	}

	@Override
	protected void paint(Graphics graphics) {
		if (selectedPanel != null) {
			selectedPanel.paint(graphics);
		}
		FontMetrics fm = graphics.getFontMetrics();
		// Centres the text in the header: height 16, ascent 9 and descent 3 give a baseline of (16
		// - 12) / 2 + 9 = 11.
		int baseline = (TAB_HEIGHT - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent();
		for (int i = 0; i < titles.size(); i++) {
			int left = i * TAB_WIDTH;
			boolean selected = panels.get(i) == selectedPanel;
			// the selected header is drawn inverted
			graphics.setColor(selected ? HmiPaintBuffer.INK : HmiPaintBuffer.PAPER);
			graphics.fillRect(left, 0, TAB_WIDTH, TAB_HEIGHT);
			graphics.setColor(selected ? HmiPaintBuffer.PAPER : HmiPaintBuffer.INK);
			// A title wider than TAB_WIDTH gets a negative offset and runs past its header.
			graphics.drawString(titles.get(i), left + (TAB_WIDTH - fm.stringWidth(titles.get(i))) / 2, baseline);
			// Leaves the graphics in INK for the frame and for whatever is drawn after the
			// headers.
			graphics.setColor(HmiPaintBuffer.INK);
			graphics.drawRect(left, 0, TAB_WIDTH - 1, TAB_HEIGHT - 1);
		}
	}

	@Override
	Runnable touched(int x, int y) {
		// Only the strip above existing headers counts: with 3 tabs, x below 156 and y below 16.
		if (y < TAB_HEIGHT && x < titles.size() * TAB_WIDTH) {
			// x = 60 gives tab 1.
			final HmiPanel panel = panels.get(x / TAB_WIDTH);
			final HmiChangeListener listener = changeListener;
			if (panel == selectedPanel) {
				return null;
			}
			selectedPanel = panel;
			changed();
			// The listener is called later by the controller, outside the lock.
			return (listener == null) ? null : () -> listener.selectedTabChanged(panel);
		}
		// Panels sit at 0,0, so the coordinates need no shifting.
		return (selectedPanel == null) ? null : selectedPanel.touched(x, y);
	}
}
