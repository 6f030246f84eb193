/*
 * Stand-in for the node of the PCU IO board (bus device type 20) and the turbo pump on its serial
 * line, neither of which can be had here. Once a handler is registered it sends an input state
 * once a second (a warm, idle system at room temperature), prints every output frame and setting
 * it is sent, and answers each turbo pump telegram as the pump would: a write is stored and echoed,
 * a read gets the stored value (3 or 6 characters wide). disconnect() silences it and has the
 * node tree report it removed.
 */
package ch.bruker.bfb.nodetree.node;

import ch.bruker.bfb.nodetree.BfbNodeTreeManager;
import ch.bruker.bfb.nodetree.node.io.ShortCommand;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoDOPropertyId;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoDigitalOutput;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputState;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputStateEventHandler;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputStatePropertyId;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoPwmCommand;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoPwmPropertyId;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoSensorValue;
import ch.bruker.bfb.nodetree.node.pcuio.TpCommand;
import ch.bruker.util.BUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SpecificPcuIoNode implements SpecificPcuIoNodeIfc {

	private static final String BIS = "PRODUCT_ID=PCU-IO-STANDIN\nECL=01\nSERIAL_NUMBER=0001\nNAME=PCU IO board (stand-in)\n";

	private static final float ROOM_TEMPERATURE = 293.15f;

	/** delay of a turbo pump answer, as from the serial line */
	private static final long TP_ANSWER_DELAY_MS = 20;

	/** the pump's parameters by number, as the pump answers them */
	private final Map<String, String> tpParameters = new HashMap<String, String>();

	private PcuIoInputStateEventHandler handler;

	private ScheduledExecutorService timer;

	private boolean tpOn = false;

	private final BfbNodeTreeManager nodeTree;

	public SpecificPcuIoNode(BfbNodeTreeManager nodeTree) {
		this.nodeTree = nodeTree;
		// written with 3 digits
		for (String p : new String[] { "017", "019", "024", "025", "035", "041", "708", "720" }) {
			tpParameters.put(p, "000");
		}
		tpParameters.put("303", "000000"); // error code: none
		tpParameters.put("310", "000050"); // current 0.5 A
		tpParameters.put("311", "001234"); // operating hours
		tpParameters.put("312", "010200"); // firmware version
		tpParameters.put("313", "002400"); // voltage 24 V
		tpParameters.put("319", "000042"); // pump cycles
		tpParameters.put("326", "000030"); // temperatures in C
		tpParameters.put("330", "000025");
		tpParameters.put("342", "000028");
		tpParameters.put("346", "000031");
		tpParameters.put("349", "DRV110"); // electronics name
		tpParameters.put("354", "010000"); // hardware version
		tpParameters.put("710", "000000");
		tpParameters.put("711", "000000");
		tpParameters.put("717", "000000");
		tpParameters.put("721", "000000");
		tpParameters.put("739", "IKT011"); // sensor names
		tpParameters.put("740", "500014"); // penning 5e-6 mbar
		tpParameters.put("749", "NO_DEF");
	}

	@Override
	public String getBis() {
		return BIS;
	}

	@Override
	public synchronized void registerInputStateEventHandler(PcuIoInputStateEventHandler handler) {
		this.handler = handler;
		if (timer == null) {
			timer = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "PCU IO board stand-in");
				t.setDaemon(true);
				return t;
			});
			timer.scheduleAtFixedRate(this::sendInputState, 1000, 1000, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	public synchronized void unregisterInputStateEventHandler(PcuIoInputStateEventHandler handler) {
		if (this.handler == handler) {
			this.handler = null;
		}
	}

	@Override
	public void disconnect() {
		synchronized (this) {
			if (timer != null) {
				timer.shutdownNow();
				timer = null;
			}
		}
		nodeTree.nodeRemoved(this);
	}

	@Override
	public synchronized boolean setDigitalIo(PcuIoDigitalOutput digitalOutput) {
		StringBuilder s = new StringBuilder("PCU IO stand-in: DO");
		for (PcuIoDOPropertyId id : PcuIoDOPropertyId.values()) {
			s.append(' ').append(id.name()).append('=').append(digitalOutput.get(id) ? 1 : 0);
		}
		tpOn = digitalOutput.get(PcuIoDOPropertyId.PCU_DO_TP_ON);
		BUtil.println(s.toString());
		return true;
	}

	@Override
	public boolean setPwm(PcuIoPwmCommand pwm) {
		StringBuilder s = new StringBuilder("PCU IO stand-in: PWM");
		for (PcuIoPwmPropertyId id : PcuIoPwmPropertyId.values()) {
			s.append(' ').append(id.name()).append('=').append(pwm.get(id));
		}
		BUtil.println(s.toString());
		return true;
	}

	@Override
	public boolean setHeaterPwmFrequency(ShortCommand frequency) {
		BUtil.println("PCU IO stand-in: heater pwm frequency " + frequency.getValue() + " Hz");
		return true;
	}

	@Override
	public boolean setValvePwmFrequency(ShortCommand frequency) {
		BUtil.println("PCU IO stand-in: valve pwm frequency " + frequency.getValue() + " Hz");
		return true;
	}

	@Override
	public boolean setVacuumMeasurementCurrent(ShortCommand current) {
		BUtil.println("PCU IO stand-in: vacuum measurement current " + current.getValue() + " uA");
		return true;
	}

	@Override
	public synchronized boolean sendTurbopumpCommand(final TpCommand command) {
		if (timer == null || handler == null) {
			return false;
		}
		final TpCommand answer = new TpCommand(command.getAddress(), "10", command.getParameter(), pumpAnswerData(command));
		timer.schedule(() -> {
			PcuIoInputStateEventHandler h = handler();
			if (h != null) {
				h.tpAnswerReceived(answer);
			}
		}, TP_ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
		return true;
	}

	// the pump stores a write and echoes it; a read gets the stored value
	private String pumpAnswerData(TpCommand command) {
		String p = command.getParameter();
		if (command.getCommand().equals("10")) {
			tpParameters.put(p, command.getData());
			return command.getData();
		}
		if (p.equals("309")) {
			return tpOn ? "001500" : "000000"; // speed in Hz
		}
		if (p.equals("316")) {
			return tpOn ? "000012" : "000000"; // power in W
		}
		String value = tpParameters.get(p);
		return value != null ? value : "NO_DEF";
	}

	private synchronized PcuIoInputStateEventHandler handler() {
		return handler;
	}

	private void sendInputState() {
		PcuIoInputStateEventHandler h = handler();
		if (h == null) {
			return;
		}
		PcuIoInputState state = new PcuIoInputState();
		for (PcuIoInputStatePropertyId id : new PcuIoInputStatePropertyId[] { PcuIoInputStatePropertyId.PCU_SIPHON_TEMPERATURE,
				PcuIoInputStatePropertyId.PCU_PREAMPLIFIER_TEMPERATURE, PcuIoInputStatePropertyId.PCU_INSERT_TEMPERATURE,
				PcuIoInputStatePropertyId.PCU_SAMPLE_TEMPERATURE, PcuIoInputStatePropertyId.PCU_BOTTOM_TEMPERATURE,
				PcuIoInputStatePropertyId.PCU_EXHAUST_TEMPERATURE, PcuIoInputStatePropertyId.PCU_IO_BOARD_TEMPERATURE }) {
			state.put(id, sensor(ROOM_TEMPERATURE));
		}
		for (PcuIoInputStatePropertyId id : new PcuIoInputStatePropertyId[] { PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE0,
				PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE1, PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE2,
				PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE3, PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE4 }) {
			state.put(id, sensor(0f));
		}
		state.put(PcuIoInputStatePropertyId.PCU_MAIN_GAS_PRESSURE, sensor(5f));
		state.put(PcuIoInputStatePropertyId.PCU_BACKUP_GAS_PRESSURE, sensor(0f));
		// vented probe: CRP sensor at 277 mV, partial load at 1000 mbar
		state.put(PcuIoInputStatePropertyId.PCU_CRP_VACUUM, sensor(277f));
		state.put(PcuIoInputStatePropertyId.PCU_PARTIAL_LOAD_VACUUM, sensor(1000f));
		// no analog penning gauge connected
		state.put(PcuIoInputStatePropertyId.PCU_LEAK_DETECTOR_VOLTAGE, sensor(Float.NEGATIVE_INFINITY));
		state.put(PcuIoInputStatePropertyId.PCU_RID_CRPC1, sensor(1000f));
		state.put(PcuIoInputStatePropertyId.PCU_RID_TFL_ID, sensor(2000f));
		state.put(PcuIoInputStatePropertyId.PCU_RID_BOTTOM, sensor(4700f));
		state.put(PcuIoInputStatePropertyId.PCU_RID_EXHAUST, sensor(3300f));
		state.put(PcuIoInputStatePropertyId.PCU_TP_NO_ERROR, Boolean.TRUE);
		state.put(PcuIoInputStatePropertyId.PCU_RP_SUPPLY_STATUS_OK, Boolean.TRUE);
		synchronized (this) {
			state.put(PcuIoInputStatePropertyId.PCU_TP_ON_SPEED, tpOn);
		}
		h.inputStateReceived(state);
	}

	private static PcuIoSensorValue sensor(float value) {
		return new PcuIoSensorValue(Float.floatToRawIntBits(value));
	}
}
