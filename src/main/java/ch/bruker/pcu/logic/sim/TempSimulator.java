/*
 * Steps a lumped thermal model of a liquid-nitrogen cooling path and two heated parts, advancing
 * one step per simLoop call. initialize must run first, since it fetches every parameter the step
 * reads. Each step moves liquid nitrogen from the dewar through preamplifier and siphon into the
 * exhaust, updating their temperatures by evaporation and by heat exchange with the passing gas.
 * It then applies delayed heater power and air losses to the bottom and exhaust parts.
 * Temperatures are kept in fields and read through the getters.
 */
package ch.bruker.pcu.logic.sim;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.pcu.config.PcuPublicDefinitions;
import ch.bruker.pcu.hal.PcuIoDoBooleanParameter;
import ch.bruker.pcu.hal.PcuIoPwmFloatParameter;

public class TempSimulator {
	
	/**
	 * Looked up under the same key that PressureSimulator writes as the last of its in-loop
	 * pressure samples.
	 */
	private FloatParameter dewarPressure;
	private EnumParameter pcuState;
	private PcuIoPwmFloatParameter pwmBottom, pwmExhaust0, pwmExhaust1;
	private PcuIoDoBooleanParameter preampSupplyOff, activeWarmupValve;
	private final float airTemp = 293.15f; // === 20 deg C
	private FloatParameter bottomTemperature, exhaustTemperature,
						   preampTemperature, siphonTemperature;
	private float tempBottom=airTemp, tempExhaust=airTemp,
				  tempPreamp=airTemp, tempSiphon=airTemp;
	
	/**
	 * The history length sets how many steps heater power lags: with length 2, power set in step n
	 * is applied in step n+2.
	 */
	private int bottomDelay = 2, exhaustDelay = 2;
	private float[] bottomPowerHistory = new float[bottomDelay];
	private float[] exhaustPowerHistory = new float[exhaustDelay];

	/**
	 * initialize the system
	 *
	 */
	public void initialize(Configuration config) {
		dewarPressure = (FloatParameter) config.getParameter("PCU_DEWAR_PRESSURE4");
		pcuState = (EnumParameter) config.getParameter("PCU_PRODIGY_FSM_INTERNAL_STATE");
		
		pwmBottom = (PcuIoPwmFloatParameter) config.getParameter("PCU_PWM_BOTTOM_HEATER");
		pwmExhaust0 = (PcuIoPwmFloatParameter) config.getParameter("PCU_PWM_EXHAUST_HEATER0");
		pwmExhaust1 = (PcuIoPwmFloatParameter) config.getParameter("PCU_PWM_EXHAUST_HEATER1");
		preampSupplyOff = (PcuIoDoBooleanParameter) config.getParameter("PCU_DO_PREAMP_SUPPLY_OFF");
		activeWarmupValve = (PcuIoDoBooleanParameter) config.getParameter("PCU_V9_ACTIVE_WARMUP");
		bottomTemperature = (FloatParameter) config.getParameter("PCU_BOTTOM_TEMPERATURE");
		exhaustTemperature = (FloatParameter) config.getParameter("PCU_EXHAUST_TEMPERATURE");
		preampTemperature = (FloatParameter) config.getParameter("PCU_PREAMPLIFIER_TEMPERATURE");
		siphonTemperature = (FloatParameter) config.getParameter("PCU_SIPHON_TEMPERATURE");
	}
	
	/**
	 * simulate the air cooled components + cryogenic system
	 */
	public void simLoop() {
		// Cryo runs first because it cools tempExhaust, which simExhaustHeater then heats and
		// exposes to air in the same step.
		simCryoTemperatures();
		simBottomHeater();	
		simExhaustHeater();
	}
	
	/**
	 * simulate the bottom heater
	 */
	private void simBottomHeater() {
		// heater + plate (about 800g plate metal)
		final float bottomHeatCapacity = 100.0f;
		final float bottomPower = 21.3f;
		final float bottomHeatTransferCoefficient = 0.3f;
		
		final float heaterPower = bottomPower * pwmBottom.getValue() / 100.0f;
		// Read before shift: with history [0,0] and powers a, b, c in successive calls, the
		// effective powers are 0, 0, then a.
		final float effectivePower = bottomPowerHistory[0];
		
		bottomPowerHistory = shift(bottomPowerHistory, heaterPower);

		// The state is reloaded from the parameter each step, so a value outside (0, 400) K,
		// including NaN, restarts from air temperature.
		tempBottom = this.bottomTemperature.getValue();

		if (!(tempBottom > 0.0f && tempBottom < 400.0f)) {
			tempBottom = airTemp;
		}
		
		// Steady state is airTemp + P/0.3, so full power (21.3 W) settles about 71 K above air, at
		// 364.15 K.
		tempBottom += ( effectivePower + bottomHeatTransferCoefficient * (airTemp - tempBottom) ) / bottomHeatCapacity;
	}
	
	final float exhaustHeatCapacity = 200.0f;
	
	/**
	 * simulate the exhaust heater(s)
	 */
	private void simExhaustHeater() {
		// heater + pipe outlet?
		
		final float exhaustHeaterPower0 = 28.8f;
		final float exhaustHeaterPower1 = 28.8f;
		final float exhaustHeatTransferCoefficient = 0.2f;
		
		final float heaterPower = exhaustHeaterPower0 * pwmExhaust0.getValue() / 100.0f + 
								  exhaustHeaterPower1 * pwmExhaust1.getValue() / 100.0f;
		final float effectivePower = exhaustPowerHistory[0];
		
		exhaustPowerHistory = shift(exhaustPowerHistory, heaterPower);

		// The range check also catches NaN, which fails both comparisons.
		if (!(tempExhaust > 0.0f && tempExhaust < 400.0f)) {
			tempExhaust = airTemp;
		}
		
		tempExhaust += ( effectivePower + exhaustHeatTransferCoefficient * (airTemp - tempExhaust) ) / exhaustHeatCapacity;
	}
	
	// Siphon between dewar and preamplifier !!!
	// but that doesn't change in temperature if we cool the dewar side
	
	// preamp
	private float preampHeatCapacity = 750.0f;
	private float preampHeatConductionPower = 0.05f;  // W
	private float preampElectricHeatPower = 3.0f;
	private float preampLN2Capacity = 40.0f;
	private float preampLN2Level = 0.0f;
	
	// siphon tube
	private float siphonHeatCapacity = 20.0f;
	private float siphonLN2Capacity = 4.0f;
	private float siphonLN2Level = 0.0f;
	/**
	 * One tenth of the preamplifier's conduction coefficient, i.e. 0.005.
	 */
	private float siphonHeatConductionPower = preampHeatConductionPower / 10.0f;
	
	// N2 dewar
	private float ln2EvaporatingEntalphy = 160.0f;  // J/g
	private float gn2HeatCapacity = 0.8f;  // J/g ; only valid at 20°-100°C
	private float ln2DewarCapacity = 100000.0f;
	/**
	 * The dewar starts full and is refilled to capacity whenever the state machine reports
	 * READY_FOR_REFILL.
	 */
	private float ln2DewarLevel = ln2DewarCapacity;
	private float ln2Flow = 0.0f;
	
	/**
	 * simulate the cryogenic status
	 */
	private void simCryoTemperatures() {
		// -----------------------------------------------------------
		// LN2 Dewar
		
		if (pcuState.getValue() == PcuPublicDefinitions.ProdigyState.READY_FOR_REFILL.value)
			ln2DewarLevel = ln2DewarCapacity;

		// Outputs of Dewar
		float ln2FlowToSiphon = 0.0f; // g/sec
		float ln2FlowToExhaust = 0.0f; // g/sec
		float gn2Flow = 0.0f; // g/sec
		float gn2Temp = 77.0f; // K

		// Flow rises with pressure and fill fraction and is clamped at zero. With a full dewar and
		// pressure 50 it is (50 - 25) / 360, about 0.069.
		ln2Flow  = 1.0f/360.0f * (dewarPressure.getValue() - 40 + 40 * ln2DewarLevel / ln2DewarCapacity -25);
		if (ln2Flow < 0)
			ln2Flow = 0;
		// how do we feedback the ln2 flow? -> lowers dewar parameter of ln2DewarLevel and thus of the pressure
		ln2DewarLevel -= ln2Flow;

		// The level is decremented before this test, so it may go slightly negative; the flow is
		// zeroed only after the level has reached empty.
		if (ln2DewarLevel <= 0.0f)
			ln2Flow = 0;

		// LN2 in -> Preamplifier -> Siphon -> Exhaust
		// Preamplifier
		preampLN2Level = preampLN2Level + ln2Flow;

		tempPreamp += (preampHeatConductionPower * (airTemp - tempPreamp) +
				(preampSupplyOff.getValue() ? 0.0f : preampElectricHeatPower) ) / preampHeatCapacity;
		// LN2 mass whose evaporation would bring the preamplifier to 77 K. At 78 K this is 1 * 750
		// / 160, about 4.69.
		float neededLN2 = (tempPreamp - 77.0f) * preampHeatCapacity / ln2EvaporatingEntalphy;

		// With enough stored liquid the preamplifier is pinned at 77 K; otherwise all of it
		// evaporates and cools it only partly.
		if (neededLN2 < preampLN2Level) {
			preampLN2Level -= neededLN2;
			tempPreamp = 77.0f;
		} else {
			tempPreamp -= preampLN2Level * ln2EvaporatingEntalphy /  preampHeatCapacity;
			preampLN2Level = 0.0f;
		}

		// Liquid above capacity overflows to the siphon, leaving the preamplifier at 95% of
		// capacity (38 of 40).
		if (preampLN2Level > preampLN2Capacity) {
			ln2FlowToSiphon = preampLN2Level - 0.95f * preampLN2Capacity;
			preampLN2Level = 0.95f * preampLN2Capacity;
		}
		gn2Flow = ln2Flow - ln2FlowToSiphon;

		// Active warm-up replaces the evaporated gas with a fixed flow at air temperature.
		if (activeWarmupValve.getValue()) {
			// nur heisses N2
			gn2Flow = 5.0f/7.0f;
			gn2Temp = airTemp;
		}

		// The preamplifier moves toward the gas temperature by the fraction gn2Flow * 0.8 / 750,
		// and the gas leaves at the new preamplifier temperature.
		tempPreamp -= (tempPreamp - gn2Temp) * gn2Flow * gn2HeatCapacity / preampHeatCapacity;
		gn2Temp = tempPreamp;
		
		// Siphon
		siphonLN2Level += ln2FlowToSiphon;

		tempSiphon += siphonHeatConductionPower * (airTemp - tempSiphon) / siphonHeatCapacity;
		neededLN2 = (tempSiphon - 77.0f) * siphonHeatCapacity / ln2EvaporatingEntalphy;

		if (neededLN2 < siphonLN2Level) {
			siphonLN2Level -= neededLN2;
			tempSiphon = 77.0f;
		} else {
			tempSiphon -= siphonLN2Level * ln2EvaporatingEntalphy /  siphonHeatCapacity;
			siphonLN2Level = 0.0f;
		}

		if (siphonLN2Level > siphonLN2Capacity) {
			ln2FlowToExhaust = siphonLN2Level - 0.9f * siphonLN2Capacity;
			siphonLN2Level = 0.9f * siphonLN2Capacity;
		}
		// Mass-weighted mix of incoming gas and liquid at 77 K. A zero denominator yields NaN or
		// infinity, which the following range check replaces with air temperature.
		gn2Temp = (gn2Temp * gn2Flow + 77.0f * (ln2FlowToExhaust - ln2FlowToSiphon)) / 
						(gn2Flow + ln2FlowToExhaust - ln2FlowToSiphon);

		if (!(gn2Temp < 500.0f && gn2Temp > 50.0f)) {
			gn2Temp = airTemp;
		}
		
		gn2Flow = gn2Flow + ln2FlowToExhaust - ln2FlowToSiphon;
		tempSiphon -= (tempSiphon - gn2Temp) * gn2Flow * gn2HeatCapacity / siphonHeatCapacity;
		gn2Temp = tempSiphon;

		// Exhaust
		gn2Flow = ln2Flow;
		// The exhaust is cooled by evaporating any overflow liquid and by exchange with the whole
		// dewar flow, then clamped at the 77 K boiling point.
		tempExhaust += (-ln2FlowToExhaust * ln2EvaporatingEntalphy - (gn2Flow * gn2HeatCapacity * (tempExhaust - gn2Temp))) / exhaustHeatCapacity;
		if (tempExhaust < 77.0f)
			tempExhaust = 77.0f;
	}
	
	/**
	 * shift the history by one entry and append the new value
	 * @param historyArray (input and output)
	 * @param newValue
	 * @return shifted history
	 */
	private float[] shift(float[] historyArray, float newValue) {
	
		// Works in place: the array passed in is modified and returned as the same object.
		for (int i = 0; i < historyArray.length - 1; ++i) {
			historyArray[i] = historyArray[i + 1];
		}
		
		historyArray[historyArray.length - 1] = newValue;
		
		return historyArray;
	}
	
	/**
	 * @return bottom temperature
	 */
	public float getBottomTemp() {
		return tempBottom;
	}
	

	/**
	 * @return exhaust temperature
	 */
	public float getExhaustTemp() {
		return tempExhaust;
	}
	
	/**
	 * @return siphon temperature
	 */
	public float getSiphonTemp() {
		return tempSiphon;
	}
	
	/**
	 * @return preamplifer temperature
	 */
	public float getPreampTemp() {
		return tempPreamp;
	}


}
