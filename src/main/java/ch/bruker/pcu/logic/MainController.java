/*
 * Builds and wires the PCU firmware's parts: a hardware abstraction feeding a PcuController, an
 * HMI controller with its GUI and LED helpers, and a logger controller. The PCU and HMI
 * controllers listen to the node tree. startUp brings the parts up with the PCU controller first,
 * which also starts its worker thread. shutDown stops only the PCU and logger controllers, and the
 * per-second check is passed straight to the PCU controller.
 */
package ch.bruker.pcu.logic;

import ch.bruker.bfb.nodetree.BfbNodeTreeManagerIfc;
import ch.bruker.jac.JacUtil;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.hmidriver.HmiController;
import ch.bruker.jac.logic.AbstractMainController;
import ch.bruker.jac.logic.PeriodicalCheck;
import ch.bruker.pcu.hal.HardwareAbstraction;
import ch.bruker.pcu.hmigui.PcuHmiGui;
import ch.bruker.pcu.hmigui.PcuHmiLeds;
import ch.bruker.pcu.loggers.LoggerController;

public class MainController extends AbstractMainController {
	
	private final PcuController pcuController;
	private final HmiController hmiController;
	private final LoggerController loggerController;
	
	private PcuHmiGui pcuHmiGui;
	private PcuHmiLeds pcuHmiLeds;

	public MainController(Configuration configuration,
			BfbNodeTreeManagerIfc nodeTreeManager) {
		super(configuration, nodeTreeManager);
		
		final HardwareAbstraction hal = new HardwareAbstraction(configuration);
		pcuController = new PcuController(hal, configuration);
		
		hmiController = new HmiController();
		loggerController = new LoggerController(configuration);
		pcuHmiGui = new PcuHmiGui(hmiController, configuration);
		pcuHmiLeds = new PcuHmiLeds(hmiController, configuration);
		
		// Registering here, before startUp, is safe for PCU IO boards: their events are queued and
		// handled once the worker thread starts.
		nodeTreeManager.registerListener(pcuController);
		nodeTreeManager.registerListener(hmiController);
	}

	@Override
	public void startUp(Configuration configuration) {
		pcuController.startUp(configuration);
		pcuHmiLeds.initialize(configuration);
		pcuHmiGui.initialize(configuration);
		loggerController.startUp(configuration);
	}

	@Override
	public void shutDown() {
		pcuController.shutDown();
		loggerController.shutDown();
	}

	@Override
	public PeriodicalCheck.PeriodicalCheckResponse periodicalCheckPerSecond(PeriodicalCheck.PeriodicalCheckState currentState) {
		// The framework's current check state is not used; the answer comes only from the PCU
		// controller's watchdogs.
		return pcuController.periodicalCheckPerSecond();
	}

	@Override
	public JacUtil.FirmwareNameSpace getFirmwareNameSpace() {
		return JacUtil.FirmwareNameSpace.PCU;
	}

	@Override
	public boolean needsSecundaryEthernetAdapter() {
		// The PCU runs with the primary network adapter only.
		return false;
	}

}
