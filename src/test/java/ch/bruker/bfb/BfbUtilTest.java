/*
 * Checks BfbUtil's baud rate choices, firmware version ordering and device type names against
 * fixed expected values.
 */
package ch.bruker.bfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ch.bruker.serial.SerialBaudRate;

public class BfbUtilTest {

	@Test
	public void baudRateChoice() {
		// With the maximum rate and 4 the expected choice is 230400, while a start at 2400, the
		// slowest declared rate, stays at 2400.
		assertEquals(SerialBaudRate.BAUDRATE_230400,
				BfbUtil.getMaxDownLinkBaudRate(BfbUtil.BFB_BAUDRATE_MAXIMUM, 4));
		assertEquals(SerialBaudRate.BAUDRATE_2400, BfbUtil.getMaxDownLinkBaudRate(SerialBaudRate.BAUDRATE_2400, 3));
		assertEquals(SerialBaudRate.BAUDRATE_2400,
				BfbUtil.getMinimumBaudRate(BfbUtil.BFB_BAUDRATE_WAKEUP, BfbUtil.BFB_BAUDRATE_LOW_EMI));
		// The last ordinal of SerialBaudRate is expected to map to 921600, so the index follows
		// the enum's declaration order.
		assertEquals(SerialBaudRate.BAUDRATE_921600, BfbUtil.getBfbBaudrate(SerialBaudRate.values().length - 1));
	}

	@Test
	public void firmwareVersionCompare() {
		// The later six-digit version "101201" must compare greater than "091231"; equal strings
		// give 0.
		assertTrue(BfbUtil.compareFirmwareVersions("101201", "091231") > 0);
		assertEquals(0, BfbUtil.compareFirmwareVersions("101201", "101201"));
		// not a date: plain string order
		assertTrue(BfbUtil.compareFirmwareVersions("v1", "v2") < 0);
	}

	@Test
	public void deviceTypeNames() {
		assertEquals("pcu io", new BfbUtil.BfbDeviceType(BfbUtil.BfbDeviceType.BFB_DEVICE_TYPE_PCUIO).toString());
		assertEquals("bfb hmi", new BfbUtil.BfbDeviceType(21).toString());
		assertEquals("unknown 97", new BfbUtil.BfbDeviceType(97).toString());
	}
}
