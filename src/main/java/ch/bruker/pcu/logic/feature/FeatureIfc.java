/*
 * Contract for a feature: initialization with a configuration, a repeated loop step, and IO-board
 * connection notifications.
 */
package ch.bruker.pcu.logic.feature;

import ch.bruker.jac.config.Configuration;

public interface FeatureIfc
{

    public void initialize(Configuration config);
    public void loop();
    public void ioBoardDisconnected();
    public void ioBoardConnected();
}
