package ch.bruker.pcu.logic.feature.prodigy.controllers;

import ch.bruker.jac.logic.parameterHistory.FloatHistory;

/**
 * Represents an actuator in together with it's signedness.
 * Constructor is overloaded to provide sensible defaults for common configurations.
 */
public class SignedActuator
{
	/**
	 * UsedRange is the sign of the value written to the hardware. Effect is the sign of the
	 * controller output at which this actuator adds heat.
	 */
	public enum UsedRange{POSITIVE, NEGATIVE};
	public enum Effect{POSITIVE, NEGATIVE};

	public FloatHistory actuator;
	public Effect effect;
	public UsedRange usedRange;
	public float minOutput;
	public float maxOutput;
	public float fullOutput;
	
	/**
	 * For actuators that are wired in oposit direction. This type
	 * of actuator has the expected output direction, but due to its
	 * electrical implementation effects an inverted range.
	 */
	public boolean outputIsInverted;
	
	public static class NominalBehaviour
    {
       public float delay = 0.0f;
       public float slope = 0.0f; 
       
       public NominalBehaviour( float delay, float slope)
       {
          this.delay = delay;
          this.slope = slope;
       }
    }
    
    public NominalBehaviour nominalBehaviour;
	
	
	
	/**
	 * Detais of the signedness.
	 * @param actuator the actuator to operate
	 * @param usedRange On what range the actuator gets used
	 * @param effect On what range the actuator pumps heat to the controlled element
	 * @param nominalBehaviour How fast the temperature can be raised or lowered
	 */
	public SignedActuator( FloatHistory actuator , UsedRange usedRange , Effect effect, NominalBehaviour nominalBehaviour )
	{
		this.actuator = actuator;
		this.effect = effect;
		this.usedRange = usedRange;
		this.nominalBehaviour = nominalBehaviour;
		
		// The four cases are mutually exclusive. Together they map the controller's signed output
		// onto the hardware range, and outputIsInverted flips the sign when the two disagree.
		if( usedRange == UsedRange.POSITIVE && effect == Effect.POSITIVE )
		{
			minOutput = 0;
			maxOutput = actuator.getMax(); 
			fullOutput = actuator.getMax();
			outputIsInverted = false;
		}
		if( usedRange == UsedRange.POSITIVE && effect == Effect.NEGATIVE )
		{
			// For example, with max 10, the controller range is -10..0 and it is written inverted
			// as 0..10.
			minOutput = -actuator.getMax();
			maxOutput = 0; 
			fullOutput = actuator.getMax();
			outputIsInverted = true;
		}
		if( usedRange == UsedRange.NEGATIVE && effect == Effect.POSITIVE )
		{
			minOutput = 0;
			maxOutput = -actuator.getMin(); 
			fullOutput = actuator.getMin();
			outputIsInverted = true;
		}
		if( usedRange == UsedRange.NEGATIVE && effect == Effect.NEGATIVE )
		{
			minOutput = actuator.getMin();
			maxOutput = 0; 
			fullOutput = actuator.getMin();
			outputIsInverted = false;
		}
	}
	
	
	
	
	/**
	 * Defaults to an usedRange of POSITIVE and an effect of POSITIVE 
	 */
	public SignedActuator( FloatHistory actuator, NominalBehaviour nominalBehaviour )
	{
		this( actuator, UsedRange.POSITIVE, Effect.POSITIVE, nominalBehaviour );
	}
	
	
	/**
	 * Write a new value to the actuator.
	 * If the provided value is outside the configured value range, 
	 * the output is clipped to stay within the allowed range.
	 * 
	 * @param output the requested output value
	 * @return the actual sent value, in case you want to keep track of it.
	 */
	public float setOutput( float output )
	{
		// The value is clamped in controller units before any inversion, so the returned value is
		// the controller-side value, not the raw value written.
		if( output > maxOutput )
		{
			output = maxOutput;
		}
		if( output < minOutput )
		{
			output = minOutput;
		}
		if( !outputIsInverted )
		{
			actuator.setValue( output );
		}
		else
		{
			actuator.setValue( -output );
		}
		return output;
	}
	
	
	/**
	 * The actuator is driven at full power strength and direction
	 * 
	 */
	public void probeOutput()
	{
		// fullOutput is a raw hardware value written without clamping or inversion, so it is
		// always the extreme of the hardware's used range.
		actuator.setValue( fullOutput );
	}
}
