package ch.bruker.jac.config;

import ch.bruker.util.BUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Registry of all parameters by name. Stored parameters (every storage class but VOLATILE) get
 * their value from the settings file when added and write it back on every change. The file is
 * given by the system property jac.settings (default jac-settings.properties in the working
 * folder) and holds one NAME=value line per stored parameter, UTF-8, with '\' and line breaks
 * written as "\\" and "\n".
 */
public class Configuration {

	private final HashMap<String, Parameter> parameters = new HashMap<String, Parameter>();
	private final File settingsFile;
	private final Properties settings = new Properties();

	public Configuration() {
		// A relative name resolves against the working folder at construction.
		settingsFile = new File(System.getProperty("jac.settings", "jac-settings.properties"));
		// Without the file, every stored parameter keeps its default. A read error is logged and
		// startup goes on.
		if (settingsFile.exists()) {
			try (Reader in = new InputStreamReader(new FileInputStream(settingsFile), StandardCharsets.UTF_8)) {
				// Properties.load undoes the "\\" and "\n" escapes written by store().
				settings.load(in);
			} catch (IOException e) {
				BUtil.println("Cannot read settings file " + settingsFile + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Registers the parameter under name, loads its stored value and calls updateRelatedObjects()
	 * once. A name added again is taken over by the later parameter.
	 */
	public void addParameter(String name, Parameter p) {
		synchronized (parameters) {
			// Only the map update is locked. getParameter() can return p before its stored value
			// is loaded below.
			if (parameters.put(name, p) != null) {
				BUtil.println("Configuration: parameter " + name + " added twice, the later one is kept");
			}
		}
		p.register(name, this);
		if (p.isStored()) {
			String text;
			synchronized (settings) {
				text = settings.getProperty(name);
			}
			if (text != null) {
				try {
					// Text that does not parse, e.g. NumberFormatException from Float.parseFloat,
					// leaves the default in place.
					p.storedStringToValue(text);
				} catch (RuntimeException e) {
					BUtil.println("Configuration: stored value of " + name + " ignored: " + text);
				}
			}
		}
		// Also runs when no stored text exists, so related objects see the default once.
		p.updateRelatedObjects();
	}

	public void addParameter(String name, Parameter p, String displayedName, String unit) {
		p.setDisplayedNameAndUnit(displayedName, unit);
		addParameter(name, p);
	}

	/** @return the parameter registered under name, or null */
	public Parameter getParameter(String name) {
		synchronized (parameters) {
			return parameters.get(name);
		}
	}

	/** Writes the settings file if the stored text of name changed. */
	void store(String name, String text) {
		// Null means nothing to store; the file stays untouched.
		if (text == null) {
			return;
		}
		synchronized (settings) {
			// Equal text skips the file write.
			if (text.equals(settings.getProperty(name))) {
				return;
			}
			settings.setProperty(name, text);
			// The whole file is rewritten under the settings lock, so two stores of this instance
			// never interleave their output.
			try (Writer out = new OutputStreamWriter(new FileOutputStream(settingsFile), StandardCharsets.UTF_8)) {
				// Sorted keys keep the file order stable between writes.
				for (String key : new TreeSet<String>(settings.stringPropertyNames())) {
					// '\' is replaced first so that the backslash of "\n" is not doubled. Both
					// escapes match what Properties.load reads back.
					out.write(key + "=" + settings.getProperty(key).replace("\\", "\\\\").replace("\n", "\\n") + "\n");
				}
			} catch (IOException e) {
				BUtil.println("Cannot write settings file " + settingsFile + ": " + e.getMessage());
			}
		}
	}
}
