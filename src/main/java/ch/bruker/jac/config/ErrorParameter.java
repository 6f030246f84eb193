package ch.bruker.jac.config;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The error report of the controller: its value is the long text of the last error, for GUI and
 * log; the short display text of each error is queued in every message box.
 */
public class ErrorParameter extends StringParameter {

	private static final long serialVersionUID = 1L;

	/**
	 * Queue of display texts for one display. Each getValue() hands out the oldest pending text
	 * once and returns null when none is left.
	 */
	public static class ErrorMessageBoxParameter extends Parameter {

		private static final long serialVersionUID = 1L;
		/** Oldest texts are dropped beyond this, when no display reads the queue. */
		private static final int MAX_PENDING = 16;

		private final ArrayDeque<String> pending = new ArrayDeque<String>();

		/** Creates a message box fed by source. */
		public ErrorMessageBoxParameter(ErrorParameter source) {
			super(ParameterType.STRING_PARAMETER, ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
			// Boxes are never removed, so this box gets every later error.
			synchronized (source.messageBoxes) {
				source.messageBoxes.add(this);
			}
		}

		synchronized void add(String message) {
			// Example: with 16 texts pending, a 17th drops the oldest, so a display that reads
			// late sees the last 16.
			if (pending.size() >= MAX_PENDING) {
				pending.removeFirst();
			}
			pending.addLast(message);
			// Fires on every add, even for a text equal to the previous one.
			valueChanged();
		}

		public synchronized String getValue() {
			// Reading consumes the text: two readers of one box get different texts, and null when
			// none is pending.
			return pending.pollFirst();
		}
	}

	private final ArrayList<ErrorMessageBoxParameter> messageBoxes = new ArrayList<ErrorMessageBoxParameter>();

	public ErrorParameter() {
		super("", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
	}

	/**
	 * Reports an error: hmiMessage goes to the message boxes, guiMessage becomes the value.
	 * 
	 * @param isError true for an error; the program reports errors only
	 */
	public JacPublicDefinitions.ConfigurationError setValueAndUpdate(String hmiMessage, String guiMessage, boolean isError) {
		// The boxes are filled before the value is set, so a listener of the value already finds
		// the text queued.
		synchronized (messageBoxes) {
			for (ErrorMessageBoxParameter box : messageBoxes) {
				box.add(hmiMessage);
			}
		}
		return setValueAndUpdate(guiMessage);
	}

	/** Reports an error to GUI and log only, not to the displays. */
	public void setLoggerValueOnly(String guiMessage, boolean isError) {
		// Goes through setValue(): no box gets the text and related objects are not updated.
		setValue(guiMessage);
	}
}
