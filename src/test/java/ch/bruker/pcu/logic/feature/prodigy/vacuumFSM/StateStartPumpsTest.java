/*
 * Starts the pumps in the simulated controller with the partial load vacuum pinned at 101 mbar,
 * and waits for the start to fail with E2211.
 */
package ch.bruker.pcu.logic.feature.prodigy.vacuumFSM;

import org.junit.Test;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.main.RunningController;

/**
 * The pump start sequence of the vacuum state machine, in simulation mode.
 */
public class StateStartPumpsTest {

	@Test
	public void roughPumpStallingJustAboveItsTargetFailsTheStart() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			controller.<Int32Parameter>get("SIMULATION_SPEED").setValue(100);
			// Added before the button is pressed, so the pump start reads 101 mbar from its first
			// step.
			RunningController.addInputs("PCU_PARTIAL_LOAD_VACUUM,!101,mbar");
			controller.<BooleanParameter>get("PCU_START_VACUUM_BUTTON").setValueAndUpdate(true);
			controller.waitForError("E2211");
		}
	}
}
