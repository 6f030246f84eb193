package ch.bruker.jac.config;

/**
 * The GUI group a parameter is shown in; a new instance is made on every lookup, the group itself
 * is identified by its definition.
 */
public class GuiGroup {

	/**
	 * GuiGroup does not override equals, so two lookups of one group give unequal objects; compare
	 * the definitions instead.
	 */
	private final Parameter.GuiGroupIfc group;

	public GuiGroup(Parameter.GuiGroupIfc group) {
		this.group = group;
	}
}
