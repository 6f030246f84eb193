/*
 * Checks that the penning cold warning limit is written to the settings file as its base-10
 * logarithm, and that a fresh Configuration over the same file reads back the linear value.
 */
package ch.bruker.pcu.hal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Parameter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SimpleLog10StoredFloatParameterTest {

	/**
	 * Uses the same arguments on every call and registers the parameter in config, so two
	 * Configurations give two views of one stored value.
	 */
	private static SimpleLog10StoredFloatParameter limit(Configuration config) {
		SimpleLog10StoredFloatParameter p = new SimpleLog10StoredFloatParameter("PCU_PENNING_COLD_WARNING_LIMIT", null,
				Parameter.IsDefaultSelected.NO, "limit", new FloatParameter.FloatParameterRange(5e-6f, 1e-9f, 1000f),
				new FloatParameter.FloatParameterResolution(0.01f, "5.1e", "mbar"), Parameter.ParameterStorageClass.NON_VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED, Parameter.ParameterLogType.EVENT_LOGGED);
		p.addto(config);
		return p;
	}

	@Test
	public void storesLog10AndLoadsTheLinearValue() throws Exception {
		File settings = File.createTempFile("log10", ".properties");
		settings.deleteOnExit();
		String old = System.setProperty("jac.settings", settings.getPath());
		try {
			limit(new Configuration()).setValue(2e-7f);
			// log10(2e-7) is about -6.699, so the stored text starts with -6.69.
			assertTrue(new String(Files.readAllBytes(settings.toPath())).contains("PCU_PENNING_COLD_WARNING_LIMIT=-6.69"));
			// The tolerance of 1e-13 is far below the 4e-9 error that 10^-6.69 alone would give,
			// so the stored text holds more digits than the two checked.
			assertEquals(2e-7f, limit(new Configuration()).getValue(), 1e-13f);
		} finally {
			// Restores any earlier jac.settings, so other tests keep their own settings file.
			if (old == null) {
				System.clearProperty("jac.settings");
			} else {
				System.setProperty("jac.settings", old);
			}
		}
	}
}
