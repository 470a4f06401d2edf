package gaia.cu1.tools.satellite.telemetry.reader.test;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD6Packet;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType1;
import gaia.cu1.tools.satellite.telemetry.dm.CrcPacketRoot;
import gaia.cu1.tools.satellite.telemetry.dm.RawPacketRoot;
import gaia.cu1.tools.satellite.telemetry.dm.SP1CompressedPacket;
import gaia.cu1.tools.satellite.telemetry.reader.GenericPacketReader;
import gaia.cu1.tools.satellite.telemetry.reader.GenericPacketWithChecksumReader;
import gaia.cu1.tools.satellite.telemetry.reader.TmBinaryBuffer;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * Decodes packets built here bit by bit with the layout of conf/tmcodec.properties: an SP1 packet
 * with secondary header, an ASD6 packet with CRC and its conversion, a compressed SP1 packet, the
 * framing of a padded packet and the 16-bit checksum.
 */
public class PacketDecodeTest extends Assert {

	/** Writes values of any bit width, most significant bit first. */
	private static class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private long acc;
		private int n;

		Bits put(long value, int bits) {
			for (int i = bits - 1; i >= 0; i--) {
				acc = acc << 1 | (value >> i & 1);
				if (++n == 8) {
					out.write((int) acc);
					acc = 0;
					n = 0;
				}
			}
			return this;
		}

		Bits fill(long value, int bits, int count) {
			for (int i = 0; i < count; i++) {
				put(value + i, bits);
			}
			return this;
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}

	private static Bits header(int type, int compression, int length) {
		return new Bits().put(249, 8).put(type, 6).put(compression, 1).put(length, 17);
	}

	/** SP1 primary header: time, fov, gClass, ac, row, type, gMag, priority, xp, afTr, xpTr, centering, offset. */
	private static Bits sp1PrimaryHeader(Bits b, int gClass, int xpTruncated) {
		return b.put(123456789L, 48).put(1, 2).put(gClass, 2).put(1500, 12).put(3, 3).put(0, 3).put(700, 10)
				.put(42, 14).put(1, 1).put(0, 1).put(xpTruncated, 1).put(0, 1).put(5, 6);
	}

	@Test
	public void testSp1WithSecondaryHeader() throws Exception {
		Bits b = sp1PrimaryHeader(header(1, 0, 698).put(0x47616961L, 32), 2, 1);
		b.put(0, 8).put(3, 4).put(0xE, 4).fill(0, 4, 6).fill(1, 8, 60).fill(2, 8, 60);
		b.fill(100, 16, 12).fill(200, 16, 144).fill(300, 16, 60).fill(400, 16, 60);
		byte[] data = b.bytes();
		assertEquals(698, data.length);

		SP1Packet sp1 = (SP1Packet) new GenericPacketReader().getPacket(new TmBinaryBuffer(data));
		assertEquals(698, sp1.getMainHeader().getPacketLength());
		assertEquals(123456789L, sp1.getPrimaryHeader().getRefAcquisitionTime());
		assertEquals(1500, sp1.getPrimaryHeader().getAc());
		assertEquals(700, sp1.getPrimaryHeader().getGMag());
		assertEquals(5, sp1.getPrimaryHeader().getXpOffset());
		SP1SecondaryHeaderType1 sh = (SP1SecondaryHeaderType1) sp1.getSecondaryHeader();
		// signed 4-bit offsets: 3 stays 3, 0xE is -2
		assertArrayEquals(new byte[] { 3, -2, 0, 1, 2, 3, 4, 5 }, sh.getAf92Offset());
		assertEquals(60, sh.getRpWinGeom()[58]);
		assertEquals(12, sp1.getSmData().length);
		assertEquals(343, sp1.getAfData()[143]);
		assertEquals(459, sp1.getRpData()[59]);
	}

	@Test
	public void testCrcPacketAndFraming() throws Exception {
		Bits b = header(38 + 16, 0, 19).put(0x4761, 16).put(0xBEEF, 16);
		b.put(987654321L, 48).put(2, 3).put(7, 5).put(0x0F0F, 16).put(0x00FF, 16);
		byte[] data = b.bytes();

		GenericPacketReader gpr = new GenericPacketReader();
		CrcPacketRoot crc = (CrcPacketRoot) gpr.getPacket(new TmBinaryBuffer(data));
		assertEquals(0x4761, crc.getSynchroWord());
		ASD6Packet asd6 = (ASD6Packet) new GenericPacketWithChecksumReader().getCorrespondingPacket(crc);
		assertEquals(38, asd6.getMainHeader().getPacketType());
		assertEquals(987654321L, asd6.getGateTime());
		assertEquals(7, asd6.getPemNumber());
		assertEquals(0x00FF, asd6.getNewGateVector());

		// the packet, 1 padding byte up to a multiple of 4, then the next packet
		byte[] stream = Arrays.copyOf(data, 40);
		System.arraycopy(data, 0, stream, 20, 19);
		RawPacketRoot raw = gpr.getRawPacketRoot(new TmBinaryBuffer(stream));
		assertTrue(raw.getPaddingBytesIncluded());
		assertEquals(20, raw.getPacketData().length);

		// length 21 expects 3 padding bytes, but only 5 bytes follow: too few to hold them
		byte[] cut = Arrays.copyOf(header(38, 0, 21).put(0x4761, 16).bytes(), 26);
		assertFalse(gpr.getRawPacketRoot(new TmBinaryBuffer(cut)).getPaddingBytesIncluded());
	}

	@Test
	public void testCompressedSp1() throws Exception {
		Bits b = sp1PrimaryHeader(header(1, 1, 31).put(0x4761, 16).put(1234, 16), 3, 0).fill(9, 8, 10);
		PacketRoot p = new GenericPacketReader().getPacket(new TmBinaryBuffer(b.bytes()));
		SP1CompressedPacket c = (SP1CompressedPacket) p;
		assertEquals(1234, c.getCrcChecksum());
		assertEquals(3, c.getPrimaryHeader().getGClass());
		assertEquals(31, c.getPacketData().length);
	}

	@Test
	public void testChecksum() {
		byte[] data = new byte[32];
		data[23] = 1; // low 16 bits of word 2
		data[24] = (byte) 0x80; // 0x8000 in word 3, rotated left by 3 gives 4
		assertEquals(5, new GenericPacketReader().computeChecksum(data));
	}
}
