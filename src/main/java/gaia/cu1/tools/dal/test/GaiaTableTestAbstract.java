/*
 * Shared helpers for table round-trip tests. testWrite adds one row of 20 known values, and
 * testRead reads a table holding that row: it checks column types and dimensions by position and
 * values by column name, then closes the table. testWriteGaiaRoot and testReadGaiaRoot do the same
 * for many TableTesterImpl rows, written through a Store (then committed) or straight into a
 * table, and read back row by row through populate and testObj. The class is abstract, so a
 * concrete test supplies the tables and has to call a write helper before the matching read
 * helper.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.WriteableGaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.TableTesterImpl;
import gaia.cu1.tools.util.FileUsageTestCase;
import gaia.cu1.tools.util.Timer;

import org.junit.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GaiaTableTestAbstract extends FileUsageTestCase {

	/**
	 * The logger is built from getClass(), so log lines carry the concrete subclass name.
	 */
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Tolerance for the float and double scalar checks; the AstroElementary bg checks use their
	 * own 1e-9 and 1e-15.
	 */
	private double tol = 1e-11;

	/**
	 * Asserts nothing itself. For each column it calls the typed getter with the lower-case and
	 * upper-case forms of the name, so the test fails only through an exception from a lookup that
	 * does not accept one of the forms.
	 */
	protected void testCaseInsensitivity(GaiaTable gt) throws GaiaException {

		for (int i = 0; i < gt.getNumCols(); i++) {
			String colName = gt.getColumnName(i);
			String lower = colName.toLowerCase();
			String upper = colName.toUpperCase();
			// Dimension 0 marks a scalar column, which gets the getter for its type; a column of
			// any other dimension is read through getAsObject.
			if (gt.getColumnDimension(i) == 0) {
				// Types are matched by their toString name, so a scalar column whose type name is
				// none of these eight is skipped without any lookup.
				if (gt.getColumnType(i).toString().equals("BOOLEAN")) {
					gt.getBoolean(lower);
					gt.getBoolean(upper);
				}
				if (gt.getColumnType(i).toString().equals("BYTE")) {
					gt.getByte(lower);
					gt.getByte(upper);
				}
				if (gt.getColumnType(i).toString().equals("CHAR")) {
					gt.getCharacter(lower);
					gt.getCharacter(upper);
				}
				if (gt.getColumnType(i).toString().equals("DOUBLE")) {
					gt.getDouble(lower);
					gt.getDouble(upper);
				}
				if (gt.getColumnType(i).toString().equals("FLOAT")) {
					gt.getFloat(lower);
					gt.getFloat(upper);
				}
				if (gt.getColumnType(i).toString().equals("INT")) {
					gt.getInt(lower);
					gt.getInt(upper);
				}
				if (gt.getColumnType(i).toString().equals("LONG")) {
					gt.getLong(lower);
					gt.getLong(upper);
				}
				if (gt.getColumnType(i).toString().equals("OBJECT")) {
					gt.getObject(lower);
					gt.getObject(upper);
				}
			} else {
				gt.getAsObject(lower);
				gt.getAsObject(upper);
			}
		}

	}

	/**
	 * Asserts one TableTesterImpl that populate filled from a row: array lengths of 6, 4 or 3,
	 * scalars 1 to 5, "Hello", 10 and true, and bg values 1, 2 and 3 in array order;
	 * testReadGaiaRoot runs it once per row.
	 */
	private void testObj(TableTesterImpl testerObj) {
		Assert.assertNotNull(testerObj.getLongArray());
		Assert.assertNotNull(testerObj.getIntArray());
		Assert.assertNotNull(testerObj.getShortArray());
		Assert.assertNotNull(testerObj.getFloatArray());
		Assert.assertNotNull(testerObj.getDoubleArray());
		Assert.assertNotNull(testerObj.getStringArray());
		Assert.assertNotNull(testerObj.getCharArray());
		Assert.assertNotNull(testerObj.getByteArray());
		Assert.assertNotNull(testerObj.getBooleanArray());
		Assert.assertNotNull(testerObj.getAstroElementaryArray());
		Assert.assertNotNull(testerObj.getAstroElementary());
		Assert.assertEquals(6, testerObj.getLongArray().length);
		Assert.assertEquals(6, testerObj.getIntArray().length);
		Assert.assertEquals(6, testerObj.getShortArray().length);
		Assert.assertEquals(6, testerObj.getFloatArray().length);
		Assert.assertEquals(6, testerObj.getDoubleArray().length);
		Assert.assertEquals(4, testerObj.getStringArray().length);
		Assert.assertEquals(4, testerObj.getCharArray().length);
		Assert.assertEquals(6, testerObj.getByteArray().length);
		Assert.assertEquals(4, testerObj.getBooleanArray().length);
		Assert.assertEquals(3, testerObj.getAstroElementaryArray().length);

		Assert.assertEquals(1, testerObj.getLongVal());
		Assert.assertEquals(2, testerObj.getIntVal());
		Assert.assertEquals(3, testerObj.getShortVal());
		Assert.assertEquals(4.0, testerObj.getFloatVal(), tol);
		Assert.assertEquals(5.0, testerObj.getDoubleVal(), tol);
		Assert.assertEquals("Hello", testerObj.getStringVal());
		Assert.assertEquals(68, testerObj.getCharVal());
		Assert.assertEquals(10, testerObj.getByteVal());
		Assert.assertEquals(true, testerObj.getBooleanVal());

		Assert.assertEquals(1.0, testerObj.getAstroElementary().getBg(), 1e-9);
		Assert.assertEquals(1.0, testerObj.getAstroElementaryArray()[0].getBg(), 1e-15);
		Assert.assertEquals(2.0, testerObj.getAstroElementaryArray()[1].getBg(), 1e-15);
		Assert.assertEquals(3.0, testerObj.getAstroElementaryArray()[2].getBg(), 1e-15);
		// Needs at least five transit times on the first element, with 4 at index 4.
		Assert.assertEquals(4, testerObj.getAstroElementaryArray()[0].getTransitTimes()[4]);
	}

	/**
	 * Reads only the first row, so next() must succeed once; the assertions below match exactly
	 * the values testWrite adds.
	 */
	protected void testRead(GaiaTable gt) throws GaiaException {
		Timer t = new Timer();
		t.start();
		int nCols = gt.getNumCols();
		logger.info("Number of columns: " + nCols);
		// 20 is the number of values passed to addRow in testWrite.
		Assert.assertEquals("Check number of columns", 20, nCols);
		Assert.assertTrue(gt.next());
		int i = 0;
		// Positions follow testWrite's addRow order: 0 to 8 are the nine arrays, reported as
		// OBJECT.
		Assert.assertEquals(GaiaTable.DataType.OBJECT, gt.getColumnType(i++));
		Assert.assertEquals(GaiaTable.DataType.OBJECT, gt.getColumnType(i++));
		Assert.assertEquals(GaiaTable.DataType.OBJECT, gt.getColumnType(i++));
		Assert.assertEquals(GaiaTable.DataType.OBJECT, gt.getColumnType(i++));
		Assert.assertEquals(GaiaTable.DataType.OBJECT, gt.getColumnType(i++));
		Assert.assertEquals(GaiaTable.DataType.OBJECT, gt.getColumnType(i++));
		Assert.assertEquals(GaiaTable.DataType.OBJECT, gt.getColumnType(i++));
		Assert.assertEquals(GaiaTable.DataType.OBJECT, gt.getColumnType(i++));
		Assert.assertEquals(GaiaTable.DataType.OBJECT, gt.getColumnType(i++));
		// Position 9 is the long scalar; 10 and 11 (int and short) are skipped without a type
		// check, and 12 and 13 are float and double.
		Assert.assertEquals(GaiaTable.DataType.LONG, gt.getColumnType(i++));
		i++;
		i++;
		Assert.assertEquals(GaiaTable.DataType.FLOAT, gt.getColumnType(i++));
		Assert.assertEquals(GaiaTable.DataType.DOUBLE, gt.getColumnType(i++));
		// At this point i is 14, the String scalar column, which is logged but not asserted.
		logger.info("## " + gt.getString(i));
		i++;
		// i is reset so the dimension checks start again at column 0: 1 for the nine arrays and 0
		// for the eight scalars at 9 to 16; columns 17 to 19 are not checked.
		i = 0;
		Assert.assertEquals(1, gt.getColumnDimension(i++));
		Assert.assertEquals(1, gt.getColumnDimension(i++));
		Assert.assertEquals(1, gt.getColumnDimension(i++));
		Assert.assertEquals(1, gt.getColumnDimension(i++));
		Assert.assertEquals(1, gt.getColumnDimension(i++));
		Assert.assertEquals(1, gt.getColumnDimension(i++));
		Assert.assertEquals(1, gt.getColumnDimension(i++));
		Assert.assertEquals(1, gt.getColumnDimension(i++));
		Assert.assertEquals(1, gt.getColumnDimension(i++));
		Assert.assertEquals(0, gt.getColumnDimension(i++));
		Assert.assertEquals(0, gt.getColumnDimension(i++));
		Assert.assertEquals(0, gt.getColumnDimension(i++));
		Assert.assertEquals(0, gt.getColumnDimension(i++));
		Assert.assertEquals(0, gt.getColumnDimension(i++));
		Assert.assertEquals(0, gt.getColumnDimension(i++));
		Assert.assertEquals(0, gt.getColumnDimension(i++));
		Assert.assertEquals(0, gt.getColumnDimension(i++));
		// end of check on types

		long[] lOutArray = (long[]) gt.getObject("longarray");
		// Values are fetched by column name, so this part does not depend on column order; each
		// cast throws ClassCastException if the table returns a different array type.
		int[] iOutArray = (int[]) gt.getObject("intarray");
		short[] sOutArray = (short[]) gt.getObject("shortarray");
		float[] fOutArray = (float[]) gt.getObject("floatarray");
		double[] dOutArray = (double[]) gt.getObject("doublearray");
		String[] stringOutArray = (String[]) gt.getObject("stringarray");
		char[] cOutArray = (char[]) gt.getObject("chararray");
		byte[] bOutArray = (byte[]) gt.getObject("bytearray");
		boolean[] bolOutArray = (boolean[]) gt.getObject("booleanarray");
		long lVal = gt.getLong("longval");
		int iVal = gt.getInt("intval");
		short sVal = gt.getShort("shortval");
		float fVal = gt.getFloat("floatval");
		double dVal = gt.getDouble("doubleval");
		String strVal = gt.getString("stringval");
		AstroElementary[] aeArr = (AstroElementary[]) gt.getObject("gaiarootarray");
		AstroElementary ae1 = (AstroElementary) gt.getObject("gaiarootval");
		char charVal = gt.getCharacter("charval");
		byte byteVal = gt.getByte("byteval");
		boolean booleanVal = gt.getBoolean("booleanval");

		Assert.assertNotNull(lOutArray);
		Assert.assertNotNull(iOutArray);
		Assert.assertNotNull(sOutArray);
		Assert.assertNotNull(fOutArray);
		Assert.assertNotNull(dOutArray);
		Assert.assertNotNull(stringOutArray);
		Assert.assertNotNull(cOutArray);
		Assert.assertNotNull(bOutArray);
		Assert.assertNotNull(bolOutArray);
		Assert.assertNotNull(aeArr);
		Assert.assertNotNull(ae1);
		// The lengths mirror testWrite's inputs: six numbers or bytes, four strings, chars and
		// booleans, and three AstroElementary objects.
		Assert.assertEquals(6, lOutArray.length);
		Assert.assertEquals(6, iOutArray.length);
		Assert.assertEquals(6, sOutArray.length);
		Assert.assertEquals(6, fOutArray.length);
		Assert.assertEquals(6, dOutArray.length);
		Assert.assertEquals(4, stringOutArray.length);
		Assert.assertEquals(4, cOutArray.length);
		Assert.assertEquals(6, bOutArray.length);
		Assert.assertEquals(4, bolOutArray.length);
		Assert.assertEquals(3, aeArr.length);

		Assert.assertEquals(1, lVal);
		Assert.assertEquals(2, iVal);
		Assert.assertEquals(3, sVal);
		Assert.assertEquals(4.0, fVal, tol);
		Assert.assertEquals(5.0, dVal, tol);
		Assert.assertEquals("Hello", strVal);
		// 105 is the code of 'i', the char written by testWrite.
		Assert.assertEquals(105, charVal);
		Assert.assertEquals(10, byteVal);
		Assert.assertEquals(true, booleanVal);

		Assert.assertEquals(1.0, ae1.getBg(), 1e-9);
		Assert.assertEquals(1.0, aeArr[0].getBg(), 1e-15);
		Assert.assertEquals(2.0, aeArr[1].getBg(), 1e-15);
		Assert.assertEquals(3.0, aeArr[2].getBg(), 1e-15);
		// testWrite gives ae1 the transit times {0, 1, 2, 3, 4}, so element 4 is 4.
		Assert.assertEquals(4, ae1.getTransitTimes()[4]);

		t.stop();
		logger.info("Time taken to process 1000 records: " + t.stats());
		// The table is closed here, so callers must not use it after testRead.
		gt.close();
	}

	/**
	 * Reads every remaining row into a fresh TableTesterImpl and checks it with testObj, counting
	 * rows; the count must equal nRows, so nRows 1000 needs exactly 1000 true results from next().
	 */
	protected void testReadGaiaRoot(GaiaTable gt, int nRows) throws GaiaException {
		int i = 0;
		while (gt.next()) {
			i++;
			TableTesterImpl testerObj = new TableTesterImpl();
			testerObj.populate(gt);
			testObj(testerObj);
		}

		if (nRows == i) {
			logger.info("read = " + i);
			Assert.assertTrue("File size OK", true);
		} else {
			Assert.assertTrue("File size wrong", false);
			logger.info(" TO read = " + nRows);
			logger.info("read = " + i);
		}

	}

	/**
	 * Writes one row whose 20 values line up with the columns testRead checks; it neither closes
	 * nor commits the table, leaving that to the caller.
	 */
	protected void testWrite(WriteableGaiaTable gt) throws GaiaException {
		long[] lInArray = { 1, 2, 3, 4, 5, 6 };
		int[] iInArray = { 1, 2, 3, 4, 5, 6 };
		short[] sInArray = { 1, 2, 3, 4, 5, 6 };
		float[] fInArray = { 1, 2, 3, 4, 5, 6 };
		double[] dInArray = { 1, 2, 3, 4, 5, 6 };
		String[] stringArray = { "Hi", "There", "I am", "an Array" };
		char[] cInArray = { 'A', 'B', 'c', 'd' };
		byte[] bInArray = { 1, 2, 3, 4, 5, 6 };
		boolean[] boInArray = { false, true, false, true };

		// The three elements have bg 1, 2 and 3 and transit times starting at 0, 10 and 20, which
		// lets testRead check element order through bg.
		AstroElementary ae1 = new AstroElementaryImpl();
		ae1.setBg(1);
		long[] tt1 = { 0, 1, 2, 3, 4 };
		ae1.setTransitTimes(tt1);
		AstroElementary ae2 = new AstroElementaryImpl();
		ae2.setBg(2);
		long[] tt2 = { 10, 11, 12, 13, 14 };
		ae2.setTransitTimes(tt2);
		AstroElementary ae3 = new AstroElementaryImpl();
		ae3.setBg(3);
		long[] tt3 = { 20, 21, 22, 23, 24 };
		ae3.setTransitTimes(tt3);
		AstroElementary[] aeArr = { ae1, ae2, ae3 };

		// The casts box each scalar as its own type rather than as int or double; testRead expects
		// LONG at column 9 and FLOAT at column 12.
		gt.addRow(lInArray, iInArray, sInArray, fInArray, dInArray, stringArray, cInArray, bInArray, boInArray,
				(long) 1, (int) 2, (short) 3, (float) 4, (double) 5, (String) "Hello", (char) 'i', (byte) 10,
				(boolean) true, aeArr, ae1);

	}

	/**
	 * Adds nRows objects filled by fillValues to the Store, and commit is reached only after every
	 * addObject has succeeded.
	 */
	protected void testWriteGaiaRoot(Store st, int nRows) throws GaiaException {

		for (int i = 0; i < nRows; i++) {
			TableTesterImpl testerObj = new TableTesterImpl();
			testerObj.fillValues();
			st.addObject(testerObj);
		}

		st.commit();
	}

	/**
	 * The table variant of the same loop; it adds rows only and commits or closes nothing.
	 */
	protected void testWriteGaiaRoot(WriteableGaiaTable gt, int nRows) throws GaiaException {

		for (int i = 0; i < nRows; i++) {
			TableTesterImpl testerObj = new TableTesterImpl();
			testerObj.fillValues();
			gt.addRow(testerObj);
		}

	}

}
