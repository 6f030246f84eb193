/*
 * Checks one step of VacuumSimulator: with the rough pump output PCU_DO_RP_ON switched on, a
 * single simLoop must leave getVacPl at the pressure of the volume the pump shares.
 */
package ch.bruker.pcu.logic.sim;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.hal.JacHardwareAbstraction;
import ch.bruker.pcu.hal.HardwareAbstraction;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;

public class VacuumSimulatorTest {

	@Test
	public void roughPumpSharesTheForevacuumWithItsOwnVolume() {
		Configuration c = new Configuration();
		// These instances are discarded at once, so they matter here only through what their
		// constructors leave in c.
		new JacHardwareAbstraction(c);
		new HardwareAbstraction(c);
		new PcuModules(new PcuIO(c), c);
		VacuumSimulator vacuum = new VacuumSimulator();
		vacuum.initialize(c);
		((BooleanParameter) c.getParameter("PCU_DO_RP_ON")).setValue(true);

		// 1000 mbar × 0.1 l / (0.1 l + 0.3 l) = 250 mbar, plus 0.4 gives 250.4; the 0.01 tolerance
		// covers float rounding.
		vacuum.simLoop();
		// 0.1 l at 1000 mbar spread over 0.1 l and the pump's 0.3 l, plus the pump's 0.4 mbar
		assertEquals(250.4f, vacuum.getVacPl(), 0.01f);
	}
}
