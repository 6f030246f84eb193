package ch.bruker.pcu.hal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ch.bruker.bfb.nodetree.BfbNodeTreeManager;
import ch.bruker.bfb.nodetree.node.SpecificPcuIoNode;
import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions.ConfigurationError;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.main.RunningController;

/**
 * The controller with the IO board on the bus, not simulated: the turbo pump behind it, a raw pump
 * telegram and the board's disconnect.
 */
public class HardwareAbstractionTest {

	@Test
	public void turboPumpAnswersAndBoardDisconnect() throws Exception {
		BfbNodeTreeManager nodeTree = new BfbNodeTreeManager();
		try (RunningController controller = new RunningController(nodeTree)) {
			// The board is announced after the controller has started, as a board plugged into a
			// running bus would be.
			SpecificPcuIoNode ioBoard = new SpecificPcuIoNode(nodeTree);
			nodeTree.nodeAdded(ioBoard);
			BooleanParameter available = controller.get("PCU_IO_BOARD_AVAILABLE");
			FloatParameter siphon = controller.get("PCU_SIPHON_TEMPERATURE");
			assertTrue("board available", RunningController.waitUntil(available::getValue));
			// While the board is connected the siphon reading is a number. After the disconnect
			// the test expects NaN, not the last reading.
			assertTrue(Float.isFinite(siphon.getValue()));

			StringParameter elecName = controller.get("TURBOPUMP_ELEC_NAME");
			assertTrue("pump's electronics name", RunningController.waitUntil(() -> "DRV110".equals(elecName.getValue())));

			// a read of parameter 349 with checksum 112 instead of 111
			StringParameter command = controller.get("TURBOPUMP_COMMAND");
			// The wrong checksum is refused by the write's return code at once, not by a later
			// pump answer.
			assertEquals(ConfigurationError.JAC_DEF_PARAMETER_WRONG_CMD, command.setValueAndUpdate("0010034902=?112"));
			// the same read with its right checksum is queued, and the pump's answer published
			assertEquals(ConfigurationError.JAC_DEF_OK, command.setValueAndUpdate("0010034902=?111"));
			StringParameter answer = controller.get("TURBOPUMP_ANSWER");
			// Only the prefix of the answer is compared.
			assertTrue("pump's answer", RunningController.waitUntil(() -> answer.getValue().startsWith("0011034906")));

			ioBoard.disconnect();
			assertTrue("board gone", RunningController.waitUntil(() -> !available.getValue()));
			assertTrue(Float.isNaN(siphon.getValue()));
		}
	}
}
