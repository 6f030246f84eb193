/*
 * Checks SignedActuator on a hardware output limited to -100..0. With a negative used range, a
 * positive effect of 40 is written as -40, and a negative effect of -30 is written as -30.
 * setOutput returns the requested value both times.
 */
package ch.bruker.pcu.logic.feature.prodigy.controllers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.logic.parameterHistory.FloatHistory;
import ch.bruker.pcu.logic.feature.prodigy.controllers.SignedActuator.Effect;
import ch.bruker.pcu.logic.feature.prodigy.controllers.SignedActuator.UsedRange;

public class SignedActuatorTest {

	@Test
	public void negativeUsedRangeWritesNegativeHardwareValues() {
		FloatHistory hardware = new FloatHistory(new SimpleFloatParameter(0, -100, 0, 1,
				ParameterStorageClass.VOLATILE, "5.1", ParameterAccessLevel.PAR_PUBLIC));
		SignedActuator positiveEffect = new SignedActuator(hardware, UsedRange.NEGATIVE, Effect.POSITIVE, null);
		assertEquals(40f, positiveEffect.setOutput(40f), 0f);
		assertEquals(-40f, hardware.getValue(), 0f);
		// Both actuators share one hardware history, so this write replaces the -40.
		SignedActuator negativeEffect = new SignedActuator(hardware, UsedRange.NEGATIVE, Effect.NEGATIVE, null);
		assertEquals(-30f, negativeEffect.setOutput(-30f), 0f);
		assertEquals(-30f, hardware.getValue(), 0f);
	}
}
