package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import org.junit.Before;

/**
 * Test SolutionId.
 * 
 * Same as SolutionIdMetaDataTest, but with embedded metadata enabled.
 */
public class SolutionIdEmbededMetaDataTest extends SolutionIdMetaDataTest {

    static int N = 50;

    @Override
    @Before
    public void setupDb() throws GaiaDataAccessException {
        // Set before super.setupDb so every inherited test runs with embedded metadata enabled.
        System.setProperty("gaia.cu1.tools.util.solutionid.embededMetaData",
                "true");
        super.setupDb();
    }
}
