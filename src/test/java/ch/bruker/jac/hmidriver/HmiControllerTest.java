/*
 * Drives HmiController with a tabbed pane on a recorded board: panels show only after a board node
 * is added, drawing lands in the board's picture, and touches given to the board's listener reach
 * buttons or select tabs.
 */
package ch.bruker.jac.hmidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.bruker.bfb.nodetree.BfbNodeTreeEventHandlerIfc.NodeTreeEvent;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class HmiControllerTest {

	private final HmiController controller = new HmiController();
	private final HmiTabbedPane tabs = new HmiTabbedPane(240, 128);
	private final HmiBoard board = new HmiBoard();

	/**
	 * Adds the pane at 0,0, one tab per panel, and calls show; the controller stays idle until the
	 * node-added event brings a board, after which the board holds a picture and a touch listener.
	 */
	private HmiPanel showPanels(HmiPanel... panels) {
		controller.add(tabs, 0, 0);
		for (HmiPanel panel : panels) {
			tabs.addTab("Tab", panel);
		}
		controller.show();
		assertFalse(controller.isDisplaying());
		controller.handleNodeTreeEvent(NodeTreeEvent.EVENT_NODE_ADDED, board);
		assertTrue(controller.isDisplaying());
		return panels[0];
	}

	@Test
	public void rendersButtonAndRoutesTouchInsideItOnly() {
		HmiPanel home = showPanels(new HmiPanel(240, 100));
		HmiButton button = new HmiButton("COOLDOWN", 65, 30);
		AtomicInteger presses = new AtomicInteger();
		button.setActionListener(presses::incrementAndGet);
		home.add(button, 10, 28);
		// left edge of the button frame is ink
		assertEquals(Color.BLACK.getRGB(), board.picture.getRGB(11, 43));
		// The touch at 40,40 falls on the button and 40,80 below it, so exactly one press counts.
		board.touchListener.touched(40, 40);
		board.touchListener.touched(40, 80);
		assertEquals(1, presses.get());
		// Removing the board stops the display.
		controller.handleNodeTreeEvent(NodeTreeEvent.EVENT_NODE_REMOVED, board);
		assertFalse(controller.isDisplaying());
	}

	@Test
	public void tabTouchSelectsTabAndTellsListener() {
		HmiPanel second = new HmiPanel(240, 100);
		showPanels(new HmiPanel(240, 100), second);
		HmiButton button = new HmiButton("+", 24, 20);
		AtomicInteger presses = new AtomicInteger();
		button.setActionListener(presses::incrementAndGet);
		second.add(button, 90, 30);
		AtomicReference<HmiPanel> told = new AtomicReference<HmiPanel>();
		tabs.setChangeListener(told::set);
		// The first touch lands where the second panel's button lies, but the first tab is shown,
		// so no press counts.
		board.touchListener.touched(100, 40);
		assertEquals(0, presses.get());
		// A point just right of one tab width at the top edge is the second tab's header;
		// selecting it tells the change listener the second panel, and the same touch at 100,40
		// now presses the button.
		board.touchListener.touched(HmiTabbedPane.TAB_WIDTH + 5, 5);
		assertSame(second, told.get());
		board.touchListener.touched(100, 40);
		assertEquals(1, presses.get());
	}
}
