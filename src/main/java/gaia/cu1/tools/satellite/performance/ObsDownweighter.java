package gaia.cu1.tools.satellite.performance;

/**
 * The Main interface for an ObsDownweighter.
 * 
 */
public interface ObsDownweighter {

	/**
	 * The first argument is the fit value, named gof in DefaultIpdDownweighter.
	 */
	public double getWeight(double var, short numDegFree);
}
