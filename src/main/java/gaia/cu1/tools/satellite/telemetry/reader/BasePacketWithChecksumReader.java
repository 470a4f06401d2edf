package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.dm.SP1CompressedPacket;
import gaia.cu1.tools.satellite.telemetry.dm.SP2CompressedPacket;

/**
 * Base class for reading packets with a checksum.
 *
 */
public class BasePacketWithChecksumReader extends BasePacketReader {

    /**
     * Process incoming checksum. It depends on the packet type.
     *
     * @param <T>
     *            Concrete type of the packet being processed
     *
     * @param tmPkt
     *            TM packet being reconstructed
     * @param binPacket
     *            Incoming packet
     *
     * @throws GaiaException
     *             When an unexpected error occur
     */
    public <T extends PacketRoot> void processCrcChecksum(final T tmPkt,
            final TmBinaryBuffer binPacket) throws GaiaException {
        if (logger.isDebugEnabled()) {
            logger.debug("Processing CrcChecksum...");
        }

        // The lookup goes through getTmFieldInfo, which throws when no crcChecksum layout is
        // configured for the class.
        final TmFieldInfo crcChecksumFieldInfo =
                getTmFieldInfo(tmPkt.getClass(), "crcChecksum");

        // The buffer advances past the checksum for any packet, but the value is kept only on the
        // two compressed packet types below.
        final int crcChecksum = toInt(
                getFieldElement(binPacket, crcChecksumFieldInfo));
        if (tmPkt instanceof SP1CompressedPacket) {
            ((SP1CompressedPacket) tmPkt).setCrcChecksum(crcChecksum);
        }
        if (tmPkt instanceof SP2CompressedPacket) {
            ((SP2CompressedPacket) tmPkt).setCrcChecksum(crcChecksum);
        }
    }

}
