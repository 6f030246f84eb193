package ch.bruker.util;

/**
 * Conversions of bus data for messages.
 */
public class BConversion {

	/**
	 * Renders values[startIndex..] separated by blanks, in hex ("0x1f") or in decimal.
	 */
	public static String intArrayToString(int[] values, int startIndex, boolean hex) {
		StringBuilder text = new StringBuilder();
		// A startIndex at or past the end gives an empty string.
		for (int i = startIndex; i < values.length; i++) {
			if (i > startIndex) {
				text.append(' ');
			}
			// Negative values show all 32 bits, e.g. -1 as "0xffffffff".
			text.append(hex ? "0x" + Integer.toHexString(values[i]) : Integer.toString(values[i]));
		}
		return text.toString();
	}
}
