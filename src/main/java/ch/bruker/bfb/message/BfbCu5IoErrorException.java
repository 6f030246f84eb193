/*
 * Turns an error reply held in a BfbMessageData into an exception whose ErrorCode is looked up
 * from the reply's first value. This enum has more codes than the general one: ADC faults,
 * per-link checksum and FIFO overflow errors, reasons for the last software reset, and an i2c
 * error. Both constructors run the same linear search and keep UNDEFINED_ERROR when nothing
 * matches. getMessage then prints either the named text or the raw code followed by the remaining
 * values.
 */
package ch.bruker.bfb.message;

import ch.bruker.util.BConversion;

public class BfbCu5IoErrorException extends BfbErrorException {
    private static final long serialVersionUID = -5431801953357466564L;
    
    
    
    /**
     * All values are distinct, so the search in the constructors finds at most one real code.
     * Values 7 to 19 and 35 to 39 have no entry and resolve to UNDEFINED_ERROR.
     */
    public enum ErrorCode {
        UNDEFINED_ERROR(     Integer.MAX_VALUE, "undefined error"),
        NO_ERROR(            0, "no error"),
        ILLEGAL_PARAM_CMD(   1, "illegal parameter/command"),
        VALUE_OUT_OF_RANGE(  2, "value out of range"),
        ADC_INIT_ERROR(      3, "ADC init error"),
        BIS_MISSING(         4, "BIS missing"),
                
        ERROR_IADC(          5, "internal adc error"),
        ERROR_EADC(          6, "external adc error"),
        
        /**
         * Codes 20 to 34 form three groups of five: checksum, rx FIFO overflow and tx FIFO
         * overflow. Each group runs uplink first, then ports 0 to 3. For example, 27 is 25 plus 2,
         * the rx overflow on port 1.
         */
        UPLINK_CHECKSUM_ERROR(  20, "uplink checksum error"),
        PORT0_CHECKSUM_ERROR(   21, "port 0 checksum error"),
        PORT1_CHECKSUM_ERROR(   22, "port 1 checksum error"),
        PORT2_CHECKSUM_ERROR(   23, "port 2 checksum error"),
        PORT3_CHECKSUM_ERROR(   24, "port 3 checksum error"),
        UPLINK_RX_FIFO_OVERFLOW(25, "uplink rx fifo overflow"),
        PORT0_RX_FIFO_OVERFLOW( 26, "port 0 rx fifo overflow"),
        PORT1_RX_FIFO_OVERFLOW( 27, "port 1 rx fifo overflow"),
        PORT2_RX_FIFO_OVERFLOW( 28, "port 2 rx fifo overflow"),
        PORT3_RX_FIFO_OVERFLOW( 29, "port 3 rx fifo overflow"),        
        UPLINK_TX_FIFO_OVERFLOW(30, "uplink tx fifo overflow"),
        PORT0_TX_FIFO_OVERFLOW( 31, "port 0 tx fifo overflow"),
        PORT1_TX_FIFO_OVERFLOW( 32, "port 1 tx fifo overflow"),
        PORT2_TX_FIFO_OVERFLOW( 33, "port 2 tx fifo overflow"),
        PORT3_TX_FIFO_OVERFLOW( 34, "port 3 tx fifo overflow"),
        
        /**
         * Codes 40 to 43 report what caused the last software reset, as their texts show.
         */
        ERROR_HW_FAULT_STAY_BOOT(      40, "last sw reset: hardware fault"),
        ERROR_NMI_IR_STAY_BOOT(        41, "last sw reset: non-maskable interrupt"),
        ERROR_UNEXP_IR_STAY_BOOT(      42, "last sw reset: unexpected interrupt"),
        ERROR_DMA_STAY_BOOT(           43, "last sw reset: dma error"),
        ERROR_I2C( 44, "i2c error");

        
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
     * The message array needs at least one value. The search stops at the first equal value, so
     * [22] sets PORT1_CHECKSUM_ERROR, while [7] matches no entry and leaves UNDEFINED_ERROR from
     * the field initializer.
     */
    public BfbCu5IoErrorException(BfbMessageData errorMessage) {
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
     * lookup matches the other constructor's.
     */
    public BfbCu5IoErrorException(BfbErrorException errorException) {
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
        
        
        // If getLength() is at most 2 and the first value is 33, this prints "33: port 2 tx fifo
        // overflow". An unknown first value, or a longer reply, gives the raw form instead.
        int errorCodeInt = errorMessageData.getMessage()[0];
        
        // Short messages of up to 2 values with a known code print the named code. Others print
        // the raw code and the values after it.
        if ((errorMessageData.getLength() <= 2) && (errorCode != ErrorCode.UNDEFINED_ERROR)) {
            return errorCode.getValue() + ": " + errorCode.toString();
        } else {            
            return errorCodeInt + ": " + 
                   BConversion.intArrayToString(errorMessageData.getMessage(), 1, true);
        }   
    }
}
