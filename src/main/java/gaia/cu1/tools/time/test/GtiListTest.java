/*
 * Unit tests for GtiList, a list of Gti start/end intervals over GaiaTime. Each test builds times
 * with TimeFactory from two-element arrays that share the first element, so the times are ordered
 * by the second element. It wraps them in Gti intervals, loads one or two lists, and checks
 * lookup, sorting, union, intersection, merging and summed duration. The or and reduce tests also
 * expect the list to report itself reduced and sorted afterwards.
 */
package gaia.cu1.tools.time.test;

import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Gti;
import gaia.cu1.tools.time.GtiList;
import gaia.cu1.tools.time.TimeFactory;

import org.junit.Assert;
import org.junit.Test;

public class GtiListTest {

	/**
	 * The two-argument add builds a Gti from a start and an end and appends it at the next index.
	 */
	@Test
	public void testAddTT() throws GaiaInvalidDataException {
		
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		
		GtiList<GaiaTime> gtis = new GtiList<GaiaTime>();
		
		gtis.add(t1,t2);
		
		Gti<GaiaTime> gti = gtis.get(0);
		Assert.assertTrue(t1.equals(gti.getStart()));
		Assert.assertTrue(t2.equals(gti.getEnd()));
		
		// The same pair is added again and kept as a second entry at index 1, so add neither
		// rejects nor merges duplicates.
		gtis.add(t1,t2);
		
		gti = gtis.get(1);
		Assert.assertTrue(t1.equals(gti.getStart()));
		Assert.assertTrue(t2.equals(gti.getEnd()));

	}

	@Test
	public void testGtiList() {
		// A newly built list holds no intervals.
		GtiList<GaiaTime> gtis = new GtiList<GaiaTime>();
		Assert.assertEquals(0, gtis.size());
	}

	@Test
	public void testInside() throws GaiaInvalidDataException {
		
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});
		GaiaTime t5 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.05});
		GaiaTime t6 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.15});
		
		// gt1 covers 0.0 to 0.1 and gt2 covers 0.2 to 0.3 in the second array element, which
		// leaves a gap between them.
		Gti<GaiaTime> gt1  = new Gti<GaiaTime>(t1, t2);
		Gti<GaiaTime> gt2  = new Gti<GaiaTime>(t3, t4);
		
		GtiList<GaiaTime> gtis = new GtiList<GaiaTime>();
		
		gtis.add(gt1);
		gtis.add(gt2);
		
		// inside returns the interval that holds the time, or null when the time falls in a gap;
		// t6 at 0.15 lies between the two intervals. The checks that follow show that both ends of
		// each interval count as inside.
		Assert.assertNull(gtis.inside(t6));
		Assert.assertEquals(gt1, gtis.inside(t1));
		Assert.assertEquals(gt1, gtis.inside(t2));
		Assert.assertEquals(gt1, gtis.inside(t5));
		Assert.assertEquals(gt2, gtis.inside(t3));
		Assert.assertEquals(gt2, gtis.inside(t4));
		
	}

	@Test
	public void testSortIt() throws GaiaInvalidDataException {
		
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});
		
		Gti<GaiaTime> gt1  = new Gti<GaiaTime>(t1, t2);
		Gti<GaiaTime> gt2  = new Gti<GaiaTime>(t3, t4);
		
		GtiList<GaiaTime> gtis = new GtiList<GaiaTime>();
		
		// The intervals are added in reverse order, so sortIt has to reorder them by start time.
		gtis.add(gt2);
		gtis.add(gt1);
		
		gtis.sortIt();
		
		Assert.assertEquals(gt1, gtis.get(0));
		Assert.assertEquals(gt2, gtis.get(1));
		
	}

	@Test
	public void testOr() throws GaiaInvalidDataException {
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});
		GaiaTime t5 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.4});
		GaiaTime t6 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.5});
		GaiaTime t7 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.6});
		GaiaTime t8 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.7});
		
		// gt1 (0.0 to 0.3), gt2 (0.1 to 0.5) and gt3 (0.2 to 0.4) overlap in a chain, while gt4
		// (0.6 to 0.7) stands apart.
		Gti<GaiaTime> gt1  = new Gti<GaiaTime>(t1, t4);
		Gti<GaiaTime> gt2  = new Gti<GaiaTime>(t2, t6);
		Gti<GaiaTime> gt3  = new Gti<GaiaTime>(t3, t5);
		Gti<GaiaTime> gt4  = new Gti<GaiaTime>(t7, t8);
		
		GtiList<GaiaTime> gtis1 = new GtiList<GaiaTime>();
		GtiList<GaiaTime> gtis2 = new GtiList<GaiaTime>();
		
		gtis1.add(gt1);
		gtis1.add(gt2);
		gtis2.add(gt3);
		gtis2.add(gt4);
		
		// or merges gtis2 into gtis1 in place. The three overlapping intervals collapse into one
		// from 0.0 to 0.5 (t1 to t6), gt4 stays separate, and the result is two intervals in start
		// order.
		gtis1.or(gtis2);
		
		Assert.assertEquals(2, gtis1.size());
		Assert.assertEquals(t1, gtis1.get(0).getStart());
		Assert.assertEquals(t6, gtis1.get(0).getEnd());
		Assert.assertEquals(t7, gtis1.get(1).getStart());
		Assert.assertEquals(t8, gtis1.get(1).getEnd());
		Assert.assertTrue(gtis1.isReduced());
		Assert.assertTrue(gtis1.isSorted());
	}

	@Test
	public void testSimpleAnd() throws GaiaInvalidDataException {
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.5});

		// These lines print the times and intervals for inspection; nothing printed is asserted.
		System.out.println("t1: " + t1.asIsoDate());
		System.out.println("t2: " + t2.asIsoDate());
		System.out.println("t3: " + t3.asIsoDate());
		System.out.println("t4: " + t4.asIsoDate());
		
		Gti<GaiaTime> gt1  = new Gti<GaiaTime>(t1, t2);
		Gti<GaiaTime> gt2  = new Gti<GaiaTime>(t3, t4);
		
		System.out.println("gt1: " + gt1);
		System.out.println("gt2: " + gt2);
		
		GtiList<GaiaTime> gtis1 = new GtiList<GaiaTime>();
		GtiList<GaiaTime> gtis2 = new GtiList<GaiaTime>();
		
		gtis1.add(gt1);
		gtis2.add(gt2);
				
		// and replaces the contents of gtis1 with the overlap of the two lists: 0.0 to 0.3
		// intersected with 0.1 to 0.5 leaves 0.1 to 0.3, which is t3 to t2.
		gtis1.and(gtis2);
		
		Assert.assertEquals(1, gtis1.size());
		Assert.assertEquals(t3, gtis1.get(0).getStart());
		Assert.assertEquals(t2, gtis1.get(0).getEnd());
		
	}
	
	@Test
	public void testAnd() throws GaiaInvalidDataException {
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});
		GaiaTime t5 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.4});
		GaiaTime t6 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.5});
		GaiaTime t7 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.6});
		GaiaTime t8 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.7});
		
		Gti<GaiaTime> gt1  = new Gti<GaiaTime>(t1, t4);
		Gti<GaiaTime> gt2  = new Gti<GaiaTime>(t2, t6);
		Gti<GaiaTime> gt3  = new Gti<GaiaTime>(t3, t5);
		Gti<GaiaTime> gt4  = new Gti<GaiaTime>(t7, t8);
		
		GtiList<GaiaTime> gtis1 = new GtiList<GaiaTime>();
		GtiList<GaiaTime> gtis2 = new GtiList<GaiaTime>();
		
		gtis1.add(gt1);
		gtis1.add(gt2);
		gtis2.add(gt3);
		gtis2.add(gt4);
		
		// The expected result treats each list as the union of its intervals: gtis1 covers 0.0 to
		// 0.5, and gtis2 covers 0.2 to 0.4 plus 0.6 to 0.7. Only 0.2 to 0.4 (t3 to t5) is common
		// to both, so gt4 drops out and one interval remains.
		gtis1.and(gtis2);
		
		Assert.assertEquals(1, gtis1.size());
		Assert.assertEquals(t3, gtis1.get(0).getStart());
		Assert.assertEquals(t5, gtis1.get(0).getEnd());
		
	}

	@Test
	public void testReduce() throws GaiaInvalidDataException {
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t2 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.1});
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.2});
		GaiaTime t4 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.3});
		GaiaTime t5 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.4});
		GaiaTime t6 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.5});
		GaiaTime t7 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.6});
		GaiaTime t8 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.7});
		
		// These are the same four intervals as in the or test, but here all of them go into one
		// list.
		Gti<GaiaTime> gt1  = new Gti<GaiaTime>(t1, t4);
		Gti<GaiaTime> gt2  = new Gti<GaiaTime>(t2, t6);
		Gti<GaiaTime> gt3  = new Gti<GaiaTime>(t3, t5);
		Gti<GaiaTime> gt4  = new Gti<GaiaTime>(t7, t8);
		
		GtiList<GaiaTime> gtis = new GtiList<GaiaTime>();

		gtis.add(gt1);
		gtis.add(gt2);
		gtis.add(gt3);
		gtis.add(gt4);
		
		// reduce merges overlapping intervals in place: gt1, gt2 and gt3 chain into t1 to t6, gt4
		// is left as it is, and the list ends with two sorted entries.
		gtis.reduce();
		
		Assert.assertEquals(2, gtis.size());
				
		Assert.assertEquals(t1, gtis.get(0).getStart());
		Assert.assertEquals(t6, gtis.get(0).getEnd());
		
		Assert.assertEquals(t7, gtis.get(1).getStart());
		Assert.assertEquals(t8, gtis.get(1).getEnd());
		Assert.assertTrue(gtis.isReduced());
		Assert.assertTrue(gtis.isSorted());
		
	}

	@Test
	public void testGetOntime() throws GaiaInvalidDataException {
		
		Duration s1 = TimeFactory.newDuration("3.45s");
		Duration s2 = TimeFactory.newDuration("12.0h");
		
		GaiaTime t1 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t2 = t1.plusNew(s1);
		// t3 has the same value as t1, so gt2 starts where gt1 starts and the two intervals
		// overlap.
		GaiaTime t3 = TimeFactory.newGaiaTimeFromJdTcb(new double[]{2.4E06, 0.0});
		GaiaTime t4 = t1.plusNew(s2);

		Gti<GaiaTime> gt1 = new Gti<GaiaTime>(t1, t2);
		Gti<GaiaTime> gt2 = new Gti<GaiaTime>(t3, t4);

		GtiList<GaiaTime> gtis = new GtiList<GaiaTime>();
		
		gtis.add(gt1);
		gtis.add(gt2);
		
		// The expected ontime is the plain sum of both durations (3.45 s plus 12 h, in seconds),
		// with the overlapped span counted twice; the 1e-3 tolerance is in seconds.
		Assert.assertEquals(s1.asSecs() + s2.asSecs(), gtis.getOntime(), 1e-3);
	}
	
}
