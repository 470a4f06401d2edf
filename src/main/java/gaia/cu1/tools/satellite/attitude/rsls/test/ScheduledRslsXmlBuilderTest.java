/*
 * Checks that a scan-law parameterization is built from RSLS XML files, and that it can be written
 * to a GBIN file and read back. It also checks that attitudes from the resulting scheduled server
 * follow a steady spin about z over some intervals and depart from it around two given epochs. A
 * class-wide setup loads the properties and sets the XML location property to the test file. Each
 * test gets a fresh factory and file handle, and the GBIN file is deleted after every test.
 */
package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.gaiatools.scanlaw.dm.RSLSParameterization;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawModel;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.rsls.ScheduledAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.RslsXmlIOHandler;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParamBuilderFactory;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParameterizationHelper;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScheduledRslsXmlBuilderTest {

	private static final String GBIN_TEST_NAME = "rslsdata_123.gbin";
	File file;
	
	private ScanLawParamBuilderFactory fac;

    @Before
    public void createGbinTemp(){
    	file = new File(GBIN_TEST_NAME);
    	// A new factory per test keeps the XML read in one test from feeding the server obtained
    	// in another.
    	fac = new ScanLawParamBuilderFactory();
    }
    
    @After
    public void deleteGbinTemp(){
    	// Removes the GBIN written by testPersist; the other tests here never write it.
    	file.delete();
    }
	
	@BeforeClass
	public static void setUp(){
		PropertyLoader.load();
		// Set once for the class, before any test reads the XML through
		// ScanLawParameterizationHelper or the handler subclass.
		PropertyLoader.setProperty("gaia.cu1.tools.satellite.attitude.rsls.utils.xml", "data/test/rsls_ll.xml");
	}
	
	@Test
	public void testBuildFromXmlFile() throws GaiaException{
		// Built first through the configured location and below through an explicit path to the
		// same file, so both routes must pass assertData.
		RSLSParameterization data = fac.fromXML(ScanLawParameterizationHelper.getRslsXmlFile()).buildSlp();
		
		// check that it has all that it should have
		assertData(data);
		

		// do the same through the document utils directly
		data = fac.fromXML(new File("data/test/rsls_ll.xml")).buildSlp();
		
		// check that it has all that it should have
		assertData(data);

	
		// for testing, get the server
		ScheduledAttitudeDataServer xsl = fac.getAttitudeDataServer();
		System.out.println(xsl.listScheduleSummary());
		GaiaTime t0 = TimeFactory.newGaiaTime("2014-01-01T12:00:00 TCB");
		GaiaTime t5 = TimeFactory.newGaiaTime("2014-04-20T12:00:00 TCB");
		GaiaTime t6 = TimeFactory.newGaiaTime("2014-05-20T12:00:00 TCB");
		Duration d6 = new Days(180);
		GaiaTime t7 = t6.plusNew(d6);
		
		Assert.assertTrue("TimeContext of Nsl37HermiteInterpolated attitude is not GAIATIME", 
				xsl.getAttitude(t0).getTimeContext() == TimeContext.TCB);
		
		// A step of 0.01 day is 864 s, and the tolerance is 0.001 rad of mismatch per step.
		final double step = 0.01; // days
		final double tol = 0.1*step;
		
		// Ends 1 ms before t5, so the sampled interval stops short of the change expected at t5.
		double diff1 = calcMaxDiffRot(t0, t5.minusNew(new Secs(1e-3)), xsl, xsl.getTargetScanRate(), step);
		Assert.assertTrue("max difference "+diff1+" [rad] matches or exceeds tolerance "+tol,
				diff1 < tol);
		
		// A 0.2-day window centred on t5 must contain a step that departs from the steady spin by
		// more than the tolerance.
		double diff2 = calcMaxDiffRot(t5.minusNew(new Days(0.1)), t5.plusNew(new Days(0.1)), xsl, xsl.getTargetScanRate(), step);
		Assert.assertTrue("max difference "+diff2+" [rad] does NOT exceed tolerance of " + tol,
				diff2 > tol);

		double diff3 = calcMaxDiffRot(t6.minusNew(new Days(0.1)), t6.plusNew(new Days(0.1)), xsl, xsl.getTargetScanRate(), step);
		Assert.assertTrue("max difference "+diff3+" [rad] does NOT exceed tolerance of " + tol,
				diff3 > tol);
		
		// From t6 to ten days past t7, the attitude must follow the steady spin again.
		double diff4 = calcMaxDiffRot(t6, t7.plusNew(new Days(10)), xsl, xsl.getTargetScanRate(), step);
		Assert.assertTrue("max difference "+diff4+" [rad] matches or exceeds tolerance "+tol,
				diff4 < tol);
	}
	
	private void assertData(RSLSParameterization data){
		Assert.assertNotNull(data);
		ScanLawModel[] models = data.getModels();
		// Expects an Epsl model first and an Nsl37 model second; the scan phase is compared with
		// 0.5 rad in degrees, about 28.6479.
		Assert.assertEquals("gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl",data.getModels()[0].getClassName());
		Assert.assertEquals("gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37",models[1].getClassName());
		Assert.assertEquals(Math.toDegrees(0.5), models[0].getScanLaw().getScanPhase(),1e-5);
		Assert.assertEquals(5.8,models[1].getScanLaw().getPrecessionRate(),1e-5);
		Assert.assertEquals("123",data.getFileId());
	}
	
	/**
	 * Samples every step days from tBeg while before tEnd, predicts each attitude as the previous
	 * one turned by a fixed z step, and returns the largest angle between prediction and served
	 * attitude. For 60 arcsec/s and a step of 864 s, stepAngle is 51840 arcsec, about 0.2513 rad.
	 * Returns 0 when fewer than two samples fall before tEnd.
	 */
	public double calcMaxDiffRot(GaiaTime tBeg, GaiaTime tEnd, AttitudeDataServer<Attitude> server, double targetScanRate, double step) throws GaiaException {
		double stepAngle = GMath.arcsecToRad(targetScanRate) * BasicParam.Nature.DAY_SECOND*step;
		// The half-angle sine sits on the third component and the cosine on the fourth.
		Quaternion qStep = new Quaternion(0, 0, Math.sin(stepAngle/2), Math.cos(stepAngle/2));
		// Cloned because t.plus below advances t in place, which would otherwise move the caller's
		// tBeg.
		GaiaTime t = tBeg.clone();
		Quaternion qNext = null;
		double maxDiffRot = 0;
		while (t.isEarlierThan(tEnd)){
			Attitude att = server.getAttitude(t);
			Quaternion q = att.getQuaternion();
			// Skipped on the first sample, which has no prediction yet.
			if (qNext != null){
				GVector3d diffRot = new GVector3d(q.smallAngularDifference(qNext));
				maxDiffRot = Math.max(maxDiffRot, diffRot.norm());
			}
			qNext = q.mult(qStep);
			t.plus(new Days(step));
		}
		return maxDiffRot;
	}
	
	@Test
	public void testPersist() throws GaiaException{
		File file = new File(GBIN_TEST_NAME);
		RslsXmlIOHandlerTest ht = new RslsXmlIOHandlerTest();
		ht.writeToGbin(file.getAbsolutePath());
		GbinReader<RSLSParameterization> reader = GbinFactory.getGbinReader(file);
		try {
		RSLSParameterization data = null;
		// Only the first record is checked; an empty file leaves data null, so assertData fails.
		if (reader.hasNext()){
			data = reader.next();
		}
		// check that it has all that it should have
		assertData(data);
		} finally {
			// Closed in finally so that a failed assertion does not leave the reader open.
			reader.close();
		}
	}
	
	@Test
	public void testBuildFromXmlFileSingleMsl() throws GaiaException {
		RSLSParameterization data = fac.fromXML(new File("data/test/rsls_msl_only.xml")).buildSlp();
		// The returned server is discarded; the test only needs the call to finish without a
		// GaiaException for a one-model file.
		fac.getAttitudeDataServer();
		Assert.assertNotNull(data);
		ScanLawModel[] models = data.getModels();
		Assert.assertEquals(1, models.length);
		Assert.assertEquals("gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer", data.getModels()[0].getClassName());
	}
		
	@Test
	public void testBuildFromXmlFileSingleNsl() throws GaiaException {
		RSLSParameterization data = fac.fromXML(new File("data/test/rsls_nsl_only.xml")).buildSlp();
		fac.getAttitudeDataServer();
		Assert.assertNotNull(data);
		ScanLawModel[] models = data.getModels();
		Assert.assertEquals(1, models.length);
		Assert.assertEquals("gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37", data.getModels()[0].getClassName());
	}
	
	/**
	 * Supplies the XML stream from the file resolved by ScanLawParameterizationHelper; on a
	 * GaiaException it prints the trace and returns null.
	 */
	class RslsXmlIOHandlerTest extends RslsXmlIOHandler{
		@Override
		protected InputStream getXmlInputStream() throws FileNotFoundException{
			try {
				return new FileInputStream(ScanLawParameterizationHelper.getRslsXmlFile());
			} catch (GaiaException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	
}
