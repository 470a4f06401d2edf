/*
 * Tests the packing of a BAM id from a reference time (obmt50, which getRefObmt scales by 50), a
 * FOV index, a CCD row and an AC coordinate, and its unpacking back into those fields. The first
 * test builds the expected id by hand and compares it both with generateBamId and with the id read
 * from an SP4 packet carrying the same values. It then decodes each field. The second test checks
 * that out-of-range inputs raise GaiaException.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.gaiatools.tmmodel.sp4.dmimpl.SP4PacketImpl;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.BamIdParser;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BamIdParserTest extends Assert {

    private static final Logger LOGGER = LoggerFactory.getLogger(BamIdParserTest.class);

    @BeforeClass
    public static void setupBeforeClass() throws GaiaConfigurationException {
        PropertyConfigurator.configure("conf/logging.properties");
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
    }

    @Test
    public void testBamIdParser() throws GaiaException {
        long obmt50 = 1262304000000000L;
        short ac = 600;
        FOV fov = FOV.FOV1;
        CCD_ROW ccdRow = CCD_ROW.ROW1;

        // The mask keeps bits 12 to 53 of obmt50, and the shift moves them to bits 17 to 58. The
        // row's low 3 bits go to bits 12 to 14 and the AC's low 12 bits go to bits 0 to 11. No FOV
        // term is added, so FOV1 must leave bits 15 and 16 clear.
        long refBamId = ((obmt50 & 0x003FFFFFFFFFF000L) << 5)
                | (((long) (ccdRow.getCcdRowNumber() & 7) << 12) | (long) (ac & 0x0FFF));

        long bamId = BamIdParser.generateBamId(obmt50, fov.getIndex(),
                                               ccdRow.getCcdRowNumber(), ac);

        assertEquals(refBamId, bamId);

        SP4Packet sp4 = new SP4PacketImpl();
        sp4.setAc(ac);
        sp4.setCcdRow(ccdRow.getCcdRowNumber());
        sp4.setRefAcquisitionTime(obmt50);

        // The packet-based id must match the one built from separate arguments, because the packet
        // carries the same AC, row and reference time.
        long sp4BamId = BamIdParser.getBamId(sp4, 0);
        assertEquals(refBamId, sp4BamId);

        // Getting obmt50 back intact relies on its low 12 bits being zero, since the mask drops
        // them: 1262304000000000 = 32 × 39447 × 10^9, which is divisible by 2^14.
        assertEquals(obmt50, BamIdParser.getRefObmt50(sp4BamId));
        assertEquals(obmt50 * 50L, BamIdParser.getRefObmt(sp4BamId));
        assertEquals(ac, BamIdParser.getAcCoord(sp4BamId));
        assertEquals(ccdRow.getCcdRowNumber(), BamIdParser.getCcdRow(sp4BamId));
        assertEquals(CCD_ROW.ROW1, BamIdParser.getCcdRowEnum(sp4BamId));
        assertEquals(fov.getIndex(), BamIdParser.getFov(sp4BamId));
        assertEquals(FOV.FOV1, BamIdParser.getFovEnum(sp4BamId));
    }

    @Test
    public void testGenerateBamIdFailure() throws GaiaException {
        // Bad OBMT
        for (long obmt : new long[] { Long.MIN_VALUE, -100L, 36028797018959872L, Long.MAX_VALUE }) {
            try {
                BamIdParser.generateBamId(obmt, (byte) 1, (byte) 1, (short) 1);
                fail();
            } catch (GaiaException e) {
                BamIdParserTest.LOGGER.error(e.getMessage());
            }
        }
        // Bad FOV index
        for (byte fov : new byte[] { Byte.MIN_VALUE, Byte.MAX_VALUE }) {
            try {
                BamIdParser.generateBamId(1L, fov, (byte) 1, (short) 1);
                fail();
            } catch (GaiaException e) {
                BamIdParserTest.LOGGER.error(e.getMessage());
            }
        }
        // Bad CCD row number
        for (byte row : new byte[] { Byte.MIN_VALUE, Byte.MAX_VALUE }) {
            try {
                BamIdParser.generateBamId(1L, (byte) 1, row, (short) 1);
                fail();
            } catch (GaiaException e) {
                BamIdParserTest.LOGGER.error(e.getMessage());
            }
        }
        // Bad AC coordinate
        for (short ac : new short[] { Short.MIN_VALUE, Short.MAX_VALUE }) {
            try {
                BamIdParser.generateBamId(1L, (byte) 1, (byte) 1, ac);
                fail();
            } catch (GaiaException e) {
                BamIdParserTest.LOGGER.error(e.getMessage());
            }
        }
    }

}
