package ch.bruker.bfb.nodetree.node.pcuio;

/**
 * Receiver of what the IO board sends: input states and turbo pump answers.
 */
public interface PcuIoInputStateEventHandlerIfc {

	void pcuIoInputStateReceived(PcuIoInputState state);

	/**
	 * The answer is a parsed telegram; answers carry action "10".
	 */
	void pcuIoTpAnswerReceived(TpCommand answer);
}
