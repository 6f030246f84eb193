/*
 * Stand-in for the service GUI and the host software, which read and write the controller's
 * parameters remotely through the framework and can't be had here. It takes one line at a time
 * from the program's terminal (standard input) and stops at the end of the input:
 *
 *   NAME          prints NAME=value with the unit, for an enum parameter also its entry's text
 *   NAME=value    writes the value with the parameter's own setValueAndUpdate and prints the
 *                 answer; read-only parameters are not written
 */
package ch.bruker.pcu.stub;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.RealTimeGmtParameter;
import ch.bruker.jac.config.SimpleLongParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.util.BUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ServiceGuiStub implements Runnable {

	private final Configuration config;

	private ServiceGuiStub(Configuration config) {
		this.config = config;
	}

	/** Starts reading the terminal on a daemon thread. */
	public static void start(Configuration config) {
		Thread thread = new Thread(new ServiceGuiStub(config), "Service GUI stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					BUtil.println(answer(line));
				}
			}
		} catch (IOException e) {
			BUtil.println("Service GUI stand-in: " + e.getMessage());
		}
	}

	private String answer(String line) {
		int equals = line.indexOf('=');
		String name = (equals < 0 ? line : line.substring(0, equals)).trim();
		Parameter parameter = config.getParameter(name);
		if (parameter == null) {
			return name + ": no such parameter";
		}
		if (equals < 0) {
			return name + "=" + read(parameter);
		}
		if (parameter.getAccessLevel() == Parameter.ParameterAccessLevel.PAR_READ_ONLY) {
			return name + ": read-only, not written";
		}
		String text = line.substring(equals + 1);
		try {
			JacPublicDefinitions.ConfigurationError error = write(parameter, text);
			return error != null ? name + ": " + error : name + ": cannot be written";
		} catch (NumberFormatException e) {
			return name + ": not a value of this parameter: " + text;
		}
	}

	private static String read(Parameter parameter) {
		String value;
		if (parameter instanceof EnumParameter) {
			EnumParameter p = (EnumParameter) parameter;
			value = p.getValue() + " (" + p.getValueDescription() + ")";
		} else if (parameter instanceof Int32Parameter) {
			value = Integer.toString(((Int32Parameter) parameter).getValue());
		} else if (parameter instanceof FloatParameter) {
			value = Float.toString(((FloatParameter) parameter).getValue());
		} else if (parameter instanceof BooleanParameter) {
			value = Boolean.toString(((BooleanParameter) parameter).getValue());
		} else if (parameter instanceof SimpleLongParameter) {
			value = Long.toString(((SimpleLongParameter) parameter).getValue());
		} else if (parameter instanceof StringParameter) {
			value = ((StringParameter) parameter).getValue();
		} else if (parameter instanceof RealTimeGmtParameter) {
			value = ((RealTimeGmtParameter) parameter).getValue();
		} else {
			return "(not readable here)";
		}
		return parameter.getUnit().isEmpty() ? value : value + " " + parameter.getUnit();
	}

	/** @return the answer of setValueAndUpdate, or null if the parameter has none */
	private static JacPublicDefinitions.ConfigurationError write(Parameter parameter, String text) {
		String value = text.trim();
		if (parameter instanceof BooleanParameter) {
			if (!value.equals("true") && !value.equals("false")) {
				throw new NumberFormatException(text);
			}
			return ((BooleanParameter) parameter).setValueAndUpdate(value.equals("true"));
		} else if (parameter instanceof Int32Parameter) {
			return ((Int32Parameter) parameter).setValueAndUpdate(Integer.parseInt(value));
		} else if (parameter instanceof FloatParameter) {
			return ((FloatParameter) parameter).setValueAndUpdate(Float.parseFloat(value));
		} else if (parameter instanceof SimpleLongParameter) {
			return ((SimpleLongParameter) parameter).setValueAndUpdate(Long.parseLong(value));
		} else if (parameter instanceof StringParameter) {
			return ((StringParameter) parameter).setValueAndUpdate(text);
		}
		return null;
	}
}
