/*
 * A float temperature-limit parameter that, once edited, switches the linked sample temperature
 * range setting to FROM_PICS. updateRelatedObjects ignores its first call, which only marks the
 * object initialized. Each later call sets the range parameter when one was given, which only the
 * first constructor does.
 */
package ch.bruker.pcu.logic.feature.prodigy.safety;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.pcu.config.PcuDefinitions;

public class SampleTempLimitParameter extends FloatParameter {
	
	private static final long serialVersionUID = 6699015637727707808L;
	
	private Int32Parameter pcuSampleTemperatureRange;
	private boolean initialized = false;
	
	public SampleTempLimitParameter(float defaultValue, float lowerLimit, float upperLimit, float stepSize, Parameter.ParameterStorageClass storageClass, String unit, Parameter.ParameterAccessLevel reqPr, Int32Parameter pcuSampleTemperatureRange){
		super(defaultValue, lowerLimit, upperLimit, stepSize, storageClass, unit, reqPr);
		
		this.pcuSampleTemperatureRange = pcuSampleTemperatureRange;
	}
	
	/**
	 * Leaves the range parameter null, so updates from an instance built here never change the
	 * range setting.
	 */
	public SampleTempLimitParameter(String configName, Parameter.GuiGroupDefinition guiGroup, Parameter.IsDefaultSelected isDefault, String displayedName, FloatParameter.FloatParameterRange range, FloatParameter.FloatParameterResolution resolution, Parameter.ParameterStorageClass psc, Parameter.ParameterAccessLevel pal, Parameter.ParameterLogType plt){
		super(configName, guiGroup, isDefault, displayedName, range, resolution, psc, pal, plt);
	}

	@Override
	public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {

		JacPublicDefinitions.ConfigurationError ret = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_RELATED_PARAMETER_OUT_OF_RANGE;
		
		// Skipping the first update keeps the initial value from switching the range to FROM_PICS.
		if(!this.initialized) {
			this.initialized = true;
		}
		else {
			if(this.pcuSampleTemperatureRange != null) {
				ret = this.pcuSampleTemperatureRange.setValueAndUpdate(PcuDefinitions.PcuTemperatureRange.FROM_PICS.value);
			}
		}
	
		return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
	}

	@Override
	public SampleTempLimitParameter addto(Configuration config) {
		super.addto(config);

		return this;
	}

}
