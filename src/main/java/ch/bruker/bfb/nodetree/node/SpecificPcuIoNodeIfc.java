package ch.bruker.bfb.nodetree.node;

import ch.bruker.bfb.nodetree.node.io.ShortCommand;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoDigitalOutput;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputStateEventHandler;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoPwmCommand;
import ch.bruker.bfb.nodetree.node.pcuio.TpCommand;

/**
 * The IO board node: digital outputs, PWM outputs, input states and the turbo pump on its serial line.
 */
public interface SpecificPcuIoNodeIfc extends GenericNodeIfc {

	/** once registered, the handler gets every input state and every turbo pump answer */
	void registerInputStateEventHandler(PcuIoInputStateEventHandler handler);

	/**
	 * Pass the same object that was registered; its target then gets no more input states or turbo
	 * pump answers.
	 */
	void unregisterInputStateEventHandler(PcuIoInputStateEventHandler handler);

	/** drops the board; the node tree then reports it removed */
	void disconnect();

	/** sends the whole digital output map; @return true on success */
	boolean setDigitalIo(PcuIoDigitalOutput digitalOutput);

	/** sends the whole PWM map; @return true on success */
	boolean setPwm(PcuIoPwmCommand pwm);

	/** @param frequency heater PWM frequency in Hz */
	boolean setHeaterPwmFrequency(ShortCommand frequency);

	/** @param frequency valve PWM frequency in Hz */
	boolean setValvePwmFrequency(ShortCommand frequency);

	/** @param current vacuum measurement current in uA */
	boolean setVacuumMeasurementCurrent(ShortCommand current);

	/** @return false if the command cannot be sent now */
	boolean sendTurbopumpCommand(TpCommand command);
}
