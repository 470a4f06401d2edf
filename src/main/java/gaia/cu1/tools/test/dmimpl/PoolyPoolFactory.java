/*
 * A pool factory whose makeObject builds a new PoolyImpl, each stamped with its own creation time.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaPoolableObjectFactory;

public class PoolyPoolFactory extends GaiaPoolableObjectFactory {

    @Override
    public Object makeObject() throws Exception {
        return new PoolyImpl();
    }

}
