/*
 * Checks that the DictionaryNameConverter from GaiaFactory maps a known class name to its
 * dictionary name, and throws a GaiaConfigurationException mentioning "No map" for a class with no
 * entry.
 */
package gaia.cu1.tools.dal.gbin.icd.test;

import gaia.cu1.gaiatools.test.dm.AgisAstroElementary;
import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.tools.dal.gbin.icd.DictionaryNameConverter;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.hamcrest.CoreMatchers;
import org.junit.Assert;
import org.junit.Test;

public class MappingTest extends GaiaJunit4TestCase {

	@Test
	public void test() throws GaiaException {
		DictionaryNameConverter converter = GaiaFactory
				.getInstance(DictionaryNameConverter.class);
		String result = converter
				.dictionaryNameFromClassName(BSplineFittedAttitudeData.class.getName());
		// The mixed case "BasicTypes" cannot come from upper-casing the lower-case package name
		// "basictypes".
		Assert.assertEquals("MDB/CU1/BasicTypes/BSplineFittedAttitudeData", result);
		try {
			// AgisAstroElementary comes from a test data model package, and the converter is
			// expected to have no entry for it.
			result = converter
					.dictionaryNameFromClassName(AgisAstroElementary.class
							.getName());
			// Runs only if no exception is thrown; the AssertionError is not caught by the
			// GaiaConfigurationException handler below.
			Assert.fail("Exception expected");
		} catch (GaiaConfigurationException e) {
			Assert.assertThat(e.getMessage(), CoreMatchers.containsString("No map"));
		}

	}

}
