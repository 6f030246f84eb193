/*
 * Starts the simulated controller, which RunningController leaves in WARM, writes the COOLDOWN
 * command and waits up to 20 s for PREPARE_COOLDOWN.
 */
package ch.bruker.jac.main;

import org.junit.Test;

import ch.bruker.jac.config.EnumParameter;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyCommand;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;

/**
 * The controller in simulation mode, with the shipped sim/debug_pcuio.txt.
 */
public class JFrameworkTest {

	@Test
	public void cooldownCommandLeavesWarmInSimulation() throws Exception {
		// Closing shuts the controller down even when the wait fails.
		try (RunningController controller = RunningController.simulated()) {
			EnumParameter command = controller.get("PCU_PRODIGY_COMMAND");
			command.setValueAndUpdate(ProdigyCommand.COOLDOWN.value);
			controller.waitFor(ProdigyState.PREPARE_COOLDOWN);
		}
	}
}
