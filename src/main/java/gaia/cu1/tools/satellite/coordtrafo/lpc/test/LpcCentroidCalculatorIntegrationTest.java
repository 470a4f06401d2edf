/*
 * Checks the LPC centroid calculator against stored reference centroids for a set of sources. A
 * one-time setup reads from gbin files the true and observed sources, which it moves from epoch
 * 2010 to 2016.5, the transit-to-source matches, the observed and true elementaries grouped by
 * source, and the stored centroids, all into static maps. The test recomputes a centroid per
 * source and compares it with the stored one transit by transit. It then writes plots and a gbin
 * file into the "lpc" directory, which the class-level teardown deletes.
 */
package gaia.cu1.tools.satellite.coordtrafo.lpc.test;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcCentroid;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.util.DatasetShape;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.lpc.CheckLpc;
import gaia.cu1.tools.satellite.coordtrafo.lpc.LpcCentroidCalculator;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LpcCentroidCalculatorIntegrationTest extends GaiaJunit4TestCase
{

	/**
	 * Output directory, relative to the working directory; loadData creates it and tearDownOnce
	 * deletes it after all tests.
	 */
	static File od=new File("lpc");

	/**
	 * Largest absolute AC centroid difference found by check; it is static, so it accumulates over
	 * every source checked and is only printed at the end of testLpcElementary.
	 */
	static double maxDelta=0.0;
	
	/**
	 * Observed sources keyed by source id, already moved to epoch 2016.5.
	 */
	static Map<Long,AstrometricSource> sources= new HashMap<Long,AstrometricSource>();

	static Map<Long,AstrometricSource> sourcesTrue= new HashMap<Long,AstrometricSource>();
	
	/**
	 * Observed elementaries grouped by the source id their transit matches; elementaries without a
	 * match are left out.
	 */
	static Map<Long,List<AstroElementary>> elems= new HashMap<Long,List<AstroElementary>>();
	
	static Map<Long,List<AstroElementary>> elemsTrue= new HashMap<Long,List<AstroElementary>>();
				
	/**
	 * Transit id to source id, built from the Match file; it must be filled before both elementary
	 * files are read, because they look up this map.
	 */
	static Map<Long,Long> matches= new HashMap<Long, Long>();
	
	/**
	 * Stored reference centroids keyed by source id; a later record with the same id replaces the
	 * earlier one.
	 */
	static Map<Long,LpcCentroid> lpcs= new HashMap<Long,LpcCentroid>();
	
	static Map<Long,LpcCentroid> newLpcs= new HashMap<Long,LpcCentroid>();
	
	static Map<Long,LpcCentroid> trueLpcs= new HashMap<Long,LpcCentroid>();
	
	
	
	@BeforeClass
	public static void loadData() throws Exception
	{
		
		PropertyLoader.load("gaiatools.properties");

		
		// Each key names a service class and each value the implementation to use, here a zero
		// astrometric calibration server and a gbin-store data provider reading from
		// data/LpcTestEphem.
		System.setProperty("gaia.cu1.tools.satellite.performance.ObsDownweighter", "gaia.cu1.tools.satellite.performance.DefaultIpdDownweighter");
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer", "gaia.cu1.tools.satellite.calibration.astro.impl.ZeroAstroCalDataServer");
		System.setProperty("gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator", "gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculatorImpl");
		System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.GBinStoreDataProvider");
		System.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "data/LpcTestEphem");
				
		
		// true source values at 2010
		File sourceFile=new File("data/test/dm15NBSTrueSourceValues.gbin");
		GbinReader<GaiaRoot> sourceReader= GbinFactory.getGbinReader(sourceFile);
	
		// Stored source values refer to Julian year 2010 (TCB), so this epoch is set on every
		// source before it is moved to 2016.5.
		GaiaTime sepoch=TimeFactory.newGaiaTimeFromJyTcb(2010);
		
		while (sourceReader.hasNext())
		{
				
			AstrometricSource source=(AstrometricSource)sourceReader.next();
			Assert.assertNotNull(source);
			source.setRefEpoch(sepoch);  // reference epoch of the stored values
			// The gap of 6.5 Julian years is applied through getSourceAtEpoch, which returns a
			// copy.
			source=getSourceAtEpoch(source,TimeFactory.newGaiaTimeFromJyTcb(2016.5)); 
			sourcesTrue.put(source.getSourceId(), source);
		}	
		
		sourceReader.close();
		// observed source values, propagated to 2016.5
		 sourceFile=new File("data/test/dm15NBSAstrometricSource.gbin");
		 sourceReader= GbinFactory.getGbinReader(sourceFile);

		 
		while (sourceReader.hasNext())
		{
				
			AstrometricSource source=(AstrometricSource)sourceReader.next();
			Assert.assertNotNull(source);
			source.setRefEpoch(sepoch);  // reference epoch of the stored values
		
			source=getSourceAtEpoch(source,TimeFactory.newGaiaTimeFromJyTcb(2016.5)); 
			
			sources.put(source.getSourceId(), source);			 
		}	
		
		
		sourceReader.close();
		File matchFile=new File("data/test/dm15NBSMatch.gbin");
		GbinReader<GaiaRoot> matchReader= GbinFactory.getGbinReader(matchFile);
		while (matchReader.hasNext())
		{
				
			Match match=(Match)matchReader.next();
			matches.put(match.getTransitId(),match.getSourceId());
		}	
		
		matchReader.close();
		File elemFile=new File("data/test/dm15NBSAstroElementary.gbin");
		GbinReader<GaiaRoot> elemReader= GbinFactory.getGbinReader(elemFile);
		
		int drop=0;
		int keep=0;
		while (elemReader.hasNext())
		{
				
			AstroElementary e=(AstroElementary)elemReader.next();
			// Elementaries whose transit has no match are only counted as dropped.
			Long sid=matches.get(e.getTransitId());
			if (sid!=null)
			{
				
				keep++;
				
				// A source's list is created on its first elementary and then filled in file
				// order.
				List<AstroElementary> aes=elems.get(sid);
				if (aes==null)
				{
					aes=new ArrayList<AstroElementary>();
					elems.put(sid,aes);
				}
				
				aes.add(e);
			}
			else drop++;
				
		}	
		System.err.println("Dropped "+drop+ " AstroElemntaries. Kept: "+keep);
		
		elemReader.close();
		// The true elementaries are grouped the same way into elemsTrue, with the counters reset
		// first.
		elemFile=new File("data/test/dm15NBSTrueValues.gbin");
		elemReader= GbinFactory.getGbinReader(elemFile);
		
		drop=0;
		keep=0;
		while (elemReader.hasNext())
		{
				
			AstroElementary e=(AstroElementary)elemReader.next();
			Long sid=matches.get(e.getTransitId());
			if (sid!=null)
			{
				
				keep++;
				
				List<AstroElementary> aes=elemsTrue.get(sid);
				if (aes==null)
				{
					aes=new ArrayList<AstroElementary>();
					elemsTrue.put(sid,aes);
				}
				
				aes.add(e);
			}
			else drop++;
				
		}	
		System.err.println("Dropped "+drop+ " Elementary True Values . Kept: "+keep);
		
		
		elemReader.close();
		File lpcFile=new File("data/test/dm15NBSLpcCentroids.gbin");
		GbinReader<GaiaRoot> lpcReader= GbinFactory.getGbinReader(lpcFile);
		while (lpcReader.hasNext())
		{
				
			LpcCentroid lpc=(LpcCentroid)lpcReader.next();
			lpcs.put(lpc.getSourceId(),lpc);
		}	

		lpcReader.close();
		// mkdir creates only one directory level, which is enough for the single-level "lpc" path.
		if (!od.exists()) od.mkdir();

	}


	@AfterClass
	public static void tearDownOnce()
	{
		System.err.println("Cleaning up from tearDownOnce()");
		FileUtils.deleteFile(od);
	}


	/**
	 * Copies the source deeply, so the caller's object is left unchanged, and applies linear
	 * proper motion over dt = target year minus reference year. alpha gains masToRad(muAlphaStar /
	 * cos(delta)) * dt, using the original delta because delta is updated afterwards; delta gains
	 * masToRad(muDelta) * dt. For example, muDelta = 100 mas/yr over 6.5 years moves delta by 650
	 * mas. Any exception is wrapped in a GaiaException.
	 */
	public static AstrometricSource getSourceAtEpoch(AstrometricSource source, GaiaTime observingGaiaTime) throws GaiaException
	{
		try
		{
			AstrometricSource srcAtEpoch = (AstrometricSource)GaiaFactory.deepCopy(source);
	
			srcAtEpoch.setAlpha(srcAtEpoch.getAlpha() + GMath.masToRad(srcAtEpoch.getMuAlphaStar()/Math.cos(srcAtEpoch.getDelta()))* (observingGaiaTime.getJulianYearNumber()-source.getRefEpoch().getJulianYearNumber()));
			srcAtEpoch.setDelta(srcAtEpoch.getDelta() + GMath.masToRad(srcAtEpoch.getMuDelta())* (observingGaiaTime.getJulianYearNumber()-source.getRefEpoch().getJulianYearNumber()));
	
			return srcAtEpoch;
		}
		catch (Exception e)
		{
			throw new GaiaException(e);
		}
	}
	
	@Before
	public void setup() throws GaiaException
	{
		// Clears the shared coordinate central instance so that each test starts from the same
		// state.
		GaiaCoordinateCentral gcc=GaiaCoordinateCentral.get();
		gcc.clear();
		
	}
	
	
	
	
	@Test
	public void testLpcElementary() throws Exception
	{
		
		// For each source with observed elementaries, this computes a centroid from the observed
		// source and elementaries and one from the true source and elementaries, both with
		// solution id 0. It checks only the observed one against the stored centroid, then writes
		// all observed results to LpcCentroids.gbin. Finally, it runs CheckLpc on three pairs:
		// observed sources with new centroids, observed sources with stored centroids, and true
		// sources with true centroids.
		LpcCentroidCalculator calc=new LpcCentroidCalculator();
		
		
		List<LpcCentroid> nlpcs= new ArrayList<LpcCentroid>();
		for (Long sid:elems.keySet())
		{
			
			AstrometricSource s=sources.get(sid);
			Assert.assertNotNull("no source:"+sid, s);
			
			
			List<AstroElementary>es=elems.get(sid);
			LpcCentroid c=calc.computeLpcCentroid(s, es, 0);
			newLpcs.put(sid, c);
			
	
			// with true values
			List<AstroElementary>esT=elemsTrue.get(sid);
			AstrometricSource ts=sourcesTrue.get(sid);
			Assert.assertNotNull("no  true source:"+sid, ts);
			
			LpcCentroid nc=calc.computeLpcCentroid(ts, esT, 0);
			trueLpcs.put(sid, nc);
			
			
			LpcCentroid ec=lpcs.get(sid);
			
			check(ec,c);
			
			nlpcs.add(c);

		}
		
		GbinWriter writer= GaiaFactory.getInstance(GbinWriter.class);
		
		File cfile=new File(od.getAbsolutePath()+File.separatorChar+"LpcCentroids.gbin");
		writer.writeToFile(cfile, nlpcs,false);
		
		
		CheckLpc cl=new CheckLpc();
		
		// newLpcs keys come from elems, so this holds only if every observed source had at least
		// one matched elementary.
		Assert.assertEquals(sources.size(), newLpcs.size());
		
		
		cl.check(sources, newLpcs);
		cl.plotToDir(od,"new");

		//  compare with original LPCentroids
		cl=new CheckLpc();
		// A fresh CheckLpc is used for each comparison so that the results of earlier runs are not
		// mixed into the "old" and "true" plots.
		cl.check(sources, lpcs);
		cl.plotToDir(od,"old");
		
	
		//  compare with original True  LPCentroids
		cl=new CheckLpc();
		cl.check(sourcesTrue, trueLpcs);
		cl.plotToDir(od,"true");
		
		
		
		System.err.println("Max Delta acpos "+maxDelta);

	}

	
	
	@Test
	public void testConstruct() throws GaiaException
	{
		LpcCentroidCalculator calc=new LpcCentroidCalculator();
		Assert.assertNotNull(calc);
		
	}
	


	
	
	
	/**
	 * Requires the same transit count in both centroids and unique transit ids in the new one.
	 * Then, for each stored transit, it finds the new transit with the same id and asserts that
	 * the AC position is within tol and the scan angle is within 0.1. It plots AL against AC with
	 * error bars, plus the rotated (a,d) points, to two PNG files named after the source id.
	 */
	private void check(LpcCentroid ec, LpcCentroid c) throws GaiaException, IOException
	{
		Assert.assertEquals(ec.getNTransits(), c.getNTransits());
		
		FovTransitInfo[] ef=ec.getTransits();
		Map<Long,FovTransitInfo> fmap= new HashMap<Long, FovTransitInfo>();
		
		FovTransitInfo[] newfs=c.getTransits();
		

		Assert.assertEquals("FovTransits wrong ",ef.length,newfs.length);
		

		for (FovTransitInfo fti:newfs)
		{
			// A repeated transit id in the new centroid fails the test here.
			Assert.assertFalse(fmap.containsKey(fti.getTransitId()));
			
			fmap.put(fti.getTransitId(), fti);
		}
		
		
		
		double tol=150.0; // target accuracy of centroids in mas

		XYDatasetImpl points=new XYDatasetImpl("LPC "+c.getSourceId());
		points.setOrdinateAxisLabel("Centroid Position AC [mas]");
		points.setAbscissaAxisLabel("Centroid position AL [mas]");
		points.setDescription("Local Plane Coordinates for:" +c.getSourceId()+" "+c.getAlpha0()+" "+c.getDelta0());
		points.setShape(DatasetShape.cross(3));
		
		XYDatasetImpl adpoints=new XYDatasetImpl("LPC(a,d) "+c.getSourceId());
		adpoints.setOrdinateAxisLabel("d [mas]");
		adpoints.setAbscissaAxisLabel("a [mas]");
		
		int ecnt=0;
		
		for (int t=0;t<ef.length;t++)
		{
			FovTransitInfo calcf=fmap.get(ef[t].getTransitId());
			Assert.assertNotNull(calcf);
			
			float zErr=calcf.getCentroidPosErrorAc();
			float wErr=calcf.getCentroidPosErrorAl();
					
			// missing errors are replaced by artificial ones
			if (Float.isNaN(zErr) || (0.0f==zErr))
			{
				// Both errors are replaced whenever the AC error is NaN or zero, as 5 plus 5% of
				// the position's absolute value; an AL position of 200 gives an AL error of 5 + 10
				// = 15.
				wErr=(float) (5.0+Math.abs((float)calcf.getCentroidPosAl())*0.05);
				zErr=(float) (5.0+Math.abs((float)calcf.getCentroidPosAc())*0.05);
				ecnt++;
			}
			
			
			
			points.add(calcf.getCentroidPosAl(), calcf.getCentroidPosAc(),wErr,zErr);
			
			// Signed values are compared, so an AC position with its sign flipped counts as a
			// difference.
			double delta=Math.abs(calcf.getCentroidPosAc()-ef[t].getCentroidPosAc());

			if (delta>maxDelta)  maxDelta=delta;
			
			// The allowed difference is the 150 mas target accuracy, whatever the stored AC value.
			Assert.assertTrue("pos Ac seems too far off:"+delta,delta<=tol);
		
			// The angle goes into Math.sin below, so it is in radians and 0.1 is a tolerance in
			// radians.
			Assert.assertEquals(ef[t].getScanPosAngle(),calcf.getScanPosAngle(),0.1);
			
			double sinTheta=Math.sin(calcf.getScanPosAngle());
			double cosTheta=Math.cos(calcf.getScanPosAngle());
			
			double z=calcf.getCentroidPosAc();
			double w=calcf.getCentroidPosAl();
			
			// Rotates (w,z) by the scan angle theta. At theta = 0 this gives a = -z and d = w; at
			// theta = pi/2 it gives a = w and d = z.
			double a=w*sinTheta-z*cosTheta;
			double d=w*cosTheta+z*sinTheta;
			
			adpoints.add(a,d);
			
		}
		
		
		if (ecnt>0) System.err.println(ecnt +" transit  errors were artifically set ");
		
		
		// The same plotter draws both plots at size 1024, giving lpc/<sourceId>.png and
		// lpc/ad<sourceId>.png.
		Plotter plt=GaiaFactory.getGraphicsPlotter();
		plt.setTitle(points.getTitle());
		plt.setRenderTarget(Plotter.RenderTarget.PNG);		
		File pf=new File(od.getAbsolutePath()+File.separatorChar+c.getSourceId()+".png");
		plt.plot(pf, 1024, points);
		
			
		plt.setRenderTarget(Plotter.RenderTarget.PNG);	
		File pfad=new File(od.getAbsolutePath()+File.separatorChar+"ad"+c.getSourceId()+".png");
		plt.setTitle(adpoints.getTitle());
		plt.plot(pfad, 1024, adpoints);
	}
	
	
	
}
