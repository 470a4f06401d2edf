/*
 * Checks that GpdbMultiDimReaderJarImpl fetches multidimensional FITS files by relative name, and
 * that an unknown name raises GaiaDataAccessException. Before each test, setUp loads the GaiaTools
 * properties and then points gaia.param.multidim.fspath at the local data directory.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GpdbMultiDimReader;
import gaia.cu1.tools.util.GpdbMultiDimReaderJarImpl;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpdbMultiDimReaderTest  {
	private static Logger logger = LoggerFactory.getLogger(GpdbMultiDimReaderTest.class);
	
	@Before
	public void setUp() {
		try {
			PropertyLoader.loadGtProps();
			// Set after loadGtProps, so it overwrites any system property value for this key that
			// the load might have set.
			System.setProperty("gaia.param.multidim.fspath","data");
		} catch (Exception e) { throw new IllegalStateException("Could not load test properties", e); }
	}
	
	@Test
	public void testWrap() throws GaiaDataAccessException {
		GpdbMultiDimReader r= new GpdbMultiDimReaderJarImpl();
		// Two files are read through one reader instance; the test passes as long as neither call
		// throws.
		r.getFile("Nature/Uranus_Ephemeris_004.fits");
		r.getFile("Nature/Sun_Ephemeris_004.fits");
	}
	@Test
	public void testOpen() throws GaiaDataAccessException{
		GpdbMultiDimReader r= new GpdbMultiDimReaderJarImpl();
		r.getFile("Nature/Uranus_Ephemeris_004.fits");
	}
	@Test(expected=GaiaDataAccessException.class)
	public void testNotThere() throws GaiaDataAccessException {
		GpdbMultiDimReader r= new GpdbMultiDimReaderJarImpl();
		r.getFile("Nothing");	
	}
}
