package ch.bruker.pcu.hmigui;

import static org.junit.Assert.assertTrue;

import ch.bruker.bfb.nodetree.BfbNodeTreeManager;
import ch.bruker.jac.config.ErrorParameter;
import ch.bruker.jac.hmidriver.HmiBoard;
import ch.bruker.jac.main.RunningController;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The display pages of the controller in simulation mode, on an HMI board that keeps the last
 * picture sent to it.
 */
public class PcuHmiGuiTest {

	/** Whether the left edge of the first message button is on the screen. */
	private static boolean showsMessage(HmiBoard board) {
		BufferedImage shown = board.picture;
		// picture stays null until the board has been sent its first frame.
		return shown != null && shown.getRGB(3, 37) == Color.BLACK.getRGB();
	}

	@Test
	public void messageIsShownUntilPressed() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			// The cast holds because simulated() always builds a BfbNodeTreeManager.
			HmiBoard board = new HmiBoard();
			((BfbNodeTreeManager) controller.nodeTree).nodeAdded(board);
			ErrorParameter error = controller.get("ERROR");
			error.setValueAndUpdate("E1002 first", "first", true);
			assertTrue("message tab in front", RunningController.waitUntil(() -> showsMessage(board)));

			// Touches row 37, the same row as the pixel showsMessage checks.
			board.touchListener.touched(100, 37);
			assertTrue("message cleared", RunningController.waitUntil(() -> !showsMessage(board)));
		}
	}
}
