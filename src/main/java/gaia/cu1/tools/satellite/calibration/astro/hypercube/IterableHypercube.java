package gaia.cu1.tools.satellite.calibration.astro.hypercube;

/**
 * This interface represents an iterable hypercube. A certain implementation
 * could pre-calculate all the elements of the hypercube and store thme
 * into a data structure, as well as employ lazy evaluations.
 * 
 *
 */
public interface IterableHypercube extends Iterable<int[]> {

	/**
	 * reset and setStartingPoint set the position from which iterators continue.
	 */
	public void reset();
	
	public int[] getOrigin();
	
	public void setStartingPoint(int[] loc);
	
}
