package ch.bruker.util;

/**
 * Counts periods (or pending events) and checks the count against a limit. The counter is set
 * back by kick() or reset() only; there is no automatic reset on expiry.
 */
public class BPeriodicalWatchdog {

	private final int limit;
	private int counter = 0;
	private boolean disabled = false;

	public BPeriodicalWatchdog(int limit) {
		this.limit = limit;
	}

	/**
	 * Counts one period, then checks.
	 * @return false if expired
	 */
	public synchronized boolean countAndCheck() {
		countUp();
		return check();
	}

	/**
	 * @return true while the counter is not above the limit, or when disabled
	 */
	public synchronized boolean check() {
		// A counter equal to the limit still passes. With limit 3, the fourth countAndCheck
		// without a kick is the first to fail.
		return disabled || counter <= limit;
	}

	public synchronized void kick() {
		counter = 0;
	}

	public synchronized void reset() {
		counter = 0;
	}

	public synchronized void countUp() {
		counter++;
	}

	public synchronized void countDown() {
		// This can take the counter below zero, and more periods are then needed before expiry.
		counter--;
	}

	/**
	 * From now on every check passes.
	 */
	public synchronized void disable() {
		// Permanent for this instance, since no method clears the flag.
		disabled = true;
	}

	public synchronized int getElapsedPeriods() {
		return counter;
	}
}
