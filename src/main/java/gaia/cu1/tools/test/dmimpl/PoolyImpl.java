/*
 * A poolable test object whose public time field holds the epoch milliseconds at which the
 * instance was constructed.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaPoolableObjectImpl;
import gaia.cu1.tools.test.dm.Pooly;

public class PoolyImpl extends GaiaPoolableObjectImpl implements Pooly {
   
    private static final long serialVersionUID = 5231663943848592980L;
    public long time = System.currentTimeMillis();
    
    public long getTime() {
      return time;
    }
   
}
