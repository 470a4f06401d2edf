package gaia.cu1.tools.graphics.dataset.test;

import gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests for the {@link HistogramBinImpl} class.
 *
 */
public class HistogramBinImplTest {

    HistogramBinImpl bin = null;
    /**
     * The fixed seed gives the same LO and HI in every run. nextDouble is in [0,1), so LO ≤ 0 ≤ HI
     * and LO ≤ HI holds.
     */
    Random rng = new Random(1000); // use analogue of random seed so tests have reproducible random values
    final double LO = -rng.nextDouble();
    final double HI = rng.nextDouble();
    final int COUNTS = 99;

    /**
     * Creates a bin from LO to HI holding COUNTS counts.
     *
     * @throws java.lang.Exception If the bin cannot be set up.
     */
    @Before
    public void setFirstUp() throws Exception {
	// This runs before every test, so setCount and addCount changes do not leak between tests.
	bin = new HistogramBinImpl(LO, HI);
	bin.setCount(COUNTS);
    }
    
    /**
     * Test method for 
     * {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#HistogramBinImpl(double, double)}.
     * The test just constructs trivial bins starting at and ending at the same point, and 
     * bins with a start point above which are sure to fail.
     */
    @Test
    public void testHistogramBinImpl() {
	try {
	    // A zero-width bin is allowed, but reversed bounds must throw.
	    bin = new HistogramBinImpl(LO,LO); // trivial bin
	} catch (Exception e) {
	    Assert.fail("Bin construction with (LO, LO) should not have failed");
	}
	try {
	    bin = new HistogramBinImpl(HI,LO);
	    // Assert.fail throws AssertionError, an Error rather than an Exception, so the catch below
	    // does not swallow it.
	    Assert.fail("Bin construction with (HI, LO) should have failed");
	} catch (Exception e) {
	    // we predicted this would fail, so OK
	}
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#getCount()}.
     */
    @Test
    public void testGetCount() {
	Assert.assertEquals("getCount does not work",
		COUNTS,bin.getCount());
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#setCount(long)}.
     */
    @Test
    public void testSetCount() {
	bin.setCount(9801);
	Assert.assertEquals("setCounts does not work",
		9801,bin.getCount());
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#addCount(long)}.
     */
    @Test
    public void testAddCount() {
	bin.addCount(99);
	// Adding 99 to 99 starting counts gives 198.
	Assert.assertEquals("addCount does not work",
		99+COUNTS,bin.getCount());	
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#incrementCount()}.
     */
    @Test
    public void testIncrementCount() {
	bin.incrementCount();
	Assert.assertEquals("incrementCount does not work",
		COUNTS+1, bin.getCount());
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#getStartBoundary()}.
     */
    @Test
    public void testGetStartBoundary() {
	Assert.assertEquals("getStartBoundary does not work",
		LO, bin.getStartBoundary(), 1e-3);	
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#getEndBoundary()}.
     */
    @Test
    public void testGetEndBoundary() {
	Assert.assertEquals("getEndBoundary does not work",
		HI, bin.getEndBoundary(), 1e-3);
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#getCenter()}.
     */
    @Test
    public void testGetCenter() {
	double m = 0.5*(LO+HI);
	// The midpoint of two doubles can round, so a one-ulp tolerance absorbs that.
	Assert.assertEquals("getCenter does not work",
		m, bin.getCenter(), Math.ulp(m)); // should just be exact, but 1 ulp is slack margin	
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#getBinWidth()}.
     */
    @Test
    public void testGetBinWidth() {
	double w = HI-LO;
	Assert.assertEquals("getBinWidth does not work",
		w, bin.getBinWidth(), Math.ulp(w)); // should just be exact, but 1 ulp is slack margin
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#equals(java.lang.Object)}.
     */
    @Test
    public void testEqualsObject() {
	try {
	    // This local bin shadows the field and is the clone under comparison.
	    HistogramBinImpl bin = (HistogramBinImpl)this.bin.clone();
	    Assert.assertTrue("Cloning does not work",
		    bin.equals(this.bin));
	} catch (Exception e) {
	    Assert.fail("Cloning does not work");
	}
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#contains(double)}.
     */
    @Test
    public void testContains() {
	// A bin is half-open, [LO, HI): LO is inside, while HI, NaN, both infinities and LO - 1e-7 are
	// outside.
	double testPoints[] = {(LO+HI)/2.0, LO, Double.NaN, 
		Double.NEGATIVE_INFINITY, LO-1.0E-7, HI, HI+1.0E7,
		Double.POSITIVE_INFINITY};
	for (int i = 0; i<testPoints.length; i++) {
	    boolean expected;
	    // only the center and the start boundary are in the bin
	    expected = (i==0 || i==1);
	    Assert.assertEquals("contains for "+testPoints[i]+" (i="+i+") does not work",
		    expected,bin.contains(testPoints[i]));
	}
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HistogramBinImpl#toString()}.
     */
    @Test
    public void testToString() {
	Assert.assertTrue("toString does not work",
		bin.toString().length()>0); // just test that something is returned
    }

}
