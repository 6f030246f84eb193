package ch.bruker.bfb.nodetree.node.io;

/**
 * Node command carrying one 16-bit value.
 */
public class ShortCommand {

	private final short value;

	/**
	 * The value is a signed 16-bit value, so a number above 32767 has to be cast and then reads
	 * back negative from getValue().
	 */
	public ShortCommand(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}
}
