/*
 * Checks that one callLoop per simulated second adds exactly ten hours to a large total.
 */
package ch.bruker.pcu.logic.dutycounter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ch.bruker.jac.config.Configuration;

public class DutyHoursCounterTest {

	@Test
	public void tenHoursAddTenHoursToALargeTotal() {
		DutyHoursCounter counter = new DutyHoursCounter("PCU_PRODIGY_DUTY_HOURS", "Prodigy duty hours", new Configuration());
		counter.dutyHours.setValue(20000f);
		// At 20000 a float's step is about 0.002 h, several times one second's 0.00028 h.
		for (int second = 0; second < 10 * 3600; second++) {
			counter.callLoop();
		}
		assertEquals(20010f, counter.dutyHours.getValue(), 0.01f);
	}
}
