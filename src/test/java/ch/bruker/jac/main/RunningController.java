package ch.bruker.jac.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.bruker.bfb.nodetree.BfbNodeTreeManager;
import ch.bruker.bfb.nodetree.BfbNodeTreeManagerIfc;
import ch.bruker.jac.JacUtil;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.ErrorParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.logic.AbstractMainController;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The controller program as JFramework.start joins it, for the tests. In simulation mode its inputs
 * come from debug_pcuio.txt in the temp folder (the build points jac.ramtemp at target/ramtemp),
 * written from the shipped sim/debug_pcuio.txt. Each run starts without stored settings and
 * collects the error messages raised from its start on.
 */
public class RunningController implements AutoCloseable {

	public final Configuration config;
	public final BfbNodeTreeManagerIfc nodeTree;
	private final AbstractMainController mainController;
	private final ErrorParameter.ErrorMessageBoxParameter errorBox;
	private final StringBuilder errors = new StringBuilder();

	/**
	 * Starts the controller in simulation mode and waits until it is WARM.
	 * 
	 * @param inputLines "ID,value,unit" lines that replace the shipped lines of the same ID
	 */
	public static RunningController simulated(String... inputLines) throws IOException, InterruptedException {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("basedir"), "sim", "debug_pcuio.txt"));
		for (String input : inputLines) {
			// The ID keeps its comma, so "PCU_TP" cannot match "PCU_TP_RESERVED". Each input must
			// hold a comma, or the prefix is empty and every line is replaced.
			String id = input.substring(0, input.indexOf(',') + 1);
			// Only lines already in the file are replaced. An ID the shipped file lacks is not
			// added; addInputs is for that.
			lines.replaceAll(line -> line.startsWith(id) ? input : line);
		}
		writeInputs(lines);
		// The flag is static, so close clears it again. It is set before the constructor calls
		// JFramework.start.
		JFramework.HAS_SIMULATED_BFB_DEVICES_FROM_READER = true;
		RunningController controller = new RunningController(new BfbNodeTreeManager());
		// If WARM never comes, the controller is still shut down and the flag reset before the
		// failure goes on to the next test.
		try {
			controller.waitFor(ProdigyState.WARM);
		} catch (AssertionError e) {
			controller.close();
			throw e;
		}
		return controller;
	}

	/**
	 * Adds lines to the running simulation's debug_pcuio.txt, e.g. "PCU_PARTIAL_LOAD_VACUUM,!101,mbar"
	 * to pin an input the shipped file does not hold.
	 */
	public static void addInputs(String... inputLines) throws IOException {
		// Reads the temp copy, not the shipped file, so lines replaced by simulated(...) stay
		// replaced.
		List<String> lines = Files.readAllLines(Paths.get(JacUtil.JAC_RAM_TEMP_PATH, "debug_pcuio.txt"));
		lines.addAll(Arrays.asList(inputLines));
		writeInputs(lines);
	}

	private static void writeInputs(List<String> lines) throws IOException {
		// moved into place whole: the simulation, also those of earlier tests, reads the file at
		// every step
		Path file = Paths.get(JacUtil.JAC_RAM_TEMP_PATH, "debug_pcuio.txt");
		Files.createDirectories(file.getParent());
		// The temp file is made in the target's own folder because ATOMIC_MOVE fails when the two
		// paths lie on different file systems.
		Path written = Files.write(Files.createTempFile(file.getParent(), "debug_pcuio", ".txt"), lines);
		Files.move(written, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** Starts the controller with the boards that nodeTree will announce. */
	public RunningController(BfbNodeTreeManagerIfc nodeTree) {
		// This path is relative to the working directory. delete only returns false when no such
		// file exists.
		new File("jac-settings.properties").delete();
		this.nodeTree = nodeTree;
		config = new Configuration();
		mainController = JFramework.start(config, nodeTree);
		errorBox = new ErrorParameter.ErrorMessageBoxParameter((ErrorParameter) config.getParameter("ERROR"));
	}

	@SuppressWarnings("unchecked")
	public <P extends Parameter> P get(String name) {
		// The cast is unchecked: a wrong P shows up as a ClassCastException where the result is
		// assigned, not here.
		return (P) config.getParameter(name);
	}

	/** Waits up to 20 s until condition holds; returns whether it does. */
	public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time. The condition is checked again after the loop, so one
		// that turns true at the deadline still counts. It may be called many times.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	public void waitFor(String name, int value) throws InterruptedException {
		Int32Parameter parameter = get(name);
		// The result of waitUntil is not used. The assertion below reports the name, the expected
		// value and the last value read.
		waitUntil(() -> parameter.getValue() == value);
		assertEquals(name, value, parameter.getValue());
	}

	public void waitFor(ProdigyState state) throws InterruptedException {
		waitFor("PCU_PRODIGY_FSM_INTERNAL_STATE", state.value);
	}

	/** Waits for an error message with the code, e.g. "E1801". */
	public void waitForError(String code) throws InterruptedException {
		assertTrue("error " + code, waitUntil(() -> {
			// Drains the box until it returns null. Messages pile up in errors across calls, so a
			// code seen by an earlier wait still matches. The match is on a substring, so "E100"
			// would also match "E1002".
			for (String message = errorBox.getValue(); message != null; message = errorBox.getValue()) {
				errors.append(message).append('\n');
			}
			return errors.indexOf(code) >= 0;
		}));
	}

	/** Shuts the controller down; its simulation, which is not stopped, goes back to 1 Hz. */
	@Override
	public void close() {
		Int32Parameter speed = get("SIMULATION_SPEED");
		if (speed != null) {
			speed.setValue(1);
		}
		mainController.shutDown();
		// Cleared only after shutDown, so nothing started by this controller sees the flag change
		// while it is still running.
		JFramework.HAS_SIMULATED_BFB_DEVICES_FROM_READER = false;
	}
}
