/*
 * Writes small in-memory tables to temporary FITS files with FitsWriter and reads them back
 * through FitsGaiaTable, checking row counts and the values found by column name and by column
 * index. Each test builds a header, fills a MemoryGaiaTable, writes it with append false so the
 * file is new, and then opens the file for reading and closes it. The second test also checks that
 * appending a table without rows leaves the stored rows unchanged.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.file.FitsGaiaTable;
import gaia.cu1.tools.dal.file.MemoryGaiaTable;
import gaia.cu1.tools.dal.file.fits.FitsWriter;
import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.util.FileUsageTestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * A table written to a FITS file by {@link FitsWriter} reads back through {@link FitsGaiaTable}.
 */
public class FitsRoundTripTest extends FileUsageTestCase {

	@Test
	public void testWriteAndRead() throws Exception {
		GaiaTableHeader header = new GaiaTableHeader();
		header.addColumn("id", GaiaTable.DataType.LONG, 0);
		header.addColumn("mag", GaiaTable.DataType.DOUBLE, 0);
		MemoryGaiaTable table = new MemoryGaiaTable(header);
		// Row values follow the order the columns were added to the header, so id comes first and
		// mag second.
		table.addRow(7L, 12.5);
		table.addRow(8L, 13.25);
		table.setTableAttribute(new GaiaAttribute("Origin", "test", null, null));
		String fileName = getTempFile("roundtrip.fit").getPath();
		new FitsWriter().writeColByCol(table, fileName, false);

		FitsGaiaTable read = new FitsGaiaTable(fileName);
		Assert.assertEquals(2, read.getNumRows());
		Assert.assertTrue(read.next());
		Assert.assertEquals(7L, read.getLong("id"));
		Assert.assertEquals(12.5, read.getDouble("mag"), 0);
		Assert.assertTrue(read.next());
		// Index 1 is mag, the second column added, so reading by index must give the same value as
		// reading by name.
		Assert.assertEquals(13.25, read.getDouble(1), 0);
		Assert.assertFalse(read.next());
		read.close();
	}

	@Test
	public void testAppendEmptyTable() throws Exception {
		GaiaTableHeader header = new GaiaTableHeader();
		header.addColumn("id", GaiaTable.DataType.LONG, 0);
		MemoryGaiaTable table = new MemoryGaiaTable(header);
		table.addRow(7L);
		String fileName = getTempFile("append.fit").getPath();
		new FitsWriter().writeColByCol(table, fileName, false);
		// Appending a table without rows leaves the stored rows as they are.
		new FitsWriter().writeColByCol(new MemoryGaiaTable(header), fileName, true);

		FitsGaiaTable read = new FitsGaiaTable(fileName);
		// Only the single row from the first write may be present after the empty append.
		Assert.assertEquals(1, read.getNumRows());
		read.close();
	}
}
