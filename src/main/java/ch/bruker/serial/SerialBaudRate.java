package ch.bruker.serial;

/**
 * Serial baud rates, declared from slowest to fastest (the BFB protocol uses the ordinal as index).
 */
public enum SerialBaudRate {
	/**
	 * Reordering or inserting a constant shifts the index of every later rate as seen on the bus.
	 */
	BAUDRATE_2400(2400),
	BAUDRATE_4800(4800),
	BAUDRATE_9600(9600),
	BAUDRATE_19200(19200),
	BAUDRATE_38400(38400),
	BAUDRATE_57600(57600),
	BAUDRATE_115200(115200),
	BAUDRATE_230400(230400),
	BAUDRATE_460800(460800),
	BAUDRATE_921600(921600);

	private final int baudValue;

	SerialBaudRate(int baudValue) {
		this.baudValue = baudValue;
	}

	public int getBaudValue() {
		return baudValue;
	}
}
