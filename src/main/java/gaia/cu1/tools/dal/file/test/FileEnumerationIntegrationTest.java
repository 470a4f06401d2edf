/*
 * Writes EnumerationTest objects to a file store in gaiaroot format and reads them back. setUp
 * selects FileStore and the format before each test. testEnum stores ids 1 to 4 with VALUE1,
 * VALUE2, VALUE3 and a null enum field, and commits once. It then looks up each id and expects
 * exactly one object carrying the same id and enum value.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.gaiatools.test.dm.EnumerationTest;
import gaia.cu1.gaiatools.test.dm.MyEnumeration;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.util.FileUsageTestCase;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileEnumerationIntegrationTest extends FileUsageTestCase {

  private static Logger logger = LoggerFactory.getLogger(FileEnumerationIntegrationTest.class);
  private Store st;

  @Before
  public void setUp() throws Exception {
    logger.debug("setUp()");
    
    // application level properties (these get overridden by case by case ones in the tests)
    PropertyLoader.setProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.file.FileStore");
    PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "gaiaroot");
  }

  @Test
  public void testEnum() throws Exception {
    // The solution id for EnumerationTest is set to 0 before the factory creates any objects.
    GaiaFactory.getSolutionIdTracker().setSolutionId(EnumerationTest.class, 0L);
    ObjectFactory<EnumerationTest> sFact = new ObjectFactory<EnumerationTest>(EnumerationTest.class);
        
    // The store is taken after setUp has set the store class and format properties.
    st = GaiaFactory.getStore();
    EnumerationTest enumTest = sFact.getObject();
    enumTest.setId(1L);
    enumTest.setMyEnumField(MyEnumeration.VALUE1);
    st.addObject(enumTest);
    
    enumTest = sFact.getObject();
    enumTest.setId(2L);
    enumTest.setMyEnumField(MyEnumeration.VALUE2);
    st.addObject(enumTest);
    
    enumTest = sFact.getObject();
    enumTest.setId(3L);
    enumTest.setMyEnumField(MyEnumeration.VALUE3);
    st.addObject(enumTest);
    
    
    enumTest = sFact.getObject();
    enumTest.setId(4L);
    // Id 4 stores a null enum field, and the last assert expects null to come back.
    enumTest.setMyEnumField(null);
    st.addObject(enumTest);
    
    // Lookups run only after this commit, which follows all four adds.
    st.commit();
    
    EnumerationTest[] readEnum = sFact.lookup(1L);

    Assert.assertEquals("Got one enum back ", readEnum.length, 1L);
    Assert.assertEquals("Got id back ", readEnum[0].getId(), 1L);
    Assert.assertEquals("Got enum back ", readEnum[0].getMyEnumField(), MyEnumeration.VALUE1);
    
    readEnum = sFact.lookup(2L);

    Assert.assertEquals("Got one enum back ", readEnum.length, 1L);
    Assert.assertEquals("Got id back ", readEnum[0].getId(), 2L);
    Assert.assertEquals("Got enum back ", readEnum[0].getMyEnumField(), MyEnumeration.VALUE2);
        
    readEnum = sFact.lookup(3L);

    Assert.assertEquals("Got one enum back ", readEnum.length, 1L);
    Assert.assertEquals("Got id back ", readEnum[0].getId(), 3L);
    Assert.assertEquals("Got enum back ", readEnum[0].getMyEnumField(), MyEnumeration.VALUE3);
    
    readEnum = sFact.lookup(4L);

    Assert.assertEquals("Got one enum back ", readEnum.length, 1L);
    Assert.assertEquals("Got id back ", readEnum[0].getId(), 4L);
    Assert.assertEquals("Got enum back ", readEnum[0].getMyEnumField(), null);

  }

}
