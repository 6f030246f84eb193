package ch.bruker.jac.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The real-time clock of the controller, read from the system clock. It is valid once the
 * clock has been set, i.e. is past 2000-01-01.
 */
public class RealTimeGmtParameter extends Parameter {

	private static final long serialVersionUID = 1L;

	/** 2000-01-01 00:00 GMT; an unset clock starts at 1970. */
	private static final long CLOCK_SET_AFTER_MILLIS = 946684800000L;

	public RealTimeGmtParameter() {
		// Typed as a string parameter, but it holds no value: the text is taken from the system
		// clock on each read.
		super(ParameterType.STRING_PARAMETER, ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
	}

	public boolean isValid() {
		return System.currentTimeMillis() > CLOCK_SET_AFTER_MILLIS;
	}

	/** @return milliseconds since 1970 GMT, or -1 while the clock is not valid */
	public long getGmt() {
		// The result is negative only when the clock is not valid; getValue(TimeZone) relies on
		// this.
		return isValid() ? System.currentTimeMillis() : -1;
	}

	/** @return the time as "yyyy/MM/dd HH:mm:ss" in GMT, "" while the clock is not valid */
	public String getValue() {
		return getValue(null);
	}

	/** @return the time as "yyyy/MM/dd HH:mm:ss" in timeZone (GMT if null), "" while the clock is not valid */
	public String getValue(TimeZone timeZone) {
		long gmt = getGmt();
		if (gmt < 0) {
			return "";
		}
		// Made per call because SimpleDateFormat is not thread-safe and getValue may run on
		// several threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Null means GMT, not the default time zone of the JVM.
		format.setTimeZone(timeZone != null ? timeZone : TimeZone.getTimeZone("GMT"));
		return format.format(new Date(gmt));
	}
}
