/*
 * Assigns configuration items to display groups for a GUI. GuiGroups holds fifteen groups, and
 * each one carries the caption it returns from getName. Each of the other fifteen enums lists the
 * constants of one group. Its getGroup wraps the matching GuiGroups constant in a new GuiGroup.
 * The caption a user sees comes from GuiGroups, while a constant's group is decided only by which
 * enum declares it.
 */
package ch.bruker.pcu.config;

import ch.bruker.jac.config.GuiGroup;
import ch.bruker.jac.config.Parameter;

/**
 * Definitions of GUI Groups
 * 
 */
public interface PcuGuiGroupDefinitions {
	
	/**
	 * Fifteen groups, one for each definition enum below. The string given to each constant is the
	 * caption that getName returns, and the definition enums refer to these constants, not to the
	 * captions.
	 */
	public static enum GuiGroups implements Parameter.GuiGroupIfc {
		Sensors ("Analog Sensor Inputs"),
		TeCoBottom ("Bottom Heater Controller"),
		ProdigyConfiguration ("Configuration"),
		DigIn ("Digital Inputs"),
		DigitalOutputs ("Digital Outputs (Switches)"),
		DutyCounters ("Duty Counters"),
		Rid ("Identification resistances"),
		TeCoExhaust ("Exhaust Heater Controller"),
		DewarPressureController ("LN2 Dewar Pressure Controller"),
		MiscPcuIo ("Miscellaneous"),
		TurboPump ("Turbo Pump"),
		PicsValues ("Pics Values"), 
		ProdigyFSM ("Prodigy State Machine"),
		VacuumFSM ("Vacuum State Machine"), 
		Valves ("Valves"),
		/**
		 * A comma before the semicolon is legal Java, so a new group can be added above this line
		 * without editing the entry before it.
		 */
		;
		
		/**
		 * Set once by the constructor and not changed here, so each constant keeps its caption for
		 * the life of the program.
		 */
		private String name;
		
		private GuiGroups (String name) {
			this.name = name;
		}
		
		/**
		 * Meets Parameter.GuiGroupIfc by returning the caption; for example, TeCoExhaust gives
		 * "Exhaust Heater Controller".
		 */
		@Override
		public String getName() {
			return name;
		}
	}
	
				
	/** Analog Sensor Inputs */
	public static enum Sensors implements Parameter.GuiGroupDefinition {
		PCU_SIPHON_TEMPERATURE,
		PCU_PREAMPLIFIER_TEMPERATURE,
		PCU_INSERT_TEMPERATURE,
		PCU_CRP_VACUUM,
		PCU_EXHAUST_TEMPERATURE,
		PCU_BOTTOM_TEMPERATURE,
		PCU_SAMPLE_TEMPERATURE,
		PCU_PARTIAL_LOAD_VACUUM, 
		/**
		 * These five dewar pressure inputs, numbered 0 to 4, are in the sensor group, not in the
		 * dewar pressure controller group.
		 */
		PCU_DEWAR_PRESSURE0,
		PCU_DEWAR_PRESSURE1,
		PCU_DEWAR_PRESSURE2,
		PCU_DEWAR_PRESSURE3,
		PCU_DEWAR_PRESSURE4,
		PCU_MAIN_GAS_PRESSURE,
		PCU_BACKUP_GAS_PRESSURE,
		PCU_IO_BOARD_TEMPERATURE,
		PCU_LEAK_DETECTOR_VOLTAGE,
		PCU_LN2_DEWAR_WEIGHT,
		PCU_PENNING_ANALOG
		;

		/**
		 * All 19 constants above share this group. Each call builds a new GuiGroup object, so
		 * comparing two results by identity does not test whether they are in the same group.
		 */
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.Sensors );
		}
	};

	/** Bottom Heater Controller */
	public static enum TeCoBottom implements Parameter.GuiGroupDefinition {
		PCU_BOTTOM_TECO_ENABLED,
		PCU_BOTTOM_TECO_SETPOINT,
		PCU_PWM_BOTTOM_HEATER
		;

		/**
		 * Three constants. Moving a constant to another enum moves it to another group, because
		 * the group comes only from this method.
		 */
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.TeCoBottom );
		}
	}
	
	/** CONFIGURATION */
	public static enum ProdigyConfiguration implements Parameter.GuiGroupDefinition {
		PCU_PROBEHEAD_TYPE,
		TURBOPUMP_PUMP_CYCLES_OLD,
		TURBOPUMP_OP_HRS_PUMP_OLD,
		PCU_BACKUP_GAS_INSTALLED,
		PCU_EXTERNAL_OPERATOR_SUPPLY,
		TURBOPUMP_PENNING_INSTALLED,
		PCU_ANALOG_PENNING_INSTALLED,
		PCU_SAMPLE_TEMPERATURE_LIMIT_LOW,
		PCU_SAMPLE_TEMPERATURE_LIMIT_HIGH,
		PCU_BACKUP_GAS_TIME,
		PCU_LN2_SCALE_LOGGER_IP,
		PCU_LN2_SCALE_LOGGER_STATE,
		PCU_V5_PUP2_INSTALLED,
		PCU_STATE_MACHINES_ENABLED,
		PCU_PENNING_ANALOG_ENABLED,
		PCU_PENNING_IMPROVE_VACUUM_LIMIT,
		PCU_PENNING_COLD_WARNING_LIMIT,
		PCU_PENNING_ENABLED_COMMAND, 
		PCU_PENNING_ENABLED_STATE, 
		SIMULATION_SPEED,
		SIMULATION_CYCLES,
		PCU_DRY_FILL_CRP_AFTER_WARMUP,
		PCU_REFILLING_WARM_CPP, 
		PCU_COLD_REFILL_INSTALLED,
		PCU_READ_COLD_REFILL_INSTALLED,
		PCU_TOPSPIN_SUPPORTS_COLD_REFILL,
		PCU_COLD_REFILL_COMPLETE_PRESSURE_DOD_LIMIT,
		PCU_CONTROLLED_REFILL_ENABLED,
		PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_SETPOINT,
		PCU_CONTROLLED_REFILL_COMPLETE_PRESSURE_DOD_LIMIT, 
		BFB_HMI_BEEP_COMMAND
		;
		

		/**
		 * 31 constants share the "Configuration" caption, which makes this group as large as
		 * ProdigyFSM.
		 */
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.ProdigyConfiguration );
		}
		
	};

	/** Digital Inputs */
	public static enum DigIn implements Parameter.GuiGroupDefinition {
		PCU_RP_SUPPLY_STATUS_OK,
		PCU_TP_ON_SPEED,
		PCU_TP_HIGH_POWER,
		PCU_TP_NO_ERROR,
		PCU_TP_RESERVED,
		PCU_IO_BOARD_AVAILABLE,
		PCU_TFL_CONNECTED, 
		;

		/**
		 * Seven constants go under "Digital Inputs".
		 */
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.DigIn ); 
		}
	};
	
	/** Digital Outputs */
	public static enum DigitalOutputs implements Parameter.GuiGroupDefinition {
		PCU_DO_RP_ON, 
		PCU_DO_TP_ON, 
		PCU_DO_TP_REM_PRIO_ON, 
		PCU_DO_TP_RESET_ERROR_ON, 
		PCU_DO_TP_PENNING_ON, 
		PCU_DO_PREAMP_SUPPLY_OFF, 
		PCU_SAFE_DO_PREAMP_SUPPLY_OFF,
		PCU_DO_ENABLE_BVT, 
		PCU_DO_SAMPLE_SUPPLY_ON,
		;

		/**
		 * Nine outputs go under "Digital Outputs (Switches)", including a PCU_SAFE_ entry listed
		 * next to its plain counterpart.
		 */
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.DigitalOutputs );
		}
	}
	
	/** Dewar Pressure Controller */
	public static enum DewarPressureController implements Parameter.GuiGroupDefinition {
		PCU_DEWAR_PRESSURE_CO_STATE,
		PCU_DEWAR_PRESSURE_CO_SETPOINT,
		PCU_DEWAR_PRESSURE_CO_OUTPUT,
		PCU_PWM_VALVE_UP,
		PCU_PWM_VALVE_UP2,
		PCU_PWM_VALVE_DOWN1,
		PCU_PWM_VALVE_DOWN2,
		PCU_DEWAR_PRESSURE_CO_INTEGRATOR
		;
		
		/**
		 * Eight constants, including the four valve PWM outputs, go under "LN2 Dewar Pressure
		 * Controller".
		 */
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.DewarPressureController ); 
		}
	}; 
	
	/** Duty Counters */
	public static enum DutyCounters implements Parameter.GuiGroupDefinition {
		PCU_NEXT_SERVICE_DAYS,
		PCU_PRODIGY_DUTY_HOURS,
		PCU_PRODIGY_DUTY_CYCLES,
		PCU_TP_DUTY_HOURS,
		PCU_TP_DUTY_CYCLES,
		PCU_RP_DUTY_HOURS,
		PCU_RP_DUTY_CYCLES,
		PCU_PENNING_DUTY_HOURS,
		PCU_PENNING_DUTY_CYCLES,
		PCU_RESET_NEXT_SERVICE_TIME_STATE, 
		PCU_RESET_NEXT_SERVICE_TIME_COMMAND
		;

		/**
		 * Eleven constants go under "Duty Counters"; the reset state and reset command sit in the
		 * same group as the hour and cycle counters.
		 */
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.DutyCounters ); 
		}
		
	}
	
	/** Miscellaneous */
	public static enum MiscPcuIo implements Parameter.GuiGroupDefinition {
		/** the PWM frequency to use for the heaters */ 
		PCU_HEATER_PWM_FREQUENCY, 
		/** the PWM frequency to use for the valves */ 
		PCU_VALVE_PWM_FREQUENCY,
		VACUUM_MEASUREMENT_CURRENT_MA,
		TURBOPUMP_COMMAND,
		;

		/**
		 * All four constants above go under "Miscellaneous", including the two that have no doc
		 * comment.
		 */
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.MiscPcuIo ); 
		}
	}

	/** VALVES */
	public static enum Valves implements Parameter.GuiGroupDefinition {
		PCU_V0_PZERO,
		PCU_V1_PIDLE,
		PCU_V6_OPERATOR,
		PCU_V7_RESERVE2,
		PCU_SAFE_V7_RESERVE2,
		PCU_V8_EMERG_LIFT,
		PCU_V9_ACTIVE_WARMUP, 
		PCU_V10_VT_AIR_ON,
		PCU_V11_VT_AIR_OFF,
		PCU_V10_V11_VT_AIR,
		PCU_V12_RESERVE3,
		PCU_SAFE_V12_RESERVE3,
		PCU_V13_RESERVE4,
		PCU_SAFE_V13_RESERVE4,
		PCU_V14_PARTIAL_LOAD
		;

		/**
		 * Fifteen valve constants. Several come as a plain and a PCU_SAFE_ pair, and both members
		 * of each pair share this group.
		 */
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.Valves );
		}
	}
	
	/** Identification resistances */
	public static enum Rid implements Parameter.GuiGroupDefinition {
		PCU_RID_CRPC1,
		PCU_RID_TFL_ID,
		PCU_RID_BOTTOM,
		PCU_RID_EXHAUST,
		PCU_RID_REFILL_VALVES
		;

		/**
		 * Five constants go under "Identification resistances".
		 */
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.Rid );
		}
	}
	
	/**
	 * Thirteen constants go under "Turbo Pump"; only the last one carries the PCU_ prefix.
	 */
	public static enum TurboPump implements Parameter.GuiGroupDefinition {
		ACTUAL_SPEED,
		DRV_POWER,
		DRV_CURRENT,
		DRV_VOLTAGE,
		TEMP_MOTOR,
		TEMP_ELEC,
		TEMP_PMP_BOT,
		TEMP_BEARNG,
		OP_HRS_PUMP,
		PUMP_CYCLES,
		PENNING,
		DI_PENNING_ON, 
		PCU_PENNING_ACTIVE
		;
		
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.TurboPump );
		};
	}

	/**
	 * Eight temperature limit constants go under "Pics Values", and that caption covers the VTU_
	 * entries too.
	 */
	public static enum PicsValues implements Parameter.GuiGroupDefinition {
		PICS_PROBE_TEMPERATURE_LIMIT_LOW, 
		PICS_PROBE_TEMPERATURE_LIMIT_HIGH, 
		PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW,
		PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH,
		VTU_PROBE_TEMPERATURE_LIMIT_LOW,
		VTU_PROBE_TEMPERATURE_LIMIT_HIGH,
		VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW,
		VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH
		;
		
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.PicsValues );
		};
	}
	
	/**
	 * 31 constants go under "Prodigy State Machine".
	 */
	public static enum ProdigyFSM implements Parameter.GuiGroupDefinition {
		PCU_PRODIGY_FSM_INTERNAL_STATE,
		PRODIGY_STATE,
		PCU_ACQUISITION_READY,
		PCU_PRODIGY_FSM_STATE_ICON,
		PRODIGY_DETAILED_STATE,
		PCU_PRODIGY_FSM_STATE_BEFORE_SHUTDOWN,
		PCU_DEBUG_MODE,
		PCU_CRP_ENDTEST,
		PCU_CRP_PRODUCTION,
		PRODIGY_ELAPSED_TIME, 
		PRODIGY_REMAINING_TIME,
		PRODIGY_REMAINING_TIME_SUBSTATE,
		PRODIGY_TOTAL_TIME,
		PRODIGY_PROGRESS,
		PRODIGY_COUNTER,
		PRODIGY_TIMER,
		PRODIGY_COMMAND,
		PCU_PRODIGY_TIMER_COMMAND,
		PCU_PRODIGY_SERVICE_COMMAND,
		PCU_DEWAR_CAPACITY,
		PCU_ESTIMATED_GAS_VOLUME,
		PCU_MINIMUM_PREAMPLIFIER_TEMPERATURE,
		PCU_MINIMUM_SIPHON_TEMPERATURE,
		PCU_SET_POINT_SIPHON_TEMPERATURE,
		PCU_IMPROVE_VACUUM_DURATION_ACTUAL, 
		PCU_IMPROVE_VACUUM_DURATION_SETTING, 
		PRODIGY_START_VACUUM_BUTTON,
		PUMP_TFL_COMMAND,
		PUMP_TFL_STATE,
		PCU_EXPECTING_VACUUM,
		PCU_CONTINUE_PUMPING_AFTER_WARMUP
		;
		
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.ProdigyFSM );
		};
	}

	/**
	 * Five constants go under "Vacuum State Machine".
	 */
	public static enum VacuumFSM implements Parameter.GuiGroupDefinition {
		VACUUM_STATE,
		VACUUM_DETAILED_STATE,
		VACUUM_COUNTER,
		VACUUM_TIMER,
		VACUUM_COMMAND
		;
		
		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.VacuumFSM );
		};
	}

	/**
	 * Five constants go under "Exhaust Heater Controller". With this enum, each GuiGroups constant
	 * is used by exactly one definition enum.
	 */
	public static enum TeCoExhaust implements Parameter.GuiGroupDefinition {
		PCU_EXHAUST_TECO_ENABLED,
		PCU_EXHAUST_TECO_SETPOINT,
		PCU_PWM_EXHAUST_HEATER0,
		PCU_PWM_EXHAUST_HEATER1,
		PCU_EXHAUST_TECO_COMBINED_OUTPUT
		;

		@Override
		public GuiGroup getGroup() {
			return new GuiGroup( GuiGroups.TeCoExhaust );
		}
	}

}
