/*
 * Checks that Configuration restores stored parameters from the settings file named by the
 * jac.settings system property, and that values already in that file are visible when other
 * objects register their parameters. Each test points the property at a new file in a temporary
 * folder before it runs and clears it afterwards, so tests share no settings with each other or
 * with a real installation.
 */
package ch.bruker.jac.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.pcu.config.PcuNextServiceGmt;
import ch.bruker.pcu.loggers.LoggerController;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File settings;

	@Before
	public void useTemporarySettings() {
		settings = new File(folder.getRoot(), "settings.properties");
		// Set before any Configuration is built in a test, since the tests expect it to read and
		// write this file.
		System.setProperty("jac.settings", settings.getPath());
	}

	@After
	public void restoreSettings() {
		System.clearProperty("jac.settings");
	}

	@Test
	public void storedValueSurvivesRestartVolatileDoesNot() {
		// A second Configuration further down stands for a restart reading the same file.
		Configuration before = new Configuration();
		PcuNextServiceGmt service = new PcuNextServiceGmt();
		before.addParameter("PCU_NEXT_SERVICE_GMT", service);
		service.setValue("2030/01/02 03:04:05.000");
		SimpleInt32Parameter counter = new SimpleInt32Parameter(0, 0, 10, 1, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PRIVATE);
		before.addParameter("COUNTER", counter);
		counter.setValue(5);

		Configuration after = new Configuration();
		PcuNextServiceGmt serviceAfter = new PcuNextServiceGmt();
		after.addParameter("PCU_NEXT_SERVICE_GMT", serviceAfter);
		SimpleInt32Parameter counterAfter = new SimpleInt32Parameter(0, 0, 10, 1, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PRIVATE);
		after.addParameter("COUNTER", counterAfter);

		// A positive GMT shows the date string was parsed back, and equality shows the reloaded
		// value matches; the volatile counter is back at its default 0 instead of 5.
		assertTrue(serviceAfter.getGmt() > 0);
		assertEquals(service.getGmt(), serviceAfter.getGmt());
		assertEquals(0, counterAfter.getValue());
		assertNull(after.getParameter("UNKNOWN"));
	}

	@Test
	public void earlyLoadedScaleIpEnablesTheScaleLogger() throws Exception {
		// The file is written before the Configuration exists, so the scale logger IP is already
		// known when LoggerController registers its parameters.
		Files.write(settings.toPath(), "PCU_LN2_SCALE_LOGGER_IP=127.0.0.1\n".getBytes("ISO-8859-1"));
		Configuration config = new Configuration();
		new LoggerController(config);
		// the weight parameter is added only by an enabled logger
		assertNotNull(config.getParameter("PCU_LN2_DEWAR_WEIGHT"));
	}
}
