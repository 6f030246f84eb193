package ch.bruker.pcu.loggers;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.FloatParameter.FloatParameterRange;
import ch.bruker.jac.config.FloatParameter.FloatParameterResolution;
import ch.bruker.jac.config.Parameter.GuiGroupDefinition;
import ch.bruker.jac.config.Parameter.IsDefaultSelected;
import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterLogType;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.pcu.config.PcuDefinitions.EthernetToRsLoggerState;
import ch.bruker.util.BUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/** Reads the value frequently and saves it.
 * 
 * 	The scale sends its weight as serial text from the RS232 port.
 *  We use a NetCOM server to receive the ASCII content over Ethernet.
 *  Only 2 portions of the output are used:
 *  - Position 7 to 10 must be "  kg"
 *  - Position 0 to 5 must be a number
 */
public class SimpleScaleLogger extends SimpleEthernetToRsLogger
{
	private FloatParameter pcuLN2DewarWeight;

	public SimpleScaleLogger (Configuration config, String loggerName,
			String ipParameterDefinition, GuiGroupDefinition ipParameterGuiGroupDefinition,
			String valueParameterDefinition, GuiGroupDefinition valueParameterGuiGroupDefinition,
			String stateParameterDefinition, GuiGroupDefinition stateParameterGuiGroupDefinition
	)
	{

		super(config, loggerName, ipParameterDefinition, ipParameterGuiGroupDefinition,
				valueParameterDefinition, valueParameterGuiGroupDefinition,
				stateParameterDefinition, stateParameterGuiGroupDefinition);
	}

	@Override
	protected void addValueParameter(Configuration configuration)
	{
		pcuLN2DewarWeight = new SimpleFloatParameter(valueParameterDefinition,
				valueParameterGuiGroupDefinition, IsDefaultSelected.NO,
				"LN2 Dewar Weight", new FloatParameterRange(Float.NaN, 0.0f, 200.0f),
				new FloatParameterResolution(0.01f, ".2", "kg"), 
				ParameterStorageClass.VOLATILE,
				ParameterAccessLevel.PAR_READ_ONLY, ParameterLogType.PERIODICALLY_LOGGED).addto(configuration);
	}



	/** gets the weight
	 * 
	 * Sends "G" to the scale through the NetCOM and reads the answer.
	 * A valid answer sets the weight and the state Receiving Data.
	 * Garbage answers and read timeouts are counted; after too many of them
	 * the state becomes Bad RS232 or No RS232.
	 * Connection errors set the weight to NaN and the state Bad Lan.
	 */
	@Override
	protected void readValue () throws InterruptedException
	{
		try
		{
			
			// One request per call; the reply is read after a fixed wait rather than by waiting
			// for a delimiter.
			out.print("G\n");	// asks the scale for a new value
			out.flush();
			Thread.sleep(1000);	// wait for the scale to return a value
			// With a 400 ms read timeout, a silent scale makes read throw SocketTimeoutException
			// instead of blocking.
			socket.setSoTimeout(400);
			// Only one read of up to 50 bytes is made; a reply split across reads is parsed in
			// pieces and treated as bad.
			byte message[] = new byte[50];
			int declaredlength = in.read(message);
			// Decoded before the length is known, so unused zero bytes in the buffer are cleaned
			// too; substring below trims to the bytes actually read.
			String trimmedMessage = new String(message);
			trimmedMessage = ReplaceNonPrintableCharsByX155(trimmedMessage);
			if (declaredlength == 0)
			{
				BUtil.println("Simple Scale Logger: no data. this is never called since the SocketTimeoutException is raised when no data comes in");
				loggerState.setValue(EthernetToRsLoggerState.NO_RS232.value);
			}
			else if (declaredlength < 0)
			{
				BUtil.println("Simple Scale Logger: Alternative Connection Reset performed by Netcom");
				loggerState.setValue(EthernetToRsLoggerState.BAD_LAN.value);					
			}
			else
			{
				trimmedMessage = trimmedMessage.substring(0,declaredlength);
				// true means the message was bad; the counter is shared with timeouts.
				if (parseAndLogMessage(trimmedMessage))
				{
					retriesAfterMinorConnectionProblem++;
					// After 11 bad messages in a row the state becomes BAD_RS232 and the counter
					// restarts; the last weight stays.
					if (retriesAfterMinorConnectionProblem > 10)
					{
						BUtil.println("Simple Scale Logger: garbage data. Netcom got stuck, or Scale is in auto-sending-mode");
						BUtil.println("Simple Scale Logger: Last message received: "+trimmedMessage);
						retriesAfterMinorConnectionProblem = 0;
						loggerState.setValue(EthernetToRsLoggerState.BAD_RS232.value);
					}
				}
				else
				{
					// Prints only on the move into RECEIVING_DATA or after earlier failures, not
					// on every good reading.
					if (loggerState.getValue() !=  EthernetToRsLoggerState.RECEIVING_DATA.value || retriesAfterMinorConnectionProblem > 0)	BUtil.println("Simple Scale Logger: Start Reading Data from the scale");
					retriesAfterMinorConnectionProblem = 0;
					loggerState.setValue(EthernetToRsLoggerState.RECEIVING_DATA.value);
				}
			}
			// Together with the first sleep each cycle takes about 2 s.
			Thread.sleep(1000);	// this is the delay between sending 2 weight requests.
		}
		catch (SocketTimeoutException e)
		{
			retriesAfterMinorConnectionProblem++;
			// 31 timeouts in a row, roughly a minute, mark the scale as absent and clear the
			// weight to NaN.
			if (retriesAfterMinorConnectionProblem > 30)
			{
				pcuLN2DewarWeight.setValue(Float.NaN);
				BUtil.println("Simple Scale Logger: receiving no data. RS Cable unpluggged, Scale powered off, or Netcom got stuck ");
				retriesAfterMinorConnectionProblem = 0;
				loggerState.setValue(EthernetToRsLoggerState.NO_RS232.value);
			}
			else
			{
				BUtil.println("Simple Scale Logger: receiving no data. retrying...");
			}	
		}
		catch (SocketException e)
		{
			pcuLN2DewarWeight.setValue(Float.NaN);
			BUtil.println("Simple Scale Logger: Connection problem. Reset by peer while reading data. Seems to happen often right after the first connection.");
			loggerState.setValue(EthernetToRsLoggerState.BAD_LAN.value);
		}
		catch (IOException e1)
		{
			pcuLN2DewarWeight.setValue(Float.NaN);
			BUtil.println("Simple Scale Logger: Connection problem. Usually Rejected by host");
			loggerState.setValue(EthernetToRsLoggerState.BAD_LAN.value);
		}
	}

	
	

	
	/** parses a single message and sets the weight if it is valid
	 * 
	 * The message must be 13 characters long:
	 * at the positions 7 through 10 there must be "  kg"
	 * at the positions 0 to 5 there must be a value that can be converted into a float
	 * 
	 * @param message to be parsed
	 * @return true if the message was bad
	 */
	private boolean parseAndLogMessage(String message)
	{
		// Example of an accepted reply: " 12.34   kg\r\n" is 13 characters, positions 7-10 hold "
		// kg", positions 0-5 give "12.34".
		if (message.length() != 13) return true;
		if (!message.substring(7,11).equals("  kg")) return true;
		message = message.substring(0,6);
		// Spaces are removed so a right-aligned number parses; a sign or other text left over
		// fails valueOf and counts as bad.
		message = message.replaceAll(" ", "");
		try
		{
			Float gewicht = Float.valueOf(message);
			pcuLN2DewarWeight.setValue(gewicht);
			return false;
		}
		catch (NumberFormatException e)
		{
			return true;
		}
	}

}
