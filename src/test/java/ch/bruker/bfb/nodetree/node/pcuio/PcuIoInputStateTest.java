/*
 * Checks that a new PcuIoInputState starts each input neutral: ids with an empty unit are digital
 * and read false, all others are sensor values reading NaN.
 */
package ch.bruker.bfb.nodetree.node.pcuio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PcuIoInputStateTest {

	@Test
	public void everyInputHasAnEntryOfItsKind() {
		PcuIoInputState state = new PcuIoInputState();
		int digital = 0;
		for (PcuIoInputStatePropertyId id : PcuIoInputStatePropertyId.values()) {
			if (id.getUnit().equals("")) {
				assertEquals(Boolean.FALSE, state.get(id));
				digital++;
			} else {
				assertTrue(id.name(), Float.isNaN(state.getSensorProperty(id).getValue()));
			}
		}
		// Exactly five ids are digital, the supply status among them.
		assertEquals(5, digital);
		assertEquals("", PcuIoInputStatePropertyId.PCU_RP_SUPPLY_STATUS_OK.getUnit());
	}
}
