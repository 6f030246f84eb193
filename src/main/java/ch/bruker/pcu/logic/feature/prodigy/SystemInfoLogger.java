/*
 * Builds a multi-section system information text for the JAC_SYSTEM_INFO parameter and logs
 * changes to two probehead parameters. The text draws on the controller, PCU IO board and HMI
 * identification blocks, the turbo pump strings and the probehead data. initialize() must run
 * before loop(), because it looks up every parameter that loop() and updateSystemInfo() read and
 * parses the controller block. Each loop() call uses a call counter to choose how
 * updateSystemInfo() treats unchanged or unparsable data. updateSystemInfo() caches each section
 * in a field and rewrites the whole text only when a section was rebuilt and every section exists.
 * restart() resets the counter so the early phases run again.
 */
package ch.bruker.pcu.logic.feature.prodigy;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.JacBis;
import ch.bruker.jac.config.JacBisParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.config.SystemInfoParameter;
import ch.bruker.jac.hal.JacBfbBisParameter;
import ch.bruker.util.BUtil;
import ch.bruker.util.Bis;

public class SystemInfoLogger {
    private PcuModules pcuModules;
    /**
     * Counts loop() calls since initialize() or restart(), up to 81; the value 80 divides the retry
     * phase from the forced write and the change-only phase.
     */
    private int timer = 0;

    /**
     * Cached text sections, each ending in a blank line; most stay null until first built, and
     * updateSystemInfo() writes nothing while any of them is null.
     */
    private String jacBisInfo;
    private String pcuBisAdditionalInfo;
    private String pcuIoBdInfo;
    private String bfbHmiInfo;
    private String tpInfo;
    private String picsInfo;

    private SystemInfoParameter systemInfo;


    /**
     * Last values seen, used to detect changes; starting empty makes the first non-empty reading
     * count as a change.
     */
    private String oldPicsName = "";
    private String oldPicsId = "";
    private String oldPicsSN = "";
    private String oldTopspinCustomerInfo = "";

    private StringParameter tpElecName;
    private String oldTpElecName = "";

    private StringParameter tpHwVersion;
    private String oldTpHwVersion = "";

    private StringParameter tpFwVersion;
    private String oldTpFwVersion = "";

    private StringParameter tpSensor1;
    private String oldTpSensor1 = "";

    private StringParameter tpSensor2;
    private String oldTpSensor2 = "";

    private JacBfbBisParameter pcuIoBdBis;
    private JacBfbBisParameter bfbHmiBis;

    /**
     * config is not kept; parameters are looked up in initialize().
     */
    public SystemInfoLogger(Configuration config, PcuModules pcuModules) {
        this.pcuModules = pcuModules;
    }

    public void initialize(Configuration config) {
        this.timer = 0;
        // Each cast expects the named parameter to have this type; any other type raises
        // ClassCastException.
        systemInfo = (SystemInfoParameter) config.getParameter("JAC_SYSTEM_INFO");
        try {
            pcuBisAdditionalInfo = "\n" + "\n";
        } catch (Exception e) {
            pcuBisAdditionalInfo = "\n" + "\n";
        }

        JacBisParameter jacBis = (JacBisParameter) config.getParameter("JAC_BIS");
        try {
            // The controller block is parsed only here, so a later change to JAC_BIS shows up only
            // after initialize() runs again; on any parse exception the raw value is stored, so
            // this section always exists.
            JacBis jacBisParsed = new JacBis(jacBis.getValue().getBytes());
            jacBisInfo = "Jac: " + jacBisParsed.productionGroup.getProductID() + " " +
                jacBisParsed.nameGroup.getName() + "\n";
            jacBisInfo += "ECL: " + jacBisParsed.productionGroup.getECL() + "\n";
            jacBisInfo += "Serial Number: " + jacBisParsed.productionGroup.getSerialNumber() + "\n" + "\n";
        } catch (Exception e) {
            jacBisInfo = "Invalid JAC Bis:" + "\n" + jacBis.getValue() + "\n" + "\n";
        }

        pcuIoBdBis = (JacBfbBisParameter) config.getParameter("PCU_IO_BOARD_BIS");
        bfbHmiBis = (JacBfbBisParameter) config.getParameter("BFB_HMI_BIS");

        tpElecName = (StringParameter) config.getParameter("TURBOPUMP_ELEC_NAME");
        tpHwVersion = (StringParameter) config.getParameter("TURBOPUMP_HW_VERSION");
        tpFwVersion = (StringParameter) config.getParameter("TURBOPUMP_FW_VERSION");
        tpSensor1 = (StringParameter) config.getParameter("TURBOPUMP_SENSOR_1_NAME");
        tpSensor2 = (StringParameter) config.getParameter("TURBOPUMP_SENSOR_2_NAME");
    }

    public void restart() {
        timer = 0;
    }

    public void loop() {
        // Logged on every call where the value differs, whatever the counter phase.
        if (!oldPicsName.equals(pcuModules.picsName.getValue())) {
            BUtil.println("Parameter Changed PICS_NAME: \"" + pcuModules.picsName.getValue() + "\"");
            oldPicsName = pcuModules.picsName.getValue();
        }

        if (!oldTopspinCustomerInfo.equals(pcuModules.topspinCustomerInfo.getValue())) {
            BUtil.println("Parameter Changed TOPSPIN_CUSTOMER_INFO: \""
                + pcuModules.topspinCustomerInfo.getValue() + "\"");
            oldTopspinCustomerInfo = pcuModules.topspinCustomerInfo.getValue();
        }

        // Update System Info

        if (timer < 80) {
            // Calls 1 to 80 after a reset: retry without forcing while the stored info is not
            // valid; a failed parse returns early, so nothing is written.
            if (!systemInfo.isValid()) {
                updateSystemInfo(false, false);
            }
        } else if (timer == 80) {
            // Call 81: if the info is still not valid, every section is rebuilt, and the raw text
            // is stored for any block that cannot be parsed, so the info is written even with bad
            // data.
            if (!systemInfo.isValid()) {
                updateSystemInfo(true, false);
            }
        } else {
            // From call 82 on, only changed sections are rebuilt, whether or not the info is
            // valid, and a failed parse stores the invalid text instead of aborting.
            updateSystemInfo(false, true);
        }
        // The counter stops at 81, so it cannot overflow and the last branch keeps being taken.
        if (timer <= 80) {
            timer++;
        }
    }

    /**
     * forceUpdate rebuilds every section whether or not it changed. forceUpdateIfChange only lets
     * a changed section that fails to parse be stored as invalid text instead of ending the call.
     */
    private void updateSystemInfo(boolean forceUpdate, boolean forceUpdateIfChange) {
        boolean change = false;
        if (pcuIoBdBis.hasChangedValue() || forceUpdate) {
            // The change flag is cleared before parsing, so a failed non-forced parse is tried
            // again only after another change or a forced call.
            pcuIoBdBis.clearChange();
            change = true;
            try {
                Bis pcuIoBisParsed = new Bis(pcuIoBdBis.getValue().getBytes());
                pcuIoBdInfo = "PCU IO Board: " + pcuIoBisParsed.productionGroup.getProductID() + " " +
                    pcuIoBisParsed.nameGroup.getName() + "\n";
                pcuIoBdInfo += "ECL: " + pcuIoBisParsed.productionGroup.getECL() + "\n";
                pcuIoBdInfo += "Serial Number: " + pcuIoBisParsed.productionGroup.getSerialNumber() + "\n" +
                    "\n";
            } catch (Exception e) {
                // Without either flag the whole call ends here; sections built earlier in this
                // call stay cached but are not written.
                if (!(forceUpdate || forceUpdateIfChange)) {
                    return;
                }
                pcuIoBdInfo = "Invalid PCU IO Board Bis:" + "\n" + pcuIoBdBis.getValue() + "\n" + "\n";
            }
        }

        if (bfbHmiBis.hasChangedValue() || forceUpdate) {
            bfbHmiBis.clearChange();
            change = true;
            try {
                Bis hmiBisParser = new Bis(bfbHmiBis.getValue().getBytes());
                bfbHmiInfo = "Bfb Hmi: " + hmiBisParser.productionGroup.getProductID() + " "
                    + hmiBisParser.nameGroup.getName() + "\n";
                bfbHmiInfo += "ECL: " + hmiBisParser.productionGroup.getECL() + "\n";
                bfbHmiInfo += "Serial Number: " + hmiBisParser.productionGroup.getSerialNumber() + "\n"
                    + "\n";
            } catch (Exception e) {
                if (!(forceUpdate || forceUpdateIfChange)) {
                    return;
                }
                bfbHmiInfo = "Invalid HMI Bis:" + "\n" + bfbHmiBis.getValue() + "\n" + "\n";
            }
        }

        // The equals calls below expect non-null strings; the old values start as
        // "", so the first non-empty reading counts as a change.
        String tempTpElecName = tpElecName.getValue();
        String tempTpHwVersion = tpHwVersion.getValue();
        String tempTpFwVersion = tpFwVersion.getValue();
        String tempTpSensor1 = tpSensor1.getValue();
        String tempTpSensor2 = tpSensor2.getValue();

        // If only the firmware changes, for example from "1.0" to "1.1", all five old values are
        // refreshed and the turbo pump section is rebuilt.
        if (!tempTpElecName.equals(oldTpElecName) || !tempTpHwVersion.equals(oldTpHwVersion)
            || !tempTpFwVersion.equals(oldTpFwVersion) || !tempTpSensor1.equals(oldTpSensor1)
            || !tempTpSensor2.equals(oldTpSensor2) || forceUpdate) {
            oldTpElecName = tempTpElecName;
            oldTpHwVersion = tempTpHwVersion;
            oldTpFwVersion = tempTpFwVersion;
            oldTpSensor1 = tempTpSensor1;
            oldTpSensor2 = tempTpSensor2;

            change = true;
            try {
                tpInfo = "Turbo Pump: " + "\n" + "Name: " + tempTpElecName + "\n" + "Hardware: "
                    + tempTpHwVersion + "\n" + "Firmware: " + tempTpFwVersion + "\n" + "Sensor 1: "
                    + tempTpSensor1 + "\n" + "Sensor 2: " + tempTpSensor2 + "\n" + "\n";
            } catch (Exception e) {
                if (!(forceUpdate || forceUpdateIfChange)) {
                    return;
                }
                tpInfo = "No TP Info" + "\n" + "\n";
            }
        }

        String picsId = pcuModules.picsProductionProductId.getValue();
        String picsSN = pcuModules.picsProductionSerialNumber.getValue();

        // Only the id and serial number are compared; a name change alone leaves this section as
        // it is, although loop() logs it.
        if (!picsId.equals(oldPicsId) || !picsSN.equals(oldPicsSN) || forceUpdate) {
            oldPicsId = picsId;
            oldPicsSN = picsSN;
            change = true;
            try {
                picsInfo = "Probehead: " + "\n" + "Product Id: " + picsId + "\n" + "SN: " + picsSN + "\n"
                    + "Name: " + pcuModules.picsName.getValue() + "\n" + "\n";
            } catch (Exception e) {
                if (!(forceUpdate || forceUpdateIfChange)) {
                    return;
                }
                picsInfo = "No PICS Info" + "\n" + "\n";
            }
        }

        // When no section was rebuilt, the stored info is left untouched.
        if (!change) {
            return;
        }

        // A section that was never built, such as a board block whose flag never changed before
        // call 81, blocks the write.
        if (pcuBisAdditionalInfo == null || jacBisInfo == null || pcuIoBdInfo == null || bfbHmiInfo == null
            || tpInfo == null || picsInfo == null) {
            return;
        }

        // The text restarts from the default value each time, so earlier content is replaced, not
        // appended to.
        String info = systemInfo.getDefaultValue();
        info += pcuBisAdditionalInfo;
        info += jacBisInfo;
        info += pcuIoBdInfo;
        info += bfbHmiInfo;
        info += tpInfo;
        info += picsInfo;

        System.out.println(info);
        systemInfo.setValidValue(info);
    }
}
