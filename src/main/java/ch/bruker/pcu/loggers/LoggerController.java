package ch.bruker.pcu.loggers;

import ch.bruker.jac.config.Configuration;
import ch.bruker.pcu.ThreadPriority;
import ch.bruker.pcu.config.PcuGuiGroupDefinitions;

import java.util.Vector;

/**	Organizes the Logger Threads
 * 
 *	This is NOT a Logger Thread
 *
 */
public class LoggerController
{
	/**
	 * Each entry is a Thread; one that was never started is still asked to stop in shutDown.
	 */
	private Vector<SimpleEthernetToRsLogger> loggers = new Vector<SimpleEthernetToRsLogger>();

	public LoggerController (Configuration configuration)
	{
		loggers.add(new SimpleScaleLogger (configuration, "LN2 Scale",
				"PCU_LN2_SCALE_LOGGER_IP", PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_LN2_SCALE_LOGGER_IP,
				"PCU_LN2_DEWAR_WEIGHT", PcuGuiGroupDefinitions.Sensors.PCU_LN2_DEWAR_WEIGHT,
				"PCU_LN2_SCALE_LOGGER_STATE", PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_LN2_SCALE_LOGGER_STATE));
	}
	
	/** starts all the loggers that are enabled 
	 * 
	 * @param configuration
	 */
	public void startUp (Configuration configuration)
	{
		for (SimpleEthernetToRsLogger lo : loggers)
		{
			// enabled is fixed in the logger's constructor from the stored IP, so a logger without
			// a valid IP is never initialized or started.
			if (lo.enabled)
			{
				// initialize must come before start: run returns at once unless running was set
				// here.
				lo.initialize(configuration);
				lo.setPriority(ThreadPriority.LOGGERS.priority);
				lo.start();
			}
		}
	}
	
	/** stops all the loggers that might be running 
	 * 
	 */
	public void shutDown ()
	{
		for (SimpleEthernetToRsLogger lo : loggers)
		{
			// stopThread does nothing for a disabled logger, so calling it on loggers that never
			// started is harmless.
			lo.stopThread();
		}
	}
}
