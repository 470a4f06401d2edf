package gaia.cu1.tools.satellite.calibration.astro.hypercube;

/**
 * Any axis of a hypercube must implement this interface so that it can 
 * be setup while passing Strings, as required
 * by the ICE building mechanism.
 * 
 *
 */
public interface HypercubeAxis {

	/**
	 * Method that takes string arguments from ICE and sets up
	 * the instance.
	 * 
	 * @param arg1 The arg1
	 * @param arg2 The arg2
	 * @param arg3 The arg3
	 * @param arg4 The arg4
	 */
	public void setup(String arg1, String arg2, String arg3, String arg4);
	
}
