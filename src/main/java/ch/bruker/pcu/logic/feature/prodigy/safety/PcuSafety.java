package ch.bruker.pcu.logic.feature.prodigy.safety;

import ch.bruker.jac.logic.parameterHistory.FloatHistory;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr.ResultingAction;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;

/**
 * Performs sensor checks, errors and warnings.
 */

public class PcuSafety
{
    /**
     * The four controllers stay null until initialize runs, so initialize must come before
     * check24VCableSafety.
     */
    private PcuIO pcuIO;
    private PcuModules pcuModules;
    private SampleVTMonitor sampleVtMonitor;
    private Safe24VOutputController safePreampSupplyOffController;
    private Safe24VOutputController safeV7ColdRefillLiqInController;
    private Safe24VOutputController safeV12ColdRefillGasOut1Controller;
    private Safe24VOutputController safeV13ColdRefillGasOut2Controller;

    private boolean bottomHeaterPluggedOut;
    private boolean backupN2hasBeenUsed;
    private int remainingBackupN2Seconds = 0;

    /**
     * Creates a new instance of PcuSafety
     */
    public PcuSafety(PcuIO pcuIO, PcuModules pcuModules)
    {
        this.pcuIO = pcuIO;
        this.pcuModules = pcuModules;
        // The monitor receives this instance, so it can use the checks defined here.
        this.sampleVtMonitor = new SampleVTMonitor(pcuIO, pcuModules, this);
    }

    /**
     * Performs a list of on demand initial checks before the cooldown is started.
     */
    public boolean checkSystemReadyForCooldown()
    {

        boolean errorDetected = false;

        // reset suppression when this method is called at the start of a cooldown sequence
        suppressHeaterActivityError = false;
        suppressHeaterActivityWarning = false;
        suppressRepeatedBackupLowMessage = false;

        ResultingAction msgAbort = ResultingAction.CooldownAborted;
        ResultingAction msgContinue = ResultingAction.CooldownContinues;
        ResultingAction msgAbortIfNotDebugMode = ResultingAction.CooldownAborted;
        // In debug mode, checks that would abort only report and let the cooldown continue.
        if (pcuModules.pcuDebugMode.getValue())
        {
            msgAbortIfNotDebugMode = ResultingAction.DebugModeContinues;
        }

        // TFL ID checks
        if (checkCablePluggedIn(pcuIO.pcuRidTflId, 1900, 2100, msgAbortIfNotDebugMode, false) && !pcuModules.pcuDebugMode.getValue())
        {
            errorDetected = true;
        }

        // Preamplifier checks
        if (checkCablePluggedIn(pcuIO.pcuRidCRPC1, 950, 1050, msgAbortIfNotDebugMode, false) && !pcuModules.pcuDebugMode.getValue())
        {
            errorDetected = true;
        }
        else
        {
            if (checkSensorBoundaries(pcuIO.pcuSiphonTemperature, 75, 350, msgAbort, false))
            {
                errorDetected = true;
            }
            if (checkSensorBoundaries(pcuIO.pcuPreamplifierTemperature, 75, 350, msgAbort, false))
            {
                errorDetected = true;
            }
            if (checkSensorBoundaries(pcuIO.pcuCrpVacuum, 200, 700, msgAbort, false))
            {
                errorDetected = true;
            }
        }

        // bottom heater related checks
        if (checkCablePluggedIn(pcuIO.pcuRidBottom, 4465, 4935, msgContinue, false))
        {
            bottomHeaterPluggedOut = true;
        }
        else if (checkSensorBoundaries(pcuIO.pcuBottomTemperature, 250, 310, msgContinue, false)) // check sensor only when rid is not there
        {
            bottomHeaterPluggedOut = true;
        }

        // exhaust heater related checks
        if (checkCablePluggedIn(pcuIO.pcuRidExhaust, 3135, 3464.9998f, msgAbortIfNotDebugMode, false) && !pcuModules.pcuDebugMode.getValue())
        {
            // error already raised
            errorDetected = true;
        }
        else if (checkSensorBoundaries(pcuIO.pcuExhaustTemperature, 100, 320, msgAbortIfNotDebugMode, false) && !pcuModules.pcuDebugMode.getValue())
        {
            errorDetected = true;
        }

        // vacuum related checks
        if (checkSensorBoundaries(pcuIO.pcuPartialLoadVacuum, -5, 1200, msgAbort, false))
        {
            errorDetected = true;
        }

        // Test pressures
        if (checkSupplyPressure(msgAbort, msgContinue, true))
        {
            errorDetected = true;
        }

        if (checkSensorBoundaries(pcuIO.pcuDewarPressure, -15, 400, msgAbort, false))
        {
            errorDetected = true;
        }

        // Unlike the boundary checks, the monitor returns true when everything is OK.
        if (!sampleVtMonitor.check(true, true))
        {
            errorDetected = true;
        }

        return (!errorDetected);
    }

    /**
     * Performs a list of on demand checks to see if the Prodigy can continue an ongoing operation.
     */
    public boolean checkSystemOperationCanBeContinued(boolean ignoreTFL, boolean forceErrorMessages)
    {

        // Forced messages clear every latch, so warnings that were shown once are raised again.
        if (forceErrorMessages)
        {
            suppressHeaterActivityError = false;
            suppressHeaterActivityWarning = false;
            suppressRepeatedBackupLowMessage = false;
        }

        ResultingAction msgAbort = ResultingAction.EmergencyWarmup;
        ResultingAction msgContinue = ResultingAction.OperationContinues;

        boolean errorDetected = false;

        // TFL ID checks
        if (!ignoreTFL && !pcuModules.pcuDebugMode.getValue() && checkCablePluggedIn(pcuIO.pcuRidTflId, 1900, 2100, msgAbort, false))
        {
            errorDetected = true;
        }

        // preamplifier checks
        if (!pcuModules.pcuDebugMode.getValue() && checkCablePluggedIn(pcuIO.pcuRidCRPC1, 950, 1050, msgAbort, false))
        {
            errorDetected = true;
        }
        else
        {
            if (checkSensorBoundaries(pcuIO.pcuSiphonTemperature, 75, 350, msgAbort, false))
            {
                errorDetected = true;
            }
            if (checkSensorBoundaries(pcuIO.pcuPreamplifierTemperature, 75, 350, msgAbort, false))
            {
                errorDetected = true;
            }
            if (checkSensorBoundaries(pcuIO.pcuCrpVacuum, 200, 700, msgAbort, false))
            {
                errorDetected = true;
            }
        }

        // bottom heater checks
        if (checkCablePluggedIn(pcuIO.pcuRidBottom, 4465, 4935, msgContinue, bottomHeaterPluggedOut))
        {
            bottomHeaterPluggedOut = true;
        }
        else if (checkSensorBoundaries(pcuIO.pcuBottomTemperature, 250, 310, msgContinue, bottomHeaterPluggedOut)) // check sensor only when rid is not there
        {
            bottomHeaterPluggedOut = true;
        }
        else
        {
            bottomHeaterPluggedOut = false;
        }

        // exhaust heater checks
        if (!pcuModules.pcuDebugMode.getValue() && checkCablePluggedIn(pcuIO.pcuRidExhaust, 3135, 3464.9998f, msgAbort, false))
        {
            errorDetected = true;
        }
        else if (!pcuModules.pcuDebugMode.getValue() && checkSensorBoundaries(pcuIO.pcuExhaustTemperature, 70, 320, msgAbort, false)) // check sensor only when rid is not there
        {
            errorDetected = true;
        }

        // vacuum checks
        if (checkSensorBoundaries(pcuIO.pcuPartialLoadVacuum, -5, 1200, msgAbort, false))
        {
            errorDetected = true;
        }

        // Test pressures
        if (checkSupplyPressure(msgAbort, msgContinue, false))
        {
            errorDetected = true;
        }

        if (checkSensorBoundaries(pcuIO.pcuDewarPressure, -15, 400, msgAbort, false))
        {
            errorDetected = true;
        }

        if (!sampleVtMonitor.check(forceErrorMessages, true))
        {
            errorDetected = true;
        }

        return (!errorDetected);
    }

    // once an unintended cooldown is detected, the error is only raised after 10 further calls
    private int unintendedCooldownErrorDelayTimer = 0;
    public boolean checkUnintendedCooldown()
    {

        // siphon and preamplifier both within the range of a cooldown
        if (pcuIO.pcuSiphonTemperature.getValue() < 283 && pcuIO.pcuSiphonTemperature.getValue() > 75 && pcuIO.pcuPreamplifierTemperature.getValue() < 283
                && pcuIO.pcuPreamplifierTemperature.getValue() > 75)
        {
            // The error is raised on the 11th consecutive call with both temperatures in range.
            // From then on it is raised again on every call until a reading leaves the range and
            // the count restarts at 0.
            if (unintendedCooldownErrorDelayTimer < 10)
            {
                unintendedCooldownErrorDelayTimer++;
                return false;
            }
            else
            {
                PcuErr.Safety_UnintendedCooldown.raise();
                return true;
            }
        }
        else
        {
            unintendedCooldownErrorDelayTimer = 0;
            return false;
        }
    }

    private float refillPressureIntegral = 0;
    public void resetHighRefillPressureIntegral()
    {
        refillPressureIntegral = 0;
    }
    /**
     Integrates the dewar pressure exceeding 30 on each call and raises a high refill pressure error
     once the integral exceeds 27000. After the error the check stays inactive until it is reset.
     */
    public void checkHighRefillPressure(){
        // The integral is never negative while active, so -1 serves as the "already raised"
        // marker. Only resetHighRefillPressureIntegral re-arms the check.
        if(refillPressureIntegral > -1){
            
            float pressure = pcuIO.pcuDewarPressure.getValue();

            pressure-=30; // only the part above 30 is integrated

            if(pressure<0){
                pressure = 0;
            }
            // Example: a steady dewar pressure of 120 adds 90 per call, so the error fires on the
            // 301st call (300 × 90 = 27000 is not yet greater).
            refillPressureIntegral += pressure;

            if(refillPressureIntegral > 27000){
                PcuErr.ProdigyFSM_Refill_High_Pressure.raise();
                refillPressureIntegral = -1; // disables further checks until reset
            }
        }
    }
    
    private boolean checkSupplyPressure(ResultingAction msgAbort, ResultingAction msgContinue, boolean initialTest)
    {
        if (initialTest)
        {
            // The backup gas time is configured in minutes and counted in checks. For example, 5
            // gives 300.
            remainingBackupN2Seconds = 60 * pcuModules.pcuBackupGasTime.getValue().intValue();
            backupN2hasBeenUsed = false;
        }

        if (!pcuModules.pcuBackupGasInstalled.getValue())
        {
            if (pcuIO.pcuBackupGasPressure.getValue() > 1)
            {
                PcuErr.Safety_PressureCheck_BackupInstall.raise(msgContinue);
                pcuModules.pcuBackupGasInstalled.setValue(true);
            }
        }
        else
        {
            // Removal is detected only during the initial test and below 0.3, while installation
            // needs above 1. The gap keeps the flag from toggling on readings around a single
            // threshold.
            if (initialTest && pcuModules.pcuBackupGasInstalled.getValue() && pcuIO.pcuBackupGasPressure.getValue() < 0.3)
            {
                PcuErr.Safety_PressureCheck_BackupUninstall.raise(msgContinue);
                pcuModules.pcuBackupGasInstalled.setValue(false);
            }
        }

        // expected minimum pressures depend on external operator supply, installed backup gas and initial test;
        // na and nc are values low enough to disable the respective check

        boolean EOS = pcuModules.pcuExternalOperatorSupply.getValue();
        boolean BUN2 = pcuModules.pcuBackupGasInstalled.getValue();
        boolean IT = initialTest;

        // na equals the sensor's lower bound of -0.2, so a main or backup minimum of na can only
        // fail on readings the boundary check already rejected.
        double na = -0.2;
        double nc = -7.2;

        // All eight combinations of external supply, backup installed and initial test are listed,
        // so the final return false is not reached.
        if (!EOS && !BUN2 && IT)
        {
            return checkExpectedSupplyPressure(msgAbort, msgContinue, 4.5, na, nc);
        }

        else if (!EOS && !BUN2 && !IT)
        {
            return checkExpectedSupplyPressure(msgAbort, msgContinue, 3.0, na, nc);
        }

        else if (!EOS && BUN2 && IT)
        {
            return checkExpectedSupplyPressure(msgAbort, msgContinue, 4.5, 3.5, 0.5);
        }

        else if (!EOS && BUN2 && !IT)
        {
            return checkExpectedSupplyPressure(msgAbort, msgContinue, na, 3.0, nc);
        }

        else if (EOS && !BUN2 && IT)
        {
            return checkExpectedSupplyPressure(msgAbort, msgContinue, 2.0, na, nc);
        }

        else if (EOS && !BUN2 && !IT)
        {
            return checkExpectedSupplyPressure(msgAbort, msgContinue, 1.5, na, nc);
        }

        else if (EOS && BUN2 && IT)
        {
            return checkExpectedSupplyPressure(msgAbort, msgContinue, na, 2, 0.5);
        }

        else if (EOS && BUN2 && !IT)
        {
            return checkExpectedSupplyPressure(msgAbort, msgContinue, na, 1.5, nc);
        }

        return false;
    }

    private boolean suppressRepeatedBackupLowMessage = false;

    private boolean checkExpectedSupplyPressure(ResultingAction msgAbort, ResultingAction msgContinue, double mainMin, double backupMin, double differenceMin)
    {
        boolean errorDetected = false;

        if (checkSensorBoundaries(pcuIO.pcuMainGasPressure, -0.2f, 7, msgAbort, false))
        {
            errorDetected = true;
        }

        if (checkSensorBoundaries(pcuIO.pcuBackupGasPressure, -0.2f, 7, msgAbort, false))
        {
            errorDetected = true;
        }

        // Both readings must be plausible before they are compared with each other. Otherwise an
        // open or shorted sensor would also produce misleading low-pressure messages.
        if (errorDetected)
        {
            return errorDetected;
        }

        // when backup N2 is below its min pressure and Main N2 is above it, raise a warning
        if (pcuIO.pcuBackupGasPressure.getValue() < backupMin)
        {
            if (pcuIO.pcuMainGasPressure.getValue() > backupMin)
            {
                if (!suppressRepeatedBackupLowMessage)
                {
                    PcuErr.Safety_PressureCheck_BackupN2Low.raise(msgContinue);
                }
                suppressRepeatedBackupLowMessage = true;
            }
            // when backup N2 and Main N2 are both below the backup min pressure, raise an error
            else
            {
                errorDetected = true;
                PcuErr.Safety_PressureCheck_BothN2Low.raise(msgAbort,
                    "The Main N2 pressure is " + String.format("%.2f", pcuIO.pcuMainGasPressure.getValue()) + "bar and the "
                        + "Backup N2 pressure is " + String.format("%.2f", pcuIO.pcuBackupGasPressure.getValue()) + "bar but should be above "
                        + backupMin + "bar.");
            }
        }

        if (pcuIO.pcuMainGasPressure.getValue() < mainMin)
        {
            errorDetected = true;
            PcuErr.Safety_PressureCheck_MainN2Low.raise(msgAbort,
                "The Main N2 pressure is " + String.format("%.2f", pcuIO.pcuMainGasPressure.getValue()) + "bar but should be above " + mainMin + "bar.");
        }

        // Example: with differenceMin 0.5, backup 4.0 and main 4.4, the sum 4.5 exceeds 4.4 and
        // this is an error. nc (-7.2) can never trigger it, because both readings already passed
        // the -0.2..7 range.
        if (pcuIO.pcuBackupGasPressure.getValue() + differenceMin > pcuIO.pcuMainGasPressure.getValue())
        {
            errorDetected = true;
            PcuErr.Safety_PressureCheck_DifferenceLow.raise(msgAbort,
                "The Main N2 pressure (" + String.format("%.2f", pcuIO.pcuMainGasPressure.getValue()) + "bar) is less than " + differenceMin
                    + "bar above the Backup N2 pressure (" + String.format("%.2f", pcuIO.pcuBackupGasPressure.getValue()) + "bar).");
        }

        if (errorDetected)
        {
            return errorDetected;
        }

        if (pcuIO.pcuBackupGasPressure.getValue() > pcuIO.pcuMainGasPressure.getValue())
        {
            if (!backupN2hasBeenUsed) // backup N2 is used for the first time
            {
                PcuErr.Safety_ContinueCheck_ReplenishBackupN2.raise(ResultingAction.WarningTimeout.seconds(remainingBackupN2Seconds),
                    "The Main N2 pressure (" + String.format("%.2f", pcuIO.pcuMainGasPressure.getValue()) + "bar) is less than the "
                        + "Backup N2 pressure (" + String.format("%.2f", pcuIO.pcuBackupGasPressure.getValue()) + "bar).");
            }
            backupN2hasBeenUsed = true;
            // While backup is above main, the count drops by one on each call and stops at -2.
            // From a backup time of 2 minutes (120), the 121st such call reaches -1. The assumed
            // call rate is one per second.
            if (remainingBackupN2Seconds > -2)
            {
                remainingBackupN2Seconds--;
            }
        }

        // show error that backup N2 must be replenished
        if (remainingBackupN2Seconds == -1)
        {
            errorDetected = true;
            PcuErr.Safety_PressureCheck_BackupUsedUp.raise(msgAbort);
            remainingBackupN2Seconds = -2; // No further messages after the remaining time
        }

        return errorDetected;
    }

    /**
     * Wrapper for the sample VT check, performed without forced error messages.
     */
    public boolean cyclicVTcheckOk(){
        
        return sampleVtMonitor.check(false, false);
    }

    private boolean suppressRefillValvesDisconnectedError = false;
    
    public boolean check24VCableSafety()
    {

        boolean cyclicHeatercheckOk = true;
        ResultingAction noAction = ResultingAction.NoEffect;

        // switch off the bottom heater when the RID check fails outside debug mode or the bottom sensor is out of range
        if ((checkCablePluggedIn(pcuIO.pcuRidBottom, 4465, 4935, noAction, true) && !pcuModules.pcuDebugMode.getValue())
            || (checkSensorBoundaries(pcuIO.pcuBottomTemperature, 200, 310, noAction, true)))
        {
            pcuModules.bottomHeaterController.setSafetyKillSwitch(true);
        }
        else
        {
            pcuModules.bottomHeaterController.setSafetyKillSwitch(false);
        }

        // switch off the exhaust heater when the RID check fails outside debug mode or the exhaust sensor is out of range
        if ((checkCablePluggedIn(pcuIO.pcuRidExhaust, 3135, 3464.9998f, noAction, true) && !pcuModules.pcuDebugMode.getValue())
            || (checkSensorBoundaries(pcuIO.pcuExhaustTemperature, 70, 310, noAction, true)))
        {
            pcuModules.exhaustHeaterController.setSafetyKillSwitch(true);
        }
        else
        {
            pcuModules.exhaustHeaterController.setSafetyKillSwitch(false);
        }

        // switch off the preamplifier supply when the RID check fails outside debug mode or both siphon and preamplifier sensors are out of range
        if ((checkCablePluggedIn(pcuIO.pcuRidCRPC1, 950, 1050, noAction, true) && !pcuModules.pcuDebugMode.getValue())
            || (checkSensorBoundaries(pcuIO.pcuSiphonTemperature, 60, 330, noAction, true)
                && checkSensorBoundaries(pcuIO.pcuPreamplifierTemperature, 60, 330, noAction, true)))
        {
            safePreampSupplyOffController.setSafetyKillSwitch(true);
        }
        else
        {
            safePreampSupplyOffController.setSafetyKillSwitch(false);
        }
        // The kill switch takes effect only after calculateOutput, so calculateOutput must follow
        // every change to the switch.
        safePreampSupplyOffController.calculateOutput();

        // switch off the refill valves when the refill RID check fails or the refill is not available
        if (pcuModules.ridColdRefillAvailable()) // the refill RID is present
        {
            // no message when the refill is not installed and its RID is unplugged
            boolean suppressErrorMessage = !pcuModules.pcuColdRefillInstalled.getValue() && pcuIO.pcuRidRefillValves.getValue().equals(
                Float.POSITIVE_INFINITY);
            if (!pcuModules.pcuDebugMode.getValue() && checkCablePluggedIn(pcuIO.pcuRidRefillValves, 6460, 7139.9995f, noAction, 
                suppressErrorMessage || suppressRefillValvesDisconnectedError))
            {
                safeV7ColdRefillLiqInController.setSafetyKillSwitch(true);
                safeV12ColdRefillGasOut1Controller.setSafetyKillSwitch(true);
                safeV13ColdRefillGasOut2Controller.setSafetyKillSwitch(true);
                // After a reported failure, later calls suppress the repeat message. When the
                // message was suppressed because the refill is not installed and unplugged, the
                // flag stays false. A passing check clears it.
                suppressRefillValvesDisconnectedError = !suppressErrorMessage;
            }
            else
            {
                safeV7ColdRefillLiqInController.setSafetyKillSwitch(false);
                safeV12ColdRefillGasOut1Controller.setSafetyKillSwitch(false);
                safeV13ColdRefillGasOut2Controller.setSafetyKillSwitch(false);
                suppressRefillValvesDisconnectedError = false;
            }
        }
        // the refill RID is not present and the switch is on
        else if (pcuModules.pcuColdRefillInstalled.getValue())
        {
            safeV7ColdRefillLiqInController.setSafetyKillSwitch(false);
            safeV12ColdRefillGasOut1Controller.setSafetyKillSwitch(false);
            safeV13ColdRefillGasOut2Controller.setSafetyKillSwitch(false);
            suppressRefillValvesDisconnectedError = false;
        }
        // the refill RID is not present and the switch is off
        else
        {
            safeV7ColdRefillLiqInController.setSafetyKillSwitch(true);
            safeV12ColdRefillGasOut1Controller.setSafetyKillSwitch(true);
            safeV13ColdRefillGasOut2Controller.setSafetyKillSwitch(true);
            suppressRefillValvesDisconnectedError = false;
        }
        safeV7ColdRefillLiqInController.calculateOutput();
        safeV12ColdRefillGasOut1Controller.calculateOutput();
        safeV13ColdRefillGasOut2Controller.calculateOutput();

        return cyclicHeatercheckOk;
    }

    private boolean suppressHeaterActivityError = false;
    private boolean suppressHeaterActivityWarning = false;

    public boolean heaterActivityCheckOK()
    {

        // Checks the exhaust heater output history: a warning after 2 minutes at or below 10%,
        // an emergency warmup after 12 minutes (outside debug mode).

        for (int secondsOfOofAndBelow10 = 0; secondsOfOofAndBelow10 < 60 * 2; secondsOfOofAndBelow10++) // 60 seconds times 2 minutes
        {
            // The history is read back one sample per step. Any sample above 10 % within the
            // window ends the check as OK, so a single short peak resets both timers.
            if (pcuModules.exhaustHeaterCombinedOutput.getValue(-secondsOfOofAndBelow10) > 10) // greater than 10 %
            {
                return true;
            }
        }
        // warn only once until the suppression is reset
        if (!suppressHeaterActivityWarning)
        {
            PcuErr.Safety_HeaterActivityCheck_Unmounted.raise(ResultingAction.WarningTimeout, "The Heater Power dropped below 10% for 2 minutes.");
        }
        suppressHeaterActivityWarning = true;

        for (int secondsOfOofAndBelow10 = 0; secondsOfOofAndBelow10 < 60 * 12; secondsOfOofAndBelow10++) // 60 seconds times 12 minutes
        {
            if (pcuModules.exhaustHeaterCombinedOutput.getValue(-secondsOfOofAndBelow10) > 10) // greater than 10 %
            {
                return true;
            }
        }

        // Outside debug mode, the emergency warmup is raised on every call while the condition
        // lasts. In debug mode it is reported once until the suppression is cleared.
        if (!pcuModules.pcuDebugMode.getValue())
        {
            suppressHeaterActivityError = false;
            PcuErr.Safety_HeaterActivityCheck_Unmounted.raise(ResultingAction.EmergencyWarmup, "The Heater Power dropped below 10% for 12 minutes.");
            return false;
        }
        else
        {
            if (!suppressHeaterActivityError)
            {
                PcuErr.Safety_HeaterActivityCheck_Unmounted.raise(ResultingAction.DebugModeContinues);
            }
            suppressHeaterActivityError = true;
        }

        return true;
    }

    /**
     * Converts a Cable-ID resistance into meaningful Prodigy errors.
     * <ul>
     * <li>Error: Cable Unplugged<br>
     * Condition: cableRID == infinity
     * <li>Error: Wrong Cable<br>
     * Condition: cableRID > uBound or cableRID < lBound or cableRID == NaN or cableRID == -infinity
     * </ul>
     * This method can only raise safety relevant errors!<br>
     *
     * @param cableRID
     * @param lBound
     * @param uBound
     * @param actionInCaseOfAnError ResultingAction to be taken when the error is activated
     * @param suppressErrorMessage This flag should be true if there is an expected error.
     * @return true = failure, check failed<br>false = ok.
     */
    public boolean checkCablePluggedIn(FloatHistory cableRID, float lBound, float uBound, ResultingAction actionInCaseOfAnError, boolean suppressErrorMessage)
    {

        String cableName = cableRID.getParameter().getName();
        // This cuts off exactly four characters without testing what they are. A parameter name
        // shorter than four characters throws here.
        cableName = cableName.substring(4); //remove PCU_
        // The error constants are looked up by name, so PcuErr must hold Safety_<name>_Unplugged
        // and Safety_<name>_Wrong for every cable passed in. Enum valueOf throws
        // IllegalArgumentException when a constant is missing, before any reading is checked.
        PcuErr cableUnpluggedError = PcuErr.valueOf("Safety_" + cableName + "_Unplugged");
        PcuErr cableWrongError = PcuErr.valueOf("Safety_" + cableName + "_Wrong");
        if (cableRID.getValue().equals(Float.POSITIVE_INFINITY))
        {
            if (!suppressErrorMessage)
            {
                cableUnpluggedError.raise(actionInCaseOfAnError);
            }
            return true;
        }

        if (cableRID.getValue().equals(Float.NEGATIVE_INFINITY))
        {
            if (!suppressErrorMessage)
            {
                cableWrongError.raise(actionInCaseOfAnError, "The sensor ID resistor circuit is short.");
            }
            return true;
        }

        if (cableRID.getValue().isNaN())
        {
            if (!suppressErrorMessage)
            {
                cableWrongError.raise(actionInCaseOfAnError, "The sensor ID resistor circuit is in an undefined state.");
            }
            return true;
        }

        if (cableRID.getValue() > uBound || cableRID.getValue() < lBound)
        {
            if (!suppressErrorMessage)
            {
                cableWrongError.raise(actionInCaseOfAnError, "The ID resistor does not match. "
                    + String.format("%.0f", cableRID.getValue()) + "ohm is not between "
                    + lBound + "ohm and " + uBound + "ohm.");
            }
            return true;
        }

        return false;
    }

    /**
     * Checks boundary for sensor readings with over operating range error.
     *
     * <ul>
     * <li>Error: Value out of boundary
     * <li>Error: Sensor disconnected
     * <li>Error: Sensor shorted
     * </ul>
     *
     * @param Sensor The sensor value
     * @param lBound Specified lower limit. In sensors unit.
     * @param uBound Specified upper limit. In sensors unit.
     * @param actionInCaseOfAnError the action to be taken when the error is activated
     * @param suppressErrorMessage This flag should be true if there is an expected error.
     * @return true = error/fail<br>false = ok.
     */
    public boolean checkSensorBoundaries(FloatHistory Sensor, float lBound, float uBound, ResultingAction actionInCaseOfAnError, boolean suppressErrorMessage)
    {

        String valueName = Sensor.getParameter().getName();
        // Unlike the cable check, this strips the prefix only when it is present. The name is then
        // used both for the Safety_<name>_Boundary constant and in the message text.
        valueName = valueName.replaceFirst("^PCU_", ""); // remove PCU_
        String unit = Sensor.getParameter().getUnit();

        PcuErr sensorBoundaryError = PcuErr.valueOf("Safety_" + valueName + "_Boundary");

        if (Sensor.getValue().equals(Float.POSITIVE_INFINITY))
        {
            if (!suppressErrorMessage)
            {
                sensorBoundaryError.raise(actionInCaseOfAnError, "The sensor circuit is open.");
            }
            return true;
        }

        if (Sensor.getValue().equals(Float.NEGATIVE_INFINITY))
        {
            if (!suppressErrorMessage)
            {
                sensorBoundaryError.raise(actionInCaseOfAnError, "The sensor circuit is short.");
            }
            return true;
        }

        if (Sensor.getValue().isNaN())
        {
            if (!suppressErrorMessage)
            {
                sensorBoundaryError.raise(actionInCaseOfAnError, "The sensor circuit is in an undefined state.");
            }
            return true;
        }

        if (Sensor.getValue() > uBound || Sensor.getValue() < lBound)
        {
            if (!suppressErrorMessage)
            {
                sensorBoundaryError.raise(actionInCaseOfAnError, valueName + " " + String.format("%.3f", Sensor.getValue()) + unit + " is not between "
                    + lBound + unit + " and " + uBound + unit + ".");
            }
            return true;
        }

        return false;
    }

    public void initialize()
    {
        safePreampSupplyOffController = new Safe24VOutputController(pcuIO.pcuSafeDoPreampSupplyOff, pcuIO.getPcuDoPreampSupplyOff());
        safeV7ColdRefillLiqInController = new Safe24VOutputController(pcuIO.pcuSafeV7ColdRefillLiqIn, pcuIO.getPcuV7ColdRefillLiqIn());
        safeV12ColdRefillGasOut1Controller = new Safe24VOutputController(pcuIO.pcuSafeV12ColdRefillGasOut1, pcuIO.getPcuV12ColdRefillGasOut1());
        safeV13ColdRefillGasOut2Controller = new Safe24VOutputController(pcuIO.pcuSafeV13ColdRefillGasOut2, pcuIO.getPcuV13ColdRefillGasOut2());
    }

    private boolean preampOverheatprotectionActive = false;
    /**
     * Checks whether the preamplifier temperature is too high.
     * Switches off the preamplifier supply when the temperature rises above 310 (and stays below 400).
     * The supply is switched on again when the temperature drops below 260, if it was switched off by this check.
     * The state is stored in preampOverheatprotectionActive.
     */
    public void cyclicPreampTemperatureCheck(){
        //start condition
        if(pcuIO.pcuPreamplifierTemperature.getValue() > 310 && !(pcuIO.pcuPreamplifierTemperature.getValue(-2) > 310) && pcuIO.pcuPreamplifierTemperature.getValue() < 400)
        {
            pcuIO.pcuSafeDoPreampSupplyOff.setValue(true);
            preampOverheatprotectionActive = true;
        }
      
        //reset condition
        if(pcuIO.pcuPreamplifierTemperature.getValue() < 260 && preampOverheatprotectionActive == true)
        {
            pcuIO.pcuSafeDoPreampSupplyOff.setValue(false);
            preampOverheatprotectionActive = false;
        }
    }

    public void restart(){
        sampleVtMonitor.restart();
    }
}
