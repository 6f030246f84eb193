/*
 * Keeps a reference temperature as a volatile float parameter and derives a calibration difference
 * from it. updateRelatedObjects subtracts that reference from the current uncalibrated sample
 * temperature and writes the result into a separate non-volatile, read-only parameter that the
 * constructor registers as PCU_HEATER_SAFETY_TEMP_CAL_DIFF. While the reference is not yet a real
 * value above 1, it is first fetched once through a BsmsClient and stored with setValue. The
 * outcome is reported as a configuration error code, and subclasses read the stored difference
 * through getHeaterTempDiff.
 */
package ch.bruker.pcu.hal;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.pcu.hal.bsms.BsmsClient;
import ch.bruker.util.BUtil;

/**
 *
 * Calibration value of the heater safety temperature.
 * Stores the difference between the uncal PCU sample temperature and this
 * calibration value in the parameter PCU_HEATER_SAFETY_TEMP_CAL_DIFF.
 * 
 */
public class PcuHeaterSafetyTempCalParameter extends FloatParameter {
    
    private static final long serialVersionUID = 1L;
    private final BooleanParameter pcuAvailable;
    private final FloatParameter pcuSampleTempUncal;
    private final FloatParameter heaterTempDiff;
    private BsmsClient bsmsClient = null;
    
    public PcuHeaterSafetyTempCalParameter(FloatParameter pcuSampleTempUncal, BooleanParameter pcuAvailable, Configuration config) {
        // Starting at NaN makes the first update take the BSMS branch; min, max, step and format
        // are copied from the uncalibrated sensor so the reference accepts the same values.
        super(Float.NaN, pcuSampleTempUncal.getMin(), pcuSampleTempUncal.getMax(), pcuSampleTempUncal.getStepSize(), 
                Parameter.ParameterStorageClass.VOLATILE, pcuSampleTempUncal.getFormat(), Parameter.ParameterAccessLevel.PAR_PUBLIC);
        this.pcuAvailable = pcuAvailable;
        this.pcuSampleTempUncal = pcuSampleTempUncal;
        // Range is -100 to 100 in steps of 0.1; a false from its setValue is reported as
        // OUT_OF_STATIC_RANGE.
        heaterTempDiff = new SimpleFloatParameter(0.0f, -100.0f, 100.0f, 0.1f, Parameter.ParameterStorageClass.NON_VOLATILE, ".1", Parameter.ParameterAccessLevel.PAR_READ_ONLY);
        config.addParameter("PCU_HEATER_SAFETY_TEMP_CAL_DIFF", heaterTempDiff);
        bsmsClient = new BsmsClient(config);
    }
    
    @Override
    public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
        // Stays NOT_WRITEABLE when the PCU is unavailable or the uncalibrated reading is not real,
        // since neither case assigns another result.
        JacPublicDefinitions.ConfigurationError success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CURRENTLY_NOT_WRITEABLE;
        if (pcuAvailable.getValue()) {
            float valueUncal = pcuSampleTempUncal.getValue();
            BUtil.println("Safety T-Cal: value uncal: " + valueUncal);
            if (BUtil.isReal(valueUncal)) {
                // Example: reference 77.0 and uncalibrated 80.0 give val = 3.0, which is stored as
                // the difference.
                if (BUtil.isReal(this.getValue()) && getValue() > 1.0f) { // already has a valid calibration value
                    BUtil.println("Safety T-Cal: cal value: " + this.getValue()); 
                    float val = valueUncal - getValue(); 
                    // The bound is strict: a difference of exactly 100.0 yields
                    // OUT_OF_DYNAMIC_RANGE and leaves the stored difference unchanged.
                    if (Math.abs(val) < 100.0f) { // within +/- 100K
                        if (heaterTempDiff.setValue(val)) {     // Update calibration offset value = heaterTempDiff
                            success = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
                        }
                        else {
                            success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE;
                        }
                    }
                    else {
                        success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_DYNAMIC_RANGE;
                    }
                }
                else { // read the value from BSMS
                    // The BsmsClient is used only here, when no usable reference is held yet.
                    float calValue = bsmsClient.connectAndGetCrpSafetyParameterOnce();
                    BUtil.println("Safety T-Cal: cal value: " + calValue); 
                    if (this.setValue(calValue)) {
                        // Re-checked after setValue accepts it, because an accepted value such as
                        // 0.5 still cannot serve as a reference and ends as OUT_OF_STATIC_RANGE.
                        if (BUtil.isReal(getValue()) && getValue() > 1.0f) {
                            float val = valueUncal - getValue();
                            if (Math.abs(val) < 100.0f) { // within +/- 100K
                                if (heaterTempDiff.setValue(val)) {     // Update calibration offset value = heaterTempDiff
                                    success = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
                                }
                                else {
                                    success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE;
                                }
                            }
                            else {
                                success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_DYNAMIC_RANGE;
                            }
                        }
                        else {
                            success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE;
                        }
                    }
                    else {
                        success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE;
                    }
                }
            }
            // else valueUncal is not a real value, do nothing
        }
        return success;
    }
    
    /**
     * Returns the constructed default 0.0 until a calibration succeeds.
     */
    protected float getHeaterTempDiff() {
        return this.heaterTempDiff.getValue();
    }

}
