package ch.bruker.bfb.message;

import ch.bruker.util.BConversion;

/**
 * This class catches an error message, which is then available
 * via getBfbMessage().
 *
 */
public class BfbErrorException extends RuntimeException {

  /**
   * Unchecked exception, so callers are not forced to catch BFB error replies.
   */
  private static final long serialVersionUID = 3240360042762956146L;
  
    protected BfbMessageData errorMessageData;


	/**
	 * The message data is stored as given and not copied. Subclasses read errorMessageData
	 * directly.
	 */
	public BfbErrorException(BfbMessageData errorMessage) {
	  errorMessageData = errorMessage;
  }
  
	/**
	 * Returns the error message.
	 * @return the error message.
	 */
	public BfbMessageData getBfbMessage() {
        return errorMessageData;
    }

	/**
	 * overrides the getMessage function to return the error message numbers.
	 */
    @Override
    public String getMessage () {

        // The first message value is the error code; an empty message throws
        // ArrayIndexOutOfBoundsException.
        String message = "" + errorMessageData.getMessage()[0];

        // Any values after the code are appended, starting from index 1.
        if (errorMessageData.getMessage().length > 1) {
            message = message + ": " +
                      BConversion.intArrayToString(errorMessageData.getMessage(), 1, false);
        }
        return message;
    }
}
