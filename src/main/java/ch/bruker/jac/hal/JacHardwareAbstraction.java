/*
 * Registers the framework's controller-level parameters under fixed keys, each with a displayed
 * name and unit, all from the constructor. Most keep their defaults; the IP address is looked up
 * once and set before registration. The CPU temperature is the only live value: when the thermal
 * file is readable, a daemon timer thread rereads it and writes it into the cpuTemperature field,
 * the one piece of state shared between the constructor and that thread.
 */
package ch.bruker.jac.hal;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.ErrorParameter;
import ch.bruker.jac.config.JacBisParameter;
import ch.bruker.jac.config.RealTimeGmtParameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.jac.config.SimpleStringParameter;
import ch.bruker.jac.config.SystemInfoParameter;
import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.logic.monitoring.MonitoringXmlByteArrayParameter;
import ch.bruker.util.BUtil;

/**
 * The framework's own parameters of the controller computer. Constructing it adds them to the
 * configuration; build it before the application's controllers, which look them up.
 */
public class JacHardwareAbstraction {

	/** CPU temperature in millidegrees Celsius, where the operating system offers it. */
	private static final File CPU_TEMPERATURE_FILE = new File("/sys/class/thermal/thermal_zone0/temp");
	/**
	 * The timer rereads the temperature every 10 s, with the first read right away because the
	 * start delay is 0.
	 */
	private static final long CPU_TEMPERATURE_PERIOD_MS = 10000;

	/**
	 * Kept as a field because the timer task writes into it after the constructor has returned.
	 */
	private final SimpleInt32Parameter cpuTemperature;

	public JacHardwareAbstraction(Configuration config) {
		config.addParameter("REAL_TIME_GMT", new RealTimeGmtParameter(), "Real Time GMT", "");
		// The default is the JVM's default zone ID at construction; being NON_VOLATILE, later
		// changes are written through the configuration by valueChanged.
		config.addParameter("TIME_ZONE", new SimpleStringParameter(TimeZone.getDefault().getID(),
				ParameterStorageClass.NON_VOLATILE, ParameterAccessLevel.PAR_PROTECTED), "Time Zone", "");

		ErrorParameter error = new ErrorParameter();
		// the box is fed by error, so it is made before the first error can be raised
		ErrorParameter.ErrorMessageBoxParameter messageBox = new ErrorParameter.ErrorMessageBoxParameter(error);
		config.addParameter("ERROR", error, "Error", "");
		config.addParameter("ERROR_MESSAGE_BOX_3", messageBox, "Error Message Box", "");

		// Stays "[unknown]" when no address is found; the lookup runs only here, so a later
		// address change is not seen.
		SimpleStringParameter ipAddress = new SimpleStringParameter("[unknown]", ParameterStorageClass.VOLATILE,
				ParameterAccessLevel.PAR_READ_ONLY);
		String address = primaryIpAddress();
		if (address != null) {
			ipAddress.setValue(address);
		}
		config.addParameter("JAC_PRIMARY_IP_ADDRESS", ipAddress, "Primary IP Address", "");

		// Readings are kept within -50..400 by setValueBestEffort in readCpuTemperature; until the
		// first read, or when the file is unreadable, the value stays 0.
		cpuTemperature = new SimpleInt32Parameter(0, -50, 400, 1, ParameterStorageClass.VOLATILE, "",
				ParameterAccessLevel.PAR_READ_ONLY);
		config.addParameter("JAC_CPU_TEMP", cpuTemperature, "CPU Temperature", "C");
		// this computer has no supercap and no supply monitor: the values stay at their defaults
		config.addParameter("JAC_SUPERCAP_TEMP", new SimpleInt32Parameter(0, -50, 400, 1,
				ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_READ_ONLY), "Supercap Temperature", "C");
		config.addParameter("JAC_SUPERCAP_VOLTAGE", new SimpleFloatParameter(Float.NaN, 0, 100, 0.01f,
				ParameterStorageClass.VOLATILE, "5.2", ParameterAccessLevel.PAR_READ_ONLY), "Supercap Voltage", "V");
		config.addParameter("JAC_SUPPLY_VOLTAGE", new SimpleFloatParameter(Float.NaN, 0, 100, 0.01f,
				ParameterStorageClass.VOLATILE, "5.2", ParameterAccessLevel.PAR_READ_ONLY), "Supply Voltage", "V");

		config.addParameter("MONITORING_PARAMETERS_XML", new MonitoringXmlByteArrayParameter(),
				"Monitoring Parameters", "");
		config.addParameter("JAC_SYSTEM_INFO", new SystemInfoParameter("System Info"), "System Info", "");
		config.addParameter("JAC_BIS", new JacBisParameter(), "Jac Bis", "");
		config.addParameter("APPLICATION_SERIAL_NUMBER", new SimpleStringParameter("",
				ParameterStorageClass.NON_VOLATILE, ParameterAccessLevel.PAR_PROTECTED), "Serial Number", "");

		// VOLATILE, so after a restart both intervals are back at 60 s and 5 s; accepted values
		// are whole seconds from 1 to 3600.
		config.addParameter("JAC_DEFAULT_LOGGING_INTERVAL", new SimpleInt32Parameter(60, 1, 3600, 1,
				ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PROTECTED), "Logging Interval", "s");
		config.addParameter("JAC_HIGH_RES_LOGGING_INTERVAL", new SimpleInt32Parameter(5, 1, 3600, 1,
				ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PROTECTED), "High Res. Logging Interval", "s");

		// The timer is created as a daemon, so it does not keep the JVM alive, and is started only
		// if the file can be read now.
		if (CPU_TEMPERATURE_FILE.canRead()) {
			new Timer("JAC CPU temperature", true).schedule(new TimerTask() {
				@Override
				public void run() {
					readCpuTemperature();
				}
			}, 0, CPU_TEMPERATURE_PERIOD_MS);
		}
	}

	private void readCpuTemperature() {
		try {
			String text = new String(Files.readAllBytes(CPU_TEMPERATURE_FILE.toPath())).trim();
			// Example: the file holds "47850" (millidegrees), 47850 / 1000f = 47.85, Math.round
			// gives 48, which is in range and on the step 1 grid, so 48 is stored; a reading of
			// 450000 gives 450 and is clamped to 400.
			cpuTemperature.setValueBestEffort(Math.round(Integer.parseInt(text) / 1000f));
		} catch (IOException | NumberFormatException e) {
			// On failure the previous reading is kept and the next timer run tries again.
			BUtil.println("JacHardwareAbstraction: cannot read CPU temperature: " + e.getMessage());
		}
	}

	/** @return the first IPv4 address of a running network interface other than loopback, or null */
	private static String primaryIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Interfaces that are down or loopback are skipped; among the rest the enumeration
				// order decides which address counts as primary.
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					// IPv6 addresses are passed over, so an interface with only IPv6 yields
					// nothing and the search moves on to the next one.
					if (a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A failure to list or query interfaces ends the search, and null leaves the address
			// at "[unknown]".
			BUtil.println("JacHardwareAbstraction: cannot list network interfaces: " + e.getMessage());
		}
		return null;
	}
}
