package ch.bruker.bfb.message;

/**
 * This enum holds all the commands, which can be send by a bfb controller
 * to a specified device or a broadcast message (address 0x00) to all devices.
 *
 */
public enum BfbCommand {

    /**
     * The numeric values are not unique: 17/18 and 7/8 are each shared by several device-specific
     * commands. Because of that, an enum constant cannot be recovered from its value alone.
     */
    CALIBRATE               ( 0),   // Calibrate the device (also possible on broadcast).
    GET_DEVICE_TYPE         ( 1),   // Send the device type (also possible on broadcast).
    GET_FIRMWARE_VERSION    ( 2),   // Send the firmware version (also possible on broadcast).
    GET_BIS                 ( 3),   // Send the next bis block (also possible on broadcast, the next block is renewed every time).
    START_AUTOSCAN          ( 4),   // Start autoscan (also possible on broadcast).
    STOP_AUTOSCAN           ( 5),   // Stop autoscan (also possible on broadcast).
    GET_MAXIMUM_BAUDRATE    ( 6),   // Send the maximum baudrate (also possible on broadcast).
    GET_REQUIRED_24V_CURRENT( 9),
    SELFTEST                (10),   // Send the selftest result (also possible on broadcast).
    PREPARE_FOR_DOWNLOAD    (11),   // This command resets all lower children (also possible on broadcast).
    GET_AUTOSCAN_TELEGRAM   (13),   // Requests an autscan telegram that usually bfb would send only if an autscan run has been completed.
    RESET_DEVICE            (19),   // Tells the device to reset (also possible on broadcast).
    
    
    
    // This is the HIM command which turns the alarm on.
    JAC_ALARM_ON            (20),
    // This is the HIM command which turns the alarm off.
    JAC_ALARM_OFF           (21),
    // This is the IPROBE command a pulse to calibrate the detection gain
    ENABLE_CAL_PULSE        (22),
    // This is the HIM command which turns the private messages on.
    JAC_PRIVATE_MESSAGES_ON (17),
    // This is the HIM command which turns the private messages off.
    JAC_PRIVATE_MESSAGES_OFF(18),
    


    /**
     * These values are sent unchanged, like every other command value.
     */
    GET_DCO_DIAGNOSTICS            (34),
    GET_ALLAN_BRADLEY_SENSOR_INFO  (35),            
    
    
    // Only accepted by PCU-IO-Panel
    START_TESTMODE          (17),
    // Only accepted by PCU-IO-Panel
    STOP_TESTMODE           (18),
    
    // Send the diode temperature as a 16 bit voltage. The voltage must be converted using 
    // the calibration constants to get the temperature. Only supported by CRP firmware.
    SEND_DIODE_TEMP_IN_VOLT (60),
    
    
    // Commands from former AV4 protocol, with CMU these commands were supported.
    CMD_BUZZER_ON           (7),
    /**
     * Same value as CCA_CMD_COMPRESSOR_OFF; which one applies depends on the target device.
     */
    CMD_BUZZER_OFF          (8),
    CCA_CMD_COMPRESSOR_ON   (7),
    CCA_CMD_COMPRESSOR_OFF  (8),
    ;
    
    
    
    
    private int command;
    
    /**
     * Creates a new command enumeration with a given value.
     * @param command is the command value to be given.
     */
    BfbCommand(int command) {
        this.command = command;
    }
    
    /**
     * Returns the BfbMessage object for a specific command.
     * @return the BfbMessage for a command.
     */
    public BfbMessage getBfbMessage() {
        // Every command is sent under the COMMAND address, with the command value as its only
        // data.
        BfbMessageData data = new BfbMessageData(BfbGeneralSendId.COMMAND, command);
        return new BfbMessage(data);
    }
    
    /**
     * Returns the value of a BfCommand.
     * @return the value of a BfCommand.
     */
    public int getValue() {
        return command;
    }
}
