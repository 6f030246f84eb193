/*
 * Stand-in for the BSMS unit, which holds the CRP heater safety temperature calibration and can't
 * be had here. It listens on this machine only and answers each request line of BsmsClient with
 * the temperature given on the command line.
 *
 * Usage: BsmsServerStub <temperature K> [<port>]
 */
package ch.bruker.pcu.stub;

import ch.bruker.pcu.hal.bsms.BsmsClient;
import ch.bruker.util.BUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class BsmsServerStub {

	public static void main(String[] args) throws IOException {
		float temperature = Float.parseFloat(args[0]);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : BsmsClient.DEFAULT_PORT;
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			BUtil.println("BSMS stand-in listening on 127.0.0.1:" + port + ", calibration " + temperature + " K");
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
					String request = in.readLine();
					if (BsmsClient.REQUEST.equals(request)) {
						OutputStream out = socket.getOutputStream();
						out.write((temperature + "\n").getBytes(StandardCharsets.US_ASCII));
						out.flush();
					}
					BUtil.println("BSMS stand-in: request " + request);
				} catch (IOException e) {
					BUtil.println("BSMS stand-in: " + e);
				}
			}
		}
	}
}
