/*
 * Checks that Correlators, built on a CorrelatorFactory, picks a GaiaRootCorrelator for each
 * data-model object, and that the correlator reports the expected labels and time ranges. Each
 * test builds one object. verifyOutput then asks the shared Correlators for that object's
 * correlator, runs processGaiaRoot into a TestCollector, and compares the recorded label, start
 * and end values, in order, against TestItem expectations. The factory keeps static minimum and
 * maximum times, which reset() clears before each test. Within one test those values carry over
 * between calls, so the order of verifyOutput calls matters. createPacket gives packets their raw
 * bytes, and two tests check that failures surface as a GaiaException with the underlying cause
 * attached.
 */
package gaia.cu1.tools.data.timeline.correlate.test;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD2;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD3;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD4;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD5;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD6;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD7;
import gaia.cu1.mdb.cu1.rawdata.asd.dmimpl.ASD1Impl;
import gaia.cu1.mdb.cu1.rawdata.asd.dmimpl.ASD2Impl;
import gaia.cu1.mdb.cu1.rawdata.asd.dmimpl.ASD3Impl;
import gaia.cu1.mdb.cu1.rawdata.asd.dmimpl.ASD4Impl;
import gaia.cu1.mdb.cu1.rawdata.asd.dmimpl.ASD5Impl;
import gaia.cu1.mdb.cu1.rawdata.asd.dmimpl.ASD6Impl;
import gaia.cu1.mdb.cu1.rawdata.asd.dmimpl.ASD7Impl;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.dm.PacketGroup;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketGroupImpl;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dmimpl.HkLongParameterValueImpl;
import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.mdb.cu1.rawdata.sif.dmimpl.SIFImpl;
import gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket;
import gaia.cu1.mdb.cu1.rawdata.starpacket.dmimpl.StarPacketImpl;
import gaia.cu1.mdb.cu3.idt.interm.dm.BamElementary;
import gaia.cu1.mdb.cu3.idt.interm.dm.BaryVeloCorr;
import gaia.cu1.mdb.cu3.idt.interm.dmimpl.BamElementaryImpl;
import gaia.cu1.mdb.cu3.idt.interm.dmimpl.BaryVeloCorrImpl;
import gaia.cu1.mdb.cu3.idt.raw.dm.AocsAttitude;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.BamObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.GateInfoRaw;
import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.AocsAttitudeImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.AstroObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.BamObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.GateInfoRawImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.PhotoObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.SifPktImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.SifSubPktImpl;
import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.mdb.cu3.idt.xm.dmimpl.MatchImpl;
import gaia.cu1.mdb.cu5.photpipe.phot.dm.CalPhotFovTransit;
import gaia.cu1.mdb.cu5.photpipe.phot.dmimpl.CalPhotFovTransitImpl;
import gaia.cu1.mdb.cu5.photpipe.spec.dmimpl.CalSpecSourceImpl;
import gaia.cu1.tools.data.timeline.correlate.CorrelatorDataCollector;
import gaia.cu1.tools.data.timeline.correlate.CorrelatorFactory;
import gaia.cu1.tools.data.timeline.correlate.Correlators;
import gaia.cu1.tools.data.timeline.correlate.GaiaRootCorrelator;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Revs;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the {@link Correlators} class.
 */
public class CorrelatorsTest extends GaiaJunit4TestCase {
	
	/**
	 * Every expectation below goes through getCorrelator on this instance, and so through the
	 * factory it wraps.
	 */
	private Correlators correlators = new Correlators(new CorrelatorFactory());

	/** resets the obmt/obt min/max values before every test */
	@Before
	public void reset() {
		// The min/max values are static on CorrelatorFactory, so without this call, ranges widened
		// by one test would change the expected start and end values of the next.
		CorrelatorFactory.resetMinMax();
	}
	
	@Test
	public void testPacketGroup() throws IOException, GaiaException {
		PacketGroup pk = new PacketGroupImpl();
		pk.setObmtObtOffset(100);
		
		ArrayList<Packet> list = new ArrayList<Packet>();
		pk.setData(list);
		
		// these packets contain only an obt timestamp, no obmt time!
		list.add(createPacket(2, new Revs(2000.0).asNanoSecs() / 50)); // SP2
		list.add(createPacket(3, new Revs(2001.0).asNanoSecs() / 50)); // SP3
		
		// Expected times follow (OBT + offset) * 50. The packet holds Revs(2000) in nanoseconds
		// divided by 50, and the offset of 100 adds 100 * 50 = 5000. The label carries the packet
		// type from the second byte, and -1 is the end value expected for a single timestamp.
		verifyOutput(pk,
				new TestItem("gaia.cu1.mdb.cu1.rawdata.dm.Packet (SP2) ", new Revs(2000.0).asNanoSecs() + 5000, -1),
				new TestItem("gaia.cu1.mdb.cu1.rawdata.dm.Packet (SP3) ", new Revs(2001.0).asNanoSecs() + 5000, -1));
	}
	
	@Test
	public void testPacketGroupBiggerOffset() throws IOException, GaiaException {
		PacketGroup pk = new PacketGroupImpl();
		pk.setObmtObtOffset(209088000000000L);
		
		ArrayList<Packet> list = new ArrayList<Packet>();
		pk.setData(list);
		
		// these packets contain only an obt timestamp, no obmt time!
		list.add(createPacket(2, 254720376178630L));
		list.add(createPacket(3, 254720376768310L));
		
		// Same rule with a large offset: (254720376178630 + 209088000000000) * 50 =
		// 463808376178630 * 50 = 23190418808931500, and likewise 463808376768310 * 50 =
		// 23190418838415500.
		verifyOutput(pk,
				new TestItem("gaia.cu1.mdb.cu1.rawdata.dm.Packet (SP2) ", 23190418808931500L, -1),
				new TestItem("gaia.cu1.mdb.cu1.rawdata.dm.Packet (SP3) ", 23190418838415500L, -1));
	}
	
	@Test
	public void testPacketGroup2() throws IOException, GaiaException {
		PacketGroup pk = new PacketGroupImpl();
		pk.setObmtObtOffset(100);
		
		ArrayList<Packet> list = new ArrayList<Packet>();
		pk.setData(list);
		
		// concrete types which have an obmt timestamp
		ASD1 asd1 = new ASD1Impl();
		// Each ASD type carries its OBMT time in a type-specific field. Each expected time below
		// is that field times 50, and the group offset of 100 does not enter into them.
		asd1.setUpdateTimeObmt(70000);
		((ArrayList) list).add(asd1);
		
		ASD2 asd2 = new ASD2Impl();
		asd2.setPrescanTimeObmt(71000);
		((ArrayList) list).add(asd2);
		
		ASD3 asd3 = new ASD3Impl();
		asd3.setHrlrTimeObmt(72000);
		((ArrayList) list).add(asd3);
		
		ASD4 asd4 = new ASD4Impl();
		asd4.setCounterTimeObmt(73000);
		((ArrayList) list).add(asd4);
		
		ASD5 asd5 = new ASD5Impl();
		asd5.setRefTimeObmt(74000);
		((ArrayList) list).add(asd5);
		
		ASD6 asd6 = new ASD6Impl();
		asd6.setGateTimeObmt(75000);
		((ArrayList) list).add(asd6);
		
		ASD7 asd7 = new ASD7Impl();
		asd7.setReferenceTimeObmt(76000);
		((ArrayList) list).add(asd7);
		
		SIF sif = new SIFImpl();
		sif.setObmtFirstSample(77000);
		((ArrayList) list).add(sif);
		
		StarPacket sp = new StarPacketImpl();
		sp.setRefAcqTimeObmt(78000);
		// A second byte of 0x01 << 2 gives packet type 1, the same layout createPacket writes, so
		// the expected label names SP1.
		sp.setContent(new byte[] { 0, 0x01 << 2, 0, 0 });
		list.add(sp);
		
		// Entries are expected in list order, one per packet, because assertOutput compares by
		// position.
		verifyOutput(pk,
				new TestItem("gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1", asd1.getUpdateTimeObmt() * 50, -1),
				new TestItem("gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD2", asd2.getPrescanTimeObmt() * 50, -1),
				new TestItem("gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD3", asd3.getHrlrTimeObmt() * 50, -1),
				new TestItem("gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD4", asd4.getCounterTimeObmt() * 50, -1),
				new TestItem("gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD5", asd5.getRefTimeObmt() * 50, -1),
				new TestItem("gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD6", asd6.getGateTimeObmt() * 50, -1),
				new TestItem("gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD7", asd7.getReferenceTimeObmt() * 50, -1),
				new TestItem("gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF", sif.getObmtFirstSample() * 50, -1),
				new TestItem("gaia.cu1.mdb.cu1.rawdata.StarPacket (SP1) ", sp.getRefAcqTimeObmt() * 50, -1));
	}
	
	@Test
	public void testPacketGroupException() throws IOException, GaiaException {
		PacketGroup pk = new PacketGroupImpl();
		pk.setObmtObtOffset(100);
		
		ArrayList<Packet> list = new ArrayList<Packet>();
		pk.setData(list);
		
		Packet pkt = createPacket(3, 1234);
		// Three bytes are too few to read the OBT timestamp at offset 8 of the createPacket
		// layout, so reading runs off the end with an EOFException.
		pkt.setContent(new byte[3]);
		list.add(pkt);
		
		// verify that the EOFException is wrapped in a GaiaException
		GaiaRootCorrelator correl = correlators.getCorrelator(pk);
		TestCollector tc = new TestCollector();
		try {
			correl.processGaiaRoot(pk, tc);
			Assert.fail("Exception expected");
		} catch (GaiaException e) {
			Assert.assertTrue(e.getCause() instanceof EOFException);
		}
	}
	
	@Test
	public void testHk() throws IOException, GaiaException {
		HkLongParameterValue hkLong = new HkLongParameterValueImpl();
		hkLong.setTime(70000);
		
		// HK parameter times are scaled by 50 like the packet OBMT fields: 70000 is expected as
		// 3500000.
		verifyOutput(hkLong,
				new TestItem("gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue", hkLong.getTime() * 50, -1));
	}
	
	@Test
	public void testMatch() throws IOException, GaiaException {
		
		// check that the min and max of the time range are set for the Match class
		Match match1 = new MatchImpl();
		// A transit id built from 1000000 with zero in the remaining arguments; getAf1Obmt with 0
		// yields the time all expectations in this test use.
		long transitId = TransitIdParser.generateTransitId(1000000, (byte)0, (byte)0, (short)0);
		long time = TransitIdParser.getAf1Obmt(transitId, 0);
		match1.setTransitId(transitId);
		
		// With no flags set, the Match yields a second entry, labelled CompleteSource, at the same
		// time.
		verifyOutput(match1,
				new TestItem("gaia.cu1.mdb.cu3.idt.xm.dm.Match", time, -1),
				new TestItem("gaia.cu1.mdb.cu1.integrated.dm.CompleteSource", time, -1));
		
		// also check the additional NewSource class
		Match match2 = new MatchImpl();
		match2.setTransitId(transitId);
		// Bit 6 of the flags replaces the CompleteSource entry with a NewSource entry.
		match2.setFlags((byte)(1 << 6));
		
		verifyOutput(match2,
				new TestItem("gaia.cu1.mdb.cu3.idt.xm.dm.Match", time, -1),
				new TestItem("gaia.cu1.mdb.cu3.idt.xm.dm.NewSource", time, -1));
		
		// with this flag set, only the Match class should be used
		Match match3 = new MatchImpl();
		match3.setTransitId(transitId);
		// Bit 4 of the flags suppresses the second entry, leaving only the Match.
		match3.setFlags((byte)(1 << 4));
		
		verifyOutput(match3,
				new TestItem("gaia.cu1.mdb.cu3.idt.xm.dm.Match", time, -1));
	}
	
	@Test
	public void testAocsAttitude() throws IOException, GaiaException {
		// check for correct handling of times defined as an array
		AocsAttitude att = new AocsAttitudeImpl();
		att.setTime(new long[] { 20000, 30000, 50000 });
		// Three samples are expected to give a range starting at the first sample, 20000, and
		// ending at 59999.
		verifyOutput(att, new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.AocsAttitude", 20000, 59999));
		
		// only one sample time and not really mentioned in the description...
		att.setTime(new long[] { 20000 });
		// A single sample is expected to give a range whose start and end are both that sample.
		verifyOutput(att, new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.AocsAttitude", 20000, 20000));
		
		// invalid (and really only a single) time
		att.setTime(new long[] { 0 });
		// A zero time is expected to be reported with Days(898) in nanoseconds as start and 0 as
		// end.
		verifyOutput(att, new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.AocsAttitude", new Days(898.0).asNanoSecs(), 0));
	}
	
	@Test
	public void testBasicObmtInterval() throws GaiaException {
		BaryVeloCorr bvc = new BaryVeloCorrImpl();
		bvc.setStartTime(23000);
		bvc.setEndTime(56000);

		// A short interval is reported with start and end exactly as set.
		verifyOutput(bvc, new TestItem("gaia.cu1.mdb.cu3.idt.interm.dm.BaryVeloCorr", 23000, 56000));
		
		// interval of more than two days
		bvc.setStartTime(23000);
		bvc.setEndTime(bvc.getStartTime() + new Days(1500.0).asNanoSecs());
		
		// A 1500-day interval is expected to be cut to end two days after the start time.
		verifyOutput(bvc, new TestItem("gaia.cu1.mdb.cu3.idt.interm.dm.BaryVeloCorr", bvc.getStartTime(), bvc.getStartTime() + new Days(2.0).asNanoSecs()));
		
		// add another objects and check if the time range is extended (toward the end)
		// timetamp inbetween start and end
		AstroObservation aobs = new AstroObservationImpl();
		
		long transitId = TransitIdParser.generateTransitId(bvc.getStartTime() + new Days(10.0).asNanoSecs(), (byte)0, (byte)0, (short)0);
		long time = TransitIdParser.getAf1Obmt(transitId, 0);
		aobs.setTransitId(transitId);
		
		// The BaryVeloCorr expectation after this call depends on it: the cap then sits two days
		// past this observation's time, not two days past the BaryVeloCorr start.
		verifyOutput(aobs, new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation", time, -1));
		verifyOutput(bvc, new TestItem("gaia.cu1.mdb.cu3.idt.interm.dm.BaryVeloCorr", bvc.getStartTime(), time + new Days(2.0).asNanoSecs()));
		
		// check if start time is extended (toward the beginning)
		bvc.setStartTime(0);
		
		// With start set to 0, the expected start becomes the AstroObservation time, and the end
		// is the full stored end time with no two-day cap.
		verifyOutput(bvc, new TestItem("gaia.cu1.mdb.cu3.idt.interm.dm.BaryVeloCorr", time, bvc.getEndTime()));
	}
	
	@Test
	public void testBasicObmtTime() throws GaiaException {
		// normal seconds timetamp
		GateInfoRaw gir = new GateInfoRawImpl();
		gir.setTime(56000);

		// This plain OBMT time is expected unscaled, unlike the packet fields that are multiplied
		// by 50.
		verifyOutput(gir, new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.GateInfoRaw", gir.getTime(), -1));
	}
	
	@Test
	public void testBamObservation() throws GaiaException {
		// also uses the TransitIdParser class...
		BamObservation bObs = new BamObservationImpl();
		
		// BAM objects hold the transit id in the bam id field, and the expected time comes from
		// getAf1Obmt on it, as for transit ids elsewhere.
		long transitId = TransitIdParser.generateTransitId(23456, (byte)0, (byte)0, (short)0);
		long time = TransitIdParser.getAf1Obmt(transitId, 0);
		bObs.setBamId(transitId);
		
		verifyOutput(bObs, new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.BamObservation", time, -1));
	}
	
	@Test
	public void testBamElementary() throws GaiaException {
		// also uses the TransitIdParser class...
		BamElementary bObs = new BamElementaryImpl();
		
		long transitId = TransitIdParser.generateTransitId(23456, (byte)0, (byte)0, (short)0);
		long time = TransitIdParser.getAf1Obmt(transitId, 0);
		bObs.setBamId(transitId);
		
		// Same check as for BamObservation, applied to the intermediate BamElementary type.
		verifyOutput(bObs, new TestItem("gaia.cu1.mdb.cu3.idt.interm.dm.BamElementary", time, -1));
	}
	
	@Test
	public void testSifPkt() throws GaiaException {
		// also uses the TransitIdParser class...
		SifPktImpl impl = new SifPktImpl();
		
		long transitId = TransitIdParser.generateTransitId(23456, (byte)0, (byte)0, (short)0);
		long time = TransitIdParser.getAf1Obmt(transitId, 0);
		
		// Each of the five sub-packets is expected as its own entry with its own time, 100 apart,
		// and the SifPkt itself gets no entry.
		SifSubPkt[] subPkts = new SifSubPkt[5];
		for (int i = 0; i < subPkts.length; i++) {
			subPkts[i] = new SifSubPktImpl();
			subPkts[i].setTime(time + i*100);
		}
		((SifPkt) impl).setSubPacketsData(subPkts);
		
		verifyOutput(impl,
				new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt", time, -1),
				new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt", time + 100, -1),
				new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt", time + 200, -1),
				new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt", time + 300, -1),
				new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt", time + 400, -1));
	}
	
	@Test
	public void testPhotoObservation() throws GaiaException {
		PhotoObservation phot = new PhotoObservationImpl();
		
		long transitId = TransitIdParser.generateTransitId(23456, (byte)0, (byte)0, (short)0);
		long time = TransitIdParser.getAf1Obmt(transitId, 0);
		phot.setTransitId(transitId);
		
		// The transit id is set through setTransitId here, and the expected time is derived from
		// it as for the BAM types.
		verifyOutput(phot, new TestItem("gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation", time, -1));
	}
	
	@Test
	public void testTransitId() throws GaiaException {
		CalPhotFovTransit photTransit = new CalPhotFovTransitImpl();
		// Confirms that the transit id path also covers a type outside BasicObservation.
		Assert.assertFalse(photTransit instanceof BasicObservation);
		
		long transitId = TransitIdParser.generateTransitId(23456, (byte)0, (byte)0, (short)0);
		long time = TransitIdParser.getAf1Obmt(transitId, 0);
		photTransit.setTransitId(transitId);
		
		verifyOutput(photTransit, new TestItem("gaia.cu1.mdb.cu5.photpipe.phot.dm.CalPhotFovTransit", time, -1));
	}
	
	@Test
	public void testTransitIdException() throws GaiaException {
		// verify that the IllegalArgumentException from the TransitIdParser is wrapped in a GaiaException
		CalPhotFovTransit photTransit = new CalPhotFovTransitImpl();
		Assert.assertFalse(photTransit instanceof BasicObservation);
		
		// TransitId not set which will result in an IllegalArgumentException
		GaiaRootCorrelator correl = correlators.getCorrelator(photTransit);
		TestCollector tc = new TestCollector();
		try {
			correl.processGaiaRoot(new AstroObservationImpl(), tc);
			Assert.fail("Exception expected");
		} catch (GaiaException e) {
			Assert.assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}
	
	@Test
	public void testNoTime() throws GaiaException {
		// attributes without any time -> nothing in the collector (neither time attributes or class name)
		verifyOutput(new CalSpecSourceImpl());
	}

	/**
	 * Selects the correlator for the object's runtime type, runs it into a fresh collector and
	 * compares every recorded entry. With no expected items, it asserts that nothing was recorded
	 * at all.
	 */
	public void verifyOutput(GaiaRoot gaiaRoot, TestItem ... expected) throws GaiaException {
		GaiaRootCorrelator correl = correlators.getCorrelator(gaiaRoot);
		TestCollector tc = new TestCollector();
		correl.processGaiaRoot(gaiaRoot, tc);
		assertOutput(tc, expected);
	}
	
	public void assertOutput(TestCollector tc, TestItem ... expected) {
		// Checking the count first makes extra or missing entries fail before any per-entry
		// comparison.
		Assert.assertEquals(expected.length, tc.output.size());
		for (int i = 0; i < expected.length; i++) {
			// Label, start and end are compared by position, so both the content and the order of
			// the collector's entries must match.
			Assert.assertEquals(expected[i].label, tc.output.get(i).label);
			Assert.assertEquals(expected[i].time, tc.output.get(i).time);
			Assert.assertEquals(expected[i].timeEnd, tc.output.get(i).timeEnd);
		}
	}
	
	/**
	 * Builds a 16-byte packet: a zero byte, the type shifted left by 2, a zero short and a zero
	 * int, then the OBT time as a big-endian long at offset 8.
	 */
	private Packet createPacket(int type, long obtTime) throws IOException {
		PacketImpl p = new PacketImpl();
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(boas);
		
		// packet type in the second byte, followed by the obt timestamp
		dos.writeByte(0);
		dos.writeByte(type << 2);
		dos.writeShort(0);
		dos.writeInt(0);
		dos.writeLong(obtTime);
		
		p.setContent(boas.toByteArray());
		return p;
	}
	
	/**
	 * Records each addData call in arrival order. assertOutput reads the private output list
	 * directly because this is a nested class.
	 */
	public static class TestCollector implements CorrelatorDataCollector {
		private ArrayList<TestItem> output = new ArrayList<TestItem>();
		@Override
		public void addData(String label, long time, long timeEnd) {
			output.add(new TestItem(label, time, timeEnd));
		}
		public ArrayList<TestItem> getOutput() {
			return output;
		}
	}
	
	/**
	 * Holds one label with its start and end. Expectations use -1 as the end for entries that
	 * report a single time.
	 */
	public static class TestItem {
		public final String label;
		public final long time;
		public final long timeEnd;
		
		public TestItem(String label, long time, long timeEnd) {
			this.label = label;
			this.time = time;
			this.timeEnd = timeEnd;
		}
	}
}
