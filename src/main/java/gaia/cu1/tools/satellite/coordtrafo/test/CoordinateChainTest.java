package gaia.cu1.tools.satellite.coordtrafo.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.SrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.trafos.test.LinearTimeTransformationsFixture;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

/**
 * The coordinate chain on the nominal scanning law, with the linear OBMT model and no calibration:
 * field angles to the CoMRS and back, and a CoMRS direction to the window of a CCD and back.
 */
public class CoordinateChainTest {

	@Test
	public void testRoundTrips() throws GaiaException {
		PropertyLoader.load();
		LinearTimeTransformationsFixture.enable();
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer",
				"gaia.cu1.tools.satellite.calibration.astro.impl.ZeroAstroCalDataServer");
		GaiaCoordinateCentral gcc = GaiaCoordinateCentral.get();
		gcc.clear();
		gcc.setAttitudeDataServer(new Nsl37());
		long obmt = 3600000000000L;

		SrsEvent back = gcc.getSrsEvent(obmt, FOV.FOV2, 1e-3, -2e-3).toComrs().toSrs();
		Assert.assertEquals(obmt, back.getObmt());
		Assert.assertEquals(FOV.FOV2, back.getFov());
		Assert.assertEquals(1e-3, back.getEta(), 1e-12);
		Assert.assertEquals(-2e-3, back.getZeta(), 1e-12);

		// The direction at the fiducial line of row 3, AF4 (strip 7), mu = 500, given 0.05 s late
		EtaZetaZero ezz = GaiaFactory.getEtaZetaZero();
		SrsEvent start = gcc.getSrsEvent(obmt, FOV.FOV1, ezz.getEta0((byte) 3, (byte) 7, (byte) 0),
				ezz.getZeta0(FOV.FOV1, (byte) 3, (byte) 7, 500.0));
		ComrsEvent comrs = start.toComrs();
		comrs.setTime(comrs.getTime().plusNew(new Secs(0.05)));
		WrsEvent wrs = comrs.toWrs(FOV.FOV1, (byte) 3, (byte) 7, (byte) 0);
		Assert.assertEquals(obmt, wrs.getObmt(), 1000);
		Assert.assertEquals(500.0, wrs.getMu(), 1e-3);
		SrsEvent end = wrs.toSrs();
		Assert.assertEquals(start.getEta(), end.getEta(), 1e-10);
		Assert.assertEquals(start.getZeta(), end.getZeta(), 1e-9);
	}
}
