package ch.bruker.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers shared by all parts of the program: console log lines, float checks, closing.
 */
public class BUtil {

	/**
	 * Set when the class loads, so the first timeSinceLastCall returns the time since loading.
	 */
	private static long lastCallTime = System.currentTimeMillis();

	/**
	 * Writes one log line to the console; called from many threads.
	 */
	public static void println(String text) {
		// Callers that also lock System.out can write several lines without lines from other
		// threads in between.
		synchronized (System.out) {
			System.out.println(text);
		}
	}

	/**
	 * @return true if the value is a finite number (not NaN, not infinite)
	 */
	public static boolean isReal(float value) {
		return !Float.isNaN(value) && !Float.isInfinite(value);
	}

	public static boolean isUnReal(float value) {
		return !isReal(value);
	}

	/**
	 * Closes the given object; null and IOExceptions are ignored.
	 */
	public static void closeIgnoringExceptions(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// ignored
		}
	}

	/**
	 * @return the milliseconds since the previous call of this method
	 */
	public static synchronized long timeSinceLastCall() {
		long now = System.currentTimeMillis();
		// Uses wall-clock time, so setting the clock back gives a negative difference.
		long diff = now - lastCallTime;
		lastCallTime = now;
		return diff;
	}
}
