package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.file.FitsGaiaImage;
import gaia.cu1.tools.dal.file.GaiaImageHeader;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.junit.Assert;

/**
 * Test Class to verify {@link FitsGaiaImage} data implementations
 * 
 */
public class FitsGaiaImageTest extends TestCase {
    /**
     * This stays empty until setUp, which JUnit runs before each test method.
     */
    String imageFileName = "";

    /**
     * Constructor for the test case.
     * 
     * @param name the name of the test case
     */
    public FitsGaiaImageTest (String name) {
        super(name);
    }

    /**
     * Runs the test cases.
     * 
     * @param argv not used.
     */
    public static void main (String[] argv) {
        // Runs every test method of this class with the text runner.
        TestRunner.run(FitsGaiaImageTest.class);
    }

    /**
     * Prepares a test suite.
     * 
     * @return the prepared test suite.
     */
    public static Test suite () {
        // The suite picks up every public method whose name starts with "test".
        return new TestSuite(FitsGaiaImageTest.class);
    }

    /**
     *  Set-up code for the test case.
     */
    @Override
    protected void setUp () {
        // The path is relative, so tests must run from a working directory that contains
        // data/test.
        imageFileName = "data/test/PSF_AF_S1R1T1_vmi+0.0.fits";
    }

    /**
     *  Teardown code for the test case.
     */
    @Override
    protected void tearDown () {
    }

    /**
     * Verifies the implementation of the
     * {@link gaia.cu1.tools.dal.file.FitsGaiaImage#close()} method. The test
     * invokes the method close for an existing image, when the image is
     * not required any more.
     * 
     * @throws GaiaDataAccessException if it can not access the image to close
     */
    public void testClose () throws GaiaDataAccessException {
        FitsGaiaImage fitsImage = new FitsGaiaImage(imageFileName);
        try {
            fitsImage.close();
        } catch (Throwable e) {
            // Catching Throwable turns runtime errors as well as checked exceptions into a failure
            // that reports the cause.
            Assert.fail("Failed with:" + e);
        }
    }

    /**
     * Verifies the implementation of the
     * {@link gaia.cu1.tools.dal.file.FitsGaiaImage#FitsGaiaImage(String)}
     * constructor. The test invokes the constructor passing a valid
     * existing image, and then an empty file name.
     */
    public void testFitsGaiaImageConstructor () {
        // Create a FitsGaiaImage object using a valid image name
        try {
            new FitsGaiaImage(imageFileName).close();
        } catch (Throwable e) {
            Assert.fail("Failed with:" + e);
        }

        try {
            // An empty file name must raise GaiaDataAccessException; returning normally, or any
            // other Throwable, fails the test.
            new FitsGaiaImage("");
            Assert.fail("Should raise GaiaDataAccessException");
        } catch (GaiaDataAccessException e) {
            // This marks the expected branch as a pass.
            Assert.assertTrue(true);
        } catch (Throwable e) {
            Assert.fail("Failed with:" + e);
        }
    }

    /**
     * Verifies the implementation of the
     * {@link gaia.cu1.tools.dal.file.FitsGaiaImage#getHeader()} method. The
     * test invokes the method getHeader for an existing image, and checks
     * if the returned header is a valid object.
     * 
     * @throws GaiaDataAccessException if it can not access the image header
     */
    public void testGetHeader () throws GaiaDataAccessException {
        FitsGaiaImage fitsImage = new FitsGaiaImage(imageFileName);
        GaiaImageHeader header = fitsImage.getHeader();
        // The second call checks that a repeated getHeader still works; only its result is
        // asserted.
        header = fitsImage.getHeader();
        Assert.assertNotNull(header);
        fitsImage.close();
    }

    /**
     * Verifies the implementation of the
     * {@link gaia.cu1.tools.dal.file.FitsGaiaImage#getObject()} method. The
     * test invokes the method getObject for an existing image, and checks
     * if the returned data object is a valid object.
     * 
     * @throws GaiaDataAccessException if it can not get the image
     */
    public void testGetObject () throws GaiaDataAccessException {
        FitsGaiaImage fitsImage = new FitsGaiaImage(imageFileName);
        Object object = null;
        object = fitsImage.getObject();
        Assert.assertNotNull(object);
        fitsImage.close();
    }
}
