package gaia.cu1.tools.satellite.orbit.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Test;

/**
 * This is not a unit test. It sets the ephemeris source property
 * gaia.cu1.tools.satellite.orbit.GaiaEphemeris.source to a URL.
 * 
 */
public class GaiaEphemerisIntegrationTest {

	/**
	 * Holds no assertion, so it fails only if one of the declared exceptions is thrown.
	 */
	@Test
	public void testGetEphemFromURL() throws GaiaDataAccessException,
			GaiaInvalidDataException, GaiaConfigurationException {

		PropertyLoader.setProperty(
				"gaia.cu1.tools.satellite.orbit.GaiaEphemeris.source",
				"http://gaia.esac.esa.int/bin/viewfile/Main/SampleUser?rev=0");
	}
}
