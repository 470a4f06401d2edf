/*
 * A minimal concrete BaseDmUtils bound to the GaiaRoot interface, so tests can instantiate the
 * base behaviour.
 */
package gaia.cu1.tools.dmutils.test;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmutils.BaseDmUtils;

/**
 * A DmUtils that does nothing.
 *
 */
public class DummyDmUtils extends BaseDmUtils {
    
    public DummyDmUtils() {
        super(GaiaRoot.class);
    }
}
