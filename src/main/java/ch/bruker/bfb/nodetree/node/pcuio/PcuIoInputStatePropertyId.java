/*
 * Lists the IO board's inputs with display name and unit, where the unit alone decides the input's
 * kind. PcuIoInputState calls isDigital() when it seeds every id, giving Boolean.FALSE to digital
 * ids and PcuIoSensorValue.unused() to the rest, so its getSensorProperty() only works for ids
 * with a unit.
 */
package ch.bruker.bfb.nodetree.node.pcuio;

/**
 * One id per input of the IO board, with its displayed name and unit. An empty unit marks a
 * digital (Boolean) input, any other an analog one carrying a {@link PcuIoSensorValue}.
 */
public enum PcuIoInputStatePropertyId {
	PCU_SIPHON_TEMPERATURE("Siphon temperature", "K"),
	PCU_PREAMPLIFIER_TEMPERATURE("Preamplifier temperature", "K"),
	PCU_INSERT_TEMPERATURE("Insert temperature", "K"),
	PCU_CRP_VACUUM("CRP vacuum", "mV"),
	PCU_SAMPLE_TEMPERATURE("Sample temperature", "K"),
	PCU_BOTTOM_TEMPERATURE("Bottom temperature", "K"),
	PCU_EXHAUST_TEMPERATURE("Exhaust temperature", "K"),
	PCU_IO_BOARD_TEMPERATURE("IO board temperature", "K"),
	PCU_PARTIAL_LOAD_VACUUM("Partial load vacuum", "mbar"),
	PCU_LEAK_DETECTOR_VOLTAGE("Leak detector voltage", "V"),
	PCU_PENNING_ANALOG("Penning analog", "mbar"),
	PCU_MAIN_GAS_PRESSURE("Main gas pressure", "bar"),
	PCU_BACKUP_GAS_PRESSURE("Backup gas pressure", "bar"),
	PCU_DEWAR_PRESSURE0("Dewar pressure 0", "mbar"),
	PCU_DEWAR_PRESSURE1("Dewar pressure 1", "mbar"),
	PCU_DEWAR_PRESSURE2("Dewar pressure 2", "mbar"),
	PCU_DEWAR_PRESSURE3("Dewar pressure 3", "mbar"),
	PCU_DEWAR_PRESSURE4("Dewar pressure 4", "mbar"),
	PCU_RID_CRPC1("RID CRPC1", "Ohm"),
	PCU_RID_TFL_ID("RID TFL id", "Ohm"),
	PCU_RID_BOTTOM("RID bottom", "Ohm"),
	PCU_RID_EXHAUST("RID exhaust", "Ohm"),
	PCU_RID_REFILL_VALVES("RID refill valves", "Ohm"),
	/**
	 * The five ids from here on have an empty unit and are therefore the digital inputs; every id
	 * above carries a unit and is analog.
	 */
	PCU_TP_NO_ERROR("Tp no error", ""),
	PCU_TP_HIGH_POWER("Tp high power", ""),
	PCU_TP_ON_SPEED("Tp on speed", ""),
	PCU_TP_RESERVED("Tp reserved", ""),
	PCU_RP_SUPPLY_STATUS_OK("Rp supply status ok", "");

	private final String name;
	private final String unit;

	PcuIoInputStatePropertyId(String name, String unit) {
		this.name = name;
		this.unit = unit;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * An analog id given an empty unit would be seeded as Boolean, and getSensorProperty() would
	 * then throw ClassCastException.
	 */
	public boolean isDigital() {
		return unit.isEmpty();
	}
}
