package gaia.cu1.tools.numeric.mask.test;

import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.mask.GMask;
import gaia.cu1.tools.numeric.mask.GMaskImpl;
import gaia.cu1.tools.numeric.mask.GMaskUtils;

import org.junit.Assert;
import org.junit.Test;

/**
 * Unit test class for the {@link gaia.cu1.tools.numeric.mask.GMaskUtils} class.
 */
public class GMaskUtilsTest {

	/**
	 * <i>Sets</i> to {@code true} the bit indexes in {@code mask} corresponding
	 * to elements of {@code vector} which are lower than {@code thresh}. Use
	 * this method if you need to produce a {@link GMask} from low-passing a
	 * {@link GVectorNd}.
	 */
	@Test
	public void testMaskFromLowPass() {
		// Values come from GVectorNd.random, so every run sees different data and each check is
		// made against v itself rather than a fixed count.
		int s = 100;
		double thresh = 0.5;

		// Setting up the vector and the two masks to use
		GVectorNd v = GVectorNd.random(s);
		// The allocating and the in-place variants are both run so that the loop can require them
		// to agree element by element.
		GMask mask1 = GMaskUtils.maskFromLowPass(v, thresh);
		GMask mask2 = new GMaskImpl(s);
		GMaskUtils.maskFromLowPass(v, mask2, thresh);

		// Counting expected number of unmasked elements
		int c = 0;

		// Iterating and letting the JUnit-test verify the mask values
		for (int i = 0; i < s; i++) {
			Assert.assertEquals("testMaskFromLowPass : ",
					Boolean.valueOf(mask1.isMasked(i)), Boolean.valueOf(mask2.isMasked(i)));
			// The low pass leaves only strictly smaller values unmasked, so a value equal to
			// thresh is masked.
			if (v.get(i) < thresh) {
				Assert.assertEquals("testMaskFromLowPass : ",
						Boolean.valueOf(false), Boolean.valueOf(mask1.isMasked(i)));
				c++;
			}
			else
				Assert.assertEquals("testMaskFromLowPass : ",
						Boolean.valueOf(true), Boolean.valueOf(mask1.isMasked(i)));
		}

		// Finally check the expected number of unmasked elements
		Assert.assertEquals("testMaskFromLowPass : ", c, mask1.valid());
	}

	/**
	 * <i>Sets</i> to {@code true} the bit indexes in {@code mask} corresponding
	 * to elements of {@code vector} which are higher than or equal to
	 * {@code thresh}. Use this method if you need to produce a {@link GMask}
	 * from high-passing a {@link GVectorNd}.
	 */
	@Test
	public void testMaskFromHiPass() {
		int s = 100;
		double thresh = 0.5;

		// Setting up the vector and the two masks to use
		GVectorNd v = GVectorNd.random(s);
		GMask mask1 = GMaskUtils.maskFromHiPass(v, thresh);
		GMask mask2 = new GMaskImpl(s);
		GMaskUtils.maskFromHiPass(v, mask2, thresh);

		// Counting expected number of unmasked elements
		int c = 0;

		// Iterating and letting the JUnit-test verify the mask values
		for (int i = 0; i < s; i++) {
			Assert.assertEquals("testMaskFromHiPass : ",
					Boolean.valueOf(mask1.isMasked(i)), Boolean.valueOf(mask2.isMasked(i)));
			// This is the exact complement of the low pass at the same threshold, so a value equal
			// to thresh stays unmasked here.
			if (v.get(i) < thresh)
				Assert.assertEquals("testMaskFromHiPass : ",
						Boolean.valueOf(true), Boolean.valueOf(mask1.isMasked(i)));
			else {
				Assert.assertEquals("testMaskFromHiPass : ",
						Boolean.valueOf(false), Boolean.valueOf(mask1.isMasked(i)));
				c++;
			}
		}

		// Finally check the expected number of unmasked elements
		Assert.assertEquals("testMaskFromHiPass : ", c, mask1.valid());
	}
	
	
	/**
	 * Masks elements of {@code vector} outside the interval given by
	 * {@code lowThresh} and {@code hiThresh}. Use this method if you need to
	 * produce a {@link GMask} from band-passing a {@link GVectorNd}.
	 */
	@Test
	public void testMaskOutsideInterval() {
		int s = 100;
		double low = 0.3;
		double hi = 0.8;
		// Setting up the vector and the mask to use
		GVectorNd v = GVectorNd.random(s);
		// Elements in the half-open range [low, hi) are kept: low itself is unmasked and hi is
		// masked.
		GMask mask = GMaskUtils.maskOutsideInterval(v, low, hi);
		
		//Count number of expected valid elements and iterate
		int c = 0;
		for (int i=0; i < s; i++){
			// Element inside interval or equal to lower limit 
			// i.e. not masked and 1 added to c.
			if (!(v.get(i) < low) && !(v.get(i) >= hi)){
				Assert.assertEquals("testMaskOutsideInterval : ", 
						Boolean.valueOf(false), Boolean.valueOf(mask.isMasked(i)));
				c++;
			}
			else // rest is masked
				Assert.assertEquals("testMaskOutsideInterval : ", 
						Boolean.valueOf(true), Boolean.valueOf(mask.isMasked(i)));			
		}
		// Finally check number of unmasked elements
		Assert.assertEquals("testMaskOutsideInterval : ", c, mask.valid());
	}
	/**
	 * Masks elements of {@code vector} inside the interval given by
	 * {@code lowThresh} and {@code hiThresh}. Use this method if you need to
	 * produce a {@link GMask} from band-stopping a {@link GVectorNd}.
	 */
	@Test
	public void testMaskInsideInterval() {
		int s = 100;
		double low = 0.3;
		double hi = 0.8;
		// Setting up the vector and the mask to use
		GVectorNd v = GVectorNd.random(s);
		// This is the complement of maskOutsideInterval: [low, hi) is masked and everything else
		// counts as valid.
		GMask mask = GMaskUtils.maskInsideInterval(v, low, hi);
		
		//Count number of expected valid elements and iterate
		int c = 0;
		for (int i=0; i < s; i++){
			// Element inside interval or equal to lower limit 
			// i.e. is masked.
			if (!(v.get(i) < low) && !(v.get(i) >= hi)){
				Assert.assertEquals("testMaskOutsideInterval : ", 
						Boolean.valueOf(true), Boolean.valueOf(mask.isMasked(i)));

			}
			else{ // rest is unmasked and 1 added to c
				Assert.assertEquals("testMaskOutsideInterval : ", 
						Boolean.valueOf(false), Boolean.valueOf(mask.isMasked(i)));	
				c++;
			}
		}
		// Finally check number of unmasked elements
		Assert.assertEquals("testMaskOutsideInterval : ", c, mask.valid());
	}
	
	/**
	 * Concatenates several {@link GMask}'s. Useful if you need, for example, to
	 * concatenate indexing arrays coming from different table rows.
	 */
	@Test
	public void testConcat() {
		// Defining arrays and getting a GVectorNd
		int n = 5;
		int s = 100;
		GVectorNd v = GVectorNd.random(s);
		
		// Creating arrays of masks and interval thresholds
		GMask masks[] = new GMaskImpl[n];
		double lows[] = new double[n];
		double his[] = new double[n];
		
		// Counting number of total valid elements
		int ok = 0;
		
		// For each array element create a mask
		for (int i=0; i < masks.length; i++){
			// defining lower and higher limit
			lows[i] = (double)(i+1)/10d;
			// The upper limits run 0.3, 0.5, 0.7, 0.9 and 1.1 for i = 0..4, so the intervals
			// overlap and each mask gets a different valid count.
			his[i] = lows[i] + Math.min((double)(i+2)/10d, 1d);
			
			// Creating mask and summing to ok
			masks[i] = GMaskUtils.maskOutsideInterval(v, lows[i], his[i]);
			// Concatenation must keep each part's valid count, so the sum of the parts is the
			// expected total.
			ok += masks[i].valid();
		}
		
		// Creating the concatenated mask
		GMask conc = GMaskUtils.concat(masks);
		// Check the total number of bins
		Assert.assertEquals("testConcat : ", (long)n*s, conc.dimensionality());
		// Check the total number of valid elements
		Assert.assertEquals("testConcat : ", ok, conc.valid());
		
		// Iterating to check masks has been properly concatenated
		for (int i=0; i < masks.length; i++){
			// Element j of part i must appear at index i*s + j, with the parts kept in array
			// order.
			for (int j=0; j < masks[i].dimensionality(); j++)
				Assert.assertEquals("testConcat : ", 
						Boolean.valueOf(masks[i].isMasked(j)), Boolean.valueOf(conc.isMasked(i*s+j)));
		}
	}
	/**
	 * Returns the logical fusion (AND) of two input {@link GMask}. Use this
	 * method if you need to fuse two masks for boolean value <i>and</i>ing them
	 * one by one.
	 * 
	 */
	@Test
	public void testCombineMasksAND() {
		int s = 100;
		double a = 0.3;
		double b = 0.8;
		// Creating a GVectorNd and two masks
		GVectorNd v = GVectorNd.random(s);
		GMask mask1 = GMaskUtils.maskFromLowPass(v, a);
		// A low pass and a high pass at the same threshold leave complementary elements unmasked,
		// so each element is valid in exactly one of the two masks.
		GMask mask2 = GMaskUtils.maskFromHiPass(v, a);
		// Creating a combined masked to fuse the two masks
		GMask mask3 = GMaskUtils.combineMasksAND(mask1, mask2);
		
		// Checking the combined mask should have zero valid elements
		// (mutually exclusive)
		Assert.assertEquals("testCombineMasksAND : ", mask1.dimensionality(), mask3.dimensionality());
		// Zero valid elements shows that AND keeps an element valid only when it is valid in both
		// masks.
		Assert.assertEquals("testCombineMasksAND : ", 0, mask3.valid());
		
		//Now changing the mask2 to low-pass at 0.8
		GMaskUtils.maskFromLowPass(v, mask2, b);
		// Creating a combined masked to fuse the two masks
		mask3 = GMaskUtils.combineMasksAND(mask1, mask2);
		
		// Check the combined mask should have mask1 valid elements
		// (all mask1 unmasked elements are also unmasked in mask2)
		Assert.assertEquals("testCombineMasksAND", mask1.valid(), mask3.valid());
		
		// Checking each element
		for (int i=0; i < s; i++){
			// condition for unmasked element
			if (v.get(i) < a && v.get(i) < b)
					Assert.assertEquals("testCombineMasksAND", Boolean.valueOf(false), Boolean.valueOf(mask3.isMasked(i)));
			else
				Assert.assertEquals("testCombineMasksAND", Boolean.valueOf(true), Boolean.valueOf(mask3.isMasked(i)));
		}
	}
	
	/**
	 * Returns the logical fusion (OR) of two input {@link GMask}. Use this
	 * method if you need to fuse two masks <i>or</i>ing them one by one.
	 * 
	 */
	@Test
	public void testCombineMasksOR() {
		int s = 100;
		double a = 0.3;
		double b = 0.8;
		GVectorNd v = GVectorNd.random(s);
		GMask mask1 = GMaskUtils.maskFromLowPass(v, a);
		// OR of two complementary masks leaves every element valid, so valid() must equal
		// dimensionality().
		GMask mask2 = GMaskUtils.maskFromHiPass(v, a);
		// Creating a combined masked to fuse the two masks
		GMask mask3 = GMaskUtils.combineMasksOR(mask1, mask2);
		
		// Should have size() valid elements
		Assert.assertEquals("testCombineMaksOR : ", mask3.dimensionality(), mask3.valid());
		
		//Now changing the mask2 to low-pass at 0.8
		// that is, mask1 \subset mask2
		GMaskUtils.maskFromLowPass(v, mask2, b);
		// mask2 last held the high pass at a. The checks below hold only if the in-place call
		// rewrote every element, not just the ones it unmasks.
		mask3 = GMaskUtils.combineMasksOR(mask1, mask2);
		
		// Combined mask have valid elements equal to (OR) mask2
		Assert.assertEquals("testCombineMasksOR : ", mask2.valid(), mask3.valid());
		for (int i=0; i < s; i++){
			// Since a < b, the only elements masked in both inputs are those with v >= b.
			if (!(v.get(i) < a) && !(v.get(i) < b))
					Assert.assertEquals("testCombineMasksOR : ", Boolean.valueOf(true), Boolean.valueOf(mask3.isMasked(i)));
			else
				Assert.assertEquals("testCombineMasksOR : ", Boolean.valueOf(false), Boolean.valueOf(mask3.isMasked(i)));
		}

		//Now changing the mask2 to hi-pass at 0.8
		// that is, mask1\cap mask2 = \O
		GMaskUtils.maskFromHiPass(v, mask2, b);
		// The unmasked sets are now v < a and v >= b. They are disjoint because a < b, so their
		// valid counts add up exactly.
		mask3 = GMaskUtils.combineMasksOR(mask1, mask2);
		// Combined mask have mask1.valid() + mask2.valid() valid elements
		Assert.assertEquals("testCombineMasksOR : ", mask1.valid()+mask2.valid(), mask3.valid());
		
		for (int i=0; i < s; i++){
			// Only the middle band [a, b) is masked in both masks.
			if (!(v.get(i) < a) && !(v.get(i) >= b))
					Assert.assertEquals("testCombineMasksOR : ", Boolean.valueOf(true), Boolean.valueOf(mask3.isMasked(i)));
			else
				Assert.assertEquals("testCombineMasksOR : ", Boolean.valueOf(false), Boolean.valueOf(mask3.isMasked(i)));
		}
		
	}
	
	/**
	 * Computes the sum of a {@link GVectorNd} contributions given a
	 * {@link GMask} . 
	 */
	@Test
	public void testSumGVectorNdGMask() {
		int s = 100;
		double t = 0.356;
		GVectorNd v = GVectorNd.random(s);
		// The unmasked elements are those >= t, which matches the condition in the reference loop
		// below.
		GMask mask = GMaskUtils.maskFromHiPass(v, t);
		
		double sum = 0;
		// compute the sum to verify
		for (int i=0; i < v.dimensionality(); i++)
			if (v.get(i) >= t)
				sum += v.get(i);		
		// verify the expected result from the utility
		Assert.assertEquals("testSumGVectorNdMask : ", sum, GMaskUtils.sum(v, mask), 1e-3);
	}
	
	/**
	 * Computes sum of {@link GVectorNd} {@link GMask} {@code exponent} power.
	 */
	@Test
	public void testSumPow() {
		int s = 100;
		double t = 0.356;
		GVectorNd v = GVectorNd.random(s);
		GMask mask = GMaskUtils.maskFromHiPass(v, t);
		
		double sum1 = 0;
		double sum2 = 0;
		double sum3 = 0;
		double sum4 = 0;
		// compute the sum to verify
		for (int i=0; i < v.dimensionality(); i++)
			if (v.get(i) >= t){
				sum1 += v.get(i);	
				sum2 += v.get(i)*v.get(i);
				sum3 += Math.pow(v.get(i), 3.);
				sum4 += Math.pow(v.get(i), 4.);
			}
		// verify the expected result from the utility
		Assert.assertEquals("testSumGVectorNdMask : ", sum1, GMaskUtils.sumPow(v, mask, 1.), 1e-3);
		// The 1e-3 tolerance is absolute and applies to the whole sum of up to 100 terms.
		Assert.assertEquals("testSumGVectorNdMask : ", sum2, GMaskUtils.sumPow(v, mask, 2.), 1e-3);
		Assert.assertEquals("testSumGVectorNdMask : ", sum3, GMaskUtils.sumPow(v, mask, 3.), 1e-3);
		Assert.assertEquals("testSumGVectorNdMask : ", sum4, GMaskUtils.sumPow(v, mask, 4.), 1e-3);
	}
	
}
