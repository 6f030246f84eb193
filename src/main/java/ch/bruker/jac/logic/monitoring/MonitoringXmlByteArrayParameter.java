package ch.bruker.jac.logic.monitoring;

import java.util.ArrayList;
import java.util.List;

import ch.bruker.jac.config.Parameter;

/**
 * Describes the parameters published for remote system monitoring. Parameters can be left out
 * by name, or by name prefix with a trailing "*".
 */
public class MonitoringXmlByteArrayParameter extends Parameter {

	private static final long serialVersionUID = 1L;

	private final List<String> blacklist = new ArrayList<String>();

	public MonitoringXmlByteArrayParameter() {
		super(ParameterType.BYTE_ARRAY_PARAMETER, ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
	}

	/** @param pattern a parameter name, or a name prefix followed by "*" */
	public synchronized void blacklist(String pattern) {
		blacklist.add(pattern);
	}

	/** @return false if the parameter name is blacklisted */
	public synchronized boolean isMonitored(String name) {
		for (String pattern : blacklist) {
			if (pattern.endsWith("*") ? name.startsWith(pattern.substring(0, pattern.length() - 1)) : name.equals(pattern)) {
				return false;
			}
		}
		return true;
	}
}
