/*
 * Checks that CompactSequence turns a sorted long array into runs of equal step and gives back the
 * same values. One hand-worked array is checked for its run start values, run start indices and
 * steps, and for a full rebuild. Its findLeftIndex is compared with AttitudeUtils.findLeftIndex
 * over every integer in range, and getValue is tested at each index and just outside the range. A
 * second constructor is then checked against an explicit arithmetic sequence.
 */
package gaia.cu1.tools.satellite.attitude.utils.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeUtils;
import gaia.cu1.tools.satellite.attitude.utils.CompactSequence;

import org.junit.Assert;
import org.junit.Test;

public class CompactSequenceTest {

	/**
	 * Test from gaia.cu1.tools.satellite.attitude.utils.CompactSequence;
	 * @throws GaiaException
	 */
	@Test
	public void test() throws GaiaException {

		// Worked example: indices 0 to 4 step by 20, 4 to 5 by 30, 5 to 8 by 40, 8 to 9 by 10, 9
		// to 12 by 20, 12 to 14 by 0 for the repeated 300, and 14 to 17 by 20. Neighbouring runs
		// share their boundary element, and fv0 and fi0 end with an extra entry for the last
		// element, so they hold one more value than dt0.
		long[] t0 = new long[] {0L, 20L, 40L, 60L, 80L, 110L, 150L, 190L, 230L, 240L, 260L, 280L, 300L, 300L, 300L, 320L, 340L, 360L};
		long [] fv0 = new long [] {0L, 80L, 110L, 230L, 240L, 300L, 300L, 360L};
		int [] fi0 = new int [] { 0, 4, 5, 8, 9, 12, 14, 17 };
		long [] dt0 = new long [] {20L, 30L, 40L, 10L, 20L, 0L, 20L};
		
		CompactSequence seq = new CompactSequence (t0);
		
		long[] fv = seq.getFirstVal();
		Assert.assertEquals ("Mismatch in length of fv array", fv0.length, fv.length);
		for (int i=0; i<fv0.length; i++) {
			Assert.assertEquals ("Mismatch in fv["+i+"]: ", fv0[i], fv[i]);
		}
		int[] fi = seq.getFirstIndx();
		Assert.assertEquals ("Mismatch in length of fi array", fi0.length, fi.length);
		for (int i=0; i<fi0.length; i++) {
			Assert.assertEquals ("Mismatch in fi["+i+"]: ", fi0[i], fi[i]);
		}
		long[] dt = seq.getStep();
		Assert.assertEquals ("Mismatch in length of dt array", dt0.length, dt.length);
		for (int i=0; i<dt0.length; i++) {
			Assert.assertEquals ("Mismatch in dt["+i+"]: ", dt0[i], dt[i]);
		}
		int tl = seq.getArrayLength();
		Assert.assertEquals ("Mismatch in stated array length", t0.length, tl);
		long []t = seq.getArray();
		Assert.assertEquals ("Mismatch in length of reconstructed array", t0.length, t.length);
		for (int i=0; i<t0.length; i++) {
			Assert.assertEquals ("Mismatch in t["+i+"]: ", t0[i], t[i]);
		}
		// Test findLeftIndex (long x, long[] t0 )
		for (long x = -1; x < t0[t0.length-1]+1; x++) {
			int left0 = AttitudeUtils.findLeftIndex(x, t0, 0);
			int left = seq.findLeftIndex(x);
			Assert.assertEquals ("Mismatch in getLeftIndex("+x+"): ", left0, left);
		}
		// Test getValue(int i)
		for (int i : new int [] {-1, seq.getArrayLength()}) {
			boolean exception = false;
			try {
				seq.getValue(i);
			} catch (GaiaException e) {
				exception = true;
			} finally {
				Assert.assertTrue ("No exception thrown for index i = "+i, exception);
			}
		}
		for (int i=0; i<seq.getArrayLength(); i++) {
			long value = seq.getValue(i);
			Assert.assertEquals ("Mismatch in returned value for t["+i+"]: ", t0[i], value);
		}
		// Test alternative constructor
		seq = new CompactSequence (100L, 10L, 10);
		long [] ta = seq.getArray();
		long [] te = new long [] {100L, 110L, 120L, 130L, 140L, 150L, 160L, 170L, 180L, 190L};
		Assert.assertEquals ("Mismatch in length of array set by alternative constructor", te.length, ta.length);
		for (int i=0; i<ta.length; i++) {
			Assert.assertEquals ("Mismatch in te["+i+"]: ", te[i], ta[i]);
		}
	}
}
