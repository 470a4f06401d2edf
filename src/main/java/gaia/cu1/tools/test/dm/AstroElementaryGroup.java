/*
 * Data-model interface for a serializable group record holding an array of AgisAstroElementary
 * entries.
 */
package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.GaiaRootRange;

import java.io.Serializable;

public interface AstroElementaryGroup extends GaiaRoot, Serializable, GaiaRootRange {

    public void setAstroElementaryArr(AgisAstroElementary[] elemArr);
    
    public AgisAstroElementary[] getAstroElementaryArr();
    
}
