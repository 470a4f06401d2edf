package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;

/**
 * An irregularly discretized time axis that aggregates multiple source
 * axes together.
 * 
 *
 */
public class CombinedTimeAxis extends NonUniformelyDiscreteTimeAxis {

	/**
	 * This class is intended to be used to express the following concept.
	 * Suppose the updates of a hypercube axis is intrinsically anchored 
	 * to different axes. Now, suppose it is an acceptable tradoff to
	 * sacrifice resolution in favour of a lower axis cardinality, still
	 * maintaining a reasonable resolution. A CombinedTimeAxis can
	 * help with this assuming the corresponding axes are all of them
	 * described w.r.t. the passed zero reference.
	 * 
	 * @param origin The zero reference value w.r.t. which the values
	 * in the delta array are expressed as an offset.
	 * @param tBeg Not used.
	 * @param duration The last value of the axis.
	 * @param delta The array of offsets of the different anchor points.
	 */
	public CombinedTimeAxis(long origin, long tBeg, long duration, long[] delta) throws GaiaException {
		
		// Offsets are added to origin, but duration is appended as an absolute value and tBeg is
		// not read. With origin 100, delta {0, 50} and duration 500, times is {100, 150, 500}.
		long[] times = new long[delta.length + 1];
		
		for (int i = 0; i < delta.length; i++) {
			times[i] = origin + delta[i];
		}
		times[delta.length] = duration;
		
		flattenAndSet(times);
		
		setName("TimeAxisCombined-0");
		setId(0);
		setDescription("Combined time axis");
	}

}
