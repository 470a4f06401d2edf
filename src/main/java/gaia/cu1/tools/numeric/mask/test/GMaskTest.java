/*
 * JUnit tests that drive GMaskImpl through the GMask interface. Each test builds a fresh mask,
 * which starts with every element unmasked. It then masks, unmasks, inverts or swaps elements and
 * checks both the per-element flags, through isMasked, and the valid() count. That count is a
 * counter updated by each mutator rather than recomputed, so the tests check it together with the
 * flags to catch any mismatch. Tests share no state.
 */
package gaia.cu1.tools.numeric.mask.test;

import gaia.cu1.tools.numeric.mask.GMask;
import gaia.cu1.tools.numeric.mask.GMaskImpl;

import org.junit.Assert;
import org.junit.Test;

public class GMaskTest {

	@Test
	public void testGMaskInt() {
		int s = 10;
		GMask mask = new GMaskImpl(s);
		Assert.assertEquals("GMaskImpl constructor : ", s, mask.dimensionality());
		Assert.assertEquals("GMaskImpl constructor : ", s, mask.valid());
	}

	@Test
	public void testGmask() {
		int s = 10;
		// The copy constructor sizes the new mask from the source's dimensionality and then copies
		// each flag plus the source's valid count, so both values come out as 10.
		GMask mask = new GMaskImpl(new GMaskImpl(s));
		Assert.assertEquals("GMaskImpl constructor : ", s, mask.dimensionality());
		Assert.assertEquals("GMaskImpl constructor", s, mask.valid());
	}

	@Test
	public void testFlagAll() {
		int s = 10;
		GMask mask = new GMaskImpl(s);
		
		// flagAll fills every flag with MASKED and sets the counter straight to 0 instead of
		// decrementing per element.
		mask.flagAll();
		
		Assert.assertEquals("testFlagAll : ", 0, mask.valid());
		
		for (int i = 0; i < mask.dimensionality(); i++) {
			Assert.assertEquals("testFlagAll : ", GMask.MASKED, mask.isMasked(i));
		}
	}

	@Test
	public void testMaskElementInt() {
		int s = 10;
		int m = 1;
		GMask mask = new GMaskImpl(s);
		
		mask.maskElement(m);
		
		Assert.assertEquals("testMaskElementInt : ", GMask.MASKED, mask.isMasked(m));
		Assert.assertEquals("testMaskElementInt : ", s-1, mask.valid());
		
		// consistency check on masking an already masked element
		mask.maskElement(m);
		// Masking index 1 again leaves the count at 9, because maskElement only decrements when
		// the element was still UNMASKED.
		Assert.assertEquals("testMaskElementInt : ", s-1, mask.valid());
		
		// mask another element
		mask.maskElement(0);
		Assert.assertEquals("testMaskElementInt : ", s-2, mask.valid());
	}

	@Test
	public void testMaskElementIntInt() {
		int s = 20;
		int a = 5, b = 13;
		// Here maskElement(5, 13) covers indices 5 to 12 with the end excluded, so 8 elements are
		// masked and 20 - 8 = 12 stay valid.
		GMask mask = new GMaskImpl(s);

		// mask a range of element
		mask.maskElement(a, b);
		
		// check valid elements
		Assert.assertEquals("testMaskElementIntInt : ", b - a, mask.dimensionality() - mask.valid());
		Assert.assertEquals("testMaskElementIntInt : ", s - (b - a), mask.valid());
		
		// check masking
		for (int i = a; i < b; i++) {
			Assert.assertEquals("testMaskElementIntInt : ", GMask.MASKED, mask.isMasked(i));
		}
		
		// check consistency with unmasked elements
		for (int i = 0; i < a; i++) {
			Assert.assertEquals("testMaskElementIntInt : ", GMask.UNMASKED, mask.isMasked(i));
		}
		// Index b itself (13) must still be unmasked, which confirms the range end is exclusive.
		for (int i = b; i < s; i++) {
			Assert.assertEquals("testMaskElementIntInt : ", GMask.UNMASKED, mask.isMasked(i));
		}
	}

	@Test
	public void testMaskElementArr() {
		int s = 20;
		int[] m = new int[] {0, 3, 10, 13, 17};
		GMask mask = new GMaskImpl(s);
		
		// Each index in the array is masked one at a time by the single-element overload. Five
		// distinct indices therefore lower the count from 20 to 15.
		mask.maskElement(m);
		
		Assert.assertEquals("testMaskElementArr : ", s - m.length, mask.valid());
		Assert.assertEquals("testMaskElementArr : ", m.length, mask.dimensionality() - mask.valid());
		
		for (int element : m) {
			Assert.assertEquals("testMaskElementArr : ", GMask.MASKED, mask.isMasked(element));
		}
	}

	@Test
	public void testUnmaskElementInt() {
		int s = 20;
		int a = 10;
		GMask mask = new GMaskImpl(s);
		
		mask.flagAll();
		Assert.assertEquals("testUnmaskElementInt : ", 0, mask.valid());

		// After flagAll the count is 0. Unmasking a MASKED element increments it to 1, while
		// unmasking an already valid one would change nothing.
		mask.unmaskElement(a);
		
		Assert.assertEquals("testUnmaskElementInt : ", 1, mask.valid());
		Assert.assertEquals("testUnmaskElementInt : ", s - 1, mask.dimensionality() - mask.valid());
		Assert.assertEquals("testUnmaskElementInt : ", GMask.UNMASKED, mask.isMasked(a));
	}

	@Test
	public void testUnmaskElementIntInt() {
		int s = 20;
		int a = 3, b = 11;
		GMask mask = new GMaskImpl(s);
		
		mask.flagAll();
		Assert.assertEquals("testUnmaskElementIntInt : ", 0, mask.valid());

		// The half-open range [3, 11) unmasks 8 elements, so valid() goes from 0 to 8 and 12
		// remain masked.
		mask.unmaskElement(a, b);
		
		Assert.assertEquals("testUnmaskElementIntInt : ", b - a, mask.valid());
		Assert.assertEquals("testUnmaskElementIntInt : ", s - (b - a), mask.dimensionality() - mask.valid());
		
		// check unmasked elements
		for (int i = a; i < b; i++) {
			Assert.assertEquals("testUnmaskElementIntInt : ", GMask.UNMASKED, mask.isMasked(i));
		}
		
		// check consistency with masked elements
		for (int i = 0; i < a; i++) {
			Assert.assertEquals("testUnmaskElementIntInt : ", GMask.MASKED, mask.isMasked(i));
		}
		for (int i = b; i < s; i++) {
			Assert.assertEquals("testUnmaskElementIntInt : ", GMask.MASKED, mask.isMasked(i));
		}
	}

	@Test
	public void testUnmaskElementArr() {
		int s = 20;
		int[] m = new int[] {1, 2, 9, 12, 16};
		GMask mask = new GMaskImpl(s);
		
		mask.flagAll();
		Assert.assertEquals("testUnmaskElementArr : ", 0, mask.valid());
		mask.unmaskElement(m);
		
		Assert.assertEquals("testMaskElementArr : ", m.length, mask.valid());
		Assert.assertEquals("testMaskElementArr : ", s - m.length, mask.dimensionality() - mask.valid());
		for (int element : m) {
			Assert.assertEquals("testMaskElementArr : ", GMask.UNMASKED, mask.isMasked(element));
		}
	}

	@Test
	public void testGetValidId() {
		int s = 20;
		int[] m = new int[] {1, 3, 5, 7, 9, 11, 13, 15, 17, 19};
		GMask mask = new GMaskImpl(s);
		
		// Masking every odd index leaves the 10 even ones valid. getValidId(g) scans from index 0,
		// counting UNMASKED flags, and returns the index where the running count reaches g, so the
		// g-th valid element is at 2g.
		mask.maskElement(m);
		
		Assert.assertEquals("testGetValidId ; ", s - m.length, mask.valid());
		
		// now this mask will be like an array of all the even elements 
		Assert.assertEquals("testGetValidId : ", 0, mask.getValidId(0));
		Assert.assertEquals("testGetValidId : ", 2, mask.getValidId(1));
		Assert.assertEquals("testGetValidId : ", 4, mask.getValidId(2));
		Assert.assertEquals("testGetValidId : ", 6, mask.getValidId(3));
		Assert.assertEquals("testGetValidId : ", 8, mask.getValidId(4));
		Assert.assertEquals("testGetValidId : ", 10, mask.getValidId(5));
		Assert.assertEquals("testGetValidId : ", 12, mask.getValidId(6));
		Assert.assertEquals("testGetValidId : ", 14, mask.getValidId(7));
		Assert.assertEquals("testGetValidId : ", 16, mask.getValidId(8));
		// The tenth valid element, g = 9, is the last even index, 18.
		Assert.assertEquals("testGetValidId : ", 18, mask.getValidId(9));
	}

	@Test
	public void testInvertMask() {
		int s = 20;
		int[] m = new int[] {0, 1, 2, 3, 4};
		GMask mask = new GMaskImpl(s);
		
		mask.maskElement(m);
		Assert.assertEquals("testInvertMask : ", s - m.length, mask.valid());
		
		// now let's invert mask
		mask.invertMask();
		// invertMask sets the count to dimensionality minus the old count, 20 - 15 = 5, without
		// recounting the flags.
		Assert.assertEquals("testInvertMask : ", m.length, mask.valid());
		
		// now elements must be unmasked
		int[] c = mask.getValidElementsIds();
		for (int i = 0; i < m.length; i++) {
			Assert.assertEquals("testInvertMask : ", m[i], c[i]);
		}
		
	}
	
	@Test
	public void testInvertCopy() {
		int s = 20;
		int[] m = new int[] {0, 1, 2, 3, 4};
		GMask mask = new GMaskImpl(s);
		mask.maskElement(m);

		// invertMaskCopy goes through the copy constructor, so the copy owns its own boolean array
		// and counter. Later changes to mask cannot reach it.
		GMask copy = mask.invertMaskCopy(); // here we copy an inverted mask
		mask.invertMask();			    	// here we change the original mask
		mask.maskElement(m[0]);				// now mask elements are out
		
		Assert.assertEquals("testInvertCopy : ", GMask.UNMASKED, copy.isMasked(m[0]));
		Assert.assertEquals("testInvertCopy : ", GMask.MASKED, mask.isMasked(m[0]));
		
		Assert.assertEquals("testInvertCopy : ", m.length, 	  copy.valid());		 
		// The inverted mask had 5 valid elements, and masking index 0 brings it to 4. The copy
		// keeps 5.
		Assert.assertEquals("testInvertCopy : ", m.length - 1, mask.valid());
		
		// this does not modify the inverted mask
		mask.maskElement(m[1]);	
		Assert.assertEquals("testInvertCopy : ", m.length - 2, mask.valid());
		Assert.assertEquals("testInvertCopy : ", m.length, copy.valid());
	}
	
	@Test
	public void testSwap() {
		int s = 20;
		int a = 5, b = 9;
		GMask mask = new GMaskImpl(s);
		mask.maskElement(a);
		
		Assert.assertEquals("testSwap : ", GMask.MASKED, mask.isMasked(a));
		Assert.assertEquals("testSwap : ", s-1, mask.valid());
		
		// swap only exchanges the two flags and leaves the counter alone. That is consistent,
		// because a swap never changes how many elements are unmasked, so the count stays at 19.
		mask.swap(a, b);
		
		Assert.assertEquals("testSwap : ", GMask.UNMASKED, mask.isMasked(a));
		Assert.assertEquals("testSwap : ", GMask.MASKED, mask.isMasked(b));
		Assert.assertEquals("testSwap : ", s-1, mask.valid());
	}

}
