/*
 * Drives a bistable emergency VT gas valve through two coil outputs, V10 to switch on and V11 to
 * switch off, from one stored on/off state parameter. The constructor registers that state,
 * initialize looks up both coil parameters and must run before loop or the on/off methods, and
 * loop, called periodically, pulses the matching coil on each state change and later releases
 * both.
 */
package ch.bruker.pcu.logic.feature.prodigy.safety;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.pcu.config.PcuGuiGroupDefinitions;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.PcuIO;
import ch.bruker.pcu.logic.feature.prodigy.PcuModules;

public class EmVtGasValveManager {

	private PcuIO pcuIO;
	private PcuModules pcuModules;
	public BooleanParameter valve10EmVtOn;
	public BooleanParameter valve11EmVtOff;
	public V10V11EmVtValveState valveV10V11EmVtState;
	private boolean lastValve10EmVtState = false;
	/**
	 * Loop calls left before both coils are released; -1 means idle. Starting at 3, it is
	 * decremented in the same call, so the coil is released two calls later (3 to 2, 1, 0).
	 */
	private int releaseTimer = -1;

	public EmVtGasValveManager(Configuration config , PcuIO pcuIO , PcuModules pcuModules){

		this.pcuIO = pcuIO;
		this.pcuModules = pcuModules;

		this.valveV10V11EmVtState = new V10V11EmVtValveState(false, "on", "off",
				Parameter.ParameterStorageClass.NON_VOLATILE,
				Parameter.ParameterAccessLevel.PAR_PROTECTED,
				(FloatParameter)config.getParameter("PCU_MAIN_GAS_PRESSURE"),
				(FloatParameter)config.getParameter("PCU_BACKUP_GAS_PRESSURE"));
		this.valveV10V11EmVtState.setDisplayedNameAndUnit("V10: Em. VT Gas (Bistable)", "");
		this.valveV10V11EmVtState.setLogHeaderInfo(PcuGuiGroupDefinitions.Valves.PCU_V10_V11_VT_AIR);
		this.valveV10V11EmVtState.setLogType(Parameter.ParameterLogType.PERIODICALLY_LOGGED);
		config.addParameter("PCU_V10_V11_VT_GAS_BISTABLE", this.valveV10V11EmVtState);
	}

	public void initialize(Configuration prodigyConfig) {
		this.valve10EmVtOn = (BooleanParameter)prodigyConfig.getParameter("PCU_V10_VT_AIR_ON");
		this.valve11EmVtOff = (BooleanParameter)prodigyConfig.getParameter("PCU_V11_VT_AIR_OFF");
	}

	public void loop() {

		// Set when a switch was requested without enough gas pressure and cleared by this read, so
		// each failure raises the error once.
		if(this.valveV10V11EmVtState.getAndResetError())
			PcuErr.Insufficient_SwitchV10_Pressure.raise();

		// Only a change since the previous call pulses a coil, so a steady state leaves both coils
		// released.
		if(this.valveV10V11EmVtState.getValue() != this.lastValve10EmVtState) {

			if(this.valveV10V11EmVtState.getValue()) {
				this.valve10EmVtOn.setValue(true);
				this.valve11EmVtOff.setValue(false);
				this.releaseTimer = 3;
			} else {
				this.valve11EmVtOff.setValue(true);
				this.valve10EmVtOn.setValue(false);
				this.releaseTimer = 3;
			}

		}

		if(this.releaseTimer > -1)
			this.releaseTimer--;

		if(this.releaseTimer == 0) {
			this.valve10EmVtOn.setValue(false);
			this.valve11EmVtOff.setValue(false);
		}

		// Stored last so that a change made by emVtGasOn or emVtGasOff between calls is seen by
		// the next call, which drives the same coil and restarts the countdown.
		this.lastValve10EmVtState = this.valveV10V11EmVtState.getValue();
	}

	public void emVtGasOn() {

		this.valveV10V11EmVtState.setValueAndUpdate(true);
		this.valve10EmVtOn.setValue(true);
		this.valve11EmVtOff.setValue(false);
		this.releaseTimer = 3;
	}

	public void emVtGasOff() {
		this.valveV10V11EmVtState.setValueAndUpdate(false);
		this.valve11EmVtOff.setValue(true);
		this.valve10EmVtOn.setValue(false);
		this.releaseTimer = 3;
	}
	
}
