/*
 * Reads calibration parameters from the inherited calParam array, which is laid out as one block
 * per CCD, each block as long as the SM and AF CCD counts combined.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.test.dm.AstroGeomALLargeCalUnit;

/**
 * Implementation of Astro Geometry AL Large Cal Unit
 * 
 * 
 */
public class AstroGeomALLargeCalUnitImpl extends AstroGeomALLargeCalUnit {
	
private static final long serialVersionUID = 1L;

  @Override
  public double getCalParam(int ccd, int calParmIdx) {
    // For ccd 2 and calParmIdx 1 the entry is 2 times that combined count, plus 1; an index past
    // the array's end throws ArrayIndexOutOfBoundsException.
    int indx = ccd * (BasicParam.Satellite.SM.CCD_NUMBER + BasicParam.Satellite.AF.CCD_NUMBER) + calParmIdx;

    return calParam[indx];
  }

}
