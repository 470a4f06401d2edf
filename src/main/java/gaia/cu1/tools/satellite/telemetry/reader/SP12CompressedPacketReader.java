package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PrimaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PrimaryHeaderImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.dm.SP1CompressedPacket;
import gaia.cu1.tools.satellite.telemetry.dm.SP1CompressedPacketImpl;
import gaia.cu1.tools.satellite.telemetry.dm.SP2CompressedPacket;
import gaia.cu1.tools.satellite.telemetry.dm.SP2CompressedPacketImpl;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Specialized helper class for {@link SP1CompressedPacket} and {@link SP2CompressedPacket}.
 * 
 */
public class SP12CompressedPacketReader extends BasePacketWithChecksumReader {

    /**
     * The logger is named after the runtime class, so subclasses log under their own name.
     */
    Logger logger = Logger.getLogger(getClass());

    /**
     * Reads a compressed SP1 packet from the input binary packet starting at the current index
     * location of the buffer. As a result the index location is changed.
     * <p>
     * The function also processes the checksum value.
     * 
     * @param binPacket the binary packet
     * @return the compressed SP1 packet read
     * @throws GaiaException in case of any errors while reading
     */
    public SP1CompressedPacket getCompressedSp1Packet(TmBinaryBuffer binPacket)
            throws GaiaException {

        // Each step below reads from the buffer's current position in turn. The calls must
        // therefore follow the packet layout: main header, sync word, checksum, then primary
        // header. Reordering them misplaces every later field.
        SP1CompressedPacket tmPkt = new SP1CompressedPacketImpl();

        // Retrieve, process and store main header
        MainHeader mh = getMainHeader(binPacket);
        tmPkt.setMainHeader(mh);

        // Retrieve, process and store fields of PacketRoot
        processSyncWord(tmPkt, binPacket);

        // Process checksum
        processCrcChecksum(tmPkt, binPacket);

        // Retrieve, process and store fields of SP1PrimaryHeader
        SP1PrimaryHeader tmPhPkt = getSP1PrimaryHeader(binPacket);
        tmPkt.setPrimaryHeader(tmPhPkt);

        // The copy starts at byte 0 of the whole buffer, not at the current index, so it includes
        // the headers just parsed, and the bit index does not move. If the header's length exceeds
        // the buffer, copyOfRange pads with zeros: a length of 100 on an 80-byte buffer gives 20
        // trailing zero bytes. A negative length throws IllegalArgumentException.
        tmPkt.setPacketData(Arrays.copyOfRange(binPacket.getPacket(), 0, mh.getPacketLength()));

        return tmPkt;
    }

    /**
     * Reads an {@link gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PrimaryHeaderImpl} object from the
     * current location of the buffer.
     * 
     * @param binPacket the binary packet
     * @return the {@link gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PrimaryHeaderImpl} object read
     * @throws GaiaException if any exception occurs during reading the packet
     */
    private SP1PrimaryHeader getSP1PrimaryHeader(TmBinaryBuffer binPacket) throws GaiaException {

        // Field positions and sizes are looked up by the interface class, not the implementation,
        // together with each field name.
        Class<?> tmPktClass = SP1PrimaryHeader.class;

        SP1PrimaryHeader tmPkt = new SP1PrimaryHeaderImpl();

        // Fields are read one after another from the current bit index, so this sequence must
        // match the header layout. A missing or extra read shifts all the fields that follow.
        long refAcquisitionTime = toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        byte fov = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "fov")));
        tmPkt.setFov(fov);

        byte gClass = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gClass")));
        tmPkt.setGClass(gClass);

        short ac = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ac")));
        tmPkt.setAc(ac);

        byte ccdRow = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ccdRow")));
        tmPkt.setCcdRow(ccdRow);

        byte objectType = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "objectType")));
        tmPkt.setObjectType(objectType);

        short gMag = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gMag")));
        tmPkt.setGMag(gMag);

        short gPriority = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gPriority")));
        tmPkt.setGPriority(gPriority);

        byte xpDataPresent = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "xpDataPresent")));
        tmPkt.setXpDataPresent(xpDataPresent);

        byte afWindowTruncated = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "afWindowTruncated")));
        tmPkt.setAfWindowTruncated(afWindowTruncated);

        byte xpWindowTruncated = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "xpWindowTruncated")));
        tmPkt.setXpWindowTruncated(xpWindowTruncated);

        byte af1Centering = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "af1Centering")));
        tmPkt.setAf1Centering(af1Centering);

        byte xpOffset = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "xpOffset")));
        tmPkt.setXpOffset(xpOffset);

        return tmPkt;
    }

    /**
     * Reads a compressed SP2 packet from the input binary packet starting at the current index
     * location of the buffer. As a result the index location is changed.
     * <p>
     * The function also processes the checksum value.
     * 
     * @param binPacket the binary packet
     * @return the compressed SP2 packet read
     * @throws GaiaException in case of any errors while reading
     */
    public SP2CompressedPacket getCompressedSp2Packet(TmBinaryBuffer binPacket)
            throws GaiaException {

        // This is the same sequence as the SP1 reader; only the primary header differs.
        SP2CompressedPacket tmPkt = new SP2CompressedPacketImpl();

        // Retrieve, process and store main header
        MainHeader mh = getMainHeader(binPacket);
        tmPkt.setMainHeader(mh);

        // Retrieve, process and store fields of PacketRoot
        processSyncWord(tmPkt, binPacket);

        // Process checksum
        processCrcChecksum(tmPkt, binPacket);

        // Retrieve, process and store fields of SP2PrimaryHeader
        SP2PrimaryHeader tmPhPkt = getSP2PrimaryHeader(binPacket);
        tmPkt.setPrimaryHeader(tmPhPkt);

        // As for SP1, the copy starts at byte 0 and is bounded by the main header's packet length.
        tmPkt.setPacketData(Arrays.copyOfRange(binPacket.getPacket(), 0, mh.getPacketLength()));

        return tmPkt;
    }

    /**
     * Reads an {@link gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PrimaryHeaderImpl} object from the
     * current location of the buffer.
     * 
     * @param binPacket the binary packet
     * @return the {@link gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PrimaryHeaderImpl} object read
     * @throws GaiaException if any exception occurs during reading the packet
     */
    private SP2PrimaryHeader getSP2PrimaryHeader(TmBinaryBuffer binPacket) throws GaiaException {

        // Field info is keyed by the SP2 interface, so the names used here must match those
        // registered for it.
        Class<?> tmPktClass = SP2PrimaryHeader.class;

        SP2PrimaryHeader tmPkt = new SP2PrimaryHeaderImpl();

        // The read order must follow the SP2 header layout. It differs from SP1 in the gRvs fields
        // and has no XP or AF fields.
        long refAcquisitionTime = toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        byte fov = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "fov")));
        tmPkt.setFov(fov);

        byte gRvsClass = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gRvsClass")));
        tmPkt.setGRvsClass(gRvsClass);

        short ac = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ac")));
        tmPkt.setAc(ac);

        byte ccdRow = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ccdRow")));
        tmPkt.setCcdRow(ccdRow);

        byte objectType = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "objectType")));
        tmPkt.setObjectType(objectType);

        short gRvsMag = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gRvsMag")));
        tmPkt.setGRvsMag(gRvsMag);

        short gRvsPriority = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "gRvsPriority")));
        tmPkt.setGRvsPriority(gRvsPriority);

        byte rvsWindowTruncated = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "rvsWindowTruncated")));
        tmPkt.setRvsWindowTruncated(rvsWindowTruncated);

        byte rvsOffset = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "rvsOffset")));
        tmPkt.setRvsOffset(rvsOffset);

        return tmPkt;
    }
}
