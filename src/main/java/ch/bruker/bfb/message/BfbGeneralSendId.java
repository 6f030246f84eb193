package ch.bruker.bfb.message;

/**
 * This class holds all the send addresses as they have to 
 * be send as the address field of a BfbMessage.
 * It holds all the possible general ids and defines them
 * to the value understood by BFBs.
 */
public class BfbGeneralSendId {

    /** Id value to send a baudrate. */
    public static final int BAUDRATE                    = 0x81;
    
/** 
 * Id value for a bfb command. 
 * 
 * The following list is a possible example:
 * Calibrate                must respond with an error on invalid devices.
 * Get Device Type          must respond with an error on non working devices.
 * Get Firmware Version     must respond with an error on non working devices.
 * Get BIS Block            must respond with an error on missing BIS device.
 * Start / Stop Autoscan    must respond with an error on broadcast message.
 * Get Maximum Baudrate     must respond with an error on non working devices.
 * Selftest                 must respond with an error on non working devices.
 * Prepare for download     must respond with an error on broadcast message.
 */
    public static final int COMMAND                     = 0x83;
    
    /** Id value for the BIS.*/
    public static final int BIS                         = 0xFE;
    
    /** Id for the flash key.*/
    public static final int FLASH                       = 0xFF;

    /** Id value for a loop back. */
    public static final int LOOP_BACK                   = 0x0A;

    /** Id value for a routing package. */
    public static final int ROUTING_PACKAGE             = 0x10;

    /** Id value to set a hub down link baud rate. */
    public static final int HUB_DOWNLINK_BAUDRATE       = 0x11;

    /** Id value to set a hub configuration. */
    public static final int HUB_CONFIGURATION           = 0x13;
    
    /** Id value to request the hub status information. */
    public static final int HUB_STATUS_INFO_REQUEST     = 0x14;
    
    /** Id value to request the hub information. */
    public static final int HUB_INFO_REQUEST            = 0x15;
    
    /** Id value to request the hub operation. */
    public static final int HUB_OPERATION               = 0x16;

    /** Id value to setup the bfb watchdog. */
    public static final int WATCHDOG_SETUP              = 0x20;
    
    /** Id value to get the bfb watchdog. */
    public static final int WATCHDOG_QUERY              = 0x21;
}
