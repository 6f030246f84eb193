package ch.bruker.bfb.message;

/**
 * A complete bus message built around one data part; the sender adds the addressing.
 */
public class BfbMessage {

	/**
	 * Holds the given data object itself, not a copy.
	 */
	private final BfbMessageData data;

	public BfbMessage(BfbMessageData data) {
		this.data = data;
	}
}
