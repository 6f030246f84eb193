/*
 * Runs BsmsClient's one-shot calibration request against a loopback server standing in for the
 * BSMS, against an address where nothing listens, and against no address at all. Each client gets
 * its own Configuration and temporary settings file. jac.settings is set only while the client is
 * built and its address is written, and is restored afterwards.
 */
package ch.bruker.pcu.hal.bsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.StringParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class BsmsClientTest {

	// a client whose address setting is the given text, stored in a temporary settings file
	private static BsmsClient client(String address) throws Exception {
		File settings = File.createTempFile("bsms", ".properties");
		settings.deleteOnExit();
		String old = System.setProperty("jac.settings", settings.getPath());
		try {
			Configuration config = new Configuration();
			BsmsClient client = new BsmsClient(config);
			((StringParameter) config.getParameter("PCU_BSMS_IP")).setValue(address);
			return client;
		} finally {
			if (old == null) {
				System.clearProperty("jac.settings");
			} else {
				System.setProperty("jac.settings", old);
			}
		}
	}

	@Test
	public void readsTheCalibrationFromTheBsms() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
		// connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread bsms = new Thread(() -> {
				try (Socket s = server.accept()) {
					String request = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					// Answers 77.5 only to the exact request line the client defines, so a wrong
					// request gives 0 instead.
					s.getOutputStream().write((BsmsClient.REQUEST.equals(request) ? "77.5\n" : "0\n").getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			bsms.start();
			assertEquals(77.5f, client("127.0.0.1:" + server.getLocalPort()).connectAndGetCrpSafetyParameterOnce(), 0f);
		}
	}

	@Test
	public void noBsmsGivesNaN() throws Exception {
		int port;
		// The server is closed again before the client connects, so nothing listens on that port.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = server.getLocalPort();
		}
		assertTrue(Float.isNaN(client("127.0.0.1:" + port).connectAndGetCrpSafetyParameterOnce()));
		// An empty address also yields NaN rather than an exception.
		assertTrue(Float.isNaN(client("").connectAndGetCrpSafetyParameterOnce()));
	}
}
