/*
 * Covers the exhaust heater self-test in two ways. One runs it through the simulated controller
 * with exhaust temperature control switched on. The other calls a PidControllerV3 cycle by cycle,
 * with hand-made histories for the enable flag, the measured temperature, a fixed 298 K value and
 * a single heater. Both read the text result the self-test writes.
 */
package ch.bruker.pcu.logic.feature.prodigy.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.FloatParameter.FloatParameterRange;
import ch.bruker.jac.config.FloatParameter.FloatParameterResolution;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.Parameter.IsDefaultSelected;
import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterLogType;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.config.SimpleStringParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.logic.parameterHistory.BooleanHistory;
import ch.bruker.jac.logic.parameterHistory.FloatHistory;
import ch.bruker.jac.logic.parameterHistory.ParameterHistory;
import ch.bruker.jac.main.RunningController;

/**
 * The exhaust heater controller in simulation mode, and driven directly with a given temperature.
 */
public class PidControllerV3Test {

	@Test
	public void selftestResultHoldsBothHeaterChannels() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			// Speeds the simulation up from its 1 Hz so the self-test fits in the 20 s wait; close
			// sets it back to 1.
			controller.<Int32Parameter>get("SIMULATION_SPEED").setValueAndUpdate(100);
			controller.<BooleanParameter>get("PCU_EXHAUST_TECO_ENABLED").setValueAndUpdate(true);
			StringParameter result = controller.get("PCU_EXHAUST_HEATER_TEST_RESULT");
			// The wait's result is not asserted, so the asserts below print the whole text if
			// HEATER1 never appears.
			RunningController.waitUntil(() -> result.getValue().contains("HEATER1"));
			assertTrue(result.getValue(), result.getValue().startsWith("HEATER0 Selftest"));
			assertTrue(result.getValue(), result.getValue().contains("HEATER1 Selftest"));
			assertFalse(result.getValue(), result.getValue().contains("ACTIVE"));
		}
	}

	/**
	 * A volatile temperature from 0 to 400 K in steps of 0.1, starting at value.
	 */
	private static SimpleFloatParameter kelvin(float value) {
		return new SimpleFloatParameter(value, 0, 400, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
				ParameterAccessLevel.PAR_PUBLIC);
	}

	@Test
	public void selftestStartingBelow305KelvinPassesWhenThePulseHeatsAbove() {
		BooleanHistory enabled = new BooleanHistory(new SimpleBooleanParameter(false, "enabled", "disabled",
				ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_PUBLIC), 2);
		FloatHistory temperature = new FloatHistory(kelvin(304.5f), 45);
		FloatHistory heater = new FloatHistory(new SimpleFloatParameter("PCU_PWM_EXHAUST_HEATER0", null,
				IsDefaultSelected.NO, "Exhaust heater 0", new FloatParameterRange(0, 0, 100),
				new FloatParameterResolution(1, "5.0", "%"), ParameterStorageClass.VOLATILE,
				ParameterAccessLevel.PAR_PUBLIC, ParameterLogType.NOT_LOGGED));
		StringParameter result = new SimpleStringParameter("", ParameterStorageClass.VOLATILE,
				ParameterAccessLevel.PAR_PUBLIC);
		PidControllerV3 controller = new PidControllerV3(enabled, temperature, new FloatHistory(kelvin(298f)), null,
				PidTuning.defineUsingKpKiKd(0.98304254f, 0.05898255f, 0f),
				new Vector<SignedActuator>(Arrays.asList(new SignedActuator(heater,
						new SignedActuator.NominalBehaviour(3.3f, 0.12f)))), result);
		enabled.setValue(true);
		// 31 idle cycles, the pulse from cycle 32 on, evaluated at cycle 62; from 4 s after the
		// pulse the reading rises 0.125 K/s from 304.5 K to 305.5 K
		for (int cycle = 1; cycle <= 62; cycle++) {
			// Cycles 1 to 35 give 304.5 K. At cycle 39 the reading is exactly 305.0, and at cycle
			// 40 it first passes 305 K with 304.5 + 0.125 * 5 = 305.125. From cycle 43 on it stays
			// at 305.5.
			temperature.setValue(Math.min(305.5f, 304.5f + 0.125f * Math.max(0, cycle - 35)));
			// The histories are advanced before each controller step, so calculateOutput sees the
			// value just set.
			ParameterHistory.updateAllHistories();
			controller.calculateOutput();
		}
		// Only HEATER0 is checked, since this controller has one heater.
		assertTrue(result.getValue(), result.getValue().startsWith("HEATER0 Selftest PASSED."));
	}
}
