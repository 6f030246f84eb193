package ch.bruker.jac.hmidriver;

/**
 * Told when its HmiButton is touched.
 */
public interface HmiActionListener {

	/**
	 * Runs after the display lock is released, so it may change components.
	 */
	void actionPerformed();
}
