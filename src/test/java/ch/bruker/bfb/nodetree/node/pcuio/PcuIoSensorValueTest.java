/*
 * Checks that PcuIoSensorValue takes the raw int bits of a float and gives that float back
 * exactly, and that unused() reads NaN.
 */
package ch.bruker.bfb.nodetree.node.pcuio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PcuIoSensorValueTest {

	@Test
	public void rawBitsGiveTheFloatAndUnusedIsNaN() {
		assertEquals(77.35f, new PcuIoSensorValue(Float.floatToRawIntBits(77.35f)).getValue(), 0f);
		assertTrue(Float.isNaN(PcuIoSensorValue.unused().getValue()));
	}
}
