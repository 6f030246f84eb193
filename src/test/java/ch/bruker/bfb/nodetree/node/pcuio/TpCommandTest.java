/*
 * Checks building, checking and parsing of TpCommand telegrams made of address, command,
 * parameter, data length, data and checksum.
 */
package ch.bruker.bfb.nodetree.node.pcuio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TpCommandTest {

	@Test
	public void telegramWithLengthAndChecksumParsesBack() {
		TpCommand read = new TpCommand("001", "00", "303", "=?");
		// Address 001, command 00, parameter 303, length 02 and data "=?" form the body; 101
		// matches the ASCII sum of those twelve characters, 613, taken modulo 256.
		assertEquals("0010030302=?101", read.getCompleteCommand());
		// A trailing carriage return is accepted by the check.
		assertTrue(TpCommand.checkChecksum("0010030302=?101\r"));

		TpCommand answer = new TpCommand(new TpCommand("001", "10", "710", "000024").getCompleteCommand() + "\r");
		assertEquals("001", answer.getAddress());
		assertEquals("10", answer.getCommand());
		assertEquals("710", answer.getParameter());
		assertEquals("000024", answer.getData());
	}

	@Test
	public void corruptedTelegramIsRefused() {
		assertFalse(TpCommand.checkChecksum("0010030302=?102")); // checksum
		assertFalse(TpCommand.checkChecksum("0010030402=?101")); // parameter changed
		assertFalse(TpCommand.checkChecksum("0010030303=?101")); // length
		// An empty string is refused rather than throwing.
		assertFalse(TpCommand.checkChecksum(""));
	}

	/**
	 * Parsing a received string with a bad checksum throws instead of giving a partial command.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void corruptedTelegramCannotBeParsed() {
		new TpCommand("0010030302=?102");
	}
}
