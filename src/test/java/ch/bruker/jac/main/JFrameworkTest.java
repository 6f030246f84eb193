package ch.bruker.jac.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ch.bruker.bfb.nodetree.BfbNodeTreeManager;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.logic.AbstractMainController;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyCommand;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;

/**
 * The controller in simulation mode, with the shipped sim/debug_pcuio.txt (the build points
 * jac.ramtemp at sim/).
 */
public class JFrameworkTest {

	@Test
	public void cooldownCommandLeavesWarmInSimulation() throws Exception {
		JFramework.HAS_SIMULATED_BFB_DEVICES_FROM_READER = true;
		Configuration config = new Configuration();
		AbstractMainController mainController = JFramework.start(config, new BfbNodeTreeManager());
		try {
			EnumParameter state = (EnumParameter) config.getParameter("PCU_PRODIGY_FSM_INTERNAL_STATE");
			waitFor(state, ProdigyState.WARM);
			EnumParameter command = (EnumParameter) config.getParameter("PCU_PRODIGY_COMMAND");
			command.setValueAndUpdate(ProdigyCommand.COOLDOWN.value);
			waitFor(state, ProdigyState.PREPARE_COOLDOWN);
		} finally {
			mainController.shutDown();
			JFramework.HAS_SIMULATED_BFB_DEVICES_FROM_READER = false;
		}
	}

	private static void waitFor(EnumParameter state, ProdigyState expected) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (state.getValue() != expected.value && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertEquals(expected.value, state.getValue());
	}
}
