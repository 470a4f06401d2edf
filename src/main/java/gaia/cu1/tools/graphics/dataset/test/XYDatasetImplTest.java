package gaia.cu1.tools.graphics.dataset.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.datasetimpl.XYDataItemImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYErrorDataItemImpl;
import gaia.cu1.tools.graphics.util.DatasetLines;
import gaia.cu1.tools.graphics.util.DatasetShape;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.util.Timer;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Unit tests for the XYDatasetImpl class. 
 *  */
public class XYDatasetImplTest {

    /**
     * This is static and only set in setUpBeforeClass, so nextRandomDataItem must not be called
     * before that has run.
     */
    private static Random rg;
    private static Logger log = LoggerFactory.getLogger(XYDatasetImplTest.class);
    
    /**
     * This must match the default that XYDatasetImpl itself uses; testXYDatasetString compares the
     * two.
     */
    private static final boolean DEFAULT_ALLOWDUPLICATEVALUES = true;

    /** Returns a XYDataItemImpl object with random values. 
     * @return a XYDataItemImpl object. */
    public static XYDataItemImpl nextRandomDataItem() {
	// Both values are drawn in [0, 1) from the shared seeded generator.
	double x = rg.nextDouble();
	double y = rg.nextDouble();
	return new XYDataItemImpl(x, y);
    }

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
	// The seed is fixed at 0 so the random values repeat from run to run. All tests share rg,
	// though, so the values a test draws depend on which tests ran before it.
	rg = new Random(0);
    }

    /** Test an array of XYErrorDataItemImpls.
     * <li>array is populated when created with right values.
     * <li>array is properly extended.
     * */
    @Ignore("Not implemented yet")
    @Test
    public void testPopulate() {
	// This fails as soon as @Ignore is removed.
	Assert.fail("Not yet implemented");
    }

    /** Tests the constructor that creates an empty XYDatasetImpl with name and
     * allowDuplicateValues set to default value. 
     * <li>the empty XYDatasetImpl has the correct name.
     * <li>the allowDuplicateValues parameter of the empty dataset is set to the
     * right default value. */
    @Test
    public void testXYDatasetString() {
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	Assert.assertTrue("key: ", dataset.getKey().equals("Test Dataset"));
	Assert.assertEquals("Default allowDuplicateValues: ",
		Boolean.valueOf(DEFAULT_ALLOWDUPLICATEVALUES),
		Boolean.valueOf(dataset.getAllowDuplicateValues()));
    }

    /** Tests the constructor that creates an empty XYDatasetImpl. 
     * <li>an empty XYDatasetImpl with the given parameter values is properly
     * created.*/
    @Test
    public void testXYDatasetStringBooleanBoolean() {
	boolean discriminate = rg.nextBoolean();
	boolean allowDuplicateValues = rg.nextBoolean();
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset",
		allowDuplicateValues);
	Assert.assertTrue("key: ", dataset.getKey().equals("Test Dataset"));
	Assert.assertEquals("allowDuplicateValues:",
		Boolean.valueOf(allowDuplicateValues),
		Boolean.valueOf(dataset.getAllowDuplicateValues()));
    }

    /** Test that a dataset with duplicate values cannot be created. 
     * <li>a RuntimeException is thrown when appropriate.
     * <li>no runtime penalty for a dataset without duplicate checking. 
     * @throws GaiaException */
    @Test
    public void testPerformances() throws GaiaException {

	// Time the filling of a dataset with random and potentially duplicate
	// data
	int n = 1000;
	Timer timer = new Timer();
	// Random x in [0, 1) may repeat; this dataset allows it.
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset", true);
	XYDataItemImpl item = null;
	for (int i = 0; i < 1000; i++) {
	    item = nextRandomDataItem();
	    // The timer covers only the add call; making the item is left out of the timing.
	    timer.start();
	    dataset.add(item);
	    timer.stop();
	}
	log.info("Timing results when adding items to a dataset with allowedDuplicateValues = true");
	log.info(timer.stats());

	// Time the filling of a dataset with increasing data
	timer.reset();
	// With x = i strictly increasing, no x repeats, so this times duplicate checking without it
	// ever rejecting an item.
	dataset = new XYDatasetImpl("Test Dataset", false);
	for (int i = 0; i < 1000; i++) {
	    item = new XYDataItemImpl(i, i);
	    timer.start();
	    dataset.add(item);
	    timer.stop();
	}
	log.info("Timing results when adding items to a dataset with allowedDuplicateValues = false");
	log.info(timer.stats());

	// Throw a RuntimeException from a dataset with duplicate values
	timer.reset();
	dataset = new XYDatasetImpl("Test Dataset", false);
	item = new XYDataItemImpl(0, 0);
	dataset.add(item);
	item = new XYDataItemImpl(1, 1);
	dataset.add(item);
	item = new XYDataItemImpl(2, 2);
	dataset.add(item);
	// x = 0 repeats the x of the first item, while y differs.
	item = new XYDataItemImpl(0, 1);
	try {
	    dataset.add(item);
	    Assert.fail("Duplicate values should not be accepted!");
	} catch (RuntimeException e) {
	    Assert.assertTrue(true);
	}
    }

    /** Tests the size() method.
     * <li> returns size of data array.*/
    @Test
    public void testSize() {
	// nextInt(100) gives 0 to 99, so the dataset may be empty, and size must then be 0.
	int nRandom = rg.nextInt(100);
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	for (int i = 0; i < nRandom; i++) {
	    dataset.add(nextRandomDataItem());
	}
	Assert.assertEquals("Number of items: ", nRandom, dataset.size());
    }

    /** Tests adding XYDataItemImpls beyond the growth rate of the dataset.
     * <ul>
     * <li>the size is correct with distinct x-values (with
     * allowDuplicateValues = TRUE)
     * <li>the size is correct with duplicate x-values (with
     * allowDuplicateValues = TRUE)
     * <li>a RuntimeException may be thrown when adding points with
     * duplicate x-values to a dataset with allowDuplicateValues = FALSE.
     * </ul> */

    @Test
    public void testAddSimple() {
	int nData = 11;
	// The growth rate is set on the class, not the dataset. With 11 items and a rate of 10, the
	// storage has to be extended at least once.
	XYDatasetImpl.setGrowthRate(10);
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset", true);

	for (int i = 0; i < nData; i++) {
	    dataset.add(new XYDataItemImpl(i, i));
	}
	Assert.assertTrue("Incorrect size!", dataset.size() == nData);

	dataset.clear();
	for (int i = 0; i < nData; i++) {
	    // Every item has x = 1, so each add after the first repeats an x. This dataset allows
	    // duplicates, so all 11 items must be kept.
	    dataset.add(new XYDataItemImpl(1, i));
	}
	Assert.assertTrue("Incorrect size!", dataset.size() == nData);

	dataset = new XYDatasetImpl("Test Dataset", false);
	try {
	    for (int i = 0; i < nData; i++) {
		dataset.add(new XYDataItemImpl(1, i));
	    }
	} catch (RuntimeException e) {
	    Assert.assertTrue(true);
	}

	// This puts the class-wide rate at 1000 so that the value 10 does not carry into other tests.
	XYDatasetImpl.setGrowthRate(1000);
    }

    /** Tests that a dataset holding one point after a bulk add takes a further point. */
    @Test
    public void testAddAfterSinglePointBulkAdd() {
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	dataset.add(new double[] { 1. }, new double[] { 2. });
	dataset.add(3., 4.);
	Assert.assertEquals("Number of items: ", 2, dataset.size());
	Assert.assertEquals(3., dataset.get(1).getX(), 0.);
    }

    /** Tests that a bulk add appends to the points already held. */
    @Test
    public void testBulkAddAppends() {
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	dataset.add(1., 2.);
	dataset.add(new double[] { 3. }, new double[] { 4. });
	Assert.assertEquals("Number of items: ", 2, dataset.size());
	Assert.assertEquals(1., dataset.get(0).getX(), 0.);
    }

    /** Tests more thoroughly the method to insert a new XYErrorDataItemImpl in
     * the right position, with right ordering and correct exception thrown.
     * <ul>
     * <li>XYDataItemImpls are returned in the correct order (with
     * allowDuplicateValues = TRUE)
     * <li>XYDataItemImpls are returned in the correct order (with
     * allowDuplicateValues = FALSE)
     * <li>RuntimeException is thrown when attempting to add a point with
     * duplicate x-values to a dataset,
     * <li>and with a duplicate x-value but a different y-value.
     * </ul>
     * @throws CloneNotSupportedException */
    @Test
    public void testAdd() throws CloneNotSupportedException {
	// Create some items
	XYDataItemImpl item0 = new XYDataItemImpl(0.1, 4.5);
	XYDataItemImpl item2 = new XYDataItemImpl(0.6, 2.3);
	XYDataItemImpl item1 = new XYDataItemImpl(0.2, 7.2);

	// The clones are separate objects with the same x and y, so the dataset sees repeated values
	// rather than the same reference.
	XYDataItemImpl duplicate2 = item2.clone();
	XYDataItemImpl duplicate1 = item1.clone();

	// Add them to a dataset, which accepts duplicate values
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset", true);
	// The assertions below expect the items back in the order of these add calls: x = 0.1, 0.6,
	// 0.2, then the 0.6 clone.
	dataset.add(item0);
	dataset.add(item2);
	dataset.add(item1);
	dataset.add(duplicate2);

	// Are they in the correct order?
	Assert.assertTrue("Item 0: ", dataset.get(0).equals(item0));
	Assert.assertTrue("Item 1: ", dataset.get(1).equals(item2));
	Assert.assertTrue("Item 2: ", dataset.get(2).equals(item1));
	Assert.assertTrue("Item 3 (duplicate): ",
		dataset.get(3).equals(duplicate2));

	// Add them to a dataset which does not accepts duplicate values
	dataset = new XYDatasetImpl("Test Dataset", false);
	dataset.add(item0);
	log.info(dataset.toString());
	dataset.add(item2);
	log.info(dataset.toString());
	dataset.add(item1);
	log.info(dataset.toString());

	// Try to add duplicate values
	try {
	    dataset.add(duplicate1);
	    log.info(dataset.toString());
	    // The AssertionError from fail is not caught as a RuntimeException, so an accepted
	    // duplicate fails the test.
	    Assert.fail("Duplicate values should not be accepted!");
	} catch (RuntimeException e) {
	    Assert.assertTrue(true);
	}
	// Only y changes, from 7.2 to 0.72, while x stays at 0.2. The add must still be rejected, so a
	// duplicate here is judged by x alone.
	duplicate1.setY(item1.getY() * 0.1D);
	try {
	    dataset.add(duplicate1);
	    Assert.fail("Duplicate values should not be accepted!");
	} catch (RuntimeException e) {
	    Assert.assertTrue(true);
	}

	// Are they in the correct order?
	Assert.assertTrue("Item 0: ", dataset.get(0).equals(item0));
	Assert.assertTrue("Item 1: ", dataset.get(1).equals(item2));
	Assert.assertTrue("Item 2: ", dataset.get(2).equals(item1));
    }

    /** Tests the get() method. 
     * <li>returns the XYDataItemImplAbstract at the position in the data array.
     * <li> returned object has correct type.
     * */
    @Test
    public void testGet() {
	// Each item is compared right after it is added, so index i is the position of the i-th add.
	int nRandom = rg.nextInt(100);
	List<XYDataItemImpl> list = new ArrayList<XYDataItemImpl>(nRandom);
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	XYDataItemImpl item = null;
	for (int i = 0; i < nRandom; i++) {
	    item = nextRandomDataItem();
	    list.add(item);
	    dataset.add(item);
	    Assert.assertTrue("Data items: ", list.get(i).equals(dataset.get(i)));
	}
    }

    /** Tests the get() and set() color. 
     * <li>returns the color that the user sets. */
    @Test
    public void testGetSetColor() {
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	dataset.setColor(Color.BLUE);
	Assert.assertEquals("Color: ", Color.BLUE, dataset.getColor());
    }

    /** Tests the get() and set() visibility in legend. 
     * <li>returns the boolean value the user sets. */
    @Test
    public void testGetSetVisibleInLegend() {
	boolean visible = rg.nextBoolean();
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	dataset.setVisibleInLegend(visible);
	Assert.assertEquals("Visible in legend: ", Boolean.valueOf(visible),
		Boolean.valueOf(dataset.getVisibleInLegend()));
    }

    /** Tests the get() and set() shape. 
     * <li>returns the shape that the user sets. */
    @Test
    public void testGetSetShape() {
	Shape shape = DatasetShape.diamond(5);
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	dataset.setShape(shape);
	Assert.assertEquals("Shape: ", shape, dataset.getShape());
    }

    /** Tests the get() and set() shape visibility. 
     * <li>returns the boolean value the user sets. */
    @Test
    public void testGetSetShapeVisible() {
	boolean visible = rg.nextBoolean();
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	dataset.setShapeVisible(visible);
	Assert.assertEquals("Shape visible: ", Boolean.valueOf(visible),
		Boolean.valueOf(dataset.getShapeVisible()));
    }

    /** Tests the get() and set() line visibility. 
     * <li>returns the boolean value the user sets. */
    @Test
    public void testGetSetLineVisible() {
	boolean visible = rg.nextBoolean();
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	dataset.setLineVisible(visible);
	Assert.assertEquals("Line visible: ", Boolean.valueOf(visible),
		Boolean.valueOf(dataset.getLineVisible()));
    }

    /** Tests the get() and set() line stroke. 
     * <li>returns the stroke that the user sets. */
    @Test
    public void testGetSetLineStroke() {
	Stroke line = DatasetLines.dashedLine();
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	dataset.setLineStroke(line);
	Assert.assertEquals("Line stroke: ", line, dataset.getLineStroke());
    }

    /** Tests the get() and set() key. 
     * <li>returns the string that the user sets. */
    @Test
    public void testGetSetKey() {
	String newKey = "New key";
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	dataset.setKey("New key");
	Assert.assertEquals("Dataset key: ", "New key", dataset.getKey());
    }

    /** Tests the get() and set() description. 
     * <li>returns the string that the user sets. */
    @Test
    public void testGetSetDescription() {
	String newDescription = "New description";
	XYDatasetImpl dataset = new XYDatasetImpl("Test Dataset");
	dataset.setDescription("New description");
	Assert.assertEquals("Dataset description: ", "New description",
		dataset.getDescription());
    }

    /** x-coordinate. */
    double[] x = { 1., 2., 3., 4., 5. };
    /** x-coordinate error. */
    double[] xErr = { 1. / 10., 2. / 10., 3. / 10., 4. / 10., 5. / 10. };
    /** y-coordinate. */
    double[] y = { 1., 4., 9., 16., 25 };
    /** y-coordinate error. */
    double[] yErr = { 1., 2., 3., 4., 5. };
    /** Unequal-sized arrays. */
    double[] xx = { 1., 2., 3. };
    /** Unequal-sized arrays. */
    double[] yy = { 1., 4. };
    /** Zero-sized arrays. */
    double[] xxx = {};
    /** Zero-sized arrays. */
    double[] yyy = {};

    /** x-coordinate. */
    GVectorNd xVec = new GVectorNd(5, 1., 1.);
    /** x-coordinate error. */
    GVectorNd xErrVec = new GVectorNd(5, .1, .1);
    /** y-coordinate. */
    GVectorNd yVec;
    /** y-coordinate error. */
    GVectorNd yErrVec;
    /** Unequal-sized arrays. */
    GVectorNd xxVec = new GVectorNd(3, 1., 1.);
    /** Unequal-sized arrays. */
    GVectorNd yyVec = new GVectorNd(2, 1., 1.);
    /** Zero-sized arrays. */
    GVectorNd xxxVec;
    /** Zero-sized arrays. */
    GVectorNd yyyVec;

    /** References to XY data. */
    XYDatasetImpl theData;

    /**
     * This runs before every test, so each add test starts with an empty theData.
     */
    @Before
    public void localSetUp() throws Exception {
	// The one-argument constructor uses the default allowDuplicateValues, which
	// testXYDatasetString checks to be true.
	theData = new XYDatasetImpl("Test dataset");
	yErrVec = xVec.clone();
	yVec = xVec.clone();
	yVec.pow(2);
    }

    /** Tests the add method.
     * <ul>
     * <li>Creates new XYDataItemImpl items with the input double arrays.
     * <li>Catches exceptions correctly.
     * </ul>
     */
    @Test
    public void testAddDoubleArrayDoubleArray() {

	// Successful attempt
	theData.add(x, y);
	for (int i = 0; i < x.length; i++) {
	    // The doubles are compared within a tolerance of 1e-6.
	    Assert.assertEquals(x[i], theData.get(i).getX(), 1.e-6);
	    Assert.assertEquals(y[i], theData.get(i).getY(), 1.e-6);
	}

	// Unequal-sized arrays
	try {
	    theData.add(xx, yy);
	    // Assert.fail throws an AssertionError, which is an Error and not a RuntimeException. The
	    // catch below therefore does not swallow it, and the test fails if add accepts the arrays.
	    Assert.fail("Runtime Exception expected");
	} catch (RuntimeException e) {
	    // do nothing, this is the expected output
	}

	// Zero-sized arrays
	try {
	    theData.add(xxx, yyy);
	    Assert.fail("Runtime Exception expected");
	} catch (RuntimeException e) {
	    // do nothing, this is the expected output
	}

    }

    /** Tests the add method.
     * <ul>
     * <li>Creates new XYDataItemImpl items with the input GVectorNd arrays.
     * <li>Catches exceptions correctly.
     * </ul>
     */
    @Test
    public void testAddGVectorNdGVectorNd() {

	// Successful attempt
	theData.add(xVec, yVec);
	for (int i = 0; i < xVec.dimensionality(); i++) {
	    // The expected values are read back from the vectors themselves, not from the double
	    // arrays.
	    Assert.assertEquals(xVec.get(i), theData.get(i).getX(), 1.e-6);
	    Assert.assertEquals(yVec.get(i), theData.get(i).getY(), 1.e-6);
	}

	// Unequal-sized arrays
	try {
	    theData.add(xxVec, yyVec);
	    Assert.fail("Runtime Exception expected");
	} catch (RuntimeException e) {
	    // do nothing, this is the expected output
	}

	// Zero-sized arrays
	try {
	    theData.add(xxxVec, yyyVec);
	    Assert.fail("Runtime Exception expected");
	} catch (RuntimeException e) {
	    // do nothing, this is the expected output
	}

    }

    /** Tests the add method.
     * <ul>
     * <li>Creates new XYDataItemImpl items with the input double arrays.
     * <li>Catches exceptions correctly.
     * </ul>
     */
    @Test
    public void testAddFourDoubleArrays() {

	// Successful attempt
	theData.add(x, y, xErr, yErr);
	for (int i = 0; i < x.length; i++) {
	    Assert.assertEquals(x[i], theData.get(i).getX(), 1.e-6);
	    Assert.assertEquals(y[i], theData.get(i).getY(), 1.e-6);
	    // The cast expects the four-array add to store XYErrorDataItemImpl items. Any other type
	    // gives a ClassCastException and fails the test.
	    Assert.assertEquals(xErr[i],
		    ((XYErrorDataItemImpl) theData.get(i)).getXError(), 1.e-6);
	    Assert.assertEquals(yErr[i],
		    ((XYErrorDataItemImpl) theData.get(i)).getYError(), 1.e-6);
	}

	// Unequal-sized arrays
	try {
	    // xx has 3 elements and yy has 2, so the lengths differ.
	    theData.add(xx, yy, xx, xx);
	    Assert.fail("Runtime Exception expected");
	} catch (RuntimeException e) {
	    // do nothing, this is the expected output
	}

	// Zero-sized arrays
	try {
	    theData.add(xxx, yyy, xxx, yyy);
	    Assert.fail("Runtime Exception expected");
	} catch (RuntimeException e) {
	    // do nothing, this is the expected output
	}

    }

    /** Tests the add method.
     * <ul>
     * <li>Creates new XYDataItemImpl items with the input GVectorNd arrays.
     * <li>Catches exceptions correctly.
     * </ul>
     */
    @Test
    public void testAddFourGVectorNd() {

	// Successful attempt
	theData.add(xVec, yVec, xErrVec, yErrVec);
	// The loop bound comes from x.length (5), so it relies on the vectors holding as many elements
	// as the x array.
	for (int i = 0; i < x.length; i++) {
	    Assert.assertEquals(xVec.get(i), theData.get(i).getX(), 1.e-6);
	    Assert.assertEquals(yVec.get(i), theData.get(i).getY(), 1.e-6);
	    Assert.assertEquals(xErrVec.get(i),
		    ((XYErrorDataItemImpl) theData.get(i)).getXError(), 1.e-6);
	    Assert.assertEquals(yErrVec.get(i),
		    ((XYErrorDataItemImpl) theData.get(i)).getYError(), 1.e-6);
	}

	// Unequal-sized arrays
	try {
	    theData.add(xxVec, yyVec, xxVec, xxVec);
	    Assert.fail("Runtime Exception expected");
	} catch (RuntimeException e) {
	    // do nothing, this is the expected output
	}

	// Zero-sized arrays
	try {
	    theData.add(xxxVec, yyyVec, xxxVec, yyyVec);
	    Assert.fail("Runtime Exception expected");
	} catch (RuntimeException e) {
	    // do nothing, this is the expected output
	}

    }

}
