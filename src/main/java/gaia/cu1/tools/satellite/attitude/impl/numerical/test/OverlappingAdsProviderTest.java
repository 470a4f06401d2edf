/*
 * Checks which attitude server OverlappingAdsProvider hands back when stored solutions cover
 * overlapping time spans. Each test turns day values into nanosecond ranges with getRange and fits
 * Oga1 B-spline attitude data over each range from the Nsl37 attitude with getOgaOne. It then
 * wraps each fit in an OgaAttitudeDataServer and adds it with addAds, in a fixed order. Finally
 * checkServer queries single times and asserts that the returned server's start and end match the
 * range expected for that time.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.fitting.TimeInterval;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OverlappingAdsProvider;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeSplineFitGenerator;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.commons.lang3.Range;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the functionality of 
 * {@link OverlappingAdsProvider}.
 */
public class OverlappingAdsProviderTest {
	
	private static final Logger logger = LoggerFactory.getLogger(OverlappingAdsProviderTest.class);
	
	
	@BeforeClass
	public static void setupBeforeClass() {
		//initiate property loader
		PropertyLoader.load();
		PropertyLoader.load("gaiatest.properties", true);
	}
	
	
	@Test
	public void testDummy() throws Exception {
	}
	
	
	@Test
	public void testOga1Overlap() throws Exception {
		
		// attitude server
		AttitudeDataServer<?> ats = new Nsl37();
		
		// With no gaps, each fit covers its whole range; the same empty array is passed for both
		// outage arguments.
		TimeInterval[] gaps = new TimeInterval[]{};
		
		long solutionA = 123L;
		double startA = 812.6;
		// Range A lies wholly inside B, so times from 812.6 to 812.7 days fall in both ranges.
		double endA =   812.7;
		
		long solutionB = 456L;
		double startB = 812.0;
		double endB =   813.0;
		
		
		Range<Long> rangeA = getRange(startA, endA);
		Oga1 ogaOneA = getOgaOne(ats, gaps, rangeA);
		
		Range<Long> rangeB = getRange(startB, endB);
		Oga1 ogaOneB = getOgaOne(ats, gaps, rangeB);
		
		// add
		OverlappingAdsProvider p = new OverlappingAdsProvider();
		addAds(solutionA, rangeA, ogaOneA, p);
		addAds(solutionB, rangeB, ogaOneB, p);
		
		// 812.0 is B's own start and 812.9 lies outside A, so only B covers these times.
		checkServer(rangeB, p.get(toNanoSecs(812.0)));
		checkServer(rangeB, p.get(toNanoSecs(812.9)));
		
		// 812.65 lies in both A and B; the test expects A, although A was added first.
		checkServer(rangeA, p.get(toNanoSecs(812.65)));
	}

	
	
	@Test
	public void testOga1OverlapAdvanced() throws Exception {
		
		// attitude server
		AttitudeDataServer<?> ats = new Nsl37();
		
		TimeInterval[] gaps = new TimeInterval[]{};
		
		long solutionA = 123L;
		double startA = 812.6;
		double endA =   812.7;
		
		long solutionB = 456L;
		double startB = 812.0;
		double endB =   813.0;
		
		long solutionC = 457L;
		// C begins at 812.9, overlapping the last 0.1 day of B, while D stands apart after a gap
		// following C.
		double startC = 812.9;
		double endC =   813.3;
		
		long solutionD = 458L;
		double startD = 813.5;
		double endD =   813.6;
		
		Range<Long> rangeA = getRange(startA, endA);
		Oga1 ogaOneA = getOgaOne(ats, gaps, rangeA);
		
		Range<Long> rangeB = getRange(startB, endB);
		Oga1 ogaOneB = getOgaOne(ats, gaps, rangeB);
		
		Range<Long> rangeC = getRange(startC, endC);
		Oga1 ogaOneC = getOgaOne(ats, gaps, rangeC);
		
		Range<Long> rangeD = getRange(startD, endD);
		Oga1 ogaOneD = getOgaOne(ats, gaps, rangeD);
		
		// add
		OverlappingAdsProvider p = new OverlappingAdsProvider();
		addAds(solutionA, rangeA, ogaOneA, p);
		addAds(solutionB, rangeB, ogaOneB, p);
		addAds(solutionC, rangeC, ogaOneC, p);
		addAds(solutionD, rangeD, ogaOneD, p);
		
		checkServer(rangeB, p.get(toNanoSecs(812.0)));
		checkServer(rangeB, p.get(toNanoSecs(812.9)));
		
		checkServer(rangeA, p.get(toNanoSecs(812.65)));
		// At 812.95 both B and C cover the time, and B, the one added earlier, is expected.
		checkServer(rangeB, p.get(toNanoSecs(812.95)));
		checkServer(rangeC, p.get(toNanoSecs(813.1)));
		checkServer(rangeD, p.get(toNanoSecs(813.55)));
		
	}


	/**
	 * Registers the fitted data under the given solution id and range, so the provider can match
	 * query times against that range.
	 */
	private void addAds(long solutionA, Range<Long> rangeA, Oga1 ogaOneA, OverlappingAdsProvider p) throws GaiaException {
		OgaAttitudeDataServer ogaAdsa = new OgaAttitudeDataServer(ogaOneA);
		p.add(solutionA, rangeA, ogaAdsa);
	}


	/**
	 * The fit spans exactly the range bounds in nanoseconds, and the cast holds because Oga1.class
	 * is the requested type.
	 */
	private Oga1 getOgaOne(AttitudeDataServer<?> ats, TimeInterval[] gaps, Range<Long> rangeA) throws GaiaException {
		return (Oga1) generateAttDataDays(ats, gaps, Oga1.class, rangeA.getMinimum(), rangeA.getMaximum());
	}


	private Range<Long> getRange(double startA, double endA) {
		return Range.between(toNanoSecs(startA), toNanoSecs(endA));
	}

	
	
	/**
	 * The cast fails for any server that is not an OgaAttitudeDataServer. The bounds must equal
	 * the range bounds exactly, with no tolerance.
	 */
	private void checkServer(Range<Long> rangeA, AttitudeDataServer<?> a) {
		long startTime;
		long endTime;
		
		// check start time
		startTime = ((OgaAttitudeDataServer) a).getAttitudeData().getStartTime();
		logger.info("start time of server [days]:" + toDays(startTime));
		Assert.assertEquals(rangeA.getMinimum().longValue(), startTime);
		
		// check end time
		endTime = ((OgaAttitudeDataServer) a).getAttitudeData().getEndTime();
		logger.info("end time of server [days]:" + toDays(endTime));
		Assert.assertEquals(rangeA.getMaximum().longValue(), endTime);
	}
	
	private double toDays(long timeNs) {
		return new NanoSecs(timeNs).asDays();
	}


	/**
	 * Fitting settings are fixed: 1 s and 120 s converted to nanoseconds, the order 4 and the int
	 * array; the one outage array is used for both outage parameters.
	 */
	private BSplineFittedAttitudeData generateAttDataDays(AttitudeDataServer<?> ats, TimeInterval[] outageTIs, 
			Class<?> type, long startTcbNs, long endTcbNs) throws GaiaException {
		
		return new AttitudeSplineFitGenerator().fittAttitude(ats, type, startTcbNs, endTcbNs, 
				new Secs(1.0).asNanoSecs(), new Secs(120.0).asNanoSecs(), 4, new int[]{4, 0, 4, 0}, 
						outageTIs, outageTIs);
	}
	
	
	private long toNanoSecs(double days) {
		return new Days(days).asNanoSecs();
	}

	
	
}
