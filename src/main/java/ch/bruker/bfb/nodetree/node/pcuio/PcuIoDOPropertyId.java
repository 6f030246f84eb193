/*
 * Lists the IO board's digital outputs with their display texts; PcuIoDigitalOutput keys its
 * EnumMap by these constants, so they iterate in declaration order.
 */
package ch.bruker.bfb.nodetree.node.pcuio;

/**
 * One id per digital output of the IO board (valve or switched supply).
 */
public enum PcuIoDOPropertyId {
	PCU_V0_PZERO("V0 p zero"),
	PCU_V1_PIDLE("V1 p idle"),
	PCU_V6_OPERATOR("V6 operator"),
	PCU_V7_RESERVE2("V7 cold refill liquid in"),
	PCU_V8_EMERG_LIFT("V8 emergency lift"),
	PCU_V9_ACTIVE_WARMUP("V9 active warmup"),
	PCU_V10_VT_AIR_ON("V10 VT air on"),
	PCU_V11_VT_AIR_OFF("V11 VT air off"),
	PCU_V12_RESERVE3("V12 cold refill gas out 1"),
	PCU_V13_RESERVE4("V13 cold refill gas out 2"),
	PCU_V14_PARTIAL_LOAD("V14 partial load"),
	PCU_DO_ENABLE_BVT("Enable BVT"),
	PCU_DO_SAMPLE_SUPPLY_ON("Sample supply on"),
	PCU_DO_PREAMP_SUPPLY_OFF("Preamp supply off"),
	PCU_DO_RP_ON("Rp on"),
	PCU_DO_TP_REM_PRIO_ON("Tp remote priority on"),
	PCU_DO_TP_ON("Tp on"),
	PCU_DO_TP_RESET_ERROR_ON("Tp reset error on");

	/**
	 * Display text only: name() still gives the constant, so PCU_V7_RESERVE2 yields "V7 cold
	 * refill liquid in" from getName() but "PCU_V7_RESERVE2" from name().
	 */
	private final String name;

	PcuIoDOPropertyId(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
