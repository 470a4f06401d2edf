/*
 * Checks that a subclass of GaiaPoolableObjectFactory can create pooled objects: setUp installs a
 * PoolablePool, and testAll calls makeObject through the factory reference to get a new Poolable.
 */
package gaia.cu1.tools.dmimpl.test;

import gaia.cu1.tools.dmimpl.GaiaPoolableObjectFactory;
import gaia.cu1.tools.dmimpl.GaiaPoolableObjectImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GaiaPoolableObjectFactoryTest {

    protected GaiaPoolableObjectFactory fac = null;

    @Before
    public void setUp() throws Exception {
        fac = new PoolablePool();
    }

    @After
    public void tearDown() throws Exception {
        fac = null;

    }

    @Test
    public void testAll() throws Exception {
        // There is no assertion, so the test fails only if makeObject or the cast to Poolable
        // throws; the cast matches the Poolable return type of the override.
        Poolable p = (Poolable) fac.makeObject();
    }

    protected class Poolable extends GaiaPoolableObjectImpl {

        private static final long serialVersionUID = -2278288992267374952L;

        long aNum = 0;

    }

    protected class PoolablePool extends GaiaPoolableObjectFactory {

        @Override
        public Poolable makeObject() throws Exception {
            Poolable obj = new Poolable();
            return obj;
        }

    }



}
