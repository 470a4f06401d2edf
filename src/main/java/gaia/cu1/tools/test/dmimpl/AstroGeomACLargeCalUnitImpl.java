package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.test.dm.AstroGeomACLargeCalUnit;

/**
 * Implementation of Astro Geometry Large Cal Unit
 * 
 * 
 */
public class AstroGeomACLargeCalUnitImpl extends AstroGeomACLargeCalUnit {
	
private static final long serialVersionUID = 1L;

  /**
   * Retrieves the required calibration parameter
   * @param fov - field of view
   * @param ccd - CCD number
   * @return double - the calibration parameter.
   * @see gaia.cu1.params.BasicParam
   */
  @Override
  public double getCalParam(int fov, int ccd) {
    // Row-major by field of view: fov 1, ccd 2 reads entry AF.CCD_NUMBER + 2. ccd is not
    // range-checked, so a value at or above AF.CCD_NUMBER reads the next fov's entry or throws.
    return calParam[fov * BasicParam.Satellite.AF.CCD_NUMBER + ccd];
  }
}
