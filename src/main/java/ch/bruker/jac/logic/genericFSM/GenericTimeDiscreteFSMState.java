package ch.bruker.jac.logic.genericFSM;

/**
 * One state of a {@link GenericTimeDiscreteFSM}, identified by an enum constant.
 * <p>
 * Subclasses are often anonymous classes nested in other states, so this class keeps its own
 * members package-private: anything visible here would hide the enclosing state's fields.
 */
public abstract class GenericTimeDiscreteFSMState<S extends Enum<S>> {

	private final S id;
	private GenericTimeDiscreteFSM<S> owningMachine;

	/**
	 * The id is the key in the machine's map.
	 */
	public GenericTimeDiscreteFSMState(S stateID) {
		id = stateID;
	}

	/** Called when the machine switches into this state (also when it re-enters it). */
	public abstract void enter(S fromPreviousState);

	/** Called once per tick while this state is current. */
	public void loop() {
	}

	/** Called when the machine switches away from this state, before the next state's enter. */
	public void leave(S toState) {
	}

	/** Registers a transition on the machine this state was added to; it is carried out in its callLoop(). */
	public void registerTransitionTo(S target) {
		// Throws NullPointerException before the state was added, e.g. when called from its
		// constructor.
		owningMachine.registerTransitionTo(target);
	}

	S id() {
		return id;
	}

	void addedTo(GenericTimeDiscreteFSM<S> machine) {
		// Adding the state to a second machine rebinds it there.
		owningMachine = machine;
	}
}
