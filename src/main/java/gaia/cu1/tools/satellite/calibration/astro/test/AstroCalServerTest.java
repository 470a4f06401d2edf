/*
 * JUnit test that sets up the astro calibration data server through system properties and checks
 * that an along-scan calibration can be fetched from it. setUp runs before each test, so the
 * properties are in place when testServer asks GaiaFactory for the server; the test passes when
 * neither call throws.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/**
 * Basic test - demonstrates how to setup a full AG calibration, and retrieve
 * calibration functions for AL or AC service
 * 
 */
public class AstroCalServerTest extends GaiaJunit4TestCase {

	@Before
	public void setUp() throws Exception {
		
		// The key names the server interface and the value names the implementation class; the
		// next two properties configure that implementation, the last one turning off
		// initialization from file.
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer", "gaia.cu1.tools.satellite.calibration.astro.impl.DefaultGenericAstroCalDataServer");
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.impl.DefaultGenericAstroCalDataServer.calibration", "gaia.cu1.mdb.cdb.bootstrap.dm.AstroCalibration");
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.init.fromfile", "false");
	}

    @SuppressWarnings("static-method")
	@Test
    public void testServer() throws GaiaException, IOException
    {
    	AstroCalDataServer server = GaiaFactory.getAstroCalDataServer();
    	// The returned calibration is not inspected, so only the absence of an exception is
    	// tested.
    	server.getAstroCalibration(FprsDirection.AL);
    }


}
