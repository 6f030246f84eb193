/*
 * Checks that an even split over two heater actuators drops both to 0 when the demand falls from
 * 60 to 0, leaving nothing over from the previous call.
 */
package ch.bruker.pcu.logic.feature.prodigy.controllers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.logic.parameterHistory.FloatHistory;

public class ActuatorManagerTest {

	/**
	 * A PWM history from 0 to 100 in steps of 1, starting at 0.
	 */
	private static FloatHistory pwm() {
		return new FloatHistory(new SimpleFloatParameter(0, 0, 100, 1,
				ParameterStorageClass.VOLATILE, "5.1", ParameterAccessLevel.PAR_PUBLIC));
	}

	@Test
	public void evenSplitOfZeroSwitchesEveryActuatorOff() {
		FloatHistory heater0 = pwm();
		FloatHistory heater1 = pwm();
		ActuatorManager manager = new ActuatorManager(null, new Vector<SignedActuator>(Arrays.asList(
				new SignedActuator(heater0, null), new SignedActuator(heater1, null))),
				ActuatorManager.SplitterType.SPLIT_EVENLY);
		// A nonzero demand first, so the zero call has outputs to clear.
		manager.calculateOutputs(60f);
		manager.calculateOutputs(0f);
		assertEquals(0f, heater0.getValue(), 0f);
		assertEquals(0f, heater1.getValue(), 0f);
	}
}
