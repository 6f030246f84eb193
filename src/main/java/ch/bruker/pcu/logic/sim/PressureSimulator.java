package ch.bruker.pcu.logic.sim;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.pcu.hal.PcuIoPwmFloatParameter;

/**
 * Simulate a dewar cooled with liquid nitrogen.
 * - add heat to the dewar (evaporates LN2)
 * - open valve (LN2) ==> drop in temperature (to some equilibrium)
 * - open valve (N2) ==> pressure rises
 * - recool ==> lower pressure (slowly)
 * Gas phase must follow the ideal gas equation
 */
public class PressureSimulator {
	private BooleanParameter vIdle, vZero;
	private PcuIoPwmFloatParameter vPdown1, vPdown2, vPup1, vPup2;
	private BooleanParameter vLiqIn, vGasOut1, vGasOut2;
	private FloatParameter pressure0, pressure1, pressure2, pressure3, pressure4;
	private float m_undelayed, last_p_Undelayed, p_Undelayed;
	private double m_dot_to_equilibrium;
	
	public float V_gas = 90.0f; // liter gas volume

	//-----------------------------------------------------------
	// Ventile/Pipe/Constants
	//
	// continuous parameters (numerical factors, volumes, contributions to RHS
	// of differential equations)
	private final float p_Supply             =      350.0f       ;
	private final float Valve_QNN = 30.0f; // [l/min] leakage Flow, normalized to standard requirements
	private final float V0V1_QNN = 300.0f; // [l/min] valve+tube leakage flow 1, normalized to 350bar_abs supply pressure, 20°C and dry gas.
	private final float V12V13_QNN = 1500.0f; // [l/min] valve+tube leakage flow 2, normalized to 350bar_abs supply pressure, 20°C and dry gas.
	private final float Density_gas = 2.0f; // [g/l]
	private final float density_supply = 1.0f; // like air and water. The higher the faster the flow

	//-----------------------------------------------------------
	// controller/model internal constants

	private final float dt = 0.01f; // simulation time step
	private final float delay = 0.0f;

	//-----------------------------------------------------------
	// system interference (disturbance)
	private final float m_dot_disturb = 0.0f;  // test disturbance

	/**
	 * initialise the simulation
	 */
	public void initialize(Configuration config) {
		// short hand accessors
		vZero = (BooleanParameter) config.getParameter("PCU_V0_PZERO");
		vIdle = (BooleanParameter) config.getParameter("PCU_V1_PIDLE");
		vPdown1 = (PcuIoPwmFloatParameter) config.getParameter("PCU_PWM_VALVE_DOWN1");
		vPdown2 = (PcuIoPwmFloatParameter) config.getParameter("PCU_PWM_VALVE_DOWN2");
		vPup1 = (PcuIoPwmFloatParameter) config.getParameter("PCU_PWM_VALVE_UP");
		vPup2 = (PcuIoPwmFloatParameter) config.getParameter("PCU_PWM_VALVE_UP2");
		vLiqIn = (BooleanParameter) config.getParameter("PCU_V7_COLD_REFILL_LIQ_IN");
		vGasOut1 = (BooleanParameter) config.getParameter("PCU_V12_COLD_REFILL_GAS_OUT_1");
		vGasOut2 = (BooleanParameter) config.getParameter("PCU_V13_COLD_REFILL_GAS_OUT_2");
		pressure0 = (FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE0");
		pressure1 = (FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE1");
		pressure2 = (FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE2");
		pressure3 = (FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE3");
		pressure4 = (FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE4");
		// Start at 50 pressure units; the gas mass is derived from it through the relation used in
		// simLoop, so m_undelayed = 50 / 1000 * 2 * 90 = 9.0 for the default 90 litre volume.
		this.p_Undelayed = 50.0f;
		this.last_p_Undelayed = this.p_Undelayed;
		this.m_dot_to_equilibrium = 0.0f;
		// Must stay the inverse of the pressure formula in simLoop, otherwise the first step jumps
		// away from the start pressure.
		this.m_undelayed = this.p_Undelayed / 1000.0f * 2.0f * V_gas;
	}

	/**
	 * simulate the N2 gas component
	 */
	public void simLoop() {
		// One call advances 100 steps of dt = 0.01; float accumulation can make the last step land
		// just below 1.0 and add one more iteration.
		for (float time = 0.0f; time < 1.0f; time += dt) {
			V_gas += 5.833333e-7f; // add heat to liquid N2
			// Floor of 1 litre keeps the pressure division finite when repeated liquid inflow
			// shrinks the gas volume.
			if (V_gas < 1.0f)
				V_gas = 1.0f;
			
			m_undelayed += m_dot_evaporate() * dt; // normal evaporation
			// Added once per step, not scaled by dt, unlike the other flows.
			m_undelayed += m_dot_disturb;   // yes, test disturbance can be added

			if (vLiqIn.getValue()) {
				// Flow scales with the square root of the pressure difference to 500 and reverses
				// sign above 500, so liquid inflow pushes the pressure towards 500.
				float var_m_dot_valveIn = 2500.0f / 600.0f * (float) Math.sqrt(Math.abs(500.0f - p_Undelayed) / 1000.0f) * 1.0f;
				var_m_dot_valveIn = Math.signum(500.0f - p_Undelayed) * var_m_dot_valveIn;
				
				m_undelayed += var_m_dot_valveIn * dt;
				V_gas -= 7.0e-4f / 1.2f;
			}

			// Software PWM: with a duty of 30 the valve counts as open while 100 * time < 30, that
			// is for the first 30 of the 100 steps.
			if (vPup1.getValue() > 100.0f * time)
				m_undelayed += m_dot_valveUp() * dt;

			if (vPup2.getValue() > 100.0f * time)
				m_undelayed += m_dot_valveUp() * dt;

			if (vPdown1.getValue() > 100.0f * time)
				m_undelayed += m_dot_valveDn() * dt;

			if (vPdown2.getValue() > 100.0f * time)
				m_undelayed += m_dot_valveDn() * dt;

			if (vZero.getValue())
				m_undelayed += m_dot_vZeroDn() * dt;

			if (!vIdle.getValue())
				m_undelayed += m_dot_vIdleDn() * dt;

			if (vGasOut1.getValue())
				m_undelayed += m_dot_vOutDn() * dt;

			if (vGasOut2.getValue())
				m_undelayed += m_dot_vOutDn() * dt;

			// Ideal-gas style relation p = 1000 * m / 2 / V; for example m = 9 and V = 90 give p =
			// 50.
			p_Undelayed = 1000.0f * m_undelayed / 2.0f / V_gas;

			// Only the step at time 0 sets pressure0; the later bands each cover about 21 steps,
			// so pressure1 to pressure4 hold successively later samples of the same second.
			if (time + delay == 0.0f)
				pressure0.setValue(p_Undelayed);
			else if (time + delay < 0.21)
				pressure1.setValue(p_Undelayed);
			else if (time + delay < 0.42)
				pressure2.setValue(p_Undelayed);
			else if (time + delay < 0.63)
				pressure3.setValue(p_Undelayed);
			else if (time + delay < 0.84)
				pressure4.setValue(p_Undelayed);
		}

		//simple feedback
		m_dot_to_equilibrium -= (p_Undelayed - last_p_Undelayed) * 0.0002;
		m_dot_to_equilibrium *= 0.99971123;

		last_p_Undelayed = p_Undelayed;
	}

	/**
	 * @return gas flows into the system
	 */
	private float m_dot_valveUp() {
		float var_m_dot_valveUp = 300.0f / 3600.0f * (float) Math.sqrt(Math.abs(p_Supply - p_Undelayed) / 1000.0f) * 1.0f;
		var_m_dot_valveUp = Math.signum(p_Supply - p_Undelayed) * var_m_dot_valveUp;
		return var_m_dot_valveUp;
	}

	/**
	 * @return gas flows out of the system
	 */
	private float m_dot_valveDn() {
		// Outflow is negative and grows with the square root of the pressure; the signum product
		// keeps it negative for positive pressure.
		float var_m_dot_valveDn = 300.0f / 3600.0f * -(float) Math.sqrt(Math.abs(p_Undelayed) / 1000.0f) * 1.0f;
		var_m_dot_valveDn = Math.signum(p_Undelayed) * var_m_dot_valveDn;
		return var_m_dot_valveDn;
	}

	private float m_dot_vZeroDn() {
		float var_m_dot_valveDn = 3000.0f / 3600.0f * -(float) Math.sqrt(Math.abs(p_Undelayed) / 1000.0f) * 1.0f;
		var_m_dot_valveDn = Math.signum(p_Undelayed) * var_m_dot_valveDn;
		return var_m_dot_valveDn;
	}

	private float m_dot_vIdleDn() {
		// This path only vents above 10 and drives the pressure towards that floor.
		if (p_Undelayed > 10.0f) {
			float var_m_dot_valveDn = 3000.0f / 3600.0f * -(float) Math.sqrt(Math.abs(p_Undelayed - 10.0f) / 1000.0f) * 1.0f;
			var_m_dot_valveDn = Math.signum(p_Undelayed) * var_m_dot_valveDn;
			return var_m_dot_valveDn;
		}
		return 0.0f;
	}

	private float m_dot_vOutDn() {
		float var_m_dot_valveDn = 15000.0f / 3600.0f * -(float) Math.sqrt(Math.abs(p_Undelayed) / 1000.0f) * 1.0f;
		var_m_dot_valveDn = Math.signum(p_Undelayed) * var_m_dot_valveDn;
		return var_m_dot_valveDn;
	}

	/**
	 * @return evaporation rate of the liquid N2
	 */ 
	private float m_dot_evaporate() {
		// Base rate of 10 per hour, expressed per second, plus the feedback term from simLoop.
		return 10.0f / 3600.0f + (float) m_dot_to_equilibrium;
	}

	public float get_p0() {
		return pressure0.getValue();
	}

	public float get_p1() {
		return pressure1.getValue();
	}

	public float get_p2() {
		return pressure2.getValue();
	}

	public float get_p3() {
		return pressure3.getValue();
	}

	public float get_p4() {
		return pressure4.getValue();
	}

}
