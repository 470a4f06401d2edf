package gaia.cu1.tools.satellite.calibration.astro.hypercube;

/**
 * This class represents the set of core axes for any hypercube
 * built from conventional algorithmic problems. These axes
 * are: CCDROW, CCDSTRIP, TIME, TELESCOPE, GATE, WINDOW and PIXELCOL
 * 
 */
public enum CoreAxes {
	CCDROW, CCDSTRIP, TIME, TELESCOPE, GATE, WINDOW, PIXELCOL;
	
	/**
	 * Retrieve the index of the axis whose name starts with this constant
	 * 
	 * @param cube The hypercube
	 * @return The index of this axis in the hypercube, or
	 * -1 if non existent
	 */
	public int getAxis(AstroCalHyperCube cube) {
		String axisName = toString();
		DiscreteAxis[] axes = cube.getAxes();
		for (int i = 0; i < axes.length; i++) {
			// Matching is a prefix test on the upper-cased axis name, and the first match wins.
			// For example, "TimeAxisCombined-0" matches TIME.
			if (axes[i].getName().toUpperCase().startsWith(axisName)) {
				return i;
			}
		}
		
		return -1;
	}
}
