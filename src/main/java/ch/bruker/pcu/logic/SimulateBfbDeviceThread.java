/*
 * A daemon thread that, once initialize starts it, advances a pressure, a vacuum and a temperature
 * simulator on every pass of its loop and, while debug_pcuio.txt exists in the JAC RAM temp path,
 * acts as a simulated PCU IO board for the PcuController. The file's first non-comment line
 * switches the simulated board connection: a "c" raises the board-added event on the hal and
 * notifies each feature, and losing it raises the matching removal. While connected, the later
 * lines set or force single inputs, simulator values fill the unforced ones, and the finished
 * state goes to the controller. The constructor creates the simulators and the speed and cycle
 * parameters that initialize and the loop depend on.
 */
package ch.bruker.pcu.logic;

import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputState;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoInputStatePropertyId;
import ch.bruker.bfb.nodetree.node.pcuio.PcuIoSensorValue;
import ch.bruker.jac.JacUtil;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.pcu.config.PcuGuiGroupDefinitions;
import ch.bruker.pcu.logic.feature.FeatureIfc;
import ch.bruker.pcu.logic.feature.prodigy.PcuControlFeature;
import ch.bruker.pcu.logic.sim.PressureSimulator;
import ch.bruker.pcu.logic.sim.TempSimulator;
import ch.bruker.pcu.logic.sim.VacuumSimulator;
import ch.bruker.util.BUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

/**
 * Sensor simulation.
 * 
 *        Every thread step runs the simulators and passes their values to the PcuController.
 * 
 */

public class SimulateBfbDeviceThread extends Thread {

    // terminate this thread
    private volatile boolean running = true;

    // interface to the PcuController
    private PcuController pcuController;

    /**
     * Each simulator is created in the constructor, initialized in initialize and advanced by one
     * simLoop call per loop pass.
     */
    private PressureSimulator pressureSimulator;
    private VacuumSimulator vacuumSimulator;
    private TempSimulator tempSimulator;

    // simulation parameters
    private Int32Parameter simulationSpeed;
    /**
     * Counts loop passes: getSimulationSpeed adds one on every pass, whether or not that pass
     * failed.
     */
    private Int32Parameter simulationCycles;

    // debug files
    File coldCmd = new File(JacUtil.JAC_RAM_TEMP_PATH + "fsm_cold");
    File warmCmd = new File(JacUtil.JAC_RAM_TEMP_PATH + "fsm_warm");
    /**
     * Its existence is checked again on every pass, so creating, editing or deleting the file
     * takes effect on the next cycle.
     */
    File pcuioFile = new File(JacUtil.JAC_RAM_TEMP_PATH + "debug_pcuio.txt");

    /**
     * Reused across cycles and never cleared here, so an entry set from the file for an id the
     * simulators don't fill keeps its last value after its line is removed.
     */
    PcuIoInputState pcuIoState = new PcuIoInputState();
    /**
     * Kept as a field so the error handler in run can close it after a failed pass.
     */
    LineNumberReader pcuioIn = null;
    /**
     * Remembered between passes so the add and remove events fire only when the first line changes
     * state, not on every cycle.
     */
    boolean pcuioConnected = false;

    /**
     * Only prepares the thread; it runs once initialize calls start. setDaemon has to come before
     * start, which Java rejects with IllegalThreadStateException otherwise.
     */
    public SimulateBfbDeviceThread(PcuController pcuController, Configuration config, PcuControlFeature pcuControlFeature) {
        setDaemon(true);
        setName("Bfb simulation");
        this.pcuController = pcuController;

        // disable the pcuio watchdogs
        pcuController.pcuIoPeriodicalMessageReceiveWatchdog.disable();
        pcuController.pcuIoPeriodicalMessageHandledWatchdog.disable();

        pressureSimulator = new PressureSimulator();
        vacuumSimulator = new VacuumSimulator();
        tempSimulator = new TempSimulator();

        // Read once per pass as the pass rate; the default of 1 gives one pass per 1000 ms sleep.
        simulationSpeed = new SimpleInt32Parameter( //
                "SIMULATION_SPEED", PcuGuiGroupDefinitions.ProdigyConfiguration.SIMULATION_SPEED, Parameter.IsDefaultSelected.YES, "Simulation Speed", //
                new Int32Parameter.Int32ParameterRange(1 /* default */, 1, 100, 0 /* lower auth */, 100 /* upper auth */), //
                new Int32Parameter.Int32ParameterResolution(1, "Hz"), Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_PUBLIC, Parameter.ParameterLogType.PERIODICALLY_LOGGED)
                .addto(config);

        // Registered in the configuration like the speed, so the running pass count can be read
        // there.
        simulationCycles = new SimpleInt32Parameter( //
                "SIMULATION_CYCLES", PcuGuiGroupDefinitions.ProdigyConfiguration.SIMULATION_CYCLES, Parameter.IsDefaultSelected.YES, "Simulation Cycles", //
                new Int32Parameter.Int32ParameterRange(1 /* default */, 1, Integer.MAX_VALUE, 0 /* lower auth */, 3600 /* upper auth */), //
                new Int32Parameter.Int32ParameterResolution(1, "#"), Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_PUBLIC, Parameter.ParameterLogType.PERIODICALLY_LOGGED).addto(
                config);
    }

    /**
     * Calling this a second time would throw IllegalThreadStateException from start, as a Java
     * thread can be started only once.
     */
    public void initialize(Configuration config) {
        // make logging high res
        ((Int32Parameter) config.getParameter("JAC_DEFAULT_LOGGING_INTERVAL")).setValue(1);
        ((Int32Parameter) config.getParameter("JAC_HIGH_RES_LOGGING_INTERVAL")).setValue(1);

        // init of the simulators
        pressureSimulator.initialize(config);
        vacuumSimulator.initialize(config);
        tempSimulator.initialize(config);

        // Started last so all three simulators are initialized before the first simLoop call.
        start();
    }

    @Override
    public void run() {
        BUtil.println("Simulating BFB devices");

        while (running) {
            try {

                // The simulators advance on every pass, even when the file is absent or the board
                // is disconnected.
                pressureSimulator.simLoop();
                vacuumSimulator.simLoop();
                tempSimulator.simLoop();

                // when the file debug_pcuio.txt exists, it controls the io board connection and its entries override the simulator data
                if (pcuioFile.exists()) {
                    // The same reader is handed on to the line parser, which continues from the
                    // line after the connection line.
                    pcuioIn = new LineNumberReader(new FileReader(pcuioFile));
                    String firstLine = pcuioIn.readLine();
                    // Comment lines start with "%". A file with only comments or none at all
                    // counts as a first line without "c", so the board is disconnected.
                    while (firstLine != null && firstLine.startsWith("%")) {
                        firstLine = pcuioIn.readLine();
                    }
                    if (firstLine == null) firstLine = "";
                    // The letter is searched anywhere in the line, ignoring case, so "C" and
                    // "connected" both count.
                    if (!pcuioConnected && firstLine.toLowerCase().contains("c")) {
                        pcuioConnected = true;
                        // The hal hears of the board before the features are told about it.
                        pcuController.hal.pcuIoBoardAdded(null);

                        // Each feature's call is guarded on its own, so one failing feature still
                        // lets the others be notified.
                        for (FeatureIfc feature : pcuController.features) {
                            try {
                                feature.ioBoardConnected();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (pcuioConnected && !firstLine.toLowerCase().contains("c")) {
                        pcuioConnected = false;
                        pcuController.hal.pcuIoBoardRemoved(null);

                        for (FeatureIfc feature : pcuController.features) {
                            try {
                                feature.ioBoardDisconnected();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // When disconnected the rest of the file is not read and the controller gets
                    // no input state for this pass.
                    if (pcuioConnected) {
                        generatePcuIoStateFromSimulatorsAndDebugPcuIoFile(pcuioIn);
                        pcuController.pcuIoSimulatedInputStateReceived(pcuIoState);
                    }

                    BUtil.closeIgnoringExceptions(pcuioIn);
                }
            }
            catch (Exception e) {
                // Any failure in a simulator, in reading the file or in the controller calls is
                // printed and the loop goes on with the next pass.
                e.printStackTrace();
                BUtil.closeIgnoringExceptions(pcuioIn);
                pcuioIn = null;
            }

            try {
                // The speed range is 1 to 100 Hz, so the sleep runs from 1000 ms down to 10 ms. A
                // value of 0 would throw ArithmeticException here, which nothing catches.
                Thread.sleep(1000 / getSimulationSpeed());
            }
            catch (InterruptedException e) {
                // An interrupt ends the loop after the current cycle. This is the only way running
                // becomes false.
                running = false;
                // forgive this exception on termination
            }
        }

        BUtil.closeIgnoringExceptions(pcuioIn);
    }

    // count the simulation cycle and get the simulation speed
    private int getSimulationSpeed() {
        // Runs as part of working out the sleep time, so the count rises once per pass.
        simulationCycles.setValue(simulationCycles.getValue() + 1);
        return simulationSpeed.getValue();
    }

    // parse a pcuio value, null gives an unused value
    private PcuIoSensorValue parsePcuIoVal(String s) {
        if (s != null) {
            // Stores the raw IEEE 754 bits of the float, e.g. "1.0" becomes 0x3F800000; text that
            // is not a number throws NumberFormatException to the caller, which reports it.
            return new PcuIoSensorValue(Float.floatToRawIntBits(Float.parseFloat(s)));
        }
        else {
            return PcuIoSensorValue.unused();
        }
    }

    // set value of PcuIoState, unless it is forced in debug_pcuio.txt
    private void putUnless(boolean[] forced, PcuIoInputStatePropertyId id, Float value) {
        // The array is indexed by enum ordinal, matching how the parser records forced ids.
        if (!forced[id.ordinal()]) {
            pcuIoState.put(id, new PcuIoSensorValue(Float.floatToRawIntBits(value.floatValue())));
        }
    }

    // set value of PcuIoState, unless it is forced in debug_pcuio.txt
    private void putUnless(boolean[] forced, PcuIoInputStatePropertyId id, boolean value) {
        if (!forced[id.ordinal()]) {
            pcuIoState.put(id, value);
        }

    }

    // format: id,[!]value,unit%comment ; a leading ! forces the value
    private void generatePcuIoStateFromSimulatorsAndDebugPcuIoFile(LineNumberReader pcuioIn) throws IOException {
        // look up if value can be found in debug_pcuio.txt
        PcuIoInputStatePropertyId[] ids = PcuIoInputStatePropertyId.values();
        // Rebuilt on every call, so a force holds only while its "!" line stays in the file.
        boolean[] forced = new boolean[ids.length];

        String line;
        while ((line = pcuioIn.readLine()) != null) {
            // remove comments which starts with % sign
            line = line.split("%", -1)[0].trim();

            if (line.length() > 0) {
                // The limit of -1 keeps trailing empty fields, so "ID,4.2," still has three
                // fields, with an empty unit.
                String[] fields = line.split(",", -1);
                if (fields.length == 3) {
                    String id = fields[0].trim();
                    String value = fields[1].trim();
                    String unit = fields[2].trim();
                    boolean force = value.startsWith("!");
                    if (force) {
                        value = value.substring(1).trim();
                    }
                    // NumberFormatException extends IllegalArgumentException, so its handler has
                    // to come first; an unknown id makes valueOf throw the general one.
                    try {
                        // The flag is set before the value is parsed, so a forced line whose
                        // number fails still blocks the simulator, and the entry keeps its
                        // previous value.
                        forced[PcuIoInputStatePropertyId.valueOf(id).ordinal()] = force;
                        // An empty unit marks a boolean input; parseBoolean never throws, and any
                        // text other than "true" in any case gives false.
                        if (PcuIoInputStatePropertyId.valueOf(id).getUnit().equals("")) {
                            pcuIoState.put(PcuIoInputStatePropertyId.valueOf(id), Boolean.parseBoolean(value));
                        }
                        else {
                            pcuIoState.put(PcuIoInputStatePropertyId.valueOf(id), parsePcuIoVal(value));
                            // A unit mismatch only prints a warning; the value was already stored.
                            if (!(PcuIoInputStatePropertyId.valueOf(id).getUnit().equals(unit))) {
                                System.out.println("debug_pcuio.txt Line " + pcuioIn.getLineNumber() + ": " + id + " unit does not match");
                            }
                        }
                    }
                    catch (NumberFormatException e) {
                        System.out.println("debug_pcuio.txt Line " + pcuioIn.getLineNumber() + ": " + id + " value could not be parsed");
                    }
                    catch (IllegalArgumentException e) {
                        System.out.println("debug_pcuio.txt Line " + pcuioIn.getLineNumber() + ": " + id + " is not a valid PcuIoInputStatePropertyId");
                    }
                }
                else {
                    // Lines with two fields, or four or more fields, are reported and skipped.
                    System.out.println("debug_pcuio.txt Line " + pcuioIn.getLineNumber() + ": lineformat should be id,value,unit%comment");
                }
            }
        }

        // copy pressure0 and its forced flag to the other pressure values

        Object pressure = pcuIoState.get(PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE0);
        // This runs before the simulators fill the state, so pressure0 here is this cycle's file
        // value or else the value left from the last cycle. It only lasts when pressure0 is
        // forced; otherwise the simulator values overwrite all five below.
        pcuIoState.put(PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE1, pressure);
        pcuIoState.put(PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE2, pressure);
        pcuIoState.put(PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE3, pressure);
        pcuIoState.put(PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE4, pressure);

        // Any forced flags given in the file for pressures 1 to 4 are replaced by pressure0's
        // flag.
        forced[PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE1.ordinal()] = forced[PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE0.ordinal()];
        forced[PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE2.ordinal()] = forced[PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE0.ordinal()];
        forced[PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE3.ordinal()] = forced[PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE0.ordinal()];
        forced[PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE4.ordinal()] = forced[PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE0.ordinal()];

        // set values from simulators to the PcuIoState
        putUnless(forced, PcuIoInputStatePropertyId.PCU_SIPHON_TEMPERATURE, tempSimulator.getSiphonTemp());
        // The insert temperature has no simulator and reads 0.0 unless the file forces it.
        putUnless(forced, PcuIoInputStatePropertyId.PCU_INSERT_TEMPERATURE, 0.0f);
        putUnless(forced, PcuIoInputStatePropertyId.PCU_LEAK_DETECTOR_VOLTAGE, vacuumSimulator.getLeakDetectorVoltage());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_PREAMPLIFIER_TEMPERATURE, tempSimulator.getPreampTemp());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_BOTTOM_TEMPERATURE, tempSimulator.getBottomTemp());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_EXHAUST_TEMPERATURE, tempSimulator.getExhaustTemp());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_PARTIAL_LOAD_VACUUM, vacuumSimulator.getVacPl());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_CRP_VACUUM, vacuumSimulator.getVacCrp());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE0, pressureSimulator.get_p0());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE1, pressureSimulator.get_p1());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE2, pressureSimulator.get_p2());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE3, pressureSimulator.get_p3());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_DEWAR_PRESSURE4, pressureSimulator.get_p4());
        // These two go through the boolean overload, which stores the flag without converting it
        // to sensor bits.
        putUnless(forced, PcuIoInputStatePropertyId.PCU_TP_HIGH_POWER, vacuumSimulator.getTpHighPower());
        putUnless(forced, PcuIoInputStatePropertyId.PCU_TP_ON_SPEED, vacuumSimulator.getTpOnSpeed());
    }
}
