package ch.bruker.pcu.logic.feature.prodigy.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.main.RunningController;

/**
 * The exhaust heater controller in simulation mode.
 */
public class PidControllerV3Test {

	@Test
	public void selftestResultHoldsBothHeaterChannels() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			controller.<Int32Parameter>get("SIMULATION_SPEED").setValueAndUpdate(100);
			controller.<BooleanParameter>get("PCU_EXHAUST_TECO_ENABLED").setValueAndUpdate(true);
			StringParameter result = controller.get("PCU_EXHAUST_HEATER_TEST_RESULT");
			RunningController.waitUntil(() -> result.getValue().contains("HEATER1"));
			assertTrue(result.getValue(), result.getValue().startsWith("HEATER0 Selftest"));
			assertTrue(result.getValue(), result.getValue().contains("HEATER1 Selftest"));
			assertFalse(result.getValue(), result.getValue().contains("ACTIVE"));
		}
	}
}
