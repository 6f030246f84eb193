package ch.bruker.jac;

import java.io.File;

/**
 * Constants of the controller program.
 */
public class JacUtil {

	/** Product whose bus board firmware the program handles. */
	public enum FirmwareNameSpace {
		PCU
	}

	/**
	 * Folder for temporary files (system property jac.ramtemp, default "ramtemp" in the working
	 * folder), ending with a separator so file names can be appended.
	 */
	public static final String JAC_RAM_TEMP_PATH = ramTempPath();

	private static String ramTempPath() {
		// The system property takes precedence. The default is made absolute against the working
		// folder once, when the class loads, so later property changes have no effect.
		String path = System.getProperty("jac.ramtemp", new File("ramtemp").getAbsolutePath());
		// "a" and "a/" give the same result, so file names can be appended directly.
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
