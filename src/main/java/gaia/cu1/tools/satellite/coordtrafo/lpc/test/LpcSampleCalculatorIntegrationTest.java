/*
 * Runs the LPC calculators on one source from data/LpcSampleIntegrationTest. Before each test,
 * setUp sets through PropertyLoader the store location, the downweighter, a zero calibration
 * server and a numerical attitude server using Oga3, then builds a new sample calculator.
 * testLpcCentroid computes and logs a centroid from elementaries. testCalculation computes samples
 * from raw observations and requires that some transits succeed but not all.
 */
package gaia.cu1.tools.satellite.coordtrafo.lpc.test;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.localplanecoords.dm.CcdTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcCentroid;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcSample;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.coordtrafo.lpc.LpcCentroidCalculator;
import gaia.cu1.tools.satellite.coordtrafo.lpc.LpcSampleCalculator;
import gaia.cu1.tools.satellite.performance.OneDownweighter;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Class that tests LpcSampleCalculator for the sample elementary list and the used
 * astroobservation list.
 * 
 */
public class LpcSampleCalculatorIntegrationTest extends GaiaJunit4TestCase {

	/**
	 * The trailing slash matters if the store location is joined by plain concatenation; the test
	 * file paths below repeat this directory as literals.
	 */
	private static final String locDir = "data/LpcSampleIntegrationTest/";

	private LpcSampleCalculator calc;

	/**
	 * Sets up the default Gaia Factory
	 */
	@BeforeClass
	public static void setUpOnce() {
		// Installed once for the class so that later factory lookups go through the default
		// factory.
		GaiaFactory.setFactory(new DefaultGaiaFactory());
	}

	@Before
	public void setUp() throws GaiaException {
		// All properties are set before calc is constructed at the end of this method.
		PropertyLoader.setProperty(
				"gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation",
				locDir);
		PropertyLoader.setProperty( "gaia.cu1.tools.satellite.performance.ObsDownweighter",
				OneDownweighter.class.getName());

		PropertyLoader
				.setProperty(
						"gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer",
						"gaia.cu1.tools.satellite.calibration.astro.impl.ZeroAstroCalDataServer");
		
		PropertyLoader.setProperty(
				"gaia.cu1.tools.satellite.attitude.AttitudeDataServer",
		 "gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer");
		PropertyLoader.setProperty( 
				"gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeServer.attitude",
				"gaia.cu1.mdb.cu3.agis.dm.Oga3");

		calc = new LpcSampleCalculator();
	}

	@Test
	public void testLpcCentroid() throws GaiaException {

		List<AstrometricSource> sources = this
				.<AstrometricSource>readObject("data/LpcSampleIntegrationTest/astroSource_1612278908433724416.gbin");
		List<AstroElementary> aeList = this.<AstroElementary>readObject("data/LpcSampleIntegrationTest/AstroElementary_000-000-000.gbin");
		// Only the first source in the file is used.
		AstrometricSource src = sources.iterator().next();

		// Solution id 0; the test asserts nothing about the result and only logs each transit's AL
		// and AC centroid position.
		LpcCentroid lpc = new LpcCentroidCalculator().computeLpcCentroid(src,
				aeList, 0);

		for (FovTransitInfo t : lpc.getTransits()) {
			logger.info("TrId " + src.getSourceId() + " " + t.getTransitId()
					+ " ALPOS " + t.getCentroidPosAl() + " ACPOS "
					+ t.getCentroidPosAc());
		}
	}

	@Test
	public void testCalculation() throws GaiaException {
		List<AstrometricSource> sources = this
				.<AstrometricSource>readObject("data/LpcSampleIntegrationTest/astroSource_1612278908433724416.gbin");
		List<AstroObservation> obsList = this.<AstroObservation>readObject("data/LpcSampleIntegrationTest/astroObservationList_1612278908433724416.gbin");

		AstrometricSource src = sources.iterator().next();

		LpcSample lpc = calc.computeLpcSample(src, obsList, 0);

		for (CcdTransitInfo t : lpc.getTransits()) {
			float[] samplePosAl = t.getSamplePosAl();
			for (float f : samplePosAl) {
				final double a = f;
				logger.info("TrId " + src.getSourceId() + " "
						+ t.getTransitId() + " ALPOS " + a);
			}
			float[] samplePosAc = t.getSamplePosAc();
			for (float f : samplePosAc) {
				final double a = f;
				logger.info("TrId " + src.getSourceId() + " "
						+ t.getTransitId() + " ACPOS " + a);
			}
		}

		Assert.assertNotNull(lpc);
		// Passes only if 1 <= nValid <= obsList.size() - 1; with 10 observations, nValid must be
		// between 1 and 9.
		int nValid = lpc.getNTransits();
		Assert
				.assertTrue(
						"A number of transits should have failed",
						(nValid > 0)
								&& (nValid < obsList.size()));
	}

	/**
	 * Reads the whole file into a list whose element type is taken from the call site. The reader
	 * is closed in finally even when reading throws. An empty file fails the assertion rather than
	 * returning an empty list.
	 */
	private <E extends GaiaRoot> List<E> readObject(String fileName)
			throws GaiaException {

		List<E> objList = new ArrayList<E>();
		GbinReader<E> reader = GbinFactory.getGbinReader(new File(fileName));
		try {
			reader.readAllToList(objList);
		} finally {
			reader.close();
		}

		System.out.println("Read " + objList.size() + " elements from "
				+ fileName);

		Assert.assertTrue("No objects in list read from file " + fileName,
				objList.size() > 0);

		return objList;
	}

}
