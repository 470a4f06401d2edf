package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.PACKET_TYPE;
import gaia.cu1.tools.satellite.telemetry.dm.RawPacketRoot;
import gaia.cu1.tools.satellite.telemetry.dm.RawPacketRootImpl;

import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.util.Arrays;

/**
 * Picks a type-specific reader from the main header and hands the parse to it. Also works out raw
 * packet framing and the 16-bit checksum.
 */
public class GenericPacketReader extends BasePacketReader {

	private ASDPacketReader asdPr;
	private SP123PacketReader sp123Pr;
	private SP45PacketReader sp45Pr;
	private SP6789PacketReader sp6789Pr;
	private SIFPacketReader sifPr;
	private SP12CompressedPacketReader sp12Cpr;
	private GenericPacketWithChecksumReader gpwcr;
	private final int MAX_NUMBER_OF_PADDING_BYTES_EXPECTED = 4;

	public GenericPacketReader() {
		asdPr = new ASDPacketReader();
		sp123Pr = new SP123PacketReader();
		sp45Pr = new SP45PacketReader();
		sp6789Pr = new SP6789PacketReader();
		sifPr = new SIFPacketReader();
		sp12Cpr = new SP12CompressedPacketReader();
		gpwcr = new GenericPacketWithChecksumReader();
	}

	/**
	* Extracts and processes the telemetry packet if the known types. Does not
	* store/send any data to a repository and does not modify the comment field
	* of the packet.
	*
	* @param packet the {@link Packet} object do be processed with TMterpreter.
	* @return a TM packet
	* @throws GaiaException
	*/
	public PacketRoot getPacket(Packet packet) throws GaiaException {
		TmBinaryBuffer tmBinPacket = new TmBinaryBuffer(packet.getContent());
		PacketRoot tmPkt = getPacket(tmBinPacket);

		// Bits left over after a successful parse only log a warning, and the packet is still
		// returned.
		if (tmBinPacket.getRemainingBits() > 0) {
			PACKET_TYPE packetType = PACKET_TYPE.getPacketType(tmPkt.getMainHeader().getPacketType());
			logger.warn("Found extra " + tmBinPacket.getRemainingBits()
					+ " bits processing " + packetType + " packet");
		}

		return tmPkt;
	}

	/**
	* Extracts a Main Header from a packet in the known types. Does not store
	* /send any data to a repository and does not modify the comment field
	* of the packet.
	*
	* @param packet the {@link Packet} object do be processed with
	*          TMterpreter.
	* @return a {@link MainHeader} main header of a TM packet
	* @throws GaiaException
	*/
	public MainHeader getMainHeader(Packet packet) throws GaiaException {

		TmBinaryBuffer tmBinPacket = new TmBinaryBuffer(packet.getContent());
		MainHeader mh = super.getMainHeader(tmBinPacket);

		// Compares the whole array length with the header length. A mismatch only logs, and the
		// header is returned either way.
		if (tmBinPacket.getPacket().length != mh.getPacketLength()) {
			PACKET_TYPE packetType = PACKET_TYPE.getPacketType(mh.getPacketType());
			logger.warn("Found extra " + tmBinPacket.getRemainingBits()
					+ " bits processing " + packetType + " packet");
		}

		return mh;
	}

	/**
	* Extracts header data from the given packet.
	*
	* @param binPacket The data buffer
	* @return The main header extracted from the given buffer, The buffer bit
	*         cursor value is set to the position it had when the method was
	*         called.
	* @throws GaiaException
	*/
	@Override
	public MainHeader getMainHeader(TmBinaryBuffer binPacket) throws GaiaException {
		// Save buffer bit index to set it back to this position later.
		int bitIndex = binPacket.getBitIndex();

		// The base reader moves the cursor. Restoring it lets callers parse the whole packet,
		// header included, from the same start.
		MainHeader mh = super.getMainHeader(binPacket);

		// Restore bit index to the original value
		binPacket.setBitIndex(bitIndex);

		return mh;
	}

	/**
	* Extracts the data from the given packet.
	* The method detemines the type of packet, whether it includes the extra padding bytes and 
	* it either already has the checksum added or not (it does this for all packet types, and not only for asd, sp1, sp2, sif packets (CRC packets)). 
	* It sets the appropriate fields in the RawPacketRoot object.
	* An error is logged if the method does not get the correct amount of padding bytes expected.
	* The packet length value read in the main header of the packet is used to determine the start and length of the packet.
	* 
	* @param binPacket The data buffer
	* @return The raw packet data extracted from the given packet.
	* @throws GaiaException
	*/
	public RawPacketRoot getRawPacketRoot(TmBinaryBuffer binPacket) throws GaiaException {
		RawPacketRoot rpr = new RawPacketRootImpl();
		MainHeader mh = getMainHeader(binPacket);
		rpr.setMainHeader(mh);
		byte[] packet = binPacket.getPacket();
		
		// for packets including the padding bytes: Number of bytes between the end of the data part of the packet and the beginning of the sync word.
		int numPaddingBytesExpected = (MAX_NUMBER_OF_PADDING_BYTES_EXPECTED - (mh.getPacketLength() % MAX_NUMBER_OF_PADDING_BYTES_EXPECTED)) % MAX_NUMBER_OF_PADDING_BYTES_EXPECTED;
		
		// Example: packet length 10 gives 4 - 10 % 4 = 2 expected padding bytes. Length 12 gives 0.
		if(packet.length == mh.getPacketLength()) { // there is no checksum and there aren't padding bytes included
			rpr.setPacketData(packet);
			rpr.setPaddingBytesIncluded(false);
		} else {
			// Counts from the current cursor, which getMainHeader leaves unchanged. The result is
			// the number of bytes beyond the data part only if the cursor is at the packet start.
			int numBytesRemaining = binPacket.getRemainingBytes() - mh.getPacketLength();
			if(numBytesRemaining < 4) { // fewer than 4 bytes follow the data: only padding bytes can be there
				if(numPaddingBytesExpected == numBytesRemaining) {
					rpr.setPacketData(packet);
					rpr.setPaddingBytesIncluded(true);
				} else {
					logger.error("Didn't find the correct amount of padding bytes in the packet, so will return a raw packet root without padding bytes.");
					rpr.setPacketData(packet);
					rpr.setPaddingBytesIncluded(false);
				}
			}
			else if(numBytesRemaining - numPaddingBytesExpected < 4) {
				// Too few trailing bytes to hold both the 4 bytes after the data and the expected
				// padding.
				logger.error("Confused about the amount of bytes in the packet, so will return a raw packet root without padding bytes.");
				rpr.setPacketData(packet);
				rpr.setPaddingBytesIncluded(false);
			} else { // if the packet has checksum added we get here, because there are at least 4 remaining bytes
				// The unpadded layout is tried first: data, then 4 bytes, then the sync word
				// 0x4761. With length 10 the sync word is at bytes 14-15, and the padded retry
				// below looks at 16-17.
				int startIndex = mh.getPacketLength() + MAX_NUMBER_OF_PADDING_BYTES_EXPECTED; // without considering the padding bytes
				byte[] sw = Arrays.copyOfRange(packet, startIndex, startIndex + 2);
				int syncWord = toInt(sw);
				if(syncWord == 0x4761) {
					// Only the data part is kept, and everything after it, sync word included, is
					// dropped.
					rpr.setPacketData(Arrays.copyOfRange(packet, 0, mh.getPacketLength()));
					rpr.setPaddingBytesIncluded(false);
				} else {
					startIndex = mh.getPacketLength() + MAX_NUMBER_OF_PADDING_BYTES_EXPECTED + numPaddingBytesExpected; // with the padding bytes
					sw = Arrays.copyOfRange(packet, startIndex, startIndex + 2);
					syncWord = toInt(sw);
					if(syncWord == 0x4761) {
						// Data plus padding, for example 10 + 2 = 12 bytes. The 4 bytes and the
						// sync word that follow are dropped.
						rpr.setPacketData(Arrays.copyOfRange(packet, 0, mh.getPacketLength() + numPaddingBytesExpected));
						rpr.setPaddingBytesIncluded(true);
					} else {
						logger.error("Confused about the amount of bytes in the packet, so will return a raw packet root without padding bytes.");
						rpr.setPacketData(packet);
						rpr.setPaddingBytesIncluded(false);
					}
				}
			}
		}
		return rpr;
	}

	/**
	* Given a buffer, creates a new PacketRoot object of the type detected in
	* the main header and fills it with field values from the packet in the
	* given buffer.
	*
	* @param binPacket The binary buffer to fill the newly created
	*          PacketRoot object with.
	* @return The newly created PacketRoot object.
	* @throws GaiaException
	*/
	public PacketRoot getPacket(TmBinaryBuffer binPacket) throws GaiaException {
		PacketRoot tmPacket = null;
		
		// Save buffer bit index to set it back to this position later.
		int bitIndex = binPacket.getBitIndex();
		
		// Obtain main header, detect compression type and process packet 
		// depending on its type.
		MainHeader mh = getMainHeader(binPacket);
		
		// Compute packet type using packet_type and compression_flag
		byte packetTypeMh = (byte) (mh.getCompressionFlag()*10 + mh.getPacketType());
		// Combined code: compression flag 1 and type 2 give 12, and flag 0 and type 2 give 2. The
		// byte cast keeps only the low 8 bits.
		PACKET_TYPE packetType = PACKET_TYPE.getPacketType(packetTypeMh);
		if (logger.isDebugEnabled())
			logger.debug("Detected packet type " + packetType.toString());
		
		// Restore bit index to the original value
		binPacket.setBitIndex(bitIndex);

		// Every reader gets the cursor back at the packet start, so each one reads the header
		// again itself. All CRC variants share one checksum reader.
		switch (packetType) {
			case ASD1: {
				tmPacket = asdPr.getASD1Packet(binPacket);
				break;
			}
			case ASD2: {
				tmPacket = asdPr.getASD2Packet(binPacket);
				break;
			}
			case ASD3: {
				tmPacket = asdPr.getASD3Packet(binPacket);
				break;
			}
			case ASD4: {
				tmPacket = asdPr.getASD4Packet(binPacket);
				break;
			}
			case ASD5: {
				tmPacket = asdPr.getASD5Packet(binPacket);
				break;
			}
			case ASD6: {
				tmPacket = asdPr.getASD6Packet(binPacket);
				break;
			}
			case ASD7: {
				tmPacket = asdPr.getASD7Packet(binPacket);
				break;
			}
			case SIF: {
				tmPacket = sifPr.getSIFPacket(binPacket);
				break;
			}
			case SP1: {
				tmPacket = sp123Pr.getSP1Packet(binPacket);
				break;
			}
			case SP2: {
				tmPacket = sp123Pr.getSP2Packet(binPacket);
				break;
			}
			case SP3: {
				tmPacket = sp123Pr.getSP3Packet(binPacket);
				break;
			}
			case SP4: {
				tmPacket = sp45Pr.getSP4Packet(binPacket);
				break;
			}
			case SP5: {
				tmPacket = sp45Pr.getSP5Packet(binPacket);
				break;
			}
			case SP6: {
				tmPacket = sp6789Pr.getSP6Packet(binPacket);
				break;
			}
			case SP7: {
				tmPacket = sp6789Pr.getSP7Packet(binPacket);
				break;
			}
			case SP8: {
				tmPacket = sp6789Pr.getSP8Packet(binPacket);
				break;
			}
			case SP9: {
				tmPacket = sp6789Pr.getSP9Packet(binPacket);
				break;
			}
			case ASD1CRC:
			case ASD2CRC:
			case ASD3CRC:
			case ASD4CRC:
			case ASD5CRC:
			case ASD6CRC:
			case ASD7CRC:
			case SP1CRC:
			case SP2CRC:
			case SP3CRC:
			case SP4CRC:
			case SP5CRC:
			case SP6CRC:
			case SP7CRC:
			case SP8CRC:
			case SP9CRC:
			case SIFCRC: {
				tmPacket = gpwcr.getPacket(binPacket);
				break;
			}
			case SP1C: {
				tmPacket = sp12Cpr.getCompressedSp1Packet(binPacket);
				break;
			}
			case SP2C: {
				tmPacket = sp12Cpr.getCompressedSp2Packet(binPacket);
				break;
			}
			default:{
				// A type with no case here throws instead of returning null.
				throw new GaiaException("Packet type not yet implemented!");
			}
		}
		return tmPacket;
	}
	
	/**
	 * Computes the 16-bit checksum for the binary data.
	 * 
	 * @param data	The data to be checksummed.
	 * @return	The 16-bit checksum.
	 */
	public int computeChecksum(byte[] data) {
		
		/**
		 * Mask to select the lowest 16 bits from a 64-bit word
		 */
		long beginMask = 0xFFFFL;
		
		/**
		 * Mask to keep only the data bytes of the last word, depending on how many 
		 * bytes the last word has.
		 */
		long endMask = 0xFFFFFFFFFFFFFFFFL << (8 - data.length % 8) * 8;
		
		// Buffers are big-endian by default. endMask keeps the leading data bytes of the last
		// word: 20 bytes leave 4, and the shift (8 - 4) * 8 = 32 keeps the top 4 bytes. For a
		// multiple of 8 the shift is 64, which Java reduces to 0, so the whole last word is kept.
		ByteBuffer bb = ByteBuffer.wrap(data);
		// The word count is rounded up, so 20 bytes need 3 longs.
		int capacity = bb.capacity() / 8 + (bb.capacity() % 8 == 0 ? 0 : 1);
		LongBuffer lb = LongBuffer.allocate(capacity);
		
		// First fill the Long buffer with the full Long words
		lb.put(bb.asLongBuffer());
		
		if (bb.capacity() % 8 != 0) {
			byte[] tmp = new byte[8];
			for (int i = 0; i < bb.capacity() % 8; i++) {
				// The trailing bytes go to the front of a zeroed word, matching the big-endian
				// order of the full words.
				tmp[i] = bb.get(bb.capacity() - bb.capacity() % 8 + i);
			}
			// The last long word in the buffer contains the remaining bytes
			ByteBuffer tmpBB = ByteBuffer.wrap(tmp);
			lb.put(lb.capacity() - 1, tmpBB.getLong(0));
		}
		
		// The check sum is computed on the Long words and only at the end the 
		// portions are converted to 16-bit portions.
		// The first two words are not checksummed.
		int i = 2;
		// Needs at least 25 bytes (four words), otherwise get throws IndexOutOfBoundsException.
		// Only the low 16 bits of word 2 count, so the sum starts at byte 22.
		long xorChecksum = lb.get(i) & beginMask;
		
		// The last Long-word is not summed in the loop.
		for (i = 3; i < lb.capacity() - 1; i++) {
			// Words from 3 up to the one before last are folded in whole. The loop leaves i on the
			// last word.
			xorChecksum = xorChecksum ^ lb.get(i);
		}
		
		// Mask out the zero ending bytes for the last word
		xorChecksum = xorChecksum ^ (lb.get(i) & endMask);
		
		// Convert the result to 16-bit shorts
		ByteBuffer xbb = ByteBuffer.allocate(8);
		xbb.putLong(xorChecksum);
		// getShort reads the four 16-bit parts from most to least significant. Their sign
		// extension to int is removed by the mask in rotateLeft.
		xbb.position(0);
		
		/**
		 * Apply bit rotation
		 * The first portion is rotated by 3 bits to the left, the second by 2 bits, 
		 * the third by 1 bit and the last is not rotated (0 offset).
		 */
		int xorChecksum16 = rotateLeft(xbb.getShort(), 3) ^ rotateLeft(xbb.getShort(), 2) ^ 
				rotateLeft(xbb.getShort(), 1) ^ rotateLeft(xbb.getShort(), 0); 
		// Always between 0 and 0xFFFF, since every rotated part is masked to 16 bits.
		return xorChecksum16;
	}
	
	/**
	 * Rotates left an int by a given number of positions. Uses the 16 lower-bits, while the rest
	 * are zeroed.
	 * @param i The number to rotate.
	 * @param n The number of positions to rotate to the left.
	 * @return The rotated 16-bit value.
	 */
	private int rotateLeft(int i, int n) {
		int ti = i & 0x0000FFFF;
		// Bits pushed above bit 15 come back at the bottom. For example, 0x8001 rotated by 1 gives
		// 0x10002 | 0x1 = 0x10003, which masks to 0x0003. This holds for n from 0 to 16.
		return ((ti << n) | ((ti << n) >> 16)) & 0x0000FFFF;
	}

}
