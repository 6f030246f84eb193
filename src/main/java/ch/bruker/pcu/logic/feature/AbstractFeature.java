/*
 * Base feature whose constructor ignores the configuration; subclasses implement all interface
 * methods.
 */
package ch.bruker.pcu.logic.feature;

import ch.bruker.jac.config.Configuration;

public abstract class AbstractFeature implements FeatureIfc
{

    public AbstractFeature(Configuration config)
    {

    }


}
