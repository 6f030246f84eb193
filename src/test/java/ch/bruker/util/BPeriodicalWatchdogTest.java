/*
 * Exercises BPeriodicalWatchdog: expiry after a period limit, kick and reset, up and down counting
 * against the limit, and the disabled state.
 */
package ch.bruker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BPeriodicalWatchdogTest {

	@Test
	public void expiresAfterLimitPeriodsUntilKicked() {
		// With a limit of 3, the first three countAndCheck calls pass and the fourth fails,
		// leaving 4 elapsed periods.
		BPeriodicalWatchdog watchdog = new BPeriodicalWatchdog(3);
		assertTrue(watchdog.countAndCheck());
		assertTrue(watchdog.countAndCheck());
		assertTrue(watchdog.countAndCheck());
		assertFalse(watchdog.countAndCheck());
		assertFalse(watchdog.check());
		assertEquals(4, watchdog.getElapsedPeriods());
		// After kick the next counted period passes again, though the count had gone past the
		// limit.
		watchdog.kick();
		assertTrue(watchdog.countAndCheck());
		watchdog.reset();
		assertEquals(0, watchdog.getElapsedPeriods());
	}

	@Test
	public void pendingCounter() {
		// With limit 1, two countUp calls make check fail and one countDown makes it pass, so
		// check compares the count (2, then 1) to the limit.
		BPeriodicalWatchdog pending = new BPeriodicalWatchdog(1);
		pending.countUp();
		pending.countUp();
		assertFalse(pending.check());
		pending.countDown();
		assertTrue(pending.check());
	}

	@Test
	public void disabledAlwaysPasses() {
		// A limit of 0 would fail on the first count; disable keeps it passing, and reset after
		// disable does not undo that.
		BPeriodicalWatchdog watchdog = new BPeriodicalWatchdog(0);
		watchdog.disable();
		watchdog.reset();
		assertTrue(watchdog.countAndCheck());
		assertTrue(watchdog.countAndCheck());
	}
}
