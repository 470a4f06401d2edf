package gaia.cu1.tools.satellite.attitude.utils.test;

import gaia.cu1.tools.satellite.attitude.utils.AttitudeSplineFitGenerator;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

/**
 * The program fits splines to the NSL and stores them in the file store of --storeLocation.
 */
public class AttitudeSplineFitGeneratorProgramTest extends GaiaJunit4TestCase {

	@Test
	public void testFitNslToFileStore() {
		File dir = new File("temp/test/splineFit");
		new File(dir, "mdbcu3agisattitude.fit").delete();
		AttitudeSplineFitGenerator.main(new String[] { "--useNsl37", "true", "--useDbStore", "false", "--skipPlot",
				"--storeLocation", dir.getPath(), "--startTime", "0", "--endTime", "0.2" });
		Assert.assertTrue(new File(dir, "mdbcu3agisattitude.fit").length() > 0);
	}
}
