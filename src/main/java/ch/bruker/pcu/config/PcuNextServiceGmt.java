/*
 * Stores the next service time as a GMT string in the form yyyy/MM/dd HH:mm:ss.SSS and converts it
 * to epoch milliseconds.
 */
package ch.bruker.pcu.config;

import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.StringParameter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PcuNextServiceGmt extends StringParameter {
	
	private static final long serialVersionUID = -492767702928092146L;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat ( "yyyy/MM/dd HH:mm:ss.SSS" );

	public PcuNextServiceGmt () {
		super ("", Parameter.ParameterStorageClass.NON_VOLATILE, Parameter.ParameterAccessLevel.PAR_PRIVATE );
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	@Override
	public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
		return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
	}
	
	public long getGmt() {
		try {
			Date d = timeFormat.parse(value);
			return d.getTime();
		} catch (ParseException e) {
			// -1 marks a value that cannot be parsed; PcuNextServiceDays then reports -1 days.
			return -1;
		}
	}
	
}
