package ch.bruker.pcu.logic.feature.prodigy;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.FloatPrecision;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.RealTimeGmtParameter;
import ch.bruker.jac.config.SensorValueFloatParameter;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.SimpleEnumParameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.jac.config.SimpleStringParameter;
import ch.bruker.jac.config.SimpleTimeDiscreteControlParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.logic.parameterHistory.BooleanHistory;
import ch.bruker.jac.logic.parameterHistory.FloatHistory;
import ch.bruker.jac.logic.parameterHistory.Int32History;
import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuDefinitions.PcuTemperatureRange;
import ch.bruker.pcu.config.PcuDefinitions.PcuV5PUP2Setting;
import ch.bruker.pcu.config.PcuDefinitions.PressureControllerState;
import ch.bruker.pcu.config.PcuDefinitions.ProdigyDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumCommand;
import ch.bruker.pcu.config.PcuDefinitions.VacuumDetailedState;
import ch.bruker.pcu.config.PcuDefinitions.VacuumState;
import ch.bruker.pcu.config.PcuGuiGroupDefinitions;
import ch.bruker.pcu.config.PcuNextServiceDays;
import ch.bruker.pcu.config.PcuNextServiceGmt;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyState;
import ch.bruker.pcu.config.PcuPublicDefinitions.ProdigyStateIcon;
import ch.bruker.pcu.hal.SimpleLog10StoredFloatParameter;
import ch.bruker.pcu.loggers.SimpleEthernetToRsLogger;
import ch.bruker.pcu.logic.dutycounter.DutyCycleCounter;
import ch.bruker.pcu.logic.dutycounter.DutyHoursCounter;
import ch.bruker.pcu.logic.feature.prodigy.controllers.AdaptivePressureController;
import ch.bruker.pcu.logic.feature.prodigy.controllers.PidControllerV3;
import ch.bruker.pcu.logic.feature.prodigy.controllers.PidTuning;
import ch.bruker.pcu.logic.feature.prodigy.controllers.SignedActuator;
import ch.bruker.pcu.logic.feature.prodigy.prodigyFSM.ProdigyDetailedFSM;
import ch.bruker.pcu.logic.feature.prodigy.prodigyFSM.ProdigyFSM;
import ch.bruker.pcu.logic.feature.prodigy.safety.EmVtGasValveManager;
import ch.bruker.pcu.logic.feature.prodigy.safety.PcuSafety;
import ch.bruker.pcu.logic.feature.prodigy.turbopumpcomm.TPSettingManager;
import ch.bruker.pcu.logic.feature.prodigy.turbopumpcomm.TurboPumpComm;
import ch.bruker.pcu.logic.feature.prodigy.vacuumFSM.VacuumDetailedFSM;
import ch.bruker.pcu.logic.feature.prodigy.vacuumFSM.VacuumFSM;
import ch.bruker.util.BUtil;

import java.util.TreeMap;
import java.util.Vector;

/**
 * Every parameter field is public and mutable, and the collaborators built at the end of the
 * constructor receive this object itself, so any of them may read or overwrite a field. Whether a
 * field is still null depends on whether the constructor or initialize(config) assigns it.
 */
public class PcuModules {         

    /**
     * The IO layer handed in by the caller. It is assigned before anything else because the
     * collaborators at the end of the constructor, and everything built in initialize(config),
     * take their sensors and outputs from this field. The update methods read pcuRidTflId,
     * pcuRidRefillValves and pcuPartialLoadVacuum through it.
     */
    private PcuIO pcuIO;
    
    /** IO Utilities */

    public TurboPumpComm turboPumpComm;
    /**
     * Unlike the other helpers, this one is created in initialize(config) rather than in the
     * constructor, so it stays null until initialize has run. It receives this object and the IO.
     */
    public TPSettingManager turboPumpSettingManager;
    /**
     * Built at the end of the constructor with the IO and this object, and initialized later in
     * initialize(config). autoDetectColdRefillInstalled calls its checkCablePluggedIn on the
     * refill-valve resistor input.
     */
    public PcuSafety pcuSafety;
    /**
     * Receives the Configuration twice: once when it is constructed after pcuSafety, and again in
     * its own initialize call inside initialize(config).
     */
    public EmVtGasValveManager emVtGasValveManager;
    /**
     * Not created here: initialize(config) fetches it by name from APPLICATION_SERIAL_NUMBER at
     * its very end, so it is null before that call. The lookup expects a StringParameter to be
     * registered under that name already.
     */
    public StringParameter pcuSerialNumber;
    
    /** State Manipulation Interface */
    
    public ProdigyFSM prodigyFSM;
    /**
     * Created with no arguments in the constructor. Its links to prodigyFSM, the IO and this
     * object come from callInitialize in initialize(config), so it cannot be driven before that
     * call.
     */
    public ProdigyDetailedFSM prodigyDetailedFSM;
    /**
     * Internal state value of the main state machine. updateTopspinVariables converts it with
     * ProdigyState.getProdigyState and maps it to the published state, the icon, the two indicator
     * colors, the flashing flag and the acquisition flag.
     */
    public Int32History pcuFsmState;
    public Int32History pcuFsmTopSpinState;
    public Int32History pcuFsmStateIcon;
    public Int32History pcuFsmStateBeforeShutdown;
    public Int32History pcuDetailedFsmState;
    /**
     * Three command inputs share the NO_COMMAND default but offer different choices. pcuCommand
     * offers COOLDOWN, WARMUP and REFILL with public access. pcuTimerCommand offers only COOLDOWN
     * and WARMUP. pcuServiceCommand adds MANUAL_OPERATION and is protected.
     */
    public SimpleTimeDiscreteControlParameter pcuCommand;
    public SimpleTimeDiscreteControlParameter pcuTimerCommand;
    public SimpleTimeDiscreteControlParameter pcuServiceCommand;
    /**
     * The timer of the main machine counts seconds, and its range arguments reach 2000000000. The
     * vacuum timer's range arguments stop at 30000.
     */
    public Int32History pcuTimer;
    public Int32History pcuCounter;
    public BooleanHistory pcuDebugMode;
    public BooleanHistory pcuCrpEndtest;
    public BooleanHistory pcuCrpProduction;
    public BooleanHistory pcuContinuePumpingAfterWarmup;
    /**
     * Flag for which side of the 400 mV mark the vacuum reading is expected on. It is the only
     * History in this block built without addto(config), so it is not registered in the
     * configuration and cannot be looked up there by name.
     */
    public BooleanHistory pcuExpectingVacuum; 
    public BooleanHistory pcuAcquisitionReady;
    public BooleanHistory pcuStateMachinesEnabled; 
    public BooleanHistory pcuRefillingWarmCPP; // CPP is being refilled with LN2 in warm state
    
    /** Cryostatic Pump Pack Dry Fill Feature */
    
    public BooleanHistory pcuDryFillCRPAfterWarmup;  // restore crp vacuum while and after warmup, ensuring dry crp
    /**
     * Target level for the dry-fill estimate in getStopVacuumPumpsDuration, where it is compared
     * with pcuIO.pcuPartialLoadVacuum. Because it is a final field and not a parameter, it cannot
     * be changed through the configuration.
     */
    public final float pcuDryFillPressure = 50.f;  // the partial load vacuum as dewar is warming up
    
    /** Cryostatic Pump Pack Nonstop Refill Feature */
    
    public BooleanHistory pcuLegacyColdRefillInstalled; // detect refill valves legacy
    public BooleanHistory pcuColdRefillInstalled; // detect refill valves
    /**
     * When this is false, updateTopspinVariables runs its compatibility block after the main
     * switch. That block reports COLD for the refill states and alternates the indicator color on
     * every call.
     */
    public BooleanHistory topspinSupportsColdRefill; // trigger TopSpin Flash when disconnect detected
    
    /**
     * Two separate rate limits in mbar/s/s, both built with 80 as their first range argument
     * within 0..200. This lets the nonstop refill and the controlled warm refill use different
     * pressure rate-of-change thresholds.
     */
    public FloatHistory pcuColdRefillCompletePressureDoD;
    public BooleanHistory pcuControlledRefillEnabled;
    public FloatHistory pcuControlledRefillCompletePressureDoD;
    public FloatHistory pcuControlledRefillPressureSetpoint;
    
    /** Cryostatic Pump Pack User Interface */

    public FloatHistory pcuMinimumPreamplifierTemperature; // absolute minimum over time
    /**
     * Three temperatures in kelvin, all VOLATILE and protected, with 0..400 K range arguments, 0.1
     * K resolution and a first argument of 0. They are periodically logged and grouped with the
     * state machine parameters.
     */
    public FloatHistory pcuMinimumSiphonTemperature;
    public FloatHistory pcuSetPointSiphonTemperature;
    
    // Cooldown duration and control setting
    public FloatHistory pcuImproveVacuumDurationActual;  // value for this cooldown, set by pcu
    public FloatHistory pcuImproveVacuumDurationSetting;  // set by user, SetPoint for constrain
    /**
     * Both Penning thresholds are log10-stored mbar values. The improve-vacuum limit starts from
     * 5.0e-5 and the cold warning limit from 5.0e-6, a factor of ten lower. Both range arguments
     * run down to 1.0e-9.
     */
    public FloatHistory pcuPenningImproveVacuumLimit;
    public FloatHistory pcuPenningColdWarningLimit;
    
    // State Dependent Progress 
    public FloatHistory pcuElapsedTime; 
    /**
     * The four time values share one range: NaN first, up to 14*24*60*60 = 1209600 s, with a
     * narrower 0..36000 s pair. Remaining time and total time use a 10 s resolution and are
     * logged. Elapsed time and substate remaining time use 1 s and are not logged.
     */
    public FloatHistory pcuRemainingTime; 
    public FloatHistory pcuRemainingTimeSubstate; 
    public FloatHistory pcuTotalTime; 
    public FloatHistory pcuProgress; 
    
    // Cryostatic Pump Pack Liquid Level Gauge
    public FloatHistory pcuEstimatedGasVolume;
    /**
     * LN2 capacity in litres, built with 100 as its first range argument within 0..200 and stored
     * NON_VOLATILE. initialize(config) hands it to the pressure controller together with
     * pcuEstimatedGasVolume.
     */
    public Int32History pcuDewarCapacity;
    public Int32History pcuTimeSinceLastRefill;
    
    /** Vacuum */
    
    public VacuumFSM vacuumFSM;
    /**
     * Like the prodigy pair, both vacuum machines are created with no arguments. In
     * initialize(config) vacuumFSM gets its detailed partner, the IO and this object, while
     * vacuumDetailedFSM gets only vacuumFSM and the IO.
     */
    public VacuumDetailedFSM vacuumDetailedFSM;
    public Int32History vacuumState;
    public Int32History vacuumDetailedState;
    /**
     * Int32 enum whose choices are IDLE, FULLLOAD, PARTLOAD, MANUAL and RESET_ERROR. The value of
     * VacuumCommand.OFF is labelled IDLE, so the text shown differs from the constant name.
     */
    public Int32History vacuumCommand;
    public Int32History vacuumTimer;
    public Int32History vacuumCounter;
    public BooleanHistory manualVacuumButton;
    
    // Transfer Line Pumping Peripheral
    public SimpleTimeDiscreteControlParameter pumpTFLCommand;
    /**
     * Current step of the transfer-line pumping sequence. Each enum label is the instruction text
     * shown to the user, and pumpTFLCommand offers only NEXT to move between steps.
     */
    public Int32History pumpTFLState;
    
    /** bottom heater */
    
    public PidControllerV3 bottomHeaterController;
    /**
     * Enable input of bottomHeaterController, built with false as its first range argument and
     * stored VOLATILE. The exhaust heater has the matching exhaustHeaterEnabled.
     */
    public BooleanHistory bottomHeaterEnabled;
    public FloatHistory bottomHeaterSetPoint;
    /**
     * Private, but registered in the configuration as PCU_BOTTOM_HEATER_TEST_RESULT and passed to
     * bottomHeaterController as its test result output. Nothing else in this class writes to it.
     */
    private SimpleStringParameter pcuBottomHeaterTestResult;

    /** exhaust heater */
    
    public PidControllerV3 exhaustHeaterController;
    /**
     * Enable, setpoint and combined output of the exhaust heater. All three go into
     * exhaustHeaterController in initialize(config), alongside pcuIO.pcuExhaustTemperature as the
     * measured value.
     */
    public BooleanHistory exhaustHeaterEnabled;
    public FloatHistory exhaustHeaterSetPoint;
    /**
     * Passed as the combined output of exhaustHeaterController, which drives two PWM actuators.
     * The bottom controller receives null in this position. The range runs from 0 to 200 %.
     */
    public FloatHistory exhaustHeaterCombinedOutput;
    private SimpleStringParameter pcuExhaustHeaterTestResult;
    
    /** dewar pressure regulation */
    
    public AdaptivePressureController pressureController;
    /**
     * pressureController is built in initialize(config) from this state and the setpoint, output
     * and integrator histories, together with the gas volume, the dewar capacity, the dewar
     * pressure sensor and the V0, V1, V7, V12, V13 and PWM valve outputs of the IO. The state enum
     * lists ten PressureControllerState values, with P_IDLE as default.
     */
    public Int32History pressureControllerState;
    public FloatHistory pressureControllerSetPoint;
    public FloatHistory pressureControllerOutput;      // PWM value
    public FloatHistory pressureControllerIntegrator;
    
    /** Pcu at Customer */
    
    public BooleanHistory pcuBackupGasInstalled;
    /**
     * A three-way setting rather than a boolean: READ_FROM_BIS (the default), NOT_INSTALLED or
     * INSTALLED, stored NON_VOLATILE and protected.
     */
    public Int32History pcuV5PUP2Installed;
    public BooleanHistory pcuExternalOperatorSupply;
    /**
     * Backup reserve in the unit "min", with 10 as the first range argument. The upper bound
     * 8*60*60 evaluates to 28800.
     */
    public Int32History pcuBackupGasTime;
    
    /** count forever */
    
    public DutyCycleCounter pcuTpDutyCycles;
    /**
     * Each counter is created in the constructor with its name, label and the configuration, and
     * bound to a source in initialize(config). The turbopump pair follows pcuDoTPOn, the roughing
     * pump pair follows pcuDoRoughingPumpOn, the Penning pair follows turboPumpPenningActive, and
     * the prodigy pair uses the constants COUNT_ONCE and ALLWAYS_ON.
     */
    public DutyHoursCounter pcuTpDutyHours;
    public DutyCycleCounter pcuRpDutyCycles;
    public DutyHoursCounter pcuRpDutyHours;
    public DutyCycleCounter turboPumpPenningDutyCycles;
    public DutyHoursCounter turboPumpPenningDutyHours;
    /**
     * Read-only flag that drives the Penning duty cycle and duty hours counters once
     * initialize(config) has bound them.
     */
    public BooleanHistory turboPumpPenningActive;
    public DutyCycleCounter pcuProdigyDutyCycles;
    public DutyHoursCounter pcuProdigyDutyHours;
    public BooleanHistory pcuSafeDoPreampSupplyOFF;
    
    /** PicsData. */
    
    public Int32History pcuSampleTemperatureRange;
    /**
     * The low and high sample limits are read-only and periodically logged. The PICS and VTU
     * limits after them are public and not logged. All ten start from NaN with a 0..1500 K range
     * at 0.1 K.
     */
    public FloatParameter pcuSampleTemperatureLimitLow;
    public FloatParameter pcuSampleTemperatureLimitHigh;
    public FloatParameter picsProbeTemperatureLimitLow;
    public FloatParameter picsProbeTemperatureLimitHigh;
    public FloatParameter picsProbeHeaterTemperatureLimitLow;
    public FloatParameter picsProbeHeaterTemperatureLimitHigh;
    public FloatParameter vtuProbeTemperatureLimitLow;
    public FloatParameter vtuProbeTemperatureLimitHigh;
    public FloatParameter vtuProbeHeaterTemperatureLimitLow;
    public FloatParameter vtuProbeHeaterTemperatureLimitHigh;
    
    /**
     * The PICS and topspin strings below are created as SimpleStringParameter with empty defaults.
     * They are registered through config.addParameter rather than addto, and no GUI group argument
     * is given.
     */
    public StringParameter picsProductionProductId;
    public StringParameter picsProductionSerialNumber;
    public StringParameter picsProductionEcl;
    public StringParameter picsProductionVariant;
    public StringParameter picsProductionDate;
    public StringParameter picsProductionLocation;
    public StringParameter picsName;
    public StringParameter picsProbeType;
    public StringParameter picsProbeVariant;
    
    public StringParameter topspinCustomerInfo;
    public StringParameter topspinVersion;
    public StringParameter topspinBuildNumber;
    public StringParameter topspinBuildDate;
    
    /** State indicator color */
    
    public StringParameter pcuStateIndicatorColor;                    
    /**
     * Off color and flashing flag of the indicator. The defaults are 000000 and true, and
     * setTopspinsVariables overwrites both on every updateTopspinVariables call.
     */
    public StringParameter pcuStateIndicatorOffColor;                 
    public SimpleBooleanParameter pcuStateIndicatorFlashes;

    /** LN2 scale */
    
    public FloatParameter pcuLN2DewarWeight;
    
    /** TP Penning */
    
    public Int32History pcuPenningEnabledState;
    /**
     * Offers only MANUAL_24H ("Turn On for 24h") besides the NO_COMMAND default. The state it
     * belongs to, pcuPenningEnabledState, has 26 labels: AUTO_ON, OFF and MANUAL_1H through
     * MANUAL_24H.
     */
    public SimpleTimeDiscreteControlParameter pcuPenningEnabledCommand;
    public BooleanHistory turbopumpPenningInstalled;
    public BooleanHistory pcuAnalogPenningInstalled;  // analog penning installed and driven by pcu

    /** Beep HMI */
    
    public SimpleTimeDiscreteControlParameter bfbHmiBeepCommand;
    
    /** Turbo Pump Config Settings */
    
    public Int32Parameter turbopumpPumpCyclesOld;                
    /**
     * Both old turbopump values use -1 as the first range argument within -1..65535, are
     * read-only, use SAVE_PERIODICALLY storage and are not wrapped in a history.
     */
    public Int32Parameter turbopumpOpHrsPumpOld;

    /** Reset Next Service Time */
    
    public Int32History pcuResetNextServiceTimeState;
    /**
     * The reset state shows "Not Connected" for NO_GMT (the default) or "Press to Reset" for
     * READY. The command next to it offers only RESET.
     */
    public SimpleTimeDiscreteControlParameter pcuResetNextServiceTimeCommand;
    /**
     * These three are fetched by name in initialize(config) and cast to their concrete types. A
     * parameter of another type registered under one of those names makes the cast throw
     * ClassCastException.
     */
    public RealTimeGmtParameter realTimeGmt;
    public PcuNextServiceGmt pcuNextServiceGmt;
    public PcuNextServiceDays pcuNextServiceDays;

    
    /********************************************************************************************/

    public PcuModules(PcuIO _pcuIO, Configuration config) {
        
        // The collaborators created at the end of this constructor read the IO from this field, so
        // it has to be set before them.
        pcuIO = _pcuIO;
        
        /** constructors */
        
        pcuStateMachinesEnabled = new BooleanHistory(new SimpleBooleanParameter("PCU_STATE_MACHINES_ENABLED"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_STATE_MACHINES_ENABLED
                ,Parameter.IsDefaultSelected.NO
                ,"State Machines"
                ,new BooleanParameter.BooleanParameterRange(true,"enabled","disabled")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        
        // The first range argument is true here, as for PCU_STATE_MACHINES_ENABLED, while the
        // other flags in this block pass false. It is private, VOLATILE and not logged.
        pcuRefillingWarmCPP = new BooleanHistory(new SimpleBooleanParameter("PCU_REFILLING_WARM_CPP"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_REFILLING_WARM_CPP
                ,Parameter.IsDefaultSelected.NO
                ,"Refilling Warm CPP"
                ,new BooleanParameter.BooleanParameterRange(true, "yes", "no")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
        
        // Uses SAVE_PERIODICALLY storage. getStopVacuumPumpsDuration returns a fixed 120 while
        // this is false, and uses the dry-fill estimate only when it is true and pcuCrpProduction
        // is false.
        pcuDryFillCRPAfterWarmup = new BooleanHistory(new SimpleBooleanParameter("PCU_DRY_FILL_CRP_AFTER_WARMUP"
                    ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_DRY_FILL_CRP_AFTER_WARMUP
                    ,Parameter.IsDefaultSelected.NO
                    ,"Dryfill CRP after Warmup"
                    ,new BooleanParameter.BooleanParameterRange(false, "enabled", "disabled")
                    ,Parameter.ParameterStorageClass.SAVE_PERIODICALLY
                    ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                    ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
     
        // A manual setting registered under PCU_COLD_REFILL_INSTALLED, while the field name calls
        // it legacy. autoDetectColdRefillInstalled uses its value when no resistor reading exists,
        // and treats any change of it as a reset of the detected state.
        pcuLegacyColdRefillInstalled = new BooleanHistory(new SimpleBooleanParameter("PCU_COLD_REFILL_INSTALLED"
                    ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_COLD_REFILL_INSTALLED
                    ,Parameter.IsDefaultSelected.NO
                    ,"Nonstop Refill Valves (Legacy)"
                    ,new BooleanParameter.BooleanParameterRange(false, "installed", "not installed")
                    ,Parameter.ParameterStorageClass.NON_VOLATILE 
                    ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                    ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
     
        // Registered as PCU_READ_COLD_REFILL_INSTALLED, read-only and VOLATILE. It holds the
        // detection result that autoDetectColdRefillInstalled writes, and it writes there only
        // when the result differs from the current value.
        pcuColdRefillInstalled = new BooleanHistory(new SimpleBooleanParameter("PCU_READ_COLD_REFILL_INSTALLED"
                    ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_READ_COLD_REFILL_INSTALLED
                    ,Parameter.IsDefaultSelected.NO
                    ,"Nonstop Refill Valves"
                    ,new BooleanParameter.BooleanParameterRange(false, "installed", "not installed")
                    ,Parameter.ParameterStorageClass.VOLATILE
                    ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                    ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
      
        // NON_VOLATILE and protected. This enables the controlled warm refill, whose rate limit
        // and pressure setpoint are the next two parameters.
        pcuControlledRefillEnabled = new BooleanHistory(new SimpleBooleanParameter("PCU_CONTROLLED_REFILL_ENABLED"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_CONTROLLED_REFILL_ENABLED
                ,Parameter.IsDefaultSelected.NO
                ,"Control Warm Refill"
                ,new BooleanParameter.BooleanParameterRange(false, "Enabled", "Disabled")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));

        // Public and VOLATILE, so a client can set it. Until a client does, it holds false and
        // updateTopspinVariables runs its compatibility block.
        topspinSupportsColdRefill = new BooleanHistory(new SimpleBooleanParameter("PCU_TOPSPIN_SUPPORTS_COLD_REFILL"
                    ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_TOPSPIN_SUPPORTS_COLD_REFILL
                    ,Parameter.IsDefaultSelected.NO
                    ,"TopSpin supports Nonstop Refill"
                    ,new BooleanParameter.BooleanParameterRange(false, "yes", "no")
                    ,Parameter.ParameterStorageClass.VOLATILE 
                    ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                    ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        
        // The nonstop refill rate limit, in mbar/s/s, with 80 in 0..200 and 1.0 resolution. The
        // controlled refill has its own copy of this limit below, with the same numbers.
        pcuColdRefillCompletePressureDoD = new FloatHistory(new SimpleFloatParameter("PCU_COLD_REFILL_COMPLETE_PRESSURE_DOD_LIMIT"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_COLD_REFILL_COMPLETE_PRESSURE_DOD_LIMIT
                ,Parameter.IsDefaultSelected.NO
                ,"Nonstop Refill Pressure DoD Limit"
                ,new FloatParameter.FloatParameterRange(80f, 0.0f, 200.0f, 0.0f, 200.0f)
                ,new FloatParameter.FloatParameterResolution(1.0f,"5.0","mbar/s/s")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
         
        pcuControlledRefillCompletePressureDoD = new FloatHistory(new SimpleFloatParameter("PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_DOD_LIMIT"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_DOD_LIMIT
                ,Parameter.IsDefaultSelected.NO
                ,"Controlled Warm Refill Pressure DoD Limit"
                ,new FloatParameter.FloatParameterRange(80f, 0.0f, 200.0f, 0.0f, 200.0f)
                ,new FloatParameter.FloatParameterResolution(1.0f,"5.0","mbar/s/s")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        
        // Registered under PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_SETPOINT, even though the field
        // name leaves out "complete". It is built with 25 mbar as the first argument within
        // 0..200.
        pcuControlledRefillPressureSetpoint = new FloatHistory(new SimpleFloatParameter("PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_SETPOINT"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_SETPOINT
                ,Parameter.IsDefaultSelected.NO
                ,"Controlled Warm Refill Pressure Setpoint"
                ,new FloatParameter.FloatParameterRange(25f, 0.0f, 200.0f, 0.0f, 200.0f)
                ,new FloatParameter.FloatParameterResolution(1.0f,"5.0","mbar")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        
        bottomHeaterEnabled = new BooleanHistory(new SimpleBooleanParameter("PCU_BOTTOM_TECO_ENABLED"
                ,PcuGuiGroupDefinitions.TeCoBottom.PCU_BOTTOM_TECO_ENABLED
                ,Parameter.IsDefaultSelected.NO
                ,"Enabled"
                ,new BooleanParameter.BooleanParameterRange(false,"enabled","disabled")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config), 0x02);
        
        // Built with 298.0 K as the first argument within 0..400 K at 0.1 K, and stored
        // NON_VOLATILE. bottomHeaterController uses it as its setpoint against
        // pcuIO.pcuBottomTemperature.
        bottomHeaterSetPoint = new FloatHistory(new SimpleFloatParameter("PCU_BOTTOM_TECO_SETPOINT"
                ,PcuGuiGroupDefinitions.TeCoBottom.PCU_BOTTOM_TECO_SETPOINT
                ,Parameter.IsDefaultSelected.NO
                ,"Setpoint"
                ,new FloatParameter.FloatParameterRange(298.0f, 0.0f, 400.0f, 0.0f, 400.0f)
                ,new FloatParameter.FloatParameterResolution(0.1f, "5.1", "K")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
        
        exhaustHeaterEnabled = new BooleanHistory(new SimpleBooleanParameter("PCU_EXHAUST_TECO_ENABLED"
                ,PcuGuiGroupDefinitions.TeCoExhaust.PCU_EXHAUST_TECO_ENABLED
                ,Parameter.IsDefaultSelected.NO
                ,"Enabled"
                ,new BooleanParameter.BooleanParameterRange(false, "enabled", "disabled")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config), 0x02);
        
        // Same 298.0 K and 0..400 K as the bottom setpoint, but built with the three-argument
        // range form. exhaustHeaterController compares it with pcuIO.pcuExhaustTemperature.
        exhaustHeaterSetPoint = new FloatHistory(new SimpleFloatParameter("PCU_EXHAUST_TECO_SETPOINT"
                ,PcuGuiGroupDefinitions.TeCoExhaust.PCU_EXHAUST_TECO_SETPOINT
                ,Parameter.IsDefaultSelected.NO
                ,"Setpoint"
                ,new FloatParameter.FloatParameterRange(298.0f, 0.0f, 400.0f)
                ,new FloatParameter.FloatParameterResolution(0.1f, "5.1", "K")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
        
        // Read-only, VOLATILE and periodically logged, in percent. The controller writes its
        // combined output into this history.
        exhaustHeaterCombinedOutput = new FloatHistory(new SimpleFloatParameter("PCU_EXHAUST_TECO_COMBINED_OUTPUT"
                ,PcuGuiGroupDefinitions.TeCoExhaust.PCU_EXHAUST_TECO_COMBINED_OUTPUT
                ,Parameter.IsDefaultSelected.NO
                ,"Combined Output"
                ,new FloatParameter.FloatParameterRange(0.0f, 0.0f, 200.0f)
                ,new FloatParameter.FloatParameterResolution(1.0f, "5.0", "%")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config), 0x02DC);
             
        // Label maps like this one are TreeMaps from an enum's int value to its display text, kept
        // sorted by value. A repeated value would keep only the last label. Each map goes into an
        // EnumParameterRange together with the default value.
        TreeMap<Integer,String> apctm = new TreeMap<Integer,String>(); 
        apctm.put(PressureControllerState.P_IDLE.value, "P_IDLE");
        apctm.put(PressureControllerState.P_ZERO.value, "P_ZERO");
        apctm.put(PressureControllerState.P_CLOSED.value, "P_CLOSED");
        apctm.put(PressureControllerState.P_PROBE.value, "P_PROBE");
        apctm.put(PressureControllerState.P_CONTROL.value, "P_CONTROL");
        apctm.put(PressureControllerState.P_WARM_REFILL.value, "P_WARM_REFILL");
        apctm.put(PressureControllerState.P_COLD_REFILL.value,"P_COLD_REFILL");
        apctm.put(PressureControllerState.P_COLD_REFILL_SETTLING.value,"P_COLD_REFILL_SETTLING");   
        apctm.put(PressureControllerState.P_MANUAL_VALVES.value,"P_MANUAL_VALVES");
        apctm.put(PressureControllerState.P_MANUAL_SETPOINT.value,"P_MANUAL_SETPOINT");
        
        // Protected and periodically logged. Its value is written through the history that
        // pressureController receives.
        pressureControllerState = new Int32History(new SimpleEnumParameter("PCU_DEWAR_PRESSURE_CO_STATE"
                ,PcuGuiGroupDefinitions.DewarPressureController.PCU_DEWAR_PRESSURE_CO_STATE
                ,Parameter.IsDefaultSelected.NO
                ,"State"
                ,new EnumParameter.EnumParameterRange(PressureControllerState.P_IDLE.value, apctm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config), 0x08);

        // Built with 0 mbar as the first argument, range arguments -50..500 and 0..200, and 0.1
        // mbar resolution. It is VOLATILE, so it is not kept in storage.
        pressureControllerSetPoint = new FloatHistory(new SimpleFloatParameter("PCU_DEWAR_PRESSURE_CO_SETPOINT"
                ,PcuGuiGroupDefinitions.DewarPressureController.PCU_DEWAR_PRESSURE_CO_SETPOINT
                ,Parameter.IsDefaultSelected.NO
                ,"Setpoint"
                ,new FloatParameter.FloatParameterRange(0.0f, -50.0f, 500.0f, 0.0f, 200.0f)
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","mbar") 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config), 0x02);
        
        // Read-only to users. Its range arguments are -3..2 and -5..5, with 0.001 resolution and
        // no unit string.
        pressureControllerOutput = new FloatHistory(new SimpleFloatParameter("PCU_DEWAR_PRESSURE_CO_OUTPUT"
                ,PcuGuiGroupDefinitions.DewarPressureController.PCU_DEWAR_PRESSURE_CO_OUTPUT
                ,Parameter.IsDefaultSelected.NO
                ,"output"
                ,new FloatParameter.FloatParameterRange(0.0f, -3.0f, 2.0f, -5.0f, 5.0f)
                ,new FloatParameter.FloatParameterResolution(0.001f,"5.3","")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config), 0x08);
        
        // Private, with range -200..200 and 0.001 resolution. Making the integrator a parameter
        // keeps its value in the periodic log next to the setpoint and output.
        pressureControllerIntegrator = new FloatHistory(new SimpleFloatParameter("PCU_DEWAR_PRESSURE_CO_INTEGRATOR"
                ,PcuGuiGroupDefinitions.DewarPressureController.PCU_DEWAR_PRESSURE_CO_INTEGRATOR
                ,Parameter.IsDefaultSelected.NO
                ,"Integrator"
                ,new FloatParameter.FloatParameterRange(0.0f, -200.0f, 200.0f)
                ,new FloatParameter.FloatParameterResolution(0.001f,"5.3","")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
        
        // Labels repeat across superstates (DONE, ERROR, COLD, WARM, CRP_SAFE, STOP_VACUUM,
        // WAIT_FOR_VACUUM), so a label alone does not identify a detailed state; only the int
        // value does. Some entries carry the superstate prefix, such as COLD_REFILL__DONE.
        // COLD_REFILL_VALVE_CHECK is shown as P_DOWN_VALVES_CHECK.
        TreeMap<Integer,String> pdtm = new TreeMap<Integer,String>(); 
        pdtm.put(ProdigyDetailedState.STARTUP__STARTUP.value, "STARTUP");
        pdtm.put(ProdigyDetailedState.WARM__WARM.value, "WARM");
        pdtm.put(ProdigyDetailedState.PREPARE_COOLDOWN__PREPARE_COOLDOWN.value, "PREPARE_COOLDOWN");
        pdtm.put(ProdigyDetailedState.PREPARE_COOLDOWN__SYSTEM_CHECK.value, "SYSTEM_CHECK");
        pdtm.put(ProdigyDetailedState.PREPARE_COOLDOWN__PREPARE_ESTIMATE_GN2.value, "PREPARE_ESTIMATE_GN2");
        pdtm.put(ProdigyDetailedState.PREPARE_COOLDOWN__ESTIMATE_GN2.value, "ESTIMATE_GN2");
        pdtm.put(ProdigyDetailedState.PREPARE_COOLDOWN__EVALUATE_ESTIMATE_GN2.value, "EVALUATE_ESTIMATE_GN2");
        pdtm.put(ProdigyDetailedState.PREPARE_COOLDOWN__COLD_REFILL_VALVE_CHECK.value, "P_DOWN_VALVES_CHECK");
        pdtm.put(ProdigyDetailedState.PREPARE_COOLDOWN__WAIT_FOR_VACUUM.value, "WAIT_FOR_VACUUM");
        pdtm.put(ProdigyDetailedState.PREPARE_COOLDOWN__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.PREPARE_COOLDOWN__ERROR.value, "ERROR");
        pdtm.put(ProdigyDetailedState.IMPROVE_VACUUM__IMPROVE_VACUUM.value, "IMPROVE_VACUUM");
        pdtm.put(ProdigyDetailedState.IMPROVE_VACUUM__MANUAL_DURATION.value, "MANUAL_DURATION");
        pdtm.put(ProdigyDetailedState.IMPROVE_VACUUM__SETTLING.value, "SETTLING");
        pdtm.put(ProdigyDetailedState.IMPROVE_VACUUM__DECAY_TEST.value, "DECAY_TEST");
        pdtm.put(ProdigyDetailedState.IMPROVE_VACUUM__PENNING_TEST.value, "PENNING_TEST");
        pdtm.put(ProdigyDetailedState.IMPROVE_VACUUM__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.IMPROVE_VACUUM__ERROR.value, "ERROR");
        pdtm.put(ProdigyDetailedState.IMPROVE_VACUUM__FLUSH.value, "FLUSH");
        pdtm.put(ProdigyDetailedState.COOLDOWN__COOLDOWN.value, "COOLDOWN");
        pdtm.put(ProdigyDetailedState.COOLDOWN__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.COOLDOWN__ERROR.value, "ERROR");
        pdtm.put(ProdigyDetailedState.COLD__COLD.value, "COLD");
        pdtm.put(ProdigyDetailedState.COLD_REFILL__COLD.value, "COLD_REFILL__COLD");
        pdtm.put(ProdigyDetailedState.COLD_REFILL__DONE.value, "COLD_REFILL__DONE");
        pdtm.put(ProdigyDetailedState.COLD_REFILL__ERROR.value, "COLD_REFILL__ERROR");
        pdtm.put(ProdigyDetailedState.READY_FOR_CONTROLLED_REFILL__REFILL.value, "READY_FOR_CONTROLLED_REFILL__REFILL");
        pdtm.put(ProdigyDetailedState.READY_FOR_CONTROLLED_REFILL__DONE.value, "READY_FOR_CONTROLLED_REFILL__DONE");
        pdtm.put(ProdigyDetailedState.READY_FOR_CONTROLLED_REFILL__ERROR.value, "READY_FOR_CONTROLLED_REFILL__ERROR");
        pdtm.put(ProdigyDetailedState.COLD_REFILL_SETTLE__COLD.value, "COLD_REFILL_SETTLE__COLD");
        pdtm.put(ProdigyDetailedState.COLD_REFILL_SETTLE__DONE.value, "COLD_REFILL_SETTLE__DONE");
        pdtm.put(ProdigyDetailedState.COLD_REFILL_SETTLE__ERROR.value, "COLD_REFILL_SETTLE__ERROR");
        pdtm.put(ProdigyDetailedState.COLD__LN2_EMPTY.value, "LN2_EMPTY");
        pdtm.put(ProdigyDetailedState.COLD__ERROR.value, "ERROR");
        pdtm.put(ProdigyDetailedState.WARMUP_COLD__COLD.value, "COLD");
        pdtm.put(ProdigyDetailedState.WARMUP_COLD__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.WARMUP_COLD__ERROR.value, "ERROR");
        pdtm.put(ProdigyDetailedState.WARMUP_PRESSURE_SAFE__COLD.value, "COLD");
        pdtm.put(ProdigyDetailedState.WARMUP_PRESSURE_SAFE__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.WARMUP_PRESSURE_SAFE__ERROR.value, "ERROR");
        pdtm.put(ProdigyDetailedState.WARMUP_CRP_SAFE__CRP_SAFE.value, "CRP_SAFE");
        pdtm.put(ProdigyDetailedState.WARMUP_CRP_SAFE__STOP_VACUUM.value, "STOP_VACUUM");
        pdtm.put(ProdigyDetailedState.WARMUP_CRP_SAFE__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.WARMUP_CRP_SAFE__ERROR.value, "ERROR");
        pdtm.put(ProdigyDetailedState.PREPARE_REFILL__WAIT_FOR_VACUUM.value, "WAIT_FOR_VACUUM");
        pdtm.put(ProdigyDetailedState.PREPARE_REFILL__RELEASE_PRESSURE.value, "RELEASE_PRESSURE");
        pdtm.put(ProdigyDetailedState.PREPARE_REFILL__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.PREPARE_REFILL__ERROR.value, "ERROR");
        pdtm.put(ProdigyDetailedState.READY_FOR_REFILL__LN2_PRESSURE_SAFE.value, "LN2_PRESSURE_SAFE");
        pdtm.put(ProdigyDetailedState.READY_FOR_REFILL__CRP_SAFE.value, "CRP_SAFE");
        pdtm.put(ProdigyDetailedState.READY_FOR_REFILL__WARM.value, "WARM");
        pdtm.put(ProdigyDetailedState.READY_FOR_REFILL__ERROR.value, "ERROR");
        pdtm.put(ProdigyDetailedState.EMERGENCY_WARMUP_COLD__COLD.value, "COLD");
        pdtm.put(ProdigyDetailedState.EMERGENCY_WARMUP_COLD__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.EMERGENCY_WARMUP_PRESSURE_SAFE__COLD.value, "COLD");
        pdtm.put(ProdigyDetailedState.EMERGENCY_WARMUP_PRESSURE_SAFE__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.EMERGENCY_WARMUP_CRP_SAFE__CRP_SAFE.value, "CRP_SAFE");
        pdtm.put(ProdigyDetailedState.EMERGENCY_WARMUP_CRP_SAFE__STOP_VACUUM.value, "STOP_VACUUM");
        pdtm.put(ProdigyDetailedState.EMERGENCY_WARMUP_CRP_SAFE__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.ERROR__WARM.value, "WARM");
        pdtm.put(ProdigyDetailedState.MANUAL__MANUAL.value, "MANUAL");
        pdtm.put(ProdigyDetailedState.WARM_PUMPING__MANUAL.value, "PUMPING_VACUUM");
        pdtm.put(ProdigyDetailedState.WARM_PUMPING__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__MANUAL.value, "DECAY_TEST");
        pdtm.put(ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__STOP_VACUUM.value, "STOP_VACUUM");
        pdtm.put(ProdigyDetailedState.WARM_PUMPING_DECAY_TEST__DONE.value, "DONE");
        pdtm.put(ProdigyDetailedState.TFL_PUMPING__MANUAL.value, "PUMPING TFL VACUUM");
        pdtm.put(ProdigyDetailedState.TFL_PUMPING__DONE.value, "DONE");
         
        // Default STARTUP__STARTUP, protected and periodically logged. The main state value and
        // the timer sit next to it in the same GUI group.
        pcuDetailedFsmState = new Int32History(new SimpleEnumParameter("PCU_PRODIGY_FSM_DETAILED_STATE"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_DETAILED_STATE
                ,Parameter.IsDefaultSelected.NO
                ,"Detailed State"
                ,new EnumParameter.EnumParameterRange(ProdigyDetailedState.STARTUP__STARTUP.value, pdtm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config), 0x02);
        
        // Created without arguments. Its wiring waits for initialize(config), because its partner
        // prodigyFSM is only created further down in this constructor.
        prodigyDetailedFSM = new ProdigyDetailedFSM();
         
        // Private, VOLATILE and not logged, in seconds. Range arguments are 0..2000000000 and
        // 0..3600.
        pcuTimer = new Int32History(new SimpleInt32Parameter("PCU_PRODIGY_FSM_TIMER"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_TIMER
                ,Parameter.IsDefaultSelected.NO
                ,"Timer"
                ,new Int32Parameter.Int32ParameterRange(0, 0, 2000000000, 0, 3600)
                ,new Int32Parameter.Int32ParameterResolution(1,"s")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config), 0x03);
        
        // Range arguments are 0..30000 and 0..1000. Unlike the timer it is protected and
        // periodically logged.
        pcuCounter = new Int32History(new SimpleInt32Parameter("PCU_PRODIGY_FSM_COUNTER"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_COUNTER
                ,Parameter.IsDefaultSelected.NO
                ,"Counter"
                ,new Int32Parameter.Int32ParameterRange(0, 0, 30000, 0, 1000)
                ,new Int32Parameter.Int32ParameterResolution(1,"#") 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
        
        // Shared by pcuFsmState, pcuFsmTopSpinState and pcuFsmStateBeforeShutdown, so all three
        // show the same texts. COLD_REFILL_SETTLE is labelled "Cold", like COLD. The warmup
        // pressure-safe and CRP-safe states share one text, and so do their emergency
        // counterparts.
        TreeMap<Integer,String> ptm = new TreeMap<Integer,String>(); 
        ptm.put(ProdigyState.STARTUP.value, "Startup");  
        ptm.put(ProdigyState.WARM.value, "Warm");  
        ptm.put(ProdigyState.PREPARE_COOLDOWN.value, "Preparing Cooldown");  
        ptm.put(ProdigyState.IMPROVE_VACUUM.value, "Cooldown - Improve Vacuum");        
        ptm.put(ProdigyState.COOLDOWN.value, "Cooldown");  
        ptm.put(ProdigyState.COLD.value, "Cold");
        ptm.put(ProdigyState.COLD_REFILL.value, "Ready for Nonstop Refill");  
        ptm.put(ProdigyState.COLD_REFILL_SETTLE.value, "Cold");
        ptm.put(ProdigyState.WARMUP_COLD.value, "Warmup - Please Wait!");  
        ptm.put(ProdigyState.WARMUP_CRP_SAFE.value, "Warmup - Connect Active Warmup");
        ptm.put(ProdigyState.WARMUP_PRESSURE_SAFE.value, "Warmup - Connect Active Warmup");
        ptm.put(ProdigyState.PREPARE_REFILL.value, "Preparing Refill - Please Wait!");
        ptm.put(ProdigyState.READY_FOR_REFILL.value, "Ready for Refill");
        ptm.put(ProdigyState.READY_FOR_CONTROLLED_REFILL.value, "Ready for Controlled Refill");    
        ptm.put(ProdigyState.ERROR.value, "Warm - Error"); 
        ptm.put(ProdigyState.EMERGENCY_WARMUP_COLD.value, "Emergency Warmup - Please Wait!");  
        ptm.put(ProdigyState.EMERGENCY_WARMUP_PRESSURE_SAFE.value, "Emergency Warmup - Connect Active Warmup"); 
        ptm.put(ProdigyState.EMERGENCY_WARMUP_CRP_SAFE.value, "Emergency Warmup - Connect Active Warmup");
        ptm.put(ProdigyState.MANUAL_OPERATION.value,"Manual Operation");
        ptm.put(ProdigyState.WARM_PUMPING.value,"Warm Vacuum Pumping");
        ptm.put(ProdigyState.WARM_PUMPING_DECAY_TEST.value,"Stopping Vacuum Pumps - Please Wait!");
        ptm.put(ProdigyState.TFL_PUMPING.value,"Transferline Vacuum Pumping");
        
        // Default STARTUP, marked IsDefaultSelected.YES like the published state.
        // updateTopspinVariables reads this value on each call.
        pcuFsmState = new Int32History(new SimpleEnumParameter("PCU_PRODIGY_FSM_INTERNAL_STATE"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_PRODIGY_FSM_INTERNAL_STATE
                ,Parameter.IsDefaultSelected.YES
                ,"State"
                ,new EnumParameter.EnumParameterRange(ProdigyState.STARTUP.value, ptm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config), 0x02);
        
        // Published, read-only counterpart of pcuFsmState. In this class setTopspinsVariables
        // writes it, and it can hold another state than the internal one: for example COLD while
        // the internal state is COLD_REFILL and topspinSupportsColdRefill is false.
        pcuFsmTopSpinState = new Int32History(new SimpleEnumParameter("PCU_PRODIGY_FSM_STATE"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_STATE
                ,Parameter.IsDefaultSelected.YES
                ,"TopSpin State"
                ,new EnumParameter.EnumParameterRange(ProdigyState.STARTUP.value, ptm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
         
        // Uses SAVE_PERIODICALLY storage, unlike the VOLATILE state values around it, and starts
        // from WARM. It is passed to prodigyFSM.callInitialize in initialize(config).
        pcuFsmStateBeforeShutdown = new Int32History(new SimpleEnumParameter("PCU_PRODIGY_FSM_STATE_BEFORE_SHUTDOWN"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_PRODIGY_FSM_STATE_BEFORE_SHUTDOWN
                ,Parameter.IsDefaultSelected.NO
                ,"State before Shutdown"
                ,new EnumParameter.EnumParameterRange(ProdigyState.WARM.value, ptm) 
                ,Parameter.ParameterStorageClass.SAVE_PERIODICALLY 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
         
        // This icon map has no entries for IMPROVE_VACUUM, READY_FOR_CONTROLLED_REFILL or the
        // pumping states. updateTopspinVariables shows those with the PREPARE_COOLDOWN,
        // READY_FOR_REFILL and MANUAL_OPERATION icons, which are present.
        TreeMap<Integer,String> pitm = new TreeMap<Integer,String>(); 
        pitm.put(ProdigyStateIcon.STARTUP.value, "Startup");  
        pitm.put(ProdigyStateIcon.WARM.value, "Warm");  
        pitm.put(ProdigyStateIcon.PREPARE_COOLDOWN.value, "Preparing Cooldown");  
        pitm.put(ProdigyStateIcon.COOLDOWN.value, "Cooldown");  
        pitm.put(ProdigyStateIcon.COLD.value, "Cold");
        pitm.put(ProdigyStateIcon.COLD_REFILL.value, "Ready for Nonstop Refill");  
        pitm.put(ProdigyStateIcon.COLD_REFILL_SETTLE.value, "Cold - Settling");
        pitm.put(ProdigyStateIcon.WARMUP_COLD.value, "Warmup - Please Wait!");  
        pitm.put(ProdigyStateIcon.WARMUP_CRP_SAFE.value, "Warmup - Connect Active Warmup");
        pitm.put(ProdigyStateIcon.WARMUP_PRESSURE_SAFE.value, "Warmup - Connect Active Warmup");
        pitm.put(ProdigyStateIcon.PREPARE_REFILL.value, "Preparing Refill - Please Wait!");
        pitm.put(ProdigyStateIcon.READY_FOR_REFILL.value, "Ready for Refill");
        pitm.put(ProdigyStateIcon.ERROR.value, "Warm - Error");
        pitm.put(ProdigyStateIcon.EMERGENCY_WARMUP_COLD.value, "Emergency Warmup - Please Wait!");  
        pitm.put(ProdigyStateIcon.EMERGENCY_WARMUP_PRESSURE_SAFE.value, "Emergency Warmup - Connect Active Warmup");
        pitm.put(ProdigyStateIcon.EMERGENCY_WARMUP_CRP_SAFE.value, "Emergency Warmup - Connect Active Warmup");
        pitm.put(ProdigyStateIcon.MANUAL_OPERATION.value,"Manual Operation");
        
        // Written by setTopspinsVariables with a ProdigyStateIcon value. It is protected and not
        // logged.
        pcuFsmStateIcon = new Int32History(new SimpleEnumParameter("PCU_PRODIGY_FSM_STATE_ICON"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_PRODIGY_FSM_STATE_ICON
                ,Parameter.IsDefaultSelected.NO
                ,"State Icon"
                ,new EnumParameter.EnumParameterRange(ProdigyState.STARTUP.value, pitm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
        
        TreeMap<Integer,String> pctm = new TreeMap<Integer,String>(); 
        pctm.put(PcuPublicDefinitions.ProdigyCommand.COOLDOWN.value, "COOLDOWN");
        pctm.put(PcuPublicDefinitions.ProdigyCommand.WARMUP.value, "WARMUP");
        pctm.put(PcuPublicDefinitions.ProdigyCommand.REFILL.value, "REFILL");
        
        // addto(config) registers the command, and its result is cast back to
        // SimpleTimeDiscreteControlParameter. The other command inputs below follow the same
        // pattern.
        pcuCommand = (SimpleTimeDiscreteControlParameter)  new SimpleTimeDiscreteControlParameter("PCU_PRODIGY_COMMAND"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_COMMAND
                ,Parameter.IsDefaultSelected.NO
                ,"Command"
                ,new EnumParameter.EnumParameterRange(PcuPublicDefinitions.ProdigyCommand.NO_COMMAND.value, pctm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
        
        TreeMap<Integer,String> pcttm = new TreeMap<Integer,String>(); 
        pcttm.put(PcuPublicDefinitions.ProdigyCommand.COOLDOWN.value, "COOLDOWN");
        pcttm.put(PcuPublicDefinitions.ProdigyCommand.WARMUP.value, "WARMUP");
                
        pcuTimerCommand  = (SimpleTimeDiscreteControlParameter)  new SimpleTimeDiscreteControlParameter("PCU_PRODIGY_TIMER_COMMAND"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_PRODIGY_TIMER_COMMAND
                ,Parameter.IsDefaultSelected.NO
                ,"Command"
                ,new EnumParameter.EnumParameterRange(PcuPublicDefinitions.ProdigyCommand.NO_COMMAND.value, pcttm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
        
        TreeMap<Integer,String> psctm = new TreeMap<Integer,String>(); 
        psctm.put(PcuPublicDefinitions.ProdigyCommand.COOLDOWN.value, "COOLDOWN");
        psctm.put(PcuPublicDefinitions.ProdigyCommand.WARMUP.value, "WARMUP");
        psctm.put(PcuPublicDefinitions.ProdigyCommand.REFILL.value, "REFILL");
        psctm.put(PcuPublicDefinitions.ProdigyCommand.MANUAL_OPERATION.value, "MANUAL");
        
        // Protected, unlike the two public command inputs, and the only one offering
        // MANUAL_OPERATION, which it shows as MANUAL.
        pcuServiceCommand  = (SimpleTimeDiscreteControlParameter)  new SimpleTimeDiscreteControlParameter("PCU_PRODIGY_SERVICE_COMMAND"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_PRODIGY_SERVICE_COMMAND
                ,Parameter.IsDefaultSelected.NO
                ,"Command"
                ,new EnumParameter.EnumParameterRange(PcuPublicDefinitions.ProdigyCommand.NO_COMMAND.value, psctm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
        
        // Private and periodically logged. setTopspinsVariables sets it to AQ_READY only for COLD,
        // COLD_REFILL and COLD_REFILL_SETTLE; every other state gets AQ_STOP.
        pcuAcquisitionReady = new BooleanHistory(new SimpleBooleanParameter("PCU_ACQUISITION_READY"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_ACQUISITION_READY
                ,Parameter.IsDefaultSelected.NO
                ,"Acquisition"
                ,new BooleanParameter.BooleanParameterRange(false, "Ready", "Not Ready")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
         
        pcuExpectingVacuum = new BooleanHistory(new SimpleBooleanParameter("PCU_EXPECTING_VACUUM"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_EXPECTING_VACUUM
                ,Parameter.IsDefaultSelected.NO // will never be saved or logged
                ,"Expecting Vacuum to be"
                ,new BooleanParameter.BooleanParameterRange(false, ">400mV", "<400mV")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED));

        // NaN as the first range argument leaves the value undefined until the state machine
        // writes a time. Both upper range arguments are explained by the numbers: 1209600 s and
        // 36000 s.
        pcuElapsedTime = new FloatHistory(new SimpleFloatParameter("PCU_PRODIGY_ELAPSED_TIME"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_ELAPSED_TIME
                ,Parameter.IsDefaultSelected.NO 
                ,"Elapsed Time"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 14*24*60*60f, 0.0f, 10*60*60f)  // two weeks max
                ,new FloatParameter.FloatParameterResolution(1.0f,".0","s")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
         
        pcuRemainingTime = new FloatHistory(new SimpleFloatParameter("PCU_PRODIGY_REMAINING_TIME"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_REMAINING_TIME
                ,Parameter.IsDefaultSelected.NO 
                ,"Remaining Time"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 14*24*60*60f, 0.0f, 10*60*60f)  // two weeks max
                ,new FloatParameter.FloatParameterResolution(10.0f,".0","s")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
         
        pcuRemainingTimeSubstate = new FloatHistory(new SimpleFloatParameter("PCU_PRODIGY_REMAINING_TIME_SUBSTATE"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_REMAINING_TIME_SUBSTATE
                ,Parameter.IsDefaultSelected.NO 
                ,"Remaining Time Substate"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 14*24*60*60f, 0.0f, 10*60*60f)  // two weeks max
                ,new FloatParameter.FloatParameterResolution(1.0f,".0","s")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
         
        pcuTotalTime = new FloatHistory(new SimpleFloatParameter("PCU_PRODIGY_TOTAL_TIME"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_TOTAL_TIME
                ,Parameter.IsDefaultSelected.NO 
                ,"Total Time"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 14*24*60*60f, 0.0f, 10*60*60f)  // two weeks max
                ,new FloatParameter.FloatParameterResolution(10.0f,".0","s")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
         
        // Percent in 0..100, with NaN as the first range argument. It is read-only and not logged.
        pcuProgress = new FloatHistory(new SimpleFloatParameter("PCU_PRODIGY_PROGRESS"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_PROGRESS
                ,Parameter.IsDefaultSelected.NO
                ,"Progress"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f,100.0f) 
                ,new FloatParameter.FloatParameterResolution(1.0f,".0","%")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
        
        // Created with no arguments, after the parameters it belongs with. Its partner
        // prodigyDetailedFSM already exists here, but the link between them is made in
        // initialize(config).
        prodigyFSM = new ProdigyFSM();
     
        // Litres with 0.1 L resolution, range arguments 1..200 and 0..100, and 0 as the first
        // argument. It is passed to pressureController.
        pcuEstimatedGasVolume = new FloatHistory(new SimpleFloatParameter("PCU_ESTIMATED_GAS_VOLUME"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_ESTIMATED_GAS_VOLUME
                ,Parameter.IsDefaultSelected.NO 
                ,"Estimated Gas Volume"
                ,new FloatParameter.FloatParameterRange(0f, 1f, 200f, 0f, 100f)
                ,new FloatParameter.FloatParameterResolution(0.1f,".1","L")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
        
        // NON_VOLATILE and event-logged, so a change of capacity shows up as an event and not as a
        // periodic sample.
        pcuDewarCapacity = new Int32History(new SimpleInt32Parameter("PCU_DEWAR_CAPACITY"
                    ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_DEWAR_CAPACITY
                    ,Parameter.IsDefaultSelected.NO 
                    ,"LN2 Dewar Capacity"
                    ,new Int32Parameter.Int32ParameterRange(100, 0, 200)
                    ,new Int32Parameter.Int32ParameterResolution(1,"L")
                    ,Parameter.ParameterStorageClass.NON_VOLATILE
                    ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                    ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
         
        pcuMinimumPreamplifierTemperature = new FloatHistory(new SimpleFloatParameter("PCU_MINIMUM_PREAMPLIFIER_TEMPERATURE"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_MINIMUM_PREAMPLIFIER_TEMPERATURE
                ,Parameter.IsDefaultSelected.NO 
                ,"Minimum Preamp Temperature"
                ,new FloatParameter.FloatParameterRange(0f, 0f, 400f)
                ,new FloatParameter.FloatParameterResolution(0.1f,".1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
        
        pcuMinimumSiphonTemperature = new FloatHistory(new SimpleFloatParameter("PCU_MINIMUM_SIPHON_TEMPERATURE"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_MINIMUM_SIPHON_TEMPERATURE
                ,Parameter.IsDefaultSelected.NO 
                ,"Minimum Siphon Temperature"
                ,new FloatParameter.FloatParameterRange(0f, 0f, 400f)
                ,new FloatParameter.FloatParameterResolution(0.1f,".1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
        
        pcuSetPointSiphonTemperature = new FloatHistory(new SimpleFloatParameter("PCU_SET_POINT_SIPHON_TEMPERATURE"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_SET_POINT_SIPHON_TEMPERATURE
                ,Parameter.IsDefaultSelected.NO 
                ,"Setpoint Siphon Temperature"
                ,new FloatParameter.FloatParameterRange(0f, 0f, 400f)
                ,new FloatParameter.FloatParameterResolution(0.1f,".1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
        
        // RP_START, RP_START_WAIT_FOR_RETRY and RP_ON_CHECK_RP_TO_VPL each appear under
        // START_PUMPS, PART_LOAD and STOP_PUMPS. DONE, ERROR and DECIDE repeat too, so only the
        // value tells the superstate apart. STOP_PUMPS__STOP_TP and STOP_PUMPS__DRYFILL_CRP keep
        // the prefix in their labels.
        TreeMap<Integer,String> vdtm = new TreeMap<Integer,String>(); 
        vdtm.put(VacuumDetailedState.STARTUP__STARTUP.value, "STARTUP");
        vdtm.put(VacuumDetailedState.PUMPS_OFF__PUMPS_OFF.value, "PUMPS_OFF");
        vdtm.put(VacuumDetailedState.START_PUMPS__RP_START.value, "RP_START");
        vdtm.put(VacuumDetailedState.START_PUMPS__RP_START_WAIT_FOR_RETRY.value, "RP_START_WAIT_FOR_RETRY");
        vdtm.put(VacuumDetailedState.START_PUMPS__RP_ON_CHECK_RP_TO_VPL.value, "RP_ON_CHECK_RP_TO_VPL");
        vdtm.put(VacuumDetailedState.START_PUMPS__RP_ON_CHECK_RP_TO_OP.value, "RP_ON_CHECK_RP_TO_OP");
        vdtm.put(VacuumDetailedState.START_PUMPS__TP_START_STANDBY.value, "TP_START_STANDBY");
        vdtm.put(VacuumDetailedState.START_PUMPS__CHECK_RP_TO_CRP.value, "CHECK_RP_TO_CRP");
        vdtm.put(VacuumDetailedState.START_PUMPS__TP_RECOVER_CRASH.value, "TP_RECOVER_CRASH");
        vdtm.put(VacuumDetailedState.START_PUMPS__RETRY_OPERATOR_TUBE.value, "RETRY_OPERATOR_TUBE");
        vdtm.put(VacuumDetailedState.START_PUMPS__TP_START.value, "TP_START");
        vdtm.put(VacuumDetailedState.START_PUMPS__TP_ON_CHECK_PIRANI.value, "TP_ON_CHECK_PIRANI");
        vdtm.put(VacuumDetailedState.START_PUMPS__TP_ON_24_HOURS.value, "TP_ON_24_HOURS");
        vdtm.put(VacuumDetailedState.START_PUMPS__DONE.value, "DONE");
        vdtm.put(VacuumDetailedState.START_PUMPS__ERROR.value, "ERROR");
        vdtm.put(VacuumDetailedState.PART_LOAD__RP_STOP_CLOSE_VTL.value, "RP_STOP_CLOSE_VTL");
        vdtm.put(VacuumDetailedState.PART_LOAD__RP_OFF.value, "RP_OFF");
        vdtm.put(VacuumDetailedState.PART_LOAD__RP_START.value, "RP_START");
        vdtm.put(VacuumDetailedState.PART_LOAD__RP_START_WAIT_FOR_RETRY.value, "RP_START_WAIT_FOR_RETRY");
        vdtm.put(VacuumDetailedState.PART_LOAD__RP_ON_CHECK_RP_TO_VPL.value, "RP_ON_CHECK_RP_TO_VPL");
        vdtm.put(VacuumDetailedState.PART_LOAD__RP_ON_CHECK_RP_TO_CRP.value, "RP_ON_CHECK_RP_TO_CRP");
        vdtm.put(VacuumDetailedState.PART_LOAD__RP_ON.value, "RP_ON");
        vdtm.put(VacuumDetailedState.PART_LOAD__DONE.value, "DONE");
        vdtm.put(VacuumDetailedState.PART_LOAD__ERROR.value, "ERROR");
        vdtm.put(VacuumDetailedState.FULL_LOAD__FULL_LOAD.value, "FULL_LOAD");
        vdtm.put(VacuumDetailedState.FULL_LOAD__ERROR.value, "ERROR");
        vdtm.put(VacuumDetailedState.STOP_PUMPS__DECIDE.value, "DECIDE");        
        vdtm.put(VacuumDetailedState.STOP_PUMPS__RP_START.value, "RP_START");
        vdtm.put(VacuumDetailedState.STOP_PUMPS__RP_START_WAIT_FOR_RETRY.value, "RP_START_WAIT_FOR_RETRY");
        vdtm.put(VacuumDetailedState.STOP_PUMPS__RP_ON_CHECK_RP_TO_VPL.value, "RP_ON_CHECK_RP_TO_VPL");
        vdtm.put(VacuumDetailedState.STOP_PUMPS__RP_OFF_STOP_TP.value, "RP_OFF_STOP_TP");
        vdtm.put(VacuumDetailedState.STOP_PUMPS__STOP_TP.value, "STOP_PUMPS__STOP_TP");
        vdtm.put(VacuumDetailedState.STOP_PUMPS__DRYFILL_CRP.value, "STOP_PUMPS__DRYFILL_CRP");
        vdtm.put(VacuumDetailedState.STOP_PUMPS__DONE.value, "DONE");
        vdtm.put(VacuumDetailedState.STOP_PUMPS__ERROR.value, "ERROR");
        vdtm.put(VacuumDetailedState.ERROR__DECIDE.value, "DECIDE");
        vdtm.put(VacuumDetailedState.ERROR__KEEP_TP_RUNNING.value, "KEEP_TP_RUNNING");
        vdtm.put(VacuumDetailedState.ERROR__STOPPING_TP.value, "STOPPING_TP");
        vdtm.put(VacuumDetailedState.ERROR__TP_STOPPED.value, "TP_STOPPED");
        vdtm.put(VacuumDetailedState.MANUAL__MANUAL.value, "MANUAL");
         
        // Default STARTUP__STARTUP. It is protected and periodically logged, while the vacuum
        // timer and counter below are not logged.
        vacuumDetailedState = new Int32History(new SimpleEnumParameter("PCU_VACUUM_FSM_DETAILED_STATE"
                ,PcuGuiGroupDefinitions.VacuumFSM.VACUUM_DETAILED_STATE
                ,Parameter.IsDefaultSelected.NO
                ,"Detailed State"
                ,new EnumParameter.EnumParameterRange(VacuumDetailedState.STARTUP__STARTUP.value, vdtm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
         
        // Created before vacuumFSM and wired to it only in initialize(config).
        vacuumDetailedFSM = new VacuumDetailedFSM();
         
        // Range arguments are 0..30000 and 0..3600, in seconds.
        vacuumTimer = new Int32History(new SimpleInt32Parameter("PCU_VACUUM_FSM_TIMER"
                ,PcuGuiGroupDefinitions.VacuumFSM.VACUUM_TIMER
                ,Parameter.IsDefaultSelected.NO
                ,"Timer"
                ,new Int32Parameter.Int32ParameterRange(0, 0, 30000, 0, 3600)
                ,new Int32Parameter.Int32ParameterResolution(1,"s")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
         
        // Range arguments are 0..30000 and 0..50.
        vacuumCounter = new Int32History(new SimpleInt32Parameter("PCU_VACUUM_FSM_COUNTER"
                ,PcuGuiGroupDefinitions.VacuumFSM.VACUUM_COUNTER
                ,Parameter.IsDefaultSelected.NO
                ,"Counter"
                ,new Int32Parameter.Int32ParameterRange(0, 0, 30000, 0, 50)
                ,new Int32Parameter.Int32ParameterResolution(1,"#")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
        
        // Public and VOLATILE, labelled "Pump CRP Vacuum in Warm State" and registered as
        // PCU_START_VACUUM_BUTTON. It sits in the prodigy state machine GUI group, not the vacuum
        // group.
        manualVacuumButton = new BooleanHistory(new SimpleBooleanParameter("PCU_START_VACUUM_BUTTON"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PRODIGY_START_VACUUM_BUTTON
                ,Parameter.IsDefaultSelected.NO
                ,"Pump CRP Vacuum in Warm State"
                ,new BooleanParameter.BooleanParameterRange(false, "on", "off")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config), 0x06);
        
        TreeMap<Integer, String> pTFLctm = new TreeMap<Integer, String>();
        pTFLctm.put(PcuDefinitions.PumpTFLCommand.NEXT.value, "Start / Next Step");
         
        // Only NEXT is offered, labelled "Start / Next Step". Besides that there is the NO_COMMAND
        // default.
        pumpTFLCommand = (SimpleTimeDiscreteControlParameter) new SimpleTimeDiscreteControlParameter("PCU_PUMP_TFL_COMMAND"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PUMP_TFL_COMMAND
                ,Parameter.IsDefaultSelected.NO
                ,"Pump TFL Vacuum Command"
                ,new EnumParameter.EnumParameterRange(PcuDefinitions.PumpTFLCommand.NO_COMMAND.value, pTFLctm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
        
        // The labels are the user instructions for each step. The durations they mention are fixed
        // text and are not derived from any timer value.
        TreeMap<Integer,String> pTFLstm = new TreeMap<Integer,String>(); 
        pTFLstm.put(PcuDefinitions.PumpTFLState.OFF.value, "off");  
        pTFLstm.put(PcuDefinitions.PumpTFLState.READ_MANUAL.value, "I have Read the Manual. (Confirm within 30 seconds)"); 
        pTFLstm.put(PcuDefinitions.PumpTFLState.CONNECT_TFL.value, "Connect Vacuum Hose to TFL. Leave TFL Valve Closed!");
        pTFLstm.put(PcuDefinitions.PumpTFLState.START_PUMPS.value, "Preparing Vacuum. Wait 10min! Leave TFL Valve Closed!");
        pTFLstm.put(PcuDefinitions.PumpTFLState.OPEN_TFL_VALVE.value, "Open the TFL Valve now.");
        pTFLstm.put(PcuDefinitions.PumpTFLState.PUMP_TFL.value, "Pumping TFL. Wait 8h to 24h, then click Next.");
        pTFLstm.put(PcuDefinitions.PumpTFLState.CLOSE_TFL_VALVE.value, "Firmly close the TFL Valve, then click Next.");
        pTFLstm.put(PcuDefinitions.PumpTFLState.STOP_PUMPS.value, "Stopping Vacuum Pumps - Please Wait 5 minutes!");
        pTFLstm.put(PcuDefinitions.PumpTFLState.DISCONNECT_TFL.value, "Connect Vacuum Hose to CPP.");
        pTFLstm.put(PcuDefinitions.PumpTFLState.ERROR.value, "Error - Close TFL Valve and Call Nordvale Service.");
        
        // Protected and VOLATILE, default OFF and not logged.
        pumpTFLState = new Int32History(new SimpleEnumParameter("PCU_PUMP_TFL_STATE"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PUMP_TFL_STATE
                ,Parameter.IsDefaultSelected.NO
                ,"Pump Transferline Vacuum"
                ,new EnumParameter.EnumParameterRange(PcuDefinitions.PumpTFLState.OFF.value, pTFLstm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
        
        // Eight top-level vacuum states. The detailed map above refines each of them.
        TreeMap<Integer,String> vtm = new TreeMap<Integer,String>(); 
        vtm.put(VacuumState.STARTUP.value, "STARTUP");
        vtm.put(VacuumState.PUMPS_OFF.value, "PUMPS_OFF");
        vtm.put(VacuumState.START_PUMPS.value, "START_PUMPS");
        vtm.put(VacuumState.FULL_LOAD.value, "FULL_LOAD");
        vtm.put(VacuumState.PART_LOAD.value, "PART_LOAD");
        vtm.put(VacuumState.STOP_PUMPS.value, "STOP_PUMPS");
        vtm.put(VacuumState.ERROR.value, "ERROR");
        vtm.put(VacuumState.MANUAL.value, "MANUAL");
         
        // Default STARTUP, protected and periodically logged.
        vacuumState = new Int32History(new SimpleEnumParameter("PCU_VACUUM_FSM_STATE"
                ,PcuGuiGroupDefinitions.VacuumFSM.VACUUM_STATE
                ,Parameter.IsDefaultSelected.NO
                ,"State"
                ,new EnumParameter.EnumParameterRange(VacuumState.STARTUP.value, vtm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
         
        // The top-level vacuum machine. It gets vacuumDetailedFSM, the IO and this object in
        // initialize(config).
        vacuumFSM = new VacuumFSM();
        
        TreeMap<Integer,String> vctm = new TreeMap<Integer,String>(); 
        vctm.put(VacuumCommand.OFF.value, "IDLE");
        vctm.put(VacuumCommand.FULLLOAD.value, "FULLLOAD");
        vctm.put(VacuumCommand.PARTLOAD.value, "PARTLOAD");
        vctm.put(VacuumCommand.MANUAL.value, "MANUAL");
        vctm.put(VacuumCommand.RESET_ERROR.value, "RESET_ERROR");
         
        // Default OFF, shown as IDLE. Protected and not logged.
        vacuumCommand = new Int32History(new SimpleEnumParameter("PCU_VACUUM_COMMAND"
                ,PcuGuiGroupDefinitions.VacuumFSM.VACUUM_COMMAND
                ,Parameter.IsDefaultSelected.NO
                ,"Command"
                ,new EnumParameter.EnumParameterRange(VacuumCommand.OFF.value, vctm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
        
        // These counters register their own parameters under the given names through config. No
        // source signal is set until initialize(config).
        pcuTpDutyCycles = new DutyCycleCounter("PCU_TP_DUTY_CYCLES", "Turbopump Cycles", config);
        pcuTpDutyHours = new DutyHoursCounter("PCU_TP_DUTY_HOURS", "Turbopump Hours", config);
        pcuRpDutyCycles = new DutyCycleCounter("PCU_RP_DUTY_CYCLES", "Roughingpump Cycles", config);
        pcuRpDutyHours = new DutyHoursCounter("PCU_RP_DUTY_HOURS", "Roughingpump Hours", config);
        
        turboPumpPenningDutyCycles = new DutyCycleCounter("PCU_PENNING_DUTY_CYCLES", "Penning Cycles", config);
        turboPumpPenningDutyHours = new DutyHoursCounter("PCU_PENNING_DUTY_HOURS", "Penning Hours", config);
        
        // The prodigy counters get constants instead of IO signals in initialize(config):
        // COUNT_ONCE for cycles and ALLWAYS_ON for hours.
        pcuProdigyDutyCycles = new DutyCycleCounter("PCU_PRODIGY_DUTY_CYCLES", "Pcu Prodigy Cycles", config);
        pcuProdigyDutyHours = new DutyHoursCounter("PCU_PRODIGY_DUTY_HOURS", "Pcu Prodigy Hours", config);
        
        // Read-only and not logged. It is the source signal for the Penning duty counters.
        turboPumpPenningActive = new BooleanHistory(new SimpleBooleanParameter("PCU_PENNING_ACTIVE"
                ,PcuGuiGroupDefinitions.TurboPump.PCU_PENNING_ACTIVE
                ,Parameter.IsDefaultSelected.NO
                ,"Tp Penning"
                ,new BooleanParameter.BooleanParameterRange(false, "active", "not active")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));

        // The labels come from each PcuTemperatureRange description instead of string literals, so
        // a description changes the shown text.
        TreeMap<Integer,String> tltm = new TreeMap<Integer,String>(); 
        tltm.put(PcuDefinitions.PcuTemperatureRange.FROM_PICS.value, PcuDefinitions.PcuTemperatureRange.FROM_PICS.description);
        tltm.put(PcuDefinitions.PcuTemperatureRange.DEFAULT.value, PcuDefinitions.PcuTemperatureRange.DEFAULT.description);
        tltm.put(PcuDefinitions.PcuTemperatureRange.NEW_DEFAULT.value, PcuDefinitions.PcuTemperatureRange.NEW_DEFAULT.description);
        tltm.put(PcuDefinitions.PcuTemperatureRange.LT.value, PcuDefinitions.PcuTemperatureRange.LT.description);
        tltm.put(PcuDefinitions.PcuTemperatureRange.ET.value, PcuDefinitions.PcuTemperatureRange.ET.description);
        tltm.put(PcuDefinitions.PcuTemperatureRange.XT.value, PcuDefinitions.PcuTemperatureRange.XT.description);
        
        // Registered as PCU_TEMPERATURE_RANGE but placed in the GUI group PCU_PROBEHEAD_TYPE. It
        // is NON_VOLATILE and public, with FROM_PICS as the default.
        pcuSampleTemperatureRange = new Int32History(new SimpleEnumParameter("PCU_TEMPERATURE_RANGE" 
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_PROBEHEAD_TYPE
                ,Parameter.IsDefaultSelected.NO 
                ,"Sample Temperature Range"
                ,new EnumParameter.EnumParameterRange(PcuTemperatureRange.FROM_PICS.value,tltm)
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        
        // The high limit is created before the low one. Both are SensorValueFloatParameter,
        // read-only and periodically logged.
        pcuSampleTemperatureLimitHigh = new SensorValueFloatParameter("PCU_SAMPLE_TEMPERATURE_LIMIT_HIGH"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_SAMPLE_TEMPERATURE_LIMIT_HIGH
                ,Parameter.IsDefaultSelected.NO
                ,"Sample Temp. Limit High"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 1500.0f)  // K
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config);
         
        pcuSampleTemperatureLimitLow = new SensorValueFloatParameter("PCU_SAMPLE_TEMPERATURE_LIMIT_LOW"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_SAMPLE_TEMPERATURE_LIMIT_LOW
                ,Parameter.IsDefaultSelected.NO
                ,"Sample Temp. Limit Low"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 1500.0f)  // K
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config);
        
        // Read-only but SAVE_PERIODICALLY, labelled "installed" or "not detected". The two Penning
        // flags after it use the same labels and storage.
        pcuBackupGasInstalled = new BooleanHistory(new SimpleBooleanParameter("PCU_BACKUP_GAS_INSTALLED"
                    ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_BACKUP_GAS_INSTALLED
                    ,Parameter.IsDefaultSelected.NO
                    ,"Backup N2 Supply"
                    ,new BooleanParameter.BooleanParameterRange(false, "installed", "not detected")
                    ,Parameter.ParameterStorageClass.SAVE_PERIODICALLY
                    ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                    ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));

        turbopumpPenningInstalled = new BooleanHistory(new SimpleBooleanParameter("TURBOPUMP_PENNING_INSTALLED"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.TURBOPUMP_PENNING_INSTALLED
                ,Parameter.IsDefaultSelected.NO
                ,"Tp Penning"
                ,new BooleanParameter.BooleanParameterRange(false,"installed","not detected")
                ,Parameter.ParameterStorageClass.SAVE_PERIODICALLY
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        
        pcuAnalogPenningInstalled = new BooleanHistory(new SimpleBooleanParameter("PCU_ANALOG_PENNING_INSTALLED"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_ANALOG_PENNING_INSTALLED 
                ,Parameter.IsDefaultSelected.NO
                ,"Analog Penning"
                ,new BooleanParameter.BooleanParameterRange(false,"installed","not detected")
                ,Parameter.ParameterStorageClass.SAVE_PERIODICALLY
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));

        // READ_FROM_BIS is the first entry and the default of the enum below.
        TreeMap<Integer,String> v5tm = new TreeMap<Integer,String>(); 
        v5tm.put(PcuDefinitions.PcuV5PUP2Setting.READ_FROM_BIS.value, "read from BIS");
        v5tm.put(PcuDefinitions.PcuV5PUP2Setting.NOT_INSTALLED.value, "not installed");
        v5tm.put(PcuDefinitions.PcuV5PUP2Setting.INSTALLED.value, "installed");
         
        pcuV5PUP2Installed = new Int32History(new SimpleEnumParameter("PCU_V5_PUP2_INSTALLED"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_V5_PUP2_INSTALLED
                ,Parameter.IsDefaultSelected.NO
                ,"V5 Valve Up2"
                ,new EnumParameter.EnumParameterRange(PcuV5PUP2Setting.READ_FROM_BIS.value, v5tm) 
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        
        pcuExternalOperatorSupply = new BooleanHistory(new SimpleBooleanParameter("PCU_EXTERNAL_OPERATOR_SUPPLY"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_EXTERNAL_OPERATOR_SUPPLY
                ,Parameter.IsDefaultSelected.NO 
                ,"Operator Supply"
                ,new BooleanParameter.BooleanParameterRange(false, "installed", "not installed")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        
        // The unit string is "min", and the upper range argument 8*60*60 evaluates to 28800.
        pcuBackupGasTime = new Int32History(new SimpleInt32Parameter("PCU_BACKUP_GAS_TIME"
                    ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_BACKUP_GAS_TIME
                    ,Parameter.IsDefaultSelected.NO 
                    ,"Backup N2 Reserves"
                    ,new Int32Parameter.Int32ParameterRange(10,0,8*60*60) 
                    ,new Int32Parameter.Int32ParameterResolution(1,"min")
                    ,Parameter.ParameterStorageClass.NON_VOLATILE 
                    ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                    ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        
        // When this is true, updateTopspinVariables replaces the foreground color with FF8210
        // after the state switch. When topspinSupportsColdRefill is false, the compatibility block
        // sets the color again for COLD, COLD_REFILL and COLD_REFILL_SETTLE, so orange does not
        // show in those three states.
        pcuDebugMode = new BooleanHistory(new SimpleBooleanParameter("PCU_DEBUG_MODE"
                    ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_DEBUG_MODE
                    ,Parameter.IsDefaultSelected.NO 
                    ,"Debug Mode"
                    ,new BooleanParameter.BooleanParameterRange(false, "enabled", "disabled")
                    ,Parameter.ParameterStorageClass.VOLATILE 
                    ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                    ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config), 2);
        
        // Private and NON_VOLATILE. Its neighbour pcuCrpProduction makes
        // getStopVacuumPumpsDuration return 120 whatever the dry-fill setting is.
        pcuCrpEndtest = new BooleanHistory(new SimpleBooleanParameter("PCU_CRP_ENDTEST"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_CRP_ENDTEST
                ,Parameter.IsDefaultSelected.NO
                ,"PCU for CRP Endtest"
                ,new BooleanParameter.BooleanParameterRange(false,"enabled","disabled")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config), 2);
        
        pcuCrpProduction = new BooleanHistory(new SimpleBooleanParameter("PCU_CRP_PRODUCTION"
                    ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_CRP_PRODUCTION
                    ,Parameter.IsDefaultSelected.NO
                    ,"PCU for CRP Production"
                    ,new BooleanParameter.BooleanParameterRange(false,"enabled","disabled")
                    ,Parameter.ParameterStorageClass.NON_VOLATILE 
                    ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                    ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config), 2);
        
        // In hours, with range arguments 0..2*7*24 = 336. The actual value for this cooldown
        // starts at 1, is VOLATILE and is not logged. The user setting below starts at 18, is
        // NON_VOLATILE and is event-logged.
        pcuImproveVacuumDurationActual = new FloatHistory(new SimpleFloatParameter("PCU_IMPROVE_VACUUM_DURATION_ACTUAL"
                    ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_IMPROVE_VACUUM_DURATION_ACTUAL   
                    ,Parameter.IsDefaultSelected.NO
                    ,"Improve Vacuum Duration (Value for this Cooldown)"
                    ,new FloatParameter.FloatParameterRange(1f,0f, 2*7*24f, 0f, 2*7*24f)   // hours
                    ,new FloatParameter.FloatParameterResolution(0.01f,".1","h")
                    ,Parameter.ParameterStorageClass.VOLATILE     
                    ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                    ,Parameter.ParameterLogType.NOT_LOGGED).addto(config), 2);

        pcuImproveVacuumDurationSetting = new FloatHistory(new SimpleFloatParameter("PCU_IMPROVE_VACUUM_DURATION_SETTING"
                    ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_IMPROVE_VACUUM_DURATION_SETTING   
                    ,Parameter.IsDefaultSelected.NO
                    ,"Improve Vacuum Duration"
                    ,new FloatParameter.FloatParameterRange(18f,0f, 2*7*24f, 0f, 2*7*24f)   // hours
                    ,new FloatParameter.FloatParameterResolution(0.01f,".1","h")
                    ,Parameter.ParameterStorageClass.NON_VOLATILE     
                    ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                    ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config), 2);
         
        // The SimpleLog10StoredFloatParameter is wrapped in a FloatHistory like the plain float
        // parameters, so readers see an ordinary float value in mbar.
        pcuPenningImproveVacuumLimit = new FloatHistory( new SimpleLog10StoredFloatParameter("PCU_PENNING_IMPROVE_VACUUM_LIMIT" 
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_PENNING_IMPROVE_VACUUM_LIMIT
                ,Parameter.IsDefaultSelected.NO
                ,"Improve Vacuum Penning Limit"
                ,new FloatParameter.FloatParameterRange(5.0e-5f, 1.0e-9f, 1000f)
                ,new FloatParameter.FloatParameterResolution(0.01f, "5.1e","mbar")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        // Set after registration through getParameter(), which reaches the wrapped log10
        // parameter. The cold warning limit below does the same.
        pcuPenningImproveVacuumLimit.getParameter().setLogFloatPrecision(FloatPrecision.SINGLE);

        pcuPenningColdWarningLimit = new FloatHistory( new SimpleLog10StoredFloatParameter("PCU_PENNING_COLD_WARNING_LIMIT" 
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_PENNING_COLD_WARNING_LIMIT
                ,Parameter.IsDefaultSelected.NO
                ,"Cold Warning Penning Limit"
                ,new FloatParameter.FloatParameterRange(5.0e-6f, 1.0e-9f, 1000f)
                ,new FloatParameter.FloatParameterResolution(0.01f, "5.1e","mbar")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config));
        pcuPenningColdWarningLimit.getParameter().setLogFloatPrecision(FloatPrecision.SINGLE);
       
        // AUTO_ON, OFF and 24 manual durations. MANUAL_1H is labelled "<1h", while the others show
        // their whole hour count.
        TreeMap<Integer,String> pestm = new TreeMap<Integer,String>(); 
        pestm.put(PcuDefinitions.PenningEnabledState.AUTO_ON.value, "Auto On");
        pestm.put(PcuDefinitions.PenningEnabledState.OFF.value, "Off");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_1H.value, "Manual On <1h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_2H.value, "Manual On 2h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_3H.value, "Manual On 3h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_4H.value, "Manual On 4h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_5H.value, "Manual On 5h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_6H.value, "Manual On 6h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_7H.value, "Manual On 7h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_8H.value, "Manual On 8h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_9H.value, "Manual On 9h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_10H.value, "Manual On 10h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_11H.value, "Manual On 11h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_12H.value, "Manual On 12h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_13H.value, "Manual On 13h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_14H.value, "Manual On 14h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_15H.value, "Manual On 15h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_16H.value, "Manual On 16h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_17H.value, "Manual On 17h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_18H.value, "Manual On 18h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_19H.value, "Manual On 19h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_20H.value, "Manual On 20h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_21H.value, "Manual On 21h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_22H.value, "Manual On 22h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_23H.value, "Manual On 23h");
        pestm.put(PcuDefinitions.PenningEnabledState.MANUAL_24H.value, "Manual On 24h");
        
        // Default OFF, VOLATILE and periodically logged.
        pcuPenningEnabledState = new Int32History(new SimpleEnumParameter("PCU_PENNING_ENABLED_STATE"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_PENNING_ENABLED_STATE
                ,Parameter.IsDefaultSelected.NO
                ,"Tp Penning"
                ,new EnumParameter.EnumParameterRange(PcuDefinitions.PenningEnabledState.OFF.value, pestm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config), 0x02);
        
        TreeMap<Integer,String> pectm = new TreeMap<Integer,String>(); 
        pectm.put(PcuDefinitions.PenningEnabledCommand.MANUAL_24H.value, "Turn On for 24h");
        
        // Public, so a client can request the 24 h manual mode.
        pcuPenningEnabledCommand = (SimpleTimeDiscreteControlParameter) new SimpleTimeDiscreteControlParameter("PCU_PENNING_ENABLED_COMMAND"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.PCU_PENNING_ENABLED_COMMAND
                ,Parameter.IsDefaultSelected.NO
                ,"Tp Penning Enabled Command"
                ,new EnumParameter.EnumParameterRange(PcuDefinitions.PenningEnabledCommand.NO_COMMAND.value, pectm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);

        // Private and NON_VOLATILE, with false as the first range argument.
        pcuContinuePumpingAfterWarmup = new BooleanHistory(new SimpleBooleanParameter("PCU_CONTINUE_PUMPING_AFTER_WARMUP"
                ,PcuGuiGroupDefinitions.ProdigyFSM.PCU_CONTINUE_PUMPING_AFTER_WARMUP   
                ,Parameter.IsDefaultSelected.NO
                ,"Continue Pumping after Warmup"
                ,new BooleanParameter.BooleanParameterRange(false,"enabled","disabled")
                ,Parameter.ParameterStorageClass.NON_VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PRIVATE
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config), 0x02); 
        
        /** PICS and VTU probe temperature limits */

        picsProbeTemperatureLimitLow = new SensorValueFloatParameter("PCU_PICS_PROBE_TEMPERATURE_LIMIT_LOW"
                ,PcuGuiGroupDefinitions.PicsValues.PICS_PROBE_TEMPERATURE_LIMIT_LOW
                ,Parameter.IsDefaultSelected.NO
                ,"PICS Low Sample Temp. Limit"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 1500.0f)  // K
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
        
        // The PICS and VTU limits are all public, VOLATILE and not logged. Each is built with a
        // NaN first argument and a 0..1500 K range at 0.1 K.
        picsProbeTemperatureLimitHigh = new SensorValueFloatParameter("PCU_PICS_PROBE_TEMPERATURE_LIMIT_HIGH"
                ,PcuGuiGroupDefinitions.PicsValues.PICS_PROBE_TEMPERATURE_LIMIT_HIGH
                ,Parameter.IsDefaultSelected.NO
                ,"PICS High Sample Temp. Limit"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 1500.0f)  // K
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
        
        picsProbeHeaterTemperatureLimitLow = new SensorValueFloatParameter("PCU_PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW"
                ,PcuGuiGroupDefinitions.PicsValues.PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW
                ,Parameter.IsDefaultSelected.NO
                ,"PICS Low Sample Heater Temp. Limit"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 1500.0f)  // K
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
        
        picsProbeHeaterTemperatureLimitHigh = new SensorValueFloatParameter("PCU_PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH"
                ,PcuGuiGroupDefinitions.PicsValues.PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH
                ,Parameter.IsDefaultSelected.NO
                ,"PICS High Sample Heater Temp. Limit"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 1500.0f)  // K
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
        
        vtuProbeTemperatureLimitLow = new SensorValueFloatParameter("PCU_VTU_PROBE_TEMPERATURE_LIMIT_LOW"
                ,PcuGuiGroupDefinitions.PicsValues.VTU_PROBE_TEMPERATURE_LIMIT_LOW
                ,Parameter.IsDefaultSelected.NO
                ,"VTU Low Sample Temp. Limit"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 1500.0f)  // K
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
    
        vtuProbeTemperatureLimitHigh = new SensorValueFloatParameter("PCU_VTU_PROBE_TEMPERATURE_LIMIT_HIGH"
                ,PcuGuiGroupDefinitions.PicsValues.VTU_PROBE_TEMPERATURE_LIMIT_HIGH
                ,Parameter.IsDefaultSelected.NO
                ,"VTU High Sample Temp. Limit"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 1500.0f)  // K
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
        
        vtuProbeHeaterTemperatureLimitLow = new SensorValueFloatParameter("PCU_VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW"
                ,PcuGuiGroupDefinitions.PicsValues.VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW
                ,Parameter.IsDefaultSelected.NO
                ,"VTU Low Sample Heater Temp. Limit"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 1500.0f)  // K
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
    
        vtuProbeHeaterTemperatureLimitHigh = new SensorValueFloatParameter("PCU_VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH"
                ,PcuGuiGroupDefinitions.PicsValues.VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH
                ,Parameter.IsDefaultSelected.NO
                ,"VTU High Sample Heater Temp. Limit"
                ,new FloatParameter.FloatParameterRange(Float.NaN,0.0f, 1500.0f)  // K
                ,new FloatParameter.FloatParameterResolution(0.1f,"5.1","K")
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PUBLIC
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
    
        // Created with an empty default, VOLATILE and public. It is registered in the next line
        // under its configuration name with a label and an empty fourth argument.
        picsProbeType = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_PICS_PROBE_TYPE", picsProbeType, "PICS Probe Type", "");
        
        picsProbeVariant = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_PICS_PROBE_VARIANT", picsProbeVariant, "PICS Probe Variant", "");
    
        picsProductionProductId = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_PICS_PRODUCTION_PRODUCT_ID", picsProductionProductId, "PICS Production ID", "");    
    
        picsProductionSerialNumber = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_PICS_PRODUCTION_SERIAL_NUMBER", picsProductionSerialNumber, "PICS Serial Number", "");   
     
        picsProductionEcl = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_PICS_PRODUCTION_ECL", picsProductionEcl, "PICS ECL", "");
     
        picsProductionVariant = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_PICS_PRODUCTION_VARIANT", picsProductionVariant, "PICS Variant", "");
     
        picsProductionDate = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_PICS_PRODUCTION_DATE", picsProductionDate, "PICS Production Date", "");    
     
        picsProductionLocation = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_PICS_PRODUCTION_LOCATION", picsProductionLocation, "PICS Production Location", "");
    
        picsName = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_PICS_NAME", picsName, "PICS Name", "");
     
        topspinCustomerInfo = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_TOPSPIN_CUSTOMER_INFO", topspinCustomerInfo, "Customer Info", "");

        topspinVersion = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_TOPSPIN_VERSION", topspinVersion, "TopSpin Version", "");

        topspinBuildNumber = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_TOPSPIN_BUILD_NUMBER", topspinBuildNumber, "TopSpin Build Number", "");    
    
        topspinBuildDate = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_PUBLIC);
        config.addParameter("PCU_TOPSPIN_BUILD_DATE", topspinBuildDate, "TopSpin Build Date", "");    
    
        // The foreground color starts as 00FF00 and the off color as 000000. Both are read-only to
        // users, and updateTopspinVariables overwrites them on each call.
        pcuStateIndicatorColor     = new SimpleStringParameter("00FF00", Parameter.ParameterStorageClass.VOLATILE,Parameter.ParameterAccessLevel.PAR_READ_ONLY);
        config.addParameter("PCU_STATE_INDICATOR_COLOR",pcuStateIndicatorColor,"State Indicator Color",""); 
     
        pcuStateIndicatorOffColor     = new SimpleStringParameter("000000", Parameter.ParameterStorageClass.VOLATILE,Parameter.ParameterAccessLevel.PAR_READ_ONLY);
        config.addParameter("PCU_STATE_INDICATOR_OFF_COLOR",pcuStateIndicatorOffColor,"State Indicator Off Color",""); 
        
        // Built with the short constructor (true, "yes", "no") and no GUI group.
        // setTopspinsVariables writes FLASH or SOLID into it.
        pcuStateIndicatorFlashes   = new SimpleBooleanParameter(true, "yes", "no",Parameter.ParameterStorageClass.VOLATILE,Parameter.ParameterAccessLevel.PAR_READ_ONLY);
        config.addParameter("PCU_STATE_INDICATOR_FLASHES",pcuStateIndicatorFlashes,"State Indicator Flashes","");
        
        // Registered and read-only, but kept in private fields. initialize(config) passes them to
        // the two PID controllers as test result outputs.
        pcuExhaustHeaterTestResult = new SimpleStringParameter("",Parameter.ParameterStorageClass.VOLATILE ,Parameter.ParameterAccessLevel.PAR_READ_ONLY);
        config.addParameter("PCU_EXHAUST_HEATER_TEST_RESULT", pcuExhaustHeaterTestResult, "Exhaust Heater Test Result", "");
        
        pcuBottomHeaterTestResult = new SimpleStringParameter("", Parameter.ParameterStorageClass.VOLATILE,Parameter.ParameterAccessLevel.PAR_READ_ONLY);
        config.addParameter("PCU_BOTTOM_HEATER_TEST_RESULT", pcuBottomHeaterTestResult, "Bottom Heater Test Result", "");

        /** Turbo Pump Config Settings */
         
        turbopumpPumpCyclesOld = new SimpleInt32Parameter("TURBOPUMP_PUMP_CYCLES_OLD"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.TURBOPUMP_PUMP_CYCLES_OLD
                ,Parameter.IsDefaultSelected.NO
                ,"S39: Tp cycles OLD"
                ,new Int32Parameter.Int32ParameterRange(-1,-1,65535) 
                ,new Int32Parameter.Int32ParameterResolution(1,"#")
                ,Parameter.ParameterStorageClass.SAVE_PERIODICALLY
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
         
        // Registered with the field name's "op hours" label text S38; the cycles value above is
        // S39. Neither is wrapped in a history.
        turbopumpOpHrsPumpOld = new SimpleInt32Parameter("TURBOPUMP_OP_HRS_PUMP_OLD"
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.TURBOPUMP_OP_HRS_PUMP_OLD
                ,Parameter.IsDefaultSelected.NO
                ,"S38: Tp operating hours OLD"
                ,new Int32Parameter.Int32ParameterRange(-1,-1,65535) 
                ,new Int32Parameter.Int32ParameterResolution(1,"h")  // duty hours
                ,Parameter.ParameterStorageClass.SAVE_PERIODICALLY
                ,Parameter.ParameterAccessLevel.PAR_READ_ONLY
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
                
        /** NextService */
         
        TreeMap<Integer,String> stm = new TreeMap<Integer,String>(); 
        // Only NO_GMT and READY have labels; NO_GMT is also the default.
        stm.put(PcuDefinitions.PcuResetServiceTimerState.NO_GMT.value, "Not Connected");
        stm.put(PcuDefinitions.PcuResetServiceTimerState.READY.value, "Press to Reset");
         
        pcuResetNextServiceTimeState = new Int32History(new SimpleEnumParameter("PCU_RESET_NEXT_SERVICE_TIME_STATE"
                ,PcuGuiGroupDefinitions.DutyCounters.PCU_RESET_NEXT_SERVICE_TIME_STATE
                ,Parameter.IsDefaultSelected.NO
                ,"Reset Service Intervall"
                ,new EnumParameter.EnumParameterRange(PcuDefinitions.PcuResetServiceTimerState.NO_GMT.value, stm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config));
        
        TreeMap<Integer,String> sctm = new TreeMap<Integer,String>(); 
        sctm.put(PcuDefinitions.PcuResetServiceTimerCommand.RESET.value, "Reset");
        
        // Protected, VOLATILE and not logged. RESET is its only choice besides NO_COMMAND.
        pcuResetNextServiceTimeCommand = (SimpleTimeDiscreteControlParameter)  new SimpleTimeDiscreteControlParameter("PCU_RESET_NEXT_SERVICE_TIME_COMMAND"
                ,PcuGuiGroupDefinitions.DutyCounters.PCU_RESET_NEXT_SERVICE_TIME_COMMAND
                ,Parameter.IsDefaultSelected.NO
                ,"Command"
                ,new EnumParameter.EnumParameterRange(PcuDefinitions.PcuResetServiceTimerCommand.NO_COMMAND.value, sctm) 
                ,Parameter.ParameterStorageClass.VOLATILE 
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.NOT_LOGGED).addto(config);
        
        /** constructors with inter-dependencies */
        
        pcuSafety = new PcuSafety(pcuIO, this);
         
        // pcuSafety, this manager and turboPumpComm receive this object before the constructor has
        // finished. bfbHmiBeepCommand is assigned only after them, so it is still null if any of
        // them reads it while being constructed.
        emVtGasValveManager = new EmVtGasValveManager(config, pcuIO, this);
        
        turboPumpComm = new TurboPumpComm(pcuIO, this);
        
        /** beep */
        
        TreeMap<Integer,String> bbtm = new TreeMap<Integer,String>(); 
        // Ten beep modes, with BEEP_NOTHING first and as the default of the command below.
        bbtm.put(PcuDefinitions.BfbHmiBeepMode.BEEP_NOTHING.value, "no beep");
        bbtm.put(PcuDefinitions.BfbHmiBeepMode.BEEP_START.value, "start");
        bbtm.put(PcuDefinitions.BfbHmiBeepMode.BEEP_STOP.value, "stop");
        bbtm.put(PcuDefinitions.BfbHmiBeepMode.BEEP_SHORT.value, "short");
        bbtm.put(PcuDefinitions.BfbHmiBeepMode.BEEP_LONG.value, "long");
        bbtm.put(PcuDefinitions.BfbHmiBeepMode.BEEP_USER_REQUIRED.value, "user required");
        bbtm.put(PcuDefinitions.BfbHmiBeepMode.BEEP_SUCCESS.value, "success");
        bbtm.put(PcuDefinitions.BfbHmiBeepMode.BEEP_FAIL.value, "fail");
        bbtm.put(PcuDefinitions.BfbHmiBeepMode.BEEP_FAIL_B.value, "fail b");
        bbtm.put(PcuDefinitions.BfbHmiBeepMode.BEEP_FAIL_C.value, "fail c");
        
        // NON_VOLATILE and event-logged, unlike the other command inputs, which are VOLATILE and
        // not logged.
        bfbHmiBeepCommand = (SimpleTimeDiscreteControlParameter) new SimpleTimeDiscreteControlParameter("BFB_HMI_BEEP_COMMAND" 
                ,PcuGuiGroupDefinitions.ProdigyConfiguration.BFB_HMI_BEEP_COMMAND
                ,Parameter.IsDefaultSelected.NO
                ,"HMI Beep Command"
                ,new EnumParameter.EnumParameterRange(PcuDefinitions.BfbHmiBeepMode.BEEP_NOTHING.value,bbtm)
                ,Parameter.ParameterStorageClass.NON_VOLATILE
                ,Parameter.ParameterAccessLevel.PAR_PROTECTED
                ,Parameter.ParameterLogType.EVENT_LOGGED).addto(config);
    }

    /**************************************************************************************/
    /* Initialize after instantiation                                                     */
    /**************************************************************************************/

    public void initialize(Configuration config) {
      
        // prodigy 
        
        prodigyFSM.callInitialize(prodigyDetailedFSM, pcuIO, this
                , pcuFsmStateBeforeShutdown, turboPumpComm);   
         
        // Each machine of a pair receives the other. The top-level prodigyFSM also gets
        // pcuFsmStateBeforeShutdown and turboPumpComm, both created by the constructor, so
        // initialize must not run before construction is complete.
        prodigyDetailedFSM.callInitialize(prodigyFSM, pcuIO, this);   

        // vacuum

        vacuumFSM.callInitialize(vacuumDetailedFSM, pcuIO, this);
     
        // The detailed vacuum machine gets only its partner and the IO, not this object.
        vacuumDetailedFSM.callInitialize(vacuumFSM, pcuIO);

        // heaters

        Vector<SignedActuator> exhaustHeaterOutputs = new Vector<SignedActuator>();
        // Two exhaust heater PWM outputs, each a SignedActuator with the same NominalBehaviour
        // arguments 3.3 and 0.12.
        exhaustHeaterOutputs.add((new SignedActuator(pcuIO.pcuPwmExhaustHeater0, 
                new SignedActuator.NominalBehaviour(3.3f,0.12f))));
        exhaustHeaterOutputs.add((new SignedActuator(pcuIO.pcuPwmExhaustHeater1, 
                new SignedActuator.NominalBehaviour(3.3f,0.12f))));

        // One PID controller drives both exhaust actuators from pcuIO.pcuExhaustTemperature and
        // exhaustHeaterSetPoint. It is enabled by exhaustHeaterEnabled, writes its combined output
        // to exhaustHeaterCombinedOutput and reports through pcuExhaustHeaterTestResult. Its gains
        // come from PidTuning.defineUsingKpKiKd with a zero derivative term.
        exhaustHeaterController = new PidControllerV3(
                exhaustHeaterEnabled, pcuIO.pcuExhaustTemperature,exhaustHeaterSetPoint
                ,exhaustHeaterCombinedOutput
                ,PidTuning.defineUsingKpKiKd(0.98304254f, 0.05898255f, 0f)
                ,exhaustHeaterOutputs
                ,pcuExhaustHeaterTestResult);
   
        // The bottom heater has a single PWM output with NominalBehaviour arguments 2 and 0.06.
        Vector<SignedActuator> bottomHeaterOutputs = new Vector<SignedActuator>();
        bottomHeaterOutputs.add((new SignedActuator(pcuIO.pcuPwmBottomHeater, 
                new SignedActuator.NominalBehaviour(2.f,0.06f))));

        // Same controller type as the exhaust heater, but with null as its combined output and its
        // own Kp and Ki, again with a zero derivative term.
        bottomHeaterController = new PidControllerV3(
                bottomHeaterEnabled, pcuIO.pcuBottomTemperature, bottomHeaterSetPoint
                ,null
                ,PidTuning.defineUsingKpKiKd(0.012288031f, 0.00024576063f, 0f)
                ,bottomHeaterOutputs
                ,pcuBottomHeaterTestResult);

        // Dewar Pressure Control Feature

        pressureController = new AdaptivePressureController(pcuIO, 
                pressureControllerState,pcuIO.pcuDewarPressure,
                pressureControllerSetPoint,pressureControllerOutput,pressureControllerIntegrator,
                pcuEstimatedGasVolume,pcuDewarCapacity,
                pcuIO.pcuV0Pzero, pcuIO.pcuV1Pidle, 
                pcuIO.pcuSafeV7ColdRefillLiqIn, pcuIO.pcuSafeV12ColdRefillGasOut1, pcuIO.pcuSafeV13ColdRefillGasOut2, 
                pcuIO.pcuPwmValveUp, pcuIO.pcuPwmValveUp2, pcuIO.pcuPwmValveDown1, pcuIO.pcuPwmValveDown2);

        // utilities

        pcuSafety.initialize();
        
        // Gets the Configuration again here, after pcuSafety has been initialized.
        emVtGasValveManager.initialize(config);
       
        // Created only here, after the state machines and controllers, so turboPumpSettingManager
        // is null until initialize(config) reaches this line.
        turboPumpSettingManager = new TPSettingManager(this, pcuIO);

        // NextService

        realTimeGmt = (RealTimeGmtParameter) config.getParameter("REAL_TIME_GMT");  
        // These lookups expect the parameters REAL_TIME_GMT, PCU_NEXT_SERVICE_DAYS and
        // PCU_NEXT_SERVICE_GMT to be registered before initialize(config) runs. Each cast fails if
        // the registered type differs.
        pcuNextServiceDays = (PcuNextServiceDays) config.getParameter("PCU_NEXT_SERVICE_DAYS"); 
        pcuNextServiceGmt = (PcuNextServiceGmt) config.getParameter("PCU_NEXT_SERVICE_GMT"); 
         
        /** Count forever */
         
        pcuTpDutyCycles.initialize(pcuIO.pcuDoTPOn);
        // Each pair of counters is bound to the same signal, so cycles and hours of one pump
        // follow the same on/off source.
        pcuTpDutyHours.initialize(pcuIO.pcuDoTPOn);
        pcuRpDutyCycles.initialize(pcuIO.pcuDoRoughingPumpOn);
        pcuRpDutyHours.initialize(pcuIO.pcuDoRoughingPumpOn);
     
        turboPumpPenningDutyCycles.initialize(turboPumpPenningActive);
        turboPumpPenningDutyHours.initialize(turboPumpPenningActive);
     
        // The prodigy counters use constants instead of a signal: COUNT_ONCE for cycles and
        // ALLWAYS_ON for hours.
        pcuProdigyDutyCycles.initialize(DutyCycleCounter.COUNT_ONCE); 
        pcuProdigyDutyHours.initialize(DutyHoursCounter.ALLWAYS_ON);
     
        /** LN2 scale */
         
        if (SimpleEthernetToRsLogger.isValidIP(((StringParameter) config.getParameter("PCU_LN2_SCALE_LOGGER_IP")).getValue())) {
            // Assigned only when PCU_LN2_SCALE_LOGGER_IP holds an address that
            // SimpleEthernetToRsLogger.isValidIP accepts. Otherwise pcuLN2DewarWeight stays null,
            // and readers have to check it before use.
            pcuLN2DewarWeight  = (FloatParameter)  config.getParameter("PCU_LN2_DEWAR_WEIGHT");
        }
       
        // The serial number is looked up last. A missing or differently typed
        // APPLICATION_SERIAL_NUMBER fails here, after everything above has already been
        // initialized.
        pcuSerialNumber = (StringParameter) config.getParameter("APPLICATION_SERIAL_NUMBER");
    }
    
    /**
     * Returns the time in seconds still needed to stop the vacuum pumps, where timer is the number
     * of seconds of dry filling done so far. It estimates the rest by assuming the same gas flow
     * for the remaining pressure rise. Example: timer 600 with pcuPartialLoadVacuum at 20 gives
     * 600/20*30 = 900, which lies between tMin 600 and tMax 1200, so the result is 900.
     */
    public float getStopVacuumPumpsDuration(int timer) {
        
        // Without dry fill, or on a unit for CRP production, the estimate is skipped and a fixed
        // 120 is returned, whatever timer holds.
        if (!(pcuDryFillCRPAfterWarmup.getValue()) || this.pcuCrpProduction.getValue()) return 120;
        
        // No dry filling has happened yet, so the whole 1800 s budget is returned.
        if (timer == 0) return 1800; // 30 min
        
        // A negative timer yields 0 rather than an estimate.
        if (timer < 0) return 0; // not usable but construct for return value
        
        // The upper bound keeps the total at or below 1800 s. For example, after 900 s at most 900
        // s more are allowed.
        final int tMax = 1800-timer;  // dry filling that took 15min will take max 15min more = sum 30min
        // The lower bound is never above tMax for timer >= 0. For timer > 900 it is negative, and
        // the clamp to 0 below then makes it irrelevant.
        final int tMin = 1800-2*timer; // if dp differs by factor 2, the time at same gas flow is halfed
        
        // dp_done is the pressure reached so far and dp_remaining is the gap to
        // pcuDryFillPressure. If the reading is above 50, dp_remaining is negative.
        final float dp_done = this.pcuIO.pcuPartialLoadVacuum.getValue();  
        final float dp_remaining = this.pcuDryFillPressure - this.pcuIO.pcuPartialLoadVacuum.getValue();  
        // Because dp_done is a float, the division is done in floats. If dp_done is 0 with timer >
        // 0 the quotient is infinite, and the int cast gives Integer.MAX_VALUE, or
        // Integer.MIN_VALUE when dp_remaining is negative. A NaN reading casts to 0.
        int tGuess = (int)(timer/dp_done * dp_remaining); // the similar flow assumption for partload part of the time
        
        if (Float.isNaN(tGuess)) tGuess = 0;
        
        // Example: timer 600 with a reading of 10 gives 600/10*40 = 2400, which is cut to tMax
        // 1200. An infinite quotient ends here at tMax as well.
        if (tGuess > tMax) tGuess = tMax;
        
        // A negative guess, for example from a reading above 50, becomes 0 before the lower bound
        // is applied. For timer >= 1800, tMax itself is 0 or negative, so the result ends as 0.
        if (tGuess < 0) tGuess = 0;
        
        // Applied last, so the lower bound wins over small guesses. Example: timer 600 with a
        // reading of 45 gives 600/45*5 = 66, which is raised to tMin 600.
        if (tGuess < tMin) tGuess = tMin;
        
        return tGuess;
    }

    /**
     * Sets pcuIO.pcuTflConnected from the resistor reading. A value that BUtil.isReal rejects
     * counts as not connected. A reading of 2000 gives true, 1850 gives false, and the bounds 1900
     * and 2100 themselves still count as connected because the tests use strict less-than and
     * greater-than.
     */
    public void updateDerivedParameters() {

        // the TFL counts as connected when its resistor id lies between 1900 and 2100

        if (!BUtil.isReal(this.pcuIO.pcuRidTflId.getValue())) this.pcuIO.pcuTflConnected.setValue(false);
        else if ((this.pcuIO.pcuRidTflId.getValue()<1900f) || (this.pcuIO.pcuRidTflId.getValue()>2100f)) this.pcuIO.pcuTflConnected.setValue(false);
        else this.pcuIO.pcuTflConnected.setValue(true);
    }
    
    /**
     * Maps the internal state to the published state, icon, indicator colors, flashing flag and
     * acquisition flag in one setTopspinsVariables call. Debug mode then overrides the foreground
     * color. If topspinSupportsColdRefill is false, a second switch rewrites the refill-related
     * states so that a client without nonstop-refill support sees COLD.
     */
    public void updateTopspinVariables() {
        
        // The int in pcuFsmState is turned back into a ProdigyState. The first switch handles
        // every constant used in the ptm label map, and the default branch handles any other
        // value.
        ProdigyState state = ProdigyState.getProdigyState(pcuFsmState.getValue());
        
        switch (state) {
        
        case STARTUP :
            setTopspinsVariables(ProdigyState.STARTUP, ProdigyStateIcon.STARTUP, "FFFFFF", "000000", FLASH, AQ_STOP); // white flashing
        break;
 
        case WARM :
            setTopspinsVariables(ProdigyState.WARM, ProdigyStateIcon.WARM, "00FF00", "000000", SOLID, AQ_STOP); // green
        break;

        case PREPARE_COOLDOWN :
            setTopspinsVariables(ProdigyState.PREPARE_COOLDOWN, ProdigyStateIcon.PREPARE_COOLDOWN, "0000FF", "000000", FLASH, AQ_STOP);  // blue
        break;
          
        case IMPROVE_VACUUM :
            // IMPROVE_VACUUM is published as itself but with the PREPARE_COOLDOWN icon, because
            // the icon map has no IMPROVE_VACUUM entry.
            setTopspinsVariables(ProdigyState.IMPROVE_VACUUM, ProdigyStateIcon.PREPARE_COOLDOWN, "0000FF", "000000", FLASH, AQ_STOP); // blue
		break;

        case COOLDOWN :
            setTopspinsVariables(ProdigyState.COOLDOWN, ProdigyStateIcon.COOLDOWN, "0000FF", "000000", FLASH, AQ_STOP); // blue
        break;
          
        case COLD :
            // COLD is the first of three states that set AQ_READY. COLD_REFILL and
            // COLD_REFILL_SETTLE are the other two.
            setTopspinsVariables(ProdigyState.COLD, ProdigyStateIcon.COLD, "0000FF", "000000", SOLID, AQ_READY); // blue
        break;
            
        case COLD_REFILL :
            // The yellow goes into pcuStateIndicatorOffColor with flashing on. The compatibility
            // block below copies this effect for older clients by swapping the solid foreground
            // color on every call instead.
            setTopspinsVariables(ProdigyState.COLD_REFILL, ProdigyStateIcon.COLD_REFILL, "0000FF", "FFFF00", FLASH, AQ_READY); // Blue alternate with yellow
        break;

        case COLD_REFILL_SETTLE :
            // Published as COLD_REFILL_SETTLE but with the COLD icon, solid blue, because the
            // settling phase keeps acquisition ready.
            setTopspinsVariables(ProdigyState.COLD_REFILL_SETTLE, ProdigyStateIcon.COLD, "0000FF", "000000", SOLID, AQ_READY); // blue
        break;

        case WARMUP_COLD :
            setTopspinsVariables(ProdigyState.WARMUP_COLD, ProdigyStateIcon.WARMUP_COLD, "00FF00", "000000", FLASH, AQ_STOP);  // green flashing
        break;
         
        case WARMUP_PRESSURE_SAFE :
            setTopspinsVariables(ProdigyState.WARMUP_PRESSURE_SAFE, ProdigyStateIcon.WARMUP_PRESSURE_SAFE, "00FF00", "000000", FLASH, AQ_STOP); // green flashing
        break;

        case WARMUP_CRP_SAFE :
            setTopspinsVariables(ProdigyState.WARMUP_CRP_SAFE, ProdigyStateIcon.WARMUP_CRP_SAFE, "00FF00", "000000", FLASH, AQ_STOP);  // green flashing
        break;

        case PREPARE_REFILL :
            setTopspinsVariables(ProdigyState.PREPARE_REFILL, ProdigyStateIcon.PREPARE_REFILL, "FFFF00", "000000", FLASH, AQ_STOP);  // yellow flashing
        break;

        case READY_FOR_REFILL :
            setTopspinsVariables(ProdigyState.READY_FOR_REFILL, ProdigyStateIcon.READY_FOR_REFILL, "FFFF00", "000000", SOLID, AQ_STOP); // yellow 
        break;

        case READY_FOR_CONTROLLED_REFILL :
            // The controlled refill shares the READY_FOR_REFILL icon and solid yellow with the
            // ordinary refill, because the icon map has no entry of its own for it.
            setTopspinsVariables(ProdigyState.READY_FOR_CONTROLLED_REFILL, ProdigyStateIcon.READY_FOR_REFILL, "FFFF00", "000000", SOLID, AQ_STOP); // yellow 
        break;
            
        case EMERGENCY_WARMUP_COLD :
            setTopspinsVariables(ProdigyState.EMERGENCY_WARMUP_COLD, ProdigyStateIcon.EMERGENCY_WARMUP_COLD, "FF0000", "000000", FLASH, AQ_STOP);  // red flashing
        break;

        case EMERGENCY_WARMUP_PRESSURE_SAFE :
            setTopspinsVariables(ProdigyState.EMERGENCY_WARMUP_PRESSURE_SAFE, ProdigyStateIcon.EMERGENCY_WARMUP_PRESSURE_SAFE, "FF0000", "000000", FLASH, AQ_STOP); // red flashing
        break;

        case EMERGENCY_WARMUP_CRP_SAFE :
            setTopspinsVariables(ProdigyState.EMERGENCY_WARMUP_CRP_SAFE, ProdigyStateIcon.EMERGENCY_WARMUP_CRP_SAFE, "FF0000", "000000", FLASH, AQ_STOP); // red flashing
        break;
            
        case ERROR :
            // ERROR is solid red. The default branch below also publishes ERROR, but with a black
            // foreground, which tells the two cases apart.
            setTopspinsVariables(ProdigyState.ERROR, ProdigyStateIcon.ERROR, "FF0000", "000000", SOLID, AQ_STOP); // shining red
        break;

        case MANUAL_OPERATION :
            setTopspinsVariables(ProdigyState.MANUAL_OPERATION, ProdigyStateIcon.MANUAL_OPERATION, "FFFFFF", "000000", SOLID, AQ_STOP); // white
        break;
          
        case WARM_PUMPING :
            // The three pumping states are published as themselves but all with the
            // MANUAL_OPERATION icon and solid white, like MANUAL_OPERATION.
            setTopspinsVariables(ProdigyState.WARM_PUMPING, ProdigyStateIcon.MANUAL_OPERATION, "FFFFFF", "000000", SOLID, AQ_STOP); // white
        break;
          
        case WARM_PUMPING_DECAY_TEST :
            setTopspinsVariables(ProdigyState.WARM_PUMPING_DECAY_TEST, ProdigyStateIcon.MANUAL_OPERATION, "FFFFFF", "000000", SOLID, AQ_STOP); // white
        break;
          
        case TFL_PUMPING :
            setTopspinsVariables(ProdigyState.TFL_PUMPING, ProdigyStateIcon.MANUAL_OPERATION, "FFFFFF", "000000", SOLID, AQ_STOP); // white
		break;

		default : 
            // For an unhandled state the unit publishes ERROR with black on black and no flashing,
            // and prints a message through BUtil.println on every call while the state stays
            // unknown.
            setTopspinsVariables(ProdigyState.ERROR, ProdigyStateIcon.ERROR, "000000", "000000", SOLID, AQ_STOP);  
            BUtil.println("PcuControlFeature Unknown ProdigyState");
            break;
        }
        
        // Only the foreground color is overridden, after the switch. The state, icon, off color,
        // flashing and acquisition flags from the switch stay in place.
        if (this.pcuDebugMode.getValue()) this.pcuStateIndicatorColor.setValue("FF8210"); // warning color orange indicates debugging
        
        // compatibility mode for a TopSpin without nonstop refill support
        
        if (topspinSupportsColdRefill.getValue()) return;
        
        // Flipped only when the compatibility block runs, so the alternation speed equals the call
        // rate of this method. For example, one call per second shows blue and yellow one second
        // each.
        bgColor = !bgColor;
        
        switch (state) {
       
        // COLD repeats the call from the first switch. The effect in this block is that the debug
        // orange is overwritten with blue again.
        case COLD :
            setTopspinsVariables(ProdigyState.COLD, ProdigyStateIcon.COLD, "0000FF", "000000", SOLID, AQ_READY); // blue
        break;

        // Blue alternate with yellow
        case COLD_REFILL :
            // The state is reported as COLD, so a client without nonstop-refill support never sees
            // COLD_REFILL. The READY_FOR_REFILL icon and the alternating foreground color still
            // show that a refill is possible.
            setTopspinsVariables(ProdigyState.COLD, ProdigyStateIcon.READY_FOR_REFILL, bgColor?"0000FF":"FFFF00", "000000", SOLID, AQ_READY); 
        break;

        case COLD_REFILL_SETTLE :
            // Reported as COLD with the COLD icon, but with the same alternating color as
            // COLD_REFILL. Only the published icon differs between the two states here.
            setTopspinsVariables(ProdigyState.COLD, ProdigyStateIcon.COLD, bgColor?"0000FF":"FFFF00", "000000", SOLID, AQ_READY); // blue alternate with yellow
        break;
            
        default :
            //do not reset the compatibility mode
            break;
       } 
    }
    
    /**
     * Instance state that persists between calls. setTopspinsVariables has a parameter with the
     * same name, which shadows this field inside that method.
     */
    private boolean bgColor = false; // toggled on each update to alternate the indicator color
    
    /**
     * Readable names for the two booleans passed to setTopspinsVariables: SOLID and FLASH go into
     * pcuStateIndicatorFlashes, and AQ_STOP and AQ_READY go into pcuAcquisitionReady.
     */
    private static boolean SOLID = false, FLASH = true;
    private static boolean AQ_STOP = false,AQ_READY = true;
    
    /**
     * Writes all six published values in a fixed order with no checks. Inside this method, bgColor
     * is the off-color parameter and not the alternation field of the same name.
     */
    private void setTopspinsVariables(ProdigyState prodigyState,ProdigyStateIcon prodigyStateIcon,String fgColor,String bgColor,boolean flashing,boolean acquisitionReady){
    
        pcuFsmTopSpinState.setValue(prodigyState.value);
        
        pcuFsmStateIcon.setValue(prodigyStateIcon.value);
         
        // The caller overwrites this value afterwards when debug mode is on.
        pcuStateIndicatorColor.setValue(fgColor);
         
        pcuStateIndicatorOffColor.setValue(bgColor);
         
        pcuStateIndicatorFlashes.setValue(flashing);
        
        pcuAcquisitionReady.setValue(acquisitionReady);
        
    }

    public boolean ridColdRefillAvailable() {
        // A resistor reading of NaN means no reading exists, so detection falls back to the legacy
        // setting. Any non-NaN value, even one outside the cable check's range, counts as
        // available.
        return (!Float.isNaN(this.pcuIO.pcuRidRefillValves.getValue()));
    }
   
    // detects the nonstop refill valves by their resistor id, falls back to the legacy setting without one
    
    public void autoDetectColdRefillInstalled() {
        // Decides whether the refill valves count as installed and stores the result in
        // pcuColdRefillInstalled. With a resistor reading, the result latches true once detected.
        // Without one, it copies the legacy setting.
        boolean installed=false;
        // The current detected value is the starting point, so a detection from an earlier call
        // persists.
        if (ridColdRefillAvailable()) {
            installed = pcuColdRefillInstalled.getValue();
            // clearChange acknowledges the change, so the reset below applies once per change of
            // the legacy setting and not on every later call.
            if (pcuLegacyColdRefillInstalled.getParameter().hasChangedValue()) {
                pcuLegacyColdRefillInstalled.getParameter().clearChange();
                installed=false; // a change of the legacy setting resets the detected state
            }
            // checkCablePluggedIn tests the refill-valve resistor against the bounds
            // 6460.0..7139.9995 with ResultingAction.NoEffect. A false result sets installed.
            // Because of the OR, a true value is kept until the legacy setting changes.
            installed = installed || !pcuSafety.checkCablePluggedIn(this.pcuIO.pcuRidRefillValves,6460.0f,7139.9995f
                    ,PcuErr.ResultingAction.NoEffect, true);
        } else {
           // Without a resistor reading, the legacy setting decides directly, and any change flag
           // on it is left uncleared.
           installed = pcuLegacyColdRefillInstalled.getValue();
        }
        // Writing only on a difference leaves the parameter untouched when the result is
        // unchanged, so repeated calls do not rewrite the same value.
        if (this.pcuColdRefillInstalled.getValue() != installed) this.pcuColdRefillInstalled.setValue(installed);
    }
}
