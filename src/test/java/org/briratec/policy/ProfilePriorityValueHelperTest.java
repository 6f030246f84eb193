/*
 * Round-trips a ProfilePriorityValue with two entries and a default priority through an Any with
 * the generated helper.
 */
package org.briratec.policy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

public class ProfilePriorityValueHelperTest {

	@Test
	public void twoEntriesSurviveAny() {
		// The no-argument ORB.init gives the singleton ORB, enough to create an Any.
		Any any = ORB.init().create_any();
		// Every field value is distinct (tags 0 and 3, priorities 5 and 1, default 2), so swapped
		// fields or reversed entries would fail the asserts.
		ProfilePriorityValueHelper.insert(any, new ProfilePriorityValue(new ProfilePriorityEntry[] {
				new ProfilePriorityEntry(0, (byte) 5), new ProfilePriorityEntry(3, (byte) 1) }, (byte) 2));
		ProfilePriorityValue v = ProfilePriorityValueHelper.extract(any);
		assertEquals(2, v.profile_priorities.length);
		assertEquals(3, v.profile_priorities[1].tag);
		assertEquals(1, v.profile_priorities[1].priority);
		assertEquals(5, v.profile_priorities[0].priority);
		assertEquals(2, v.default_priority);
	}
}
