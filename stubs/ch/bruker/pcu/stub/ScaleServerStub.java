/*
 * Stand-in for the Ethernet-to-RS232 adapter (TCP port 2001) with the LN2 dewar scale behind it,
 * which can't be had here. It listens on this machine only and answers each "G" request with a
 * weight line as the scale sends it.
 *
 * Usage: ScaleServerStub <weight kg> [<step kg per request>]
 */
package ch.bruker.pcu.stub;

import ch.bruker.util.BUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ScaleServerStub {

	public static void main(String[] args) throws IOException {
		float weight = Float.parseFloat(args[0]);
		float step = args.length > 1 ? Float.parseFloat(args[1]) : 0f;
		try (ServerSocket server = new ServerSocket(2001, 1, InetAddress.getLoopbackAddress())) {
			BUtil.println("Scale stand-in listening on 127.0.0.1:2001");
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
					OutputStream out = socket.getOutputStream();
					String line;
					while ((line = in.readLine()) != null) {
						if (!line.trim().equals("G")) {
							continue;
						}
						// 6 characters of weight, one blank, "  kg", CR LF
						out.write(String.format(Locale.ROOT, "%6.2f   kg\r\n", weight).getBytes(StandardCharsets.US_ASCII));
						out.flush();
						weight = Math.max(0f, weight - step);
					}
				} catch (IOException e) {
					BUtil.println("Scale stand-in: " + e.getMessage());
				}
			}
		}
	}
}
