package ch.bruker.bfb.message;

/**
 * This class holds all the receive addresses as they can
 * be received as the address field of a BfbMessage.
 * It holds all the possible general ids and defines them
 * to the value understood by BFBs.
 */
public class BfbGeneralReceiveId {

    /** Id value for the BIS.*/
    public static final int BIS                         = 0x00;
    
    /** Id value for the Bfb device type.*/
    public static final int DEVICE_TYPE                 = 0x01;
    
    /** Id value for the Bfb firware version.*/
    public static final int FIRMWARE_VERSION            = 0x02;
    
    /** Id value for the maximum baudrate.*/
    public static final int MAXIMUM_BAUDRATE            = 0x03;
    
    /** Id value for the required 24V current.*/
    public static final int REQUIRED_CURRENT24V         = 0x04;
    
    /**
     * Id value for a bfb error.
     * Calibrate                must respond with an error on invalid devices.
     * Get Device Type          must respond with an error on non working devices.
     * Get Firmware Version     must respond with an error on non working devices.
     * Get BIS Block            must respond with an error on missing BIS device.
     * Start / Stop Autoscan    must respond with an error on broadcast message.
     * Get Maximum Baudrate     must respond with an error on non working devices.
     * Selftest                 must respond with an error on non working devices.
     * Prepare for download     must respond with an error on broadcast message.
     */
    public static final int ERROR                       = 0x05;
    
    /** Id value for a routing package. */
    public static final int ROUTING_PACKAGE             = 0x10;
    
    /** Id value for a received routing package acknowledge. */
    public static final int ROUTING_PACKAGE_ACK         = 0x12;
    
    /** Id value for a loop back. */
    public static final int LOOP_BACK                   = 0x0A;
    
    
    /** Id value to set a hub down link baud rate. */
    public static final int HUB_DOWNLINK_BAUDRATE       = 0x13;

    
    /** Id value to show the hub status information. */
    public static final int HUB_STATUS_INFO             = 0x14;
    
    /** Id value to show the hub information. */
    public static final int HUB_INFO                    = 0x15;

    
    /** Id value to setup the bfb watchdog. */
    public static final int WATCHDOG_SETUP             = 0x20;
    
    /** Id value to get the bfb watchdog. */
    public static final int WATCHDOG_QUERY             = 0x21;
}
