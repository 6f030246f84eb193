package ch.bruker.pcu.hal;

import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.util.BUtil;

import java.util.LinkedList;

/**
 * Takes a calibrated heater safety temperature and, once the uncal PCU sensor history is stable,
 * stores the uncal minus calibrated difference in heaterTempDiff.
 */
public class PcuBsvtHeaterSafetyTemperature extends FloatParameter {
    
    private static final long serialVersionUID = -611583309427444549L;

    private FloatParameter heaterTempDiff;
    
    private LinkedList<Float> pcuHistory = new LinkedList<Float>();
    /**
     * A reading counts as stable only after this many samples all lie within 0.2 K of the newest.
     */
    private static final int HISTORY_SIZE = 20;
    
    /**
     * @param heaterTempDiff on successful calibration in K, subtract from Pcu safety temp. uncal to get the calibrated temperature
     */
    public PcuBsvtHeaterSafetyTemperature(FloatParameter heaterTempDiff) {
        // Volatile value from 0 to 500 K; the default 0 stays below the 1 K threshold in
        // updateRelatedObjects, so no calibration runs until a real value is set.
        super(0.0f, 0.0f, 500.0f, 1.0f, Parameter.ParameterStorageClass.VOLATILE, "5.1", Parameter.ParameterAccessLevel.PAR_PUBLIC);
        this.heaterTempDiff = heaterTempDiff;
        this.setParamPushedLogging(false);
    }
    
    
    /**
     * @return Returns the uncal PCU safety temperature sensor value in K when stable, invalid value (-1) if not stable (or if history is not already filled)
     */
    public synchronized float isPcuSafetyTemperatureStable() {
        // -1 is the not-stable marker; callers test for values above 1 K, so a real reading at or
        // below 1 K is also treated as not stable.
        float retVal = -1;
        if (pcuHistory.size() >= HISTORY_SIZE) { // return no reasonable value if we have to few values in the history
            retVal = pcuHistory.getLast().floatValue();
            for (int i=0; i<pcuHistory.size(); i++) {
                if (Math.abs(retVal - pcuHistory.get(i).floatValue()) > 0.2) {
                    retVal = -1;
                    break; // outside loop to return with not stable value
                }
            }
        }
        return retVal;
    }

    
    /**
     * add a new Pcu sensor (in uncal state) to the history
     * @param value the new pcu sensor (in uncal state) in Kelvin
     */
    synchronized public void updatePcuUncalSafetyTempHistory(float value) {
        // Drops the oldest entries so at most HISTORY_SIZE values remain after the append.
        while (pcuHistory.size() >= HISTORY_SIZE) {
            pcuHistory.removeFirst();
        }
        pcuHistory.addLast(value);
    }
    
    @Override
    public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
        // if the value is valid, start the calibration procedure
        if (getValue() > 1.0f) {
            float stablePcuValueUncal = isPcuSafetyTemperatureStable();
            if (stablePcuValueUncal > 1.0f && !Float.isInfinite(stablePcuValueUncal) && !Float.isNaN(stablePcuValueUncal)) {
                // Offset is uncal minus calibrated, e.g. 302.5 K uncal and 300.0 K set gives 2.5
                // K.
                float val = stablePcuValueUncal - this.getValue();
                if (Math.abs(val) < 100.0f) { // within +/- 100K
                    // Skips writes for changes of 0.1 K or less, which avoids rewriting the stored
                    // offset for sensor noise.
                    if (Math.abs(heaterTempDiff.getValue() - val) > 0.1) { //  difference between new and old is greater than 0.1K
                        if( heaterTempDiff.setValue(val)) {     // Update calibration offset value = heaterTempDiff
                            BUtil.println("New safety temperature calibration difference: " + val + "K");
                        }
                        else {
                            BUtil.println("Safety temperature calibration failed, temp. difference: " + val + "K");
                        }
                    }
                    // else difference didn't change
                }
                else {
                    BUtil.println("Safety temperature calibration difference out of range: " + val + "K");
                }
            }
            // else not yet stable, cannot calculate Diff, wait until stable
        }
        
        // Always reports OK, even when the offset is out of range or could not be stored; failures
        // only show in the log.
        return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
    }

}
