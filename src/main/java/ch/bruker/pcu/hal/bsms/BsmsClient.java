package ch.bruker.pcu.hal.bsms;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleStringParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.util.BUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Client of the BSMS unit, which holds the CRP heater safety temperature calibration.
 * Protocol: one request line {@value #REQUEST}, answered by one line with the temperature in K.
 * The address is the stored setting PCU_BSMS_IP, "host" or "host:port"; empty means no BSMS.
 */
public class BsmsClient {

	public static final String REQUEST = "GET CRP_SAFETY_TEMP_CAL";

	public static final int DEFAULT_PORT = 4712;

	private static final int TIMEOUT_MS = 1000;

	private final StringParameter address;

	public BsmsClient(Configuration config) {
		// The empty default means no BSMS until the setting is given.
		address = new SimpleStringParameter("", Parameter.ParameterStorageClass.NON_VOLATILE, Parameter.ParameterAccessLevel.PAR_PROTECTED);
		config.addParameter("PCU_BSMS_IP", address, "BSMS address", "");
	}

	/**
	 * Connects once, asks for the CRP safety temperature calibration and closes.
	 * @return the calibration temperature in K, NaN if no BSMS is set or on any failure
	 */
	public float connectAndGetCrpSafetyParameterOnce() {
		String a = address.getValue().trim();
		if (a.isEmpty()) {
			BUtil.println("BsmsClient: no BSMS address set (PCU_BSMS_IP)");
			return Float.NaN;
		}
		// The port is the text after the last colon, e.g. "host:5000" gives 5000. Without a colon
		// DEFAULT_PORT 4712 is used.
		int colon = a.lastIndexOf(':');
		// Created before the try so that finally closes it even when connect or parsing fails.
		Socket socket = new Socket();
		try {
			String host = colon < 0 ? a : a.substring(0, colon);
			// A non-numeric port throws NumberFormatException, which is caught below and gives NaN
			// like any other failure.
			int port = colon < 0 ? DEFAULT_PORT : Integer.parseInt(a.substring(colon + 1));
			socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
			// The read timeout bounds readLine, so a silent BSMS costs at most about 1 s after
			// connecting.
			socket.setSoTimeout(TIMEOUT_MS);
			OutputStream out = socket.getOutputStream();
			out.write((REQUEST + "\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
			String line = in.readLine();
			// A connection closed before any line gives NaN. A non-numeric line throws and is
			// caught.
			return line == null ? Float.NaN : Float.parseFloat(line.trim());
		} catch (Exception e) {
			BUtil.println("BsmsClient: no calibration from BSMS at " + a + ": " + e);
			return Float.NaN;
		} finally {
			BUtil.closeIgnoringExceptions(socket);
		}
	}
}
