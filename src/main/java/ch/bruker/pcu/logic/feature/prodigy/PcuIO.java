/*
 * Gives the rest of the program typed, history-backed access to the PCU I/O board's inputs,
 * outputs and turbopump values, all held as parameters of a shared Configuration. The constructor
 * creates six parameters itself and adds them to the configuration. initialize must then be called
 * to look up every other parameter by name and wrap it; until it runs, those fields are null. Two
 * filter methods condense the recent drive-power samples into a high-power flag and a trimmed
 * average. resetOutputParametersToDefault writes each wrapped output back to its parameter
 * default, and getters expose four raw histories whose fields are private.
 */
package ch.bruker.pcu.logic.feature.prodigy;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.ErrorParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.RealTimeGmtParameter;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.logic.BoardConnectedBooleanParameter;
import ch.bruker.jac.logic.parameterHistory.BooleanHistory;
import ch.bruker.jac.logic.parameterHistory.FloatHistory;
import ch.bruker.jac.logic.parameterHistory.Int32History;
import ch.bruker.jac.logic.parameterHistory.StringHistory;
import ch.bruker.pcu.config.PcuGuiGroupDefinitions;
import ch.bruker.pcu.hal.PcuIoTurbopumpCommandParameter;

/**
 * This class is responsible to manage all the PCU-IO inputs/outputs
 */
public class PcuIO {

	/**
	 * Input histories assigned in initialize; each wraps the configuration parameter named in
	 * upper case there, and some get a second constructor argument that differs per input.
	 */
	public FloatHistory pcuSiphonTemperature;
	public FloatHistory pcuPreamplifierTemperature;
	public FloatHistory pcuInsertTemperature;

	public FloatHistory pcuCrpVacuum;
	public FloatHistory pcuSampleTemperature;
	public FloatHistory pcuBottomTemperature;
	public FloatHistory pcuExhaustTemperature;
	public FloatHistory pcuIoBoardTemperature;

	public FloatHistory pcuPartialLoadVacuum;

	public FloatHistory pcuLeakDetectorVoltage;
	public FloatHistory pcuPenningAnalog;

	public FloatHistory pcuMainGasPressure;
	public FloatHistory pcuBackupGasPressure;
	public FloatHistory pcuDewarPressure;
	public FloatHistory pcuDewarPressure0;
	public FloatHistory pcuDewarPressure1;
	public FloatHistory pcuDewarPressure2;
	public FloatHistory pcuDewarPressure3;
	public FloatHistory pcuDewarPressure4;
	
	public FloatHistory pcuRidCRPC1;
	public FloatHistory pcuRidTflId;
	/**
	 * Unlike its neighbours, this history wraps a parameter that the constructor creates, so it is
	 * set before initialize runs.
	 */
	public BooleanHistory pcuTflConnected;
	public FloatHistory pcuRidBottom;
	public FloatHistory pcuRidExhaust;
	public FloatHistory pcuRidRefillValves;

	public BooleanHistory pcuDiTpNoError;
	public BooleanHistory pcuDiTpHighPower;
	public BooleanHistory pcuDiTpOnSpeed;
	public BooleanHistory pcuDiRpSupplyStatusOk;
	
	/**
	 * Stored as the parameter itself rather than wrapped in a history, so callers read its current
	 * state directly.
	 */
	public BoardConnectedBooleanParameter pcuIoBoardAvailable;

	/* Output Parameters */
	public FloatHistory pcuPwmExhaustHeater0;
	/**
	 * Output histories from here on are written back to their defaults by
	 * resetOutputParametersToDefault, except the Safe variants and pcuDoTpPenningOn, which that
	 * method does not touch.
	 */
	public FloatHistory pcuPwmExhaustHeater1;
	public FloatHistory pcuPwmBottomHeater;

	public FloatHistory pcuPwmValveUp;
	public FloatHistory pcuPwmValveUp2;
	public FloatHistory pcuPwmValveDown1;
	public FloatHistory pcuPwmValveDown2;

	public BooleanHistory pcuV0Pzero;
	public BooleanHistory pcuV1Pidle;
	public BooleanHistory pcuV6Operator;
	/**
	 * The raw V7 history is private and reachable only through getPcuV7ColdRefillLiqIn; the public
	 * Safe variant below wraps a separate parameter built in the constructor.
	 */
	private BooleanHistory pcuV7ColdRefillLiqIn;
	public BooleanHistory pcuSafeV7ColdRefillLiqIn;
	public BooleanHistory pcuV8EmergLift;
	public BooleanHistory pcuV9ActiveWarumup;
	private BooleanHistory pcuV10VtGasOn;
	private BooleanHistory pcuV11VtGasOff;
	private BooleanHistory pcuV12ColdRefillGasOut1;
	public BooleanHistory pcuSafeV12ColdRefillGasOut1;
	private BooleanHistory pcuV13ColdRefillGasOut2;
	public BooleanHistory pcuSafeV13ColdRefillGasOut2;
	public BooleanHistory pcuV14PartialLoad;

	public BooleanHistory pcuDoEnableBvt;
	public BooleanHistory pcuDoSampleSupplyOn;
	private BooleanHistory pcuDoPreampSupplyOFF;
	public BooleanHistory pcuSafeDoPreampSupplyOff;
	public BooleanHistory pcuDoRoughingPumpOn;

	public BooleanHistory pcuDoTPRemotePrioOn;
	public BooleanHistory pcuDoTPOn;
	public BooleanHistory pcuDoTPStandbyAndResetErrorOn;

	/**
	 * The two frequency histories are looked up in initialize but are not reset by
	 * resetOutputParametersToDefault.
	 */
	public Int32History heaterPwmFrequency;
	public Int32History valvePwmFrequency;

	public FloatHistory vacuumMeasurementCurrent;

	/**
	 * These three are handed together to PcuErr.init at the end of the error-related lookups in
	 * initialize.
	 */
	public ErrorParameter errorParameter;
	public RealTimeGmtParameter dateParam;
	public StringParameter timeZoneParam;
	
	public int errorCounter = 0;

	/**
	 * Kept as the parameter object itself, without a history, unlike the other turbopump values.
	 */
	public PcuIoTurbopumpCommandParameter turbopumpCommand;
	public StringHistory turbopumpErrorCode;
	public Int32History turbopumpActualSpeed;
	public FloatHistory turbopumpDrvCurrent;
	public Int32History turbopumpDrvPower;
	public Int32History turbopumpOpHrsPump;
	public StringHistory turbopumpFwVersion;
	public FloatHistory turbopumpDrvVoltage;
	public Int32History turbopumpPumpCycles;
	public Int32History turbopumpTempElec;
	public Int32History turbopumpTempPmpBot;
	public Int32History turbopumpTempMotor;
	public StringHistory turbopumpElectronicsName;
	public StringHistory turbopumpHwVersion;
	public BooleanHistory pcuDoTpPenningOn;
	public FloatHistory turbopumpPenning;			
	public Int32History turbopumpDiPenningOn;

	public StringHistory turbopumpSensor1Name;
	public StringHistory turbopumpSensor2Name;

	/**
	 * Builds six parameters and registers each with config through addto, so these names are
	 * created by this class instead of being looked up; the histories that wrap them are usable
	 * before initialize, and each other field stays null until initialize runs.
	 */
	public PcuIO(Configuration config) {

		pcuSafeDoPreampSupplyOff = new BooleanHistory(new SimpleBooleanParameter("PCU_SAFE_DO_PREAMP_SUPPLY_OFF",
				PcuGuiGroupDefinitions.DigitalOutputs.PCU_SAFE_DO_PREAMP_SUPPLY_OFF, Parameter.IsDefaultSelected.NO, "SW6: Preamp Supply",
				new BooleanParameter.BooleanParameterRange(false, "off", "on"), Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED, Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
		
		// This parameter is public and not logged, while the other five created here are protected
		// or read-only and periodically logged; its history is given 2 as second argument.
		pcuDoTpPenningOn = new BooleanHistory(new SimpleBooleanParameter("PCU_DO_TP_PENNING_ON",
				PcuGuiGroupDefinitions.DigitalOutputs.PCU_DO_TP_PENNING_ON, Parameter.IsDefaultSelected.NO, "SWxy: TP Penning",
				new BooleanParameter.BooleanParameterRange(false, "on", "off"), Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PUBLIC, Parameter.ParameterLogType.NOT_LOGGED).addto(config), 2); 
		
		pcuTflConnected = new BooleanHistory(new SimpleBooleanParameter("PCU_TFL_CONNECTED",
				PcuGuiGroupDefinitions.DigIn.PCU_TFL_CONNECTED, Parameter.IsDefaultSelected.NO, "ID2: TFL plugged in",
				new BooleanParameter.BooleanParameterRange(false, "yes", "no"), Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_READ_ONLY, Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config));
		
		// The three Safe valve parameters share the same range, access level and log type, and
		// each history is given 3 as second argument; the GUI group constants carry RESERVE names
		// as they stand.
		pcuSafeV7ColdRefillLiqIn = new BooleanHistory(new SimpleBooleanParameter("PCU_SAFE_V7_COLD_REFILL_LIQ_IN",
				PcuGuiGroupDefinitions.Valves.PCU_SAFE_V7_RESERVE2, Parameter.IsDefaultSelected.NO, "V7: Refill LN2 In",
				new BooleanParameter.BooleanParameterRange(false, "open", "closed"), Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED, Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config),
				3);
		pcuSafeV12ColdRefillGasOut1 = new BooleanHistory(new SimpleBooleanParameter("PCU_SAFE_V12_COLD_REFILL_GAS_OUT_1",
				PcuGuiGroupDefinitions.Valves.PCU_SAFE_V12_RESERVE3, Parameter.IsDefaultSelected.NO, "V12: Refill Gas Out 1",
				new BooleanParameter.BooleanParameterRange(false, "open", "closed"), Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED, Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config),
				3);
		pcuSafeV13ColdRefillGasOut2 = new BooleanHistory(new SimpleBooleanParameter("PCU_SAFE_V13_COLD_REFILL_GAS_OUT_2",
				PcuGuiGroupDefinitions.Valves.PCU_SAFE_V13_RESERVE4, Parameter.IsDefaultSelected.NO, "V13: Refill Gas Out 2",
				new BooleanParameter.BooleanParameterRange(false, "open", "closed"), Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED, Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(config),
				3);
	}

	/**
	 * Must run after config holds every name used below; a name bound to a parameter of another
	 * type makes its cast throw ClassCastException, and a missing JAC temperature name makes
	 * setDisplayedRange throw NullPointerException.
	 */
	public void initialize(Configuration config) {

		pcuSiphonTemperature = new FloatHistory((FloatParameter) config.getParameter("PCU_SIPHON_TEMPERATURE"),
				4);
		pcuPreamplifierTemperature = new FloatHistory((FloatParameter) config.getParameter("PCU_PREAMPLIFIER_TEMPERATURE"),
				12);
		pcuInsertTemperature = new FloatHistory((FloatParameter) config.getParameter("PCU_INSERT_TEMPERATURE"));

		pcuCrpVacuum = new FloatHistory((FloatParameter) config.getParameter("PCU_CRP_VACUUM"),610);
		pcuSampleTemperature = new FloatHistory((FloatParameter) config.getParameter("PCU_SAMPLE_TEMPERATURE"));
		pcuBottomTemperature = new FloatHistory((FloatParameter) config.getParameter("PCU_BOTTOM_TEMPERATURE"),45);
		pcuExhaustTemperature = new FloatHistory((FloatParameter) config.getParameter("PCU_EXHAUST_TEMPERATURE"),45);
		pcuIoBoardTemperature = new FloatHistory((FloatParameter) config.getParameter("PCU_IO_BOARD_TEMPERATURE"));

		pcuPartialLoadVacuum = new FloatHistory((FloatParameter) config.getParameter("PCU_PARTIAL_LOAD_VACUUM"),12);

		pcuLeakDetectorVoltage = new FloatHistory((FloatParameter) config.getParameter("PCU_LEAK_DETECTOR_VOLTAGE"));
		pcuPenningAnalog = new FloatHistory((FloatParameter) config.getParameter("PCU_PENNING_ANALOG"));

		pcuMainGasPressure = new FloatHistory((FloatParameter) config.getParameter("PCU_MAIN_GAS_PRESSURE"),7);
		pcuBackupGasPressure = new FloatHistory((FloatParameter) config.getParameter("PCU_BACKUP_GAS_PRESSURE"),3);
		// pcuDewarPressure and pcuDewarPressure4 both wrap PCU_DEWAR_PRESSURE4, with 8 and 2 as
		// the second constructor argument respectively.
		pcuDewarPressure = new FloatHistory((FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE4"),8);
		pcuDewarPressure0 = new FloatHistory((FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE0"),2);
		pcuDewarPressure1 = new FloatHistory((FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE1"),2);
		pcuDewarPressure2 = new FloatHistory((FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE2"),2);
		pcuDewarPressure3 = new FloatHistory((FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE3"),2);
		pcuDewarPressure4 = new FloatHistory((FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE4"),2);
		
		pcuRidCRPC1 = new FloatHistory((FloatParameter) config.getParameter("PCU_RID_CRPC1"));
		pcuRidTflId = new FloatHistory((FloatParameter) config.getParameter("PCU_RID_TFL_ID"));
		pcuRidBottom = new FloatHistory((FloatParameter) config.getParameter("PCU_RID_BOTTOM"));
		pcuRidExhaust = new FloatHistory((FloatParameter) config.getParameter("PCU_RID_EXHAUST"));
		pcuRidRefillValves = new FloatHistory((FloatParameter) config.getParameter("PCU_RID_REFILL_VALVES"));

		pcuDiTpNoError = new BooleanHistory((BooleanParameter) config.getParameter("PCU_TP_NO_ERROR"));
		pcuDiTpHighPower = new BooleanHistory((BooleanParameter) config.getParameter("PCU_TP_HIGH_POWER"));
		pcuDiTpOnSpeed = new BooleanHistory((BooleanParameter) config.getParameter("PCU_TP_ON_SPEED"));
		pcuDiRpSupplyStatusOk = new BooleanHistory((BooleanParameter) config.getParameter("PCU_RP_SUPPLY_STATUS_OK"));

		pcuIoBoardAvailable = (BoardConnectedBooleanParameter) config.getParameter("PCU_IO_BOARD_AVAILABLE");

		pcuPwmExhaustHeater0 = new FloatHistory((FloatParameter) config.getParameter("PCU_PWM_EXHAUST_HEATER0"));
		pcuPwmExhaustHeater1 = new FloatHistory((FloatParameter) config.getParameter("PCU_PWM_EXHAUST_HEATER1"));
		pcuPwmBottomHeater = new FloatHistory((FloatParameter) config.getParameter("PCU_PWM_BOTTOM_HEATER"));

		pcuPwmValveUp = new FloatHistory((FloatParameter) config.getParameter("PCU_PWM_VALVE_UP"));
		pcuPwmValveUp2 = new FloatHistory((FloatParameter) config.getParameter("PCU_PWM_VALVE_UP2"));
		pcuPwmValveDown1 = new FloatHistory((FloatParameter) config.getParameter("PCU_PWM_VALVE_DOWN1"));
		pcuPwmValveDown2 = new FloatHistory((FloatParameter) config.getParameter("PCU_PWM_VALVE_DOWN2"));

		pcuV0Pzero = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V0_PZERO"),4);
		pcuV1Pidle = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V1_PIDLE"));
		pcuV6Operator = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V6_OPERATOR"),6);
		pcuV7ColdRefillLiqIn = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V7_COLD_REFILL_LIQ_IN"));
		pcuV8EmergLift = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V8_EMERG_LIFT"));
		pcuV9ActiveWarumup = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V9_ACTIVE_WARMUP"));
		// The VtGas fields wrap the parameters named VT_AIR, as written here.
		pcuV10VtGasOn = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V10_VT_AIR_ON"));
		pcuV11VtGasOff = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V11_VT_AIR_OFF"));
		pcuV12ColdRefillGasOut1 = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V12_COLD_REFILL_GAS_OUT_1"));
		pcuV13ColdRefillGasOut2 = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V13_COLD_REFILL_GAS_OUT_2"));
		pcuV14PartialLoad = new BooleanHistory((BooleanParameter) config.getParameter("PCU_V14_PARTIAL_LOAD"));

		pcuDoEnableBvt = new BooleanHistory((BooleanParameter) config.getParameter("PCU_DO_ENABLE_BVT"));
		pcuDoSampleSupplyOn = new BooleanHistory((BooleanParameter) config.getParameter("PCU_DO_SAMPLE_SUPPLY_ON"));
		pcuDoPreampSupplyOFF = new BooleanHistory((BooleanParameter) config.getParameter("PCU_DO_PREAMP_SUPPLY_OFF"));
		pcuDoRoughingPumpOn = new BooleanHistory((BooleanParameter) config.getParameter("PCU_DO_RP_ON"));
		pcuDoTPRemotePrioOn = new BooleanHistory((BooleanParameter) config.getParameter("PCU_DO_TP_REM_PRIO_ON"));
		pcuDoTPOn = new BooleanHistory((BooleanParameter) config.getParameter("PCU_DO_TP_ON"));
		pcuDoTPStandbyAndResetErrorOn = new BooleanHistory((BooleanParameter) config.getParameter("PCU_DO_TP_RESET_ERROR_ON"),6);

		heaterPwmFrequency = new Int32History((Int32Parameter) config.getParameter("PCU_HEATER_PWM_FREQUENCY"));
		valvePwmFrequency = new Int32History((Int32Parameter) config.getParameter("PCU_VALVE_PWM_FREQUENCY"));

		vacuumMeasurementCurrent = new FloatHistory((FloatParameter) config.getParameter("VACUUM_MEASUREMENT_CURRENT_MA"));

		dateParam = (RealTimeGmtParameter) config.getParameter("REAL_TIME_GMT");
		errorParameter = (ErrorParameter) config.getParameter("ERROR");
		timeZoneParam = (StringParameter) config.getParameter("TIME_ZONE");

		// Runs only after the three lookups above, because it receives those objects and would
		// otherwise get the null values the fields hold before assignment.
		PcuErr.init(errorParameter, dateParam, timeZoneParam);
		
		// Only the displayed range of these two parameters is changed; neither is kept in a field.
		Int32Parameter parameter = (Int32Parameter) config.getParameter("JAC_SUPERCAP_TEMP");
		parameter.setDisplayedRange(0, 400);
		parameter = (Int32Parameter) config.getParameter("JAC_CPU_TEMP");
		parameter.setDisplayedRange(0, 400);

		turbopumpCommand = (PcuIoTurbopumpCommandParameter) config.getParameter("TURBOPUMP_COMMAND");
		turbopumpErrorCode = new StringHistory((StringParameter) config.getParameter("TURBOPUMP_ERROR_CODE"),2);
		turbopumpActualSpeed = new Int32History((Int32Parameter) config.getParameter("TURBOPUMP_ACTUAL_SPEED"));
		turbopumpDrvCurrent = new FloatHistory((FloatParameter) config.getParameter("TURBOPUMP_DRV_CURRENT"));
		// Drive power is created with 31 as its second argument, while
		// getTurbopumpHighPowerFiltered reads 30 samples back, offsets 0 to -29.
		turbopumpDrvPower = new Int32History((Int32Parameter) config.getParameter("TURBOPUMP_DRV_POWER"), 31);
		turbopumpDrvVoltage = new FloatHistory((FloatParameter) config.getParameter("TURBOPUMP_DRV_VOLTAGE"));
		turbopumpOpHrsPump = new Int32History((Int32Parameter) config.getParameter("TURBOPUMP_OP_HRS_PUMP"));
		turbopumpFwVersion = new StringHistory((StringParameter) config.getParameter("TURBOPUMP_FW_VERSION"));
		turbopumpPumpCycles = new Int32History((Int32Parameter) config.getParameter("TURBOPUMP_PUMP_CYCLES"));

		turbopumpTempElec = new Int32History((Int32Parameter) config.getParameter("TURBOPUMP_TEMP_ELEC"));
		turbopumpTempPmpBot = new Int32History((Int32Parameter) config.getParameter("TURBOPUMP_TEMP_PMP_BOT"));
		turbopumpTempMotor = new Int32History((Int32Parameter) config.getParameter("TURBOPUMP_TEMP_MOTOR"));

		turbopumpElectronicsName = new StringHistory((StringParameter) config.getParameter("TURBOPUMP_ELEC_NAME"));
		turbopumpHwVersion = new StringHistory((StringParameter) config.getParameter("TURBOPUMP_HW_VERSION"));

		turbopumpDiPenningOn = new Int32History((Int32Parameter) config.getParameter("TURBOPUMP_DI_PENNING_ON"));
		turbopumpPenning = new FloatHistory((FloatParameter) config.getParameter("TURBOPUMP_PENNING"),3);

		turbopumpSensor1Name = new StringHistory((StringParameter) config.getParameter("TURBOPUMP_SENSOR_1_NAME"),2);
		turbopumpSensor2Name = new StringHistory((StringParameter) config.getParameter("TURBOPUMP_SENSOR_2_NAME"),2);
		
		
	}

	// filtering on drive power
	public boolean getTurbopumpHighPowerFiltered() {
		// Returns true when either window trips: at least 15 of the 30 samples at offsets 0 to -29
		// are at or above 30, or at least 4 of the 5 samples at offsets 0 to -4 are at or above
		// 65. Example: latest five 70, 70, 70, 70, 10 give tmpcount1 = 4 and true whatever the
		// long window holds; 14 samples of 40 and the rest 0 give tmpcount 14 and false.
		int cHighPowerLimit = 30;
		int cMaxHighPowerLimit = 65;
		int tmpcount = 0, tmpcount1 = 0;

		// Both loops use >=, so a sample exactly at a limit counts toward that window.
		for (int i = 0; i < 30; i++) {
			if (turbopumpDrvPower.getValue(-i) >= cHighPowerLimit)
				tmpcount++;
		}
		for (int i = 0; i < 5; i++) {
			if (turbopumpDrvPower.getValue(-i) >= cMaxHighPowerLimit)
				tmpcount1++;
		}

		if (tmpcount >= 15) // at least half of the last 30 samples at or above the high power limit
			return true;
		if (tmpcount1 >= 4) // at least 4 of the last 5 samples at or above the critical limit
			return true;
		return false;
	}

	// averaging on drive power: mean of the last 5 samples without the 2 furthest from their average
	public int getTurbopumpDrvPowerFilter53() {
		// Averages the 5 samples at offsets 0 to -4, drops the two farthest from that average and
		// returns the rounded mean of the remaining three. Example: 10, 12, 11, 30, 0 give average
		// 12.6; index 3 (distance 17.4) and index 4 (12.6) are dropped, leaving (10 + 12 + 11) / 3
		// = 11.
		float tmpAverage, tmpDrvPower = 0;
		int tmpMaxDist1, tmpMaxDist2;

		for (int i = 0; i < 5; i++) {
			// Dividing by the float literal keeps each int sample as a float term, so the mean is
			// not truncated to a whole number.
			tmpDrvPower = tmpDrvPower + turbopumpDrvPower.getValue(-i) / 5.0f;		// float!
		}
		tmpAverage = tmpDrvPower;
		tmpDrvPower = 0.0f;

		// Find the furthest distance to the average value
		tmpMaxDist1 = 0;
		// The strict > keeps the earlier index on a tie, so among equally distant samples the
		// newest one (smallest offset) is chosen.
		for (int i = 0; i < 5; i++) {
			if (Math.abs(turbopumpDrvPower.getValue(-i) - tmpAverage) > Math
					.abs(turbopumpDrvPower.getValue(-tmpMaxDist1) - tmpAverage))
				tmpMaxDist1 = i;
		}
		tmpMaxDist2 = 0;
		// If the farthest sample is at index 0, the second search starts from index 1, so the two
		// dropped indices always differ and exactly three samples remain.
		if (tmpMaxDist2 == tmpMaxDist1)
			tmpMaxDist2 = 1;
		for (int i = 0; i < 5; i++) {
			if (i != tmpMaxDist1) {
				if (Math.abs(turbopumpDrvPower.getValue(-i) - tmpAverage) > Math
						.abs(turbopumpDrvPower.getValue(-tmpMaxDist2) - tmpAverage))
					tmpMaxDist2 = i;
			}
		}

		// Each of the three kept samples adds a third of its value; Math.round on the float sum
		// returns an int with halves rounded up, e.g. 11.5 gives 12.
		for (int i = 0; i < 5; i++) {
			if (i != tmpMaxDist1) {
				if (i != tmpMaxDist2) {
					tmpDrvPower = tmpDrvPower + turbopumpDrvPower.getValue(-i) / 3.0f;
				}
			}
		}
		return Math.round(tmpDrvPower);
	}

	/**
	 * Writes each output history's parameter default back through setValue; calling it before
	 * initialize throws NullPointerException, because these fields are still null then.
	 */
	public void resetOutputParametersToDefault() {
		pcuPwmExhaustHeater0.setValue(pcuPwmExhaustHeater0.getParameter().getDefaultValue());
		pcuPwmExhaustHeater1.setValue(pcuPwmExhaustHeater1.getParameter().getDefaultValue());
		pcuPwmBottomHeater.setValue(pcuPwmBottomHeater.getParameter().getDefaultValue());

		pcuPwmValveUp.setValue(pcuPwmValveUp.getParameter().getDefaultValue());
		pcuPwmValveUp2.setValue(pcuPwmValveUp2.getParameter().getDefaultValue());
		pcuPwmValveDown1.setValue(pcuPwmValveDown1.getParameter().getDefaultValue());
		pcuPwmValveDown2.setValue(pcuPwmValveDown2.getParameter().getDefaultValue());

		pcuV0Pzero.setValue(pcuV0Pzero.getParameter().getDefaultValue());
		pcuV1Pidle.setValue(pcuV1Pidle.getParameter().getDefaultValue());
		pcuV6Operator.setValue(pcuV6Operator.getParameter().getDefaultValue());
		// The raw private valve and preamp histories are reset here, while their Safe counterparts
		// from the constructor keep their values.
		pcuV7ColdRefillLiqIn.setValue(pcuV7ColdRefillLiqIn.getParameter().getDefaultValue());
		pcuV8EmergLift.setValue(pcuV8EmergLift.getParameter().getDefaultValue());
		pcuV9ActiveWarumup.setValue(pcuV9ActiveWarumup.getParameter().getDefaultValue());
		pcuV10VtGasOn.setValue(pcuV10VtGasOn.getParameter().getDefaultValue());
		pcuV11VtGasOff.setValue(pcuV11VtGasOff.getParameter().getDefaultValue());
		pcuV12ColdRefillGasOut1.setValue(pcuV12ColdRefillGasOut1.getParameter().getDefaultValue());
		pcuV13ColdRefillGasOut2.setValue(pcuV13ColdRefillGasOut2.getParameter().getDefaultValue());
		pcuV14PartialLoad.setValue(pcuV14PartialLoad.getParameter().getDefaultValue());

		pcuDoEnableBvt.setValue(pcuDoEnableBvt.getParameter().getDefaultValue());
		pcuDoSampleSupplyOn.setValue(pcuDoSampleSupplyOn.getParameter().getDefaultValue());
		pcuDoPreampSupplyOFF.setValue(pcuDoPreampSupplyOFF.getParameter().getDefaultValue());
		pcuDoRoughingPumpOn.setValue(pcuDoRoughingPumpOn.getParameter().getDefaultValue());
		pcuDoTPRemotePrioOn.setValue(pcuDoTPRemotePrioOn.getParameter().getDefaultValue());
		pcuDoTPOn.setValue(pcuDoTPOn.getParameter().getDefaultValue());
		pcuDoTPStandbyAndResetErrorOn.setValue(pcuDoTPStandbyAndResetErrorOn.getParameter().getDefaultValue());
		// The turbopump penning input and penning value are reset together with the outputs,
		// although the history for PCU_DO_TP_PENNING_ON is not.
		turbopumpDiPenningOn.setValue(turbopumpDiPenningOn.getParameter().getDefaultValue());
		turbopumpPenning.setValue(turbopumpPenning.getParameter().getDefaultValue());
	}

	/**
	 * Returns the same object the field holds, so a setValue on it changes the history that
	 * resetOutputParametersToDefault later resets; it is null until initialize runs.
	 */
	public BooleanHistory getPcuDoPreampSupplyOff() {
		return pcuDoPreampSupplyOFF;
	}

	/**
	 * Returns the private raw V7 history, null before initialize, not the public Safe variant
	 * built in the constructor.
	 */
	public BooleanHistory getPcuV7ColdRefillLiqIn() {
		return pcuV7ColdRefillLiqIn;
	}

	/**
	 * Returns the private raw V12 history, null before initialize; pcuSafeV12ColdRefillGasOut1 is
	 * a separate history.
	 */
	public BooleanHistory getPcuV12ColdRefillGasOut1() {
		return pcuV12ColdRefillGasOut1;
	}

	/**
	 * Returns the private raw V13 history, null before initialize; pcuSafeV13ColdRefillGasOut2 is
	 * a separate history.
	 */
	public BooleanHistory getPcuV13ColdRefillGasOut2() {
		return pcuV13ColdRefillGasOut2;
	}
}
