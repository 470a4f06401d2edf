/*
 * Exercises FitsGaiaTable reading of FITS test files through the GaiaTable interface: a row cursor
 * that starts before the first row, moves forward with next(), and offers typed getters by column
 * name or by zero-based index, header attributes, whole-column arrays, and positioning by time or
 * by id. Each table test opens its own table from a file located with the inherited
 * getInputDataFileName, so no table state is shared between tests. The null-value test works
 * through a Store configured by process-wide PropertyLoader settings instead, so it saves those
 * settings first and restores them in a finally block.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.mdb.cu2.sd.dm.TrueValues;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.file.FitsGaiaTable;
import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.test.GaiaTableTestAbstract;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import net.ivoa.fits.FitsException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Some basic tests for the {@link FitsGaiaTable} class.
 *  
 */
public class FitsGaiaTableTest extends GaiaTableTestAbstract {

  /**
   * Absolute tolerance for the float and double assertions, so for example 8.5f read back as
   * 8.50005f still passes.
   */
  private float tol = 0.0001f;

  /**
   * Tests that an exception is thrown when writing objects with null values
   * to FITS.
   * 
   * @throws GaiaException if this test fails.
   */
  @Test(expected = GaiaDataAccessException.class)
  public void testNullValues() throws GaiaException { 

    // Properties are loaded before the current values are read, so the saved values are the
    // configured ones that the finally block puts back.
    PropertyLoader.load();
    // Original table mapping, format and location are kept in locals so the finally block can
    // restore them whether or not the expected exception is thrown.
    String TrueValuesTable = PropertyLoader.getProperty("gaia.cu1.tools.table.gaia.cu1.mdb.cu2.sd.dm.TrueValues");
    String FileStoreFormat = PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.format");
    // Reading side: TrueValues maps to table TRUE.T1000 in gaiaroot format under data/test.
    PropertyLoader.setProperty("gaia.cu1.tools.table.gaia.cu1.mdb.cu2.sd.dm.TrueValues", "TRUE.T1000");
    PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "gaiaroot");
    final String FileStoreLocKey = "gaia.cu1.tools.dal.file.FileStore.location";
    String FileStoreLoc = PropertyLoader.getProperty(FileStoreLocKey);
    PropertyLoader.setProperty(FileStoreLocKey, "data/test");
    
    try {
      // Get store & reset it
      Store store = GaiaFactory.getStore(TrueValues.class);
      // The store is reset after the properties change and before loading, and reset again before
      // writing, so each phase runs on a freshly reset store.
      store.reset();

      // Read objects
      ObjectFactory<TrueValues> ofactory = new ObjectFactory<TrueValues>(TrueValues.class);
      GaiaTable gTable = store.load(TrueValues.class);
      // ObjectFactory turns the rows of the loaded table into TrueValues instances, which are then
      // written back unchanged.
      TrueValues[] values = ofactory.getObjects(gTable);
      
      // Switch to FITS output
      PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "fits");
      // Writing side: FITS format and a different table name, TRUE.T2000, so the commit does not
      // target the table just read.
      PropertyLoader.setProperty("gaia.cu1.tools.table.gaia.cu1.mdb.cu2.sd.dm.TrueValues", "TRUE.T2000");
      // Reset store
      store.reset();
      // Add objects just retrieved
      store.addAllObjects(TrueValues.class, Arrays.asList(values), false);
      // Commit should fail with GaiaDataAccessException
      store.commit();
    } finally {
      // Put the location, format and table mapping back even when the expected exception is thrown.
      PropertyLoader.setProperty(FileStoreLocKey, FileStoreLoc);
      // Restore order does not matter because each key is set independently.
      PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", FileStoreFormat);
      PropertyLoader.setProperty("gaia.cu1.tools.table.gaia.cu1.mdb.cu2.sd.dm.TrueValues", TrueValuesTable);
    }
  }

 /**
   * Tests the basic header attributes read functions.
   * 
   * @throws GaiaException if this test fails.
   */
  @Test
  public void testAttrRead() throws GaiaException {
    // The attribute file is opened and advanced to its first row before any attribute query is
    // made.
    FitsGaiaTable tab1 = new FitsGaiaTable(
        getInputDataFileName("writeAttrIn.fit"));

    tab1.next();

    Collection<GaiaAttribute> attrs;
 
    attrs = tab1.getTableAttributes();
    // The expected counts are fixed by writeAttrIn.fit: 24 table attributes, one attribute on
    // col1, attribute entries for two columns, and a table attribute named TabTest2.
    Assert.assertEquals(24, attrs.size());

    attrs = tab1.getColumnAttributes("col1");
    Assert.assertEquals(1, attrs.size());

    Map<String, Collection<GaiaAttribute>> allAttrs = tab1.getColumnAttributes();
    Assert.assertEquals(2, allAttrs.size());

    GaiaAttribute attr = tab1.getTableAttribute("TabTest2");
    Assert.assertNotNull(attr);

    tab1.close();
  }

  /**
   * Tests the close function.
   * 
   * @throws GaiaException if this test fails.
   */
  @Test
  public void testClose() throws GaiaException, FitsException {

    FitsGaiaTable table = new FitsGaiaTable(getInputDataFileName("FITSfile.fit"));

    // The row index is -1 before the first next(), equals getNumRows() - 1 once next() returns
    // false, and is -1 again after close().
    Assert.assertEquals(" current row index : ", -1, table.getCurrentRowCount());

    // go to end of file
    while (table.next()) {
    };

    Assert.assertEquals(" current row index : ", table.getNumRows() - 1,
        table.getCurrentRowCount());

    table.close();

    Assert.assertEquals(" current row index : ", -1, table.getCurrentRowCount());
  }

  @Test
  public void testFitsGaiaTableArray() throws Exception{
    FitsGaiaTable gt = new FitsGaiaTable(getInputDataFileName("FITSfile2.fit"));
    gt.next();
    // getObject returns a primitive array whose element type follows the column, so each cast must
    // match; the checks read columns 6 to 11 of the first row of FITSfile2.fit.
    Assert.assertTrue("getIntArray : " , Arrays.equals(new int[]{5, 5, 5, 5, 5}, (int[])gt.getObject(6)));
    Assert.assertTrue("getLongArray : " , Arrays.equals(new long[]{6, 6, 6}, (long[])gt.getObject(7)));
    Assert.assertTrue("getShortArray : " , Arrays.equals(new short[]{7, 7, 7, 7}, (short[])gt.getObject(8)));
    Assert.assertTrue("getByteArray : " , Arrays.equals(new byte[]{8, 8, 8}, (byte[])gt.getObject(9)));
    // Arrays.equals on float and double arrays compares elements exactly with no tolerance, so the
    // stored values must equal these literals as float and double.
    Assert.assertTrue("getFloatArray : " , Arrays.equals(new float[]{8.0f, 8.1f, 8.2f}, (float[])gt.getObject(10)));
    Assert.assertTrue("getDoubleArray : " , Arrays.equals(new double[]{9.01, 9.02, 9.03,9.04}, (double[])gt.getObject(11)));
  }
  /**
   * Tests the constructor and getColumnName(), getColumnType() methods.
   * 
   * @throws GaiaException if this test fails.
   */
  @Test
  public void testFitsGaiaTableString() throws GaiaException {

    FitsGaiaTable table = new FitsGaiaTable(getInputDataFileName("FITSfile.fit"));

    // names information
    int nCols = 8;
    // Expected schema of FITSfile.fit, in column order, with eight entries in each list.
    ArrayList<String> names = new ArrayList<String>(nCols);
    names.add("Integer");
    names.add("Long");
    names.add("Short");
    names.add("Byte");
    names.add("Float");
    names.add("Double");
    names.add("String");
    names.add("Array");
    
    // types information
    ArrayList<GaiaTable.DataType> types = new ArrayList<GaiaTable.DataType>(nCols);
    types.add(GaiaTable.DataType.INT);
    types.add(GaiaTable.DataType.LONG);
    types.add(GaiaTable.DataType.SHORT);
    types.add(GaiaTable.DataType.BYTE);
    types.add(GaiaTable.DataType.FLOAT);
    types.add(GaiaTable.DataType.DOUBLE);
    types.add(GaiaTable.DataType.STRING);
    // The column named Array reports type DOUBLE and dimension 1, while every scalar column
    // reports dimension 0.
    types.add(GaiaTable.DataType.DOUBLE);

    ArrayList<Integer> dims = new ArrayList<Integer> (nCols);
    dims.add(0);
    dims.add(0);
    dims.add(0);
    dims.add(0);
    dims.add(0);
    dims.add(0);
    dims.add(0);
    dims.add(1);

    for (int i = 0; i < nCols; i++) {
      Assert.assertEquals(" column name " + i + " : ", names.get(i), table.getColumnName(i));
      Assert.assertEquals(" column type " + i + " : ", types.get(i), table.getColumnType(i));
      Assert.assertEquals(" column dimension " + i + " : ", dims.get(i).intValue(), table.getColumnDimension(i));
    }

    // access values of the first two rows
    table.next();
    // Index-based reads: after the first next() column 1 (Long) holds 1, and after the second
    // next() column 4 (Float) holds 8.5.
    Assert.assertEquals(" element value : ", 1L, table.getLong(1));
    table.next();
    Assert.assertEquals(" element value : ", 8.5f, table.getFloat(4), tol);

    table.close();
  }

  @Test
  public void testForTime() throws Exception{
    FitsGaiaTable gt = new FitsGaiaTable(getInputDataFileName("astro1_geom_ac_large_0.fit"));
    
    // After forTime, the next row read is checked to satisfy start_time <= 15900000000 <=
    // end_time, with both bounds inclusive.
    long time = 15900000000L;
    gt.forTime(time);
    
    gt.next();
    long st = gt.getLong("start_time");
    String msg = " time is not greater than start " +" start:" + st +
    " time:" +  time;
  
    Assert.assertTrue(msg,time >= st);
    long end = gt.getLong("end_time");

    Assert.assertTrue(" time is not less than end  " + end,time <= end);
  }
 
  /**
   * Tests the get functions.
   * 
   * @throws GaiaException if this test fails.
   */
  @Test
  public void testGet() throws GaiaException, FitsException {

    FitsGaiaTable table = new FitsGaiaTable(getInputDataFileName("FITSfile.fit"));
    
    // first row
    table.next();

    // get values by column name
    Assert.assertEquals(" getInt : ", 0L, table.getInt("Integer"));
    // The int, short and byte results widen to long, so assertEquals(String, long, long) compares
    // them against long literals.
    Assert.assertEquals(" getLong : ", 1L, table.getLong("Long"));
    Assert.assertEquals(" getShort : ", 2L, table.getShort("Short"));
    Assert.assertEquals(" getByte : ", 3L, table.getByte("Byte"));
    Assert.assertEquals(" getFloat : ", 2.5f, table.getFloat("Float"), tol);
    Assert.assertEquals(" getDouble : ", 3d, table.getDouble("Double"), tol);
    Assert.assertEquals(" getString : ", "Four", table.getString("String"));
    // Row 1 holds 0, 1, 2, 3, 2.5, 3, "Four" and a five-element array of 5.0, one value per column
    // in schema order.
    Assert.assertTrue(" getDoubleArray : ", Arrays.equals(
        new double[] { 5., 5., 5., 5., 5 }, (double[]) table.getObject("Array")));

    // move to next row
    table.next();

    // check values using column index values
    Assert.assertEquals(" getInt : ", 6L, table.getInt(0));
    // Row 2 holds 6, 7, 8, 9, 8.5, 9, "Ten" and a five-element array of 11.0, read here by index 0
    // to 7 rather than by name.
    Assert.assertEquals(" getLong : ", 7L, table.getLong(1));
    Assert.assertEquals(" getShort : ", 8L, table.getShort(2));
    Assert.assertEquals(" getByte : ", 9L, table.getByte(3));
    Assert.assertEquals(" getFloat : ", 8.5f, table.getFloat(4), tol);
    Assert.assertEquals(" getDouble : ", 9d, table.getDouble(5), tol);
    Assert.assertEquals(" getObject : ", "Ten", table.getString(6));
    Assert.assertTrue(" getObject : ",
        Arrays.equals(new double[] { 11., 11., 11., 11., 11 }, (double[])table.getObject(7)));
 
    // check case insensitivity of column names
    testCaseInsensitivity(table);
  }

  /**
   * Tests the getColumn function.
   * 
   * @throws GaiaException if this test fails.
   */
  @Test
  public void testGetColumnString() throws GaiaException, FitsException {

    FitsGaiaTable table = new FitsGaiaTable(getInputDataFileName("FITSfile.fit"));

    // get integer column
    int[] col= (int[])table.getColumn("Integer"); 
    // getColumn returns the whole column as a primitive array without advancing the cursor, so
    // element 0 is the first row's Integer value, 0.
    Assert.assertEquals(" getInt : ", 0L, col[0]);
  }

  /**
   * Tests the getIndex function.
   * 
   * @throws GaiaException if this test fails.
   */
  @Test
  public void testGetIndex() throws GaiaException, FitsException {

    FitsGaiaTable table = new FitsGaiaTable(getInputDataFileName("FITSfile.fit"));

    // Column indices are zero-based: Short is the third column, so its index is 2.
    Assert.assertEquals(" getIndex() : ", 2L, table.getIndex("Short"));
  }

  @Test
  public void testLookup() throws Exception{
    FitsGaiaTable gt = new FitsGaiaTable(getInputDataFileName("source_0.fit"));
    //go to record 10
    for(int i = 0;i < 10; ++i){
      // After ten calls to next() the cursor is on the tenth row, whose id is used as the lookup
      // key.
      gt.next();
    }
    long id = gt.getLong("id") ;
    // The test checks both the returned table and the original one: after lookup, next() on either
    // of them must yield a row with the same id.
    GaiaTable fg = gt.lookup(id);
    
    gt.next(); 
    
    Assert.assertEquals(" Id does not match ", id,gt.getLong("id"));
    
    fg.next();
    Assert.assertEquals(" Id does not match ", id,fg.getLong("id"));
    
    
  }
  
  
  @Test
  public void testLookup8192000001() throws Exception{
    FitsGaiaTable gt = new FitsGaiaTable(getInputDataFileName("source_0.fit"));
    // A fixed id present in source_0.fit; the return value of lookup is ignored and the row is
    // read back from gt itself.
    long id = 39277000003L;
    gt.lookup(id);
    
    gt.next(); 
    
    Assert.assertEquals(" Id does not match ", id,gt.getLong("id"));
    
  }
  
  
  @Test	
  public void testLookupNonExistent() throws Exception{
    FitsGaiaTable gt = new FitsGaiaTable(getInputDataFileName("source_0.fit"));
    long id = 123456789123456789L;
    gt.lookup(id);
    // For an id that does not occur in the file, next() after lookup returns false.
    Assert.assertEquals("Expected no rows for non-existent id", false, gt.next());
  }
  
  
  @Test
  public void testLookupLong() throws GaiaException, FitsException {
    FitsGaiaTable table = new FitsGaiaTable(getInputDataFileName("catalogue.fit"));
    // 1000039035 is below Integer.MAX_VALUE (2147483647), so the int cast keeps the value and the
    // long passed to lookup equals the original.
    int id = (int)(1000039035L);
    table.lookup((long) id);
    table.next();
    Assert.assertEquals("lookup : ", 1000039035L, table.getInt("id"));
  }
  
}
