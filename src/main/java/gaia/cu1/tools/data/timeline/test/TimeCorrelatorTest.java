package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1;
import gaia.cu1.mdb.cu1.rawdata.asd.dmimpl.ASD1Impl;
import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.mdb.cu1.rawdata.sif.dmimpl.SIFImpl;
import gaia.cu1.tools.data.timeline.TimeCorrelator;
import gaia.cu1.tools.exception.GaiaException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Checks the OBMT that TimeCorrelator reads from a record.
 */
@SuppressWarnings("deprecation")
public class TimeCorrelatorTest {

	@Test
	public void testPacketObmt() throws GaiaException {
		// The first sample OBMT is read as a long count of 50 ns ticks.
		SIF sif = new SIFImpl();
		sif.setObmtFirstSample(77000);
		Assert.assertArrayEquals(new long[] { 77000L * 50L }, TimeCorrelator.getTime(sif));
		ASD1 asd = new ASD1Impl();
		asd.setUpdateTimeObmt(1400000000000L);
		Assert.assertArrayEquals(new long[] { 1400000000000L * 50L }, TimeCorrelator.getTime(asd));
	}
}
