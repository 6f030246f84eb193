/*
 * Turns an error reply held in a BfbMessageData into an exception, looking up a named ErrorCode
 * from the reply's first value. Both constructors run the same linear search over the enum and
 * keep UNDEFINED_ERROR when no value matches. getMessage then prints either the named text or the
 * raw values.
 */
package ch.bruker.bfb.message;

import ch.bruker.util.BConversion;

public class BfbCmuIoErrorException extends BfbErrorException {
    private static final long serialVersionUID = 8133121869721853580L;
    
    
    
    /**
     * Only codes 0 to 4 have fixed texts here; UNDEFINED_ERROR holds Integer.MAX_VALUE, so a reply
     * matches it only if its first value equals that number.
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
     * The message array needs at least one value; a reply [2] sets VALUE_OUT_OF_RANGE, while [9]
     * matches nothing and keeps UNDEFINED_ERROR.
     */
    public BfbCmuIoErrorException(BfbMessageData errorMessage) {
        super(errorMessage);
        for (ErrorCode e : ErrorCode.values()) {
            if (e.getValue() == errorMessage.getMessage()[0]) {
                errorCode = e;
                break;
            }
        }
    }
    
    /**
     * errorMessageData is the wrapped exception's message, stored by the super call, so this
     * lookup gives the same result as the other constructor.
     */
    public BfbCmuIoErrorException(BfbErrorException errorException) {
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
        // the raw code followed by the remaining values.
        if ((errorMessageData.getLength() <= 2) && (errorCode != ErrorCode.UNDEFINED_ERROR)) {
            // A reply [4] whose length is 1 gives "4: BIS missing".
            return errorCode.getValue() + ": " + errorCode.toString();
        } else {            
            return errorCodeInt + ": " + 
                   BConversion.intArrayToString(errorMessageData.getMessage(), 1, true);
        }   
    }
}
