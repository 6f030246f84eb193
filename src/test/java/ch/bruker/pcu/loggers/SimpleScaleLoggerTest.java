package ch.bruker.pcu.loggers;

import static org.junit.Assert.assertEquals;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.pcu.config.PcuDefinitions.EthernetToRsLoggerState;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleScaleLoggerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void restoreSettings() {
		System.clearProperty("jac.settings");
	}

	@Test(timeout = 20000)
	public void goodReplySetsWeightGarbageKeepsIt() throws Exception {
		File settings = new File(folder.getRoot(), "settings.properties");
		Files.write(settings.toPath(), "PCU_LN2_SCALE_LOGGER_IP=127.0.0.1\n".getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("jac.settings", settings.getPath());
		Configuration config = new Configuration();
		LoggerController controller = new LoggerController(config);
		FloatParameter weight = (FloatParameter) config.getParameter("PCU_LN2_DEWAR_WEIGHT");
		EnumParameter state = (EnumParameter) config.getParameter("PCU_LN2_SCALE_LOGGER_STATE");
		SimpleScaleLogger logger = null;
		// The fixed port must be free. The server exists before startUp, so the logger's first
		// connect finds it.
		try (ServerSocket server = new ServerSocket(2001, 1, InetAddress.getLoopbackAddress())) {
			// accept gives up after 10 s, so a logger that never connects fails the test instead
			// of hanging.
			server.setSoTimeout(10000);
			controller.startUp(config);
			try (Socket scale = server.accept()) {
				// Each read gives up after 5 s, so a missing request fails well inside the 20 s
				// test timeout.
				scale.setSoTimeout(5000);
				BufferedReader in = new BufferedReader(new InputStreamReader(scale.getInputStream(), StandardCharsets.US_ASCII));
				OutputStream out = scale.getOutputStream();
				assertEquals("G", in.readLine());
				// A weight reply as the test frames it: the number padded with spaces, the unit,
				// then CR LF.
				out.write(" 12.34   kg\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				// the next request comes only after the reply was read and parsed
				assertEquals("G", in.readLine());
				assertEquals(12.34f, weight.getValue(), 1e-4f);
				assertEquals(EthernetToRsLoggerState.RECEIVING_DATA.value, state.getValue());
				// framed like a weight but no number: bad, the weight and state stay
				out.write(" -----   kg\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				assertEquals("G", in.readLine());
				assertEquals(12.34f, weight.getValue(), 1e-4f);
				assertEquals(EthernetToRsLoggerState.RECEIVING_DATA.value, state.getValue());
				// The logger is found by type among the live threads. This is done while it still
				// runs, since an ended thread is no longer listed.
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t instanceof SimpleScaleLogger) {
						logger = (SimpleScaleLogger) t;
					}
				}
			} finally {
				// In finally, so the logger thread is stopped even when an assertion fails.
				controller.shutDown();
			}
		}
		// shutDown leaves the state CLOSED.
		assertEquals(EthernetToRsLoggerState.CLOSED.value, state.getValue());
		// counted as bad (read after the thread ended)
		assertEquals(1, logger.retriesAfterMinorConnectionProblem);
	}
}
