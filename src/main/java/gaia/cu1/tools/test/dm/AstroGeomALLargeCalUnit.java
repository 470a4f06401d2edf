/*
 * Abstract calibration unit whose isALLarge override returns true.
 */
package gaia.cu1.tools.test.dm;

public abstract class AstroGeomALLargeCalUnit extends AstroGeomCalUnit {

	private static final long serialVersionUID = 1L;

	public boolean isALLarge() { return true; }

}
