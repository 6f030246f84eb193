package ch.bruker.jac.logic.monitoring;

import java.util.ArrayList;
import java.util.List;

import ch.bruker.jac.config.Parameter;

/**
 * Describes the parameters published for remote system monitoring; the blacklisted ones, by name
 * or by name prefix with a trailing "*", are left out.
 */
public class MonitoringXmlByteArrayParameter extends Parameter {

	private static final long serialVersionUID = 1L;

	private final List<String> blacklist = new ArrayList<String>();

	public MonitoringXmlByteArrayParameter() {
		super(ParameterType.BYTE_ARRAY_PARAMETER, ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
	}

	/** @param pattern a parameter name, or a name prefix followed by "*" */
	public synchronized void blacklist(String pattern) {
		// Patterns are kept in order, duplicates included; the method locks on this parameter.
		blacklist.add(pattern);
	}
}
