/*
 * Interface for a geometric calibration with three unit kinds. AL large and AC large expose a unit
 * array and a per-row value array; AL small exposes a single unit and one array; each kind also
 * has a per-pixel lookup.
 */
package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

public interface AstroGeomCal extends GaiaRoot {

	public AstroGeomCalUnit[] getALLargeUnit();
	public double[] getALLarge(int ccdRow);
	public double getALLarge(int ccdRow, int ccdStrip, int pixel);

	public AstroGeomCalUnit getALSmallUnit();
	public double[] getALSmall();
	public double getALSmall(int ccdRow, int ccdStrip, int pixel);
	
	public AstroGeomCalUnit[] getACLargeUnit();
	public double[] getACLarge(int ccdRow);
	public double getACLarge(int ccdRow, int ccdStrip, int pixel);

}
