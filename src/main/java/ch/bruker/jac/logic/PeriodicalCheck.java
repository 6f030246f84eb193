package ch.bruker.jac.logic;

/**
 * The once-per-second supervision of the program: the framework calls
 * {@link AbstractMainController#periodicalCheckPerSecond} with the program state and stops the
 * program when the answer is SHUTDOWN_PROGRAM.
 */
public class PeriodicalCheck {

	/**
	 * RUNNING is the only state passed.
	 */
	public enum PeriodicalCheckState {
		/** started up and running */
		RUNNING
	}

	public enum PeriodicalCheckResponse {
		/**
		 * The framework waits a second and checks again.
		 */
		CHECK_OK,
		/** the program must be stopped in order (shutDown() and exit) */
		SHUTDOWN_PROGRAM
	}
}
