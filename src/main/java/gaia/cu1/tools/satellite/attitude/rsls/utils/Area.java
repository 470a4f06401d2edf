package gaia.cu1.tools.satellite.attitude.rsls.utils;

/**
 * Region test over Place, with a weight and mid point per area.
 */
public interface Area {

	public boolean contains(Place p);
	
	/**
	 * return the altitude of p in this area.
	 */
	public double altitude(Place p);
	
	public double getWeight();
	
	public Place getMidPoint();
	
}
