package ch.bruker.bfb.nodetree.node.pcuio;

/**
 * One id per PWM output of the IO board (heater or proportional valve).
 */
public enum PcuIoPwmPropertyId {
	PCU_PWM_EXHAUST_HEATER0("Exhaust heater 0", "%"),
	PCU_PWM_EXHAUST_HEATER1("Exhaust heater 1", "%"),
	PCU_PWM_BOTTOM_HEATER("Bottom heater", "%"),
	/**
	 * Valve outputs have an empty unit, but all PWM values are floats. There is no digital kind
	 * here.
	 */
	PCU_PWM_VALVE_UP("Valve up", ""),
	PCU_PWM_VALVE_DOWN1("Valve down 1", ""),
	PCU_PWM_VALVE_DOWN2("Valve down 2", ""),
	/**
	 * Shown as "Valve up 2"; getName() gives this text.
	 */
	PCU_PWM_VALVE_RESERVE("Valve up 2", "");

	private final String name;
	private final String unit;

	PcuIoPwmPropertyId(String name, String unit) {
		this.name = name;
		this.unit = unit;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}
}
