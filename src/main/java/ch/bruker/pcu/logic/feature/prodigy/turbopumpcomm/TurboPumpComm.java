/*
 * Drives the serial traffic to the turbo pump by queuing commands on pcuIO.turbopumpCommand in
 * three phases held in turboPumpCommState. The first loop call queues every initial write in enum
 * order, each later call queues one initial read until they run out, and from then on every call
 * queues five cyclic reads, wrapping around the cyclic list without end. The constructor calls
 * restart, which resets the phase and iterators and clears the queue, so loop can run straight
 * after construction. Separately, the static error table with getErrorDescription,
 * displayTurboPumpErrors and checkPenningSensorIsCorrectlyPluggedIn turn values read back from the
 * pump into PcuErr raises.
 */
package ch.bruker.pcu.logic.feature.prodigy.turbopumpcomm;

import ch.bruker.pcu.hal.PcuIoTurbopumpCommandParameter;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;

/**
 * State machine for handling the serial communication with the turbo pump.
 * It has the following phases:
 * <ul>
 *     <li>{@link InitialWriteState}
 *     <li>{@link InitialReadState}
 *     <li>{@link CyclicReadState}
 * </ul>
 *
 * Requests are queued through {@code pcuIO.turbopumpCommand}.
 */
public class TurboPumpComm {

    PcuIO pcuIO;
    PcuModules pcuModules;

    /**
     * Phases run in this order only: loop moves InitialWrite to InitialRead to CyclicRead and
     * never back; only restart returns to InitialWrite.
     */
    enum TurboPumpCommState {
        InitialWrite,
        InitialRead,
        CyclicRead,
    }

    /**
     * Built once with allOf; an EnumSet iterates in declaration order, so the order of the enum
     * constants below is the order in which commands are queued.
     */
    EnumSet<InitialWriteState> InitialWriteStateSet;
    EnumSet<InitialReadState> initialReadStateSet;
    EnumSet<CyclicReadState> cyclicReadStateSet;

    /**
     * These hold the progress through each phase between loop calls; restart replaces all three so
     * every phase starts again from its first constant.
     */
    Iterator<InitialWriteState> initialWriteStateIterator;
    Iterator<InitialReadState> initialReadStateIterator;
    Iterator<CyclicReadState> cyclicReadStateIterator;

    /**
     * Hold the constant most recently queued in each phase; they are written in loop and not
     * needed to pick the next step, which comes from the iterators.
     */
    InitialWriteState initialWriteState;
    InitialReadState initialReadState;
    CyclicReadState cyclicReadState;

    TurboPumpCommState turboPumpCommState;

    /**
     * This enum describes the operations during initial write to the turbo pump driver:
     * <ul>
     *     <li>SetCfgSpdSwPt (CFG_SPD_SW_PT)
     *     <li>SetCfgDo2 (CFG_DO2)
     *     <li>SetCfgDo1 (CFG_DO1)
     *     <li>SetOpModeBkP (OP_MODE_BKP)
     *     <li>SetCfgAccA1 (CFG_ACC_A1)
     *     <li>SetBkpPoff (BKP_POFF)
     *     <li>SetBkpPon (BKP_PON)
     *     <li>SetStandbySpeed (STANDBY_SPEED)
     *     <li>SetPenningOff (PENNING_ON)
     *     <li>SetPowerUsagePercent (POWER_PERCENT)
     * </ul><br/>
     *
     */
    enum InitialWriteState {
        /**
         * All ten writes are queued in one loop call in this order; each pairs a write parameter
         * with the raw integer passed to commandWriteTpParameter.
         */
        SetCfgSpdSwPt(PcuIoTurbopumpCommandParameter.TpWriteParameter.CFG_SPD_SW_PT, 1),
        SetCfgDo2(PcuIoTurbopumpCommandParameter.TpWriteParameter.CFG_DO2, 1),
        SetCfgDo1(PcuIoTurbopumpCommandParameter.TpWriteParameter.CFG_DO1, 0),

        SetOpModeBkP(PcuIoTurbopumpCommandParameter.TpWriteParameter.OP_MODE_BKP, 1),
        SetCfgAccA1(PcuIoTurbopumpCommandParameter.TpWriteParameter.CFG_ACC_A1, 3),      // max. acceleration
        SetBkpPoff(PcuIoTurbopumpCommandParameter.TpWriteParameter.BKP_POFF, 24),        // break when 24% of speed for non Penning pumps
        SetBkpPon(PcuIoTurbopumpCommandParameter.TpWriteParameter.BKP_PON, 30),          // break when 30% of speed for pumps with Penning

        SetStandbySpeed(PcuIoTurbopumpCommandParameter.TpWriteParameter.STANDBY_SPEED, 5000),
        /**
         * Writes 0 to PENNING_ON at start; TPSettingManager later writes 0 or 2 to the same
         * parameter when it retries a Penning change.
         */
        SetPenningOff(PcuIoTurbopumpCommandParameter.TpWriteParameter.PENNING_ON, 0),
        SetPowerUsagePercent(PcuIoTurbopumpCommandParameter.TpWriteParameter.POWER_PERCENT, 70); // limit turbo pump power consumption

        /**
         * Parameter and value are fixed per constant, so restart resends exactly the same
         * settings.
         */
        public final PcuIoTurbopumpCommandParameter.TpWriteParameter tpWriteParameter;
        public final int value;

        InitialWriteState(PcuIoTurbopumpCommandParameter.TpWriteParameter param, int value) {
            this.tpWriteParameter = param;
            this.value = value;
        }
    }

    /**
     * This enum describes the operations during initial read from the turbo pump driver:
     * <ul>
     *     <li>ReadElecName (ELEC_NAME)
     *     <li>ReadFwVersion (FW_VERSION)
     *     <li>ReadHwVersion (HW_VERSION)
     *     <li>ReadOpHrsPump (OP_HRS_PUMP)
     *     <li>ReadPumpCycles (PUMP_CYCLES)
     *     <li>ReadSensor1Name (SENSOR_1_NAME)
     *     <li>ReadSensor2Name (SENSOR_2_NAME)
     * </ul><br/>
     *
     */
    enum InitialReadState {
        /**
         * Queued one per loop call, so after restart the seven reads take seven calls after the
         * write call.
         */
        ReadElecName(PcuIoTurbopumpCommandParameter.TpReadParameter.ELEC_NAME),
        ReadFwVersion(PcuIoTurbopumpCommandParameter.TpReadParameter.FW_VERSION),
        ReadHwVersion(PcuIoTurbopumpCommandParameter.TpReadParameter.HW_VERSION),
        ReadOpHrsPump(PcuIoTurbopumpCommandParameter.TpReadParameter.OP_HRS_PUMP),
        ReadPumpCycles(PcuIoTurbopumpCommandParameter.TpReadParameter.PUMP_CYCLES),
        ReadSensor1Name(PcuIoTurbopumpCommandParameter.TpReadParameter.SENSOR_1_NAME),
        ReadSensor2Name(PcuIoTurbopumpCommandParameter.TpReadParameter.SENSOR_2_NAME);

        public final PcuIoTurbopumpCommandParameter.TpReadParameter tpReadParameter;
        InitialReadState(PcuIoTurbopumpCommandParameter.TpReadParameter tpReadParameter) {this.tpReadParameter = tpReadParameter;}
    }

    /**
     * This enum describes the operations during cyclic read from the turbo pump driver:
     * <ul>
     *     <li>ReadDrvPower1 (DRV_POWER)
     *     <li>ReadErrorCode1 (ERROR_CODE)
     *     <li>ReadActualSpd1 (ACTUAL_SPEED)
     *     <li>ReadDrvCurrent1 (DRV_CURRENT)
     *     <li>ReadPenning (PENNING)
     *     <li>ReadDrvPower2 (DRV_POWER)
     *     <li>ReadTempElec (TEMP_ELEC)
     *     <li>ReadTempBearing (TEMP_BEARNG)
     *     <li>ReadTempMotor (TEMP_MOTOR)
     *     <li>ReadTempPmpBot (TEMP_PMP_BOT)
     *     <li>ReadDrvPower3 (DRV_POWER)
     *     <li>ReadErrorCode2 (ERROR_CODE)
     *     <li>ReadActualSpd2 (ACTUAL_SPEED)
     *     <li>ReadDrvCurrent2 (DRV_CURRENT)
     *     <li>ReadPenning2 (PENNING)
     *     <li>ReadDrvPower4 (DRV_POWER)
     *     <li>ReadDrvVoltage (DRV_VOLTAGE)
     *     <li>ReadPumpCycles (PUMP_CYCLES)
     *     <li>ReadOpHrsPump (OP_HRS_PUMP)
     *     <li>ReadFwVersion (FW_VERSION)
     * </ul><br/>
     *
     */
    enum CyclicReadState {
        /**
         * Twenty entries in four groups of five, each group starting with DRV_POWER. Since loop
         * reads five per call, each call covers exactly one group: DRV_POWER is read on every
         * call, ERROR_CODE, ACTUAL_SPEED, DRV_CURRENT and PENNING on every second call, and the
         * rest once every four calls.
         */
        ReadDrvPower1(PcuIoTurbopumpCommandParameter.TpReadParameter.DRV_POWER),
        ReadErrorCode1(PcuIoTurbopumpCommandParameter.TpReadParameter.ERROR_CODE),
        ReadActualSpd1(PcuIoTurbopumpCommandParameter.TpReadParameter.ACTUAL_SPEED),
        ReadDrvCurrent1(PcuIoTurbopumpCommandParameter.TpReadParameter.DRV_CURRENT),
        ReadPenning(PcuIoTurbopumpCommandParameter.TpReadParameter.PENNING),

        ReadDrvPower2(PcuIoTurbopumpCommandParameter.TpReadParameter.DRV_POWER),
        ReadTempElec(PcuIoTurbopumpCommandParameter.TpReadParameter.TEMP_ELEC),
        ReadTempBearing(PcuIoTurbopumpCommandParameter.TpReadParameter.TEMP_BEARNG),
        ReadTempMotor(PcuIoTurbopumpCommandParameter.TpReadParameter.TEMP_MOTOR),
        ReadTempPmpBot(PcuIoTurbopumpCommandParameter.TpReadParameter.TEMP_PMP_BOT),

        ReadDrvPower3(PcuIoTurbopumpCommandParameter.TpReadParameter.DRV_POWER),
        ReadErrorCode2(PcuIoTurbopumpCommandParameter.TpReadParameter.ERROR_CODE),
        ReadActualSpd2(PcuIoTurbopumpCommandParameter.TpReadParameter.ACTUAL_SPEED),
        ReadDrvCurrent2(PcuIoTurbopumpCommandParameter.TpReadParameter.DRV_CURRENT),
        ReadPenning2(PcuIoTurbopumpCommandParameter.TpReadParameter.PENNING),

        ReadDrvPower4(PcuIoTurbopumpCommandParameter.TpReadParameter.DRV_POWER),
        ReadDrvVoltage(PcuIoTurbopumpCommandParameter.TpReadParameter.DRV_VOLTAGE),
        ReadPumpCycles(PcuIoTurbopumpCommandParameter.TpReadParameter.PUMP_CYCLES),
        ReadOpHrsPump(PcuIoTurbopumpCommandParameter.TpReadParameter.OP_HRS_PUMP),
        ReadFwVersion(PcuIoTurbopumpCommandParameter.TpReadParameter.FW_VERSION);

        public final PcuIoTurbopumpCommandParameter.TpReadParameter tpReadParameter;
        CyclicReadState(PcuIoTurbopumpCommandParameter.TpReadParameter tpReadParameter){
            this.tpReadParameter = tpReadParameter;}
    }
    /**
     * Keys must match exactly, including case and the three digits, since getErrorDescription uses
     * a plain map lookup.
     */
    public static HashMap<String,String> errorCodeMap = new HashMap		<>();

    static {
        errorCodeMap.put("Err001", "Excess rotation speed");
        errorCodeMap.put("Err002", "Overvoltage");
        errorCodeMap.put("Err006", "Run-up time error");
        errorCodeMap.put("Err007", "Insufficient operating materials");
        errorCodeMap.put("Err008", "Connection electronic drive unit - pump faulty");
        errorCodeMap.put("Err010", "Internal device fault");
        errorCodeMap.put("Err021", "Electronic drive unit does not recognize pump");
        errorCodeMap.put("Err043", "Internal configuration fault");
        errorCodeMap.put("Err044", "Electronics overheated");
        errorCodeMap.put("Err045", "Motor overheated");
        errorCodeMap.put("Err046", "Internal initialization falut");
        errorCodeMap.put("Err091", "Internal device fault");
        errorCodeMap.put("Err092", "Unknown terminal panel");
        errorCodeMap.put("Err093", "Temperature measurement motor faulty");
        errorCodeMap.put("Err094", "Temperature measurement electronic faulty ");
        errorCodeMap.put("Err098", "Internal communication fault");
        errorCodeMap.put("Err107", "Collective fault power stage");
        errorCodeMap.put("Err108", "Rotation speed measurement faulty");
        errorCodeMap.put("Err109", "Firmware not released");
        errorCodeMap.put("Err110", "Operating material analysis contains errors");
        errorCodeMap.put("Err111", "Operating materials pump communication error");
        errorCodeMap.put("Err112", "Operating materials pump collective fault");
        errorCodeMap.put("Err114", "Temperature measurement power stage faulty");
        errorCodeMap.put("Err115", "Temperature measurement pump bottom faulty");
        errorCodeMap.put("Err116", "Temperature measurement bearing faulty");
        errorCodeMap.put("Err117", "Excess temperature on pump base");
        errorCodeMap.put("Err118", "Excess temperature on output stage");
        errorCodeMap.put("Err119", "Excess temperature on bearings");
        errorCodeMap.put("Err143", "Operating materials pump overtemperature");
        errorCodeMap.put("Err777", "Nominal speed not confirmed");

        // Warning codes share the map with error codes; getErrorDescription treats both alike.
        errorCodeMap.put("Wrn001", "TMS warm-up time elapsed");
        errorCodeMap.put("Wrn003", "TMS heating circuit temperature sensor");
        errorCodeMap.put("Wrn007", "Low voltage / mains power failure");
        errorCodeMap.put("Wrn018", "Remote priority conflict");
        errorCodeMap.put("Wrn021", "Sealing gas signal invalid");
        errorCodeMap.put("Wrn034", "Low sealing gas flow");
        errorCodeMap.put("Wrn045", "High temperature motor");
        errorCodeMap.put("Wrn076", "High temperature electronic");
        errorCodeMap.put("Wrn097", "Pump information invalid");
        errorCodeMap.put("Wrn098", "Pump information incomplete");
        errorCodeMap.put("Wrn100", "Speed increased to minimum value");
        errorCodeMap.put("Wrn115", "Temperature analysis pump bottom faulty");
        errorCodeMap.put("Wrn116", "Temperature analysis bearings faulty");
        errorCodeMap.put("Wrn117", "High temperature pump base");
        errorCodeMap.put("Wrn118", "High temperature output stage");
        errorCodeMap.put("Wrn119", "High temperature bearing");
        errorCodeMap.put("Wrn143", "High temperature operating materials pump");
        errorCodeMap.put("Wrn168", "High deceleration");
    }

    /**
     * Constructor for the state machine, it initializes the state (to {@code Initial Write}):
     * <ul>
     *     <li>the input and output interface,
     *     <li>the internal sets for states ({@link InitialWriteStateSet}, {@link initialReadStateSet},
     *     {@link cyclicReadStateSet}),
     *     <li>the internal iterators for states ({@link initialWriteStateIterator}, {@link initialReadStateIterator},
     *     {@link cyclicReadStateIterator}).
     * </ul>
     * @param pcuIO class that provides the input and output interface
     * @param pcuModules the PCU modules
     */
    public TurboPumpComm(PcuIO pcuIO, PcuModules pcuModules) {
        this.pcuIO = pcuIO;
        this.pcuModules = pcuModules;

        // The sets are created only here; restart just takes new iterators over them.
        InitialWriteStateSet = EnumSet.allOf(InitialWriteState.class);
        initialReadStateSet = EnumSet.allOf(InitialReadState.class);
        cyclicReadStateSet = EnumSet.allOf(CyclicReadState.class);

        // Called last so the phase and iterators are set before loop can be called.
        restart();

    }

    /**
     * Restart handler for the state machine, it initializes the state (to {@code Initial Write}):
     * <ul>
     *     <li>the internal iterators for states ({@link initialWriteStateIterator}, {@link initialReadStateIterator},
     *     {@link cyclicReadStateIterator}).
     * </ul>
     */
    public void restart() {
        // Resets to the write phase so the pump gets its configuration again before any read.
        turboPumpCommState = TurboPumpCommState.InitialWrite;
        // Fresh iterators are needed because an exhausted InitialRead iterator would make next()
        // throw NoSuchElementException, and the others would resume mid-list.
        initialWriteStateIterator = InitialWriteStateSet.iterator();
        initialReadStateIterator = initialReadStateSet.iterator();
        cyclicReadStateIterator = cyclicReadStateSet.iterator();

        // drop commands still left in the queue
        if (pcuIO.turbopumpCommand != null)
            pcuIO.turbopumpCommand.clearCommandQueue();
    }

    /**
     * Each call does one step of the current phase; the phase changes here take effect on the
     * following call.
     */
    public void loop() {
        switch (turboPumpCommState) {
            case InitialWrite:
                // The whole write list is drained in this single call; the switch to InitialRead
                // happens only after every write is queued.
                while (initialWriteStateIterator.hasNext()) {
                    initialWriteState = initialWriteStateIterator.next();
                    pcuIO.turbopumpCommand.commandWriteTpParameter(initialWriteState.tpWriteParameter, initialWriteState.value);
                }

                turboPumpCommState = TurboPumpCommState.InitialRead;
                break;

            case InitialRead:
                // next() is called without a hasNext check because the phase is switched as soon
                // as the last element is taken. Trace: calls one to six queue reads with elements
                // left, the seventh queues SENSOR_2_NAME, finds none left and moves to CyclicRead.
                initialReadState = initialReadStateIterator.next();
                pcuIO.turbopumpCommand.commandReadTpParameter(initialReadState.tpReadParameter);

                if (!initialReadStateIterator.hasNext())
                    turboPumpCommState = TurboPumpCommState.CyclicRead;
                break;

            case CyclicRead:
                // 5 parameters per call
                for (int readParametersPerSecond = 0; readParametersPerSecond < 5; readParametersPerSecond++) {
                    // The iterator is replaced right after its last element is taken, so next()
                    // here never finds it empty; with 20 entries and 5 per call the wrap falls at
                    // the end of every fourth call.
                    cyclicReadState = cyclicReadStateIterator.next();
                    pcuIO.turbopumpCommand.commandReadTpParameter(cyclicReadState.tpReadParameter);

                    // loop over the read states
                    if (!cyclicReadStateIterator.hasNext())
                        cyclicReadStateIterator = cyclicReadStateSet.iterator();
                }
                break;

            default:
                break;
        }

    }

    /**
     * "000000" and the empty string both mean no error; any other code gives its table text or a
     * generic unknown text. A null code throws NullPointerException at the first equals.
     */
    public static String getErrorDescription(String errorCode){
        if(errorCode.equals("000000") || errorCode.equals("")){
            return "Turbo Pump Error Cleared";
        }
        if(errorCodeMap.containsKey(errorCode)){
            return errorCodeMap.get(errorCode);
        }else{
            return "Unknown Turbo Pump Error";
        }

    }

    /**
     * Raises TurboPump_Error only when the current error code differs from the previous history
     * entry, so a code that stays the same is reported once.
     */
    public void displayTurboPumpErrors(){
        String errorCode, lastErrorCode;
        errorCode = pcuIO.turbopumpErrorCode.getValue();

        lastErrorCode = "";
        // With no history the previous code counts as empty, so a nonzero first code raises while
        // an empty first code does not.
        if(pcuIO.turbopumpErrorCode.getHistorySize()>0){
            lastErrorCode = pcuIO.turbopumpErrorCode.getValue(-1);
        }

        // Empty values are normalised to "000000" so that a change between "" and "000000" is not
        // treated as a new error.
        if(errorCode.equals("")){
            errorCode = "000000";
        }
        if(lastErrorCode.equals("")){
            lastErrorCode = "000000";
        }

        // Clearing also raises: previous "Err045" and current "" become "Err045" and "000000",
        // which differ, giving "000000\nTurbo Pump Error Cleared" and "000000 Turbo Pump Error
        // Cleared.".
        if(!errorCode.equals(lastErrorCode)){
            // The first text separates code and description with a line break, the second with a
            // space and ends with a period.
            PcuErr.TurboPump_Error.raise(errorCode + "\n" + getErrorDescription(errorCode),
                    errorCode + " " + getErrorDescription(errorCode)+".");
        }
    }

    /**
     * Raises TurboPump_SensorInPort2 only when the sensor 2 name changes to the checked string,
     * not on every call while it stays there.
     */
    public void checkPenningSensorIsCorrectlyPluggedIn(){
         if(pcuIO.turbopumpSensor2Name.getValue().equals("IKT011")){
             if(!pcuIO.turbopumpSensor2Name.getValue(-1).equals("IKT011"))
                PcuErr.TurboPump_SensorInPort2.raise();
         }
    }

}
