package ch.bruker.jac.logic.genericFSM;

import java.util.HashMap;
import java.util.Map;

import ch.bruker.util.BUtil;

/**
 * State machine driven by calls of {@link #callLoop()}, one per time step.
 * <p>
 * Transitions are only registered ({@link #registerTransitionTo}); the last registration wins and
 * is carried out by callLoop: the old state's leave(new), then the new state's enter(old). A
 * transition to the current state re-enters it.
 */
public abstract class GenericTimeDiscreteFSM<S extends Enum<S>> {

	private final Map<S, GenericTimeDiscreteFSMState<S>> states = new HashMap<>();
	private GenericTimeDiscreteFSMState<S> currentState;
	/**
	 * volatile so that a transition registered from another thread is seen by the next callLoop().
	 */
	private volatile S pendingStateID;

	/** Adds the states of this machine, through {@link #addState}. */
	public abstract void defineStates();

	/** Machine-wide checks, run every tick after the current state's loop, so its registrations win. */
	public abstract void loop();

	/** Called after every transition. */
	public void stateChanged() {
	}

	/**
	 * Runs defineStates() and makes initialState current (without calling its enter). States
	 * added before, e.g. by the constructors of another machine's states, are kept.
	 */
	protected void callDefineStates(S initialState) {
		defineStates();
		// The initial state's enter() is not called.
		currentState = states.get(initialState);
		if (currentState == null) {
			throw new IllegalStateException("FSM " + getClass().getSimpleName() + ": no state " + initialState);
		}
	}

	public void addState(GenericTimeDiscreteFSMState<S> state) {
		// Binds the state's registerTransitionTo() to this machine.
		state.addedTo(this);
		// A later state with the same id replaces the earlier one.
		states.put(state.id(), state);
	}

	public void registerTransitionTo(S target) {
		pendingStateID = target;
	}

	public S getStateID() {
		return currentState == null ? null : currentState.id();
	}

	/**
	 * One time step. A transition registered before this call (from outside or by another
	 * machine) is carried out first, then the current state's loop() and this machine's loop()
	 * run, then the transition they registered is carried out.
	 */
	public void callLoop() {
		// Done before the state's loop() runs, so that loop() already runs in the new state.
		carryOutPendingTransition();
		// Throws NullPointerException if callDefineStates() was not called.
		currentState.loop();
		loop();
		// The timer only advances in ticks that end without a transition.
		if (!carryOutPendingTransition()) {
			timeStepWithoutTransition();
		}
	}

	private boolean carryOutPendingTransition() {
		S target = pendingStateID;
		if (target == null) {
			return false;
		}
		pendingStateID = null;
		GenericTimeDiscreteFSMState<S> next = states.get(target);
		// The pending transition is dropped; the current state stays and its leave() is not
		// called.
		if (next == null) {
			BUtil.println("FSM " + getClass().getSimpleName() + ": transition to unknown state " + target + " ignored");
			return false;
		}
		GenericTimeDiscreteFSMState<S> previous = currentState;
		// Order: leave, switch, reset the timer hook, enter, stateChanged, so enter() sees a timer
		// of 0 and getStateID() the new state.
		previous.leave(target);
		currentState = next;
		transitionDone();
		next.enter(previous.id());
		stateChanged();
		return true;
	}

	// hooks for TimeDiscreteFSMwithTimer
	void transitionDone() {
	}

	void timeStepWithoutTransition() {
	}
}
