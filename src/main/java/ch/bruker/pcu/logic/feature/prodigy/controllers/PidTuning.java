package ch.bruker.pcu.logic.feature.prodigy.controllers;

/**
 * Container for PID Parameters.
 */
public class PidTuning
{
	/**
	 * Proportional Gain
	 */
	public float kp;
	/**
	 * Integral Gain
	 */
	public float ki;
	/**
	 * Differential Gain
	 */
	public float kd;
	/**
	 * Integration Time
	 */
	public float tn;
	/**
	 * Derivative Time
	 */
	public float tv;

	private PidTuning()
	{
	}
	
	private PidTuning( float kp, float ki, float kd )
	{
		this.kp = kp;
		this.ki = ki;
		this.kd = kd;
		// If ki is 0, tn becomes infinite. If kp is 0, tv is infinite or NaN. Only kp, ki and kd
		// are used by the controller.
		this.tn = kp/ki;
		this.tv = kd/kp;
	}
	
	
	
	/**
	 * Gets the Tuning Parameters from the gains.
	 * 
	 * @param kp Proportional Gain
	 * @param ki Integral Gain
	 * @param kd Differential Gain
	 * @return the tuning parameters
	 */
	public static PidTuning defineUsingKpKiKd( float kp, float ki, float kd )
	{
		return new PidTuning( kp, ki, kd );
	}
	
	/**
	 * Gets the Tuning Parameters from the proportional gain
	 * and the integration and derivative times.
	 * 
	 * @param kp Proportional Gain
	 * @param tn Integration Time
	 * @param tv Derivative Time
	 * @return the tuning parameters
	 */
	public static PidTuning defineUsingKpTnTv( float kp, float tn, float tv )
	{
		// For example, kp=2, tn=10, tv=3 gives ki=0.2 and kd=6. A tn of 0 makes ki infinite.
		return new PidTuning( kp, kp/tn, kp*tv );
	}
	
}
