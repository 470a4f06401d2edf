package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.file.GaiaImageHeader;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.IOException;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import net.ivoa.fits.Fits;
import net.ivoa.fits.FitsException;
import net.ivoa.fits.hdu.ImageHDU;

import org.junit.Assert;

/**
 * Test suite for the GaiaImageHeader class.
 * 
 */
public class GaiaImageHeaderTest extends TestCase {

  /**
   * Set freshly by setUp before each test.
   */
  private String imageFileName;

  /**
   * Create a new test case object.
   * 
   * @param name Test case name.
   */
  public GaiaImageHeaderTest(String name) {
    // JUnit 3 needs this constructor to create one instance per test method.
    super(name);
  }

  /**
   * The main method for running the test case.
   * 
   * @param args command line arguments (unused)
   */
  public static void main(String[] args) {

    // Runs the tests from the command line with the JUnit 3 text runner.
    TestRunner.run(GaiaImageHeaderTest.class);
  }

  public static Test suite() {
    // JUnit 3 suite holding every test method of this class.
    return new TestSuite(GaiaImageHeaderTest.class);
  }

  protected void setUp() {
    // Relative path, so tests must run with the project root as the working directory.
    imageFileName = "data/test/PSF_AF_S1R1T1_vmi+0.0.fits";
  }

  protected void tearDown() {
  }

  /**
   * testGaiaImageHeader method.
   * Check that we can successfully construct GaiaImageHeader objects.
   * 
   * @throws FitsException 
   * @throws IOException 
   */
  public void testGaiaImageHeaderConstructor() throws FitsException, IOException {
    Fits fits = new Fits(imageFileName);
    // The first HDU of the file must be an image, or this cast throws ClassCastException.
    ImageHDU image = (ImageHDU) fits.readHDU();
    GaiaImageHeader header = new GaiaImageHeader(image);
    fits.getStream().close();
    Assert.assertNotNull(header);
  }

  /**
   * testGaiaImageHeaderGetCardNames method.
   * Check that we retrieve all members of the FITS image header. 
   * 
   * @throws FitsException 
   * @throws IOException 
   */
  public void testGetCardNames() throws FitsException, IOException {
    Fits fits = new Fits(imageFileName);
    ImageHDU image = (ImageHDU) fits.readHDU();
    GaiaImageHeader header = new GaiaImageHeader(image);
    fits.getStream().close();
    List<String> cardNames = null;
    cardNames = header.getCardNames();
    Assert.assertEquals(cardNames.size(), header.getNumberOfCards());
  }

  /**
   * testGaiaImageHeaderGetKeyward method.
   * 
   * @throws FitsException 
   * @throws IOException 
   */
  public void testGetKeyward() throws FitsException, IOException {
    Fits fits = new Fits(imageFileName);
    ImageHDU image = (ImageHDU) fits.readHDU();
    GaiaImageHeader header = new GaiaImageHeader(image);
    fits.getStream().close();
    String keyword = "BITPIX";
    String value = "";
    
    // Get an expected key:value pair
    try {
      value = header.getKeyword(keyword);
      // getKeyword returns the value as text, so BITPIX is compared as the string "-32".
      Assert.assertEquals(value, "-32");
    }
    catch(Throwable e) {
      Assert.fail("Failed with:" + e);
    }
    
    // Get an undefined keyword
    try {
      keyword = "UNDEFINED_CARD";
      // An unknown keyword must throw GaiaDataAccessException; any other throwable fails the test.
      header.getKeyword(keyword);
      Assert.fail("Should raise GaiaDataAccessException");
    }
    catch(GaiaDataAccessException e) {
      Assert.assertTrue(true);
    }
    catch(Throwable e) {
      Assert.fail("Failed with:" + e);
    }

  }

  /**
   * testGetNumberOfCards
   * 
   * @throws FitsException 
   * @throws IOException 
   */
  public void testGetNumberOfCards() throws FitsException, IOException {
    Fits fits = new Fits(imageFileName);
    ImageHDU image = (ImageHDU) fits.readHDU();
    GaiaImageHeader header = new GaiaImageHeader(image);
    fits.getStream().close();
    int numCards = 0;
    numCards = header.getNumberOfCards();
    Assert.assertEquals(numCards, header.getNumberOfCards());
  }

}
