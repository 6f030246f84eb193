/*
 * Defines the catalogue of controller errors, each pairing a code, a short HMI text, a default
 * ResultingAction and a long text, and turns a raised error into a console line plus, once init
 * has supplied the parameters, messages written to an ErrorParameter. A raise composes the code,
 * appending the action letter only when the chosen action differs from the default, adds a
 * timestamp cut from the date parameter, and passes an HMI and a GUI message to setValueAndUpdate;
 * raiseForServiceOnly passes only the GUI message to setLoggerValueOnly. The three parameters are
 * static and shared by every constant. WarningTimeout is a shared mutable constant whose texts a
 * caller may set through seconds, minutes, hours or days just before a raise, and every raise path
 * except raise(String, String) restores its ten-minute wording afterwards.
 */
package ch.bruker.pcu.logic.feature.prodigy;

import ch.bruker.jac.config.ErrorParameter;
import ch.bruker.jac.config.RealTimeGmtParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.util.BUtil;

import java.util.TimeZone;

/**
 * Constants are grouped by code prefix: E0xxx general notices, E1xxx ProdigyFSM, E2xxx VacuumFSM,
 * E4xxx safety checks, E5xxx turbo pump, E6xxx self tests and E7xxx pressure controller.
 */
public enum PcuErr {

	/**
	 * The three test constants carry texts that describe their own irregularity: a code not shaped
	 * like E plus four digits, an HMI text longer than the rest, and a code lower than the one
	 * before it.
	 */
	testtester1("e0r0", "ERROR MESSAGE TEST NUMBER: BAD FORMAT. This Error Code does not match the format requirement (I.e. Edddd)", ResultingAction.NoEffect, ""),
	testtester2("E0001", "ERROR MESSAGE TEST STRING: TOO LONG... " +
			"A message that is too long to display on the hmi screen.",ResultingAction.NoEffect, ""),
	testtester3("E0000", "ERROR MESSAGE TEST NUMBER: OUT OF SEQUENCE. This Error Code is smaller than the previous one.", ResultingAction.NoEffect, ""),

	/**
	 * Constructor arguments run code, HMI text, default action, long text. Some HMI texts contain
	 * a newline, which adds a line to the HMI message because getHMImessage also joins its parts
	 * with newlines.
	 */
	Global_DebugModeEnabled("E0000", "DebugMode Enabled",  ResultingAction.NoEffect, "DebugMode Enabled"),
	Global_DebugModeDisabled("E0001", "DebugMode Disabled",  ResultingAction.NoEffect, "DebugMode Disabled"),
	Global_CrpProductionChecksEnabled("E0002", "CRP Production Checks Enabled",  ResultingAction.NoEffect, "CRP Production Checks  Enabled"),
	Global_CrpProductionChecksDisabled("E0003", "CRP Production Checks Disabled",  ResultingAction.NoEffect, "CRP Production Checks  Disabled"),
	Global_ResetServiceTimersSuccess("E0004", "Service Timers have been reset.",  ResultingAction.NoEffect, "Service Timers have been reset."),
	Global_ResetServiceTimersDelayed("E0005", "Cannot reset Service Timers.\nConnect Service GUI and try again.",  ResultingAction.NoEffect, "Real Time Clock not set. Connect Service GUI to set the Clock. Then retry."),
	Global_ContinuePumpingAfterWarmup("E0006", "Continue Pumping After Warmup Enabled \nGoing to Manual Mode",  ResultingAction.NoEffect, "Continue Pumping After Warmup Enabled. Going to Manual Mode"),
	Global_IOBoardReconnect("E0007", "Short JAC power interruption.",  ResultingAction.NoEffect, "Short JAC power interruption."),
	Global_ReplacedVacuumPumpModule("E0008", "Turbo Pump Exchange Detected.\nService Timers have been reset.",  ResultingAction.NoEffect, "Turbo Pump Exchange Detected. Service Timers have been Reset."),
	Global_TPPenningSensorInstalled("E0010", "TP Penning Sensor is now installed", ResultingAction.NoEffect, "The TurboPump Penning Sensor is now installed. Penning functions are now enabled."),
	/**
	 * Removal defaults to OperationContinues while installation defaults to NoEffect, so a plain
	 * raise() of a removal shows "Operation Continues." on the HMI, whereas an installation leaves
	 * the action line empty.
	 */
	Global_TPPenningSensorRemoved("E0011", "TP Penning Sensor was removed",  ResultingAction.OperationContinues, "The TurboPump Penning Sensor is no longer available. Penning functions for this sensor are now disabled."),
	Global_AnalogPenningSensorInstalled("E0012", "Analog Penning Sensor is installed", ResultingAction.NoEffect, "The Analog Penning Sensor is now installed. Penning functions are now enabled."),
	Global_AnalogPenningSensorRemoved("E0013", "Analog Penning Sensor was removed",  ResultingAction.OperationContinues, "The Analog Penning Sensor is no longer available. Penning functions for this sensor are now disabled."),

	ProdigyFSM_Powerup_Recooldown("E1000", "Automatic Recooldown after Powerloss", ResultingAction.NoEffect,   "The CPP was found cold after a power loss. Resuming Cooldown."),
	ProdigyFSM_Powerup_Warmup("E1001", "Emergency Warmup after Powerloss", ResultingAction.NoEffect,   "The CPP was found cold after a power loss. Resuming Warmup."),
	ProdigyFSM_ManualVacuumButNotWarm("E1002", "Manual Vacuum can only be activated in warm state", ResultingAction.OperationContinues, "Manual Vacuum can only be activated in warm state. User Input was ignored."),
	ProdigyFSM_CommandButPumping("E1003", "Command was ignored.\nComplete Vacuum Pumping first.",  ResultingAction.NoEffect, "Command was ignored. Complete Vacuum Pumping first."),
	ProdigyFSM_CommandCooldownWhileCold("E1004", "Can not Cooldown when already Cold.",  ResultingAction.OperationContinues, "Can not Cooldown when already Cold. To Recooldown, press Warmup and then Cooldown."),
	ProdigyFSM_ShortcutVacuum("E1005", "ImproveVacuumDuration is set to the minimum.",  ResultingAction.NoEffect, "ImproveVacuumDuration is now set to its minimum."),
	ProdigyFSM_ShortcutVacuumFailed("E1006", "ImproveVacuumDuration cannot be further reduced.",  ResultingAction.NoEffect, "ImproveVacuumDuration was already set to its minimum. It cannot be further decreased."),
	ProdigyFSM_CommandRefillWhileColdRefill("E1007", "Nonstop Refill is already in progress.",  ResultingAction.OperationContinues, "Nonstop Refill is already in progress."),
	ProdigyFSM_ManualVacuumButNotWarming("E1008", "Manual Vacuum can only be activated in warm state", ResultingAction.OperationContinues, "Manual Vacuum can only be activated in warm state or in warmup state. User Input was ignored."),

	/**
	 * This is the first constant defaulting to CooldownContinues, so raising it with
	 * CooldownContinues gives the bare code E1221, while raising it with CooldownAborted gives
	 * E1221C.
	 */
	ProdigyFSM_PrepCD_ManualVacuum("E1221", "VacuumFSM is in MANUAL mode.", ResultingAction.CooldownContinues, "Starting Cooldown with Vacuum State Machine in MANUAL state. Handle the Vacuum manually or set the Vacuum Command to FULL_LOAD."),
	ProdigyFSM_PrepCD_DewarEmpty("E1251", "LN2 Dewar is empty.",  ResultingAction.CooldownAborted, "The LN2 Dewar is empty: No N2 evaporation could be detected."),
	ProdigyFSM_PrepCD_DewarUnconnected("E1252", "LN2 Dewar is not connected or not sealed.",  ResultingAction.CooldownAborted, "The LN2 Dewar is not connected or not sealed. No pressure increase, even tough V2_PWM_VALVE_UP is active."),
	ProdigyFSM_PrepCD_VPup1Defective("E1253", "V2 Valve Up1 Failed.\nContinue using V5 Valve Up2 only.",  ResultingAction.NoEffect, "LN2 Pressure Controller V2 Error. The LN2 Dewar Pressure does not increase. Check P UP Pressure Regulator and V2 Valve Up1."),
	ProdigyFSM_PrepCD_VPup2Defective("E1254", "V5 Valve Up2 Failed.\nContinue using V2 Valve Up1 only.",  ResultingAction.NoEffect, "LN2 Pressure Controller V5 Error. The LN2 Dewar Pressure does not increase. Check P UP Pressure Regulator and V5 Valve Up2."),
	ProdigyFSM_PrepCD_AllPupDefective("E1255", "LN2 Dewar Pressure Controller Valves Failed.",  ResultingAction.CooldownAborted, "LN2 Pressure Controller Error. The LN2 Dewar Pressure does not increase. Check P UP Pressure Regulator, V2 and V5."),

	ProdigyFSM_PrepCD_VacuumNotReached("E1261", "Minumum CRP Vacuum not reached.",  ResultingAction.CooldownAborted, "Minumum CRP Vacuum not reached. The Pirani Voltage is still under 400mV after 40minutes. Check the vacuum tubing for small leackages or for dirt inside."),
	ProdigyFSM_PrepCD_TPPowerHigh("E1262", "Turbo Pump Power is too high.",  ResultingAction.CooldownAborted, "Turbo Pump Power is too high. The High Power Flag is active after 40 minutes pumping. Check the vacuum tubing for small leackages."),
	ProdigyFSM_PrepCD_InvalidVacuumState("E1263", "Unexpected Vacuum State",  ResultingAction.CooldownAborted, "TP or V6 Operator Valve are in an unexpected state. It was probably manually changed."),

	ProdigyFSM_PrepCD_V12_Defective("E1271", "Valve V12 Refill Out 1 is defective",  ResultingAction.CooldownAborted, "Valve V12 Refill Out 1 is defective"),
	ProdigyFSM_PrepCD_V13_Defective("E1272", "Valve V13 Refill Out 2 is defective",  ResultingAction.CooldownAborted, "Valve V13 Refill Out 2 is defective"),

	ProdigyFSM_ImproveVacuum_NotSteady("E1311", "Vacuum improves slowly. Consider manual Pumping",   ResultingAction.CooldownContinues, "The Vacuum improves very slowly. Check vacuum seals and consider manual pumping for more than 1 day."),
	/**
	 * The HMI text ends in a newline, so in raise(String, String) the dynamic part, joined after a
	 * space, starts on its own HMI line, e.g. "Vacuum Test Report: \n <detail>"; raised with an
	 * action instead, the action text follows an empty line.
	 */
	ProdigyFSM_ImproveVacuum_TestReport("E1332", "Vacuum Test Report: \n",   ResultingAction.NoEffect, "Vacuum Test Report: "),
	ProdigyFSM_ImproveVacuum_PenningExtend("E1333", "Improve Vacuum Penning Limit not yet reached.\nExtending Improve Vacuum until Limit is reached.",   ResultingAction.NoEffect, "Improve Vacuum Penning Limit not yet reached. Extending Improve Vacuum until Limit is reached."),

	ProdigyFSM_CooldownTimeoutPush("E1341", "Slow Cooldown. Increasing LN2 Pressure.",  ResultingAction.CooldownContinues, "The cooldown proceeds slowly. Increasing the Maximum LN2 Dewar Pressure to 250mbar."),
	ProdigyFSM_CooldownTimeoutAbort("E1342", "Cooldown failed. CPP Temperature not reached.", ResultingAction.EmergencyWarmup,  "Cooldown failed. CPP Temperature not reached. The cooldown proceeds too slow."),
	ProdigyFSM_CooldownSensorCheck("E1343", "Sind Siphon und Preamp Sensor vertauscht?\nSensoren testen!",  ResultingAction.NoEffect, "Sind Siphon und Preamp Sensor vertauscht? Sensoren testen! "),
	ProdigyFSM_Cooldown_PenningWarning("E1344", "Poor vacuum after cooldown. Check Penning Sensor.\nHighpower or decoupling NMR may damage the CPP.", ResultingAction.NoEffect, "Poor vacuum after cooldown. Check Penning Sensor. Highpower or decoupling NMR may damage the CPP. Consider longer Vacuum pumping."),

	ProdigyFSM_Cold_HighPressure("E1411", "High LN2 pressure needed to keep the CPP cold.",  ResultingAction.NoEffect, "The LN2 Dewar Pressure needed to keep the CPP cold is very high."),
	ProdigyFSM_Cold_EmptyDewar("E1412", "LN2 Dewar is emty. Warmup activated!",  ResultingAction.NoEffect, "LN2 Dewar is emty: The CRP cannot be kept cold. Refill LN2. Other possible causes are a bad TFL vacuum or ice in the LN2 path."),
	ProdigyFSM_Cold_MinimumPreampTemp("E1413", "Min. Preamplifier Temperature > 90K. Check Sensor!", ResultingAction.OperationContinues,  "Min. Preamplifier Temperature > 90K. Check Sensor!"),
	ProdigyFSM_Cold_MinimumSiphonTemp("E1414", "Min. Siphon Temperature > 90K. Check Sensor!", ResultingAction.OperationContinues,  "Min. Siphon Temperature > 90K. Check Sensor!"),
	ProdigyFSM_Cold_PreampTempProdCheck("E1415", "Min. Preamplifier Temperature > 85K! Check Sensor!", ResultingAction.OperationContinues,  "Min. Preamplifier Temperature > 85K! Check Sensor!"),
	ProdigyFSM_Cold_SiphonTempProdCheck("E1416", "Min. Siphon Temperature > 85K! Check Sensor!", ResultingAction.OperationContinues,  "Min. Siphon Temperature > 85K! Check Sensor!"),
	/**
	 * With DynamicDefinedAction as the default, raise() shows the bare code E1417 and an empty
	 * action line; raising with WarmupContinues instead gives E1417K and "Warmup Continues." on
	 * the HMI.
	 */
	ProdigyFSM_ColdRefill_Completed("E1417", "Nonstop Refill Completed.", ResultingAction.DynamicDefinedAction, "Nonstop Refill Completed."),
	ProdigyFSM_ColdRefill_NoLn2In("E1418", "No incoming LN2 detected.\nNonstop Refill Aborted.",  ResultingAction.NoEffect, "No incoming LN2 detected. Nonstop Refill Aborted."),
	
	ProdigyFSM_ActiveWarmupUnconnected("E1711", "Please Connect Active Warmup!", ResultingAction.OperationContinues, "Please Connect the Active Warmup Tube!"),
	ProdigyFSM_PrepRF_TFL_NOT_UNPLUGGED("E1801", "Disconnect Transferline before Refilling a warm CPP!", ResultingAction.EmergencyWarmup, "Disconnect the Transferline before Refilling a warm CPP!"),

	ProdigyFSM_PrepRF_VacuumNotReached("E1821", "Minumum CRP Vacuum not reached.",  ResultingAction.EmergencyWarmup, "Minumum CRP Vacuum not reached. The Pirani Voltage is still under 400mV after 40minutes. Check the vacuum tubing for small leackages or for dirt inside."),
	ProdigyFSM_PrepRF_TPPowerHigh("E1822", "Turbo Pump Power is too high.",  ResultingAction.EmergencyWarmup, "Turbo Pump Power is too high. The High Power Flag is active after 40 minutes pumping. Check the vacuum tubing for small leackages."),
	ProdigyFSM_Refill_High_Pressure("E1911", "High Refill Pressure. LN2 Dewar OUT-Port blocked?",  ResultingAction.OperationContinues, "High Refill Pressure. Is LN2 Dewar OUT-Port blocked?"),
	ProdigyFSM_ControlledRefill_Completed("E1951", "Controlled Refill Completed.", ResultingAction.DynamicDefinedAction, "Controlled Refill Completed."),
	ProdigyFSM_ControlledRefill_NoLn2In("E1952", "No incoming LN2 detected.\nControlled Refill Aborted.",  ResultingAction.NoEffect, "No incoming LN2 detected. Controlled Refill Aborted."),

	/**
	 * The same HMI layout as E1332 applies, so a report passed as dynamic HMI text lands on the
	 * line below the heading.
	 */
	ProdigyFSM_DecayTest_Report("E1931", "Vacuum Test Report: \n", ResultingAction.NoEffect, "Vacuum Test Report: "),
	
	ProdigyFSM_PumpTFL_FastNext("E1934", "Wait 4 seconds until the status has updated\nbefore pressing next",  ResultingAction.NoEffect, "Wait 4 seconds until the status has updated, before pressing next"),
	ProdigyFSM_PumpTFL_ManualTimeout("E1935", "TFL Pumping abortet after 30s no User action.",  ResultingAction.NoEffect, "TFL Pumping abortet after 30s no User action."),
	ProdigyFSM_PumpTFL_NextWhilePumpsStart("E1936", "Please wait until the Pumps have started.",  ResultingAction.NoEffect, "Please wait until the Pumps have started."),
	ProdigyFSM_PumpTFL_StartPumpsTimeout("E1937", "Vacuum Pumps have not started.",  ResultingAction.NoEffect, "Vacuum Pumps have not started."),
	ProdigyFSM_PumpTFL_NextWhilePumpsStop("E1938", "Please wait until the Pumps have stopped.",  ResultingAction.NoEffect, "Please wait until the Pumps have stopped."),
	ProdigyFSM_PumpTFL_StopPumpsTimeout("E1939", "Vacuum Pumps have not stopped.",  ResultingAction.NoEffect, "Vacuum Pumps have not stopped."),

	VacuumFSM_TPerror("E2001", "Turbo Pump Error.", ResultingAction.EmergencyWarmup,  "Turbo Pump Error. The turbo pump reports a generic error."),

	VacuumFSM_SP_PumpStartFailed1("E2211", "Roughing pump start failed.",  ResultingAction.CooldownAborted, "Roughing pump start failed. Partload Vacuum didn't drop quickly enough. Three attempts failed. Check Roughing Pump, V14_PARTIAL_LOAD_VALVE and the vacuum tubing in between."),
	VacuumFSM_SP_BadRPVacuum1("E2231", "Bad roughing vacuum.",  ResultingAction.CooldownAborted, "Bad roughing vacuum: Partload Vacuum didn't drop quickly enough. Target was 100mbar. Check Roughing Pump, V14_PARTIAL_LOAD_VALVE and the vacuum tubing in between."),
	VacuumFSM_SP_BadRPVacuum2("E2241", "Bad roughing vacuum.",  ResultingAction.CooldownAborted, "Bad roughing vacuum: Partload Vacuum didn't drop quickly enough. Target was 10mbar. Check Roughing Pump, the Vacuum Operator and the vacuum tubing in between."),
	VacuumFSM_SP_TPStandbyFailed("E2245", "Turbo pump start standby failed.",  ResultingAction.CooldownAborted, "Turbo pump start standby failed: The Turbo pump did not reach it's target rotation speed. Check the vacuum tubing for small leackages or for dirt inside."),
	VacuumFSM_SP_BadRPVacuum3("E2251", "Connect Vacuum Operator to CPP.",  ResultingAction.CooldownAborted, "Bad roughing vacuum: Is the Vacuum Operator connected to the CPP?"),
	VacuumFSM_SP_OperatorUnconnected1("E2252", "Connect the blue 4mm Vacuum Operator Tube.",  ResultingAction.CooldownAborted, "Connect the blue 4mm Vacuum Operator Tube."),
	VacuumFSM_SP_TPCrashedOnOperatorOpen("E2253", "Insufficient CPP Vacuum for Turbo Pump.\nUsing Roughing Pump instead.",  ResultingAction.NoEffect, "Insufficient CPP Vacuum for Turbo Pump. Using Roughing Pump instead."),
	VacuumFSM_SP_BadRPVacuum4("E2254", "Connect Vacuum Operator to CPP.",  ResultingAction.CooldownAborted, "Bad roughing vacuum: Partload Vacuum didn't drop quickly enough. Target was 10mbar. Check Roughing Pump, the Vacuum Operator and the vacuum tubing in between."),
	VacuumFSM_SP_OperatorUnconnected2("E2261", "Connect the blue 4mm Vacuum Operator Tube.",  ResultingAction.CooldownAborted, "Connect the blue 4mm Vacuum Operator Tube."),
	VacuumFSM_SP_TPStartFailed("E2271", "Turbo pump start failed.",  ResultingAction.CooldownAborted, "Turbo pump start failed: The Turbo pump did not reach it's target rotation speed. Check the vacuum tubing for small leackages or for dirt inside."),
	VacuumFSM_SP_BadCPPVacuum("E2281", "Required CRP Vacuum not reached.",  ResultingAction.CooldownAborted, "Required CRP Vacuum of 400mV not reached after 20minutes. Check the vacuum tubing for small leackages or for dirt inside."),

	/**
	 * Example of the code suffix: raised with its default VacuumFullLoad the code is E2311; raised
	 * with EmergencyWarmup it becomes E2311E, so the HMI and GUI show when the action differs from
	 * the default.
	 */
	VacuumFSM_PL_BufferDecay_VPLCLOSED("E2311", "Rapid buffer vacuum decay.", ResultingAction.VacuumFullLoad, "Rapid buffer vacuum decay after V14_PARTIAL_LOAD_VALVE was closed while the Roughing Pump is still running. Check the vacuum tubing for small leaks, especially between V14_PARTIAL_LOAD_VALVE and the Turbo Pump."),
	VacuumFSM_PL_BufferDecay_RPOFF("E2321", "Rapid buffer vacuum decay.", ResultingAction.VacuumFullLoad,   "Rapid buffer vacuum decay after V14_PARTIAL_LOAD_VALVE was closed and the Roughing Pump was stopped. Check if V14_PARTIAL_LOAD_VALVE shuts tight. Also the vacuum tubing might have small leaks."),
	VacuumFSM_PL_RPStartFailed("E2331", "Roughing pump start failed.",  ResultingAction.EmergencyWarmup, "Roughing pump start failed: Partload Vacuum didn't drop below 100mbar. Three attempts failed. Check Roughing Pump, V14_PARTIAL_LOAD_VALVE and the vacuum tubing in between."),
	VacuumFSM_PL_CriticalRPVacuumWarn("E2351", "Bad roughing vacuum.",  ResultingAction.OperationContinues, "Bad roughing vacuum: Partload Vacuum dropped below 15mbar but not below 10 mbar. This indicates a leakage of the partload vacuum or the Roughing Pump might fail soon."),
	VacuumFSM_PL_BadRPVacuumAbort("E2352", "Bad roughing vacuum.",  ResultingAction.EmergencyWarmup, "Bad roughing vacuum: Partload Vacuum didn't drop below 15mbar. Check Roughing Pump, V14_PARTIAL_LOAD_VALVE and the vacuum tubing in between."),
	VacuumFSM_PL_BadRPVacuumFullload("E2361", "Bad roughing vacuum.",  ResultingAction.VacuumFullLoad, "Bad roughing vacuum: Partload Vacuum didn't drop below 10mbar after V14_PARTIAL_LOAD_VALVE was opened."),
	VacuumFSM_HP_RPStartFailed("E2521", "Roughing pump start failed.",  ResultingAction.EmergencyWarmup, "Roughing pump start failed: Partload Vacuum didn't drop below 100mbar. Three attempts failed. Check the Roughing Pump."),
	VacuumFSM_HP_BadRPVacuum("E2541", "Bad roughing vacuum.",  ResultingAction.EmergencyWarmup, "Bad roughing vacuum: Partload Vacuum didn't drop below 10mbar. Check Roughing Pump, V14_PARTIAL_LOAD_VALVE and the vacuum tubing in between."),
	VacuumFSM_HP_TpStopTimeout("E2551", "Turbo Pump does not stop.",  ResultingAction.OperationContinues, "The Turbo Pump does not stop. Probably because the User restarted it."),
	/**
	 * Defaulting to WarningTimeout, a plain raise() shows whatever WarningTimeout text is current:
	 * the ten-minute wording unless a caller set another time just before.
	 */
	VacuumFSM_HP_UserRestartedPump("E2552", "User interrupted Vacuum Pump shutdown.", ResultingAction.WarningTimeout, "User restarted a Vacuum Pump manually. When you want it to stop, you need to do so again manually. Or press Cooldown and then Warmup."),

	Safety_SIPHON_TEMPERATURE_Boundary("E4010", "Invalid Siphon Temperature measured.", ResultingAction.CooldownAborted, "Invalid Siphon Temperature measured. "),
	Safety_PREAMPLIFIER_TEMPERATURE_Boundary("E4011", "Invalid Preamplifier Temperature measured.", ResultingAction.CooldownAborted, "Invalid Preamplifier Temperature measured. "),
	Safety_CRP_VACUUM_Boundary("E4012", "Invalid Crp Vacuum measured.", ResultingAction.CooldownAborted, "Invalid Crp Vacuum measured. "),
	Safety_BOTTOM_TEMPERATURE_Boundary("E4013", "Invalid Bottom Temperature measured.", ResultingAction.CooldownContinues, "Invalid Bottom Temperature measured. "),
	Safety_EXHAUST_TEMPERATURE_Boundary("E4014", "Invalid Exhaust Temperature measured.", ResultingAction.CooldownAborted, "Invalid Exhaust Temperature measured. "),
	Safety_PARTIAL_LOAD_VACUUM_Boundary("E4015", "Invalid Partial Load Vacuum measured.", ResultingAction.CooldownAborted, "Invalid Partial Load Vacuum measured. "),
	Safety_MAIN_GAS_PRESSURE_Boundary("E4016", "Invalid Main Gas Pressure measured.", ResultingAction.CooldownAborted, "Invalid Main Gas Pressure measured. "),
	Safety_BACKUP_GAS_PRESSURE_Boundary("E4017", "Invalid Backup Gas Pressure measured.", ResultingAction.CooldownAborted, "Invalid Backup Gas Pressure measured. "),
	Safety_DEWAR_PRESSURE4_Boundary("E4018", "Invalid LN2 Dewar Pressure measured.", ResultingAction.CooldownAborted, "Invalid LN2 Dewar Pressure measured. "),
	Safety_SAMPLE_TEMPERATURE_Boundary("E4019", "Invalid Sample Temperature measured.", ResultingAction.CooldownAborted, "Invalid Sample Temperature measured. "),
	Safety_PENNING_ANALOG_Boundary("E4020", "Invalid Analog Penning Pressure measured.", ResultingAction.CooldownAborted, "Invalid Analog Penning Vacuum Pressure measured. "),

	Safety_RID_EXHAUST_Unplugged("E4021", "Plug in the Exhaust Heater Cable.", ResultingAction.CooldownAborted,  "Plug in the Exhaust Heater Cable. "),
	Safety_RID_EXHAUST_Wrong("E4022", "Wrong Cable connected to Exhaust Heater.", ResultingAction.CooldownAborted,  "Wrong Cable connected to Exhaust Heater."),
	Safety_RID_BOTTOM_Unplugged("E4031", "Plug in the Bottom Heater Cable.", ResultingAction.CooldownContinues,  "Plug in the Bottom Heater Cable. "),
	Safety_RID_BOTTOM_Wrong("E4032", "Wrong Cable connected to Bottom Heater.", ResultingAction.CooldownContinues,  "Wrong Cable connected to Bottom Heater."),
	/**
	 * Defaults to the action with letter G, so a plain raise() reports E4041 and "EmWarmup, BVT
	 * OFF, EmLift ON!", while raising with CooldownAborted reports E4041C.
	 */
	Safety_SAMPLE_TEMPERATURE_Unplugged("E4041", "Plug in the Sample VT (CRCO) Cable.", ResultingAction.EmWarmupBvtOffEmLiftON,  "Plug in the Sample VT (CRCO) Cable. "),
	Safety_SAMPLE_TEMPERATURE_Wrong("E4042", "Wrong Cable connected to Sample VT.", ResultingAction.EmWarmupBvtOffEmLiftON,  "Wrong Cable connected to Sample VT."),
	Safety_RID_TFL_ID_Unplugged("E4051", "Plug in the Transferline ID Cable.", ResultingAction.CooldownAborted,  "Plug in the Transferline ID Cable. "),
	Safety_RID_TFL_ID_Wrong("E4052", "Wrong Cable connected to Transferline ID.", ResultingAction.CooldownAborted,  "Wrong Cable connected to Transferline ID."),
	Safety_RID_CRPC1_Unplugged("E4061", "Plug in the CPP Sensors Cable.", ResultingAction.CooldownAborted,  "Plug in the CPP Sensors Cable. "),
	Safety_RID_CRPC1_Wrong("E4062", "Wrong Cable connected to CPP Sensors.", ResultingAction.CooldownAborted,  "Wrong Cable connected to CPP Sensors."),
	Safety_RID_REFILL_VALVES_Unplugged("E4063", "Plug in the Refill Valves Cable.", ResultingAction.OperationContinues,  "Plug in the Refill Valves Cable. "),
	Safety_RID_REFILL_VALVES_Wrong("E4064", "Wrong Cable connected to Refill Valves.", ResultingAction.OperationContinues,  "Wrong Cable connected to Refill Valves."),

	Safety_PressureCheck_BackupInstall("E4071", "Backup N2 Supply is now installed.", ResultingAction.NoEffect,  "Backup N2 Supply is installed. From now on, the Backup N2 Supply will be monitored."),

	Safety_PressureCheck_BackupUninstall("E4072", "Backup N2 is no longer installed.",  ResultingAction.OperationContinues, "No Backup N2 pressure is detected. Assuming Backup N2 Installation has been removed."),
	Safety_PressureCheck_BothN2Low("E4073", "Insufficient N2 Supply pressure.",  ResultingAction.CooldownAborted, "Both Main and Backup N2 Supply pressure are insufficient. "),
	Safety_PressureCheck_MainN2Low("E4074", "Insufficient Main N2 pressure.",  ResultingAction.CooldownAborted, "Insufficient Main N2 pressure. "),
	Safety_PressureCheck_DifferenceLow("E4075", "Main and Backup N2 pressure are too close.",  ResultingAction.CooldownAborted, "Main N2 and Backup N2 pressure are too close. Increase the Main N2 pressure or reduce the Backup N2 pressure"),

	Safety_ContinueCheck_ReplenishBackupN2("E4076", "Backup N2 has been used. Replenish your reserves.", ResultingAction.WarningTimeout,  "Backup N2 Gas has been used. Replenish your Backup N2 reserves before the next Cooldown. System will warmup if Backup N2 is used for more than 10 minutes in total."),
	Safety_PressureCheck_BackupUsedUp("E4077", "Backup N2 has been used for a total of 10 minutes.", ResultingAction.EmergencyWarmup,  "Backup N2 has been used for a total of 10 minutes."),
	Safety_PressureCheck_BackupN2Low("E4078", "Backup N2 is no longer available.", ResultingAction.OperationContinues,  "Backup N2 pressure fell below it's lower limit. Operation relies on Main N2 Gas only until Backup N2 supply is restored."),

	Insufficient_SwitchV10_Pressure("E4079", "Insufficient gas supply pressure to switch V10.",  ResultingAction.OperationContinues, "Insufficient main and backup gas pressure to switch V10."),

	Safety_HeaterActivityCheck_Unmounted("E4501", "Exhaust Heater not Mounted.", ResultingAction.EmergencyWarmup, "Exhaust Heater not Mounted."),

	Safety_UnintendedCooldown("E4502", "Unintended Cooldown of the Probe. \nWarmup and pump vacuum before next Cooldown.", ResultingAction.NoEffect, "Unintended Cooldown of the Probe. Warmup and pump vacuum before next Cooldown."),

	/**
	 * With DynamicDefinedAction as default and a long text ending in ": ", raise("X", "Y") gives
	 * the HMI line "E5001   <stamp>\nTurbo Pump Alert  X" and the GUI text "E5001 Turbo Pump
	 * Alert:  Y", with no L appended.
	 */
	TurboPump_Error("E5001", "Turbo Pump Alert ", ResultingAction.DynamicDefinedAction, "Turbo Pump Alert: "),
	TurboPump_SensorInPort2("E5002", "TP Penning Sensor is plugged into wrong port 2", ResultingAction.NoEffect, "Penning Sensor is plugged into wrong port 2. Penning functions for this sensor are now disabled."),
	TPConfigChangeFailed("E5101", "Turbo Pump Configuration change failed.", ResultingAction.OperationContinues,  "Turbo Pump Configuration change failed."),

	SelfTest_PCU_PWM_EXHAUST_HEATER0("E6111", "ExhaustHeater0 dynamics out of range.", ResultingAction.OperationContinues,  "ExhaustHeater0 dynamics out of range."),
	SelfTest_PCU_PWM_EXHAUST_HEATER1("E6112", "ExhaustHeater1 dynamics out of range.", ResultingAction.OperationContinues,  "ExhaustHeater1 dynamics out of range."),
	SelfTest_PCU_PWM_BOTTOM_HEATER("E6121", "BottomHeater dynamics out of range.", ResultingAction.OperationContinues,  "BottomHeater dynamics out of range."),

	PressureController_IncreaseFollowError("E7101", "LN2 Dewar Pressure does not increase.", ResultingAction.OperationContinues,  "LN2 Dewar Pressure does not increase. Warmup and Cooldown, to perform a more detailed System Check."),
	PressureController_DecreaseFollowError("E7102", "LN2 Dewar Pressure does not decrease.", ResultingAction.OperationContinues,  "LN2 Dewar Pressure does not decrease. Warmup and Cooldown, to perform a more detailed System Check."),
	;

	/**
	 * Each action contributes a one-letter code, appended to the error code only when it is not
	 * the error's default, plus an HMI text and a long text that are added to the HMI and GUI
	 * messages. Constants are singletons, so any change to their public fields is seen by every
	 * error.
	 */
	public static enum ResultingAction {
		OperationContinues("A", "Operation Continues.", "Operation Continues."),
		CooldownContinues("B", "Cooldown Continues.", "Cooldown Continues."),
		CooldownAborted("C", "Cooldown Aborted!", "Cooldown Aborted."),
		DebugModeContinues("D", "DebugMode Continues!", "Operation Continues because DebugMode is enabled."),
		EmergencyWarmup("E", "Emergency Warmup!", "Starting Emergency Warmup."),
		VacuumFullLoad("F", "Pumping nonstop!", "Vacuum switches to FullLoad Mode. This reduces the service intervall to one year."),
		EmWarmupBvtOffEmLiftON("G", "EmWarmup, BVT OFF, EmLift ON!", "Emergency Warmup, BVT Heater Disabled, Emergency Lift Activated!"),
		EmWarmupEmLiftON("H", "EmWarmup, EmLift ON!", "Emergency Warmup, Emergency Lift Activated!"),
		BvtOffEmLiftON("I", "BVT OFF, EmLift ON!", "BVT Heater Disabled, Emergency Lift Activated!"),
		EmLiftON("J", "Emergency Lift ON!", "Emergency Lift Activated!"),
		WarmupContinues("K", "Warmup Continues.", "Warmup Continues."),
		/**
		 * Empty texts mean raising with this action adds nothing to the HMI or GUI message; only
		 * the letter L may appear on the code.
		 */
		DynamicDefinedAction("L","",""),
		/**
		 * Only this constant overrides the time setters, so its two texts are the only ones that
		 * change at runtime; a call such as WarningTimeout.minutes(5) returns the constant itself
		 * and can be passed straight to raise.
		 */
		WarningTimeout("W", "EmWarmup in 10 minutes if the problem persists.",
				"The system will perform an emergency warmup if the problem persists for the next 10 minutes.") {
			@Override
			public void resetDefault() {
				minutes(10); // reset to default
			}

			@Override
			public ResultingAction seconds(int seconds) {
				if (seconds > 60) {
					return minutes(seconds/60);
				}
				hmiDescription = "EmWarmup in "+seconds+" seconds if the problem persists.";
				longDescription = "The system will perform an emergency warmup if the problem persists for the next "+seconds+" seconds.";
				return this;
			}

			@Override
			public ResultingAction minutes(int minutes) {
				if (minutes > 60) {
					return hours(minutes/60);
				}
				hmiDescription = "EmWarmup in "+minutes+" minutes if the problem persists.";
				longDescription = "The system will perform an emergency warmup if the problem persists for the next "+minutes+" minutes.";
				return this;
			}

			@Override
			public ResultingAction hours(int hours) {
				if (hours > 24) {
					return days(hours/24);
				}
				hmiDescription = "EmWarmup in "+hours+" hours if the problem persists.";
				longDescription = "The system will perform an emergency warmup if the problem persists for the next "+hours+" hours.";
				return this;
			}

			@Override
			public ResultingAction days(int days) {
				hmiDescription = "EmWarmup in "+days+" days if the problem persists.";
				longDescription = "The system will perform an emergency warmup if the problem persists for the next "+days+" days.";
				return this;
			}
		},
		/**
		 * The empty action code means that raising an error with NoEffect when it is not the
		 * default still leaves the code bare, and its empty HMI text leaves the last HMI line
		 * blank.
		 */
		NoEffect("", "", "");

		/**
		 * These fields are public and not final; WarningTimeout rewrites the two descriptions, and
		 * every reader sees the current value.
		 */
		public String actionCode;
		public String hmiDescription;
		public String longDescription;

		private ResultingAction(String actionCode, String hmiDescription, String longDescription) {
			this.actionCode = actionCode;
			this.hmiDescription = hmiDescription;
			this.longDescription = longDescription;
		}

		/**
		 * For every constant other than WarningTimeout, the base versions of resetDefault and the
		 * four time setters reach noSuchMethod, so calling them only prints a stack trace and
		 * changes nothing.
		 */
		public void resetDefault() {
			noSuchMethod();
		}

		public ResultingAction seconds( int seconds ) {
			return noSuchMethod();
		}

		public ResultingAction minutes( int minutes ) {
			return noSuchMethod();
		}

		public ResultingAction hours( int hours ) {
			return noSuchMethod();
		}

		public ResultingAction days( int days ) {
			return noSuchMethod();
		}

		/**
		 * The exception is thrown and caught at once, so nothing propagates: the caller gets the
		 * same constant back with its texts unchanged, and the only visible effect is the printed
		 * stack trace.
		 */
		private ResultingAction noSuchMethod() {
			try {
				throw new NoSuchMethodException("hours may only be called by WarningTimeout");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return this;
			}
		}
	};

	/**
	 * These fields are public and not final, so any caller can change a constant's texts or
	 * default action for all later raises.
	 */
	public String errorCode;
	public String hmiDescription;
	public String longDescription;
	public ResultingAction defaultAction;
	/**
	 * The three parameters stay null until init; while errorParameter is null, raise and
	 * raiseForServiceOnly only run the BUtil.println line, and a null date or time-zone parameter
	 * only affects the timestamp.
	 */
	private static ErrorParameter errorParameter = null;
	private static RealTimeGmtParameter dateParameter = null;
	private static StringParameter timeZoneParameter = null;

	/**
	 * Returns the bare code when the chosen action equals the error's default, otherwise the code
	 * followed by the action letter, e.g. E2311 versus E2311F; because NoEffect has an empty
	 * letter, a non-default NoEffect still yields the bare code.
	 */
	private String composeErrorCodeString( ResultingAction resultingAction ) {
		if (resultingAction == defaultAction ) {
			// e.g. E2311
			return errorCode;
		}
		// e.g. E2311F
		return errorCode+resultingAction.actionCode;
	}

	/**
	 * The long text is the fourth argument, after the default action, even though it is stored
	 * before defaultAction.
	 */
	private PcuErr( String errorCode, String hmiDescription, ResultingAction defaultAction, String longDescription ) {
		this.errorCode = errorCode;
		this.hmiDescription = hmiDescription;
		this.longDescription = longDescription;
		this.defaultAction = defaultAction;
	}

	/**
	 * This has to run before raised errors can reach the ErrorParameter. A later call replaces all
	 * three references at once, and passing null for errorParam turns message output off again.
	 */
	public static void init( ErrorParameter errorParam, RealTimeGmtParameter dateParam, StringParameter timeZoneParam ) {
		errorParameter = errorParam;
		dateParameter = dateParam;
		timeZoneParameter = timeZoneParam;
	}

	/**
	 * Composes the message shown on the HMI: error code, timestamp, description and action.
	 */
	public String getHMImessage( ResultingAction action, String timeStamp ) {
		// For E2311 raised with EmergencyWarmup, this gives "E2311E   <stamp>", then "Rapid buffer
		// vacuum decay." and "Emergency Warmup!" on separate lines; an action with empty HMI text
		// leaves the third line blank.
		return composeErrorCodeString(action)+"   "+timeStamp+"\n"+ hmiDescription +"\n"+action.hmiDescription;
	}

	/**
	 * The code is composed against DynamicDefinedAction, so it stays bare only for errors whose
	 * default is DynamicDefinedAction and otherwise ends in L. There is no action line: the
	 * caller's text follows the description after a space.
	 */
	public String getHMImessage( String dynamicHMIDescription, String timeStamp ) {
		return composeErrorCodeString(ResultingAction.DynamicDefinedAction)+"   "+timeStamp+"\n"
				+ hmiDescription + " " + dynamicHMIDescription;
	}

	// compact timestamp for the HMI, cut to at most 16 characters
	private String getTimeStamp() {
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise. Without a time-zone
		// parameter, null is passed on to the date parameter.
		TimeZone timeZone = timeZoneParameter==null? null : TimeZone.getTimeZone(timeZoneParameter.getValue());
		String rtcText = dateParameter==null? "" : dateParameter.getValue(timeZone);
		// Math.min keeps substring within the string's length, so text shorter than 16 characters,
		// including the empty text used when no date parameter is set, is returned whole instead
		// of throwing.
		rtcText = rtcText.substring(0, Math.min(16, rtcText.length() ) );
		return rtcText;
	}

	/**
	 * Delegates with an empty dynamic text, so the GUI message ends with the action's long text
	 * followed by a space.
	 */
	public void raise( ResultingAction action ) {
		raise(action, "");
	}

	/**
	 * Uses the error's default action, so the code carries no action letter.
	 */
	public void raise( String dynamicLongDescription ) {
		raise(defaultAction, dynamicLongDescription);
	}

	/**
	 * Default action and no extra text: the plainest form, e.g. E1000 with its own texts and an
	 * empty action line.
	 */
	public void raise() {
		raise(defaultAction, "");
	}

	/**
	 * Logs to the console first and writes the ErrorParameter only after init, so errors raised
	 * before init appear only in the console output.
	 */
	public void raise( ResultingAction action, String dynamicLongDescription ) {
		BUtil.println("Prodigy Error "+composeErrorCodeString(action)+": "+
			   hmiDescription+"\t"+
			   action.hmiDescription+"\t"+
			   longDescription+"\t"+
			   dynamicLongDescription);
		if (errorParameter!=null) {
			// The timestamp is read here, at raise time, so the HMI shows when the error was
			// raised; it is not taken when the constant was created.
			String HMImessage = getHMImessage(action, getTimeStamp());
			// The GUI message joins code, error long text, action long text and caller text with
			// single spaces; an empty action or caller text still leaves its separating space.
			String GUImessage = composeErrorCodeString(action)+" "+longDescription+" "+action.longDescription+" "+dynamicLongDescription;
			errorParameter.setValueAndUpdate(HMImessage, GUImessage, true);
		}
		// The reset comes after both messages are built, so a time set on WarningTimeout just
		// before this raise is the one that appears in them. It also runs when the error was
		// raised with another action, and when no ErrorParameter is set.
		ResultingAction.WarningTimeout.resetDefault();
	}

	/**
	 * Uses DynamicDefinedAction for the code, adds the caller's HMI text after the description,
	 * and places no action text in either message. Unlike the other raise overloads, it leaves
	 * WarningTimeout's texts as they are.
	 */
	public void raise( String dynamicHMIDescription, String dynamicLongDescription ) {
		BUtil.println("Prodigy Error "+composeErrorCodeString(ResultingAction.DynamicDefinedAction)+": "+
					   hmiDescription+"\t"+
					   dynamicHMIDescription+"\t"+
					   longDescription+"\t"+
					   dynamicLongDescription);
		if (errorParameter!=null) {
			String HMImessage = getHMImessage(dynamicHMIDescription, getTimeStamp());
			// The GUI message has no action long text, only the error's long text and the caller's
			// detail.
			String GUImessage = composeErrorCodeString(ResultingAction.DynamicDefinedAction)+" "+longDescription+" "+dynamicLongDescription;
			errorParameter.setValueAndUpdate(HMImessage, GUImessage, true);
		}
	}

	/**
	 * These overloads mirror the raise overloads: each one fills in the default action or an empty
	 * text and ends in the four-argument form.
	 */
	public void raiseForServiceOnly(ResultingAction action) {
		raiseForServiceOnly(action, "");
	}

	public void raiseForServiceOnly(String dynamicLongDescription ) {
		raiseForServiceOnly(defaultAction, dynamicLongDescription);
	}

	public void raiseForServiceOnly() {
		raiseForServiceOnly(defaultAction, "");
	}	

	/**
	 * The same console line as raise is printed, but only the GUI message is built; no HMI text or
	 * timestamp is computed, and the message goes to setLoggerValueOnly instead of
	 * setValueAndUpdate.
	 */
	public void raiseForServiceOnly( ResultingAction action, String dynamicLongDescription ) {
		BUtil.println("Prodigy Error "+composeErrorCodeString(action)+": "+
				   hmiDescription+"\t"+
				   action.hmiDescription+"\t"+
				   longDescription+"\t"+
				   dynamicLongDescription);
		if (errorParameter!=null) {
			String GUImessage = composeErrorCodeString(action)+" "+longDescription
					+" "+action.longDescription+" "+dynamicLongDescription;
			errorParameter.setLoggerValueOnly(GUImessage, true);
		}
		// The ten-minute WarningTimeout wording is restored here as well, so a time set for a
		// service-only report does not carry over to the next raise.
		ResultingAction.WarningTimeout.resetDefault();
	}
}
