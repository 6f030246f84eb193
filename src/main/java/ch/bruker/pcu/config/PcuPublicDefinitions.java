/*
 * Declares string parameter-name constants, each spelled the same as its identifier, added to the
 * names inherited from JacPublicDefinitions, plus three enums that tie constants to integer codes.
 * Each enum keeps its code in a public final value field and has a static lookup that scans
 * values() and returns the constant with a matching code. When no constant matches, the lookup
 * returns null, so callers turning a raw code into an enum must check the result. The type holds
 * no mutable state; everything here is a compile-time constant or an enum constant.
 */
package ch.bruker.pcu.config;

import ch.bruker.jac.config.JacPublicDefinitions;

/*
 * constants for PCU specific parameter names
 */
@SuppressWarnings("javadoc")
public interface PcuPublicDefinitions extends JacPublicDefinitions {
    
    /**
     * version of the PCU public definitions
     */
    String PCU_DEF_PUBLIC_INTERFACE_VERSION = "0.0.0"; 
    
    // Prodigy related parameters:
    public static final String PCU_PRODIGY_FSM_STATE = "PCU_PRODIGY_FSM_STATE";
    public static final String PCU_PRODIGY_FSM_STATE_ICON = "PCU_PRODIGY_FSM_STATE_ICON";
    public static final String PCU_PRODIGY_PROGRESS = "PCU_PRODIGY_PROGRESS";
    public static final String PCU_PRODIGY_REMAINING_TIME = "PCU_PRODIGY_REMAINING_TIME";
    public static final String PCU_PRODIGY_COMMAND = "PCU_PRODIGY_COMMAND";
    
    // firmware versions
    public static final String PCU_IO_FIRMWARE_VERSION = "PCU_IO_FIRMWARE_VERSION";
    public static final String BFB_HMI_FIRMWARE_VERSION = "BFB_HMI_FIRMWARE_VERSION";
    public static final String JAC_USB_HUB0_FIRMWARE_VERSION = "JAC_USB_HUB0_FIRMWARE_VERSION";
    public static final String JAC_BFB_HUB1_FIRMWARE_VERSION = "JAC_BFB_HUB1_FIRMWARE_VERSION";
    
    /**
     * The literal string, not the identifier, is the key other code uses, so renaming the constant
     * is harmless but changing its quoted value changes the parameter name.
     */
    public static final String PCU_PREAMPLIFIER_TEMPERATURE = "PCU_PREAMPLIFIER_TEMPERATURE";
    public static final String PCU_PREAMPLIFIER_TEMPERATURE_HIST = "PCU_PREAMPLIFIER_TEMPERATURE_HIST";
    public static final String PCU_DEWAR_PRESSURE4 = "PCU_DEWAR_PRESSURE4";
    public static final String PCU_DEWAR_PRESSURE4_HIST = "PCU_DEWAR_PRESSURE4_HIST";
    public static final String PCU_DO_TP_ON = "PCU_DO_TP_ON";
    public static final String PCU_TP_ON_SPEED = "PCU_TP_ON_SPEED";
    public static final String PCU_MAIN_GAS_PRESSURE = "PCU_MAIN_GAS_PRESSURE";
    public static final String PCU_BACKUP_GAS_PRESSURE = "PCU_BACKUP_GAS_PRESSURE";
    public static final String PCU_NEXT_SERVICE_GMT = "PCU_NEXT_SERVICE_GMT";
    public static final String PCU_BSVT_HEATER_SAFETY_TEMPERATURE = "PCU_BSVT_HEATER_SAFETY_TEMPERATURE";
    public static final String PCU_PICS_PROBE_TEMPERATURE_LIMIT_LOW = "PCU_PICS_PROBE_TEMPERATURE_LIMIT_LOW";
    public static final String PCU_PICS_PROBE_TEMPERATURE_LIMIT_HIGH = "PCU_PICS_PROBE_TEMPERATURE_LIMIT_HIGH";
    public static final String PCU_PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW = "PCU_PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW";
    public static final String PCU_PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH = "PCU_PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH";
    public static final String PCU_VTU_PROBE_TEMPERATURE_LIMIT_LOW = "PCU_VTU_PROBE_TEMPERATURE_LIMIT_LOW";
    public static final String PCU_VTU_PROBE_TEMPERATURE_LIMIT_HIGH = "PCU_VTU_PROBE_TEMPERATURE_LIMIT_HIGH";
    public static final String PCU_VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW = "PCU_VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW";
    public static final String PCU_VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH = "PCU_VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH";
    public static final String PCU_PICS_PRODUCTION_PRODUCT_ID = "PCU_PICS_PRODUCTION_PRODUCT_ID";
    public static final String PCU_PICS_PRODUCTION_SERIAL_NUMBER = "PCU_PICS_PRODUCTION_SERIAL_NUMBER";
    public static final String PCU_PICS_PRODUCTION_ECL = "PCU_PICS_PRODUCTION_ECL";
    public static final String PCU_PICS_PRODUCTION_VARIANT = "PCU_PICS_PRODUCTION_VARIANT";
    public static final String PCU_PICS_PRODUCTION_LOCATION = "PCU_PICS_PRODUCTION_LOCATION";
    public static final String PCU_PICS_PRODUCTION_DATE = "PCU_PICS_PRODUCTION_DATE";
    public static final String PCU_PICS_NAME = "PCU_PICS_NAME";
    public static final String PCU_PICS_PROBE_TYPE = "PCU_PICS_PROBE_TYPE";
    public static final String PCU_PICS_PROBE_VARIANT = "PCU_PICS_PROBE_VARIANT";
    public static final String PCU_TOPSPIN_CUSTOMER_INFO = "PCU_TOPSPIN_CUSTOMER_INFO";
    public static final String PCU_TOPSPIN_VERSION = "PCU_TOPSPIN_VERSION";
    public static final String PCU_TOPSPIN_BUILD_NUMBER = "PCU_TOPSPIN_BUILD_NUMBER";
    public static final String PCU_TOPSPIN_BUILD_DATE = "PCU_TOPSPIN_BUILD_DATE";
    public static final String PCU_READ_COLD_REFILL_INSTALLED = "PCU_READ_COLD_REFILL_INSTALLED";
    public static final String PCU_TOPSPIN_SUPPORTS_COLD_REFILL = "PCU_TOPSPIN_SUPPORTS_COLD_REFILL";
    public static final String PCU_STATE_INDICATOR_COLOR = "PCU_STATE_INDICATOR_COLOR";
    public static final String PCU_STATE_INDICATOR_OFF_COLOR = "PCU_STATE_INDICATOR_OFF_COLOR";
    public static final String PCU_STATE_INDICATOR_FLASHES = "PCU_STATE_INDICATOR_FLASHES";
    public static final String PCU_ACQUISITION_READY = "PCU_ACQUISITION_READY";
    
    public static final String PCU_IMPROVE_VACUUM_DURATION_SETTING = "PCU_IMPROVE_VACUUM_DURATION_SETTING";
    
    /**
     * public enum to switch on commands
     */
    public enum ProdigyCommand {
        /**
         * Codes run 0 to 4 without gaps, so getProdigyCommand(3) yields REFILL, while 5 or any
         * negative key yields null.
         */
        NO_COMMAND(0), 
        COOLDOWN(1), 
        WARMUP(2), 
        REFILL(3), 
        MANUAL_OPERATION(4);
        /**
         * The code is set only by the constructor and is the sole link to the raw integer; the
         * ordinal is never used for lookup.
         */
        public final int value; 
        ProdigyCommand(int command) { value = command ; }
        /**
         * Each call walks the constants in declaration order and stops at the first whose value
         * equals key; codes are unique, so the first match is the only match.
         */
        public static ProdigyCommand getProdigyCommand(int key) {
            for (ProdigyCommand command : ProdigyCommand.values()) {
                if (command.value == key) {
                    return command;
                }
            }
            // A switch on a null enum throws NullPointerException, so an unknown key must be
            // checked before switching on the result.
            return null;
        }
    }
    
    /**
     * Dewar {@link ProdigyState} with its numeric state code
     */
    public enum ProdigyState {
        /**
         * Codes are sparse hex values, so ordinal and code differ: COLD has ordinal 5 but code
         * 0x40 (64), and only value-based lookup recovers the right constant.
         */
        STARTUP(0x00),
        WARM(0x10),
        PREPARE_COOLDOWN(0x20),
        /**
         * Declared before COOLDOWN although its code is higher, so ordering these constants by
         * ordinal does not match ordering by code.
         */
        IMPROVE_VACUUM(0x31),
        COOLDOWN(0x30),
        COLD(0x40),
        COLD_REFILL(0x41),
        COLD_REFILL_SETTLE(0x42),
        WARMUP_COLD(0x50),
        WARMUP_PRESSURE_SAFE(0x60),
        WARMUP_CRP_SAFE(0x70),
        PREPARE_REFILL(0x80),
        READY_FOR_REFILL(0x90),
        READY_FOR_CONTROLLED_REFILL(0x91),
        EMERGENCY_WARMUP_COLD(0xb0),
        EMERGENCY_WARMUP_PRESSURE_SAFE(0xc0),
        EMERGENCY_WARMUP_CRP_SAFE(0xd0),
        ERROR(0xe0),
        MANUAL_OPERATION(0xf0),
        WARM_PUMPING(0xf2),                
        WARM_PUMPING_DECAY_TEST(0xf4),     
        TFL_PUMPING(0xf8),                 
        CORBA_REMOTE_CONTROL_ONLY(0xfa);
        public final int value; 
        ProdigyState(int state) { value = state ; }
        /**
         * Same linear scan as the command lookup: getProdigyState(0x41) returns COLD_REFILL, while
         * an unused code such as 0x43 returns null.
         */
        public static ProdigyState getProdigyState(int key) {
            for (ProdigyState state : ProdigyState.values()) {
                if (state.value == key) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * Dewar {@link ProdigyStateIcon} for an icon describing a subset of the {@link ProdigyState}
     */
    public enum ProdigyStateIcon {
        /**
         * Holds 17 of the 23 state names, each with the same code as in ProdigyState;
         * IMPROVE_VACUUM, READY_FOR_CONTROLLED_REFILL and the four codes from 0xf2 upward have no
         * icon constant.
         */
        STARTUP(0x00),
        WARM(0x10),
        PREPARE_COOLDOWN(0x20),
        COOLDOWN(0x30),
        COLD(0x40),
        COLD_REFILL(0x41),
        COLD_REFILL_SETTLE(0x42),
        WARMUP_COLD(0x50),
        WARMUP_PRESSURE_SAFE(0x60),
        WARMUP_CRP_SAFE(0x70),
        PREPARE_REFILL(0x80),
        READY_FOR_REFILL(0x90),
        EMERGENCY_WARMUP_COLD(0xb0),
        EMERGENCY_WARMUP_PRESSURE_SAFE(0xc0),
        EMERGENCY_WARMUP_CRP_SAFE(0xd0),
        ERROR(0xe0),
        MANUAL_OPERATION(0xf0);
        public final int value; 
        ProdigyStateIcon(int state) { value = state ; }
        /**
         * Passing a state code straight through gives null for the six state-only codes, e.g.
         * getProdigyStateIcon(0x31) is null while getProdigyState(0x31) is IMPROVE_VACUUM.
         */
        public static ProdigyStateIcon getProdigyStateIcon(int key) {
            for (ProdigyStateIcon state : ProdigyStateIcon.values()) {
                if (state.value == key) {
                    return state;
                }
            }
            return null;
        }
    }
    
}
