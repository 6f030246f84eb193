/*
 * Boolean on/off state of the bistable V10/V11 valve. After its first update, it accepts a change
 * only when the main or backup gas pressure is above 3.0, and otherwise records an error for the
 * valve manager to read.
 */
package ch.bruker.pcu.logic.feature.prodigy.safety;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.util.BUtil;

public class V10V11EmVtValveState extends BooleanParameter{

	private static final long serialVersionUID = -2308855835155867570L;
	
	private boolean initialized = false;
	private final FloatParameter mainGas;
	private final FloatParameter backupGas;
	/**
	 * Set on a rejected update and cleared by getAndResetError; both methods are synchronized, so
	 * an error cannot be lost between the read and the clear.
	 */
	private boolean hasError = false;
	
	public V10V11EmVtValveState(boolean defaultValue, String trueValueDescription, String falseValueDescription, Parameter.ParameterStorageClass psc, Parameter.ParameterAccessLevel pal, FloatParameter mainGas, FloatParameter backupGas) {
		super(defaultValue, trueValueDescription, falseValueDescription, psc, pal);
		
		this.mainGas = mainGas;
		this.backupGas = backupGas;
	}

	public synchronized boolean getAndResetError() {
		boolean error = hasError;
		this.hasError = false;
		return error;
	}
	
	@Override
	public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects(){
		
		JacPublicDefinitions.ConfigurationError ret = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
		// Example: main 2.5 with backup rejected by isUnReal gives an error; main 2.5 with backup
		// 3.2 is accepted.
		if(this.initialized) {

			// switching needs a valid pressure above 3.0 on the main or the backup gas
			if((!BUtil.isUnReal(mainGas.getValue()) && mainGas.getValue()>3.0f) ||
					(!BUtil.isUnReal(backupGas.getValue()) && backupGas.getValue()>3.0f)) {			
				ret = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
			} else {
				this.hasError  = true;
				ret = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_RELATED_PARAMETER_OUT_OF_RANGE;
			}
			
		}else {
			// The first call returns OK without a pressure check, so loading the stored value
			// never flags an error.
			this.initialized = true;
		}
		
		return ret;
	}


}
