/*
 * Tests ObjectFactory against several sources: creating an interface implementation named in
 * properties, building AstroElementary objects from ASCII, FITS and gbin files under data/test,
 * and looking up or iterating an id range. setUp maps the FactoryTester interface to
 * MyFactoryTester and installs a DefaultGaiaFactory before every test. The single-object tests
 * call next() before getObject, while getObjects takes the whole table.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.dal.file.FitsGaiaTable;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.test.GaiaRootAttributeTest;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectFactoryTest extends GaiaJunit4TestCase {

  private static final Logger logger = LoggerFactory.getLogger(ObjectFactoryTest.class);

  @Before
  public void setUp() throws Exception {
    // The key is the FactoryTester interface name and the value is the implementing class;
    // testObjectCreation relies on this to get a MyFactoryTester with value 100.
    PropertyLoader.setProperty("gaia.cu1.tools.dal.test.FactoryTester", MyFactoryTester.class.getName());
    GaiaFactory.setFactory(new DefaultGaiaFactory());
  }

  /**
   * Test lookup on table using solutionId and range
   * 
   * @throws GaiaException
   */
  @Test
  public void testLookupRange() throws GaiaException {

    long solutionId = -666;
    // Looks up ids 0 to 20961 under this solution id and expects 1000 objects from the configured
    // data.
    ObjectFactory<Object> objectFactory = new ObjectFactory<Object>(AstroElementary.class);
    Object[] sourceArray = objectFactory.lookupRange(solutionId, 0, 20961);
    Assert.assertEquals(1000, sourceArray.length);

  }

	@Test
	public void testElementaryArrayAscii() throws Exception {
		ObjectFactory<AstroElementary> fac = new ObjectFactory<AstroElementary>(
				AstroElementary.class);
		GaiaTable tab1 = new AsciiGaiaTable("data/test/elems.txt");

    // getObjects turns the table's rows into objects, and only a non-empty result is checked.
    AstroElementary[] aes = fac.getObjects(tab1);
		Assert.assertNotNull(aes);
		Assert.assertTrue("No objects  returned ", aes.length > 0);
    tab1.close();
	}

	@Test
	public void testElementaryArrayFits() throws Exception {
		ObjectFactory<AstroElementary> fac = new ObjectFactory<AstroElementary>(
				AstroElementary.class);
		GaiaTable tab1 = new FitsGaiaTable("data/test/elems.fit");

    AstroElementary[] aes = fac.getObjects(tab1);
		Assert.assertNotNull(aes);
		Assert.assertTrue("No objects  returned ", aes.length > 0);
    tab1.close();
	}

	@Test
	public void testElementaryArrayGaiaRoot() throws Exception {
		ObjectFactory<AstroElementary> fac = new ObjectFactory<AstroElementary>(
				AstroElementary.class);
		GaiaTable tab1 = new GaiaRootGaiaTable("data/test/elems.gbin");

    AstroElementary[] aes = fac.getObjects(tab1);
		Assert.assertNotNull(aes);
		Assert.assertTrue("No objects  returned ", aes.length > 0);
    tab1.close();
	}

	@Test
	public void testElementaryAscii() throws Exception {
		ObjectFactory<AstroElementary> fac = new ObjectFactory<AstroElementary>(
				AstroElementary.class);
    GaiaTable tab1 = new AsciiGaiaTable("data/test/elems.txt");
    
    // next() positions the table on its first row, which getObject(tab1) then reads.
    tab1.next();
    AstroElementary ae = fac.getObject(tab1);
		Assert.assertNotNull(ae);
		logger.info("{}", ae);
    tab1.close();
	}
	
	@Test
	public void testElementaryFits() throws Exception {
		ObjectFactory<AstroElementary> fac = new ObjectFactory<AstroElementary>(
				AstroElementary.class);
    GaiaTable tab1 = new FitsGaiaTable("data/test/elems.fit");

    tab1.next();
    AstroElementary ae = fac.getObject(tab1);
		Assert.assertNotNull(ae);
		logger.info("{}", ae);
    tab1.close();
	}
	
	@Test
	public void testElementaryGaiaRoot() throws Exception {
		ObjectFactory<AstroElementary> fac = new ObjectFactory<AstroElementary>(
				AstroElementary.class);
    GaiaTable tab1 = new GaiaRootGaiaTable("data/test/elems.gbin");
    
    tab1.next();
    AstroElementary ae = fac.getObject(tab1);
		Assert.assertNotNull(ae);
		logger.info("{}", ae);
    tab1.close();
	}
	
  @Test
  public void testObjectCreation() throws GaiaException {
    // The factory is built on the interface, and the 100 only appears if the property set in setUp
    // made it create a MyFactoryTester.
    ObjectFactory<FactoryTester> fac = new ObjectFactory<FactoryTester>(FactoryTester.class);
    FactoryTester obj = fac.getObject();
    Assert.assertEquals(100, obj.getValue());
  }
  
  @Test
  public void testRange() throws GaiaException {
    FileUtils fu = new FileUtils();
    // The copied elementary_0_20961.fit supplies the rows that the range below iterates.
    fu.createCopyOfDatafile("elementary_0_20961.fit");

    ObjectFactory<AstroElementary> aeFact = new ObjectFactory<AstroElementary>(
        AstroElementary.class);
    // prepareRange must come before getNext; the loop then runs until getNext returns null.
    aeFact.prepareRange(0, 20961);

    double avg = 0;
    int count = 0;
    AstroElementary ae;
    while ((ae = aeFact.getNext()) != null) {

      avg += ae.getCcdRow();
      count++;
    }
    // If nothing is read, count is 0 and avg / count is NaN, which fails this assertion; otherwise
    // the mean CCD row must be 4.446 within 1e-5 over 1000 elements.
    Assert.assertEquals("Average CCD ROW ", avg / count, 4.446, 1e-5);
    Assert.assertEquals("Count elems", count, 1000);
  }
  
  /**
   * Runs the tests of this class and of GaiaRootAttributeTest
   * @param args
   */
  public static void main(String[] args) {
    // Runs GaiaRootAttributeTest and this class through JUnitCore; the Result returned by
    // runClasses is not inspected.
    JUnitCore.runClasses(GaiaRootAttributeTest.class, ObjectFactoryTest.class);
  }
  
}
