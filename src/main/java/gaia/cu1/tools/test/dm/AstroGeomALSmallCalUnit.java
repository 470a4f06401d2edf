/*
 * Abstract calibration unit whose isALSmall override returns true.
 */
package gaia.cu1.tools.test.dm;

public abstract class AstroGeomALSmallCalUnit extends AstroGeomCalUnit {

    private static final long serialVersionUID = 1L;

    @Override
	public boolean isALSmall() {
		return true;
	}
}
