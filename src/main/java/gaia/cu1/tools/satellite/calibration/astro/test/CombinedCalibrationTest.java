/*
 * Checks the combined-time calibration served by the mock combined server. Observations at three
 * mission times must land in time-axis coordinates 0, 1 and 2, and the first two along-scan
 * effects must hold the expected numbers of calibration units. setup runs before each test and
 * sets the properties that the factory consults to choose the server. The inner proxy fixes every
 * observation attribute except the time, which comes from a duration string.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.mdb.cu3.fl.dm.AstroCalibration;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.CombinedTimeAxis;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Basic test - demonstrates how to setup a full AG calibration, and retrieve
 * calibration functions for AL or AC service
 * 
 */
public class CombinedCalibrationTest  extends GaiaJunit4TestCase {
		
	AstroCalibration a;
	
	@Before
	public void setup () {
		// The server class is the mock test subclass, whose loaded raw data are replaced by random
		// values; the second property names the data-model calibration class.
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer", "gaia.cu1.tools.satellite.calibration.astro.test.MockCombinedGenericAstroCalDataServer");
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer.dmCalibrationClass", "gaia.cu1.mdb.cu3.agis.dm.AstroCalibration");
	}
     
    @Test
	public void testCal () throws GaiaException {
    	
    	// Prepare data
    	AstroCalDataServer calServer = (AstroCalDataServer) GaiaFactory.getAstroCalDataServer();
    	// getTime parses the duration string with TimeFactory into nanoseconds, so "0d" gives time
    	// 0.
    	SimpleAstroObservationProxy astroObs = new SimpleAstroObservationProxy(new SimpleMockElementary(), "0d");
    
    	// Takes the first axis of the first along-scan effect's hypercube, which the cast requires
    	// to be a CombinedTimeAxis, and maps the observation time to a segment index.
    	int p = ((CombinedTimeAxis) calServer.getAstroCalibration(FprsDirection.AL).getCalibrationEffects()[0].getHypercube().getAxes()[0]).getCoordinate(astroObs);    
    	assert (p==0);
    	
    	astroObs = new SimpleAstroObservationProxy(new SimpleMockElementary(), "1.5d");
    	p = ((CombinedTimeAxis) calServer.getAstroCalibration(FprsDirection.AL).getCalibrationEffects()[0].getHypercube().getAxes()[0]).getCoordinate(astroObs);    
    	assert (p==1);

    	astroObs = new SimpleAstroObservationProxy(new SimpleMockElementary(), "3.2d");
    	p = ((CombinedTimeAxis) calServer.getAstroCalibration(FprsDirection.AL).getCalibrationEffects()[0].getHypercube().getAxes()[0]).getCoordinate(astroObs);    
    	assert (p==2);    	

    	// The lengths of the calibration-unit arrays of effects 0 and 1 must equal these fixed
    	// totals; the int lengths widen to long for the comparison.
    	Assert.assertEquals(calServer.getAstroCalibration(FprsDirection.AL).getCalibrationEffects()[0].getCalUnits().length , 1386L);
    	Assert.assertEquals(calServer.getAstroCalibration(FprsDirection.AL).getCalibrationEffects()[1].getCalUnits().length , 81081L);
    }
    
    class SimpleAstroObservationProxy extends AstroObservationProxy {
    	
    	/**
    	 * getMu returns minMu + 10, which is 24. The initial tobs value is always replaced by the
    	 * constructor argument.
    	 */
    	private int minMu = 14;
    	private String tobs = "1d";
    	
    	public SimpleAstroObservationProxy (BaseMockElementary ae, String tObs) {
    		super (ae);
    		tobs = tObs;
    	}
    	
		@Override
		public byte getWindowClassNumber() {return 3;}
		@Override
		public double getGmag() {
			return 0;
		}
		@Override
		public double getNuEff() {
			return 0;
		}
		@Override
		public long getTime() {
			return TimeFactory.newDuration(tobs).asNanoSecs();
		}
		@Override
		public byte getFovNumber() {
			return FOV.FOV1.getNumber();
		}
		@Override
		public byte getCcdRowNumber() {
			return 1;
		}
		@Override
		public byte getCcdStripNumber() {
			return 10;
		}
		@Override
		public byte getGateNumber() {
			return 0;
		}
		@Override
		public double getMu() {
			return minMu+10;
		}
    }
    
    class SimpleMockElementary extends BaseMockElementary {

		public SimpleMockElementary() {
			super();
			// The byte counter runs from 1 to the same SM plus AF CCD count that sizes
			// obsStrips[0], so index ccdStripNum - 1 covers every slot. Each slot is set to strip
			// 10, matching the proxy's fixed strip number.
			for (byte ccdStripNum = 1; ccdStripNum <= BasicParam.Satellite.SM.CCD_NUMBER_AL
					+ BasicParam.Satellite.AF.CCD_NUMBER_AL[0]; ccdStripNum++) {
				obsStrips[0][ccdStripNum - 1] = 10;
			}
		}
    }
}
