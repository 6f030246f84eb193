/*
 * Keeps a count of days until the next service in step with a stored GMT timestamp string.
 * updateDays works out the days from that string and from the REAL_TIME_GMT parameter that
 * initialize fetches. Writing a day count calls updateRelatedObjects, which stores now plus that
 * many days back as the timestamp. It uses the same format and zone as PcuNextServiceGmt, so each
 * side can parse what the other writes.
 */
package ch.bruker.pcu.config;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.RealTimeGmtParameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This parameter represents the days until a new service shall take place
 * 
 */
public class PcuNextServiceDays extends Int32Parameter {

	private static final long serialVersionUID = -2622353029193552763L;
	private boolean initialized = false;
	private PcuNextServiceGmt nextServiceGmt;
	private RealTimeGmtParameter realTimeGmt;
	private final SimpleDateFormat timeFormat;

	public PcuNextServiceDays(PcuNextServiceGmt nextServiceGmt) {
		super(0, -3650, 3650, 1, Parameter.ParameterStorageClass.VOLATILE, "6", 
					Parameter.ParameterAccessLevel.PAR_PRIVATE);
		this.nextServiceGmt = nextServiceGmt;
		timeFormat = new SimpleDateFormat ( "yyyy/MM/dd HH:mm:ss.SSS" );
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/** To be called on startup to obtain the parameter required for calculation */ 
	public void initialize(Configuration config) {
		realTimeGmt = (RealTimeGmtParameter) config.getParameter("REAL_TIME_GMT");
	}

	public synchronized void updateDays() {
		if (realTimeGmt != null) {
			long actTime = realTimeGmt.getGmt();
			long serviceTime = nextServiceGmt.getGmt();
			if (actTime<0 || serviceTime<0) {
				setValueInternal(-1);
			}
			else {
				long millis = serviceTime - actTime;
				// Divides as a float, then rounds: 36 hours gives 1.5, stored as 2. A service time
				// in the past gives a negative count.
				setValueInternal(Math.round(millis / 86400000F));
			}
			 
		}
	}
	
	@Override
	public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
		// The first call only sets initialized, so the first update does not overwrite the stored
		// timestamp.
		if (initialized) {
			if (realTimeGmt.isValid() == false) {
				return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CURRENTLY_NOT_WRITEABLE;
			}
			long actTime = realTimeGmt.getGmt();
			long millis = value; // days !
			millis *= 1000L;
			millis *= 3600L;
			millis *= 24L;
			long nextService = actTime + millis;
			nextServiceGmt.setValue(timeFormat.format(new Date(nextService)));
		}
		initialized = true;
		return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
	}



}
