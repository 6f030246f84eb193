/*
 * Defines the string keys that name PCU properties, plus enums that convert between symbolic
 * states, commands or modes and the integer codes held in numeric properties. Each enum stores its
 * code in a public int field named value, and most add a static lookup that scans values() and
 * returns the first constant with a matching code, or null when none matches. Reading an int
 * property therefore goes through a lookup to get a constant, and writing one goes back through
 * that constant's value field. No shown code relies on ordinal(). The interface also extends
 * PcuPublicDefinitions and JacDefinitions, so implementers see all three sets of constants
 * unqualified.
 */
package ch.bruker.pcu.config;

import ch.bruker.jac.config.JacDefinitions;

/**
 * Interface for defining property names and related enums.
 *
 */
public interface PcuDefinitions extends PcuPublicDefinitions, JacDefinitions {
    /***********************************************************************************
     * Property names
    ***********************************************************************************/
    public static final String PCU_DEF_INTERFACE_VERSION= "0.0.0";
    
    /**
     * Each key below is a property name, and for most of them the string equals the identifier. As
     * interface fields they are implicitly public static final compile-time constants that javac
     * inlines into callers, so changing a string takes effect only after every user is recompiled.
     * A parent interface declaring a field with the same name would make any unqualified use in an
     * implementer ambiguous.
     */
    public static final String PCU_SIPHON_TEMPERATURE = "PCU_SIPHON_TEMPERATURE";
    public static final String PCU_INSERT_TEMPERATURE = "PCU_INSERT_TEMPERATURE";
    public static final String PCU_CRP_VACUUM = "PCU_CRP_VACUUM";
    public static final String PCU_SAMPLE_TEMPERATURE = "PCU_SAMPLE_TEMPERATURE";
    public static final String PCU_BOTTOM_TEMPERATURE = "PCU_BOTTOM_TEMPERATURE";
    public static final String PCU_EXHAUST_TEMPERATURE = "PCU_EXHAUST_TEMPERATURE";
    public static final String PCU_IO_BOARD_TEMPERATURE = "PCU_IO_BOARD_TEMPERATURE";
    public static final String PCU_PARTIAL_LOAD_VACUUM = "PCU_PARTIAL_LOAD_VACUUM";
    public static final String PCU_LEAK_DETECTOR_VOLTAGE = "PCU_LEAK_DETECTOR_VOLTAGE";
    /**
     * Four dewar pressure keys, indexed 0 to 3. The probed pressure keys further down are indexed
     * 1 to 4 instead.
     */
    public static final String PCU_DEWAR_PRESSURE0 = "PCU_DEWAR_PRESSURE0";
    public static final String PCU_DEWAR_PRESSURE1 = "PCU_DEWAR_PRESSURE1";
    public static final String PCU_DEWAR_PRESSURE2 = "PCU_DEWAR_PRESSURE2";
    public static final String PCU_DEWAR_PRESSURE3 = "PCU_DEWAR_PRESSURE3";
    public static final String PCU_RID_CRPC1 = "PCU_RID_CRPC1";
    public static final String PCU_RID_TFL_ID = "PCU_RID_TFL_ID";
    public static final String PCU_TFL_CONNECTED = "PCU_TFL_CONNECTED";
    public static final String PCU_RID_BOTTOM = "PCU_RID_BOTTOM";
    public static final String PCU_RID_EXHAUST = "PCU_RID_EXHAUST";
    public static final String PCU_RID_REFILL_VALVES = "PCU_RID_REFILL_VALVES";
    public static final String PCU_TP_NO_ERROR = "PCU_TP_NO_ERROR";
    public static final String PCU_TP_HIGH_POWER = "PCU_TP_HIGH_POWER";
    public static final String PCU_TP_RESERVED = "PCU_TP_RESERVED";
    public static final String PCU_RP_SUPPLY_STATUS_OK = "PCU_RP_SUPPLY_STATUS_OK";
    /**
     * There are two exhaust heater PWM keys, numbered 0 and 1, but only one bottom heater PWM key.
     * Each heater's PWM key sits next to its TECO enable and setpoint keys.
     */
    public static final String PCU_PWM_EXHAUST_HEATER0 = "PCU_PWM_EXHAUST_HEATER0";
    public static final String PCU_PWM_EXHAUST_HEATER1 = "PCU_PWM_EXHAUST_HEATER1";
    public static final String PCU_EXHAUST_TECO_ENABLED = "PCU_EXHAUST_TECO_ENABLED";
    public static final String PCU_EXHAUST_TECO_SETPOINT = "PCU_EXHAUST_TECO_SETPOINT";
    public static final String PCU_EXHAUST_TECO_COMBINED_OUTPUT = "PCU_EXHAUST_TECO_COMBINED_OUTPUT";
    public static final String PCU_PWM_BOTTOM_HEATER = "PCU_PWM_BOTTOM_HEATER";
    public static final String PCU_BOTTOM_TECO_ENABLED = "PCU_BOTTOM_TECO_ENABLED";
    public static final String PCU_BOTTOM_TECO_SETPOINT = "PCU_BOTTOM_TECO_SETPOINT";    
    /**
     * The first up-valve key has no number while its partner ends in 2, whereas the down-valve
     * keys are numbered 1 and 2.
     */
    public static final String PCU_PWM_VALVE_UP = "PCU_PWM_VALVE_UP";
    public static final String PCU_PWM_VALVE_UP2 = "PCU_PWM_VALVE_UP2";
    public static final String PCU_PWM_VALVE_DOWN1 = "PCU_PWM_VALVE_DOWN1";
    public static final String PCU_PWM_VALVE_DOWN2 = "PCU_PWM_VALVE_DOWN2";
    public static final String PCU_DEWAR_PRESSURE_CO_STATE = "PCU_DEWAR_PRESSURE_CO_STATE";
    public static final String PCU_DEWAR_PRESSURE_CO_SETPOINT = "PCU_DEWAR_PRESSURE_CO_SETPOINT";
    public static final String PCU_DEWAR_PRESSURE_CO_OUTPUT = "PCU_DEWAR_PRESSURE_CO_OUTPUT";
    public static final String PCU_DEWAR_PRESSURE_CO_MASSFLOW = "PCU_DEWAR_PRESSURE_CO_MASSFLOW";
    public static final String PCU_DEWAR_PRESSURE_CO_INTEGRATOR = "PCU_DEWAR_PRESSURE_CO_INTEGRATOR";
    
    /**
     * Valve keys carry their number inside the string (V0, V1, V6 to V14 here and V5 further
     * down), so renumbering a valve changes the stored property name.
     */
    public static final String PCU_V0_PZERO = "PCU_V0_PZERO" ;
    public static final String PCU_V1_PIDLE = "PCU_V1_PIDLE";
    public static final String PCU_V6_OPERATOR = "PCU_V6_OPERATOR";       
    public static final String PCU_V7_COLD_REFILL_LIQ_IN = "PCU_V7_COLD_REFILL_LIQ_IN";    
    /**
     * Each PCU_SAFE_ key repeats the suffix of a plain key: V7 here, then V12, V13 and
     * DO_PREAMP_SUPPLY_OFF below. Each pair consists of two distinct strings naming separate
     * properties.
     */
    public static final String PCU_SAFE_V7_COLD_REFILL_LIQ_IN = "PCU_SAFE_V7_COLD_REFILL_LIQ_IN";
    public static final String PCU_V8_EMERG_LIFT = "PCU_V8_EMERG_LIFT";    
    public static final String PCU_V9_ACTIVE_WARMUP = "PCU_V9_ACTIVE_WARMUP";    
    /**
     * The identifier says GAS but the stored key says AIR. The string is what names the property,
     * so any lookup by text must use the AIR spelling.
     */
    public static final String PCU_V10_VT_GAS_ON = "PCU_V10_VT_AIR_ON";  
    /**
     * Same as the line above: the identifier says GAS, while the key string says AIR.
     */
    public static final String PCU_V11_VT_GAS_OFF = "PCU_V11_VT_AIR_OFF"; 
    /**
     * A single key whose name covers both V10 and V11, separate from their individual on and off
     * keys.
     */
    public static final String PCU_V10_V11_VT_GAS_BISTABLE = "PCU_V10_V11_VT_GAS_BISTABLE";    
    public static final String PCU_V12_COLD_REFILL_GAS_OUT_1 = "PCU_V12_COLD_REFILL_GAS_OUT_1";    
    public static final String PCU_SAFE_V12_COLD_REFILL_GAS_OUT_1 = "PCU_SAFE_V12_COLD_REFILL_GAS_OUT_1";
    public static final String PCU_V13_COLD_REFILL_GAS_OUT_2 = "PCU_V13_COLD_REFILL_GAS_OUT_2";    
    public static final String PCU_SAFE_V13_COLD_REFILL_GAS_OUT_2 = "PCU_SAFE_V13_COLD_REFILL_GAS_OUT_2";
    public static final String PCU_V14_PARTIAL_LOAD = "PCU_V14_PARTIAL_LOAD";    
    public static final String PCU_DO_ENABLE_BVT = "PCU_DO_ENABLE_BVT";
    public static final String PCU_DO_SAMPLE_SUPPLY_ON = "PCU_DO_SAMPLE_SUPPLY_ON";
    public static final String PCU_DO_PREAMP_SUPPLY_OFF = "PCU_DO_PREAMP_SUPPLY_OFF";
    public static final String PCU_SAFE_DO_PREAMP_SUPPLY_OFF = "PCU_SAFE_DO_PREAMP_SUPPLY_OFF";
    public static final String PCU_DO_RP_ON = "PCU_DO_RP_ON";
    public static final String PCU_DO_TP_REM_PRIO_ON = "PCU_DO_TP_REM_PRIO_ON";
    public static final String PCU_DO_TP_RESET_ERROR_ON = "PCU_DO_TP_RESET_ERROR_ON";
        
    public static final String PCU_HEATER_PWM_FREQUENCY = "PCU_HEATER_PWM_FREQUENCY";
    public static final String PCU_VALVE_PWM_FREQUENCY = "PCU_VALVE_PWM_FREQUENCY";
    public static final String VACUUM_MEASUREMENT_CURRENT_MA = "VACUUM_MEASUREMENT_CURRENT_MA";
    /**
     * Command and answer keys are a pair. The keys after them each name one turbopump reading or
     * attribute.
     */
    public static final String TURBOPUMP_COMMAND = "TURBOPUMP_COMMAND";
    public static final String TURBOPUMP_ANSWER = "TURBOPUMP_ANSWER";
    public static final String TURBOPUMP_ERROR_CODE = "TURBOPUMP_ERROR_CODE";
    public static final String TURBOPUMP_ACTUAL_SPEED = "TURBOPUMP_ACTUAL_SPEED";    
    public static final String TURBOPUMP_DRV_CURRENT = "TURBOPUMP_DRV_CURRENT";    
    public static final String TURBOPUMP_DRV_POWER = "TURBOPUMP_DRV_POWER";
    public static final String TURBOPUMP_OP_HRS_PUMP = "TURBOPUMP_OP_HRS_PUMP";
    public static final String TURBOPUMP_FW_VERSION = "TURBOPUMP_FW_VERSION";
    public static final String TURBOPUMP_DRV_VOLTAGE = "TURBOPUMP_DRV_VOLTAGE";
    public static final String TURBOPUMP_PUMP_CYCLES = "TURBOPUMP_PUMP_CYCLES";
    public static final String TURBOPUMP_TEMP_ELEC = "TURBOPUMP_TEMP_ELEC";
    public static final String TURBOPUMP_TEMP_PMP_BOT = "TURBOPUMP_TEMP_PMP_BOT";
    public static final String TURBOPUMP_TEMP_BEARNG = "TURBOPUMP_TEMP_BEARNG";
    public static final String TURBOPUMP_TEMP_MOTOR = "TURBOPUMP_TEMP_MOTOR";    
    public static final String TURBOPUMP_ELEC_NAME = "TURBOPUMP_ELEC_NAME";
    public static final String TURBOPUMP_HW_VERSION = "TURBOPUMP_HW_VERSION";
    public static final String TURBOPUMP_ERR_HIST1= "TURBOPUMP_ERR_HIST1";
    public static final String TURBOPUMP_VENT_SPEED = "TURBOPUMP_VENT_SPEED";
    public static final String TURBOPUMP_VENT_TIME = "TURBOPUMP_VENT_TIME";
    public static final String TURBOPUMP_PENNING = "TURBOPUMP_PENNING";
    /**
     * IO board and BFB HMI each have a firmware key, a download progress key and a BIS key with
     * matching suffixes.
     */
    public static final String PCU_IO_BOARD_AVAILABLE = "PCU_IO_BOARD_AVAILABLE"; 
    public static final String PCU_IO_FIRMWARE = "PCU_IO_FIRMWARE";
    public static final String PCU_IO_FIRMWARE_DOWNLOAD_PROGRESS = "PCU_IO_FIRMWARE_DOWNLOAD_PROGRESS";
    public static final String PCU_IO_BOARD_BIS = "PCU_IO_BOARD_BIS"; 
    public static final String BFB_HMI_FIRMWARE = "BFB_HMI_FIRMWARE";
    public static final String BFB_HMI_FIRMWARE_DOWNLOAD_PROGRESS = "BFB_HMI_FIRMWARE_DOWNLOAD_PROGRESS";
    public static final String BFB_HMI_BIS = "BFB_HMI_BIS"; 
    public static final String BFB_HMI_BEEP_COMMAND = "BFB_HMI_BEEP_COMMAND"; 
    
    /**
     * The Prodigy group uses INTERNAL_STATE, DETAILED_STATE, TIMER and COUNTER. The vacuum group
     * further down uses STATE rather than INTERNAL_STATE alongside the same other three suffixes.
     */
    public static final String PCU_PRODIGY_FSM_INTERNAL_STATE = "PCU_PRODIGY_FSM_INTERNAL_STATE";
    public static final String PCU_PRODIGY_FSM_DETAILED_STATE = "PCU_PRODIGY_FSM_DETAILED_STATE";
    public static final String PCU_PRODIGY_FSM_TIMER = "PCU_PRODIGY_FSM_TIMER";
    public static final String PCU_PRODIGY_FSM_COUNTER = "PCU_PRODIGY_FSM_COUNTER";
    public static final String PCU_PROBED_PRESSURE1 = "PCU_PROBED_PRESSURE1";
    public static final String PCU_PROBED_PRESSURE2 = "PCU_PROBED_PRESSURE2";
    public static final String PCU_PROBED_PRESSURE3 = "PCU_PROBED_PRESSURE3";
    public static final String PCU_PROBED_PRESSURE4 = "PCU_PROBED_PRESSURE4";
    public static final String PCU_ESTIMATED_GAS_VOLUME = "PCU_ESTIMATED_GAS_VOLUME";
    public static final String PCU_DEWAR_CAPACITY = "PCU_DEWAR_CAPACITY";    
    public static final String PCU_MINIMUM_PREAMPLIFIER_TEMPERATURE = "PCU_MINIMUM_PREAMPLIFIER_TEMPERATURE";
    public static final String PCU_MINIMUM_SIPHON_TEMPERATURE = "PCU_MINIMUM_SIPHON_TEMPERATURE";
    /**
     * The identifier reads SETPOINT, but the key string reads SET_POINT with an underscore. The
     * string is the one that must match the stored property name.
     */
    public static final String PCU_SETPOINT_SIPHON_TEMPERATURE = "PCU_SET_POINT_SIPHON_TEMPERATURE";        
    public static final String PCU_VACUUM_FSM_STATE = "PCU_VACUUM_FSM_STATE";
    public static final String PCU_VACUUM_FSM_DETAILED_STATE = "PCU_VACUUM_FSM_DETAILED_STATE";
    public static final String PCU_VACUUM_FSM_TIMER = "PCU_VACUUM_FSM_TIMER";
    public static final String PCU_VACUUM_FSM_COUNTER = "PCU_VACUUM_FSM_COUNTER";
    public static final String PCU_START_VACUUM_BUTTON = "PCU_START_VACUUM_BUTTON";
    public static final String PCU_PUMP_TFL_COMMAND = "PCU_PUMP_TFL_COMMAND";
    public static final String PCU_PUMP_TFL_STATE = "PCU_PUMP_TFL_STATE";
    /**
     * Duty hours and duty cycles keys come in pairs for four units: TP, RP, PENNING and PRODIGY.
     */
    public static final String PCU_TP_DUTY_HOURS = "PCU_TP_DUTY_HOURS";
    public static final String PCU_TP_DUTY_CYCLES = "PCU_TP_DUTY_CYCLES";
    public static final String PCU_RP_DUTY_HOURS = "PCU_RP_DUTY_HOURS";
    public static final String PCU_RP_DUTY_CYCLES = "PCU_RP_DUTY_CYCLES";
    public static final String PCU_PENNING_DUTY_HOURS = "PCU_PENNING_DUTY_HOURS";
    public static final String PCU_PENNING_DUTY_CYCLES = "PCU_PENNING_DUTY_CYCLES";
    public static final String PCU_PRODIGY_DUTY_HOURS = "PCU_PRODIGY_DUTY_HOURS";    
    public static final String PCU_PRODIGY_DUTY_CYCLES = "PCU_PRODIGY_DUTY_CYCLES";
    public static final String PCU_STATE_MACHINES_ENABLED = "PCU_STATE_MACHINES_ENABLED";
    public static final String PCU_REFILLING_WARM_CPP = "PCU_REFILLING_WARM_CPP";
    public static final String PCU_PRODIGY_SERVICE_COMMAND = "PCU_PRODIGY_SERVICE_COMMAND";
    public static final String PCU_PRODIGY_TIMER_COMMAND = "PCU_PRODIGY_TIMER_COMMAND";
    public static final String PCU_PRODIGY_FSM_STATE_BEFORE_SHUTDOWN = "PCU_PRODIGY_FSM_STATE_BEFORE_SHUTDOWN";
    public static final String PCU_PRODIGY_TOTAL_TIME = "PCU_PRODIGY_TOTAL_TIME";
    public static final String PCU_PRODIGY_REMAINING_TIME_SUBSTATE = "PCU_PRODIGY_REMAINING_TIME_SUBSTATE";
    public static final String PCU_PRODIGY_ELAPSED_TIME = "PCU_PRODIGY_ELAPSED_TIME";
    
    public static final String PCU_VACUUM_COMMAND = "PCU_VACUUM_COMMAND";
    public static final String PCU_DEBUG_MODE = "PCU_DEBUG_MODE";
    public static final String PCU_CRP_ENDTEST = "PCU_CRP_ENDTEST";
    public static final String PCU_CRP_PRODUCTION = "PCU_CRP_PRODUCTION";       
    public static final String PCU_BACKUP_GAS_INSTALLED = "PCU_BACKUP_GAS_INSTALLED";    
    public static final String TURBOPUMP_PENNING_INSTALLED = "TURBOPUMP_PENNING_INSTALLED";
    public static final String PCU_ANALOG_PENNING_INSTALLED = "PCU_ANALOG_PENNING_INSTALLED";
    public static final String PCU_EXTERNAL_OPERATOR_SUPPLY = "PCU_EXTERNAL_OPERATOR_SUPPLY";
    public static final String PCU_TEMPERATURE_RANGE = "PCU_TEMPERATURE_RANGE";
    public static final String PCU_SAMPLE_TEMPERATURE_LIMIT_HIGH = "PCU_SAMPLE_TEMPERATURE_LIMIT_HIGH";
    public static final String PCU_SAMPLE_TEMPERATURE_LIMIT_LOW = "PCU_SAMPLE_TEMPERATURE_LIMIT_LOW";
    public static final String PCU_HEATER_SAFETY_TEMP_CAL = "PCU_HEATER_SAFETY_TEMP_CAL";
    public static final String PCU_HEATER_SAFETY_TEMP_CAL_DIFF = "PCU_HEATER_SAFETY_TEMP_CAL_DIFF";
    public static final String PCU_PWM_LAST_SET_TIME = "PCU_PWM_LAST_SET_TIME";
    public static final String PCU_PWM_SET_TIME_DIFF = "PCU_PWM_SET_TIME_DIFF";
    public static final String PCU_IMPROVE_VACUUM_DURATION_ACTUAL = "PCU_IMPROVE_VACUUM_DURATION_ACTUAL";    
    public static final String PCU_NEXT_SERVICE_DAYS = "PCU_NEXT_SERVICE_DAYS";
    public static final String PCU_BACKUP_GAS_TIME = "PCU_BACKUP_GAS_TIME";
    public static final String PCU_EXPECTING_VACUUM = "PCU_EXPECTING_VACUUM";
    public static final String PCU_CONTINUE_PUMPING_AFTER_WARMUP = "PCU_CONTINUE_PUMPING_AFTER_WARMUP";
    public static final String PCU_LN2_SCALE_LOGGER_STATE = "PCU_LN2_SCALE_LOGGER_STATE";
    public static final String PCU_LN2_DEWAR_WEIGHT = "PCU_LN2_DEWAR_WEIGHT";
    public static final String PCU_LN2_SCALE_LOGGER_IP = "PCU_LN2_SCALE_LOGGER_IP";
    public static final String PCU_EXHAUST_HEATER_TEST_RESULT = "PCU_EXHAUST_HEATER_TEST_RESULT";
    public static final String PCU_BOTTOM_HEATER_TEST_RESULT = "PCU_BOTTOM_HEATER_TEST_RESULT";
    /**
     * The reset-next-service-time state key is declared here, and its command counterpart is at
     * the end of this list.
     */
    public static final String PCU_RESET_NEXT_SERVICE_TIME_STATE = "PCU_RESET_NEXT_SERVICE_TIME_STATE"; 
    public static final String PCU_V5_PUP2_INSTALLED = "PCU_V5_PUP2_INSTALLED";
    /**
     * The _OLD keys pair with TURBOPUMP_PUMP_CYCLES and TURBOPUMP_OP_HRS_PUMP above. Each pair
     * names two separate properties.
     */
    public static final String TURBOPUMP_PUMP_CYCLES_OLD = "TURBOPUMP_PUMP_CYCLES_OLD";    
    public static final String TURBOPUMP_OP_HRS_PUMP_OLD = "TURBOPUMP_OP_HRS_PUMP_OLD";
    public static final String PCU_PENNING_ANALOG = "PCU_PENNING_ANALOG";
    public static final String PCU_PENNING_VACUUM_SETTING_ENABLED = "PCU_PENNING_VACUUM_SETTING_ENABLED";    
    public static final String PCU_PENNING_IMPROVE_VACUUM_LIMIT = "PCU_PENNING_IMPROVE_VACUUM_LIMIT";
    public static final String PCU_PENNING_COLD_WARNING_LIMIT = "PCU_PENNING_COLD_WARNING_LIMIT";
    /**
     * The Penning enable command and state are separate keys. The enums PenningEnabledCommand and
     * PenningEnabledState below use different codes for constants with the same name.
     */
    public static final String PCU_PENNING_ENABLED_COMMAND= "PCU_PENNING_ENABLED_COMMAND";
    public static final String PCU_PENNING_ENABLED_STATE= "PCU_PENNING_ENABLED_STATE";
    public static final String TURBOPUMP_DI_PENNING_ON = "TURBOPUMP_DI_PENNING_ON";
    public static final String TURBOPUMP_SENSOR_1_NAME = "TURBOPUMP_SENSOR_1_NAME";
    public static final String TURBOPUMP_SENSOR_2_NAME = "TURBOPUMP_SENSOR_2_NAME";
    public static final String PCU_DO_TP_PENNING_ON = "PCU_DO_TP_PENNING_ON";
    public static final String PCU_PENNING_ACTIVE = "PCU_PENNING_ACTIVE";
    public static final String SIMULATION_SPEED = "SIMULATION_SPEED";
    public static final String SIMULATION_CYCLES = "SIMULATION_CYCLES";
    public static final String PCU_DRY_FILL_CRP_AFTER_WARMUP = "PCU_DRY_FILL_CRP_AFTER_WARMUP";
    
    /**
     * Cold refill and controlled refill each have a completion pressure limit key, and controlled
     * refill also has a setpoint key.
     */
    public static final String PCU_COLD_REFILL_COMPLETE_PRESSURE_DOD_LIMIT = "PCU_COLD_REFILL_COMPLETE_PRESSURE_DOD_LIMIT";
    public static final String PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_DOD_LIMIT = "PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_DOD_LIMIT";
    public static final String PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_SETPOINT = "PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_SETPOINT";
    public static final String PCU_COLD_REFILL_INSTALLED = "PCU_COLD_REFILL_INSTALLED";
    public static final String PCU_CONTROLLED_REFILL_ENABLED = "PCU_CONTROLLED_REFILL_ENABLED";
    public static final String PCU_RESET_NEXT_SERVICE_TIME_COMMAND = "PCU_RESET_NEXT_SERVICE_TIME_COMMAND"; 

    /***********************************************************************************
     * Different modes for turning on, keeping on, and turning off BFB
    ***********************************************************************************/
    /**
     * The different BFB HMI modes as used for corresponding property
     */
    public static enum BfbHmiBeepMode {
        /**
         * Modes 0 to 4 pass only the code, so Java picks the single-int constructor over the
         * varargs one and their sequence stays null. Any code that plays a sequence must handle
         * null for these five modes.
         */
        BEEP_NOTHING                (0),                    // everything off
        BEEP_START                  (1),                    // start beep
        BEEP_STOP                   (2),                    // stop beep
        BEEP_SHORT                  (3),                    // information beep
        BEEP_LONG                   (4),                    // long beep
        /**
         * Three entries of 300, 100 and 100 ms, 500 ms in total. The odd count means the list ends
         * on the same phase it began with.
         */
        BEEP_USER_REQUIRED          (5,300,100,100),        // waiting for user action
        /**
         * Thirteen entries summing to 1480 ms. It is the only pattern that mixes 90 ms durations
         * with 100 and 200 ms ones.
         */
        BEEP_SUCCESS                (6,100,100,100,200,100,100,100,200,100,90,100,90,100), // success beep
        /**
         * Thirty-two entries of 100 ms each, laid out ten per row plus two, 3200 ms in total. The
         * closing parenthesis follows on its own line, so the error note sits inside the argument
         * list.
         */
        BEEP_FAIL                   (7,
                    100,  100,   100,   100,   100,   100,   100,   100,   100,  100,
                    100,  100,   100,   100,   100,   100,   100,   100,   100,  100,
                    100,  100,   100,   100,   100,   100,   100,   100,   100,  100,
                    100,  100      // error
    ),
        /**
         * Seven entries totalling 3400 ms: three 400/200 pairs followed by a final 1600 ms.
         */
        BEEP_FAIL_B                 (8,400,200,400,200,400,200,1600),                       // error
        /**
         * Eleven entries: five 400/200 pairs and a final 400. That also totals 3400 ms, the same
         * length as BEEP_FAIL_B with a different rhythm.
         */
        BEEP_FAIL_C                 (9,400,200,400,200,400,200,400,200,400,200,400);    // error
        /**
         * Codes run 0 to 9 in declaration order, so for this enum value happens to equal
         * ordinal(). Only value is the code the lookup matches.
         */
        public final int value;  // mode as integer
        /**
         * Null for modes 0 to 4. Otherwise it is the array the varargs call built from the listed
         * numbers, one entry per duration.
         */
        public final int[] sequence;   // on - off - sequence (in ms)
        BfbHmiBeepMode(int mode) {
            this.value = mode;
            this.sequence = null;                            
        }
        /**
         * Used by the patterned modes. Java packs the trailing numbers into a new int array when
         * the enum initialises, and this field keeps that array.
         */
        BfbHmiBeepMode(int mode,int...sequence) {
            this.value = mode;
            this.sequence = sequence;                
        }        
        /**
         * Linear scan over values(), which returns a fresh array on every call. For example,
         * getBeepMode(6) returns BEEP_SUCCESS, while 10 or any negative code returns null, so
         * callers must check before reading sequence.
         */
        public static BfbHmiBeepMode getBeepMode(int mode) {
            for (BfbHmiBeepMode cmd: BfbHmiBeepMode.values()) {
                if (cmd.value == mode) {
                    return cmd;
                }
            }
            return null;            
        }        
    }
    
    /***********************************************************************************
     * The different states of the pressure controller
    ***********************************************************************************/  
    public static enum PressureControllerState {
        /**
         * Main codes step by 0x10. The cold refill settling phase takes 0x61 right after 0x60, and
         * the two manual modes use 0xd0 and 0xd1. Codes and ordinals differ (P_ZERO has ordinal 1
         * but code 0x10 = 16), so only value may be stored.
         */
        P_IDLE                  (0x00),     // off
        P_ZERO                  (0x10),     // wait valves closed
        P_WARM_REFILL           (0x20),     // wait valve open
        P_CLOSED                (0x30),     // safe as can be
        P_PROBE                 (0x40),     // PI control with probing
        P_CONTROL               (0x50),     // pure PI control
        P_COLD_REFILL           (0x60),     // auto cold refill
        P_COLD_REFILL_SETTLING  (0x61),     // auto cold refill, settling
        P_MANUAL_VALVES         (0xd0),     // manual valves
        P_MANUAL_SETPOINT       (0xd1);     // manual setpoint
        public final int value;
        PressureControllerState(int state) {
            this.value = state;
        }
        /**
         * Returns the constant whose code matches. For example, 0x61 (97) gives
         * P_COLD_REFILL_SETTLING, while an unassigned code such as 0x62 or 0x70 gives null.
         */
        public static PressureControllerState getPressureControllerState(int value) {
            for (PressureControllerState state: PressureControllerState.values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;            
        }
    }
    
    /***********************************************************************************
     * The different STATES of the vacuum turbopump
    ***********************************************************************************/    
    public static enum VacuumState {
        /**
         * Top-level codes are spaced 0x10 apart from 0x00 to 0x50, followed by ERROR at 0xe0 and
         * MANUAL at 0xf0.
         */
        STARTUP                 (0x00),
        PUMPS_OFF               (0x10),
        START_PUMPS             (0x20),
        FULL_LOAD               (0x30),
        PART_LOAD               (0x40),
        STOP_PUMPS              (0x50),
        ERROR                   (0xe0),
        MANUAL                  (0xf0);
        public final int value;
        VacuumState(int state) {
            this.value = state;
        }
        /**
         * Any code outside the eight listed, such as 0x60 or a detailed-state code like 0x21,
         * returns null.
         */
        public static VacuumState getVacuumState(int value) {
            for (VacuumState state: VacuumState.values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;            
        }        
    }
    
    /***********************************************************************************
     * The different DETAILED STATES of the vacuum turbopump
    ***********************************************************************************/    
    public static enum VacuumDetailedState {
        /**
         * Declaration order is not code order: START_PUMPS__TP_START_STANDBY (0x2a) and
         * START_PUMPS__TP_RECOVER_CRASH (0x2b) are declared before 0x25 and 0x26. Position in
         * values() therefore does not track the code. Every code in the list is distinct.
         */
        STARTUP__STARTUP            (0x00),
        PUMPS_OFF__PUMPS_OFF        (0x11),
        START_PUMPS__RP_START                   (0x21),
        START_PUMPS__RP_START_WAIT_FOR_RETRY    (0x22),
        START_PUMPS__RP_ON_CHECK_RP_TO_VPL      (0x23),
        START_PUMPS__RP_ON_CHECK_RP_TO_OP       (0x24),
        START_PUMPS__TP_START_STANDBY           (0x2a),
        START_PUMPS__CHECK_RP_TO_CRP            (0x25),
        START_PUMPS__TP_RECOVER_CRASH           (0x2b),
        START_PUMPS__RETRY_OPERATOR_TUBE        (0x26),
        START_PUMPS__TP_START                   (0x27),
        START_PUMPS__TP_ON_CHECK_PIRANI         (0x28),
        START_PUMPS__TP_ON_24_HOURS             (0x29),        
        /**
         * The DONE and ERROR codes in each group end in d and e respectively: 0x2d/0x2e, 0x3d/0x3e
         * and 0x5d/0x5e. FULL_LOAD has only an ERROR code, 0x4e.
         */
        START_PUMPS__DONE                       (0x2d),
        START_PUMPS__ERROR                      (0x2e),
        PART_LOAD__RP_STOP_CLOSE_VTL            (0x31),
        PART_LOAD__RP_OFF                       (0x32),
        PART_LOAD__RP_START                     (0x33),
        PART_LOAD__RP_START_WAIT_FOR_RETRY      (0x34),
        PART_LOAD__RP_ON_CHECK_RP_TO_VPL        (0x35),
        PART_LOAD__RP_ON_CHECK_RP_TO_CRP        (0x36),
        PART_LOAD__RP_ON                        (0x37),
        PART_LOAD__DONE                         (0x3d),
        PART_LOAD__ERROR                        (0x3e),
        FULL_LOAD__FULL_LOAD        (0x41),
        FULL_LOAD__ERROR            (0x4e),        
        STOP_PUMPS__DECIDE                      (0x51),
        STOP_PUMPS__RP_START                    (0x52),
        STOP_PUMPS__RP_START_WAIT_FOR_RETRY     (0x53),
        STOP_PUMPS__RP_ON_CHECK_RP_TO_VPL       (0x54),
        STOP_PUMPS__RP_OFF_STOP_TP              (0x55),
        STOP_PUMPS__STOP_TP                     (0x56),
        STOP_PUMPS__DRYFILL_CRP                 (0x57),        // dry fill as if gas bottle was opened
        STOP_PUMPS__DONE                        (0x5d),
        STOP_PUMPS__ERROR                       (0x5e),
        ERROR__DECIDE               (0xe1),
        ERROR__KEEP_TP_RUNNING      (0xe2),
        ERROR__STOPPING_TP          (0xe3),
        ERROR__TP_STOPPED           (0xe4),
        MANUAL__MANUAL              (0xf1);
        public final int value;
        VacuumDetailedState(int state) {
            this.value = state;
        }
        /**
         * First match wins, but with distinct codes at most one constant can match. An unlisted
         * code such as 0x2c returns null.
         */
        public static VacuumDetailedState getVacuumDetailedState(int value) {
            for (VacuumDetailedState state: VacuumDetailedState.values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;            
        }                        
    }
    
    /***********************************************************************************
     * PRODIGY DETAILED STATES
    ***********************************************************************************/  
    public static enum ProdigyDetailedState {
        /**
         * Every code in this list is distinct, so the lookup below is unambiguous. Declaration
         * order again differs from code order: PREPARE_COOLDOWN__COLD_REFILL_VALVE_CHECK (0x27) is
         * declared before PREPARE_COOLDOWN__WAIT_FOR_VACUUM (0x26).
         */
        STARTUP__STARTUP                        (0x00),

        WARM__WARM                              (0x11),
        PREPARE_COOLDOWN__SYSTEM_CHECK          (0x21),
        PREPARE_COOLDOWN__PREPARE_COOLDOWN      (0x22),
        PREPARE_COOLDOWN__PREPARE_ESTIMATE_GN2  (0x23),
        PREPARE_COOLDOWN__ESTIMATE_GN2          (0x24),
        PREPARE_COOLDOWN__EVALUATE_ESTIMATE_GN2 (0x25),
        PREPARE_COOLDOWN__COLD_REFILL_VALVE_CHECK   (0x27),
        PREPARE_COOLDOWN__WAIT_FOR_VACUUM       (0x26),
        PREPARE_COOLDOWN__DONE                  (0x2d),
        PREPARE_COOLDOWN__ERROR                 (0x2e),
        IMPROVE_VACUUM__IMPROVE_VACUUM      (0x31),
        IMPROVE_VACUUM__FLUSH               (0x32),
        COOLDOWN__COOLDOWN                  (0x33),
        IMPROVE_VACUUM__MANUAL_DURATION     (0x34),
        IMPROVE_VACUUM__SETTLING            (0x35),
        IMPROVE_VACUUM__DECAY_TEST          (0x36),
        IMPROVE_VACUUM__PENNING_TEST        (0x37),
        IMPROVE_VACUUM__DONE                (0x3b),
        IMPROVE_VACUUM__ERROR               (0x3c),
        COOLDOWN__DONE                      (0x3d),
        COOLDOWN__ERROR                     (0x3e),
        
        COLD__COLD                          (0x41),
        COLD_REFILL__COLD                   (0x42),
        COLD_REFILL__DONE                   (0x43),
        COLD_REFILL__ERROR                  (0x44),
        COLD_REFILL_SETTLE__COLD            (0x45),
        COLD_REFILL_SETTLE__DONE            (0x46),
        COLD_REFILL_SETTLE__ERROR           (0x47),
        COLD__LN2_EMPTY                     (0x4d),
        COLD__ERROR                         (0x4e),
        WARMUP_COLD__COLD                           (0x51),
        WARMUP_COLD__DONE                           (0x5d),
        WARMUP_COLD__ERROR                          (0x5e),
        
        WARMUP_PRESSURE_SAFE__COLD                  (0x61),
        WARMUP_PRESSURE_SAFE__DONE                  (0x6d),
        WARMUP_PRESSURE_SAFE__ERROR                 (0x6e),
        
        WARMUP_CRP_SAFE__CRP_SAFE           (0x71),
        WARMUP_CRP_SAFE__STOP_VACUUM        (0x72),
        WARMUP_CRP_SAFE__DONE               (0x7d),
        WARMUP_CRP_SAFE__ERROR              (0x7e),        
        PREPARE_REFILL__RELEASE_PRESSURE    (0x81),
        PREPARE_REFILL__WAIT_FOR_VACUUM     (0x82),
        PREPARE_REFILL__DONE                (0x8d),
        PREPARE_REFILL__ERROR               (0x8e),
        READY_FOR_REFILL__LN2_PRESSURE_SAFE (0x91),     // LN2 pressure safe
        READY_FOR_REFILL__CRP_SAFE          (0x92),     // CRP safe
        READY_FOR_REFILL__WARM              (0x93),     // warm inside
        /**
         * The controlled refill constants use 0x95 to 0x97, between the READY_FOR_REFILL codes
         * 0x93 and 0x9e. Code 0x94 is unassigned.
         */
        READY_FOR_CONTROLLED_REFILL__REFILL             (0x95),     
        READY_FOR_CONTROLLED_REFILL__DONE               (0x96),
        READY_FOR_CONTROLLED_REFILL__ERROR              (0x97),        
        READY_FOR_REFILL__ERROR             (0x9e),
        // EMERGENCY_WARMUP
        EMERGENCY_WARMUP_COLD__COLD                 (0xb1),
        EMERGENCY_WARMUP_COLD__DONE                 (0xbd),
        EMERGENCY_WARMUP_PRESSURE_SAFE__COLD        (0xc1),
        EMERGENCY_WARMUP_PRESSURE_SAFE__DONE        (0xcd),       
        EMERGENCY_WARMUP_CRP_SAFE__CRP_SAFE         (0xd1),
        EMERGENCY_WARMUP_CRP_SAFE__STOP_VACUUM      (0xd2),
        EMERGENCY_WARMUP_CRP_SAFE__DONE             (0xdd),            
        /**
         * The 0xf range is shared: MANUAL__MANUAL at 0xf1, warm pumping at 0xf2 and 0xf3, the
         * decay test at 0xf4 to 0xf6, and TFL pumping at 0xf8 and 0xf9. Code 0xf7 has no constant.
         */
        ERROR__WARM                         (0xe1),
        MANUAL__MANUAL                      (0xf1),
        // WARM_PUMPING
        WARM_PUMPING__MANUAL                (0xf2),
        WARM_PUMPING__DONE                  (0xf3),
        // Warm pumping decay test
        WARM_PUMPING_DECAY_TEST__MANUAL         (0xf4),
        WARM_PUMPING_DECAY_TEST__STOP_VACUUM    (0xf5),
        WARM_PUMPING_DECAY_TEST__DONE           (0xf6),
        // TFL_PUMPING
        TFL_PUMPING__MANUAL                (0xf8),
        TFL_PUMPING__DONE                  (0xf9);
        
        public final int value;
        ProdigyDetailedState(int state) {
            this.value = state;
        }
        /**
         * For example, 0x95 returns READY_FOR_CONTROLLED_REFILL__REFILL, while 0xf7 or 0x94
         * returns null.
         */
        public static ProdigyDetailedState getProdigyDetailedState(int value) {
            for (ProdigyDetailedState state: ProdigyDetailedState.values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;            
        }
    }

    /***********************************************************************************
     * The different VACUUM COMMANDS
    ***********************************************************************************/
    public static enum VacuumCommand {
        /**
         * Code 4 has no constant, so getVacuumCommand(4) returns null while RESET_ERROR is 5.
         */
        OFF                     (0),    // switches off vacuum pumps
        FULLLOAD                (1), 
        PARTLOAD                (2),
        MANUAL                  (3), 
        RESET_ERROR             (5),
        /**
         * The lone semicolon after the trailing comma is legal Java and ends the constant list
         * before the fields.
         */
        ;
        public final int value;
        VacuumCommand(int command) {
            this.value = command;
        }    
        public static VacuumCommand getVacuumCommand(int value) {
            for (VacuumCommand cmd: VacuumCommand.values()) {
                if (cmd.value == value) {
                    return cmd;
                }
            }
            return null;
        }        
    }

    /***********************************************************************************
     * The different PCU STATES concerning Pumping
    ***********************************************************************************/    
    public static enum PumpTFLState {
        /**
         * Codes 0x02 and 0x03 are unassigned. From CONNECT_TFL (0x04) to DISCONNECT_TFL (0x0A)
         * each step takes the next code, with ERROR apart at 0x0e.
         */
        OFF               (0x00),     
        READ_MANUAL       (0x01), 
        CONNECT_TFL       (0x04),     
        START_PUMPS       (0x05),     
        OPEN_TFL_VALVE    (0x06),     
        PUMP_TFL          (0x07),     
        CLOSE_TFL_VALVE   (0x08),     
        STOP_PUMPS        (0x09),     
        DISCONNECT_TFL    (0x0A),     
        ERROR             (0x0e);
        public final int value;
        PumpTFLState(int state) {
            this.value = state;
        }
        /**
         * Returns null for any unassigned code, for example 0x02 or 0x0b.
         */
        public static PumpTFLState getState(int value) {
            for (PumpTFLState state: PumpTFLState.values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;            
        }        
    }
        
    /***********************************************************************************
     * The different PUMP TFL COMMANDS
    ***********************************************************************************/
    public static enum PumpTFLCommand {
        NO_COMMAND              (0), // no action
        NEXT                    (1); // move to next state
        public final int value;
        PumpTFLCommand(int command) {
            this.value = command;
        }    
        /**
         * Only 0 and 1 map to a constant. Any other int returns null.
         */
        public static PumpTFLCommand getCommand(int value) {
            for (PumpTFLCommand cmd: PumpTFLCommand.values()) {
                if (cmd.value == value) {
                    return cmd;
                }
            }
            return null;
        }        
    }

    /***********************************************************************************
     * THe different PENNING_ENABLED_STATE
    ***********************************************************************************/    
    public static enum PenningEnabledState {
        OFF             (0x0),
        /**
         * AUTO_ON is the only negative code, -1. Its own note says it switches by the two Penning
         * limits rather than by a fixed duration.
         */
        AUTO_ON         (-1),   // use improve vacuum and cold warning limit to switch on/off
        /**
         * Each MANUAL_nH constant carries the code n, for n from 1 to 24. So getState(8) returns
         * MANUAL_8H, while 25 or -2 returns null.
         */
        MANUAL_1H       (1),
        MANUAL_2H       (2),
        MANUAL_3H       (3),
        MANUAL_4H       (4),
        MANUAL_5H       (5),
        MANUAL_6H       (6),
        MANUAL_7H       (7),
        MANUAL_8H       (8),
        MANUAL_9H       (9),
        MANUAL_10H      (10),
        MANUAL_11H      (11),
        MANUAL_12H      (12),
        MANUAL_13H      (13),
        MANUAL_14H      (14),
        MANUAL_15H      (15),
        MANUAL_16H      (16),
        MANUAL_17H      (17),
        MANUAL_18H      (18),
        MANUAL_19H      (19),
        MANUAL_20H      (20),
        MANUAL_21H      (21),
        MANUAL_22H      (22),
        MANUAL_23H      (23),
        MANUAL_24H      (24);
        public final int value;
        PenningEnabledState(int value) {
            this.value = value;
        }
        public static PenningEnabledState getState(int value) {
            for (PenningEnabledState cmd: PenningEnabledState.values()) {
                if (cmd.value == value) {
                    return cmd;
                }
            }
            return null;
        }        
    }
    
    /***********************************************************************************
     * THe different PENNING_ENABLED_COMMAND
    ***********************************************************************************/    
    public static enum PenningEnabledCommand {
        NO_COMMAND          (0),
        /**
         * This command constant shares its name with PenningEnabledState.MANUAL_24H but carries
         * code 1 instead of 24. Converting between the two enums by int would therefore land on
         * MANUAL_1H; it has to go by constant.
         */
        MANUAL_24H          (1);
        public final int value;
        PenningEnabledCommand(int command) {
            this.value = command;
        }    
        public static PenningEnabledCommand getCommand(int value) {
            for (PenningEnabledCommand cmd: PenningEnabledCommand.values()) {
                if (cmd.value == value) {
                    return cmd;
                }
            }
            return null;
        }        
    }  

    /***********************************************************************************
     * ENUM VALUE LISTING options for TEMPERATURE RANGE (not a typical "enum")
    ***********************************************************************************/    
    public static enum PcuTemperatureRange {
        /**
         * FROM_PICS passes 0 for both limits, so both become 273.15 K. Its description is the
         * display text alone, because code 3 takes the first branch of the constructor.
         */
        FROM_PICS           (3,0,0,
                                "AUTODETECT from PICS"),
        /**
         * NEW_DEFAULT and LT give the same limits, -60 and 95, and differ only in code and text.
         */
        NEW_DEFAULT         (4,-60,95,
                                "Default (from 2014)"),
        DEFAULT             (5,-10,95,
                                "Default (until 2014)"),
        LT                  (6,-60,95,
                                "LT"),
        ET                  (7,-10,160,
                                "ET"),
        XT                  (8,-60,175,
                                "XT");
        public final int value;
        /**
         * Both fields hold kelvin. They are declared upper first, but the constructor parameters
         * come lower then upper.
         */
        public final float upperLimit, lowerLimit;         // in K
        public final String description, displayName;
        
        /**
         * The limits arrive in degrees Celsius and are shifted by 273.15 into kelvin before the
         * description is built from them.
         */
        PcuTemperatureRange(int command, float lower, float upper, String display) {
            this.value = command;            
            upperLimit = upper+273.15f;
            lowerLimit = lower+273.15f;
            this.displayName = display;            
            // The test uses the raw int 3, which is the code of FROM_PICS. Giving another constant
            // code 3 would also drop the range from its description.
            if (command == 3) {
                description = display;
            }
            else {
                // The (int) cast truncates the kelvin limits. LT gives "LT [213..368]K" from
                // 213.15 and 368.15, ET gives "ET [263..433]K" and XT gives "XT [213..448]K".
                description = display+" ["+(int)lowerLimit+".."+(int)upperLimit+"]K";
            }
        }    
        /**
         * Despite its name, this is a lookup over PcuTemperatureRange codes. Codes 3 to 8 map to a
         * constant, and anything else, such as 0 or 9, returns null.
         */
        public static PcuTemperatureRange getPcuProbeheadType(int value) {
            for (PcuTemperatureRange type: PcuTemperatureRange.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;            
        } 
    }
    
    /***********************************************************************************
     * ENUM VALUE LISTING options for V5 PUP2
    ***********************************************************************************/    
    public static enum PcuV5PUP2Setting {
        /**
         * There is no lookup method. Codes 0 to 2 follow declaration order, so they equal
         * ordinal(), and a reader must scan values() itself to map an int back.
         */
        READ_FROM_BIS        (0),
        NOT_INSTALLED        (1),
        INSTALLED            (2);
        public final int value;
        PcuV5PUP2Setting(int value) {
            this.value = value; 
        }    
    }

    /***********************************************************************************
     * STATUS information for Ethernet-To-RS Logger
    ***********************************************************************************/
    public static enum EthernetToRsLoggerState {
        /**
         * Codes 0 to 8 follow declaration order and equal ordinal(). There is no static lookup, so
         * mapping an int back means scanning values().
         */
        STARTUP             (0),        // opening sessions
        NO_LAN              (1),        // could not connect to LAN
        BAD_LAN             (2),        // could not open LAN and/or LAN terminated
        CONNECTED           (3),        // LAN connected
        NO_RS232            (4),        // could not connect to RS232, waiting
        BAD_RS232           (5),        // could not open RS232 and/or RS232 terminated
        RECEIVING_DATA      (6),        // RS232 valid and data received
        CLOSING             (7),        // control connection terminated, need to close sessions
        CLOSED              (8);        // everything closed
        public final int value;
        private EthernetToRsLoggerState(int value) {
            this.value = value;
        }           
    }
    
    /***********************************************************************************
     * STATES for PCU Reset Service Timer
    ***********************************************************************************/
    public static enum PcuResetServiceTimerState {
        /**
         * Only codes 0 and 1 exist, and the lookup below returns null for any other value.
         */
        READY               (0), // default state
        NO_GMT              (1);
        public final int value;
        PcuResetServiceTimerState(int state) {
            this.value = state;
        }    
        public static PcuResetServiceTimerState getState(int value) {
            for (PcuResetServiceTimerState state: PcuResetServiceTimerState.values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;        }            
    }

    /***********************************************************************************
     * COMMANDS for PCU Reset Service Timer
    ***********************************************************************************/
    public static enum PcuResetServiceTimerCommand {
        /**
         * Matches the other command enums: 0 means no action and 1 requests the reset. getCommand
         * returns null for any other int.
         */
        NO_COMMAND          (0), // no action
        RESET               (1);
        public final int value;
        PcuResetServiceTimerCommand(int command) {
            this.value = command;
        }    
        public static PcuResetServiceTimerCommand getCommand(int value) {
            for (PcuResetServiceTimerCommand cmd: PcuResetServiceTimerCommand.values()) {
                if (cmd.value == value) {
                    return cmd;
                }
            }
            return null;
        }            
    }
}
