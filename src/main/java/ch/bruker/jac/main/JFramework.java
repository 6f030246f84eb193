package ch.bruker.jac.main;

import ch.bruker.bfb.nodetree.BfbNodeTreeManager;
import ch.bruker.bfb.nodetree.BfbNodeTreeManagerIfc;
import ch.bruker.bfb.nodetree.node.SpecificBfbHmiNode;
import ch.bruker.bfb.nodetree.node.SpecificPcuIoNode;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.hal.JacHardwareAbstraction;
import ch.bruker.jac.logic.AbstractMainController;
import ch.bruker.jac.logic.PeriodicalCheck;
import ch.bruker.pcu.logic.MainController;
import ch.bruker.pcu.stub.ServiceGuiStub;
import ch.bruker.util.BUtil;

/**
 * Starts the controller program: the configuration with the framework's parameters, the bus node
 * tree and the application's MainController, which is then checked once a second.
 *
 * Option -sim: the IO board is simulated from JAC_RAM_TEMP_PATH/debug_pcuio.txt. Parameters are
 * read and written from the terminal through the service GUI stand-in.
 */
public class JFramework {

	/**
	 * Set before the MainController is built; PcuController reads it in its constructor.
	 */
	public static boolean HAS_SIMULATED_BFB_DEVICES_FROM_READER = false;

	public static void main(String[] args) throws InterruptedException {
		for (String arg : args) {
			// Must be set before start(), as PcuController reads it in its constructor.
			if (arg.equals("-sim")) {
				HAS_SIMULATED_BFB_DEVICES_FROM_READER = true;
			}
		}
		BfbNodeTreeManager nodeTreeManager = new BfbNodeTreeManager();
		Configuration configuration = new Configuration();
		final AbstractMainController mainController = start(configuration, nodeTreeManager);
		ServiceGuiStub.start(configuration);
		// Shuts the controller down when the JVM ends by other means, e.g. a signal.
		Thread shutDownHook = new Thread(mainController::shutDown);
		Runtime.getRuntime().addShutdownHook(shutDownHook);

		// the boards found on the bus
		nodeTreeManager.nodeAdded(new SpecificBfbHmiNode());
		// With -sim the IO board comes from the reader, not from here.
		if (!HAS_SIMULATED_BFB_DEVICES_FROM_READER) {
			nodeTreeManager.nodeAdded(new SpecificPcuIoNode(nodeTreeManager));
		}

		while (mainController.periodicalCheckPerSecond(PeriodicalCheck.PeriodicalCheckState.RUNNING)
				!= PeriodicalCheck.PeriodicalCheckResponse.SHUTDOWN_PROGRAM) {
			// One second between checks, plus the time each check takes.
			Thread.sleep(1000);
		}
		BUtil.println("JFramework: shutting down");
		// Removed first, so shutDown() runs only once; System.exit() would otherwise run the hook
		// again.
		Runtime.getRuntime().removeShutdownHook(shutDownHook);
		mainController.shutDown();
		System.exit(0);
	}

	/**
	 * Adds the framework's parameters to the configuration, builds the MainController and starts it
	 * up.
	 */
	public static AbstractMainController start(Configuration configuration, BfbNodeTreeManagerIfc nodeTreeManager) {
		// Built first, so the framework's parameters exist before the application adds its own;
		// the object is not kept.
		new JacHardwareAbstraction(configuration);
		AbstractMainController mainController = new MainController(configuration, nodeTreeManager);
		mainController.startUp(configuration);
		return mainController;
	}
}
