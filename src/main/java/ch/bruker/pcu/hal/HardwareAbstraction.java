/*
 * Connects the PCU IO board and the BFB HMI board of the node tree to the configuration. The
 * constructor creates a parameter for each sensor reading, digital input, PWM channel, digital
 * output, board setting and firmware/BIS record, and registers each one under a fixed key.
 * pcuIoInputStateReceived copies each incoming PcuIoInputState into the sensor and input
 * parameters. It also derives a calibrated sample temperature and a pressure value from the leak
 * detector voltage. Output and setting parameters are handed this object as their
 * PcuNodeHolderIfc, whose getters return the node references guarded by nodeHolderLock. Until
 * pcuIoBoardAdded sets the connected flag, every state message is dropped; pcuIoBoardRemoved
 * clears the flag and resets the readings to their defaults.
 */
package ch.bruker.pcu.hal;

import ch.bruker.bfb.nodetree.node.GenericNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificBfbHmiNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificPcuIoNodeIfc;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoDOPropertyId;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputState;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputStateEventHandlerIfc;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputStatePropertyId;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoPwmPropertyId;
import ch.bruker.bfb.nodetree.node.pcuio.TpCommand;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatHistoryStringParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.FloatPrecision;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.Parameter.ParameterLogType;
import ch.bruker.jac.config.SensorValueFloatParameter;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.hal.BfbFirmwareParameter;
import ch.bruker.jac.hal.JacBfbBisParameter;
import ch.bruker.jac.logic.BoardConnectedBooleanParameter;
import ch.bruker.pcu.config.PcuGuiGroupDefinitions;

/**
 * Hardware abstraction layer for the PCU node tree. The class create the
 * parameters maps the measured values from the {@link PcuIoInputState} to the
 * parameters and handles the out going commands.
 */

public class HardwareAbstraction implements PcuIoInputStateEventHandlerIfc,
		PcuNodeHolderIfc {

	/**
	 * Object for synchronizing access to the PCU and HMI nodes 
	 */
	private Object nodeHolderLock = new Object();

	// BFB HMI Board
	private BfbFirmwareParameter bfbHmiFirmware;
	private SimpleFloatParameter bfbHmiFirmwareProgress;
	/**
	 * HMI node reference, null until bfbHmiAdded runs; it is written and read only while
	 * nodeHolderLock is held, so getSpecificBfbHmiNode never sees a half-published value.
	 */
	private SpecificBfbHmiNodeIfc specificBfbHmiNodeIfc = null;

	// PCU IO Board
	private BfbFirmwareParameter pcuIoFirmware;
	private SimpleFloatParameter pcuIoFirmwareProgress;
	/**
	 * PCU IO node reference, null before pcuIoBoardAdded and again after pcuIoBoardRemoved; like
	 * the HMI reference it is only touched under nodeHolderLock.
	 */
	private SpecificPcuIoNodeIfc specificPcuIoNodeIfc = null;

	/**
	 * BIS records for each board, filled from the node's getBis() when the board is added; removal
	 * does not clear them.
	 */
	private JacBfbBisParameter pcuioBis;
	private JacBfbBisParameter bfbHmiBis;

	private SensorValueFloatParameter pcuSiphonTemperature;
	private SensorValueFloatParameter pcuPreamplifierTemperature;
	/**
	 * Wraps pcuPreamplifierTemperature; this class writes only the wrapped sensor parameter and
	 * never the history directly.
	 */
	private FloatHistoryStringParameter prampHist;
	private SensorValueFloatParameter pcuInsertTemperature;
	private SensorValueFloatParameter pcuCrpVacuum;
	private SensorValueFloatParameter pcuSampleTemperature;
	/**
	 * Raw sample temperature before the calibration offset is subtracted; it is the one sensor
	 * here never added to config, and it is passed to safetyHeaterTempCal when that object is
	 * built.
	 */
	private SensorValueFloatParameter pcuSampleTemperatureUncal;
	private SensorValueFloatParameter pcuBottomTemperature;
	private SensorValueFloatParameter pcuExhaustTemperature;
	private SensorValueFloatParameter pcuIoBoardTemperature;
	private SensorValueFloatParameter pcuPartialLoadVacuum;
	private SensorValueFloatParameter pcuLeakDetectorVoltage;
	private SensorValueFloatParameter pcuPenningAnalog;
	private SensorValueFloatParameter pcuMainGasPressure;
	private SensorValueFloatParameter pcuBackupGasPressure;
	/**
	 * Wraps pcuDewarPressure4 the same way prampHist wraps the preamplifier temperature.
	 */
	private FloatHistoryStringParameter dewarPressHist;
	private SensorValueFloatParameter pcuDewarPressure0;
	private SensorValueFloatParameter pcuDewarPressure1;
	private SensorValueFloatParameter pcuDewarPressure2;
	private SensorValueFloatParameter pcuDewarPressure3;
	private SensorValueFloatParameter pcuDewarPressure4;
	private SensorValueFloatParameter pcuRidCRPC1;
	private SensorValueFloatParameter pcuRidTflId;
	private SensorValueFloatParameter pcuRidBottom;
	private SensorValueFloatParameter pcuRidExhaust;
	private SensorValueFloatParameter pcuRidRefillValves;
	/**
	 * Digital inputs copied from each state message; each defaults to false, which is also the
	 * value pcuIoBoardRemoved restores.
	 */
	private SimpleBooleanParameter pcuDiTpNoError;
	private SimpleBooleanParameter pcuDiTpHighPower;
	private SimpleBooleanParameter pcuDiTpOnSpeed;
	private SimpleBooleanParameter pcuDiTpReserve;
	private SimpleBooleanParameter pcuDiRpSupplyStatusOk;

	/**
	 * PWM outputs; each is bound to one PcuIoPwmPropertyId and gets this object as node holder,
	 * and after construction this class does not read or write them.
	 */
	private PcuIoPwmFloatParameter pcuPwmExhaustHeater0;
	private PcuIoPwmFloatParameter pcuPwmExhaustHeater1;
	private PcuIoPwmFloatParameter pcuPwmBottomHeater;
	private PcuIoPwmFloatParameter pcuPwmValveUp;
	private PcuIoPwmFloatParameter pcuPwmValveDown1;
	private PcuIoPwmFloatParameter pcuPwmValveDown2;
	private PcuIoPwmFloatParameter pcuPwmValveUp2;

	/**
	 * Digital outputs built like the PWM channels, with a PcuIoDOPropertyId and this object as
	 * node holder, and likewise left alone after construction.
	 */
	private PcuIoDoBooleanParameter pcuV0Pzero;
	private PcuIoDoBooleanParameter pcuV1Pidle;
	private PcuIoDoBooleanParameter pcuV6Operator;
	private PcuIoDoBooleanParameter pcuV7ColdRefillLiqIn;
	private PcuIoDoBooleanParameter pcuV8EmergLift;
	private PcuIoDoBooleanParameter pcuV9ActiveWarumup;
	private PcuIoDoBooleanParameter pcuV10VtAirOn;
	private PcuIoDoBooleanParameter pcuV11VtAirOff;
	private PcuIoDoBooleanParameter pcuV12ColdRefillGasOut1;
	private PcuIoDoBooleanParameter pcuV13ColdRefillGasOut2;
	private PcuIoDoBooleanParameter pcuV14PartialLoad;

	private PcuIoDoBooleanParameter pcuDoEnableBvt;
	private PcuIoDoBooleanParameter pcuDoSampleSupplyOn;
	private PcuIoDoBooleanParameter pcuDoPreampSupplyOff;
	private PcuIoDoBooleanParameter pcuDoRoughingPumpOn;
	private PcuIoDoBooleanParameter pcuDoTPRemotePrioOn;
	private PcuIoDoBooleanParameter pcuDoTPOn;	
	private PcuIoDoBooleanParameter pcuDoTPStandbyAndResetErrorOn;

	/**
	 * Board settings stored NON_VOLATILE; pcuIoBoardAdded re-applies their current values each
	 * time a board appears.
	 */
	private PcuIoHeaterPwmFrequencyParameter heaterPwmFrequency;
	private PcuIoValvePwmFrequencyParameter valvePwmFrequency;
	private PcuIoVacuumMeasurementCurrent vacuumMeasurementCurrent;

	/**
	 * Availability flag: pcuIoBoardRemoved sets it false, and the first state message after a
	 * connect sets it true; safetyHeaterTempCal is built on it.
	 */
	private BoardConnectedBooleanParameter pcuIoBoardAvailable;

	/**
	 * Gate for pcuIoInputStateReceived, true from pcuIoBoardAdded until pcuIoBoardRemoved; it can
	 * be a plain field because every read and write happens inside a method synchronized on this.
	 */
	private boolean pcuIoBoardConnected;
	/**
	 * Supplies the offset that pcuIoInputStateReceived subtracts from the raw sample temperature
	 * to get pcuSampleTemperature.
	 */
	private PcuHeaterSafetyTempCalParameter safetyHeaterTempCal;
	/**
	 * Receives each raw sample temperature, and the NaN default on removal, through
	 * updatePcuUncalSafetyTempHistory.
	 */
	private PcuBsvtHeaterSafetyTemperature bsvtSampleTemp;

	/**
	 * Package-private; pcuIoTpAnswerReceived passes it every TpCommand answer, and it is built
	 * with both this object and the configuration.
	 */
	PcuIoTurbopumpCommandParameter turboPumpCommand;

	/**
	 * Creates and registers every parameter. Order matters where one object is built from another:
	 * each history follows its sensor, safetyHeaterTempCal follows the raw sample temperature and
	 * the availability flag, and bsvtSampleTemp comes last because it looks up a key in config.
	 * Both node references are still null when this returns.
	 */
	public HardwareAbstraction(Configuration config) {

		// create the parameters for the BFB HMI board
		bfbHmiFirmware = new BfbFirmwareParameter();
		bfbHmiFirmware.setDisplayedNameAndUnit("Bfb Hmi Board Firmware", "");
		config.addParameter("BFB_HMI_FIRMWARE", bfbHmiFirmware);

		// Percentage starting at 0 with range 0..100, VOLATILE and read-only, so it is not kept
		// across restarts.
		bfbHmiFirmwareProgress = new SimpleFloatParameter(0, 0, 100, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		bfbHmiFirmwareProgress.setDisplayedNameAndUnit(
				"Bfb Hmi Firmware Download Progress", "%");
		config.addParameter("BFB_HMI_FIRMWARE_DOWNLOAD_PROGRESS",
				bfbHmiFirmwareProgress);

		// create the parameters for the PCU IO board
		pcuIoFirmware = new BfbFirmwareParameter();
		pcuIoFirmware.setDisplayedNameAndUnit("Pcu Io Board Firmware", "");
		config.addParameter("PCU_IO_FIRMWARE", pcuIoFirmware);

		pcuIoFirmwareProgress = new SimpleFloatParameter(0, 0, 100, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuIoFirmwareProgress.setDisplayedNameAndUnit(
				"Pcu Io Board Firmware Download Progress", "%");
		config.addParameter("PCU_IO_FIRMWARE_DOWNLOAD_PROGRESS",
				pcuIoFirmwareProgress);

		pcuioBis = new JacBfbBisParameter();
		pcuioBis.setDisplayedNameAndUnit("Pcu Io Board Bis", "");
		config.addParameter("PCU_IO_BOARD_BIS", pcuioBis);

		bfbHmiBis = new JacBfbBisParameter();
		bfbHmiBis.setDisplayedNameAndUnit("Bfb Hmi Bis", "");
		config.addParameter("BFB_HMI_BIS", bfbHmiBis);

		// Sensor pattern used down to pcuRidRefillValves: default Float.NaN, then range and step,
		// VOLATILE, read-only. The display name and unit come from the matching
		// PcuIoInputStatePropertyId, and NaN is also what pcuIoBoardRemoved restores, so a missing
		// board leaves NaN rather than a plausible 0.
		pcuSiphonTemperature = new SensorValueFloatParameter(Float.NaN, 0,
				400, 0.1f, Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuSiphonTemperature
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_SIPHON_TEMPERATURE
								.getName(),
						PcuIoInputStatePropertyId.PCU_SIPHON_TEMPERATURE
								.getUnit());
		pcuSiphonTemperature
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_SIPHON_TEMPERATURE);
		config.addParameter("PCU_SIPHON_TEMPERATURE", pcuSiphonTemperature);

		pcuPreamplifierTemperature = new SensorValueFloatParameter(Float.NaN,
				0, 400, 0.1f, Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuPreamplifierTemperature
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_PREAMPLIFIER_TEMPERATURE
								.getName(),
						PcuIoInputStatePropertyId.PCU_PREAMPLIFIER_TEMPERATURE
								.getUnit());
		pcuPreamplifierTemperature
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_PREAMPLIFIER_TEMPERATURE);
		config.addParameter("PCU_PREAMPLIFIER_TEMPERATURE",
				pcuPreamplifierTemperature);

		// Must follow the creation of pcuPreamplifierTemperature, since the history is constructed
		// on that object; it gets its own key with a _HIST suffix.
		prampHist = new FloatHistoryStringParameter(
				pcuPreamplifierTemperature);
		config.addParameter("PCU_PREAMPLIFIER_TEMPERATURE_HIST", prampHist);
		pcuInsertTemperature = new SensorValueFloatParameter(Float.NaN, 0, 400,
				1, Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuInsertTemperature
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_INSERT_TEMPERATURE
								.getName(),
						PcuIoInputStatePropertyId.PCU_INSERT_TEMPERATURE
								.getUnit());
		pcuInsertTemperature
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_INSERT_TEMPERATURE);
		// NOT_LOGGED leaves this reading out of logging; only some sensors in this constructor get
		// that setting.
		pcuInsertTemperature.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_INSERT_TEMPERATURE", pcuInsertTemperature);

		pcuCrpVacuum = new SensorValueFloatParameter(Float.NaN, 0, 1000, 0.1f,
				Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuCrpVacuum.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_CRP_VACUUM.getName(),
				PcuIoInputStatePropertyId.PCU_CRP_VACUUM.getUnit());
		// The only sensor registered with IsDefaultSelected.YES alongside its log header.
		pcuCrpVacuum.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_CRP_VACUUM,
				Parameter.IsDefaultSelected.YES);
		config.addParameter("PCU_CRP_VACUUM", pcuCrpVacuum);

		// Stored range is 0..500 but the displayed range, set after registration, is 0..400; the
		// stored value is the raw reading minus the calibration offset.
		pcuSampleTemperature = new SensorValueFloatParameter(Float.NaN, 0, 500, 0.1f,
				Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuSampleTemperature
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_SAMPLE_TEMPERATURE
								.getName(),
						PcuIoInputStatePropertyId.PCU_SAMPLE_TEMPERATURE
								.getUnit());
		pcuSampleTemperature
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_SAMPLE_TEMPERATURE);
		config.addParameter("PCU_SAMPLE_TEMPERATURE", pcuSampleTemperature);
		pcuSampleTemperature.setDisplayedRange(0, 400);
		
		// Same 0..500 range as the calibrated value but with step 1; it gets no display name, no
		// log header and no config key.
		pcuSampleTemperatureUncal = new SensorValueFloatParameter(Float.NaN, 0, 500, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);

		pcuBottomTemperature = new SensorValueFloatParameter(Float.NaN, 0, 400, 0.1f,
				Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuBottomTemperature
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_BOTTOM_TEMPERATURE
								.getName(),
						PcuIoInputStatePropertyId.PCU_BOTTOM_TEMPERATURE
								.getUnit());
		pcuBottomTemperature
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_BOTTOM_TEMPERATURE);
		config.addParameter("PCU_BOTTOM_TEMPERATURE", pcuBottomTemperature);

		pcuExhaustTemperature = new SensorValueFloatParameter(Float.NaN, 0, 400, 0.1f,
				Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuExhaustTemperature
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_EXHAUST_TEMPERATURE
								.getName(),
						PcuIoInputStatePropertyId.PCU_EXHAUST_TEMPERATURE
								.getUnit());
		pcuExhaustTemperature
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_EXHAUST_TEMPERATURE);
		config.addParameter("PCU_EXHAUST_TEMPERATURE", pcuExhaustTemperature);

		// Whole-degree step and a "5.0" format, unlike the 0.1 step and "5.1" of the other
		// temperatures.
		pcuIoBoardTemperature = new SensorValueFloatParameter(Float.NaN, 0, 400, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuIoBoardTemperature
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_IO_BOARD_TEMPERATURE
								.getName(),
						PcuIoInputStatePropertyId.PCU_IO_BOARD_TEMPERATURE
								.getUnit());
		pcuIoBoardTemperature
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_IO_BOARD_TEMPERATURE);
		config.addParameter("PCU_IO_BOARD_TEMPERATURE", pcuIoBoardTemperature);

		pcuPartialLoadVacuum = new SensorValueFloatParameter(Float.NaN, 0, 1100, 0.1f,
				Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuPartialLoadVacuum.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_PARTIAL_LOAD_VACUUM.getName(),
				PcuIoInputStatePropertyId.PCU_PARTIAL_LOAD_VACUUM.getUnit());
		// Stored range reaches 1100 while only 0..1000 is displayed.
		pcuPartialLoadVacuum.setDisplayedRange(0, 1000);
		pcuPartialLoadVacuum
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_PARTIAL_LOAD_VACUUM);
		config.addParameter("PCU_PARTIAL_LOAD_VACUUM", pcuPartialLoadVacuum);

		// Range 0..2.5 with step 0.01; pcuIoInputStateReceived computes pcuPenningAnalog from the
		// value stored here. For example, the upper bound 2.5 scales to 12.25, which is past the
		// 9.5 threshold that yields positive infinity.
		pcuLeakDetectorVoltage = new SensorValueFloatParameter(Float.NaN, 0, 2.5f,
				0.01f, Parameter.ParameterStorageClass.VOLATILE, "5.2",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuLeakDetectorVoltage
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_LEAK_DETECTOR_VOLTAGE
								.getName(),
						PcuIoInputStatePropertyId.PCU_LEAK_DETECTOR_VOLTAGE
								.getUnit());
		pcuLeakDetectorVoltage
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_LEAK_DETECTOR_VOLTAGE);
		pcuLeakDetectorVoltage.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_LEAK_DETECTOR_VOLTAGE", pcuLeakDetectorVoltage);

		// Wide stored range 1e-10..1e5 with a narrower displayed range 1e-7..1e3. The clamp values
		// set in pcuIoInputStateReceived, about 4.7e-9 and about 1023, both fall inside the stored
		// range but outside the displayed one. The reading is logged periodically in single float
		// precision.
		pcuPenningAnalog = new SensorValueFloatParameter(Float.NaN, 1e-10f, 1e5f,
				0.1f, Parameter.ParameterStorageClass.VOLATILE, "5.1e",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuPenningAnalog.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_PENNING_ANALOG.getName(),
				PcuIoInputStatePropertyId.PCU_PENNING_ANALOG.getUnit());
		pcuPenningAnalog.setDisplayedRange(1e-7f, 1e3f);
		pcuPenningAnalog
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_PENNING_ANALOG);
		pcuPenningAnalog.setLogType(ParameterLogType.PERIODICALLY_LOGGED);
		pcuPenningAnalog.setLogFloatPrecision(FloatPrecision.SINGLE);
		config.addParameter("PCU_PENNING_ANALOG", pcuPenningAnalog);

		pcuMainGasPressure = new SensorValueFloatParameter(Float.NaN, 0, 7, 0.01f,
				Parameter.ParameterStorageClass.VOLATILE, "5.2",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuMainGasPressure
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_MAIN_GAS_PRESSURE
								.getName(),
						PcuIoInputStatePropertyId.PCU_MAIN_GAS_PRESSURE
								.getUnit());
		pcuMainGasPressure
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_MAIN_GAS_PRESSURE);
		config.addParameter("PCU_MAIN_GAS_PRESSURE", pcuMainGasPressure);

		pcuBackupGasPressure = new SensorValueFloatParameter(Float.NaN, 0, 7,
				0.01f, Parameter.ParameterStorageClass.VOLATILE, "5.2",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuBackupGasPressure.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_BACKUP_GAS_PRESSURE.getName(),
				PcuIoInputStatePropertyId.PCU_BACKUP_GAS_PRESSURE.getUnit());
		pcuBackupGasPressure
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_BACKUP_GAS_PRESSURE);
		config.addParameter("PCU_BACKUP_GAS_PRESSURE", pcuBackupGasPressure);

		// Dewar pressures share range -50..500 with a displayed 0..200. Channels 0 to 3 are
		// NOT_LOGGED; channel 4 stays logged and also gets a history parameter.
		pcuDewarPressure0 = new SensorValueFloatParameter(Float.NaN, -50, 500,
				0.1f, Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuDewarPressure0
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE0
								.getName(),
						PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE0
								.getUnit());
		pcuDewarPressure0
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_DEWAR_PRESSURE0);
		pcuDewarPressure0.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_DEWAR_PRESSURE0", pcuDewarPressure0);
		pcuDewarPressure0.setDisplayedRange(0, 200);

		pcuDewarPressure1 = new SensorValueFloatParameter(Float.NaN, -50, 500,
				0.1f, Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuDewarPressure1
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE1
								.getName(),
						PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE1
								.getUnit());
		pcuDewarPressure1
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_DEWAR_PRESSURE1);
		pcuDewarPressure1.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_DEWAR_PRESSURE1", pcuDewarPressure1);
		pcuDewarPressure1.setDisplayedRange(0, 200);

		pcuDewarPressure2 = new SensorValueFloatParameter(Float.NaN, -50, 500,
				0.1f, Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuDewarPressure2
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE2
								.getName(),
						PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE2
								.getUnit());
		pcuDewarPressure2
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_DEWAR_PRESSURE2);
		pcuDewarPressure2.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_DEWAR_PRESSURE2", pcuDewarPressure2);
		pcuDewarPressure2.setDisplayedRange(0, 200);

		pcuDewarPressure3 = new SensorValueFloatParameter(Float.NaN, -50, 500,
				0.1f, Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuDewarPressure3
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE3
								.getName(),
						PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE3
								.getUnit());
		pcuDewarPressure3
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_DEWAR_PRESSURE3);
		pcuDewarPressure3.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_DEWAR_PRESSURE3", pcuDewarPressure3);
		pcuDewarPressure3.setDisplayedRange(0, 200);

		pcuDewarPressure4 = new SensorValueFloatParameter(Float.NaN, -50, 500,
				0.1f, Parameter.ParameterStorageClass.VOLATILE, "5.1",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuDewarPressure4
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE4
								.getName(),
						PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE4
								.getUnit());
		pcuDewarPressure4
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Sensors.PCU_DEWAR_PRESSURE4);
		config.addParameter("PCU_DEWAR_PRESSURE4", pcuDewarPressure4);
		pcuDewarPressure4.setDisplayedRange(0, 200);

		// Built after pcuDewarPressure4 exists, because the history wraps that object.
		dewarPressHist = new FloatHistoryStringParameter(
				pcuDewarPressure4);
		config.addParameter("PCU_DEWAR_PRESSURE4_HIST", dewarPressHist);
		// Resistance-style readings with range 0..10000; the first two use step 1 and the
		// remaining three use step 10.
		pcuRidCRPC1 = new SensorValueFloatParameter(Float.NaN, 0, 10000, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuRidCRPC1.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_RID_CRPC1.getName(),
				PcuIoInputStatePropertyId.PCU_RID_CRPC1.getUnit());
		pcuRidCRPC1.setLogHeaderInfo(PcuGuiGroupDefinitions.Rid.PCU_RID_CRPC1);
		config.addParameter("PCU_RID_CRPC1", pcuRidCRPC1);

		pcuRidTflId = new SensorValueFloatParameter(Float.NaN, 0, 10000, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuRidTflId.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_RID_TFL_ID.getName(),
				PcuIoInputStatePropertyId.PCU_RID_TFL_ID.getUnit());
		pcuRidTflId.setLogHeaderInfo(PcuGuiGroupDefinitions.Rid.PCU_RID_TFL_ID);
		config.addParameter("PCU_RID_TFL_ID", pcuRidTflId);

		pcuRidBottom = new SensorValueFloatParameter(Float.NaN, 0, 10000, 10,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuRidBottom.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_RID_BOTTOM.getName(),
				PcuIoInputStatePropertyId.PCU_RID_BOTTOM.getUnit());
		pcuRidBottom
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Rid.PCU_RID_BOTTOM);
		config.addParameter("PCU_RID_BOTTOM", pcuRidBottom);

		pcuRidExhaust = new SensorValueFloatParameter(Float.NaN, 0, 10000, 10,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuRidExhaust.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_RID_EXHAUST.getName(),
				PcuIoInputStatePropertyId.PCU_RID_EXHAUST.getUnit());
		pcuRidExhaust
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Rid.PCU_RID_EXHAUST);
		config.addParameter("PCU_RID_EXHAUST", pcuRidExhaust);

		pcuRidRefillValves = new SensorValueFloatParameter(Float.NaN, 0, 10000,
				10, Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuRidRefillValves
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_RID_REFILL_VALVES
								.getName(),
						PcuIoInputStatePropertyId.PCU_RID_REFILL_VALVES
								.getUnit());
		pcuRidRefillValves
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Rid.PCU_RID_REFILL_VALVES);
		config.addParameter("PCU_RID_REFILL_VALVES", pcuRidRefillValves);

		// Digital input pattern: default false, two state labels, VOLATILE, read-only, with name
		// and unit from PcuIoInputStatePropertyId.
		pcuDiTpNoError = new SimpleBooleanParameter(false, "ok", "error",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuDiTpNoError.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_TP_NO_ERROR.getName(),
				PcuIoInputStatePropertyId.PCU_TP_NO_ERROR.getUnit());
		pcuDiTpNoError
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigIn.PCU_TP_NO_ERROR);
		config.addParameter("PCU_TP_NO_ERROR", pcuDiTpNoError);

		pcuDiTpHighPower = new SimpleBooleanParameter(false, "high power",
				"low power", Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuDiTpHighPower.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_TP_HIGH_POWER.getName(),
				PcuIoInputStatePropertyId.PCU_TP_HIGH_POWER.getUnit());
		pcuDiTpHighPower
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigIn.PCU_TP_HIGH_POWER);
		config.addParameter("PCU_TP_HIGH_POWER", pcuDiTpHighPower);

		pcuDiTpOnSpeed = new SimpleBooleanParameter(false, "on speed",
				"not on speed", Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuDiTpOnSpeed.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_TP_ON_SPEED.getName(),
				PcuIoInputStatePropertyId.PCU_TP_ON_SPEED.getUnit());
		pcuDiTpOnSpeed
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigIn.PCU_TP_ON_SPEED);
		config.addParameter("PCU_TP_ON_SPEED", pcuDiTpOnSpeed);

		// The reserved turbopump input is registered and displayed but not logged.
		pcuDiTpReserve = new SimpleBooleanParameter(false, "on", "off",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuDiTpReserve.setDisplayedNameAndUnit(
				PcuIoInputStatePropertyId.PCU_TP_RESERVED.getName(),
				PcuIoInputStatePropertyId.PCU_TP_RESERVED.getUnit());
		pcuDiTpReserve
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigIn.PCU_TP_RESERVED);
		pcuDiTpReserve.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_TP_RESERVED", pcuDiTpReserve);

		pcuDiRpSupplyStatusOk = new SimpleBooleanParameter(false, "ok", "error",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		pcuDiRpSupplyStatusOk
				.setDisplayedNameAndUnit(
						PcuIoInputStatePropertyId.PCU_RP_SUPPLY_STATUS_OK
								.getName(),
						PcuIoInputStatePropertyId.PCU_RP_SUPPLY_STATUS_OK
								.getUnit());
		pcuDiRpSupplyStatusOk
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigIn.PCU_RP_SUPPLY_STATUS_OK);
		config.addParameter("PCU_RP_SUPPLY_STATUS_OK", pcuDiRpSupplyStatusOk);

		// PWM pattern: default 0, a range, step 1, PAR_PROTECTED, its PcuIoPwmPropertyId and this
		// object as node holder. Both exhaust heater channels are NOT_LOGGED.
		pcuPwmExhaustHeater0 = new PcuIoPwmFloatParameter(0, 0, 100, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoPwmPropertyId.PCU_PWM_EXHAUST_HEATER0, this);
		pcuPwmExhaustHeater0.setDisplayedNameAndUnit(
				PcuIoPwmPropertyId.PCU_PWM_EXHAUST_HEATER0.getName(),
				PcuIoPwmPropertyId.PCU_PWM_EXHAUST_HEATER0.getUnit());
		pcuPwmExhaustHeater0
				.setLogHeaderInfo(PcuGuiGroupDefinitions.TeCoExhaust.PCU_PWM_EXHAUST_HEATER0);
		pcuPwmExhaustHeater0.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_PWM_EXHAUST_HEATER0", pcuPwmExhaustHeater0);

		pcuPwmExhaustHeater1 = new PcuIoPwmFloatParameter(0, 0, 100, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoPwmPropertyId.PCU_PWM_EXHAUST_HEATER1, this);
		pcuPwmExhaustHeater1.setDisplayedNameAndUnit(
				PcuIoPwmPropertyId.PCU_PWM_EXHAUST_HEATER1.getName(),
				PcuIoPwmPropertyId.PCU_PWM_EXHAUST_HEATER1.getUnit());
		pcuPwmExhaustHeater1
				.setLogHeaderInfo(PcuGuiGroupDefinitions.TeCoExhaust.PCU_PWM_EXHAUST_HEATER1);
		pcuPwmExhaustHeater1.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_PWM_EXHAUST_HEATER1", pcuPwmExhaustHeater1);

		// Narrower range 0..35 than the other heaters, a displayed range of 0..100, and read-only
		// access where the other PWM channels are PAR_PROTECTED.
		pcuPwmBottomHeater = new PcuIoPwmFloatParameter(0, 0, 35, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_READ_ONLY,
				PcuIoPwmPropertyId.PCU_PWM_BOTTOM_HEATER, this);
		pcuPwmBottomHeater.setDisplayedNameAndUnit(
				PcuIoPwmPropertyId.PCU_PWM_BOTTOM_HEATER.getName(),
				PcuIoPwmPropertyId.PCU_PWM_BOTTOM_HEATER.getUnit());
		pcuPwmBottomHeater
				.setLogHeaderInfo(PcuGuiGroupDefinitions.TeCoBottom.PCU_PWM_BOTTOM_HEATER);
		pcuPwmBottomHeater.setDisplayedRange(0, 100);
		config.addParameter("PCU_PWM_BOTTOM_HEATER", pcuPwmBottomHeater);

		// Valve PWM channels allow 0..200, twice the exhaust heater range.
		pcuPwmValveUp = new PcuIoPwmFloatParameter(0, 0, 200, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoPwmPropertyId.PCU_PWM_VALVE_UP, this);
		pcuPwmValveUp.setDisplayedNameAndUnit(
				PcuIoPwmPropertyId.PCU_PWM_VALVE_UP.getName(),
				PcuIoPwmPropertyId.PCU_PWM_VALVE_UP.getUnit());
		pcuPwmValveUp
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DewarPressureController.PCU_PWM_VALVE_UP);
		config.addParameter("PCU_PWM_VALVE_UP", pcuPwmValveUp);

		pcuPwmValveDown1 = new PcuIoPwmFloatParameter(0, 0, 200, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoPwmPropertyId.PCU_PWM_VALVE_DOWN1, this);
		pcuPwmValveDown1.setDisplayedNameAndUnit(
				PcuIoPwmPropertyId.PCU_PWM_VALVE_DOWN1.getName(),
				PcuIoPwmPropertyId.PCU_PWM_VALVE_DOWN1.getUnit());
		pcuPwmValveDown1
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DewarPressureController.PCU_PWM_VALVE_DOWN1);
		config.addParameter("PCU_PWM_VALVE_DOWN1", pcuPwmValveDown1);

		pcuPwmValveDown2 = new PcuIoPwmFloatParameter(0, 0, 200, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoPwmPropertyId.PCU_PWM_VALVE_DOWN2, this);
		pcuPwmValveDown2.setDisplayedNameAndUnit(
				PcuIoPwmPropertyId.PCU_PWM_VALVE_DOWN2.getName(),
				PcuIoPwmPropertyId.PCU_PWM_VALVE_DOWN2.getUnit());
		pcuPwmValveDown2
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DewarPressureController.PCU_PWM_VALVE_DOWN2);
		config.addParameter("PCU_PWM_VALVE_DOWN2", pcuPwmValveDown2);

		// Bound to the PCU_PWM_VALVE_RESERVE property, while its config key and log header use the
		// name PCU_PWM_VALVE_UP2.
		pcuPwmValveUp2 = new PcuIoPwmFloatParameter(0, 0, 200, 1,
				Parameter.ParameterStorageClass.VOLATILE, "5.0",
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoPwmPropertyId.PCU_PWM_VALVE_RESERVE, this);
		pcuPwmValveUp2.setDisplayedNameAndUnit(
				PcuIoPwmPropertyId.PCU_PWM_VALVE_RESERVE.getName(),
				PcuIoPwmPropertyId.PCU_PWM_VALVE_RESERVE.getUnit());
		pcuPwmValveUp2
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DewarPressureController.PCU_PWM_VALVE_UP2);
		config.addParameter("PCU_PWM_VALVE_UP2", pcuPwmValveUp2);

		// Digital output pattern: default false, two state labels, VOLATILE, PAR_PROTECTED, its
		// PcuIoDOPropertyId and this object; the displayed unit is always empty.
		pcuV0Pzero = new PcuIoDoBooleanParameter(false, "open", "closed",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_V0_PZERO, this);
		pcuV0Pzero.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V0_PZERO.getName(), "");
		pcuV0Pzero
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Valves.PCU_V0_PZERO);
		config.addParameter("PCU_V0_PZERO", pcuV0Pzero);

		// Its labels are given as "closed","open", the reverse of the "open","closed" order the
		// other valves use.
		pcuV1Pidle = new PcuIoDoBooleanParameter(false, "closed", "open",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_V1_PIDLE, this);
		pcuV1Pidle.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V1_PIDLE.getName(), "");
		pcuV1Pidle
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Valves.PCU_V1_PIDLE);
		config.addParameter("PCU_V1_PIDLE", pcuV1Pidle);

		pcuV6Operator = new PcuIoDoBooleanParameter(false, "open", "closed",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_V6_OPERATOR, this);
		pcuV6Operator.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V6_OPERATOR.getName(), "");
		pcuV6Operator
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Valves.PCU_V6_OPERATOR);
		config.addParameter("PCU_V6_OPERATOR", pcuV6Operator);

		// Drives the output with id PCU_V7_RESERVE2, but other code finds it under the key
		// PCU_V7_COLD_REFILL_LIQ_IN; it is also excluded from logging.
		pcuV7ColdRefillLiqIn = new PcuIoDoBooleanParameter(false, "open",
				"closed", Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_V7_RESERVE2, this);
		pcuV7ColdRefillLiqIn.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V7_RESERVE2.getName(), "");
		pcuV7ColdRefillLiqIn
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Valves.PCU_V7_RESERVE2);
		pcuV7ColdRefillLiqIn.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_V7_COLD_REFILL_LIQ_IN", pcuV7ColdRefillLiqIn);

		// The only digital output with PAR_PUBLIC access; all the others here are PAR_PROTECTED.
		pcuV8EmergLift = new PcuIoDoBooleanParameter(false, "on", "off",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PUBLIC,
				PcuIoDOPropertyId.PCU_V8_EMERG_LIFT, this);
		pcuV8EmergLift.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V8_EMERG_LIFT.getName(), "");
		pcuV8EmergLift
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Valves.PCU_V8_EMERG_LIFT);
		config.addParameter("PCU_V8_EMERG_LIFT", pcuV8EmergLift);

		pcuV9ActiveWarumup = new PcuIoDoBooleanParameter(false, "on", "off",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_V9_ACTIVE_WARMUP, this);
		pcuV9ActiveWarumup.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V9_ACTIVE_WARMUP.getName(), "");
		pcuV9ActiveWarumup
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Valves.PCU_V9_ACTIVE_WARMUP);
		config.addParameter("PCU_V9_ACTIVE_WARMUP", pcuV9ActiveWarumup);

		// This output and the next are registered without a log header, unlike the other valves.
		pcuV10VtAirOn = new PcuIoDoBooleanParameter(false, "on", "off",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_V10_VT_AIR_ON, this);
		pcuV10VtAirOn.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V10_VT_AIR_ON.getName(), "");
		config.addParameter("PCU_V10_VT_AIR_ON", pcuV10VtAirOn);

		pcuV11VtAirOff = new PcuIoDoBooleanParameter(false, "on", "off",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_V11_VT_AIR_OFF, this);
		pcuV11VtAirOff.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V11_VT_AIR_OFF.getName(), "");
		config.addParameter("PCU_V11_VT_AIR_OFF", pcuV11VtAirOff);

		// Config keys name cold refill gas outputs, while the bound ids are PCU_V12_RESERVE3 and
		// PCU_V13_RESERVE4.
		pcuV12ColdRefillGasOut1 = new PcuIoDoBooleanParameter(false, "open",
				"closed", Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_V12_RESERVE3, this);
		pcuV12ColdRefillGasOut1.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V12_RESERVE3.getName(), "");
		pcuV12ColdRefillGasOut1
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Valves.PCU_V12_RESERVE3);
		pcuV12ColdRefillGasOut1.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_V12_COLD_REFILL_GAS_OUT_1",
				pcuV12ColdRefillGasOut1);

		pcuV13ColdRefillGasOut2 = new PcuIoDoBooleanParameter(false, "open",
				"closed", Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_V13_RESERVE4, this);
		pcuV13ColdRefillGasOut2.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V13_RESERVE4.getName(), "");
		pcuV13ColdRefillGasOut2
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Valves.PCU_V13_RESERVE4);
		pcuV13ColdRefillGasOut2.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_V13_COLD_REFILL_GAS_OUT_2",
				pcuV13ColdRefillGasOut2);

		pcuV14PartialLoad = new PcuIoDoBooleanParameter(false, "open", "closed",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_V14_PARTIAL_LOAD, this);
		pcuV14PartialLoad.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_V14_PARTIAL_LOAD.getName(), "");
		pcuV14PartialLoad
				.setLogHeaderInfo(PcuGuiGroupDefinitions.Valves.PCU_V14_PARTIAL_LOAD);
		config.addParameter("PCU_V14_PARTIAL_LOAD", pcuV14PartialLoad);

		pcuDoEnableBvt = new PcuIoDoBooleanParameter(false, "enabled",
				"disabled", Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_DO_ENABLE_BVT, this);
		pcuDoEnableBvt.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_DO_ENABLE_BVT.getName(), "");
		pcuDoEnableBvt
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigitalOutputs.PCU_DO_ENABLE_BVT);
		config.addParameter("PCU_DO_ENABLE_BVT", pcuDoEnableBvt);

		pcuDoSampleSupplyOn = new PcuIoDoBooleanParameter(false, "on", "off",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_DO_SAMPLE_SUPPLY_ON, this);
		pcuDoSampleSupplyOn.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_DO_SAMPLE_SUPPLY_ON.getName(), "");
		pcuDoSampleSupplyOn
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigitalOutputs.PCU_DO_SAMPLE_SUPPLY_ON);
		config.addParameter("PCU_DO_SAMPLE_SUPPLY_ON", pcuDoSampleSupplyOn);

		// Labels are "off","on", reversed relative to the supply-on output above.
		pcuDoPreampSupplyOff = new PcuIoDoBooleanParameter(false, "off", "on",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_DO_PREAMP_SUPPLY_OFF, this);
		pcuDoPreampSupplyOff.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_DO_PREAMP_SUPPLY_OFF.getName(), "");
		pcuDoPreampSupplyOff
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigitalOutputs.PCU_DO_PREAMP_SUPPLY_OFF);
		pcuDoPreampSupplyOff.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_DO_PREAMP_SUPPLY_OFF", pcuDoPreampSupplyOff);

		pcuDoRoughingPumpOn = new PcuIoDoBooleanParameter(false, "on", "off",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_DO_RP_ON, this);
		pcuDoRoughingPumpOn.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_DO_RP_ON.getName(), "");
		pcuDoRoughingPumpOn
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigitalOutputs.PCU_DO_RP_ON);
		config.addParameter("PCU_DO_RP_ON", pcuDoRoughingPumpOn);

		pcuDoTPRemotePrioOn = new PcuIoDoBooleanParameter(false, "on", "off",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_DO_TP_REM_PRIO_ON, this);
		pcuDoTPRemotePrioOn.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_DO_TP_REM_PRIO_ON.getName(), "");
		pcuDoTPRemotePrioOn
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigitalOutputs.PCU_DO_TP_REM_PRIO_ON);
		pcuDoTPRemotePrioOn.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_DO_TP_REM_PRIO_ON", pcuDoTPRemotePrioOn);

		pcuDoTPOn = new PcuIoDoBooleanParameter(false, "on", "off",
				Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_DO_TP_ON, this);
		pcuDoTPOn.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_DO_TP_ON.getName(), "");
		pcuDoTPOn
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigitalOutputs.PCU_DO_TP_ON);
		config.addParameter("PCU_DO_TP_ON", pcuDoTPOn);

		// Registered under PCU_DO_TP_RESET_ERROR_ON and bound to that id, although the field name
		// also mentions standby.
		pcuDoTPStandbyAndResetErrorOn = new PcuIoDoBooleanParameter(false,
				"on", "off", Parameter.ParameterStorageClass.VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				PcuIoDOPropertyId.PCU_DO_TP_RESET_ERROR_ON, this);
		pcuDoTPStandbyAndResetErrorOn.setDisplayedNameAndUnit(
				PcuIoDOPropertyId.PCU_DO_TP_RESET_ERROR_ON.getName(), "");
		pcuDoTPStandbyAndResetErrorOn
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigitalOutputs.PCU_DO_TP_RESET_ERROR_ON);
		config.addParameter("PCU_DO_TP_RESET_ERROR_ON",
				pcuDoTPStandbyAndResetErrorOn);

		// Frequency settings: default 1, range 1..1000 Hz, NON_VOLATILE and PAR_PRIVATE, each with
		// this object as node holder; pcuIoBoardAdded re-applies them.
		heaterPwmFrequency = new PcuIoHeaterPwmFrequencyParameter(1, 1, 1000, 1,
				Parameter.ParameterStorageClass.NON_VOLATILE, "4.0",
				Parameter.ParameterAccessLevel.PAR_PRIVATE, this);
		heaterPwmFrequency.setDisplayedNameAndUnit("Heater pwm frequency", "Hz");
		heaterPwmFrequency
				.setLogHeaderInfo(PcuGuiGroupDefinitions.MiscPcuIo.PCU_HEATER_PWM_FREQUENCY);
		heaterPwmFrequency.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_HEATER_PWM_FREQUENCY", heaterPwmFrequency);

		valvePwmFrequency = new PcuIoValvePwmFrequencyParameter(1, 1, 1000, 1,
				Parameter.ParameterStorageClass.NON_VOLATILE, "4.0",
				Parameter.ParameterAccessLevel.PAR_PRIVATE, this);
		valvePwmFrequency.setDisplayedNameAndUnit("Valve pwm frequency", "Hz");
		valvePwmFrequency
				.setLogHeaderInfo(PcuGuiGroupDefinitions.MiscPcuIo.PCU_VALVE_PWM_FREQUENCY);
		valvePwmFrequency.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("PCU_VALVE_PWM_FREQUENCY", valvePwmFrequency);

		// Default 4.3 within 0..5 mA, step 1e-3, kept across restarts like the two frequencies.
		vacuumMeasurementCurrent = new PcuIoVacuumMeasurementCurrent(4.3f, 0, 5f,
				1e-3f, Parameter.ParameterStorageClass.NON_VOLATILE, "4.2",
				Parameter.ParameterAccessLevel.PAR_PRIVATE, this);
		vacuumMeasurementCurrent
				.setDisplayedNameAndUnit("Vac Meas Current", "mA");
		vacuumMeasurementCurrent
				.setLogHeaderInfo(PcuGuiGroupDefinitions.MiscPcuIo.VACUUM_MEASUREMENT_CURRENT_MA);
		vacuumMeasurementCurrent.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("VACUUM_MEASUREMENT_CURRENT_MA",
				vacuumMeasurementCurrent);

		// Built with this object and the configuration; answers arriving through
		// pcuIoTpAnswerReceived are passed to it.
		turboPumpCommand = new PcuIoTurbopumpCommandParameter(this, config);
		turboPumpCommand.setDisplayedNameAndUnit("Turbopump command", "");
		turboPumpCommand
				.setLogHeaderInfo(PcuGuiGroupDefinitions.MiscPcuIo.TURBOPUMP_COMMAND);
		turboPumpCommand.setLogType(ParameterLogType.NOT_LOGGED);
		config.addParameter("TURBOPUMP_COMMAND", turboPumpCommand);

		// Starts from its own constructor default; only pcuIoBoardRemoved and
		// pcuIoInputStateReceived change it in this class.
		pcuIoBoardAvailable = new BoardConnectedBooleanParameter();
		pcuIoBoardAvailable.setDisplayedNameAndUnit(
				"IN5: Pcu IO Board Available", "");
		pcuIoBoardAvailable
				.setLogHeaderInfo(PcuGuiGroupDefinitions.DigIn.PCU_IO_BOARD_AVAILABLE);
		config.addParameter("PCU_IO_BOARD_AVAILABLE", pcuIoBoardAvailable);

		// Needs pcuSampleTemperatureUncal and pcuIoBoardAvailable to exist already, which is why
		// it is created after both.
		safetyHeaterTempCal = new PcuHeaterSafetyTempCalParameter(
				pcuSampleTemperatureUncal,
				pcuIoBoardAvailable, config);
		safetyHeaterTempCal.setDisplayedNameAndUnit("Heater Safety Temp. Calib.", "K");
		config.addParameter("PCU_HEATER_SAFETY_TEMP_CAL", safetyHeaterTempCal);

		// Looks up a key that this constructor never adds itself, so bsvtSampleTemp is built on
		// whatever config holds under it at this point. A parameter of another type makes the cast
		// throw ClassCastException.
		bsvtSampleTemp = 
				new PcuBsvtHeaterSafetyTemperature((FloatParameter)config.getParameter("PCU_HEATER_SAFETY_TEMP_CAL_DIFF"));
		// Uses the addParameter overload that also takes the display name and unit, instead of
		// calling setDisplayedNameAndUnit first.
		config.addParameter("PCU_BSVT_HEATER_SAFETY_TEMPERATURE", bsvtSampleTemp,
				"BSVT safety temp.", "K");
	}

	/**
	 * Called when a PCU IO board node has been added to the node tree.
	 */
	public synchronized void pcuIoBoardAdded(SpecificPcuIoNodeIfc node) {
		// The method already holds the monitor of this; nodeHolderLock is taken only for the
		// assignment. The getters use only the inner lock, so they wait for this assignment but
		// not for the firmware and parameter work that follows.
		synchronized (nodeHolderLock) {
			this.specificPcuIoNodeIfc = node;
		}
		// A null node skips the firmware and BIS registration but still sets the connected flag
		// below, so state messages are then processed while getSpecificPcuIoNode returns null.
		if (node != null) {
			pcuIoFirmware.registerBfbNodeIfc(node);
			pcuioBis.setValue(node.getBis());
		}
		// From here on pcuIoInputStateReceived stops discarding messages. pcuIoBoardAvailable is
		// not set here; it turns true with the first message.
		pcuIoBoardConnected = true;

		// Writes each stored setting back through setValueAndUpdate right after the node reference
		// is published. Whatever update handling these parameters have therefore runs with a board
		// present; the values themselves are unchanged.
		heaterPwmFrequency.setValueAndUpdate(heaterPwmFrequency.getValue());
		valvePwmFrequency.setValueAndUpdate(valvePwmFrequency.getValue());
		vacuumMeasurementCurrent.setValueAndUpdate(vacuumMeasurementCurrent
				.getValue());
	}

	/**
	 * Called when the PCU IO board node has been removed from the node tree.
	 */
	public synchronized void pcuIoBoardRemoved(SpecificPcuIoNodeIfc node) {
		// Cleared first; this method and pcuIoInputStateReceived both lock on this, so no message
		// is applied midway through the reset, and messages arriving later are dropped.
		pcuIoBoardConnected = false;
		// Availability falls to false before the readings are reset, and it stays false until a
		// message arrives after the next add.
		pcuIoBoardAvailable.setValueAndUpdate(false);
		// After this, both getSpecificPcuIoNode and the parameters holding this object see no
		// board.
		synchronized (nodeHolderLock) {
			this.specificPcuIoNodeIfc = null;
		}
		// The firmware parameter is detached from the node, but pcuioBis keeps the last BIS value.
		pcuIoFirmware.unregisterBfbNodeIfc();
		
		// Set the default values of all parameters related to the pcu board
		pcuSiphonTemperature.setValueAndUpdate(pcuSiphonTemperature
				.getDefaultValue());
		pcuPreamplifierTemperature.setValueAndUpdate(pcuPreamplifierTemperature
				.getDefaultValue());
		pcuInsertTemperature.setValueAndUpdate(pcuInsertTemperature
				.getDefaultValue());
		pcuCrpVacuum.setValueAndUpdate(pcuCrpVacuum.getDefaultValue());
		// The raw value returns to Float.NaN, and the next line passes that same NaN to the safety
		// history, just as a live message would pass the raw reading.
		pcuSampleTemperatureUncal.setValueAndUpdate(pcuSampleTemperatureUncal.getDefaultValue());

		bsvtSampleTemp.updatePcuUncalSafetyTempHistory(pcuSampleTemperatureUncal.getDefaultValue());

		// Reset directly to its own default, without subtracting the calibration offset.
		pcuSampleTemperature.setValueAndUpdate(pcuSampleTemperature
				.getDefaultValue());
		pcuBottomTemperature.setValueAndUpdate(pcuBottomTemperature
				.getDefaultValue());
		pcuExhaustTemperature.setValueAndUpdate(pcuExhaustTemperature
				.getDefaultValue());
		pcuIoBoardTemperature.setValueAndUpdate(pcuIoBoardTemperature
				.getDefaultValue());
		pcuPartialLoadVacuum.setValueAndUpdate(pcuPartialLoadVacuum
				.getDefaultValue());
		pcuLeakDetectorVoltage.setValueAndUpdate(pcuLeakDetectorVoltage
				.getDefaultValue());
		pcuPenningAnalog.setValueAndUpdate(pcuPenningAnalog.getDefaultValue());
		pcuMainGasPressure.setValueAndUpdate(pcuMainGasPressure
				.getDefaultValue());
		pcuBackupGasPressure.setValueAndUpdate(pcuBackupGasPressure
				.getDefaultValue());
		pcuDewarPressure0.setValueAndUpdate(pcuDewarPressure0
				.getDefaultValue());
		pcuDewarPressure1.setValueAndUpdate(pcuDewarPressure1
				.getDefaultValue());
		pcuDewarPressure2.setValueAndUpdate(pcuDewarPressure2
				.getDefaultValue());
		pcuDewarPressure3.setValueAndUpdate(pcuDewarPressure3
				.getDefaultValue());
		pcuDewarPressure4.setValueAndUpdate(pcuDewarPressure4
				.getDefaultValue());

		pcuRidCRPC1.setValueAndUpdate(pcuRidCRPC1.getDefaultValue());
		pcuRidTflId.setValueAndUpdate(pcuRidTflId.getDefaultValue());
		pcuRidBottom.setValueAndUpdate(pcuRidBottom.getDefaultValue());
		pcuRidExhaust.setValueAndUpdate(pcuRidExhaust.getDefaultValue());
		pcuRidRefillValves
				.setValueAndUpdate(pcuRidRefillValves.getDefaultValue());
		// Digital inputs return to false. The PWM and digital output parameters are not touched
		// here and keep their last values.
		pcuDiTpNoError.setValueAndUpdate(pcuDiTpNoError.getDefaultValue());
		pcuDiTpHighPower.setValueAndUpdate(pcuDiTpHighPower.getDefaultValue());
		pcuDiTpOnSpeed.setValueAndUpdate(pcuDiTpOnSpeed.getDefaultValue());
		pcuDiTpReserve.setValueAndUpdate(pcuDiTpReserve.getDefaultValue());
		pcuDiRpSupplyStatusOk.setValueAndUpdate(pcuDiRpSupplyStatusOk.getDefaultValue());
	}

	/**
	 * Called when the HMI node has been added to the node tree.
	 */
	public void bfbHmiAdded(SpecificBfbHmiNodeIfc node) {
		// Not synchronized on this, unlike the PCU IO callbacks; only the node reference is
		// guarded by nodeHolderLock.
		synchronized (nodeHolderLock) {
			this.specificBfbHmiNodeIfc = node;
		}
		// The node is cast to GenericNodeIfc to reach getBis(). A node that does not implement it
		// throws ClassCastException, and a null node throws NullPointerException here after the
		// reference has already been stored.
		bfbHmiBis.setValue(((GenericNodeIfc) node).getBis());
	}

	@Override
	public synchronized void pcuIoInputStateReceived(PcuIoInputState state) {
		// Messages arriving before pcuIoBoardAdded or after pcuIoBoardRemoved are ignored
		// entirely, including the availability update at the end.
		if (pcuIoBoardConnected) {

			// Each sensor is copied as state.getSensorProperty(id).getValue() into the parameter
			// of the same name, in the order the fields were declared.
			pcuSiphonTemperature.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_SIPHON_TEMPERATURE)
					.getValue());
			pcuPreamplifierTemperature
					.setValueAndUpdate(state
							.getSensorProperty(PcuIoInputStatePropertyId.PCU_PREAMPLIFIER_TEMPERATURE)
							.getValue());
			pcuInsertTemperature.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_INSERT_TEMPERATURE)
					.getValue());
			pcuCrpVacuum.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_CRP_VACUUM)
					.getValue());
			
			// Read once into a local so that the raw parameter, the safety history and the
			// calibrated value all use the same number.
			float sampleTempUncal = state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_SAMPLE_TEMPERATURE)
					.getValue();

		
			pcuSampleTemperatureUncal.setValueAndUpdate(sampleTempUncal);
			bsvtSampleTemp.updatePcuUncalSafetyTempHistory(sampleTempUncal);
			// The calibrated value is the raw reading minus the offset from safetyHeaterTempCal.
			// For example, a raw 300 with an offset of 2 stores 298, while
			// pcuSampleTemperatureUncal keeps 300.
			pcuSampleTemperature.setValueAndUpdate(sampleTempUncal - safetyHeaterTempCal.getHeaterTempDiff());

			pcuBottomTemperature
					.setValueAndUpdate(state
							.getSensorProperty(PcuIoInputStatePropertyId.PCU_BOTTOM_TEMPERATURE)
							.getValue());
			pcuExhaustTemperature
					.setValueAndUpdate(state
							.getSensorProperty(PcuIoInputStatePropertyId.PCU_EXHAUST_TEMPERATURE)
							.getValue());
			pcuIoBoardTemperature
					.setValueAndUpdate(state
							.getSensorProperty(PcuIoInputStatePropertyId.PCU_IO_BOARD_TEMPERATURE)
							.getValue());
			pcuPartialLoadVacuum
					.setValueAndUpdate(state
							.getSensorProperty(PcuIoInputStatePropertyId.PCU_PARTIAL_LOAD_VACUUM)
							.getValue());
			pcuLeakDetectorVoltage
					.setValueAndUpdate(state
							.getSensorProperty(PcuIoInputStatePropertyId.PCU_LEAK_DETECTOR_VOLTAGE)
							.getValue());
			// Penning pressure derived from the leak detector voltage,
			// clamped at the ends of the measuring range
			pcuPenningAnalog.setValueBestEffort((float) Math
					.pow(10, 1.667 * pcuLeakDetectorVoltage.getValue() * 4.9
							- 11.33));

			// The formula above takes v, the voltage just stored in pcuLeakDetectorVoltage, and
			// computes 10^(1.667*v*4.9 - 11.33); v = 1.0 gives exponent -3.16, about 6.9e-4. At a
			// scaled value of 8.6 the exponent is 3.006, so this override to 10^3.01 (about 1023)
			// joins the curve almost without a jump; it applies for v above about 1.755.
			if (pcuLeakDetectorVoltage.getValue() * 4.9 > 8.6f) {
				pcuPenningAnalog.setValue(((float) Math.pow(10, 3.01)));
			}

			// Lower counterpart: a scaled value of 1.8 gives exponent -8.329, matching the floor
			// of 10^-8.33 (about 4.7e-9), which applies for v below about 0.367. If v is NaN every
			// comparison is false and the formula's NaN result stands.
			if (pcuLeakDetectorVoltage.getValue() * 4.9 < 1.8f) {
				pcuPenningAnalog.setValue(((float) Math.pow(10, -8.33)));
			}

			// Checked after the 8.6 clamp, so for v above about 1.939 both conditions hold and
			// this later call replaces the clamp with positive infinity.
			if (pcuLeakDetectorVoltage.getValue() * 4.9 > 9.5f) {
				pcuPenningAnalog.setValueBestEffort(Float.POSITIVE_INFINITY);
			}
			// Likewise overrides the lower clamp for v below about 0.102, storing negative
			// infinity through setValueBestEffort.
			if (pcuLeakDetectorVoltage.getValue() * 4.9 < 0.5f) {
				pcuPenningAnalog
						.setValueBestEffort(Float.NEGATIVE_INFINITY);
			}

			// From here on the remaining sensors follow the same direct-copy pattern, with no
			// derived values.
			pcuMainGasPressure.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_MAIN_GAS_PRESSURE)
					.getValue());
			pcuBackupGasPressure
					.setValueAndUpdate(state
							.getSensorProperty(PcuIoInputStatePropertyId.PCU_BACKUP_GAS_PRESSURE)
							.getValue());
			pcuDewarPressure0.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE0)
					.getValue());
			pcuDewarPressure1.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE1)
					.getValue());
			pcuDewarPressure2.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE2)
					.getValue());
			pcuDewarPressure3.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE3)
					.getValue());
			pcuDewarPressure4.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE4)
					.getValue());

			pcuRidCRPC1.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_RID_CRPC1)
					.getValue());
			pcuRidTflId.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_RID_TFL_ID)
					.getValue());
			pcuRidBottom.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_RID_BOTTOM)
					.getValue());
			pcuRidExhaust.setValueAndUpdate(state
					.getSensorProperty(PcuIoInputStatePropertyId.PCU_RID_EXHAUST)
					.getValue());
			pcuRidRefillValves
					.setValueAndUpdate(state
							.getSensorProperty(PcuIoInputStatePropertyId.PCU_RID_REFILL_VALVES)
							.getValue());
			// state.get returns an untyped value that is cast to Boolean; a value of another type
			// throws ClassCastException before anything is stored.
			pcuDiTpNoError.setValueAndUpdate((Boolean) state
					.get(PcuIoInputStatePropertyId.PCU_TP_NO_ERROR));
			pcuDiTpHighPower.setValueAndUpdate((Boolean) state
					.get(PcuIoInputStatePropertyId.PCU_TP_HIGH_POWER));
			pcuDiTpOnSpeed.setValueAndUpdate((Boolean) state
					.get(PcuIoInputStatePropertyId.PCU_TP_ON_SPEED));
			pcuDiTpReserve.setValueAndUpdate((Boolean) state
					.get(PcuIoInputStatePropertyId.PCU_TP_RESERVED));

			pcuDiRpSupplyStatusOk
					.setValueAndUpdate((Boolean) state
							.get(PcuIoInputStatePropertyId.PCU_RP_SUPPLY_STATUS_OK));

			// If we receive a PcuIoInputState message then the
			// PCU IO board must be available. Because other parameters
			// depend on this parameter, we have to check for
			// a change.
			if (!pcuIoBoardAvailable.getValue()) {
				pcuIoBoardAvailable.setValueAndUpdate(true);
			}
		}
	}

	@Override
	public void pcuIoTpAnswerReceived(TpCommand answer) {
		// Not synchronized and not gated by the connected flag, so every answer is passed on to
		// turboPumpCommand as it arrives.
		turboPumpCommand.answerReceived(answer);
	}

	@Override
	public SpecificPcuIoNodeIfc getSpecificPcuIoNode() {
		// Takes only nodeHolderLock, so callers inside the parameters are not blocked while a
		// synchronized callback on this is processing a message.
		synchronized (nodeHolderLock) {
			return this.specificPcuIoNodeIfc;
		}
	}

	@Override
	public SpecificBfbHmiNodeIfc getSpecificBfbHmiNode() {
		// Returns null until bfbHmiAdded has run; no method in this class clears the HMI reference
		// again.
		synchronized (nodeHolderLock) {
			return this.specificBfbHmiNodeIfc;
		}
	}
}
