/*
 * Runs the PCU control logic on one worker thread that takes events from a queue, one at a time.
 * Node-tree callbacks and IO-board callbacks only enqueue events and call notify, so all work with
 * features and hardware happens on that thread. Each received input state is pushed into the
 * hardware abstraction. The features then run their loop, and the results are written back as PWM,
 * digital outputs, the vacuum measurement current and a turbopump command. Two watchdogs, checked
 * once per second, watch that input states still arrive and that the queue keeps up with them.
 * startUp must run after the constructor, because it resolves parameters and starts the thread;
 * shutDown detaches the board and stops the thread.
 */
package ch.bruker.pcu.logic;

import ch.bruker.bfb.nodetree.BfbNodeTreeEventHandlerIfc;
import ch.bruker.bfb.nodetree.node.GenericNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificBfbHmiNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificPcuIoNode;
import ch.bruker.bfb.nodetree.node.SpecificPcuIoNodeIfc;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputState;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputStateEventHandler;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputStateEventHandlerIfc;
import ch.bruker.bfb.nodetree.node.pcuio.TpCommand;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.jac.config.SimpleLongParameter;
import ch.bruker.jac.logic.PeriodicalCheck;
import ch.bruker.jac.main.JFramework;
import ch.bruker.pcu.ThreadPriority;
import ch.bruker.pcu.config.PcuGuiGroupDefinitions;
import ch.bruker.pcu.config.PcuNextServiceDays;
import ch.bruker.pcu.config.PcuNextServiceGmt;
import ch.bruker.pcu.hal.HardwareAbstraction;
import ch.bruker.pcu.hal.PcuIoDoBooleanParameter;
import ch.bruker.pcu.hal.PcuIoPwmFloatParameter;
import ch.bruker.pcu.hal.PcuIoTurbopumpCommandParameter;
import ch.bruker.pcu.hal.PcuIoVacuumMeasurementCurrent;
import ch.bruker.pcu.logic.feature.FeatureIfc;
import ch.bruker.pcu.logic.feature.prodigy.PcuControlFeature;
import ch.bruker.util.BPeriodicalWatchdog;
import ch.bruker.util.BUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class PcuController extends Thread
      		implements BfbNodeTreeEventHandlerIfc, PcuIoInputStateEventHandlerIfc {
	
	/**
	 * Volatile so that the loop in run sees the false written by stopThread on another thread.
	 */
	private volatile boolean running = false;
	
	/**
	 * Guarded by its own monitor: producers add and notify under it, and the worker waits on it.
	 */
	private LinkedList<PcuEventData> eventQueue = new LinkedList<>();

	/**
	 * Each callback into a feature is wrapped in its own try/catch, so an exception in one feature
	 * is printed and the remaining features still run.
	 */
	protected final Vector<FeatureIfc> features = new Vector<FeatureIfc>();
	
	/**
	 * Registered on every IO node that is added and removed again in shutDown; it forwards input
	 * states and turbopump answers back to this controller.
	 */
	private final PcuIoInputStateEventHandler pcuIoInputStateEventHandler = new PcuIoInputStateEventHandler(this);
	
	protected final HardwareAbstraction hal;
	
	/**
	 * Set on the worker thread, and cleared in shutDown from another thread, both while holding
	 * this object's monitor.
	 */
	private SpecificPcuIoNodeIfc pcuIoNode;
	
	/**
	 * Kicked on every received input state and counted in each per-second check; a failed check
	 * disconnects the IO board.
	 */
	protected BPeriodicalWatchdog pcuIoPeriodicalMessageReceiveWatchdog = new BPeriodicalWatchdog(3);
	/**
	 * Counted up when an input state arrives and down when the worker handles it; a failed check
	 * means the queue is falling behind and the program is shut down.
	 */
	protected BPeriodicalWatchdog pcuIoPeriodicalMessageHandledWatchdog = new BPeriodicalWatchdog(7);
	
	private PcuIoVacuumMeasurementCurrent vacuumMeasurementCurrent;
	private PcuIoTurbopumpCommandParameter pcuIoTurbopumpCommandParameter;
	private SimpleLongParameter pcuPwmSetTime;
	private SimpleInt32Parameter pcuPwmSetTimeDiff;
	private PcuNextServiceDays pcuNextServiceDays;
	
	private SimulateBfbDeviceThread simulateBfbDeviceThread = null;

	public PcuController(HardwareAbstraction hal,
					Configuration config) {
		super("PcuController");
		this.setPriority(ThreadPriority.PCU_CONTROLLER.priority);
		
		this.hal = hal;
		
		final PcuControlFeature pcuControlFeature = new PcuControlFeature(config);
		features.add(pcuControlFeature);
		
		createParameters(config);
		
		// The simulator thread exists only in simulated-device mode, and startUp relies on the
		// same flag before using it.
		if (JFramework.HAS_SIMULATED_BFB_DEVICES_FROM_READER){
			simulateBfbDeviceThread = new SimulateBfbDeviceThread(this, config, pcuControlFeature);
		}
	}
	
	private void createParameters(Configuration config){
		// Wall-clock milliseconds of the last PWM write; volatile storage, private access level.
		pcuPwmSetTime = new SimpleLongParameter(0, 0, Long.MAX_VALUE, 1,
				Parameter.ParameterStorageClass.VOLATILE, "", Parameter.ParameterAccessLevel.PAR_PRIVATE);
		config.addParameter("PCU_PWM_LAST_SET_TIME", pcuPwmSetTime, "Last pwm set time", "ms");
		
		pcuPwmSetTimeDiff = new SimpleInt32Parameter(0, 0, Integer.MAX_VALUE, 1,
				Parameter.ParameterStorageClass.VOLATILE, "", Parameter.ParameterAccessLevel.PAR_PRIVATE);
		config.addParameter("PCU_PWM_SET_TIME_DIFF", pcuPwmSetTimeDiff, "Pwm set time diff", "ms");
		
		final PcuNextServiceGmt nextServiceGmt = new PcuNextServiceGmt();
		config.addParameter("PCU_NEXT_SERVICE_GMT", nextServiceGmt, "Next service", "");
		
		// The number of days is derived from the next-service GMT parameter created just above and
		// refreshed in each per-second check.
		pcuNextServiceDays = new PcuNextServiceDays(nextServiceGmt);
		pcuNextServiceDays.setDefaultSelectedOnGui(false);
		pcuNextServiceDays.setDisplayedRange(0, 1000);
		pcuNextServiceDays.setLogHeaderInfo(PcuGuiGroupDefinitions.DutyCounters.PCU_NEXT_SERVICE_DAYS);
		pcuNextServiceDays.setLogType(Parameter.ParameterLogType.PERIODICALLY_LOGGED);
		config.addParameter("PCU_NEXT_SERVICE_DAYS", pcuNextServiceDays, "Next service in", "days");
	}	

	public void startUp(Configuration configuration){
		// Both parameters must be registered under these names by this point; run uses them on
		// every input state without checking them for null.
		vacuumMeasurementCurrent = (PcuIoVacuumMeasurementCurrent) configuration.getParameter("VACUUM_MEASUREMENT_CURRENT_MA");
		pcuIoTurbopumpCommandParameter = (PcuIoTurbopumpCommandParameter) configuration.getParameter("TURBOPUMP_COMMAND");
		
		pcuNextServiceDays.initialize(configuration);
		
		for (FeatureIfc feature : features){
			try{
				feature.initialize(configuration);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if (JFramework.HAS_SIMULATED_BFB_DEVICES_FROM_READER){
			simulateBfbDeviceThread.initialize(configuration);
		}
		
		// Started last so that the worker sees every field set above; a second call would make
		// Thread.start throw IllegalThreadStateException.
		start();
	}

	@Override
	public void run() {
		PcuEventData eventData = null;
		boolean success = true;
		
		running = true;
		while (running){
			try{
				synchronized(eventQueue){
					// The emptiness test is repeated after waking, because a wakeup can come with
					// no event queued; eventData then stays null and the loop waits again.
					if (eventQueue.isEmpty()) eventQueue.wait();
					
					if (!eventQueue.isEmpty()){
						eventData = eventQueue.pollFirst();
					}else{
						eventData = null;
					}
				}
				
				if (eventData!=null){
					switch(eventData.event){
						case EVENT_INPUT_STATE_RECEIVED:
							// Balances the countUp made when this state was received.
							pcuIoPeriodicalMessageHandledWatchdog.countDown();
							hal.pcuIoInputStateReceived((PcuIoInputState)eventData.data);
							
							for (FeatureIfc feature : features){
								try{
									feature.loop();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							
							// hal communicate to hardware
							success = PcuIoPwmFloatParameter.updateHardware(pcuIoNode);
							
							// Time between PWM writes; for example 1600 ms is stored and also
							// printed because it is above 1500, while 900 ms is only stored.
							long t = BUtil.timeSinceLastCall();
							pcuPwmSetTime.setValue(System.currentTimeMillis());
							pcuPwmSetTimeDiff.setValue((int)t);
							if (t>1500)BUtil.println("Setting pwm time diff: " + t);
							
							// Each later hardware step runs only if every earlier one succeeded.
							// Change flags are cleared only on success, so a failed write is
							// retried on the next input state.
							if (success && PcuIoDoBooleanParameter.hasCommandChangedValues()){
								// Relevant changes have been done: set them also to the hardware
								success = PcuIoDoBooleanParameter.updateHardware(pcuIoNode);
								if (success)PcuIoDoBooleanParameter.clearCommandChangedValues();
							}
							
							if (success && vacuumMeasurementCurrent.hasChangedValue()){
								success = (vacuumMeasurementCurrent.updateRelatedObjects() == JacPublicDefinitions.ConfigurationError.JAC_DEF_OK);
								if (success)vacuumMeasurementCurrent.clearChange();
							}
							
							if (success) pcuIoTurbopumpCommandParameter.sendCommand();
							break;
						case EVENT_TP_ANSWER_RECEIVED:
							hal.pcuIoTpAnswerReceived((TpCommand)eventData.data);
							break;
						case EVENT_PCU_IO_BOARD_ADDED:
							// Holds the same monitor as shutDown, so pcuIoNode is not replaced and
							// cleared at the same time.
							synchronized(this){
								pcuIoNode = (SpecificPcuIoNode)eventData.data;
								pcuIoNode.registerInputStateEventHandler(pcuIoInputStateEventHandler);
								pcuIoTurbopumpCommandParameter.initialize();
							}
							for (FeatureIfc feature : features){
								try{
									feature.ioBoardConnected();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							// hal set outputs to hardware
							success = PcuIoDoBooleanParameter.updateHardware(pcuIoNode);
							if (success)PcuIoDoBooleanParameter.clearCommandChangedValues();
							break;
						case EVENT_PCU_IO_BOARD_REMOVED:
							for (FeatureIfc feature : features){
								try{
									feature.ioBoardDisconnected();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							break;
						default:
							BUtil.println("PcuController: unknown event: " + eventData.event.name());
					}
				}
			}catch(InterruptedException ie){
				// end of thread, ignore
				break;
			}catch(Exception e){
				// Any other failure is printed and the loop goes on with the next event; only an
				// interrupt ends the thread.
				e.printStackTrace();
			}
		}
	}
	
	public synchronized void shutDown() {
		if (pcuIoNode!=null){
			pcuIoNode.unregisterInputStateEventHandler(pcuIoInputStateEventHandler);
			pcuIoNode = null;
		}
		stopThread();
	}
	
	/**
	 * The interrupt wakes a worker blocked in wait, which leaves through the InterruptedException
	 * branch. join waits at most one second, and its exceptions are ignored.
	 */
	public void stopThread(){
		try{
			running=false;
			this.interrupt();
			this.join(1000);
		}catch (Exception e){
			// ignored
		}
	}
	
	public PeriodicalCheck.PeriodicalCheckResponse periodicalCheckPerSecond(){
		PeriodicalCheck.PeriodicalCheckResponse response = PeriodicalCheck.PeriodicalCheckResponse.CHECK_OK;
		try{
			// Takes the node from the hardware abstraction, not the field; this local shadows the
			// field.
			final SpecificPcuIoNodeIfc pcuIoNode = hal.getSpecificPcuIoNode();
			if (pcuIoNode!=null){
				
				if (!pcuIoPeriodicalMessageReceiveWatchdog.countAndCheck()){
					BUtil.println("PcuController.periodicalCheckPerSecond(): no message received for " + 
								pcuIoPeriodicalMessageReceiveWatchdog.getElapsedPeriods() +
								" seconds, disconnecting IO board");
					pcuIoNode.disconnect();
				}
			}else{
				// Without a board the receive count restarts, so a new board gets the full period
				// before it can be disconnected.
				pcuIoPeriodicalMessageReceiveWatchdog.reset();
			}
			
			// Any exception in this check is printed and the response built so far is returned.
			if (pcuIoNode!=null && !pcuIoPeriodicalMessageHandledWatchdog.check()){
				BUtil.println("PcuController.periodicalCheckPerSecond(): IO board message buffer overflow detected");
				response = PeriodicalCheck.PeriodicalCheckResponse.SHUTDOWN_PROGRAM;
			}
			pcuNextServiceDays.updateDays();
		}catch ( Exception e){
			e.printStackTrace();
		}
		
		return response;
	}

	@Override
	public void handleNodeTreeEvent(NodeTreeEvent event, GenericNodeIfc node) {
		switch(event){
			case EVENT_NODE_ADDED:
				if (node instanceof SpecificPcuIoNodeIfc){
					// Reset on both add and remove, so counts from an earlier board do not carry
					// over.
					pcuIoPeriodicalMessageHandledWatchdog.reset();
					
					// The hardware abstraction is told at once, on the callback thread; the
					// features are told later, on the worker thread.
					hal.pcuIoBoardAdded((SpecificPcuIoNode)node);
					synchronized(eventQueue){
						eventQueue.add(new PcuEventData(PcuControllerEvent.EVENT_PCU_IO_BOARD_ADDED, node));
						eventQueue.notify();
					}
				}
				else if (node instanceof  SpecificBfbHmiNodeIfc) {
					hal.bfbHmiAdded((SpecificBfbHmiNodeIfc)node);
				}
				break;
			case EVENT_NODE_REMOVED:
				if (node instanceof SpecificPcuIoNodeIfc){
					pcuIoPeriodicalMessageHandledWatchdog.reset();
					hal.pcuIoBoardRemoved((SpecificPcuIoNode)node);
					
					synchronized(eventQueue){
						eventQueue.add(new PcuEventData(PcuControllerEvent.EVENT_PCU_IO_BOARD_REMOVED, node));
						// drop pending input states and answers of the removed board
						final Iterator<PcuEventData> it = eventQueue.iterator();
						while (it.hasNext()){
							final PcuControllerEvent e = it.next().event;
							if (e==PcuControllerEvent.EVENT_INPUT_STATE_RECEIVED ||
								e==PcuControllerEvent.EVENT_TP_ANSWER_RECEIVED) it.remove();
						}
						eventQueue.notify();
					}
				}
				break;
			default:
				BUtil.println("PcuController.handleEvent(): unknown event: " + event.name());
		}
	}

	@Override
	public void pcuIoInputStateReceived(PcuIoInputState state) {
		// Both watchdogs are updated even when the state is not queued. States are dropped when no
		// board is known or in simulated mode, where they arrive through
		// pcuIoSimulatedInputStateReceived.
		pcuIoPeriodicalMessageReceiveWatchdog.kick();
		pcuIoPeriodicalMessageHandledWatchdog.countUp();
		if ((hal.getSpecificPcuIoNode()!=null) && !JFramework.HAS_SIMULATED_BFB_DEVICES_FROM_READER){
			synchronized(eventQueue){
				eventQueue.add(new PcuEventData(PcuControllerEvent.EVENT_INPUT_STATE_RECEIVED, state));
				eventQueue.notify();
			}
		}
	}
	
	/**
	 *  Queues an input state coming from a simulated device.
	 *  Unlike pcuIoInputStateReceived, no connected IO board is required.
	 *  
	 * @param state the simulated input state
	 */
	public void pcuIoSimulatedInputStateReceived(PcuIoInputState state){
		pcuIoPeriodicalMessageReceiveWatchdog.kick();
		pcuIoPeriodicalMessageHandledWatchdog.countUp();
		synchronized(eventQueue){
			eventQueue.add(new PcuEventData(PcuControllerEvent.EVENT_INPUT_STATE_RECEIVED, state));
			eventQueue.notify();
		}
	}
	
	@Override
	public void pcuIoTpAnswerReceived(TpCommand answer) {
		// Answers are dropped while no IO board is known to the hardware abstraction.
		if ((hal.getSpecificPcuIoNode()!=null)){
			synchronized(eventQueue){
				eventQueue.add(new PcuEventData(PcuControllerEvent.EVENT_TP_ANSWER_RECEIVED, answer));
				eventQueue.notify();
			}
		}
	}
	
	/**
	 * The type of data depends on the event: PcuIoInputState, TpCommand, or the added or removed
	 * IO node.
	 */
	private class PcuEventData{
		public final PcuControllerEvent event;
		public final Object data;
		
		public PcuEventData(PcuControllerEvent event, Object data){
			this.event = event;
			this.data = data;
		}
	}
	
	private enum PcuControllerEvent{
		EVENT_INPUT_STATE_RECEIVED,
		EVENT_TP_ANSWER_RECEIVED,
		EVENT_PCU_IO_BOARD_ADDED,
		EVENT_PCU_IO_BOARD_REMOVED
	}

}
