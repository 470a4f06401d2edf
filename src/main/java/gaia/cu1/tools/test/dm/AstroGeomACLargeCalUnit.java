/*
 * Abstract calibration unit whose isACLarge override returns true.
 */
package gaia.cu1.tools.test.dm;

public abstract class AstroGeomACLargeCalUnit extends AstroGeomCalUnit {

	private static final long serialVersionUID = 1L;

	public boolean isACLarge() { return true; }
}
