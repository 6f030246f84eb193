package ch.bruker.jac.logic.genericFSM;

/**
 * FSM with a tick counter: {@link #timer} is 0 in the first loop() after a state was entered and
 * goes up by one per callLoop(), up to maxTimer.
 */
public abstract class TimeDiscreteFSMwithTimer<S extends Enum<S>> extends GenericTimeDiscreteFSM<S> {

	/** Ticks spent in the current state; public so that its value can be kept in a parameter between ticks. */
	public int timer = 0;
	private final int maxTimer;

	public TimeDiscreteFSMwithTimer(int maxTimer) {
		this.maxTimer = maxTimer;
	}

	@Override
	void transitionDone() {
		// Reset before the new state's enter().
		timer = 0;
	}

	@Override
	void timeStepWithoutTransition() {
		// Stops at maxTimer, so it cannot overflow; with maxTimer 10 it stays at 10.
		if (timer < maxTimer) {
			timer++;
		}
	}
}
