/*
 * Copies AgisAstroElementary objects from a file store in FITS format into the same store in
 * gaiaroot format. main calls setUp, which loads the property files and selects FileStore, and
 * then calls convert. convert reads a range while the format is still fits, switches the format,
 * resets the store, adds one object per row and commits once at the end.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility to convert a Fits file to Gaia Binary<br/>
 * Assumes th table contains AgisAstroElementary objects
 * but this can be changed for other kind of objects.
 */
public class ConvertFitsToBinary {

  private static Logger logger = LoggerFactory.getLogger(ConvertFitsToBinary.class);
  
  public static void main(String[] args) {
    try {
      ConvertFitsToBinary converter = new ConvertFitsToBinary();
      converter.setUp();
      converter.convert();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void convert() throws Exception {
    // based on agisAstroElementaries; adapt line by line for other kinds of objects.
    ObjectFactory<AgisAstroElementary> aeFact = new ObjectFactory<AgisAstroElementary>(AgisAstroElementary.class);
    Store st;
    GaiaTable gt;
    PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "fits");
    st = GaiaFactory.getStore();
    // The table is taken while the format property is still fits. Only after that do the format
    // change and reset() happen, so the rows come from FITS and go out as gaiaroot.
    gt = st.getRange(AgisAstroElementary.class, 0L, 1L);
    PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "gaiaroot");
    st.reset();
    int count = 0;
    while (gt.next()) {
      st.addObject(aeFact.getObject(gt));
      count++;
    }
    logger.info("count " + count);
    // All rows are counted and added before this single commit.
    st.commit();    
  }
  
  private void setUp() throws Exception {      
    PropertyLoader.load("gaiatools.properties");
    PropertyLoader.load("gaiatest.properties", true);
    
    PropertyLoader.setProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.file.FileStore");      
    PropertyLoader.setProperty("gaia.cu1.tools.test.dm.AstroElementary.commit", "1000000000");
    PropertyLoader.setProperty("gaia.cu1.tools.test.dm.TableTester.commit", "1000000000");
  }
}
