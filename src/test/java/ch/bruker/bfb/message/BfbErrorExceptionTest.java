/*
 * Checks how BFB error exceptions turn an ERROR reply into a message: a reply with one value gives
 * the code and its name, a longer one gives the code and the raw values after it.
 */
package ch.bruker.bfb.message;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BfbErrorExceptionTest {

	@Test
	public void shortReplyGivesNamedCode() {
		BfbMessageData data = new BfbMessageData(BfbGeneralReceiveId.ERROR, 2);
		assertEquals("2: value out of range", new BfbGenericErrorException(data).getMessage());
		assertEquals("4: BIS missing", new BfbCmuIoErrorException(new BfbMessageData(BfbGeneralReceiveId.ERROR, 4)).getMessage());
		// Wrapping a BfbErrorException in the Cu5 type keeps its code, here 44, which maps to
		// ERROR_I2C.
		BfbCu5IoErrorException cu5 = new BfbCu5IoErrorException(
				new BfbErrorException(new BfbMessageData(BfbGeneralReceiveId.ERROR, 44)));
		assertEquals(BfbCu5IoErrorException.ErrorCode.ERROR_I2C, cu5.errorCode);
		assertEquals("44: i2c error", cu5.getMessage());
	}

	@Test
	public void longReplyGivesRawValues() {
		BfbMessageData data = new BfbMessageData(BfbGeneralReceiveId.ERROR, 21, 16, 255);
		// The same values 21, 16, 255 print in hex for the Cu5 type and in decimal for the base
		// type.
		assertEquals("21: 0x10 0xff", new BfbCu5IoErrorException(data).getMessage());
		assertEquals("21: 16 255", new BfbErrorException(data).getMessage());
	}
}
