package ch.bruker.bfb.nodetree.node.pcuio;

/**
 * Registered with the IO board node; hands each input state and turbo pump answer to its target.
 */
public class PcuIoInputStateEventHandler {

	private final PcuIoInputStateEventHandlerIfc target;

	public PcuIoInputStateEventHandler(PcuIoInputStateEventHandlerIfc target) {
		this.target = target;
	}

	public void inputStateReceived(PcuIoInputState state) {
		// Runs on the caller's thread. A null target throws NullPointerException on the first
		// call, not in the constructor.
		target.pcuIoInputStateReceived(state);
	}

	public void tpAnswerReceived(TpCommand answer) {
		target.pcuIoTpAnswerReceived(answer);
	}
}
