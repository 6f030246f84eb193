/*
 * Sends Prodigy commands to the simulated controller, which starts in WARM, and waits for the
 * expected state or error code. Some tests first force a state by writing
 * PCU_PRODIGY_FSM_INTERNAL_STATE directly, then wait until it reads back before sending the
 * command, so the command is handled in that state. Each waitFor or waitForError fails after 20 s.
 */
package ch.bruker.pcu.logic.feature.prodigy.prodigyFSM;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.main.RunningController;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyCommand;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;

/**
 * The user commands to the Prodigy state machine, written as the service GUI writes them, in
 * simulation mode with the shipped inputs (a warm system with the transfer line plugged in).
 */
public class ProdigyFSMTest {

	@Test
	public void warmupInColdLeavesForWarmupCold() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			EnumParameter state = controller.get("PCU_PRODIGY_FSM_INTERNAL_STATE");
			// Jumps the state machine straight to COLD without a cooldown.
			state.setValueAndUpdate(ProdigyState.COLD.value);
			controller.waitFor(ProdigyState.COLD);
			controller.<EnumParameter>get("PCU_PRODIGY_COMMAND").setValueAndUpdate(ProdigyCommand.WARMUP.value);
			controller.waitFor(ProdigyState.WARMUP_COLD);
		}
	}

	@Test
	public void refillOfWarmCppWithTransferLineStartsEmergencyWarmup() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			controller.<EnumParameter>get("PCU_PRODIGY_COMMAND").setValueAndUpdate(ProdigyCommand.REFILL.value);
			// waitForError keeps the messages it drains, so a code raised earlier still counts.
			controller.waitForError("E1801");
			controller.waitFor(ProdigyState.EMERGENCY_WARMUP_COLD);
		}
	}

	@Test
	public void serviceManualCommandWinsOverCommandOfTheSameCycle() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			controller.<EnumParameter>get("PCU_PRODIGY_COMMAND").setValueAndUpdate(ProdigyCommand.COOLDOWN.value);
			controller.<EnumParameter>get("PCU_PRODIGY_SERVICE_COMMAND").setValueAndUpdate(ProdigyCommand.MANUAL_OPERATION.value);
			controller.waitFor(ProdigyState.MANUAL_OPERATION);
		}
	}

	@Test
	public void vacuumButtonInWarmStartsThePumps() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			controller.<BooleanParameter>get("PCU_START_VACUUM_BUTTON").setValueAndUpdate(true);
			controller.waitFor(ProdigyState.WARM_PUMPING);
			// The vacuum command is read as an Int32 parameter, whose value waitFor asserts once
			// the wait ends.
			controller.waitFor("PCU_VACUUM_COMMAND", VacuumCommand.FULLLOAD.value);
			BooleanParameter roughingPump = controller.get("PCU_DO_RP_ON");
			assertTrue("roughing pump on", RunningController.waitUntil(roughingPump::getValue));
		}
	}

	@Test
	public void tflPumpingWizardStartsInWarmOnly() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			EnumParameter tflCommand = controller.get("PCU_PUMP_TFL_COMMAND");
			tflCommand.setValueAndUpdate(1);
			controller.waitFor(ProdigyState.TFL_PUMPING);
			EnumParameter step = controller.get("PCU_PUMP_TFL_STATE");
			// getValueDescription gives the wizard step's text, and the first step asks to confirm
			// that the manual was read.
			assertTrue(step.getValueDescription(), step.getValueDescription().startsWith("I have Read the Manual"));

			// The same command sent in COLD is refused with E1002 instead of starting the wizard.
			controller.<EnumParameter>get("PCU_PRODIGY_FSM_INTERNAL_STATE").setValueAndUpdate(ProdigyState.COLD.value);
			controller.waitFor(ProdigyState.COLD);
			tflCommand.setValueAndUpdate(1);
			controller.waitForError("E1002");
		}
	}

	@Test
	public void secondStalledCooldownAbortsLikeTheFirst() throws Exception {
		try (RunningController controller = RunningController.simulated()) {
			// At 100 the five minutes before E1342 take about 3 s of the 20 s wait.
			controller.<Int32Parameter>get("SIMULATION_SPEED").setValue(100);
			// dewar pressure above 245 mbar, a siphon that does not cool and a good CRP vacuum
			RunningController.addInputs("PCU_DEWAR_PRESSURE0,!250,mbar", "PCU_SIPHON_TEMPERATURE,!293,K", "PCU_CRP_VACUUM,!500,mV");
			EnumParameter state = controller.get("PCU_PRODIGY_FSM_INTERNAL_STATE");
			// The second pass fails unless the abort happens again after the first one.
			for (int cooldown = 0; cooldown < 2; cooldown++) {
				// Forced from the state the previous pass ended in, WARM on the first pass and
				// EMERGENCY_WARMUP_COLD on the second.
				state.setValueAndUpdate(ProdigyState.COOLDOWN.value);
				controller.waitFor(ProdigyState.COOLDOWN);
				// E1342 five minutes after the pressure passed 245 mbar
				controller.waitFor(ProdigyState.EMERGENCY_WARMUP_COLD);
			}
		}
	}
}
