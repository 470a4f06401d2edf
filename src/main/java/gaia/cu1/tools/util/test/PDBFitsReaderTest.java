/*
 * Checks that GpdbMultiDimReaderJarImpl can open the sun-ephemeris parameter FITS file and read
 * its first binary-table extension. setUp sets the multidim system properties before each test, so
 * the reader created in the test sees them. The test reads two columns as double arrays and
 * expects the row count to match the first column's length.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.util.GpdbMultiDimReader;
import gaia.cu1.tools.util.GpdbMultiDimReaderJarImpl;

import java.io.IOException;

import net.ivoa.fits.Fits;
import net.ivoa.fits.FitsException;
import net.ivoa.fits.hdu.BinaryTableHDU;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Unit tests for reading multi-dimensional parameter FITS files.
 *
 */
public class PDBFitsReaderTest {


	
	@Before
	public void setUp() {
		try {

		System.setProperty("gaia.param.multidim.file", "FILE");
		System.setProperty("gaia.param.multidim.fspath", "data");
		

		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	

	
	@Test
	public void testGpdbFitsReader() throws FitsException, IOException {	
	    GpdbMultiDimReader reader = new GpdbMultiDimReaderJarImpl();

	    try {
      Fits f = reader.getFile(BasicParam.Nature.SUN_EPHEMERIS);
      BinaryTableHDU hdu = (BinaryTableHDU)f.getHDU(1);
      
      double[][] columns = new double[2][];
      columns[0] = (double[]) hdu.getColumn(0);
      columns[1] = (double[]) hdu.getColumn(1);
      
      Assert.assertTrue(hdu.getNRows() == columns[0].length);
	    }
	    catch(Exception e) {
	    	e.printStackTrace();
	    	Assert.fail(e.toString());
	    }
	}
}
