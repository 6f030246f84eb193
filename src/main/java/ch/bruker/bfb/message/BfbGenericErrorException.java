/*
 * Turns an error reply held in a BfbMessageData into an exception carrying one of the general
 * error codes, found from the reply's first value. Both constructors search the enum in the same
 * way, and getMessage chooses between the code's text and the raw values.
 */
package ch.bruker.bfb.message;

import ch.bruker.util.BConversion;

public class BfbGenericErrorException extends BfbErrorException {
    private static final long serialVersionUID = 4920400325876266305L;
    
    
    
    /**
     * The codes run from 0 to 4. UNDEFINED_ERROR, at Integer.MAX_VALUE, is the value kept when
     * nothing else matches.
     */
    public enum ErrorCode {
        UNDEFINED_ERROR(     Integer.MAX_VALUE, "undefined error"),
        NO_ERROR(            0, "no error"),
        ILLEGAL_PARAM_CMD(   1, "illegal parameter/command"),
        VALUE_OUT_OF_RANGE(  2, "value out of range"),
        ADC_INIT_ERROR(      3, "ADC init error"),
        BIS_MISSING(         4, "BIS missing");        
        
        private String msg;        
        private int value;
        
        ErrorCode(int value, String msg) {
                  this.msg   = msg;    
                  this.value = value;
        } 
        
        @Override
        public String toString() {
                return msg;
        }
        
        public int getValue() {
                return value;
        }
    }
    
    public ErrorCode errorCode = ErrorCode.UNDEFINED_ERROR;

    
    /**
     * The message array needs at least one value. A reply [1] sets ILLEGAL_PARAM_CMD; [12] finds
     * no code and leaves UNDEFINED_ERROR.
     */
    public BfbGenericErrorException(BfbMessageData errorMessage) {
        super(errorMessage);
        for (ErrorCode e : ErrorCode.values()) {
            if (e.getValue() == errorMessage.getMessage()[0]) {
                errorCode = e;
                break;
            }
        }
    }
    
    /**
     * The lookup reads errorMessageData, which the super call has set to the wrapped exception's
     * message.
     */
    public BfbGenericErrorException(BfbErrorException errorException) {
        super(errorException.getBfbMessage());
        for (ErrorCode e : ErrorCode.values()) {
            if (e.getValue() == errorMessageData.getMessage()[0]) {
                errorCode = e;
                break;
            }
        }
    }
    
    @Override
    public String getMessage () {
        
        
        int errorCodeInt = errorMessageData.getMessage()[0];
        
        // Short messages of up to 2 values with a known code print the named code. Others print
        // the raw code and the remaining values.
        if ((errorMessageData.getLength() <= 2) && (errorCode != ErrorCode.UNDEFINED_ERROR)) {
            // With getLength() at most 2, a reply [3] gives "3: ADC init error".
            return errorCode.getValue() + ": " + errorCode.toString();
        } else {            
            return errorCodeInt + ": " + 
                   BConversion.intArrayToString(errorMessageData.getMessage(), 1, true);
        }   
    }
}
