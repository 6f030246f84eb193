package ch.bruker.jac.logic;

import ch.bruker.bfb.nodetree.BfbNodeTreeManagerIfc;
import ch.bruker.jac.JacUtil;
import ch.bruker.jac.config.Configuration;

/**
 * The application plugged into the framework. The framework builds it with the configuration
 * (already holding the framework's own parameters) and the bus node tree, calls startUp once,
 * periodicalCheckPerSecond every second and shutDown when the program ends.
 */
public abstract class AbstractMainController {

	/** Registers the application's parameters and node tree listeners. */
	public AbstractMainController(Configuration configuration, BfbNodeTreeManagerIfc nodeTreeManager) {
	}

	/**
	 * Called once, right after construction, with the same configuration.
	 */
	public abstract void startUp(Configuration configuration);

	/**
	 * Runs from the shutdown hook, or directly after SHUTDOWN_PROGRAM once the hook was removed.
	 */
	public abstract void shutDown();

	/**
	 * Called about once a second with RUNNING; SHUTDOWN_PROGRAM ends the loop.
	 */
	public abstract PeriodicalCheck.PeriodicalCheckResponse periodicalCheckPerSecond(
			PeriodicalCheck.PeriodicalCheckState currentState);

	/** @return the product whose bus board firmware the application handles */
	public abstract JacUtil.FirmwareNameSpace getFirmwareNameSpace();

	public abstract boolean needsSecundaryEthernetAdapter();
}
