/*
 * Checks the parameter rules of the config package: range and step checks on float and int
 * parameters, the error codes setValueAndUpdate returns when a related parameter is out of range,
 * and how a time-discrete command parameter takes and clears its value. Each test runs on a
 * temporary settings file set through the jac.settings property.
 */
package ch.bruker.jac.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.bruker.jac.config.JacPublicDefinitions.ConfigurationError;
import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.pcu.logic.feature.prodigy.safety.V10V11EmVtValveState;

import java.io.File;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParameterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void useTemporarySettings() {
		System.setProperty("jac.settings", new File(folder.getRoot(), "settings.properties").getPath());
	}

	@After
	public void restoreSettings() {
		System.clearProperty("jac.settings");
	}

	@Test
	public void valuesOutsideRangeOrStepAreRejected() {
		SimpleFloatParameter f = new SimpleFloatParameter(0, 0, 100, 0.1f, ParameterStorageClass.VOLATILE, "5.1", ParameterAccessLevel.PAR_PUBLIC);
		// Range 0..100 with step 0.1: 100.5 is above the maximum and refused.
		assertFalse(f.setValue(100.5f));
		// the float step is a resolution: duty hours add 1/60 h to a 0.1 h step
		assertTrue(f.setValue(1.0f / 60.0f));
		// NaN is accepted as a value.
		assertTrue(f.setValue(Float.NaN));
		// -3 lies below the minimum 0, and afterwards the value reads 0.
		f.setValueBestEffort(-3);
		assertEquals(0, f.getValue(), 0);

		// Int range 0..10 with step 2: 3 is off the step grid, 12 above the maximum, while 4 is in
		// range and on the grid.
		SimpleInt32Parameter i = new SimpleInt32Parameter(0, 0, 10, 2, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PUBLIC);
		assertFalse(i.setValue(3));
		assertFalse(i.setValue(12));
		assertTrue(i.setValue(4));
	}

	@Test
	public void setValueAndUpdateReturnsTheUpdateResult() {
		Configuration config = new Configuration();
		SimpleFloatParameter mainGas = new SimpleFloatParameter(Float.NaN, 0, 7, 0.01f, ParameterStorageClass.VOLATILE, "5.2", ParameterAccessLevel.PAR_READ_ONLY);
		SimpleFloatParameter backupGas = new SimpleFloatParameter(Float.NaN, 0, 7, 0.01f, ParameterStorageClass.VOLATILE, "5.2", ParameterAccessLevel.PAR_READ_ONLY);
		V10V11EmVtValveState valve = new V10V11EmVtValveState(false, "on", "off", ParameterStorageClass.NON_VOLATILE,
				ParameterAccessLevel.PAR_PROTECTED, mainGas, backupGas);
		// adding makes the start-up update, which the valve accepts unchecked
		config.addParameter("PCU_V10_V11_VT_GAS_BISTABLE", valve);

		// mainGas is still NaN, so switching the valve on is refused with the related-parameter
		// error; after mainGas becomes 4.0, inside 0..7, the same switch is OK.
		assertEquals(ConfigurationError.JAC_DEF_PARAMETER_RELATED_PARAMETER_OUT_OF_RANGE, valve.setValueAndUpdate(true));
		mainGas.setValue(4.0f);
		assertEquals(ConfigurationError.JAC_DEF_OK, valve.setValueAndUpdate(true));
		// 8.0 is above mainGas's maximum of 7, giving the static range error.
		assertEquals(ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE, mainGas.setValueAndUpdate(8.0f));
	}

	@Test
	public void commandTakesOnlyValidEntriesAndResetsOnce() {
		TreeMap<Integer, String> commands = new TreeMap<Integer, String>();
		commands.put(1, "COOLDOWN");
		commands.put(2, "WARMUP");
		SimpleTimeDiscreteControlParameter command = (SimpleTimeDiscreteControlParameter) new SimpleTimeDiscreteControlParameter("CMD", null,
				Parameter.IsDefaultSelected.NO, "Command", new EnumParameter.EnumParameterRange(0, commands),
				ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_PUBLIC, Parameter.ParameterLogType.NOT_LOGGED).addto(new Configuration());

		// The valid entries are the given map object itself, not a copy.
		assertSame(commands, command.getListOfValidEntries());
		// 3 is no key of the map, so it is refused.
		assertFalse(command.setValue(3));
		assertEquals(ConfigurationError.JAC_DEF_OK, command.setValueAndUpdate(1));
		// Clearing only happens when the argument equals the current value: 2 leaves 1 in place,
		// then 1 sets it back to 0.
		command.setToNoOperation(2);
		assertEquals(1, command.getValue());
		command.setToNoOperation(1);
		assertEquals(0, command.getValue());
	}
}
