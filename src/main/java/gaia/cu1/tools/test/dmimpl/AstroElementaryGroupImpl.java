/*
 * Holds a group of AGIS astrometric elementaries in a single array field that is written and read
 * through a matching setter and getter.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.test.dm.AstroElementaryGroup;

/**
 * Group of AGIS astrometric elementaries.
 * 
 * 
 */
public class AstroElementaryGroupImpl extends GaiaRootImpl 
  implements AstroElementaryGroup {

  private static final long serialVersionUID = -4759077318498864814L;

/**
 * Stored as the caller passed it, without copying, so later changes to that array show through the
 * getter; it stays null until set.
 */
private AgisAstroElementary[] aeArr;

@Override
public void setAstroElementaryArr(AgisAstroElementary[] aeArr) {
	this.aeArr = aeArr;
}

@Override
public AgisAstroElementary[] getAstroElementaryArr() {
	return aeArr;
}
    
}
