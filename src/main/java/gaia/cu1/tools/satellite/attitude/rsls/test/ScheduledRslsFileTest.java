/*
 * Checks that a scheduled attitude server built from an RSLS XML file switches laws at a segment
 * start. A temporary file holds two models sharing one set of scan-law values, the server is built
 * from it, and the attitude is sampled once inside each segment. Before the switch the precession
 * phase and its rate must stay at zero; after it the precession must move and the solar aspect
 * angle must be the file's 45 degrees.
 */
package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.rsls.ScheduledAttitudeDataServer;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.FileWriter;

import org.junit.Assert;
import org.junit.Test;

/**
 * A scheduled scanning law read from an RSLS XML file: an EPSL (preceding) segment followed by a
 * smooth transition to the NSL.
 */
public class ScheduledRslsFileTest {

	private static final String LAW = "<scanlaw epochref=\"2014-01-01T00:00:00\"><precessphase unit=\"RAD\" value=\"0\"/>"
			+ "<spinphase unit=\"RAD\" value=\"0\"/><precessrate unit=\"REV_YR\" value=\"5.8\"/>"
			+ "<scanrate unit=\"ARCSEC_S\" value=\"60\"/><solaraspectangle unit=\"DEG\" value=\"45\"/>"
			+ "<maxAcCoordReducedSpeed unit=\"DEG\" value=\"0\"/><minAcCoordReducedSpeed unit=\"DEG\" value=\"0\"/>"
			+ "<redFactorPrecessSpeed>0</redFactorPrecessSpeed><parallaxFactorPrecessSpeed>0</parallaxFactorPrecessSpeed>"
			+ "<ramp unit=\"DAYS\" value=\"0.2\"/></scanlaw>";

	@Test
	public void testFromFile() throws Exception {
		PropertyLoader.load();
		File xml = File.createTempFile("rsls", ".xml");
		xml.deleteOnExit();
		try (FileWriter w = new FileWriter(xml)) {
			// The models attribute matches the two model elements, and both reuse LAW, so only the
			// class name and start time differ between segments.
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rsls fileid=\"1\" models=\"2\">"
					+ "<model name=\"EPSL_P\" classname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl\""
					+ " starttime=\"2014-01-01T00:00:00\">" + LAW + "</model>"
					+ "<model name=\"NSL_SMOOTH\" classname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37\""
					+ " starttime=\"2014-01-29T00:00:00\">" + LAW + "</model></rsls>");
		}
		ScheduledAttitudeDataServer server = new ScheduledAttitudeDataServer(xml);
		HeliotropicAnglesRates epsl = server.getAttitude(TimeFactory.newGaiaTime("2014-01-20T00:00:00")).getHeliotropicAnglesRates();
		// Inside the first segment nu is expected to stay at LAW's zero precession phase and not
		// move.
		Assert.assertEquals(0.0, epsl.getNu(), 1e-9);
		Assert.assertEquals(0.0, epsl.getNuDot(), 1e-9);
		HeliotropicAnglesRates nsl = server.getAttitude(TimeFactory.newGaiaTime("2014-02-10T00:00:00")).getHeliotropicAnglesRates();
		Assert.assertTrue(nsl.getNuDot() > 0.05);
		// Pi/4 is LAW's 45-degree solar aspect angle in radians.
		Assert.assertEquals(Math.PI / 4, nsl.getXi(), 1e-9);
	}
}
