/*
 * Checks two line forms of the simulation input file. One is an ID,value line with an empty unit
 * field, passed to simulated as a replacement. The other is a line of only a comment sign, added
 * ahead of a valid line while the simulation runs.
 */
package ch.bruker.pcu.logic;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.main.RunningController;

/**
 * The simulation's input file debug_pcuio.txt.
 */
public class SimulateBfbDeviceThreadTest {

	@Test
	public void booleanInputWithEmptyUnitFieldApplies() throws Exception {
		// The replacement takes the place of the shipped PCU_TP_RESERVED line before the
		// controller starts.
		try (RunningController controller = RunningController.simulated("PCU_TP_RESERVED,true,")) {
			BooleanParameter reserved = controller.get("PCU_TP_RESERVED");
			assertTrue("PCU_TP_RESERVED", RunningController.waitUntil(reserved::getValue));
		}
	}

	@Test
	public void lineOfOnlyACommentSignIsSkipped() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			// The valid line follows the % line, so it applies only if reading goes on past the
			// comment sign.
			RunningController.addInputs("%", "PCU_TP_RESERVED,true,-");
			BooleanParameter reserved = controller.get("PCU_TP_RESERVED");
			assertTrue("PCU_TP_RESERVED", RunningController.waitUntil(reserved::getValue));
		}
	}
}
