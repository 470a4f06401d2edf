/*
 * Tests a table held in memory, which is built from a column header plus rows and read through a
 * cursor. buildTable gives every test the same two-column, two-row table. The tests move the
 * cursor with next() and read values by column name or by index. They cover the row count,
 * iterating over the rows, setters, filling a data model object from the current row, building
 * from a list of row arrays, and the exceptions expected for a null header and for adding an
 * object as a row.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.tools.dal.file.ArrayGaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test for {@link ArrayGaiaTable}
 */
public class ArrayGaiaTableTest extends GaiaJunit4TestCase {
  
  /**
   * Column sourceId (LONG) is index 0 and alpha (DOUBLE) is index 1. The rows are (1234, 0.678)
   * and (5000, 0.314), the values the asserts below expect.
   */
  private ArrayGaiaTable buildTable() {
    GaiaTableHeader header = new GaiaTableHeader();
    header.addColumn("sourceId", GaiaTable.DataType.LONG, 0);
    header.addColumn("alpha", GaiaTable.DataType.DOUBLE, 0);

    ArrayGaiaTable agt = new ArrayGaiaTable(header);
    agt.addRow(Long.valueOf(1234), Double.valueOf(0.678));
    agt.addRow(Long.valueOf(5000), Double.valueOf(0.314));
    return agt;
  }

  
  @Test
  public void testSimple() throws GaiaDataAccessException, GaiaInvalidDataException {
    ArrayGaiaTable agt = buildTable();
    Assert.assertEquals("Unexpected number of rows", 2, agt.getNumRows());

    // next() returns true while it can move onto another row, so both rows are printed before the
    // loop ends.
    while (agt.next()) {
      System.out.println(agt.getAsObject("sourceId"));
      System.out.println(agt.getAsObject("alpha"));
    }
    agt.close();
  }
  
  @Test
  public void testSet() throws GaiaException {
    ArrayGaiaTable agt = buildTable();
    // The values are set before any next() call, and the asserts expect to read them back after
    // two next() calls. setDouble("alpha") and getDouble(1) reach the same column because alpha
    // was added second.
    agt.setLong(0, 100000);
    agt.setDouble("alpha", 0.717);
    agt.next();
    agt.next();
    Assert.assertEquals("Value from object not the same", 100000, agt.getLong(0));
    Assert.assertEquals("Value from object not the same", 0.717, agt.getDouble(1), 0.001);
  }
  
  @Test
  public void testPopulate() throws GaiaException {
    ArrayGaiaTable agt = buildTable();
    // This moves onto the first row, so the populated object should carry sourceId 1234 and alpha
    // 0.678.
    agt.next();
    XmInitialGaiaSource xmIgs = new XmInitialGaiaSourceImpl();
    GaiaRootPersistanceManager.defaultPopulate(xmIgs, agt);
    Assert.assertEquals("Value from object not the same", 0.678, xmIgs.getAlpha(), 0.001);
    Assert.assertEquals("Value from object not the same", 1234, xmIgs.getSourceId());
    agt.close();
  }

  @Test
  public void testAccessColByIndex() throws GaiaException {
    ArrayGaiaTable agt = buildTable();
    agt.next();
    Assert.assertEquals("Value from object not the same", 1234, agt.getLong(0));
    Assert.assertEquals("Value from object not the same", 0.678, agt.getDouble(1), 0.001);
    agt.close();
  }
  
  @Test
  public void testConstructorWithData() {
    GaiaTableHeader header = new GaiaTableHeader();
    header.addColumn("sourceId", GaiaTable.DataType.LONG, 0);
    header.addColumn("alpha", GaiaTable.DataType.DOUBLE, 0);
    ArrayList<Object[]> data = new ArrayList<Object[]>();
    data.add(new Object[]{Long.valueOf(1234), Double.valueOf(0.678)});
    data.add(new Object[]{Long.valueOf(5000), Double.valueOf(0.314)});
    
    new ArrayGaiaTable(header, data);
  }
  
  @Test(expected = IllegalStateException.class)
  public void testNullHeader() throws GaiaDataAccessException {
    // With a null header, getHeader() is expected to throw IllegalStateException.
    ArrayGaiaTable agt = new ArrayGaiaTable(null);
    agt.getHeader();
  }
  
  @Test(expected = UnsupportedOperationException.class)
  public void testCantAddObject() throws GaiaException {
    ArrayGaiaTable agt = buildTable();
    // addRow given a data model object, rather than column values, is expected to throw
    // UnsupportedOperationException.
    agt.addRow(new XmInitialGaiaSourceImpl());
  }
}
