package gaia.cu1.tools.numeric.mask;

import gaia.cu1.tools.numeric.algebra.GVector;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.algebra.GVectorNi;

/**
 * <p>
 * 
 * Class grouping static methods acting on {@link GMask} arrays.
 * </p>
 * 
 * <p>
 * This class can be used to filter data on simple expression, by applying a boolean flag to each
 * of their elements in the vector to decide whether they shall be tagged as masked or unmasked 
 * (see {@link GMask} for more details).
 * </p>
 * 
 * <p>
 * Methods in this class take as input a {@link GMask} as it is to be modified or a {@link GVectorNd} 
 * vector or both.
 * </p>
 *  
 * 
 *
 */
public class GMaskUtils {

	/** Hidden constructor, this is a static class */
	private GMaskUtils() {}
	
	/**
	 * <p>
	 * 
	 * Mask elements of the input vector which are greater than or equal to a given threshold,
	 * elements below the threshold are unmasked.
	 * </p>
	 * 
	 * <pre>
	 * {@code
	 * //Suppose to have a vector
	 * GVectorNd vec = new GVectorNdImpl(new double[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
	 * 
	 * GMask mask = new GMaskImpl(vec.dimensionality());
	 * GMaskUtils.maskFromLowPass(vec, mask, 5);
	 * // Elements of mask are masked iff vec[i] >= 5
	 * 
	 * }
	 * </pre>
	 * 
	 * @param data		a vector of finite numbers
	 * @param mask		a mask storing flags for elements of the vector 
	 * @param threshold	the value at or above which data points are masked
	 */
	public static final void maskFromLowPass(GVector<?> data, GMask mask, double threshold) {
		// Resetting first means flags from earlier use of mask do not survive. Sizes of data and
		// mask are not compared, and elements of a longer mask past the end of data stay unmasked.
		mask.resetMask();
		for (int i = 0; i < data.dimensionality(); i++) { 
			// A NaN value fails >= and stays unmasked. With threshold 5 on the values 0 to 9,
			// elements 5 to 9 are masked and valid() is 5.
			if (data.getElementAsDouble(i) >= threshold) {
				mask.maskElement(i);
			}
		}
	}
	
	/**
	 * Filter the input vector allowing values below a given threshold. 
	 * 
	 * @param data		a vector of finite numbers
	 * @param threshold	the value at or above which data points are masked
	 * @return			a new mask filtered on the input data set
	 * 
	 * 	@see #maskFromLowPass(GVector, GMask, double)
	 */
	public static final GMask maskFromLowPass(GVector<?> data, double threshold) {
		// GMaskImpl rejects size 0, so an empty vector throws IllegalArgumentException here. Flags
		// start unmasked, so no reset is needed.
		GMask out = new GMaskImpl(data.dimensionality());
		for (int i = 0; i < data.dimensionality(); i++) {
			if (data.getElementAsDouble(i) >= threshold) {
				out.maskElement(i);
			}
		}
		return out;
	}
	
	/**
	 * Mask elements of the vector which are below a threshold
	 * 
	 * @param data		a vector of finite data points
	 * @param mask		a mask storing flags for elements of the vector
	 * @param threshold	the threshold on the data at or above which data points get unmasked
	 * 
	 * @see #maskFromHiPass(GVector, double)
	 */
	public static final void maskFromHiPass(GVector<?> data, GMask mask, double threshold) {
		mask.resetMask();
		for (int i = 0; i < data.dimensionality(); i++) {
			// For finite values this is the complement of maskFromLowPass: a value equal to
			// threshold stays unmasked here. NaN fails < and also stays unmasked.
			if (data.getElementAsDouble(i) < threshold) {
				mask.maskElement(i);
			}
		}
	}
	
	/**
	 * Filter the input vector allowing elements whose value is greater than or equal to a given
	 * threshold. 
	 * 
	 * @param data		a vector of finite data
	 * @param threshold	the minimum admitted value allowed for a data point
	 * @return			a new mask filtered on the input data set
	 * 
	 * @see #maskFromHiPass(GVector, GMask, double)
	 */
	public static final GMask maskFromHiPass(GVector<?> data, double threshold) {
		GMask out = new GMaskImpl(data.dimensionality());
		for (int i = 0; i < data.dimensionality(); i++) {
			if (data.getElementAsDouble(i) < threshold) {
				out.maskElement(i);
			}
		}
		return out;
	}
	
	/**
	 * 
	 * All elements in the vector which are <tt>within</tt> ]-k, k[ (absolute value is less than k) 
	 * are unmasked, the others are masked. For a new mask instance use {@link #maskZeroCentredInterval(GVector, double)}
	 * 
	 * @param data		a vector of finite numbers 
	 * @param mask		the mask to update with new flags, its dimensionality must be equal to the vector
	 * @param k			the threshold (could be positive and negative) below which data
	 * 					points are unmasked
	 * 
	 * @see #maskZeroCentredInterval(GVector, double)
	 */
	public static final void maskZeroCentredInterval(GVector<?> data, GMask mask, double k) {
		mask.resetMask();
		for (int i = 0; i < data.dimensionality(); i++) {
			// Math.abs makes the test symmetric: with k = 2, both -2 and 2 are masked while -1.5
			// and 1.5 stay valid. A k of zero or below masks every finite value.
			if (Math.abs(data.getElementAsDouble(i)) >= k) {
				mask.maskElement(i);
			}
		}
	}
	
	/**
	 * 
	 * Create a new {@link GMask} with all elements whose absolute value is greater than or equal
	 * to k masked and the others unmasked. For in place update of a mask in input
	 * which can be reused use {@link #maskZeroCentredInterval(GVector, GMask, double)}
	 * 
	 * @param data		a vector of finite numbers 
	 * @param k			the threshold (could be positive and negative) below which data
	 * 					points are unmasked
	 * 
	 * @see #maskZeroCentredInterval(GVector, GMask, double)
	 */
	public static final GMask maskZeroCentredInterval(GVector<?> data, double k) {
		GMask out = new GMaskImpl(data.dimensionality());
		for (int i = 0; i < data.dimensionality(); i++) {
			if (Math.abs(data.getElementAsDouble(i)) >= k) {
				out.maskElement(i);
			}
		}
		return out;
	}
	
	/**
	 * Mask elements outside a given [low, high[ interval. 
	 *  
	 * @param data		a vector of finite numbers
	 * @param mask		a mask to update with new flags, its dimensionality must be equal to the vector
	 * @param min		the lower bound of the interval
	 * @param max		the maximum bound of the interval
	 * 
	 * @see #maskOutsideInterval(GVector, double, double)
	 */
	public static final void maskOutsideInterval(GVector<?> data, GMask mask, double min, double max) {
		mask.resetMask();
		for (int i = 0; i < data.dimensionality(); i++) {
			// With min >= max every finite value fails one side and the whole mask ends up masked.
			// NaN fails both comparisons and stays unmasked.
			if (data.getElementAsDouble(i) < min || data.getElementAsDouble(i) >= max) {
				mask.maskElement(i);
			}
		}
	}
	
	/**
	 * Create a new mask filtering elements outside the [low, high [ interval 
	 * 
	 * @param data		a vector of finite numbers
	 * @param low		the lower bound of the interval
	 * @param hi		the maximum bound of the interval
	 * @return			a new mask filled with flags for vector elements outside the interval
	 * 
	 * @see #maskOutsideInterval(GVector, GMask, double, double) 
	 */
	public static final GMask maskOutsideInterval(GVector<?> data, double low, double hi) {
		GMask out = new GMaskImpl(data.dimensionality());
		for (int i = 0; i < data.dimensionality(); i++) {
			if (data.getElementAsDouble(i) < low || data.getElementAsDouble(i) >= hi) {
				out.maskElement(i);
			}
		}
		return out;
	}
	
	/**
	 * Mask elements inside a given [low, high [ interval
	 *  
	 * @param data		a vector of finite numbers
	 * @param mask		the mask to update with new flags, its dimensionality must be equal to the vector
	 * @param low		the lower bound of the interval
	 * @param hi		the maximum bound of the interval
	 * 
	 * @see #maskInsideInterval(GVector, double, double)
	 */
	public static final void maskInsideInterval(GVector<?> data, GMask mask, double low, double hi) {
		mask.resetMask();
		for (int i = 0; i < data.dimensionality(); i++) {
			// The interval is half-open, so a value equal to hi stays unmasked. With low >= hi
			// nothing is masked.
			if (data.getElementAsDouble(i) >= low && data.getElementAsDouble(i) < hi) {
				mask.maskElement(i);
			}
		}
	}
	
	/**
	 * Create a new mask filtering elements inside the [low, high [ interval 
	 * 
	 * @param data		a vector of finite numbers
	 * @param low		the lower bound of the interval
	 * @param hi		the maximum bound of the interval
	 * @return			a new mask with flags for vector elements inside the interval
	 * 
	 * @see #maskInsideInterval(GVector, GMask, double, double) 
	 */
	public static final GMask maskInsideInterval(GVector<?> data, double low, double hi) {
		GMask out = new GMaskImpl(data.dimensionality());
		for (int i = 0; i < data.dimensionality(); i++) {
			if (data.getElementAsDouble(i) >= low && data.getElementAsDouble(i) < hi) {
				out.maskElement(i);
			}
		}
		return out;
	}
	
	/**
	 * Combine many masks into a new one with total dimensionality equal to the sum of the input masks  
	 * 
	 * @param masks		the array of masks to combine in input
	 * @return			a new mask packing all input masks flags together
	 */
	public static final GMask concat(GMask... masks) {
		// Input masks are only read. A total size of zero, including no masks at all, throws
		// IllegalArgumentException from the GMaskImpl constructor.
		int n = masks.length;
		int t = 0;
		for (int i = 0; i < n; i++) {
			t += masks[i].dimensionality();
		}
		GMask out = new GMaskImpl(t);
		int base = 0;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < masks[i].dimensionality(); j++) {
				if (masks[i].isMasked(j)) {
					// base shifts each mask's indices past the earlier ones: with masks of sizes 3
					// and 2, index 1 of the second lands at 4.
					out.maskElement(base + j);
				}
			}
			base += masks[i].dimensionality();
		}
		return out;
	}
	
	/**
	 * Creates a new mask combining several masks by AND. Elements masked in any of the
	 * input masks are masked elements in the output mask. All input masks must have
	 * the same dimensionality, the output mask has the same dimensionality of the
	 * first of the input masks.
	 * 
	 * <pre>
	 * {@code
	 * GMask m1 = new GMaskImpl(10);
	 * GMask m2 = new GMaskImpl(10);
	 * GMask m3 = new GMaskImpl(10);
	 * 
	 * // let's mask first
	 * m1.maskElement(0, 10);
	 * System.out.println(m1.valid());
	 * 
	 * // prints 0
	 * 
	 * m2.maskElement(0, 5);
	 * m3.maskElement(5, 10);
	 * 
	 * // now let's combine m2 and m3
	 * GMask res = GMaskUtils.combineMasksAND(m2, m3);
	 * 
	 * // prints: 
	 * System.out.printf("res masked elements: ");
	 * for (int i = 0; i < res.dimensionality(); i++) {
	 * 		boolean x = res.isMasked(i) ? MASKED : UNMASKED; 
	 * 		System.out.printf("%b\t", x);
	 * }
	 * }
	 * </pre>
	 * 
	 * @param masks 	an array of masks to fuse
	 * @return 			a reference to a mask with masked elements in input masks
	 * 
	 * @throws IllegalArgumentException			if all the input masks have not the same dimensionality
	 */
	public static final GMask combineMasksAND(GMask... masks) {
		int n = masks.length;
		// An empty argument list fails here with ArrayIndexOutOfBoundsException, since masks[0] is
		// read before any check.
		int s = masks[0].dimensionality();
		for (int i = 1; i < n; i++) {
			if (masks[i].dimensionality() != s) {
				throw new IllegalArgumentException("All the input masks must have the same size");
			}
		}
		// Starting from a copy of the first mask leaves every input unchanged; a single argument
		// just yields a copy. An element stays valid only if unmasked in all masks: m2 masking
		// 0..4 and m3 masking 5..9 give valid() = 0.
		GMask out = new GMaskImpl(masks[0]);
		for (int i = 1; i < n; i++) {
			for (int j = 0; j < s; j++) {
				if (masks[i].isMasked(j)) {
					out.maskElement(j);
				}
			}
		}
		return out;
	}
	
	/**
	 * Creates a new mask combining several masks by OR. Elements unmasked in any of the
	 * input masks are unmasked elements in the output mask. All input masks must have
	 * the same dimensionality, the output mask has the same dimensionality of the
	 * first of the input masks.
	 * 
	 * <pre>
	 * {@code
	 * GMask m1 = new GMaskImpl(10);
	 * GMask m2 = new GMaskImpl(10);
	 * GMask m3 = new GMaskImpl(10);
	 * 
	 * // let's mask first
	 * m1.maskElement(0, 10);
	 * System.out.println(m1.valid());
	 * 
	 * // prints 0 as no elements get unmasked anywhere
	 * 
	 * m2.maskElement(0, 5);
	 * m3.maskElement(5, 10);
	 * 
	 * // now let's combine m2 and m3
	 * GMask res = GMaskUtils.combineMasksOR(m2, m3);
	 * 
	 * // prints: 
	 * System.out.printf("res elements: ");
	 * for (int i = 0; i < res.dimensionality(); i++) {
	 * 		boolean x = res.isMasked(i) ? MASKED : UNMASKED; 
	 * 		System.out.printf("%b\t", x);
	 * }
	 * }
	 * </pre>
	 * 
	 * @param masks 	an array of masks to fuse
	 * @return 			a reference to a mask with masked elements in input masks
	 * 
	 * @throws IllegalArgumentException			if all the input masks have not the same dimensionality
	 */
	public static final GMask combineMasksOR(GMask... masks) {
		int n = masks.length;
		int s = masks[0].dimensionality();
		for (int i = 1; i < n; i++) {
			if (masks[i].dimensionality() != s) {
				throw new IllegalArgumentException("All the input masks must have the same size");
			}
		}
		// Here an element is valid if it is unmasked in any mask; the same m2 and m3 give valid()
		// = 10.
		GMask out = new GMaskImpl(masks[0]);
		for (int i = 1; i < n; i++) {
			for (int j = 0; j < s; j++) {
				if (!masks[i].isMasked(j)) {
					out.unmaskElement(j);
				}
			}
		}
		return out;
	}
	
	/**
	 * Gets the sum of all unmasked elements in the input vector
	 * 
	 * @param vad		a vector of double values
	 * @param mask		the mask selecting the elements to sum, same dimensionality as the vector
	 * @return			the sum of all unmasked elements in the input vector
	 * 
	 * @throws IllegalArgumentException		if vector and mask have not the same dimensionality
	 */
	public static final double sum(GVectorNd vad, GMask mask) {
		if (vad.dimensionality() != mask.dimensionality()) {
			throw new IllegalArgumentException("Vector and mask must have the same size");
		}
		// With nothing masked, summing is left to the vector's own sum().
		if (mask.valid() == mask.dimensionality()) {
			return vad.sum();
		}
		double sum = 0;
		for (int i = 0; i < vad.dimensionality(); i++) {
			if (!mask.isMasked(i)) {
				sum += vad.getElementAsDouble(i);
			}
		}
		return sum;
		
	}
	
	/**
	 * Gets the sum of all unmasked elements in the input vector
	 * 
	 * @param vai		a vector of integer values
	 * @param mask		the mask selecting the elements to sum, same dimensionality as the vector
	 * @return			the sum of all unmasked elements in the input vector
	 * 
	 * @throws IllegalArgumentException		if vector and mask have not the same dimensionality
	 */
	public static final int sum(GVectorNi vai, GMask mask) {
		if (vai.dimensionality() != mask.dimensionality()) {
			throw new IllegalArgumentException("Vector and mask must have the same size");
		}
		// Accumulating in int wraps silently on overflow, as Java int arithmetic does.
		int sum = 0;
		for (int i = 0; i < vai.dimensionality(); i++) {
			if (!mask.isMasked(i)) {
				sum += vai.get(i);
			}
		}
		return sum;
	}
	
	/**
	 * Gets the sum of all unmasked elements in the input vector, each raised to the given power
	 * 
	 * @param vad		a vector of double values
	 * @param mask		the mask selecting the elements to sum, same dimensionality as the vector
	 * @param pow		the power applied to each element
	 * @return			the sum of the powers of all unmasked elements
	 * 
	 * @throws IllegalArgumentException		if vector and mask have not the same dimensionality
	 */
	public static final double sumPow(GVectorNd vad, GMask mask, double pow) {
		if (vad.dimensionality() != mask.dimensionality()) {
			throw new IllegalArgumentException("Vector and mask must have the same size");
		}
		// Double.compare matches exactly 1.0, so a power of 1 reuses sum and skips Math.pow.
		if (Double.compare(pow, 1) == 0) {
			return sum(vad, mask);
		}
		double sum = 0;
		for (int i = 0; i < vad.dimensionality(); i++) {
			if (!mask.isMasked(i)) {
				// Math.pow gives 1 for pow 0, so pow 0 returns the number of valid elements. A
				// negative base with a non-integer pow gives NaN, which carries into the result.
				// pow 2 on [1, 2, 3] with index 1 masked gives 1 + 9 = 10.
				sum += Math.pow(vad.getElementAsDouble(i), pow);
			}
		}
		return sum;
	}
	
}
