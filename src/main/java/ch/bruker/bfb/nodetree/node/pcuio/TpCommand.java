package ch.bruker.bfb.nodetree.node.pcuio;

/**
 * One ASCII telegram to or from the turbo pump, relayed by the IO board:
 * address (3 digits), action (2: "00" read, "10" write or answer), parameter number (3), data length
 * (2 digits), data ("=?" to query), checksum (3 digits: sum of all preceding chars mod 256).
 * On the serial line a '\r' ends it; {@link #getCompleteCommand()} leaves it out and the parsing
 * methods accept it.
 * Example: "0010030302=?101" reads parameter 303.
 */
public class TpCommand {

	private static final int HEADER_LENGTH = 10; // address, action, parameter, data length
	private static final int CHECKSUM_LENGTH = 3;

	private final String address;
	private final String action;
	private final String parameter;
	private final String data;

	public TpCommand(String address, String action, String parameter, String data) {
		// Address, action and parameter must be exactly 3, 2 and 3 ASCII digits. Data is at most
		// 99 chars because its length is written as two digits. A null data throws
		// NullPointerException.
		if (!isDigits(address, 3) || !isDigits(action, 2) || !isDigits(parameter, 3) || data.length() > 99) {
			throw new IllegalArgumentException("invalid turbo pump command: " + address + "," + action + "," + parameter + "," + data);
		}
		this.address = address;
		this.action = action;
		this.parameter = parameter;
		this.data = data;
	}

	/** parses a complete telegram; throws IllegalArgumentException if its format or checksum is wrong */
	public TpCommand(String completeCommand) {
		// A parsed telegram gives back the same text from getCompleteCommand(), without the '\r'.
		this(split(completeCommand));
	}

	private TpCommand(String[] fields) {
		this(fields[0], fields[1], fields[2], fields[3]);
	}

	private static String[] split(String completeCommand) {
		// The check runs first, so the fixed substrings below are in range.
		if (!checkChecksum(completeCommand)) {
			throw new IllegalArgumentException("invalid turbo pump telegram: " + completeCommand);
		}
		// Positions: address 0-2, action 3-4, parameter 5-7, data length 8-9, data from 10 on.
		return new String[] { completeCommand.substring(0, 3), completeCommand.substring(3, 5), completeCommand.substring(5, 8),
				completeCommand.substring(HEADER_LENGTH, HEADER_LENGTH + dataLength(completeCommand)) };
	}

	/** @return true if the telegram is well formed and its checksum is right */
	public static boolean checkChecksum(String completeCommand) {
		if (completeCommand == null) {
			return false;
		}
		String t = stripEnd(completeCommand);
		int len = dataLength(t);
		// The length must match exactly: 10 header chars, the data, then 3 checksum chars. For
		// "0010030302=?101" that is 10 + 2 + 3 = 15.
		if (len < 0 || t.length() != HEADER_LENGTH + len + CHECKSUM_LENGTH || !isDigits(t.substring(0, HEADER_LENGTH), HEADER_LENGTH)) {
			return false;
		}
		String sum = t.substring(HEADER_LENGTH + len);
		// The data chars themselves are not checked, only the sum over them.
		return isDigits(sum, CHECKSUM_LENGTH) && Integer.parseInt(sum) == checksum(t.substring(0, HEADER_LENGTH + len));
	}

	public String getAddress() {
		return address;
	}

	/** @return the action: "00" read, "10" write or answer */
	public String getCommand() {
		return action;
	}

	public String getParameter() {
		return parameter;
	}

	public String getData() {
		return data;
	}

	/** @return the whole telegram with its checksum, without the terminating '\r' */
	public String getCompleteCommand() {
		// %02d pads the length, e.g. 2 gives "02"; the constructor keeps it at 99 or below.
		String s = address + action + parameter + String.format("%02d", data.length()) + data;
		// For "0010030302=?" the char codes sum to 613, and 613 mod 256 = 101, written as "101".
		return s + String.format("%03d", checksum(s));
	}

	@Override
	public String toString() {
		return getCompleteCommand();
	}

	private static int checksum(String s) {
		int sum = 0;
		for (int i = 0; i < s.length(); i++) {
			sum += s.charAt(i);
		}
		// Sums char codes; mod 256 keeps the result within 0..255, so it always fits three digits.
		return sum % 256;
	}

	// data length of a telegram, -1 if it cannot be read
	private static int dataLength(String completeCommand) {
		String t = stripEnd(completeCommand);
		// Reads only the length field. Callers compare the total length themselves.
		if (t.length() < HEADER_LENGTH || !isDigits(t.substring(8, HEADER_LENGTH), 2)) {
			return -1;
		}
		return Integer.parseInt(t.substring(8, HEADER_LENGTH));
	}

	private static String stripEnd(String s) {
		// Only one trailing '\r' is removed.
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static boolean isDigits(String s, int length) {
		if (s == null || s.length() != length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			// Only ASCII '0'..'9' pass. Character.isDigit would also accept digits of other
			// scripts.
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}
}
