package gaia.cu1.tools.graphics.dataset.test;

import gaia.cu1.tools.graphics.dataset.HealpixDataItem;
import gaia.cu1.tools.graphics.dataset.HealpixDataset;
import gaia.cu1.tools.graphics.datasetimpl.HealpixDataItemImpl;
import gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl;
import gaia.cu1.tools.numeric.GMath;

import healpix.core.AngularPosition;
import healpix.core.HealpixIndex;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests for {@link HealpixDatasetImpl} and
 * its associated implementation classes.
 *
 */
public class HealpixDatasetImplTest {

    /** healpix level (NSIDE = 2^level) to use in the tests. */
    public static final short HEALPIX_LEVEL = 11;
    /** Number of data items to create in the tests. */
    public static final int N = 100;
    /** value to assign to the data items in the tests. */
    public static final double V = 3.0;
    /** phi to assign to the data items when creating them. */
    public static final double PHI = 0.5;
    /** theta (the angle **FROM** the z-axis) to assign to the data items when creating them. */
    public static final double THETA = 0.5;
    /** Dataset to use in the tests. */
    HealpixDatasetImpl dataset = new HealpixDatasetImpl("TEST", HEALPIX_LEVEL);
    
    /** Numerical tolerance */
    private static final double TOLERANCE = 1.e-3;
    
    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl#add(HealpixDataItem)}.
     * Tests the ability to add a single point values.
     * @throws Exception If there's a problem creating the dataset.
     */
    @Test
    public void testAddItem() throws Exception {
    	
	// Generate the index for the central position
    	short healpixNSide = (short) GMath.pow(2,HEALPIX_LEVEL);
    	// NSIDE = 2^11 = 2048, which fits the short cast. From level 15 up, 2^15 = 32768 would
    	// overflow a short.
    	HealpixIndex healpixIndex = new HealpixIndex(healpixNSide);
    	// PHI and THETA are both 0.5, so swapping the arguments cannot change the pixel. If they
    	// ever differ, use the theta-then-phi order that testAddPosition passes.
    	long index = healpixIndex.ang2pix_nest(PHI, THETA);
    	
	// All N items hit one pixel and accumulate, so one item holds 100 × 3.0 = 300 and size() is 1.
	for (int i=0; i<N; i++) {
	    // Get the coordinates of the central position
	    // This is not strictly needed (nor used by the addtion of the Healpix data item)
	    double[] ang = healpixIndex.pix2ang_nest((int) index);
	    // Add the data item to the dataset
	    dataset.add(new HealpixDataItemImpl(ang, index, V));
	}
	Assert.assertEquals((N*V),dataset.getMaxZValue(), TOLERANCE);
	Assert.assertEquals(1,dataset.size());
	Assert.assertEquals((N*V),dataset.get(0).getZ(), TOLERANCE);        
    }
    
    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl#add(AngularPosition)}.
     * Tests the ability to add a position with a given value.
     * @throws Exception If there's a problem creating the dataset.
     */
    @Test
    public void testAddPosition() throws Exception {

	// This local dataset shadows the field, so it starts empty.
	HealpixDatasetImpl dataset = new HealpixDatasetImpl("TEST", HEALPIX_LEVEL);

	AngularPosition ang = new AngularPosition(PHI, THETA); // az and elev
	for (int i=0; i<N; i++) {
	    // Add the data to the Healpix dataPoints
	    dataset.add(ang,V);
	}
	Assert.assertEquals((N*V),dataset.getMaxZValue(), TOLERANCE);
	// Test what happens if the value is addid directly
        // Generate the index for the central position
        HealpixIndex hi = new HealpixIndex((int) Math.pow(2, dataset.getNSideIndex()));
        // The index is chosen by the dataset's scheme so it addresses the same pixel add(ang, V)
        // filled.
        long index  = (dataset.getScheme()==  HealpixDataset.Scheme.RING)?
                        hi.ang2pix_ring(ang.theta(), ang.phi()) :
                        hi.ang2pix_nest(ang.theta(), ang.phi());
        // Adding -300 to the accumulated 300 must give 0, which shows add(index, value) sums into
        // the existing pixel rather than replacing it.
        dataset.add(index, -1.*N*V);
        Assert.assertEquals(0.0,dataset.getHealpixDataItem(index).getZ(), TOLERANCE);
    }
    
    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl#getNSide()}.
     * @throws Exception If there's a problem creating the dataset.
     */
    @Test
    public void testGetNSide() throws Exception {
        HealpixDatasetImpl dataset = new HealpixDatasetImpl("TEST", HEALPIX_LEVEL);
        // 2^11 = 2048.
        Assert.assertEquals((int)Math.pow(2, HEALPIX_LEVEL),dataset.getNSide());
    }
	    
    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl#getHealpixDataItem(long)}.
     * @throws Exception If there's a problem creating the dataset.
     */

    @Test
    public void testGetHealpixDataItem() throws Exception {
    	// Generate the index for the central position
    	short healpixNSide = (short) GMath.pow(2,HEALPIX_LEVEL);
    	HealpixIndex healpixIndex = new HealpixIndex(healpixNSide);
	// Populates the dataset
    	HealpixDatasetImpl dataset = new HealpixDatasetImpl("TEST", HEALPIX_LEVEL);
	// No pixel has been populated yet
    	int pixel = 1;
	// A pixel never populated returns null, not an empty item.
	HealpixDataItem dataItem = dataset.getHealpixDataItem(pixel);
	Assert.assertNull(dataItem);
        long index = healpixIndex.ang2pix_nest(PHI, THETA);
	for (int i=0; i<N; i++) {
            // The int cast holds at level 11, since 12 × 2048² = 50,331,648 pixels, below 2^31.
            dataset.add(new HealpixDataItemImpl(healpixIndex.pix2ang_nest((int) index), index, V));
	}
    // The expected item carries the summed value N*V = 300 at the same pixel and angles.
    HealpixDataItem healpixDataItem = new HealpixDataItemImpl(healpixIndex.pix2ang_nest((int) index), index, N*V);
	
    /* Testing */
	HealpixDataItem testHealpixDataItem = dataset.getHealpixDataItem(index);
	Assert.assertEquals(healpixDataItem.getHealpixId(), testHealpixDataItem.getHealpixId());
	Assert.assertEquals(healpixDataItem.getX(), testHealpixDataItem.getX(), TOLERANCE);
	Assert.assertEquals(healpixDataItem.getY(), testHealpixDataItem.getY(), TOLERANCE);
	Assert.assertEquals(healpixDataItem.getZ(), testHealpixDataItem.getZ(), TOLERANCE);
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl#toFits(String)}.
     * @throws Exception If there's a problem creating the dataset.
     */
    @Test
    public void testToFits() throws Exception {
        // Depth 6 gives NSIDE 64, or 12 × 64² = 49,152 pixels, which keeps the FITS file small.
        short DEPTH = 6;
        HealpixDatasetImpl dataset = new HealpixDatasetImpl("TEST", DEPTH);
                
        // Generate the index for the central position
        short healpixNSide = (short) GMath.pow(2,DEPTH);
        HealpixIndex healpixIndex = new HealpixIndex(healpixNSide);
        long index = healpixIndex.ang2pix_nest(PHI, THETA);

        for (int i=0; i<N; i++) {
            dataset.add(new HealpixDataItemImpl(healpixIndex.pix2ang_nest((int) index), index, V));
        }
        // This relative name is written to the working directory. A failing assertion skips the
        // delete below.
        String fileName = "healpixMap.fits";
        
        dataset.toFits(fileName);
        File f = new File(fileName);
        Assert.assertTrue("FITS file not created or empty size", f.exists() && f.length()>0);
        f.delete();
    }
}
