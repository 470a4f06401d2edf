package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.test.GaiaTableTestAbstract;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.TableTesterImpl;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests for writing and reading back {@link GaiaRootGaiaTable}s.
 */
public class GaiaRootGaiaTableIntegrationTest extends GaiaTableTestAbstract {

	/**
	 * Read a GaiaTable from a file as a serialized object.
	 *
	 * @throws Exception In case of error.
	 * @return A gaia table
	 */
	public GaiaTable readFromFile(String fileName) throws Exception {
		File file = new File(fileName);
		FileInputStream fis = new FileInputStream(file);
		try {
			ObjectInputStream is = new ObjectInputStream(fis);
			// Only the first object in the stream is read. The file must hold a Java-serialized
			// GaiaTable, otherwise the cast fails.
			GaiaTable gt = (GaiaTable) is.readObject();
			is.close();
			return gt;
		} finally {
			fis.close();
		}
	}

	/**
	 * Test that an exception is thrown when the file is not GaiaRoot-compatible.
	 *
	 * @throws IOException In case of error.
	 * @throws GaiaDataAccessException In case of error.
	 */
    @Test (expected=GaiaDataAccessException.class)
	public void testPopulateFromFile() throws IOException, GaiaDataAccessException {
      File file= File.createTempFile("test-", ".txt");
      file.deleteOnExit();
      BufferedWriter writer= new BufferedWriter(new FileWriter(file));
      writer.write("just some text\n");
      writer.write("just some text\n");
      writer.write("just some text\n");
      writer.close();
      // Three lines of plain text are not a GaiaRoot stream, so populateFromFile has to throw
      // GaiaDataAccessException.
      DataInputStream input= new DataInputStream(new FileInputStream(file));
      try {
        GaiaRootGaiaTable table= new GaiaRootGaiaTable();
        table.populateFromFile(input);
      } finally {
        input.close();
      }
	}

	/**
	 * Test that a table of EgritaObjects can be written and read back, appending to a file.
	 *
	 * @throws Exception In case of error.
	 */
    @Test
    public void testAppendTableGaiaRoot() throws Exception {
		GaiaRootGaiaTable grTable = new GaiaRootGaiaTable();
		// The second write appends, so a file left over from another test in the shared working
		// directory would change the row count.
		new File("file.gbin").delete();
		testWriteGaiaRoot(grTable,10);
		// append=false starts the file with 10 rows.
		GaiaRootGaiaTable.writeToFile(grTable, "file.gbin", false );

		grTable = new GaiaRootGaiaTable();
		testWriteGaiaRoot(grTable,20);
		// append=true adds 20 rows after the first 10, so 10 + 20 = 30 rows are read back.
		GaiaRootGaiaTable.writeToFile(grTable, "file.gbin", true );

		GaiaRootGaiaTable gt = new GaiaRootGaiaTable("file.gbin");
		testReadGaiaRoot(gt, 30);

		// The file is deleted only when the JVM exits, and the other tests reuse the same name.
		new File("file.gbin").deleteOnExit();
	}

    /**
     * Test if all values can be correctly set.
     *
     * @throws Exception In case of error.
     */
    @Test public void testSet() throws Exception {
        TableTester obj = new TableTesterImpl();
        GaiaRootPersistanceManager.setField(obj, "intval", 3);
        Assert.assertEquals(obj.getIntVal(), 3);
        // Each value is boxed to the exact type of its field, here Float.
        GaiaRootPersistanceManager.setField(obj, "floatval", (float) 4);
        Assert.assertEquals(obj.getFloatVal(), 4, 1e-9);
        GaiaRootPersistanceManager.setField(obj, "doubleval", -5d);
        Assert.assertEquals(obj.getDoubleVal(), -5, 1e-9);
        GaiaRootPersistanceManager.setField(obj, "charval", 'P');
        // The character 'P' has code 80.
        Assert.assertEquals(obj.getCharVal(), 80);
        GaiaRootPersistanceManager.setField(obj, "stringval", "KK");
        Assert.assertEquals(obj.getStringVal(), "KK");
        GaiaRootPersistanceManager.setField(obj, "longval", 123456789l);
        Assert.assertEquals(obj.getLongVal(), 123456789l);
    }

	/**
	 * Test that a table of EgritaObjects can be written and read back.
     *
	 * @throws Exception In case of error.
	 */
    @Test
    public void testTableGaiaRoot() throws Exception {
		GaiaRootGaiaTable grTable = new GaiaRootGaiaTable();
		testWriteGaiaRoot(grTable, 10);
		GaiaRootGaiaTable.writeToFile(grTable, "file.gbin", false );
		GaiaRootGaiaTable gt = new GaiaRootGaiaTable("file.gbin");
		testReadGaiaRoot(gt, 10);

		new File("file.gbin").deleteOnExit();
	}

	/**
	 * Test that a table of EgritaObjects can be written and read back using a stream.
     *
	 * @throws Exception In case of error.
	 */
    @Test
    public void testTableGaiaRootToStream() throws Exception {
		GaiaRootGaiaTable grTable = new GaiaRootGaiaTable();
		testWriteGaiaRoot(grTable, 10);
		// The test opens and closes the stream itself and passes writeToStream the open stream.
		FileOutputStream fos = new FileOutputStream(new File("file.gbin"));
		GaiaRootGaiaTable.writeToStream(grTable, fos, true);
		fos.close();
    	GaiaRootGaiaTable gt = new GaiaRootGaiaTable("file.gbin");
		testReadGaiaRoot(gt, 10);

		new File("file.gbin").deleteOnExit();
	}
}
