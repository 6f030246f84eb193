package ch.bruker.pcu.logic.feature.prodigy;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.logic.monitoring.MonitoringXmlByteArrayParameter;
import ch.bruker.jac.logic.parameterHistory.ParameterHistory;
import ch.bruker.pcu.config.PcuDefinitions;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.logic.feature.AbstractFeature;
import ch.bruker.pcu.logic.feature.prodigy.safety.PcuSafety;
import ch.bruker.util.BUtil;

/** 
 * Runs the PCU control: sensor autodetection, state machines, controllers, safety checks and service timers.
 */

public class PcuControlFeature extends AbstractFeature {

    /** The reference to the PcuIO, used to read input parameters. */
    private PcuIO pcuIO;

    /** The references to all PCU modules. */
    public PcuModules pcuModules;

    /** The references to safety checks. */
    private PcuSafety pcuSafety;

    /** The reference to the SystemInfoLogger, used to store regular system information into the log file (on request). */
    private SystemInfoLogger systemInfoLogger;

    /** Counts IO board connection events. */
    private int pcuIOBoardConnectionEventCount = 0;

    /** Used to react on Turbo Pump exchanges. */
    private boolean turboPumpChangeDetected;

    /**
     * constructor
     * 
     * @param config
     *            the global configuration
     */
    public PcuControlFeature(final Configuration config) {
        super(config);

        BUtil.println("PcuControlFeature constructor start");

        // instantiate PCU I/O
        pcuIO = new PcuIO(config);

        // instantiate PCU modules
        pcuModules = new PcuModules(pcuIO, config);

        // get references to PCU modules
        pcuSafety = pcuModules.pcuSafety;

        // instantiate system info logger
        systemInfoLogger = new SystemInfoLogger(config, pcuModules);

        BUtil.println("PcuControlFeature constructor done");
    } // end constructor

    @Override
    public void initialize(final Configuration config) {
        BUtil.println("PcuControlFeature initialize start");

        // initialize PCU I/O
        pcuIO.initialize(config);

        // Initialize "better" defaults
        pcuIO.vacuumMeasurementCurrent.setValue(4.3f);
        pcuIO.heaterPwmFrequency.setValue(1);
        pcuIO.valvePwmFrequency.setValue(1);
        pcuIO.pcuSiphonTemperature.getParameter().setDefaultSelectedOnGui(true);
        pcuIO.pcuPreamplifierTemperature.getParameter().setDefaultSelectedOnGui(true);
        pcuIO.pcuDewarPressure4.getParameter().setDefaultSelectedOnGui(true);

        // initialize PCU modules
        pcuModules.initialize(config);
        // The vacuum command starts as OFF, so the vacuum FSM receives no start request until one
        // is given.
        pcuModules.vacuumCommand.setValue(PcuDefinitions.VacuumCommand.OFF.value);

        // initialize system info logger
        systemInfoLogger.initialize(config);

        //
        //
        // Rename some JAC internal parameters such that the GUI looks nicer.
        //
        //
        Parameter cpuTemperature = config.getParameter("JAC_CPU_TEMP");
        Parameter superCapTemperature = config.getParameter("JAC_SUPERCAP_TEMP");
        Parameter superCapVoltage = config.getParameter("JAC_SUPERCAP_VOLTAGE");
        Parameter supplyVoltage = config.getParameter("JAC_SUPPLY_VOLTAGE");
        // The prefixes change only the displayed names. The parameters are still looked up by
        // their internal names.
        cpuTemperature.setDisplayedName("S43: " + cpuTemperature.getDisplayedName());
        superCapTemperature.setDisplayedName("S42: " + superCapTemperature.getDisplayedName());
        superCapVoltage.setDisplayedName("S40: " + superCapVoltage.getDisplayedName());
        supplyVoltage.setDisplayedName("S41: " + supplyVoltage.getDisplayedName());

        //
        //
        // Modify activated SysMon params
        //
        //
        MonitoringXmlByteArrayParameter mxml = (MonitoringXmlByteArrayParameter)config.getParameter("MONITORING_PARAMETERS_XML");
        // The cast assumes the configuration registers this name as a
        // MonitoringXmlByteArrayParameter; otherwise a ClassCastException is thrown here.
        setRemoteMonitoringParams(mxml);

        BUtil.println("PcuControlFeature initialize done");
    } // end initialize()

    /**
     * setRemoteMonitoringParams
     */
    private void setRemoteMonitoringParams(final MonitoringXmlByteArrayParameter param) {
        // The trailing * excludes every parameter whose name starts with the prefix.
        param.blacklist("JAC_SECOND_IP_*"); // blacklist all params which start with this name.
        param.blacklist("JAC_SYSTEM_NAME");
        param.blacklist("PCU_DEWAR_PRESSURE4_HIST");
        param.blacklist("PCU_PENNING_ENABLED_COMMAND");
        param.blacklist("PCU_PREAMPLIFIER_TEMPERATURE_HIST");
        param.blacklist("PCU_PRODIGY_COMMAND");
        param.blacklist("PCU_PUMP_TFL_COMMAND");
        param.blacklist("PCU_START_VACUUM_BUTTON");
        param.blacklist("TURBOPUMP_ANSWER");

    } // end setRemoteMonitoringParams()

    /**
     * This method is called very regularly. In this method you can work on the parameters.
     * 1 Tick per second (not exact)
     *
     */

    /**
     * Used for auto detection of analog Penning Sensor.
     */
    private int analogPenningDetectedSeconds = 0;

    /**
     * Used for auto detection of missing Turbo Pump Penning Sensor.
     */
    private int tpPenningMissingSeconds = 0;

    @Override
    public void loop() {

        //
        // ==== Necessary to make History variables work ==================
        //
        ParameterHistory.updateAllHistories();

        //
        // ==== Update Derived Parameters at each loop ==================
        //
        pcuModules.updateDerivedParameters();

        //
        // ==== Autodetect cold refill ==================
        //
        pcuModules.autoDetectColdRefillInstalled();

        //
        // ==== Autodetect Analog Penning Sensor and raise an error ===========
        //
        boolean analogPenningDetected = pcuIO.pcuPenningAnalog.getValue().floatValue() > 1.0e-11 && pcuIO.pcuPenningAnalog.getValue().floatValue() < 1.0e4;
        if (pcuModules.pcuAnalogPenningInstalled.getValue()) {
            // Analog Penning currently installed.
            if (!analogPenningDetected) {
                // The counter goes negative while an installed analog sensor reads out of range,
                // and positive in the other branch, so its sign shows which direction is being
                // timed. Any single valid reading zeroes it, so the 60 ticks must be consecutive.
                analogPenningDetectedSeconds--;
            } else { // analog Penning Detected
                analogPenningDetectedSeconds = 0;
            }
            // At about one tick per second, this requires roughly a minute of continuous
            // out-of-range readings. The installed flag is flipped, so the next tick counts from
            // the other branch.
            if (analogPenningDetectedSeconds <= -60) { // Analog Penning was installed but removed now (and hopefully not replaced shortly)
                PcuErr.Global_AnalogPenningSensorRemoved.raise();
                pcuModules.pcuAnalogPenningInstalled.setValue(false);
            }
        } else { // Analog Penning currently not installed.
            if (analogPenningDetected) {
                analogPenningDetectedSeconds++;
            } else { // analog Penning not detected
                analogPenningDetectedSeconds = 0;
            }
            // The flag is set only after 60 consecutive valid readings, which filters short spikes
            // into the range.
            if (analogPenningDetectedSeconds >= 60) { // Analog Penning was not installed and now we have detected one.
                PcuErr.Global_AnalogPenningSensorInstalled.raise();
                pcuModules.pcuAnalogPenningInstalled.setValue(true);
            }
        }

        //
        // ==== Is Turbo Pump Penning Sensor active ===========
        // Turbo Pump Penning active if Turbo Pump Penning measures 1.0e-11 < Press < 1.0e4.
        //
        pcuModules.turboPumpPenningActive.setValue((pcuIO.turbopumpPenning.getValue().floatValue() > 1.0e-11) && (pcuIO.turbopumpPenning.getValue().floatValue() < 1.0e4));

        //
        // ==== Autodetect missing Turbo Pump Penning Sensor and raise an error ===========
        //
        if (pcuModules.turbopumpPenningInstalled.getValue()) { // Turbo Pump Penning currently installed.
            // Count how long Turbo Pump Penning is missing.
            tpPenningMissingSeconds++;
            // Reset counter if Turbo Pump Penning is active again.
            if (pcuModules.turboPumpPenningActive.getValue()) {
                tpPenningMissingSeconds = 0;
            }
            // Following reset only happens if we have a running Turbo Pump and Penning is enabled.
            if (pcuModules.pcuPenningEnabledState.getValue() == PcuDefinitions.PenningEnabledState.OFF.value || pcuIO.turbopumpActualSpeed.getValue() != 1500 || !pcuIO.pcuDiTpNoError.getValue()) {
                tpPenningMissingSeconds = 0;
            }
            // Now decide if we really have a missing Turbo Pump Penning sensor.
            if (tpPenningMissingSeconds == 60) { // Turbo Pump Penning was installed but removed now (and hopefully not replaced shortly)
                PcuErr.Global_TPPenningSensorRemoved.raise();
                pcuModules.turbopumpPenningInstalled.setValue(false);
                tpPenningMissingSeconds = 0;
            }
        } else if (pcuModules.turboPumpPenningActive.getValue()) { // Turbo Pump Penning was not installed and now we have detected one.
            pcuModules.turbopumpPenningInstalled.setValue(true);
            PcuErr.Global_TPPenningSensorInstalled.raise();
        }

        //
        // ==== Autodetection of the V5PUP2 ==================
        //
        if (pcuModules.pcuV5PUP2Installed.getValue() == PcuDefinitions.PcuV5PUP2Setting.READ_FROM_BIS.value) {
            // sn stays 0 when parsing fails, so an unparsable serial number always selects
            // NOT_INSTALLED. Either outcome replaces READ_FROM_BIS, so detection runs at most once
            // per stored setting.
            int sn = 0;
            try {
                sn = Integer.parseInt(pcuModules.pcuSerialNumber.getValue());
            } catch (Exception e) {
                BUtil.println("Invalid pcuSerialNumber: " + pcuModules.pcuSerialNumber.getValue() + " ! CHANGED V5PUP2 SETTING TO NOT INSTALLED.");
                e.printStackTrace();
            }
            // 252 and above count as the V5PUP2 hardware.
            if (sn >= 252) {
                pcuModules.pcuV5PUP2Installed.setValue(PcuDefinitions.PcuV5PUP2Setting.INSTALLED.value);
            } else {
                pcuModules.pcuV5PUP2Installed.setValue(PcuDefinitions.PcuV5PUP2Setting.NOT_INSTALLED.value);
            }
        }

        //
        // ==== Notification Code Debug Mode Enabled/Disabled ===========
        //
        if (pcuModules.pcuDebugMode.getValue() && !pcuModules.pcuDebugMode.getValue(-1)) {
            PcuErr.Global_DebugModeEnabled.raise();
        }
        if (!pcuModules.pcuDebugMode.getValue() && pcuModules.pcuDebugMode.getValue(-1)) {
            PcuErr.Global_DebugModeDisabled.raise();
        }
        if (pcuModules.pcuCrpEndtest.getValue() && !pcuModules.pcuCrpEndtest.getValue(-1)) {
            PcuErr.Global_CrpProductionChecksEnabled.raise();
        }
        if (!pcuModules.pcuCrpEndtest.getValue() && pcuModules.pcuCrpEndtest.getValue(-1)) {
            PcuErr.Global_CrpProductionChecksDisabled.raise();
        }
        if (pcuModules.pcuCrpProduction.getValue() && !pcuModules.pcuCrpProduction.getValue(-1)) {
            PcuErr.Global_CrpProductionChecksEnabled.raise();
        }
        if (!pcuModules.pcuCrpProduction.getValue() && pcuModules.pcuCrpProduction.getValue(-1)) {
            PcuErr.Global_CrpProductionChecksDisabled.raise();
        }

        //
        // ==== Make Prodigy commands from timer effective ===========
        //
        pcuModules.prodigyFSM.prodigyCommand = PcuPublicDefinitions.ProdigyCommand.getProdigyCommand(pcuModules.pcuTimerCommand.getValue());

        //
        // ==== Make Prodigy commands from TopSpin/SSA effective ===========
        //
        // We can have a PROD_COMMAND and a PCU_SERVICE_COMMAND in one time step, but PCU_SERVICE_COMMAND takes precedence.
        //
        // => As long as PCU_COMMAND = NO_COMMAND it does not change prodigyCommand.
        //    This way PCU_TIMER_COMMAND will not be overwritten by PCU_COMMAND == NO_COMMAND.
        if (pcuModules.pcuCommand.getValue() != PcuPublicDefinitions.ProdigyCommand.NO_COMMAND.value) {
            pcuModules.prodigyFSM.prodigyCommand = PcuPublicDefinitions.ProdigyCommand.getProdigyCommand(pcuModules.pcuCommand.getValue());
        }
        if (pcuModules.pcuServiceCommand.getValue() != PcuPublicDefinitions.ProdigyCommand.NO_COMMAND.value) {
            pcuModules.prodigyFSM.prodigyCommand = PcuPublicDefinitions.ProdigyCommand.getProdigyCommand(pcuModules.pcuServiceCommand.getValue());
        }

        //
        // ==== Let's execute all state machines. ===========
        //
        if (pcuModules.pcuStateMachinesEnabled.getValue()) {
            // Update PCU**_FSM_STATE
            // If PCU**_FSM_STATE is changed by user/Sysadm fix - then we propagate the new state to Java FSM.
            // This way we can also fix "mangled" FSM states.
            if (pcuModules.prodigyFSM.getStateID().value != pcuModules.pcuFsmState.getValue()) {
                pcuModules.prodigyFSM.registerTransitionTo(PcuPublicDefinitions.ProdigyState.getProdigyState(pcuModules.pcuFsmState.getValue()));
            }
            // Update PCU**_DET_FSM_STATE
            if (pcuModules.prodigyDetailedFSM.getStateID().value != pcuModules.pcuDetailedFsmState.getValue()) {
                pcuModules.prodigyDetailedFSM.registerTransitionTo(PcuDefinitions.ProdigyDetailedState.getProdigyDetailedState(pcuModules.pcuDetailedFsmState.getValue()));
            }
            // The detailed FSM's timer and counter live in parameters between ticks. They are
            // loaded before callLoop and written back after it, so both transfers must surround
            // the call.
            pcuModules.prodigyDetailedFSM.timer = pcuModules.pcuTimer.getValue();
            pcuModules.prodigyDetailedFSM.counter = pcuModules.pcuCounter.getValue();
            // Execute state machines.
            pcuModules.prodigyFSM.callLoop(); // executes prodigyFSM execute() Method.
            pcuModules.prodigyDetailedFSM.callLoop(); // executes prodigyDetailedFSM execute() Method.
            // Update PCU**_FSM_STATE
            pcuModules.pcuFsmState.setValue(pcuModules.prodigyFSM.getStateID().value);
            // STARTUP is never stored as the state before shutdown. After a restart the parameter
            // therefore keeps the last operating state.
            if (pcuModules.pcuFsmState.getValue() != PcuPublicDefinitions.ProdigyState.STARTUP.value) {
                pcuModules.pcuFsmStateBeforeShutdown.setValue(pcuModules.pcuFsmState.getValue());
            }
            // Update PCU**_DET_FSM_STATE
            pcuModules.pcuDetailedFsmState.setValue(pcuModules.prodigyDetailedFSM.getStateID().value);
            pcuModules.pcuTimer.setValue(pcuModules.prodigyDetailedFSM.timer);
            pcuModules.pcuCounter.setValue(pcuModules.prodigyDetailedFSM.counter);
            // Update PCU**_COMMAND and PCU_TIMER_COMMAND
    
            // ==> so that the next loop does not take the input command of the previous cycle
            // in case that no command was given.
            pcuModules.pcuTimerCommand.setToNoOperation(pcuModules.pcuTimerCommand.getValue());
            pcuModules.pcuServiceCommand.setToNoOperation(pcuModules.pcuServiceCommand.getValue());
            pcuModules.pcuCommand.setToNoOperation(pcuModules.pcuCommand.getValue());
    
            // Update vacuum FSM commands
            pcuModules.vacuumFSM.vacuumCommand = PcuDefinitions.VacuumCommand.getVacuumCommand(pcuModules.vacuumCommand.getValue());
            // Update PCU_VAC_STATE
            if (pcuModules.vacuumFSM.getStateID().value != pcuModules.vacuumState.getValue()) {
                pcuModules.vacuumFSM.registerTransitionTo(PcuDefinitions.VacuumState.getVacuumState(pcuModules.vacuumState.getValue()));
            }
            // Update PCU_VAC_DET_STATE
            if (pcuModules.vacuumDetailedFSM.getStateID().value != pcuModules.vacuumDetailedState.getValue()) {
                pcuModules.vacuumDetailedFSM.registerTransitionTo(PcuDefinitions.VacuumDetailedState.getVacuumDetailedState(pcuModules.vacuumDetailedState.getValue()));
            }
            pcuModules.vacuumDetailedFSM.timer = pcuModules.vacuumTimer.getValue();
            pcuModules.vacuumDetailedFSM.counter = pcuModules.vacuumCounter.getValue();
            pcuModules.vacuumFSM.callLoop();
            pcuModules.vacuumDetailedFSM.callLoop();
            // Update PCU_VAC_STATE
            pcuModules.vacuumState.setValue(pcuModules.vacuumFSM.getStateID().value);
            // Update PCU_VAC_DET_STATE
            pcuModules.vacuumDetailedState.setValue(pcuModules.vacuumDetailedFSM.getStateID().value);
            pcuModules.vacuumTimer.setValue(pcuModules.vacuumDetailedFSM.timer);
            pcuModules.vacuumCounter.setValue(pcuModules.vacuumDetailedFSM.counter);
        } // if (pcuModules.pcuStateMachinesEnabled.getValue()) {

        //
        // ==== Do TurboPump remote/prio on in case of PCU_DO_TP_ON or PCU_DO_TP_STANDBY_AND_RESET_ERROR_ON ===========
        //
        pcuIO.pcuDoTPRemotePrioOn.setValue(pcuIO.pcuDoTPOn.getValue() || pcuIO.pcuDoTPStandbyAndResetErrorOn.getValue());

        //
        // ==== Pressure Controller ===========
        //
        pcuModules.pressureController.calculateOutput();

        //
        // ==== Exhaust Heater Controller ===========
        //
        pcuModules.exhaustHeaterController.calculateOutput();

        //
        // ==== Bottom Heater Controller ===========
        //
        pcuModules.bottomHeaterController.calculateOutput();

        //
        // ==== Turbo Pump Communication ===========
        //
        pcuModules.turboPumpComm.loop();
        pcuModules.turboPumpComm.displayTurboPumpErrors();
        pcuModules.turboPumpComm.checkPenningSensorIsCorrectlyPluggedIn();

        //
        // ==== TurboPumpSettingManager ===========
        //
        pcuModules.turboPumpSettingManager.calculateOutput();

        // ==== Safety loop Checks - preamp temperature, VT check, 24V cable safety ===========
        pcuSafety.cyclicPreampTemperatureCheck();
        pcuSafety.cyclicVTcheckOk();
        pcuSafety.check24VCableSafety();
        

        //
        // ==== Now we can check if VT valve opens or closes ===========
        //
        pcuModules.emVtGasValveManager.loop();

        //
        // ==== ReadyForService ==========
        //
        if (pcuModules.realTimeGmt.isValid()) { // needed for showing "Ready" in GUI.
            pcuModules.pcuResetNextServiceTimeState.setValue(PcuDefinitions.PcuResetServiceTimerState.READY.value);
        } else {
            pcuModules.pcuResetNextServiceTimeState.setValue(PcuDefinitions.PcuResetServiceTimerState.NO_GMT.value);
        }

        //
        // ==== Set ServiceDays Timer the first time after GMT valid ==========
        //
        if (pcuModules.realTimeGmt.isValid()) {
            if (pcuModules.pcuNextServiceGmt.getValue().equals("")) {
                BUtil.println("Setting the NextServiceGmt for the first time.");
                // Example: 4800 duty hours gives 730 - 200 = 530 days. The division runs before
                // the subtraction and truncates. This runs only while the next-service GMT string
                // is still empty, so it stops once setValueAndUpdate has filled that GMT.
                pcuModules.pcuNextServiceDays.setValueAndUpdate(730 - ((int)(pcuModules.pcuProdigyDutyHours.dutyHours.getValue())) / 24);
            }
        }

        //
        // ==== Detect Turbo Pump Exchange and Update Turbo Pump Counter History ==========
        //
        // The pump is considered the same if turbopumpOpHrsPump is in [turbopumpOpHrsPumpOld-1, turbopumpOpHrsPumpOld+2]
        // and turbopumpPumpCycles is in [turbopumpPumpCyclesOld-2, turbopumpPumpCyclesOld+2].
        // Otherwise it is considered a Pump Exchange.
        //
        if (pcuIO.turbopumpOpHrsPump.getValue() >= 0 && pcuIO.turbopumpPumpCycles.getValue() >= 0) {
            if (!(pcuModules.turbopumpOpHrsPumpOld.getValue() >= 0 && pcuModules.turbopumpPumpCyclesOld.getValue() >= 0)) {
                BUtil.println("***************   New/Updating Turbo Pump Detected   ******************");
                BUtil.println("turbopumpOpHrsPump " + pcuIO.turbopumpOpHrsPump.getValue());
                BUtil.println("turbopumpOpHrsPumpOld " + pcuModules.turbopumpOpHrsPumpOld.getValue());
                BUtil.println("turbopumpPumpCycles " + pcuIO.turbopumpPumpCycles.getValue());
                BUtil.println("turbopumpPumpCyclesOld " + pcuModules.turbopumpPumpCyclesOld.getValue());
            } else if (pcuIO.turbopumpOpHrsPump.getValue() < pcuModules.turbopumpOpHrsPumpOld.getValue() - 1 || pcuIO.turbopumpOpHrsPump.getValue() > pcuModules.turbopumpOpHrsPumpOld.getValue() + 2
                    || pcuIO.turbopumpPumpCycles.getValue() < pcuModules.turbopumpPumpCyclesOld.getValue() - 2 || pcuIO.turbopumpPumpCycles.getValue() > pcuModules.turbopumpPumpCyclesOld.getValue() + 2) {
                BUtil.println("***************   Turbo Pump Exchange Detected   ******************");
                BUtil.println("turbopumpOpHrsPump " + pcuIO.turbopumpOpHrsPump.getValue());
                BUtil.println("turbopumpOpHrsPumpOld " + pcuModules.turbopumpOpHrsPumpOld.getValue());
                BUtil.println("turbopumpPumpCycles " + pcuIO.turbopumpPumpCycles.getValue());
                BUtil.println("turbopumpPumpCyclesOld " + pcuModules.turbopumpPumpCyclesOld.getValue());
                pcuModules.turbopumpOpHrsPumpOld.setValue(-1);
                // Writing -1 into the live IO counters as well keeps the comparison below from
                // copying the old pump's values back.
                pcuIO.turbopumpOpHrsPump.setValue(-1);
                pcuModules.turbopumpPumpCyclesOld.setValue(-1);
                pcuIO.turbopumpPumpCycles.setValue(-1);
                PcuErr.Global_ReplacedVacuumPumpModule.raise();
                turboPumpChangeDetected = true;
            }
            // After an exchange both current and old are -1, so nothing is copied until the pump
            // reports fresh non-negative counters. The next tick then takes the new-pump branch
            // and seeds the old values.
            if (pcuIO.turbopumpOpHrsPump.getValue() != pcuModules.turbopumpOpHrsPumpOld.getValue() || pcuIO.turbopumpPumpCycles.getValue() != pcuModules.turbopumpPumpCyclesOld.getValue()) {
                pcuModules.turbopumpOpHrsPumpOld.setValue(pcuIO.turbopumpOpHrsPump.getValue());
                pcuModules.turbopumpPumpCyclesOld.setValue(pcuIO.turbopumpPumpCycles.getValue());
            }
        }

        //
        // ==== Reset All Timers when the Turbo Pump was exchanged ==========
        //
        if (turboPumpChangeDetected && pcuModules.realTimeGmt.isValid()) {
            pcuModules.pcuTpDutyCycles.dutyCycles.setValue(0);
            pcuModules.pcuTpDutyHours.dutyHours.setValue(0.0f);
            pcuModules.pcuRpDutyCycles.dutyCycles.setValue(0);
            pcuModules.pcuRpDutyHours.dutyHours.setValue(0.0f);
            pcuModules.pcuNextServiceDays.setValueAndUpdate(730);
            turboPumpChangeDetected = false;
        }

        //
        // ==== ResetServiceTimers On Operator Command ==========
        //
        if (pcuModules.pcuResetNextServiceTimeCommand.getValue() == PcuDefinitions.PcuResetServiceTimerCommand.RESET.value) {
            if (pcuModules.realTimeGmt.isValid()) {
                pcuModules.pcuTpDutyCycles.dutyCycles.setValue(0);
                pcuModules.pcuTpDutyHours.dutyHours.setValue(0.0f);
                pcuModules.pcuRpDutyCycles.dutyCycles.setValue(0);
                pcuModules.pcuRpDutyHours.dutyHours.setValue(0.0f);
                pcuModules.pcuNextServiceDays.setValueAndUpdate(730);
                PcuErr.Global_ResetServiceTimersSuccess.raise();
                // The command is cleared in both branches, so a reset asked for without valid GMT
                // is dropped after the delayed notice rather than retried.
                pcuModules.pcuResetNextServiceTimeCommand.setToNoOperation(pcuModules.pcuResetNextServiceTimeCommand.getValue());
            } else {
                PcuErr.Global_ResetServiceTimersDelayed.raise();
                pcuModules.pcuResetNextServiceTimeCommand.setToNoOperation(pcuModules.pcuResetNextServiceTimeCommand.getValue());
            }
        }

        //
        // === Call loop() on duty timers ========
        //
        pcuModules.pcuTpDutyCycles.callLoop();
        pcuModules.pcuTpDutyHours.callLoop();
        pcuModules.pcuRpDutyCycles.callLoop();
        pcuModules.pcuRpDutyHours.callLoop();
        pcuModules.turboPumpPenningDutyCycles.callLoop();
        pcuModules.turboPumpPenningDutyHours.callLoop();
        pcuModules.pcuProdigyDutyCycles.callLoop();
        pcuModules.pcuProdigyDutyHours.callLoop();

        //
        // === SystemInfoLogger ========
        //
        systemInfoLogger.loop();

        //
        // === Update some Topspin related variables at the end of the Prodigy loop ========
        //
        pcuModules.updateTopspinVariables();

    } // end loop()

    @Override
    public void ioBoardDisconnected() {
        BUtil.println("IO Board Disconnected from Prodigy Feature.");
        // Reset all values in control software to defaults
        pcuIO.resetOutputParametersToDefault();
        pcuModules.updateDerivedParameters();
        // Reset state machine parameters
        pcuModules.prodigyFSM.registerTransitionTo(PcuPublicDefinitions.ProdigyState.STARTUP);
        pcuModules.vacuumFSM.registerTransitionTo(PcuDefinitions.VacuumState.STARTUP);
        
        // Disable heaters
        pcuModules.bottomHeaterEnabled.setValue(false);
        pcuModules.exhaustHeaterEnabled.setValue(false);
        
        
        // Set the pressure controller to idle
        pcuModules.pressureControllerState.setValue(PcuDefinitions.PressureControllerState.P_IDLE.value);
        
        pcuModules.turboPumpSettingManager.reset();
        systemInfoLogger.restart();
        pcuModules.pcuSafety.restart();
        pcuModules.turboPumpComm.restart();
    } // end ioBoardDisconnected()

    /**
     * Counts board connections and raises an error on every reconnect.
     */
    @Override
    public void ioBoardConnected() {
        pcuIOBoardConnectionEventCount++;
        BUtil.println("IO Board Connected to Prodigy Feature. Event Count " + pcuIOBoardConnectionEventCount);
        // The first connection after start is expected, and only later ones are reported as
        // reconnects.
        if (pcuIOBoardConnectionEventCount > 1) {
            PcuErr.Global_IOBoardReconnect.raise();
        }
    } // end ioBoardConnected()

} // end class PcuControlFeature
