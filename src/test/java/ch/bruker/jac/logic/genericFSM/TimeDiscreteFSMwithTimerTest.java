/*
 * Checks the state machine with timer: each callLoop runs the current state's loop, which logs its
 * id and the timer value. A transition registered before a callLoop runs leave of the old state,
 * then enter of the new one, before that loop, and the timer starts again at 0 in the new state.
 */
package ch.bruker.jac.logic.genericFSM;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeDiscreteFSMwithTimerTest {

	enum Id { A, B }

	private final StringBuilder log = new StringBuilder();
	private Id target;

	private class Machine extends TimeDiscreteFSMwithTimer<Id> {
		Machine() {
			super(1000);
			callDefineStates(Id.A);
		}

		@Override
		public void defineStates() {
			for (Id id : Id.values()) {
				addState(new GenericTimeDiscreteFSMState<Id>(id) {
					@Override
					public void enter(Id from) {
						log.append("enter " + id + " from " + from + ";");
					}

					@Override
					public void loop() {
						// The timer is read before it is counted up, so the first loop in a state
						// logs 0.
						log.append(id + "@" + timer + ";");
						if (target != null) {
							registerTransitionTo(target);
						}
					}

					@Override
					public void leave(Id to) {
						log.append("leave " + id + " to " + to + ";");
					}
				});
			}
		}

		@Override
		public void loop() {
		}
	}

	@Test
	public void transitionRunsLeaveThenEnterAndRestartsTimer() {
		Machine m = new Machine();
		m.callLoop();
		m.callLoop();
		target = Id.B;
		m.callLoop();
		target = null;
		assertEquals(Id.B, m.getStateID());
		m.callLoop();
		// The third loop registers B; the fourth callLoop leaves A, enters B and runs B's loop at
		// timer 0, after which the timer is 1.
		assertEquals("A@0;A@1;A@2;leave A to B;enter B from A;B@0;", log.toString());
		assertEquals(1, m.timer);
	}

	@Test
	public void selfTransitionReEnters() {
		Machine m = new Machine();
		m.callLoop();
		target = Id.A;
		m.callLoop();
		assertEquals("A@0;A@1;leave A to A;enter A from A;", log.toString());
		// A transition to the current state also runs leave and enter and sets the timer back to
		// 0.
		assertEquals(0, m.timer);
	}

	@Test
	public void transitionRegisteredBeforeCallLoopPrecedesTheLoop() {
		Machine m = new Machine();
		m.registerTransitionTo(Id.B);
		m.callLoop();
		assertEquals("leave A to B;enter B from A;B@0;", log.toString());
	}
}
