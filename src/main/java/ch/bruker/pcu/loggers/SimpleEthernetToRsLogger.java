package ch.bruker.pcu.loggers;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.Parameter.IsDefaultSelected;
import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterLogType;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SimpleEnumParameter;
import ch.bruker.jac.config.SimpleStringParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.pcu.config.PcuDefinitions.EthernetToRsLoggerState;
import ch.bruker.util.BUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**	An abstract connector that connects to the Ethernet RS232 converter (NetCOM).
 *	The connection goes over the TCP port 2001.
 *
 *	This is not a Logger but it is the parent. SimpleScaleLogger extends this.
 *
 *	The abstract Instance makes a check in the constructor if the IP is a valid one.
 *	Only then the logger is enabled.
 */
public abstract class SimpleEthernetToRsLogger extends Thread
{
	private volatile boolean running = false;
	private StringParameter loggerIP;
	protected EnumParameter loggerState;
	private String ip;
	protected String loggerName;
	
	public boolean enabled;
	protected String valueParameterDefinition;
	protected Parameter.GuiGroupDefinition valueParameterGuiGroupDefinition;

	protected InetSocketAddress remoteAdresse;
	protected int retriesAfterMinorConnectionProblem = 0;
	
	protected Socket socket;
	protected PrintWriter out;
	protected InputStream in;
	
	public SimpleEthernetToRsLogger (Configuration config, String loggerName,
			String ipParameterDefinition, Parameter.GuiGroupDefinition ipParameterGuiGroupDefinition,
			String valueParameterDefinition, Parameter.GuiGroupDefinition valueParameterGuiGroupDefinition,
			String stateParameterDefinition, Parameter.GuiGroupDefinition stateParameterGuiGroupDefinition
			)
	{	
		loggerIP = new SimpleStringParameter("",
				ParameterStorageClass.EARLY_LOADED_NON_VOLATILE,
				ParameterAccessLevel.PAR_PRIVATE);
		config.addParameter(ipParameterDefinition, loggerIP);
		loggerIP.setDisplayedName(loggerName + " IP");
		loggerIP.setLogHeaderInfo(ipParameterGuiGroupDefinition, IsDefaultSelected.NO);
		loggerIP.setLogType(ParameterLogType.NOT_LOGGED);
		ip = loggerIP.getValue();
		this.loggerName = loggerName;
		// The IP is read once here; changing the parameter later has no effect until a new logger
		// is built. An empty value fails the pattern, so the logger stays disabled.
		enabled = isValidIP(ip);
		if (enabled)
		{
			this.valueParameterDefinition = valueParameterDefinition;
			this.valueParameterGuiGroupDefinition = valueParameterGuiGroupDefinition;
			BUtil.println("Initialize " + loggerName + " Logger");
			setName(loggerName);
			// loggerState, remoteAdresse and the value parameter exist only when enabled; run and
			// stopThread rely on that guard.
			remoteAdresse = new InetSocketAddress(ip,2001);
			
			// The map gives a display name to each state value. Code elsewhere compares states
			// with < and >=, so the numeric order of these values matters, not the order they are
			// put here.
			TreeMap<Integer,String> apctm = new TreeMap<Integer,String>();
			apctm.put(EthernetToRsLoggerState.STARTUP.value, "Startup");
			apctm.put(EthernetToRsLoggerState.NO_LAN.value, "No Lan");
			apctm.put(EthernetToRsLoggerState.BAD_LAN.value, "Bad Lan");
			apctm.put(EthernetToRsLoggerState.CONNECTED.value, "Connected");
			apctm.put(EthernetToRsLoggerState.NO_RS232.value, "No RS232");
			apctm.put(EthernetToRsLoggerState.BAD_RS232.value, "Bad RS232");
			apctm.put(EthernetToRsLoggerState.RECEIVING_DATA.value, "Receiving Data");
			apctm.put(EthernetToRsLoggerState.CLOSING.value, "Closing");
			apctm.put(EthernetToRsLoggerState.CLOSED.value, "Closed");
			loggerState = new SimpleEnumParameter(EthernetToRsLoggerState.STARTUP.value, 
					apctm, ParameterStorageClass.VOLATILE, "",
					ParameterAccessLevel.PAR_READ_ONLY);
			loggerState.setLogHeaderInfo(stateParameterGuiGroupDefinition);
			config.addParameter(stateParameterDefinition, loggerState,
					loggerName + " " + ip + " Connection State", "");
			addValueParameter (config);
		}
	}
	
	/** Validate ip address with regular expression
	 * @param ip ip address for validation
	 * @return true valid ip address, false invalid ip address
	 */
	public static boolean isValidIP(String ip) {
        String IPADDRESS_PATTERN =  
                "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +  
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +  
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +  
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";  
        Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }
	
	/** It is called by the controller
	 *  before the Thread is started; marks an enabled logger as running.
	 * 
	 * @param configuration 
	 */
	public void initialize (Configuration configuration) 
	{
		if (enabled)
		{
			running = true;
		}
	}

	/** each logger has its own value parameter.
	 * This is added to the parent system 
	 * @param configuration
	 */
	protected abstract void addValueParameter (Configuration configuration);
	
	/**
	 * Connects and reads until stopped, then closes the connection.
	 */
	public void run()
	{
		if (!running) return;
		
		BUtil.println(loggerName + " Logger started");
		// Leaves the loop when stopped or once the state reaches CLOSING or beyond.
		while (running && loggerState.getValue() < EthernetToRsLoggerState.CLOSING.value)
		{
			try
			{
				readEthernet();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				BUtil.println(loggerName + " Logger: unhandled exception. Terminating Thread.");
				running = false;
			}
		}
		// Each close is guarded separately because a stream or the socket may still be null if no
		// connection was ever made.
		try { out.close(); } catch(Exception e) {}
		try { in.close(); } catch(Exception e) {}
		try { socket.close(); } catch(Exception e) {}
		loggerState.setValue(EthernetToRsLoggerState.CLOSED.value);
		BUtil.println(loggerName + " Logger stopped");

	}
	
	
	/**
	 * Try to read the ethernet connection.
	 * this is an entry point regardless for what kind of Thread we are.
	 * essentially, it connects until the connection is established.
	 * readValue is called when things generally work.
	 * 
	 * 
	 */
	private void readEthernet()
	{
		// States below CONNECTED mean no socket is open; every attempt waits 5 s first, so a
		// failing NetCOM is retried at most about every 7 s.
		if (running && loggerState.getValue() < EthernetToRsLoggerState.CONNECTED.value)
		{
			/* Start the Ethernet Connector
			 * 
			 */
			try
			{
				Thread.sleep(5000);
				socket = new Socket();
				// The connect timeout is 2000 ms.
				socket.connect(remoteAdresse, 2000);
				out = new PrintWriter(socket.getOutputStream());
				in = socket.getInputStream();
				loggerState.setValue(EthernetToRsLoggerState.CONNECTED.value);
				BUtil.println(loggerName + " Logger: Connected to "+ip);
				Thread.sleep(2000);
			}
			catch (UnknownHostException e1)
			{
				if (loggerState.getValue() != EthernetToRsLoggerState.NO_LAN.value) BUtil.println(loggerName + " Logger: Host not found. Cannot find the NetCom.");
				loggerState.setValue(EthernetToRsLoggerState.NO_LAN.value);
			}
			catch (SocketTimeoutException e)	//is a subclass of IOException
			{
				if (loggerState.getValue() != EthernetToRsLoggerState.NO_LAN.value) BUtil.println(loggerName + " Logger: Connection timeout. Cannot find the NetCom.");
				loggerState.setValue(EthernetToRsLoggerState.NO_LAN.value);
			}
			catch (IOException e1)
			{
				if (loggerState.getValue() != EthernetToRsLoggerState.NO_LAN.value) BUtil.println(loggerName + " Logger: Rejected by host. Try to reboot the NetCom.");
				loggerState.setValue(EthernetToRsLoggerState.NO_LAN.value);
			}
			catch (InterruptedException e)
			{
				loggerState.setValue(EthernetToRsLoggerState.CLOSING.value);
				running = false;
			}
		}
		
		// Checked again right after a successful connect so reading begins in the same call.
		if (running && (loggerState.getValue() >= EthernetToRsLoggerState.CONNECTED.value) && loggerState.getValue() < EthernetToRsLoggerState.CLOSING.value)
		{
			try
			{
				readValue ();
			}
			catch (InterruptedException e)
			{
				loggerState.setValue(EthernetToRsLoggerState.CLOSING.value);
				running = false;
			}
		}

		
	}
	
	/**  since each logger is different we have to ask and read the value with a different command 
	 * 
	 * @throws InterruptedException
	 */
	abstract protected void readValue () throws InterruptedException;
	
	
	/** stops the Thread.
	 * 
	 * it closes itself, but it might not terminate in time,
	 * since the run method may be stuck on the socket read call.
	 * The join therefore waits at most one second.
	 * 
	 */
	public void stopThread()
	{
		if (enabled)
		{
			running = false;
			// Setting CLOSING ends the loop in run even if running is seen late; interrupt wakes
			// any sleep.
			loggerState.setValue(EthernetToRsLoggerState.CLOSING.value);
			interrupt();
			try
			{
				// Returns after at most 1 s whether or not the thread has ended.
				join(1000);
			}
			catch (InterruptedException e)
			{
				BUtil.println(loggerName + " Logger: Did not terminate");
				e.printStackTrace();
			}
		}
	}
	

	 /** Clean up a string
	  * 
	  * everything between space and U+03AC counts as a printable character.
	  * newline and return non printable characters become a psi
	  */
	 protected String ReplaceNonPrintableCharsByX155(String input){
		 // Keeps characters from space (U+0020) to U+03AC; anything else, including newline and
		 // return, becomes ψ.
		 String resultString = input.replaceAll("[^ -\u03AC]", "ψ");
		 return resultString;
	 }

}
