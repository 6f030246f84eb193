package ch.bruker.jac.hmidriver;

/**
 * Told when a touch on a tab of an HmiTabbedPane selects another panel.
 */
public interface HmiChangeListener {

	void selectedTabChanged(HmiPanel selectedPanel);
}
