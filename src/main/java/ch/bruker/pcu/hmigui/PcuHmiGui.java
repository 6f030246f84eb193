/*
 * Builds a three-tab display (Home, Messages, Settings) on an HmiController and then runs as a
 * daemon thread that keeps it in step with configuration parameters. The call order is: the
 * constructor, then initialize(), which looks up the parameters, builds and shows the screen and
 * starts the thread. Button and tab listeners only put a fixed HmiEvent on the shared eventQueue
 * and call notify. run() waits up to INTERVAL, drains every queued event, and then, while the
 * display is showing, refreshes all labels and runs the beeper. Error messages are kept
 * newest-first, at most six, and the message tab shows the first three as press-to-clear buttons.
 */
package ch.bruker.pcu.hmigui;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.ErrorParameter;
import ch.bruker.jac.config.RealTimeGmtParameter;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.SimpleEnumParameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.hmidriver.HmiActionListener;
import ch.bruker.jac.hmidriver.HmiButton;
import ch.bruker.jac.hmidriver.HmiChangeListener;
import ch.bruker.jac.hmidriver.HmiComponent;
import ch.bruker.jac.hmidriver.HmiController;
import ch.bruker.jac.hmidriver.HmiLabel;
import ch.bruker.jac.hmidriver.HmiPanel;
import ch.bruker.jac.hmidriver.HmiProgressBar;
import ch.bruker.jac.hmidriver.HmiTabbedPane;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.util.BUtil;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

public class PcuHmiGui extends Thread
{
	/**
	 * Longest time run() waits for an event before it refreshes the screen anyway.
	 */
	private static final long INTERVAL = 500; // [ms]
	
	private static final int CONTRAST_LOWER_LIMIT = 0xBE;
	private static final int CONTRAST_UPPER_LIMIT = 0xE6;
	/**
	 * Width of the contrast window, 0xE6 - 0xBE = 40, so one CONTRAST_STEP of 2 moves the settings
	 * bar by 5%.
	 */
	private static final int CONTRAST_RANGE = CONTRAST_UPPER_LIMIT - CONTRAST_LOWER_LIMIT;
	private static final int CONTRAST_STEP = 2;
	
	private static final int BRIGHTNESS_LOWER_LIMIT = 70;
	private static final int BRIGHTNESS_UPPER_LIMIT = 150;
	/**
	 * Width of the brightness window, 150 - 70 = 80, so one BRIGHTNESS_STEP of 8 moves the bar by
	 * 10%.
	 */
	private static final int BRIGHTNESS_RANGE = BRIGHTNESS_UPPER_LIMIT - BRIGHTNESS_LOWER_LIMIT;
	private static final int BRIGHTNESS_STEP = 8;
	
	/**
	 * Most error messages kept in errorMessageQueue, although only the first three are drawn.
	 */
	private static final int ERROR_QUEUE_SIZE = 6;
	
	/**
	 * Shared by the listeners and run(); every access is synchronized on it, and it is also the
	 * wait/notify monitor.
	 */
	private final Queue<HmiEvent> eventQueue = new LinkedList<HmiEvent>();
	
	private final HmiController hmiController;
	private PcuHmiBeeper pcuHmiBeeper;
	
	private EnumParameter commandEnumParam;
	private SimpleEnumParameter stateParam;
	private SimpleFloatParameter remainingTimeParam;
	private SimpleFloatParameter totalTimeParam;
	private SimpleFloatParameter progressParam;
	private ErrorParameter.ErrorMessageBoxParameter errorParam;
	private StringParameter ipAddressParameter;
	private RealTimeGmtParameter dateParam;
	private StringParameter timeZoneParam;
	private SimpleBooleanParameter startVacuum;
	
	private HmiPanel homePanel;
	private HmiPanel messagePanel;
	private HmiTabbedPane tabbedPane;
	private HmiProgressBar progressBar;
	private HmiProgressBar contrastBar;
	private HmiProgressBar brightnessBar;
	private HmiLabel statusLabel;
	private HmiLabel durationLabel;
	private HmiLabel homeDateLabel;
	private HmiLabel msgDateLabel;
	private HmiLabel configDateLabel;
	private HmiLabel ipAddressLabel;
	/**
	 * Starts with three null slots, so a first update() with three commands fills them without
	 * rebuilding; update() resizes the array to the command count, at most three.
	 */
	private HmiButton[] commandButtons = new HmiButton[3];
	private HmiLabel pumpVacuumLabel1, pumpVacuumLabel2, pumpVacuumStateLabel;
	private HmiButton startVacuumButton;
	private Vector<String> errorMessageQueue = new Vector<String>();
	/**
	 * Set whenever the message list changes; the next update() then redraws the message tab and
	 * switches to it.
	 */
	private boolean errorMsgChange = false;
	
	/**
	 * Only sets up the display and the beeper; the thread is not started here. Daemon status means
	 * it won't keep the JVM alive.
	 */
	public PcuHmiGui(HmiController hmiController, Configuration configuration)
	{
		this.hmiController = hmiController;
		hmiController.setOrientation(1);
		hmiController.setDimTimeout(60); // [s]
		pcuHmiBeeper = new PcuHmiBeeper(hmiController, configuration);
		setName("HMI GUI Driver");
		setDaemon(true);
	}
	
	/**
	 * Call this once, after construction: Thread.start() throws if it is called a second time, and
	 * each cast throws if a parameter has another type. update() handles null only for the error,
	 * IP address, date and time-zone parameters.
	 */
	public void initialize(Configuration configuration)
	{
		commandEnumParam = (EnumParameter)configuration.getParameter("PCU_PRODIGY_COMMAND");
		stateParam = (SimpleEnumParameter)configuration.getParameter("PCU_PRODIGY_FSM_INTERNAL_STATE");
		remainingTimeParam = (SimpleFloatParameter)configuration.getParameter("PCU_PRODIGY_REMAINING_TIME");
		totalTimeParam = (SimpleFloatParameter)configuration.getParameter("PCU_PRODIGY_TOTAL_TIME");
		progressParam = (SimpleFloatParameter)configuration.getParameter("PCU_PRODIGY_PROGRESS");
		errorParam = (ErrorParameter.ErrorMessageBoxParameter)configuration.getParameter("ERROR_MESSAGE_BOX_3");
		ipAddressParameter = (StringParameter)configuration.getParameter("JAC_PRIMARY_IP_ADDRESS");
		dateParam = (RealTimeGmtParameter)configuration.getParameter("REAL_TIME_GMT");
		timeZoneParam = (StringParameter)configuration.getParameter("TIME_ZONE");
		startVacuum = (SimpleBooleanParameter)configuration.getParameter("PCU_START_VACUUM_BUTTON");
		
		create();
		hmiController.show();
		start();
	}
	
	private void create()
	{
		tabbedPane = new HmiTabbedPane(240, 128);
		// The placeholder in the argument array is overwritten with the newly selected panel by
		// selectedTabChanged, and the same HmiEvent object is reused for every tab change.
		tabbedPane.setChangeListener(new PcuHmiListener(new HmiEvent(HmiEventType.TAB_CHANGE, new Object[] { new Object()})));
		hmiController.add(tabbedPane, 0, 0);
		
		homePanel = new HmiPanel(240, 100);
		statusLabel = new HmiLabel("State: ", 220, 12);
		homePanel.add(statusLabel, 10, 70);
		durationLabel = new HmiLabel("", 130, 12);
		homePanel.add(durationLabel, 10, 84);
		
		// Not added here; update() adds it only while the progress value is a number.
		progressBar = new HmiProgressBar(85, 12);
		homeDateLabel = new HmiLabel("", 80, 12);
		homePanel.add(homeDateLabel, 160, 4);
		
		pumpVacuumLabel1 = new HmiLabel("Pump CRP Vacuum", 85, 12);
		pumpVacuumLabel2 = new HmiLabel("in Warm State:", 85, 12);
		pumpVacuumStateLabel = new HmiLabel("", 15, 12);
		// Left blank; update() sets "Turn on" or "Turn off" once the vacuum controls are shown.
		startVacuumButton = new HmiButton("", 50, 24);
		startVacuumButton.setActionListener(new PcuHmiListener(new HmiEvent(HmiEventType.START_VACUUM_COMMAND, new Object[] {0 })));
		
		tabbedPane.addTab("Home", homePanel);
		
		messagePanel = new HmiPanel(240, 100);
		HmiComponent noErrorsLabel = new HmiLabel("[No error messages to display]", 236, 36);
		messagePanel.add(noErrorsLabel, 2, 19);
		
		msgDateLabel = new HmiLabel("", 80, 12);
		messagePanel.add(msgDateLabel, 160, 4);
		
		tabbedPane.addTab("Messages", messagePanel);
		
		HmiPanel configPanel = new HmiPanel(240, 100);
		
		HmiComponent contrastLabel = new HmiLabel("LCD Contrast", 70, 20);
		configPanel.add(contrastLabel, 10, 30);
		HmiButton lessContrastButton = new HmiButton("-", 24, 20);
		// The argument is a signed delta that run() adds to the current contrast before clamping
		// it.
		lessContrastButton.setActionListener(new PcuHmiListener(new HmiEvent(HmiEventType.CONTRAST, new Object[] { -CONTRAST_STEP })));
		configPanel.add(lessContrastButton, 90, 30);
		contrastBar = new HmiProgressBar(80, 17);
		configPanel.add(contrastBar, 120, 32);
		HmiButton moreContrastButton = new HmiButton("+", 24, 20);
		moreContrastButton.setActionListener(new PcuHmiListener(new HmiEvent(HmiEventType.CONTRAST, new Object[] { +CONTRAST_STEP })));
		configPanel.add(moreContrastButton, 205, 30);
		
		HmiComponent brightnessLabel = new HmiLabel("LCD Brightness", 70, 20);
		configPanel.add(brightnessLabel, 10, 60);
		HmiButton lessBrightnessButton = new HmiButton("-", 24, 20);
		lessBrightnessButton.setActionListener(new PcuHmiListener(new HmiEvent(HmiEventType.BRIGHTNESS, new Object[] { -BRIGHTNESS_STEP })));
		configPanel.add(lessBrightnessButton, 90, 60);
		brightnessBar = new HmiProgressBar(80, 17);
		configPanel.add(brightnessBar, 120, 62);
		HmiButton moreBrightnessButton = new HmiButton("+", 24, 20);
		moreBrightnessButton.setActionListener(new PcuHmiListener(new HmiEvent(HmiEventType.BRIGHTNESS, new Object[] { +BRIGHTNESS_STEP })));
		configPanel.add(moreBrightnessButton, 205, 60);
		
		ipAddressLabel = new HmiLabel("IP Address: [not assigned]", 160, 35);
		configPanel.add(ipAddressLabel, 10, 90);
		
		configDateLabel = new HmiLabel("", 80, 12);
		configPanel.add(configDateLabel, 160, 4);
		
		tabbedPane.addTab("Settings", configPanel);
	}
	
	private void recreate()
	{
		// Clears every component and builds the screen again, so all fields created in create()
		// are replaced with new objects; queued messages are put on the new messages tab.
		hmiController.clear();
		create();
		// The rebuilt message tab is empty, so this flag makes the rest of the same update() pass
		// draw the queued messages again.
		errorMsgChange |= !errorMessageQueue.isEmpty();
		hmiController.show();
	}
	
	private void update()
	{
		// Keys of a TreeMap iterate in ascending order, so the three lowest command keys get
		// buttons from left to right.
		TreeMap<Integer, String> commandMap = commandEnumParam.getListOfValidEntries();
		Iterator<Integer> iterator = commandMap.keySet().iterator();
		int nButtons = Math.min(3, commandMap.size());
		if (nButtons != commandButtons.length)
		{
			// A new count means a new array of nulls plus a fresh screen, so the loop below adds
			// all buttons again.
			commandButtons = new HmiButton[nButtons];
			recreate();
		}
		for (int i=0; i<commandButtons.length; i++)
		{
			int entry = iterator.next().intValue();
			// After recreate() the old buttons are no longer on the new homePanel, so this check
			// forces new ones to be created.
			if ((commandButtons[i] != null) && homePanel.contains(commandButtons[i]))
			{
				commandButtons[i].setLabel(commandMap.get(entry));
			}
			else
			{
				commandButtons[i] = new HmiButton(commandMap.get(entry), 65, 30);
				homePanel.add(commandButtons[i], 10+75*i, 28);
			}
			// The listener is replaced on every pass, so each button keeps posting the key it
			// currently shows.
			commandButtons[i].setActionListener(new PcuHmiListener(new HmiEvent(HmiEventType.COMMAND, new Object[] { entry })));
		}
		String stateString = stateParam.getValueDescription();
		statusLabel.setText("State: " + stateString);
		String duration = formatEstimatedTime(remainingTimeParam.getValue(), totalTimeParam.getValue());
		// formatEstimatedTime returns "-" when either time is NaN, and the label is then left
		// empty.
		durationLabel.setText(duration.equals("-") ? "" : "Remaining Time: " + duration);
		
		float progress = progressParam.getValue();
		// A NaN progress hides the bar, and any other value shows it rounded, for example 42.6
		// becomes 43.
		if (!homePanel.contains(progressBar) && !Float.isNaN(progress))
		{
			homePanel.add(progressBar, 140, 84);
			progressBar.setValue(Math.round(progress));
		}
		else if (homePanel.contains(progressBar) && Float.isNaN(progress))
		{
			homePanel.remove(progressBar);
		}
		else if (homePanel.contains(progressBar) && !Float.isNaN(progress))
		{
			progressBar.setValue(Math.round(progress));
		}
		
		int state = stateParam.getValue();
		
		if (state == PcuPublicDefinitions.ProdigyState.WARM.value || state == PcuPublicDefinitions.ProdigyState.WARM_PUMPING.value
		  || state == PcuPublicDefinitions.ProdigyState.WARM_PUMPING_DECAY_TEST.value || state == PcuPublicDefinitions.ProdigyState.WARMUP_COLD.value
		  || state == PcuPublicDefinitions.ProdigyState.WARMUP_CRP_SAFE.value || state == PcuPublicDefinitions.ProdigyState.WARMUP_PRESSURE_SAFE.value)
		{
			pumpVacuumStateLabel.setText(startVacuum.getFormattedValue());
			// The label names the action a press will take: while the flag is true the button
			// reads "Turn off".
			startVacuumButton.setLabel((startVacuum.getValue()) ? "Turn off" : "Turn on");
			if (!homePanel.contains(pumpVacuumLabel1))
			{
				homePanel.add(pumpVacuumLabel1, 10, 100);
				homePanel.add(pumpVacuumLabel2, 10, 112);
				homePanel.add(pumpVacuumStateLabel, 110, 106);
				homePanel.add(startVacuumButton, 140, 100);
			}
		}
		else
		{
			if (homePanel.contains(pumpVacuumLabel1))
			{
				homePanel.remove(pumpVacuumLabel1);
				homePanel.remove(pumpVacuumLabel2);
				homePanel.remove(pumpVacuumStateLabel);
				homePanel.remove(startVacuumButton);
			}
		}
		
		if (errorParam != null)
		{
			String newErrorMsg = errorParam.getValue();
			// Reads the parameter again and again until it gives null or an empty string, queuing
			// each non-empty value it reads.
			while (newErrorMsg != null && !newErrorMsg.isEmpty())
			{
				if (errorMessageQueue.size() >= ERROR_QUEUE_SIZE)
				{
					// With six messages held, the oldest one (index 5) is dropped before the
					// newest is put at index 0.
					errorMessageQueue.remove(ERROR_QUEUE_SIZE-1);
				}
				errorMessageQueue.add(0, newErrorMsg);
				errorMsgChange = true;
				
				newErrorMsg = errorParam.getValue();
			}
		}
		
		if (errorMsgChange)
		{
			errorMsgChange = false;
			// The tab is rebuilt from scratch, so the date label that removeAll() took away is
			// added back.
			messagePanel.removeAll();
			messagePanel.add(msgDateLabel, 160, 4);
			if (errorMessageQueue.isEmpty())
			{
				HmiComponent noErrorsLabel = new HmiLabel("[No error messages to display]", 236, 36);
				messagePanel.add(noErrorsLabel, 2, 19);
			}
			// Show up to three messages; stops at the first missing one
			try
			{
				HmiButton errorComponent0 = new PressToClearButton(errorMessageQueue.get(0), 236, 36);
				errorComponent0.setActionListener(new PcuHmiListener(new HmiEvent(HmiEventType.CLEAR, new Object[] { 0 })));
				messagePanel.add(errorComponent0, 2, 19);
				
				HmiButton errorComponent1 = new PressToClearButton(errorMessageQueue.get(1), 236, 36);
				errorComponent1.setActionListener(new PcuHmiListener(new HmiEvent(HmiEventType.CLEAR, new Object[] { 1 })));
				messagePanel.add(errorComponent1, 2, 55);
				
				HmiButton errorComponent2 = new PressToClearButton(errorMessageQueue.get(2), 236, 36);
				errorComponent2.setActionListener(new PcuHmiListener(new HmiEvent(HmiEventType.CLEAR, new Object[] { 2 })));
				messagePanel.add(errorComponent2, 2, 92);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{}
			// Any change, including a clear that empties the list, brings the message tab to the
			// front.
			tabbedPane.setSelectedComponent(messagePanel);
		}
		
		String ipAddressText = ipAddressParameter == null ? "[not assigned]" : ipAddressParameter.getValue();
		// An unknown address is shown the same way as a missing parameter.
		if (ipAddressText.equals("[unknown]"))
		{
			ipAddressText = "[not assigned]";
		}
		ipAddressLabel.setText("IP Address: " + ipAddressText);
		
		// TimeZone.getTimeZone falls back to GMT for an unrecognised ID; with no time-zone
		// parameter the date is formatted without a zone.
		TimeZone timeZone = (timeZoneParam == null) ? null : TimeZone.getTimeZone(timeZoneParam.getValue());
		String date = dateParam == null ? "" : timeZone == null ? dateParam.getValue() : dateParam.getValue(timeZone);
		// Keeps at most the first 16 characters; a shorter string is shown whole.
		homeDateLabel.setText(date.substring(0, Math.min(16, date.length())));
		msgDateLabel.setText(date.substring(0, Math.min(16, date.length())));
		configDateLabel.setText(date.substring(0, Math.min(16, date.length())));
	}
	
	private void updateContrastBar()
	{
		int contrast = hmiController.getContrast();
		// Maps the raw value onto 0–100 within the window, for example contrast 210 gives
		// 100*(210-190)/40 = 50%.
		double percentage = 100 * (contrast - CONTRAST_LOWER_LIMIT) / (double)CONTRAST_RANGE;
		contrastBar.setValue((int)Math.round(percentage));
	}

	private void updateBrightnessBar()
	{
		int brightness = hmiController.getBrightness();
		// For example, brightness 110 gives 100*(110-70)/80 = 50%.
		double percentage = 100 * (brightness - BRIGHTNESS_LOWER_LIMIT) / (double)BRIGHTNESS_RANGE;
		brightnessBar.setValue((int)Math.round(percentage));
	}
	
	/**
	 * Days and hours are floored and minutes are rounded. For 93784 s: 1 day leaves 7384 s, 2 h
	 * leaves 184 s, and 3 min is dropped because days > 0, giving "1days 2h". For 3570 s the
	 * result is "60 min", since 59.5 rounds up.
	 */
	private static String formatEstimatedTime(float remainingTime, float totalTime)
	{
		if (Float.isNaN(remainingTime) || Float.isNaN(totalTime))
		{
			return "-";
		}
		
		int remainingDays = (int)Math.floor(remainingTime/60/60/24);
		remainingTime -= remainingDays*60f*60f*24f;
		int remainingHours = (int)Math.floor(remainingTime/60/60);
		remainingTime -= remainingHours*60f*60f;
		int remainingMins = Math.round(remainingTime/60);
		
		if (remainingDays > 0)
		{
			return remainingDays + "days " + remainingHours + "h";
		}
		else if (remainingHours > 0)
		{
			return remainingHours + "h " + remainingMins + "min";
		}
		else
		{
			return remainingMins + " min";
		}
	}
	
	private static String formatLastRefill(float lastRefill)
	{
		if (Float.isNaN(lastRefill))
		{
			return "";
		}
		// Rounds to the nearest whole day, for example 129600 s is 1.5 days and gives "2 Days
		// Since Last Refill"; the singular is used only for exactly 1.
		int days = (int)Math.round(lastRefill/60.0/60.0/24.0);
		return days + (days==1 ? " Day Since Last Refill" : " Days Since Last Refill");
	}
	
	private static String formatEstimatedLN2LevelAndDays(float fillLevel, float fillDays)
	{
		// Math.round(NaN) gives 0, so each NaN input is replaced by "--" afterwards. For example,
		// 37.6 and 4.2 give "38%, 4 days".
		String roundedFillLevel = ""+Math.round(fillLevel);
		String roundedFillDays = ""+Math.round(fillDays);
		if (Float.isNaN(fillLevel))
		{
			roundedFillLevel = "--";
		}
		if (Float.isNaN(fillDays))
		{
			roundedFillDays= "--";
		}
		return "Estimated remaining LN2: " + roundedFillLevel + "%, " + roundedFillDays + " days";
	}
	
	private static String formatFillLevel(float fillLevel)
	{
		if (Float.isNaN(fillLevel))
		{
			return "-";
		}
		// Rounds to the nearest ten percent, for example 46 becomes round(4.6)*10 = 50.
		int roundedLevel = Math.round(fillLevel/10)*10;
		return roundedLevel + "%";
	}
	
	@Override
	public void run()
	{
		while (!isInterrupted())
		{
			HmiEvent event;
			synchronized (eventQueue)
			{
				try
				{
					// Woken early by postEvent's notify, or after INTERVAL at most. The poll
					// happens after the wait, so an event posted while the thread was busy waits
					// up to INTERVAL.
					eventQueue.wait(INTERVAL);
				}
				catch (InterruptedException e)
				{
					// Catching InterruptedException clears the flag, so it is set again here to
					// end the loop after this pass.
					interrupt();
				}
				event = eventQueue.poll();
			}
			
			// Drains every queued event before the single screen refresh below.
			while (event != null)
			{
				try
				{
					switch (event.type)
					{
						case CONTRAST:
							int contrast = hmiController.getContrast() + (Integer)event.argument[0];
							// Clamps into the allowed window, for example 0xE5 + 2 is held at
							// CONTRAST_UPPER_LIMIT.
							int boundedContrast = Math.min(CONTRAST_UPPER_LIMIT, Math.max(CONTRAST_LOWER_LIMIT, contrast));
							hmiController.setContrast(boundedContrast);
							updateContrastBar();
							break;
						
						case COMMAND:
							int buttonNr = (Integer)event.argument[0];
							// buttonNr is the command key, not the button position; the lookup
							// only feeds the log line.
							String action = commandEnumParam.getListOfValidEntries().get(buttonNr);
							BUtil.println("Hmi action button pressed: " + action);
							commandEnumParam.setValueAndUpdate(buttonNr);
							break;
							
						case BRIGHTNESS:
							int brightness = hmiController.getBrightness() + (Integer)event.argument[0];
							int boundedBrightness = Math.min(BRIGHTNESS_UPPER_LIMIT, Math.max(BRIGHTNESS_LOWER_LIMIT, brightness));
							hmiController.setBrightness(boundedBrightness);
							updateBrightnessBar();
							break;
							
						case CLEAR:
							// Set even when the index is out of range, so the message tab is
							// redrawn in either case.
							errorMsgChange = true;
							try
							{
								errorMessageQueue.remove(((Integer) event.argument[0]).intValue());
							}
							catch (ArrayIndexOutOfBoundsException e) {}
							break;
							
						case TAB_CHANGE:
							// The panel comes from the listener, and both bars are refreshed so
							// the Settings tab shows the current display values.
							tabbedPane.setSelectedComponent((HmiPanel)event.argument[0]);
							updateContrastBar();
							updateBrightnessBar();
							break;
							
						case START_VACUUM_COMMAND:
							// Toggles the stored flag rather than setting a fixed value.
							boolean command = !startVacuum.getValue();
							startVacuum.setValueAndUpdate(command);
							BUtil.println("Hmi start vacuum button pressed: " + command);
							break;
							
						default:
							break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				                                                    
				// Fetch next event
				synchronized (eventQueue)
				{
					event = eventQueue.poll();
				}
			}
			
			try
			{
				// The screen refresh and the beeper run only while the display is showing; their
				// exceptions are printed and the loop goes on.
				if (hmiController.isDisplaying())
				{
					update();
					pcuHmiBeeper.run();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each listener owns one instance and posts that same object on every press, so one event can
	 * sit in the queue more than once.
	 */
	private static class HmiEvent
	{
		private final HmiEventType type;
		private Object[] argument;
		
		private HmiEvent(HmiEventType type, Object... argument)
		{
			this.type = type;
			this.argument = argument;
		}
	}
	
	private enum HmiEventType
	{
		CONTRAST,
		COMMAND,
		BRIGHTNESS,
		CALIBRATION,
		CLEAR,
		TAB_CHANGE,
		START_VACUUM_COMMAND
	}
	
	/**
	 * Turns a button press or a tab change into its stored event and hands it to the run() thread
	 * through eventQueue.
	 */
	private class PcuHmiListener implements HmiActionListener, HmiChangeListener
	{
		private final HmiEvent event;
		
		public PcuHmiListener(HmiEvent event)
		{
			this.event = event;
		}
		
		@Override
		public void actionPerformed()
		{
			postEvent();
		}
		
		@Override
		public void selectedTabChanged(HmiPanel hmiPanel)
		{
			// Writes the selected panel into the shared argument array before posting, which the
			// TAB_CHANGE case then reads.
			event.argument[0] = hmiPanel;
			postEvent();
		}
		
		private void postEvent()
		{
			synchronized (eventQueue)
			{
				// Offer and notify happen under the same lock that run() waits on, so the wait
				// ends early.
				eventQueue.offer(event);
				eventQueue.notify();
			}
		}
	}
	
	/**
	 * Draws "(Press to Clear)" in the top-right corner over the normal button. With width 236 and
	 * text width 80, the text starts at x = 153, and its baseline sits at ascent + 1 so the top of
	 * the text stays one pixel below the edge.
	 */
	private static class PressToClearButton extends HmiButton
	{
		public PressToClearButton(String label, int width, int height)
		{
			super(label, width, height);
			setVerticalAlignment(HmiComponent.VAlignment.LEFT);
		}
		
		@Override
		protected void paint(Graphics graphics)
		{
			super.paint(graphics);
			String text = "(Press to Clear)";
			FontMetrics fm = graphics.getFontMetrics();
			int w = getWidth();
			int fw = fm.stringWidth(text);
			int fa = fm.getAscent();
			graphics.drawString(text, w - fw - 3, 1 + fa);
		}
	}
}
