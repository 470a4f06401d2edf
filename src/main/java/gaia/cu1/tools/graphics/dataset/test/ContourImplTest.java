package gaia.cu1.tools.graphics.dataset.test;

import gaia.cu1.tools.graphics.datasetimpl.ContourImpl;
import gaia.cu1.tools.graphics.util.DatasetLines;

import java.awt.Color;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test the {@link gaia.cu1.tools.graphics.datasetimpl.ContourImpl} class.
 *
 */
public class ContourImplTest {

    /**
     * co1 and co1b share a level and default style, so they must be equal. co2 differs only in
     * level, while co3 and co4 keep level 45 and change colour and stroke.
     */
    private static ContourImpl co1;
    private static ContourImpl co2;
    private static ContourImpl co3;
    private static ContourImpl co4;
    private static ContourImpl co1b;

    /**
     * Before tests around the class get run.
     * 
     * @throws Exception If there's a problem setting up the test.
     */
    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
	co1 = new ContourImpl(45.0);
	co2 = new ContourImpl(42.0);
	co3 = new ContourImpl(45.0,Color.green,DatasetLines.dashedLine());
	co4 = new ContourImpl(45.0,Color.red,DatasetLines.dashedLine());
	co1b = new ContourImpl(45.0);
    }

    /**
     * After tests around the class get run.
     * 
     * @throws Exception If there's a problem cleaning up the test.
     */
    @AfterClass
    public static void tearDownAfterClass() throws Exception {
	co1=null;
	co2=null;
	co3=null;
	co4=null;
	co1b=null;
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.ContourImpl#clone()}.
     * 
     * @throws CloneNotSupportedException If the clone method throws this exception, the test
     * fails anyway, but we need to let the compiler know we're covering it.
     */
    @Test
    public void testClone() throws CloneNotSupportedException {
	// clone() and copy() must each give an object equal to the source, so equals must cover every
	// field the copies carry over.
	ContourImpl co1Clone = co1.clone();
	boolean test = co1.equals(co1Clone);
	Assert.assertTrue("Clone test",test);
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.ContourImpl#copy()}.
     */
    @Test
    public void testCopy() {
	ContourImpl co1Copy = co1.copy();
	boolean test = co1.equals(co1Copy);
	Assert.assertTrue("Copy test",test);
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.ContourImpl#equals(java.lang.Object)}.
     */
    @Test
    public void testEqualsObject() {
	Assert.assertFalse("Equals test 1",co1.equals(co2));
	Assert.assertFalse("Equals test 2",co1.equals(co3));
	// Equal levels with default styling count as equal; a different level or style does not.
	Assert.assertTrue("Equals test 4",co1.equals(co1b));
    }

    /**
     * Test method for {@link gaia.cu1.tools.graphics.datasetimpl.ContourImpl#compareTo(gaia.cu1.tools.graphics.datasetimpl.ContourImpl)}.
     */
    @Test
    public void testCompareTo() {
	// Ordering uses the level alone: co4 differs from co1 in colour and stroke yet compares as 0.
	// The assertions expect exactly -1, 0 and 1, so any other sign value fails.
	Assert.assertEquals(co1.compareTo(co4),0);
	Assert.assertEquals(co2.compareTo(co1),-1);
	Assert.assertEquals(co1.compareTo(co2),1);
    }

}
