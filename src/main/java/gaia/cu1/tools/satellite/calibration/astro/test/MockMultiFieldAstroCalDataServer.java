/*
 * Subclass of MultiFieldGenericAstroCalDataServer that adds nothing; its constructor only forwards
 * to the parent and passes on any GaiaException.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.impl.MultiFieldGenericAstroCalDataServer;

public class MockMultiFieldAstroCalDataServer extends
		MultiFieldGenericAstroCalDataServer {

	public MockMultiFieldAstroCalDataServer() throws GaiaException {
		super();
		
	}

}
