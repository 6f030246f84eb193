/*
 * Checks that ContainedSeqHelper.id works on a thread whose context class loader is null, then
 * that an empty sequence survives insert and extract.
 */
package org.omg.CORBA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ContainedSeqHelperTest {

	@Test
	public void firstUseOnThreadWithoutContextClassLoader() throws Exception {
		// An assertion failing inside the new thread would not fail the test by itself, so it is
		// caught here and checked after join.
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread thread = new Thread(() -> {
			try {
				assertEquals("IDL:omg.org/CORBA/ContainedSeq:1.0", ContainedSeqHelper.id());
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		// Set before start, so the helper runs entirely without a context class loader.
		thread.setContextClassLoader(null);
		thread.start();
		thread.join();
		assertNull(failure.get());

		// An empty Contained array must come back from the Any with length 0.
		Any any = ORB.init().create_any();
		ContainedSeqHelper.insert(any, new Contained[0]);
		assertEquals(0, ContainedSeqHelper.extract(any).length);
	}
}
