package ch.bruker.jac.config;

/**
 * Definitions shared with remote clients.
 */
public interface JacPublicDefinitions {

	/** Result of a parameter update, returned to whoever wrote the parameter. */
	public enum ConfigurationError {
		/**
		 * Only the three ..._OUT_OF_..._RANGE values count as a refusal in Parameter.isRefusal;
		 * OK, NOT_WRITEABLE, UPDATE_ERROR and WRONG_CMD do not.
		 */
		JAC_DEF_OK,
		JAC_DEF_PARAMETER_CURRENTLY_NOT_WRITEABLE,
		JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE,
		JAC_DEF_PARAMETER_OUT_OF_DYNAMIC_RANGE,
		JAC_DEF_PARAMETER_RELATED_PARAMETER_OUT_OF_RANGE,
		JAC_DEF_PARAMETER_UPDATE_ERROR,
		JAC_DEF_PARAMETER_WRONG_CMD
	}
}
