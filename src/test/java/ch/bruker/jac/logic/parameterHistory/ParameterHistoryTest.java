/*
 * Checks that FloatHistory keeps snapshots taken by ParameterHistory.updateAllHistories:
 * getValue() is the live value, offset 0 the last snapshot and negative offsets older ones.
 */
package ch.bruker.jac.logic.parameterHistory;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SimpleFloatParameter;

public class ParameterHistoryTest {

	@Test
	public void offsetsCountUpdatesBackFromTheLastSnapshot() {
		FloatHistory h = new FloatHistory(new SimpleFloatParameter(0, 0, 100, 1,
				ParameterStorageClass.VOLATILE, "5.1", ParameterAccessLevel.PAR_PUBLIC), 3);
		for (int v = 1; v <= 4; v++) {
			h.setValue(v);
			ParameterHistory.updateAllHistories();
		}
		h.setValue(5);
		assertEquals(5f, h.getValue(), 0);
		assertEquals(4f, h.getValue(0), 0);
		assertEquals(3f, h.getValue(-1), 0);
		assertEquals(2f, h.getValue(-2), 0);
		// Four snapshots with depth 3 leave 4, 3 and 2 readable at 0, -1 and -2, while the size
		// reported is 2.
		assertEquals(2, h.getHistorySize());
	}
}
