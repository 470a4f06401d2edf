package gaia.cu1.tools.infra.jboss;

import gaia.cu1.tools.exception.GaiaException;

/**
 * An object that is used to create objects for use in the
 * {@link JbossObjectSource} class (ie. the "real" objects to be used in the
 * server).
 * 
 */
public interface ObjectProvider<T> {

    /**
     * Returns the object.
     * 
     * @return the object
     * 
     * @throws GaiaException
     *             if anything goes wrong
     */
    public abstract T getObject() throws GaiaException;

}
