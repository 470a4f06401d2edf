package gaia.cu1.tools.satellite.coordtrafo.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.coordtrafo.BcrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.SrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test class for the overall functionality of the GaiaCoordinateCentral class.
 */
public class CoordinateTrafoTest {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	private GaiaCoordinateCentral gcc;

	/**
	 * The system properties choose the implementations, here the Nsl37 attitude and zero
	 * astrometric calibration.
	 */
	@BeforeClass
	public static void setupStatic() throws GaiaConfigurationException {
		
		PropertyLoader.load("gaiatools.properties");
		
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer","gaia.cu1.tools.satellite.calibration.astro.impl.ZeroAstroCalDataServer");
		System.setProperty("gaia.cu1.tools.satellite.attitude.AttitudeDataServer","gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37");
		System.setProperty("gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator","gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculatorImpl");
		
		System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.GBinStoreDataProvider");
		System.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "data/MdbTestDataGaiaEphemerisv1");
	}

	@Before
	public void setup() {
		gcc = GaiaCoordinateCentral.get();
  		// Resets the central from get() before every test.
  		gcc.clear();

	}
	
	/*
	Creates a WrsEvent for each FOV and checks that the FOV it reports is what it should be.
	*/
	@Test
	public void test25646() {
		for (FOV fov : FOV.values()) {
			WrsEvent wrs = gcc.getWrsEvent(0, fov, (byte) 1, (byte) 1, (byte) 0, 100.0);
			FOV fovGet = wrs.getFov();
			
			// A non-motion FOV maps to P's number if it is FOV3 and to F's number otherwise.
			if(fov.isMotion())
				Assert.assertEquals(fov, fovGet);
			else 
				//For predefined FOV check proper mapping from FOV to FAC index
				Assert.assertEquals(fov == FOV.FOV3 ? FOV.P.getNumber() : FOV.F.getNumber(), fovGet.getNumber());
		}
	}
	
	/**
	 * 
	 * From a given position at the SRS, we transform to BCRS and back to SRS.
	 * SRSStart --> COMRS--> BCRS --> COMRS --> SRSEnd
	 * Comparison is made within tolerances that allow for the underlying precision.
	 * @throws GaiaException 
	 */

	@Test
	public void testSrsComrsBcrsComrsSrsLoop() throws GaiaException {

		double absEtaZetaTol = GMath.microasToRad(0.001);

		EtaZetaZero etaZetaZero = GaiaFactory.getEtaZetaZero();
		// Integer division picks the middle row, e.g. 7 rows gives 7/2 + 1 = 4.
		byte midRow = (byte) (BasicParam.Satellite.CCD_NUMBER_AC / 2 + 1);
		int Nstrips = BasicParam.Satellite.SM.CCD_NUMBER_AL+BasicParam.Satellite.AF.CCD_NUMBER_AL[0];
		byte midStrip = (byte)(Nstrips/2);
		// Strip 1 gives the upper eta bound and the last strip gives the lower one.
		double etaMax = etaZetaZero.getEta0(midRow, (byte) 1, (byte) 0);
		double etaMin = etaZetaZero.getEta0(midRow, (byte) Nstrips, (byte) 0);
		double Neta = 20;
		double Nzeta = 20;
		// The loops use a strict upper bound, so each axis normally gets 20 samples; rounding in
		// the accumulated sum can add a 21st.
		double etaStep = (etaMax - etaMin) / Neta;

		for (FOV fov : FOV.values()) {

			double zetaMin = etaZetaZero.getZeta0(fov, (byte) BasicParam.Satellite.CCD_NUMBER_AC, midStrip, 996.);
			double zetaMax = etaZetaZero.getZeta0(fov, (byte) 1, midStrip, 996.);
			double zetaStep = (zetaMax - zetaMin) / Nzeta;

			for (double zeta = zetaMin; zeta < zetaMax; zeta += zetaStep) {
				for (double eta = etaMin; eta < etaMax; eta += etaStep) {					

					//Create SrsEvent at obmt 0
					SrsEvent srsStart = gcc.getSrsEvent(0, fov, eta, zeta);
					ComrsEvent comrsBeg = srsStart.toComrs();

					BcrsEvent bcrs = comrsBeg.toBcrs();

					ComrsEvent comrsEnd = bcrs.toComrs();
					
					SrsEvent srsEnd = comrsEnd.toSrs();

					// The OBMT must survive the round trip exactly; for the FOV only the telescope
					// index must match.
					Assert.assertEquals(srsStart.getObmt(), srsEnd.getObmt());
					Assert.assertEquals(srsStart.getFov().getTelescopeIndex(), srsEnd.getFov().getTelescopeIndex());
					Assert.assertEquals(srsStart.getEta(), srsEnd.getEta(), absEtaZetaTol);
					Assert.assertEquals(srsStart.getZeta(), srsEnd.getZeta(), absEtaZetaTol);
					
					logger.info(srsStart.toString());
					logger.info(srsEnd.toString());
				}
			}
		}

	}
	
	@Test
	public void testFieldAnglesVarianceCovariance() throws GaiaException {
		WrsEvent wrs = gcc.getWrsEvent(0, FOV.FOV2, (byte) 1, (byte) 1, (byte) 0, 500);
		SrsEvent srs = wrs.toSrs();
		
		double corr = srs.getUncertainties().getEtaZetaCorrelation();
		double eta2Sigma = srs.getUncertainties().getEtaSigma2();
		double zeta2Sigma = srs.getUncertainties().getZetaSigma2(); 
		
		// The correlation must be zero to within one ulp of 0.0.
		Assert.assertEquals("Eta/Zeta correlation not as expected", 0, corr, Math.ulp(0.0));
		// The eta variance must lie in (0, (5 mas)^2], and the zeta variance in (0, 100 times the
		// eta variance], i.e. a zeta sigma at most 10 times the eta sigma.
		Assert.assertTrue("Eta uncertainty not as expected", eta2Sigma > 0 && eta2Sigma <= GMath.pow(GMath.masToRad(5), 2));
		
		Assert.assertTrue("Zeta uncertainty not as expected", zeta2Sigma > 0 && zeta2Sigma <= 100 * eta2Sigma);

	}
	
	/**
	 * 
	 * Generate strip/gate/row combinations at the SRS
	 * Then transform them to WRS with a shifted time.
	 * Basically check that the (iterative) method giving the shift can reconstruct the
	 * initial SRS event to a high accuracy.
	 * 
	 * @param expectedToFail whether the comparisons are expected to fail
	 * @throws GaiaException 
	 */
	public void testObsPredictorCore(boolean expectedToFail) throws GaiaException {
		
		double absEtaTol = GMath.microasToRad(0.001);
		// The zeta tolerance is 1 µas against 0.001 µas for eta.
		double absZetaTol = 1000 * absEtaTol;
		// The COMRS time is shifted by 0.1 s so that toWrs has to iterate its way back to the
		// original observation, with at most 10 iterations.
		double intputTimeWrongBy = 0.1;
		long absObmtTol = 15;
		gcc.getConfig().setMaxIter(10);

		EtaZetaZero etaZetaZero = GaiaFactory.getEtaZetaZero();

		long tObs = 20;

		for (FOV fov : FOV.Telescopes) {
			for (byte ccdRowNum = 1; ccdRowNum <= BasicParam.Satellite.CCD_NUMBER_AC; ccdRowNum++) {
				for (byte ccdStripNum = 1; ccdStripNum <= (BasicParam.Satellite.SM.CCD_NUMBER_AL+BasicParam.Satellite.AF.CCD_NUMBER_AL[0]); ccdStripNum++) {
					// The gate loop includes both gate 0 and CCD_NUMBEROFTDIGATES.
					for (byte gateNum = 0; gateNum <= BasicParam.Satellite.CCD_NUMBEROFTDIGATES; gateNum++) {

						SrsEvent srsStart = gcc.getSrsEvent(tObs, fov,
								etaZetaZero.getEta0(ccdRowNum, ccdStripNum, gateNum),
								etaZetaZero.getZeta0(fov, ccdRowNum, ccdStripNum, 100.));
						
						ComrsEvent comrsEvent = srsStart.toComrs();
						comrsEvent.setTime(comrsEvent.getTime().plusNew(new Secs(intputTimeWrongBy)));

						
						WrsEvent wrsEvent = comrsEvent.toWrs(
								fov, ccdRowNum, ccdStripNum, gateNum);
						logger.info("WRS: " + wrsEvent.toString());

						SrsEvent srsEnd = wrsEvent.toSrs();    
						
						try {
							logger.info("Expected to fail: " +expectedToFail);
							logger.info("Frozen tObs:" + gcc.getConfig().isFrozenTobs());
							
							Assert.assertEquals(srsStart.getObmt(), srsEnd.getObmt(), absObmtTol);
							Assert.assertEquals(srsStart.getObmt(), srsEnd.getObmt(), absObmtTol);
							Assert.assertEquals(srsStart.getFov().getIndex(), srsEnd.getFov().getIndex());
							Assert.assertEquals(srsStart.getEta(), srsEnd.getEta(), absEtaTol);
							Assert.assertEquals(srsStart.getZeta(), srsEnd.getZeta(), absZetaTol);
						} catch(AssertionError e) {
							if (expectedToFail) {
								logger.info("Failed as expected");
							} else { 
								throw e;
							}
						}						
					}
				}
			}
		}
	}
	
	/**
	 * 
	 * Test only passes if the time to which the input WRS has to be moved is that time from which the output SRS is moved.
	 * @throws GaiaException 
	 * 
	 */
	
	@Test
	public void testObsPredictor() throws GaiaException {
		testObsPredictorCore(false);
	}
	
	@Test
	public void testFreezingTobs() throws GaiaException {
		gcc.getConfig().setFrozenTobs(true);
		testObsPredictorCore(true);
		// Unset afterwards so later tests do not run with a frozen tObs.
		gcc.getConfig().setFrozenTobs(false);
	}
}
