package examples.corbaloc;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.briratec.corbaloc.CorbalocService;
import org.briratec.corbaloc.CorbalocServiceHelper;
import org.briratec.corbaloc.CorbalocServiceOperations;
import org.briratec.corbaloc.CorbalocServicePOATie;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import ch.bruker.util.BUtil;

/**
 * Calls the corbaloc service over IIOP on the loopback: one ORB serves a map-backed store, a
 * second ORB in the same JVM gets its reference as a string, so every call goes through the stub
 * and the skeleton's _invoke.
 */
public class CorbalocExample {

	/**
	 * The service kept in one map: get/put use the name, resolve/register the same name as octets
	 * (a corbaloc object key). put_object stores under a new key and returns it; lifespan is not
	 * enforced.
	 */
	public static class MapStore implements CorbalocServiceOperations {
		private final Map<String, org.omg.CORBA.Object> map = new HashMap<>();
		private int next;

		public synchronized org.omg.CORBA.Object get(String key) {
			return map.get(key);
		}

		public synchronized void put(String key, org.omg.CORBA.Object value) {
			map.put(key, value);
		}

		public synchronized String put_object(org.omg.CORBA.Object value, String lifespan) {
			// Keys run "object-1", "object-2" and so on. A later put with the same name replaces
			// the stored object.
			String key = "object-" + (++next);
			map.put(key, value);
			return key;
		}

		/**
		 * Not synchronized itself; the locking is done by get.
		 */
		public org.omg.CORBA.Object resolve(byte[] key) {
			// ISO-8859-1 maps each octet to one char, so resolve on the bytes of a name finds what
			// get finds for that name.
			return get(new String(key, StandardCharsets.ISO_8859_1));
		}

		public void register(byte[] key, org.omg.CORBA.Object obj) {
			put(new String(key, StandardCharsets.ISO_8859_1), obj);
		}
	}

	/** A JacORB ORB listening on 127.0.0.1 only, with its INFO logging off. */
	public static ORB newOrb() {
		Properties props = new Properties();
		props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
		props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
		props.setProperty("OAIAddr", "127.0.0.1");
		props.setProperty("jacorb.log.default.verbosity", "2");
		return ORB.init(new String[0], props);
	}

	/**
	 * Activates a MapStore on server and returns its reference as seen from client, narrowed to
	 * a stub that is not local.
	 */
	public static CorbalocService serve(ORB server, ORB client) throws Exception {
		POA poa = POAHelper.narrow(server.resolve_initial_references("RootPOA"));
		// The POA manager must be active or incoming requests are held and the client call blocks.
		poa.the_POAManager().activate();
		org.omg.CORBA.Object ref = poa.servant_to_reference(new CorbalocServicePOATie(new MapStore()));
		// Going through the stringified reference and the second ORB yields a remote stub, not a
		// direct call to the servant.
		return CorbalocServiceHelper.narrow(client.string_to_object(server.object_to_string(ref)));
	}

	public static void main(String[] args) throws Exception {
		ORB server = newOrb();
		ORB client = newOrb();
		try {
			CorbalocService service = serve(server, client);
			// The store keeps its own reference under a name.
			service.put("CorbalocService", service);
			org.omg.CORBA.Object got = service.get("CorbalocService");
			BUtil.println("get(\"CorbalocService\"): " + describe(got, service));
			// The same name as octets must give the same reference that get returned.
			org.omg.CORBA.Object resolved = service.resolve("CorbalocService".getBytes(StandardCharsets.ISO_8859_1));
			BUtil.println("resolve(\"CorbalocService\"): " + describe(resolved, service));
			// A missing key gives null from the map, which travels back as a nil reference.
			BUtil.println("get(\"unknown\"): " + describe(service.get("unknown"), service));
		} finally {
			// shutdown(true) waits for pending requests to complete. The finally block stops both
			// ORBs even if a call throws.
			client.shutdown(true);
			server.shutdown(true);
		}
	}

	private static String describe(org.omg.CORBA.Object obj, CorbalocService service) {
		if (obj == null)
			return "nil reference";
		// CORBA equivalence is a best-effort check: true means the same object, but false does not
		// prove a different one.
		return obj._is_equivalent(service) ? "the service's own reference" : "another reference";
	}
}
