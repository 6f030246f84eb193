/*
 * Checks two safety reactions of the simulated controller in WARM. Lowering the PICS probe heater
 * high limit to 290 K, below the sample's 300 K, raises E4019 and sets the emergency lift. With
 * both gas pressures replaced by 2 bar, switching the VT gas valves is refused and the valves stay
 * off.
 */
package ch.bruker.pcu.logic.feature.prodigy.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions.ConfigurationError;
import ch.bruker.jac.main.RunningController;

/**
 * The safety monitors in simulation mode, in WARM.
 */
public class SafetyTest {

	@Test
	public void sampleAbovePicsHighLimitRaisesE4019AndLiftsTheSample() throws Exception {
		// the range AUTODETECT from PICS is the default; the sample reads 300 K
		try (RunningController controller = RunningController.simulated()) {
			BooleanParameter lift = controller.get("PCU_V8_EMERG_LIFT");
			// Off at the start, so the later true comes from the limit.
			assertFalse(lift.getValue());
			controller.<FloatParameter>get("PCU_PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH").setValueAndUpdate(290f);
			controller.waitForError("E4019");
			// Read once, without waiting, so the lift must already be set when E4019 is published.
			assertTrue(lift.getValue());
		}
	}

	@Test
	public void emVtGasSwitchWithoutGasPressureIsRefused() throws Exception {
		try (RunningController controller = RunningController.simulated("PCU_MAIN_GAS_PRESSURE,2,bar",
				"PCU_BACKUP_GAS_PRESSURE,2,bar")) {
			BooleanParameter emVtGas = controller.get("PCU_V10_V11_VT_GAS_BISTABLE");
			// The refusal comes back as the return code, not as an exception.
			assertEquals(ConfigurationError.JAC_DEF_PARAMETER_RELATED_PARAMETER_OUT_OF_RANGE, emVtGas.setValueAndUpdate(true));
			assertFalse(emVtGas.getValue());
		}
	}
}
