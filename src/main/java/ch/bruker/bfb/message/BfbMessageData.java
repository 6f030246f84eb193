package ch.bruker.bfb.message;

/**
 * Data part of one bus message: the id (address field) and its values.
 */
public class BfbMessageData {

	private final int id;
	private final int[] message;

	public BfbMessageData(int id, int... message) {
		this.id = id;
		// The array is kept as given, so later changes by the caller show in getMessage().
		this.message = message;
	}

	/**
	 * @return the values; for an error reply, value [0] is the error code
	 */
	public int[] getMessage() {
		return message;
	}

	/**
	 * @return the number of values
	 */
	public int getLength() {
		// Zero when the object was built with no values.
		return message.length;
	}
}
