package ch.bruker.bfb.nodetree.node.pcuio;

/**
 * One raw 32-bit word of an analog board input, holding the bits of an IEEE-754 float.
 */
public class PcuIoSensorValue {

	private final int raw;

	public PcuIoSensorValue(int raw) {
		this.raw = raw;
	}

	/** @return a channel without reading; its value is NaN */
	public static PcuIoSensorValue unused() {
		// floatToRawIntBits keeps this exact NaN bit pattern. Test the result with Float.isNaN,
		// since NaN == NaN is false.
		return new PcuIoSensorValue(Float.floatToRawIntBits(Float.NaN));
	}

	public float getValue() {
		return Float.intBitsToFloat(raw);
	}
}
