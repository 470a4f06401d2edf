package gaia.cu1.tools.dmutils.spec.util.test;

public class TestUtil {

	
	/**
	 * Creates an evenly spaced knot sequence from {@code min} to {@code max}, extended
	 * by {@code nExtraKnots} steps on both sides.
	 * @param min
	 * @param max
	 * @param step
	 * @param nExtraKnots
	 * @return the new knot positions 
	 */
	public static double[] creatKnotSequence(double min, double max, double step, int nExtraKnots) {
		double start = min - nExtraKnots*step; //move the first knot downwards so we get the correct number of knots
		double end = max + nExtraKnots*step; //make sure it goes upwards so we run through the full range
		return getArray(start, end, step);
	}

	private static double[] getArray(double start, double end, double step) {
		// A zero step would make the count below divide by zero.
		if (step==0)
			throw new IllegalArgumentException("Argument '"+"step"+"' is 0.0");
		if (start>end){
			throw new IllegalArgumentException("Start is greater than end.");
		}
		
		// The count truncates, so end is included only when (end-start)/step is whole in floating
		// point. For example, start 0, end 1 and step 0.3 give n=4: 0, 0.3, 0.6, 0.9.
		int n = ((int)((end-start)/step))+1;
		double[] out = new double[n];
		for (int i=0; i<n; i++ ){
			// Each knot is computed from start and not by repeated adding, so rounding errors do
			// not build up.
			out[i] = start + step*i;
		}
		
		return out;
	}	
}
