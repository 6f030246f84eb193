/*
 * Runs a PID temperature loop over one or more signed actuators, with a per-actuator selftest that
 * starts each time the controller is enabled. Each call to calculateOutput picks one of three
 * paths: forced off or invalid reading gives zero output; disabled gives zero output and clears
 * the integrator; enabled runs the selftest until every actuator has been pulsed and evaluated,
 * then the PID law. The selftest relies on earlier samples of the actual value, read by negative
 * history offsets, so it expects one call per history sample. Status text is published through
 * selftestStatus, and the combined output is logged to the output history.
 */
package ch.bruker.pcu.logic.feature.prodigy.controllers;

import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.logic.parameterHistory.BooleanHistory;
import ch.bruker.jac.logic.parameterHistory.FloatHistory;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.util.BUtil;

import java.util.Vector;

/**
 * PID Controller, that takes the actual value as input parameter and the setpoint
 * and generates an output as corrective action.
 * 
 * This controller uses integrator and differential regulator to control
 * the target temperature.
 * 
 * Handles multiple heating devices
 * supports an inverted flow of cold.
 * Implements Integrator Anti-Windup.
 * 
 * Implements a selftest. Heat Pulses are sent to each channel and the
 * system response is monitored. After the evaluation period, the next channel 
 * is probed.
 */
public class PidControllerV3
{
	public BooleanHistory enabled;
	private FloatHistory actualValue;
	private FloatHistory setPoint;
	private FloatHistory output;
	/**
	 * Integral term, clamped to [minOutput, maxOutput] on every PID step as anti-windup; cleared
	 * when disabled or by resetIntegrator.
	 */
	private float integrator;
	private float Kp;
	private float Ki;
	private float Kd;
	/**
	 * Multiplies the supplied gains once in the constructor, so kp 0.5 becomes an effective Kp of
	 * 50.
	 */
	private float scaleFactor = 100f;
	/**
	 * Limits come from the ActuatorManager built over all signed actuators and bound both the
	 * integrator and the final output.
	 */
	private float minOutput;
	private float maxOutput;
	
	private boolean forceControllerOFF;
	
	private ActuatorManager actuatorManager;
	private boolean runSelftest = false;
	/**
	 * Counts calls within the current selftest slot: the pulse is sent at counts 0 and 1, and
	 * evaluation happens at 30.
	 */
	private int selftestTimer = 0;
	/**
	 * Starts at -1, so the first 31 calls after enabling send no pulse; index 0 is only probed
	 * after that.
	 */
	private int selftestActuator = -1;
	private StringParameter selftestStatus; 
		
	
	public PidControllerV3( BooleanHistory enabled,
			FloatHistory actualValue,
			FloatHistory setPoint,
			FloatHistory output,
            PidTuning pidTuning,
			Vector<SignedActuator> signedActuators,
			StringParameter selftestStatus)
	{
		this.enabled = enabled;
		// The controller always starts disabled, so the first enable is seen as a rising edge and
		// starts the selftest.
		this.enabled.setValue(false);
		this.actualValue = actualValue;
		this.setPoint = setPoint;
		this.output = output;

		Kp = pidTuning.kp*scaleFactor;
		Ki = pidTuning.ki*scaleFactor;
		Kd = pidTuning.kd*scaleFactor;
		
		this.actuatorManager = new ActuatorManager( output, signedActuators );
		minOutput = actuatorManager.minOutput;
		maxOutput = actuatorManager.maxOutput;
		
		this.selftestStatus = selftestStatus;
	}



	public void calculateOutput()
	{
		// A NaN or infinite reading is handled like the kill switch, so a bad sensor value never
		// reaches the PID arithmetic.
		if (forceControllerOFF 
			|| actualValue.getValue().isInfinite()
			|| actualValue.getValue().isNaN() )
		{
			//output OFF
			logCombinedOutput( 0 );
			// Unlike the disabled path, zero is written on every call here and the integrator
			// keeps its value.
			actuatorManager.calculateOutputs( 0f );
			runSelftest = false;
			selftestStatus.setValue( "Heater Controller is FORCED OFF. " +
					"Invalid Heater Temperature or Heater Cable was unplugged." );
		}
		else if ( !enabled.getValue() )
		{
			//output OFF
			integrator = 0;
			logCombinedOutput( 0 );
			runSelftest = false;
			// Actuators are zeroed only on the call where enabled falls from true to false; later
			// disabled calls write nothing to them.
			if ( enabled.getValue(-1) == true )
			{
				actuatorManager.calculateOutputs( 0f );
			}
			selftestStatus.setValue( "Heater Controller is DISABLED." );
		}
		else // (enabled)
		{
			if ( enabled.getValue() && !enabled.getValue(-1) )
			{//the controller is switched on
				runSelftest = true;
				selftestTimer = 0;
				selftestActuator = -1; 
				selftestStatus.setValue( "Heater Controller Selftest is ACTIVE." );
			}
			if ( enabled.getValue() && runSelftest )
			{// The controller is running the selftest
				// Below 283 the selftest is abandoned; because runSelftest is now false, the PID
				// branch below already runs in this same call.
				if ( actualValue.getValue() < 283 )
				{
					runSelftest = false;
					BUtil.println( actuatorManager.getDisplayedName( Math.max( selftestActuator, 0 ) ) + " selftest skipped due to low Temperature." );
					selftestStatus.setValue( "Heater Controller Selftest FAILED. Skipping Selftest and starting Heater immediately due to low Tempearture.");
				}
				
                // The selected actuator gets full output for two calls, counts 0 and 1, and is
                // then left off for the remainder of its slot.
                if( selftestActuator > -1 && selftestTimer >= 0 && selftestTimer <= 1 )
                {
                    actuatorManager.probeActuator( selftestActuator );
                    logCombinedOutput( actuatorManager.getSignedActuator( selftestActuator ).fullOutput ); 
                }
                else
                {
                    actuatorManager.probeActuator( -1 );
					logCombinedOutput( 0 );
                }
                
                if( selftestTimer >= 30 )
                {
                    if( selftestActuator >= 0 )
                    {
                       // data for calculation
                       // V(t) = a*t+V0+response(t)
                       float initial_V = actualValue.getValue(-30);//a*t+V0
                       // Mean change per sample over the ten samples before the pulse; for example
                       // 300.0 at -30 and 299.0 at -40 gives 0.1.
                       float initial_dV_dt = ( actualValue.getValue(-30) - actualValue.getValue( -40 ) )/10;//a
                       
                       float max_dV_dt = 0;
                       float max_V_at_t_max_dV_dt = 0; //response at the time of the maximum slope
                       float t_max_dV_dt = 0;
                       float max_V = 0;
                       float t_max_V = 0;
                       
                       // calculate data
                       for( int t = 0; t < 30; t++ )
                       {
                           // Rise across two samples centred on t, not divided by two; only
                           // positive rises can replace the starting maximum of 0.
                           if( max_dV_dt < ( actualValue.getValue(t+1-30) - actualValue.getValue(t-1-30) ) )
                           {
                               t_max_dV_dt = t;
                               max_dV_dt = ( actualValue.getValue(t+1-30) - actualValue.getValue(t-1-30) );
                               // Response is the reading minus the baseline extrapolated along the
                               // initial slope.
                               max_V_at_t_max_dV_dt = actualValue.getValue(t-30) - initial_dV_dt*t - initial_V;
                           }
                           if( max_V < ( actualValue.getValue(t-30) - initial_dV_dt*t - initial_V ) )
                           {
                               max_V = actualValue.getValue(t-30) - initial_dV_dt*t - initial_V;
                               t_max_V = t;
                           }
                       }
                       
                       // print data
                       BUtil.println("********** Selftest Evaluation "+ actuatorManager.getDisplayedName( selftestActuator )+ " ************" );
                       BUtil.println("Initial Temperature " + initial_V + "[K]. Initial Slope: " + initial_dV_dt + "[K/s]");
                       
                       float slope = max_dV_dt - initial_dV_dt;
                       BUtil.println("Maximum Slope: " + String.format("%.2f", ( slope ) ) + "[K/s]" +
                              " after " + t_max_dV_dt + "[s]");
                       
                       // The tangent at the steepest point is extended back to zero response; for
                       // example t 8, response 2 and rise 0.5 give a delay of 8 - 4 = 4. With no
                       // positive rise, max_dV_dt stays 0 and the float division yields infinity
                       // or NaN.
                       float delay = t_max_dV_dt -  max_V_at_t_max_dV_dt/max_dV_dt ;
                       BUtil.println("Delay: " + String.format("%.2f", ( delay ) ) + "[s]" );
                       
                       BUtil.println("Maximum Amplitude: " + String.format("%.2f", ( max_V ) ) + "[K]" +
                               " after " + t_max_V + "[s]");
                       
                       String resultValues = "RESULT Initial Temperature: " + initial_V + "[K]. " +
                              "Initial Slope: "+ initial_dV_dt + "[K/s]. Maximum Slope: " +
                              String.format("%.2f", ( slope ) ) + "[K/s]. " +
                              "Delay: " + String.format("%.2f", ( delay ) ) + "[s]. " +
                              "Maximum Amplitude: " + String.format("%.2f", ( max_V ) ) + "[K]." ;
                       
                       String resultText = "HEATER" + selftestActuator + " Selftest PASSED. " + resultValues;
                       SignedActuator.NominalBehaviour nominalBehaviour =  actuatorManager.getSignedActuator( selftestActuator ).nominalBehaviour;
                       PcuErr selftestError = PcuErr.valueOf("SelfTest_"+actuatorManager.getName( selftestActuator ));
                       // A hot or drifting start marks the test FAILED but raises no error,
                       // because the response cannot be separated from the baseline.
                       if( initial_V > 305f )
                       {
                           BUtil.println("Initial temperature is too high. Will not display any error message.");
                           resultText = "HEATER" + selftestActuator + " Selftest FAILED. Initial temperature is too high. " + resultValues;
                       }
                       else if( Math.abs(initial_dV_dt) > nominalBehaviour.slope/10f )
                       {
                           BUtil.println("Initial temperature is not stable. Will not display any error message.");
                           resultText = "HEATER" + selftestActuator + " Selftest FAILED. Initial temperature is not stable. " + resultValues;
                       }
                       else
                       {
                    	   // The accepted band is a third to three times the nominal value;
                    	   // nominal delay 2 accepts 0.67 to 6. Each failed check raises its own
                    	   // error, and the last one sets the result text.
                    	   if( delay > nominalBehaviour.delay*3f )
                           {
                        	   selftestError.raise( "Delay: " + String.format("%.2f", ( delay ) ) + "s" +
                            	  " is above the range limit of " + (nominalBehaviour.delay*3f) + "s" );
                        	   resultText = "HEATER" + selftestActuator + " Selftest FAILED. Delay is too long. " + resultValues;
                           }
                    	   if( delay < nominalBehaviour.delay/3f )
                           {
                        	   selftestError.raise( "Delay: " + String.format("%.2f", ( delay ) ) + "s" +
                            	  " is below the range limit of " + (nominalBehaviour.delay/3f) + "s" );
                        	   resultText = "HEATER" + selftestActuator + " Selftest FAILED. Delay is too short. " + resultValues;
                           }

                    	   if( slope > nominalBehaviour.slope*3f )
                           {
                        	   selftestError.raise( "Slope: " + String.format("%.2f", ( slope ) ) + "K/s" +
                            	  " is above the range limit of " + (nominalBehaviour.slope*3f) + "K/s" );
                        	   resultText = "HEATER" + selftestActuator + " Selftest FAILED. Maximum Slope is too high. " + resultValues;
                           }
                    	   if( slope < nominalBehaviour.slope/3f )
                           {
                        	   selftestError.raise( "Slope: " + String.format("%.2f", ( slope ) ) + "K/s" +
                            	  " is below the range limit of " + (nominalBehaviour.slope/3f) + "K/s" );
                        	   resultText = "HEATER" + selftestActuator + " Selftest FAILED. Maximum Slope is too low. " + resultValues;
                           }
                       }
                       
                       // The first actuator replaces the status text and later ones append, so
                       // after the run it holds every actuator's result.
                       if( selftestActuator == 0 )
					   {
                    	   selftestStatus.setValue( resultText );
					   }
                       else
                       {
                    	   selftestStatus.setValue( selftestStatus.getValue() + " " + resultText );
                       }
                    }
                    selftestActuator++;
                    // Set to -1 so the increment below makes the next actuator's slot begin at
                    // count 0.
                    selftestTimer = -1;
                }
                selftestTimer++;
                // Once every actuator is evaluated the selftest ends, and the PID branch below
                // takes over within this same call.
                if( selftestActuator >= actuatorManager.actuatorCount )
                {
                    runSelftest = false;
                }
			}
			if (enabled.getValue() && !runSelftest )
			{// selftest disabled / finished
				
				float output = 0;
				
				// The integrator is clamped before the P and D terms are added, so it alone can
				// never push past the output limits.
				integrator += Ki * (setPoint.getValue() - actualValue.getValue());
				if ( integrator > maxOutput )
				{
					integrator = maxOutput;
				}
				if ( integrator < minOutput )
				{
					integrator = minOutput;
				}
				
				output += Kp * (setPoint.getValue() - actualValue.getValue());
				// The derivative acts on the change in the actual value, not in the error, so a
				// setpoint step adds no derivative kick.
				output += Kd * (actualValue.getValue(0) - actualValue.getValue(-1));
				output += integrator;
				
				if ( output > maxOutput )
				{
					output = maxOutput;
				}
				if ( output < minOutput )
				{
					output = minOutput;
				}
				
				logCombinedOutput( output );
				actuatorManager.calculateOutputs( output );
				
			}
		}
	}


	
	/**
	 * Forces the controller off while set.
	 * 
	 * @param forceControllerOFF true to switch the output off
	 */
	public void setSafetyKillSwitch( boolean forceControllerOFF )
	{
		// Messages are printed only on a change of state, not on every call that repeats the same
		// value.
		if( this.forceControllerOFF == false && forceControllerOFF == true )
		{
			BUtil.println( actualValue.getParameter().getDisplayedName() + " Controller is forced off!" );
		}
		if( this.forceControllerOFF == true && forceControllerOFF == false )
		{
			BUtil.println( actualValue.getParameter().getDisplayedName() + " Controller is not forced off any longer!" );
		}
		
		this.forceControllerOFF = forceControllerOFF;
	}
	
	
	
	/**
	 * Reset the Integrator.
	 */
	public void resetIntegrator()
	{
		integrator = 0;
	}
	
	
	
	private void logCombinedOutput( float output )
	{
		// The output history is optional; with null only the logging is skipped and the actuators
		// are still driven.
		if ( this.output != null )
		{
			this.output.setValueBestEffort( output );
		}
	}
}
