/*
 * Test data type that exposes an id and a double data value.
 */
package gaia.cu1.tools.infra.test;

import gaia.cu1.tools.dm.GaiaRoot;

public interface TestDataObject extends GaiaRoot {
    public void setId(long id);
    public long getId();
    
    public void setData(double data);
    public double getData();
}
