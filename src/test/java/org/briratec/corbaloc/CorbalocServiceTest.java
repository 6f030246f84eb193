/*
 * Serves CorbalocService on one ORB and calls it through a reference held by a second ORB, so put,
 * get and resolve cross IIOP; the tie's dispatch of an unknown operation name is tested on its
 * own.
 */
package org.briratec.corbaloc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;

import examples.corbaloc.CorbalocExample;

public class CorbalocServiceTest {

	@Test
	public void putGetResolveCrossIiop() throws Exception {
		ORB server = CorbalocExample.newOrb();
		ORB client = CorbalocExample.newOrb();
		try {
			CorbalocService service = CorbalocExample.serve(server, client);
			// A false _is_local proves the calls below go through the remote path rather than a
			// local shortcut.
			assertFalse(((ObjectImpl) service)._is_local());
			service.put("svc", service);
			assertTrue(service.get("svc")._is_equivalent(service));
			// resolve takes the same key as bytes, so "svc" must match the entry stored by put.
			assertTrue(service.resolve("svc".getBytes())._is_equivalent(service));
			assertNull(service.get("other"));
		} finally {
			client.shutdown(true);
			server.shutdown(true);
		}
	}

	@Test(expected = BAD_OPERATION.class)
	public void unknownOperationIsBadOperation() {
		// The test passes only if the tie rejects the name with BAD_OPERATION before it uses the
		// null stream or handler.
		new CorbalocServicePOATie(new CorbalocExample.MapStore())._invoke("list", null, null);
	}
}
