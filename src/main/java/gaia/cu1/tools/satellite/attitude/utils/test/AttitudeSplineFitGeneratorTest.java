/*
 * Fits a B-spline attitude to the attitude supplied by a CombinedAttitudeDataServer and compares
 * the fit with its source. The test first checks which Oga type the combined server reports at
 * several times. It then fits from day 812 to day 815 with Oga1 as the attitude type and three
 * gaps. The result is wrapped in a BSplineAttitudeDataServer, and both servers go to
 * PlotAttitudeMisalignment. addNoseToAttitude walks the combined server's Oga servers and, through
 * addNoise, perturbs each one's knot times and spline coefficients by an amount looked up in
 * noiseMap by type.
 */
package gaia.cu1.tools.satellite.attitude.utils.test;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu3.agis.dm.Oga3;
import gaia.cu1.mdb.cu3.fl.dm.Oga2;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.fitting.TimeInterval;
import gaia.cu1.tools.satellite.attitude.impl.numerical.BSplineAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.test.NoisyAttitudeGenerator;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeSplineFitGenerator;
import gaia.cu1.tools.satellite.attitude.utils.PlotAttitudeMisalignment;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test case for AttitudeSplineFitGenerator
 */

public class AttitudeSplineFitGeneratorTest extends GaiaJunit4TestCase {

	/**
	 * Noise amplitude per Oga type, filled on the first addNoise call and then shared through the
	 * static field.
	 */
	private static Map<Class<?>, Double> noiseMap;

	@Test
	 public void testLoadAttitude() throws Exception {
		
		CombinedAttitudeDataServer ats = new CombinedAttitudeDataServer();
		
		// verify attitude types
		Assert.assertTrue(ats.getAttitudeType(new Days(821.0).asNanoSecs()) 
				== Oga1.class);
		// The reported type changes within a single day: 812.0 and 810.6 give Oga2, 812.6 and
		// 827.0 give Oga3, while 815.0 and 821.0 give Oga1.
		Assert.assertTrue(ats.getAttitudeType(new Days(815.0).asNanoSecs()) 
				== Oga1.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(812.0).asNanoSecs()) 
				== Oga2.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(810.6).asNanoSecs()) 
				== Oga2.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(827.0).asNanoSecs()) 
				== Oga3.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(812.6).asNanoSecs()) 
				== Oga3.class);
		
		// data gaps
		TimeInterval [] gaps = new TimeInterval [] {
			new TimeInterval(
					new Days(812.4).asNanoSecs(), new Days(812.55).asNanoSecs()), 
			new TimeInterval(
					new Days(812.95).asNanoSecs(), new Days(813.05).asNanoSecs()), 
			new TimeInterval(
					new Days(813.95).asNanoSecs(), new Days(814.05).asNanoSecs())
		};
		
		AttitudeSplineFitGenerator attGenerator = new AttitudeSplineFitGenerator();
		// Every time and duration is converted to nanoseconds before the call, and the same gap
		// array is passed for both gap arguments.
		BSplineFittedAttitudeData attitudeData = attGenerator.fittAttitude (ats, 
				Oga1.class, 
				new Days(812.0).asNanoSecs(),
				new Days(815.0).asNanoSecs(),
				new Secs(1.0).asNanoSecs(), 
				new Secs(120.0).asNanoSecs(),
				4, new int [] {4,0,4,0}, 
				gaps, 
				gaps);

		// Creating new Attitude Server for further check ...
		BSplineAttitudeDataServer newAttServer = new BSplineAttitudeDataServer(attitudeData);

		PlotAttitudeMisalignment pl = new PlotAttitudeMisalignment();
		// Comparing the fitted server with the combined server is the only step after fitting; no
		// assertion follows it.
		pl.generatePlot(newAttServer, ats, 3600.0);
	}

	public void addNoseToAttitude(CombinedAttitudeDataServer ats)
		throws GaiaException {

		for (OgaAttitudeDataServer s : ats.getOgaAttitudeDataServerList()) {
			try {
				// The class is resolved from each server's DM attitude type; any exception,
				// checked or not, is rewrapped as a GaiaException, which stops the loop at that
				// server.
				addNoise(GaiaFactory.getClassMap().getDefinition(s.getDmAttitudeType()), s);
			} catch (Exception e) {
				throw new GaiaException(e);
			}
		}

	}

	private static void addNoise(Class<?> cls, OgaAttitudeDataServer attServer) {

		if (noiseMap == null) {

			// Oga1 gets ten times the amplitude of Oga2 and a hundred times that of Oga3.
			noiseMap = new HashMap<Class<?>, Double>();
			noiseMap.put(Oga1.class, 1.0e1);
			noiseMap.put(Oga2.class, 1.0);
			noiseMap.put(Oga3.class, 0.1);
		}
		
		// The amplitude for the server's type scales the noise put on its knot times and spline
		// coefficients.
		new NoisyAttitudeGenerator().addNoise(attServer.getKnotTimes(), attServer.getSplineCoefficients(), false, true, noiseMap.get(cls), 0.0);
	}

}
