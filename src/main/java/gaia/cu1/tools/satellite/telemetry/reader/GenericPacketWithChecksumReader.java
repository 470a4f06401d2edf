package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.dm.CrcPacketRoot;
import gaia.cu1.tools.satellite.telemetry.dm.CrcPacketRootImpl;
import gaia.cu1.tools.satellite.telemetry.dm.SP1CompressedPacket;
import gaia.cu1.tools.satellite.telemetry.dm.SP2CompressedPacket;

import java.util.Arrays;

/**
 * Reads packets whose header flags an appended checksum, and can turn one back into the matching
 * plain packet.
 */
public class GenericPacketWithChecksumReader extends BasePacketWithChecksumReader {

	private final byte CRC_BIT_MASK = (byte) 0xBF;
	private final byte SW_BIT_3 = 0x69;
	private final byte SW_BIT_4 = 0x61;

	/** 
	* Creates a new CrcPacketRoot from the given buffer, reading the main header,
	* the sync word and the CRC checksum, and storing the packet data.
	* 
	* @param binPacket buffer to extract the data from
	* @return a CrcPacket
	* @throws GaiaException
	*/
	public CrcPacketRoot getPacket(TmBinaryBuffer binPacket) throws GaiaException {
		CrcPacketRoot tmPkt = new CrcPacketRootImpl();
		MainHeader mh = getMainHeader(binPacket);
		tmPkt.setMainHeader(mh);

		processSyncWord(tmPkt, binPacket);
		processCrcChecksum(tmPkt, binPacket);
		
		// Data is cut to the header's packet length from the array start, so bytes after it are
		// not stored.
		tmPkt.setPacketData(Arrays.copyOfRange(binPacket.getPacket(), 0, mh.getPacketLength()));
		
		return tmPkt;
	}

	/**
	 * Generic way to obtain any TmPkt object from a corresponding
	 * CrcTmPkt object.
	 * 
	 * @param cpr A CrcPacketRoot gotten from a CRC packet type.
	 * @return A PacketRoot of the corresponding type from an CrcPacketRoot.
	 * @throws GaiaException
	 */
	public PacketRoot getCorrespondingPacket(CrcPacketRoot cpr) throws GaiaException {
		
		if (cpr instanceof SP1CompressedPacket || cpr instanceof SP2CompressedPacket) {
			// Only uncompressed packets can be transformed here.
			throw new GaiaException("The CrcPacketRoot is an instance of " + cpr.getClass() + 
					" and only uncompressed packets are supported.");
			
		} else {
			
			// Take the packet data
			byte[] cprData = cpr.getPacketData();
			
			// Clear the CRC flag bit
			byte flagByte = cprData[1];
			// Only bit 6 (0x40) of byte 1 changes, and the other flag bits are kept.
			flagByte &= (~( 1 << 6 ));
			cprData[1] = flagByte;
			
			// Replace the sync bytes with correct ones.
			cprData[6] = SW_BIT_3;
			// Needs at least 8 bytes of data. These writes go into the array that getPacketData
			// returned, which is then parsed again.
			cprData[7] = SW_BIT_4;
			TmBinaryBuffer tbb = new TmBinaryBuffer(cprData);
			// A new reader builds all of its sub-readers on each call.
			GenericPacketReader gpr = new GenericPacketReader();
			return gpr.getPacket(tbb);
		}
	}
}
