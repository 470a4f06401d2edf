/*
 * Checks that the zero calibration server returns, for each FPRS direction, an evaluation array
 * with one entry per observation of a mock elementary. Before each test a system property names
 * ZeroAstroCalDataServer as the AstroCalDataServer implementation, and GaiaFactory then returns
 * that server. The mock serves observations for the direction chosen by initializeIterations, with
 * counts taken from nObs in BaseMockElementary.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalibration;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.calibration.astro.IterableCalibratableAstroObservations;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Iterator;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ZeroCalibrationTest extends GaiaJunit4TestCase {

	@Before
	public void setup(){
		// The key is the package prefix plus the interface's simple name, and it must be set
		// before GaiaFactory is asked for the server in testZeroCal.
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro."+AstroCalDataServer.class.getSimpleName(),
				"gaia.cu1.tools.satellite.calibration.astro.impl.ZeroAstroCalDataServer"
		);
	}
	
	@Test
	public void testZeroCal() throws GaiaException {
		final AstroCalDataServer cs = GaiaFactory.getAstroCalDataServer();
		for(FprsDirection dir : FprsDirection.values() ){
			final AstroCalibration astroCal = cs.getAstroCalibration(dir );
			final MockAstroElementary ae = new MockAstroElementary();
			final double[] etaZetaCal = astroCal.eval(ae);
			// The zero server must still produce one value per observation of that direction.
			Assert.assertTrue(etaZetaCal.length==ae.nObs[dir.getIndex()]);
		}			
	}
	
	public class MockAstroElementary extends BaseMockElementary implements IterableCalibratableAstroObservations {
		/**
		 * fovIdx and trIdx live on the mock, not the iterator, so initializeIterations must run
		 * before iterating to pick the direction and reset the count.
		 */
		public int fovIdx;
		public int trIdx = 0;
		public AstroObservationProxy aeProxy = new AstroObservationProxy(this);
		@Override
		public Iterator<CalibratableAstroObservation> iterator() {
			return new Iterator<CalibratableAstroObservation>(){
				@Override
				public boolean hasNext() {
					return trIdx<nObs[fovIdx];
				}
				@Override
				public CalibratableAstroObservation next() {
					// The pre-increment passes transit indices 1 to nObs[fovIdx]. hasNext tests
					// the value before the increment, so exactly nObs[fovIdx] observations are
					// returned.
					return aeProxy.getValidObs(fovIdx,++trIdx);
				}
				@Override
				public void remove() {
				}
			};
		}
		@Override
		public int getN() {
			return nObs[fovIdx];
		}
		@Override
		public void initializeIterations(FprsDirection dir) {
			fovIdx = dir.getIndex();
			trIdx = 0;
		}
	}

}
