/*
 * Builds the heater safety temperature calibration on its own, from a fixed uncalibrated sample
 * reading of 300 K and an IO board flag, and checks what each write returns and what it keeps. The
 * new Configuration is pointed at a settings file in a per-test temporary folder.
 */
package ch.bruker.pcu.hal;

import static org.junit.Assert.assertEquals;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions.ConfigurationError;
import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.SimpleFloatParameter;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PcuHeaterSafetyTempCalParameterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void restoreSettings() {
		// Cleared so that later tests building a Configuration do not use this test's file, which
		// the rule deletes after the test.
		System.clearProperty("jac.settings");
	}

	@Test
	public void refusedCalibrationKeepsThePreviousOne() {
		System.setProperty("jac.settings", new File(folder.getRoot(), "settings.properties").getPath());
		Configuration config = new Configuration();
		SimpleFloatParameter sampleUncal = new SimpleFloatParameter(300f, 0, 1500, 0.001f, ParameterStorageClass.VOLATILE, "5.3", ParameterAccessLevel.PAR_READ_ONLY);
		SimpleBooleanParameter ioBoardAvailable = new SimpleBooleanParameter(false, "yes", "no", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
		PcuHeaterSafetyTempCalParameter calibration = new PcuHeaterSafetyTempCalParameter(sampleUncal, ioBoardAvailable, config);
		FloatParameter difference = (FloatParameter) config.getParameter("PCU_HEATER_SAFETY_TEMP_CAL_DIFF");

		// without the IO board a value is kept, though not applied
		assertEquals(ConfigurationError.JAC_DEF_PARAMETER_CURRENTLY_NOT_WRITEABLE, calibration.setValueAndUpdate(290f));
		assertEquals(290f, calibration.getValue(), 0f);

		// With the board available, the same kind of write is applied and updates the derived
		// difference.
		ioBoardAvailable.setValue(true);
		assertEquals(ConfigurationError.JAC_DEF_OK, calibration.setValueAndUpdate(295.5f));
		// 4.5 is the 300 K uncalibrated reading minus the 295.5 K written.
		assertEquals(4.5f, difference.getValue(), 1e-3f);
		// This refusal keeps nothing, unlike the refusal without the board above, which still
		// stored 290: the calibration and the difference both stay as they were.
		assertEquals(ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_DYNAMIC_RANGE, calibration.setValueAndUpdate(150f));
		assertEquals(295.5f, calibration.getValue(), 0f);
		assertEquals(4.5f, difference.getValue(), 1e-3f);
	}
}
