package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.sp6.dm.SP6Packet;
import gaia.cu1.gaiatools.tmmodel.sp6.dmimpl.SP6PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp7.dm.SP7Packet;
import gaia.cu1.gaiatools.tmmodel.sp7.dmimpl.SP7PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp8.dm.SP8Packet;
import gaia.cu1.gaiatools.tmmodel.sp8.dmimpl.SP8PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp9.dm.SP9Packet;
import gaia.cu1.gaiatools.tmmodel.sp9.dmimpl.SP9PacketImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.GClass;

/**
 * Specialized helper class for {@link gaia.cu1.gaiatools.tmmodel.sp6.dm.SP6Packet},
 * {@link gaia.cu1.gaiatools.tmmodel.sp7.dm.SP7Packet},
 * {@link gaia.cu1.gaiatools.tmmodel.sp8.dm.SP8Packet}, and
 * {@link gaia.cu1.gaiatools.tmmodel.sp9.dm.SP9Packet}.
 * 
 */
public class SP6789PacketReader extends BasePacketReader {

    /**
     * Reads an {@link gaia.cu1.gaiatools.tmmodel.sp6.dm.SP6Packet} object from the input binary
     * packet starting at the current index location of the buffer. As a result the index location
     * is changed.
     * 
     * @param binPacket the binary packet
     * @return the {@link gaia.cu1.gaiatools.tmmodel.sp6.dm.SP6Packet} object read
     * @throws GaiaException if any exception occurs during reading the packet
     */
    public SP6Packet getSP6Packet(TmBinaryBuffer binPacket) throws GaiaException {

        // Fields are read in sequence from the current bit index, so the calls follow the packet
        // layout. The spare fields are read and stored too, so that later fields line up.
        Class<?> tmPktClass = SP6Packet.class;

        SP6Packet tmPkt = new SP6PacketImpl();

        // Retrieve, process and store main header
        MainHeader mh = getMainHeader(binPacket);
        tmPkt.setMainHeader(mh);

        // Retrieve, process and store fields of PacketRoot
        processSyncWord((PacketRoot) tmPkt, binPacket);

        long refAcquisitionTime = toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        byte fov = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "fov")));
        tmPkt.setFov(fov);

        byte spare1 = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "spare1")));
        tmPkt.setSpare1(spare1);

        // extendedAl must be read before af1Data, because its value is passed into that read.
        byte extendedAl = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "extendedAl")));
        tmPkt.setExtendedAl(extendedAl);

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

        byte spare2 = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "spare2")));
        tmPkt.setSpare2(spare2);

        // smData is read using the field info only.
        int[] smData = (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass,
                "smData"));
        tmPkt.setSmData(smData);

        // The extra argument passes extendedAl into the array read, so the af1Data read depends on
        // the value read above in this same packet.
        int[] af1Data = (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass,
                "af1Data"), extendedAl);
        tmPkt.setAf1Data(af1Data);

        return tmPkt;
    }

    /**
     * Reads an {@link gaia.cu1.gaiatools.tmmodel.sp7.dm.SP7Packet} object from the input binary
     * packet starting at the current index location of the buffer. As a result the index location
     * is changed.
     * 
     * @param binPacket the binary packet
     * @return the {@link gaia.cu1.gaiatools.tmmodel.sp7.dm.SP7Packet} object read
     * @throws GaiaException if any exception occurs during reading the packet
     */
    public SP7Packet getSP7Packet(TmBinaryBuffer binPacket) throws GaiaException {

        // The fields are the same as SP6 and are read in the same order.
        Class<?> tmPktClass = SP7Packet.class;

        SP7Packet tmPkt = new SP7PacketImpl();

        // Retrieve, process and store main header
        MainHeader mh = getMainHeader(binPacket);
        tmPkt.setMainHeader(mh);

        // Retrieve, process and store fields of PacketRoot
        processSyncWord((PacketRoot) tmPkt, binPacket);

        long refAcquisitionTime = toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        byte fov = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "fov")));
        tmPkt.setFov(fov);

        byte spare1 = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "spare1")));
        tmPkt.setSpare1(spare1);

        byte extendedAl = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "extendedAl")));
        tmPkt.setExtendedAl(extendedAl);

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

        byte spare2 = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "spare2")));
        tmPkt.setSpare2(spare2);

        int[] smData = (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass,
                "smData"));
        tmPkt.setSmData(smData);

        // Unlike SP6, no extendedAl value is passed here, so this read depends on the field info
        // only.
        int[] af1Data = (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass,
                "af1Data"));
        tmPkt.setAf1Data(af1Data);

        return tmPkt;
    }

    /**
     * Reads an {@link gaia.cu1.gaiatools.tmmodel.sp8.dm.SP8Packet} object from the input binary
     * packet starting at the current index location of the buffer. As a result the index location
     * is changed.
     * 
     * @param binPacket the binary packet
     * @return the {@link gaia.cu1.gaiatools.tmmodel.sp8.dm.SP8Packet} object read
     * @throws GaiaException if any exception occurs during reading the packet
     */
    public SP8Packet getSP8Packet(TmBinaryBuffer binPacket) throws GaiaException {

        // This layout differs from SP6 and SP7: gClass replaces spare1 and extendedAl, there is no
        // smData, and the af1Data read depends on gClass.
        Class<?> tmPktClass = SP8Packet.class;

        SP8Packet tmPkt = new SP8PacketImpl();

        // Retrieve, process and store main header
        MainHeader mh = getMainHeader(binPacket);
        tmPkt.setMainHeader(mh);

        // Retrieve, process and store fields of PacketRoot
        processSyncWord((PacketRoot) tmPkt, binPacket);

        long refAcquisitionTime = toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        byte fov = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "fov")));
        tmPkt.setFov(fov);

        // gClass must be read before af1Data, since it is decoded below and passed into that read.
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

        byte spare = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "spare")));
        tmPkt.setSpare(spare);

        // The AF window class is the second element of the decoded gClass
        byte afWinClass = GClass.decodeGClass(gClass)[1];

        // The decoded value is passed into the array read, so af1Data depends on the gClass of
        // this same packet.
        int[] af1Data = (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass,
                "af1Data"), afWinClass);
        tmPkt.setAf1Data(af1Data);

        return tmPkt;
    }

    /**
     * Reads an {@link gaia.cu1.gaiatools.tmmodel.sp9.dm.SP9Packet} object from the input binary
     * packet starting at the current index location of the buffer. As a result the index location
     * is changed.
     * 
     * @param binPacket the binary packet
     * @return the {@link gaia.cu1.gaiatools.tmmodel.sp9.dm.SP9Packet} object read
     * @throws GaiaException if any exception occurs during reading the packet
     */
    public SP9Packet getSP9Packet(TmBinaryBuffer binPacket) throws GaiaException {

        // This is the shortest of the four layouts: it has no AC, magnitude or priority fields,
        // and its only array is smData.
        Class<?> tmPktClass = SP9Packet.class;

        SP9Packet tmPkt = new SP9PacketImpl();

        // Retrieve, process and store main header
        MainHeader mh = getMainHeader(binPacket);
        tmPkt.setMainHeader(mh);

        // Retrieve, process and store fields of PacketRoot
        processSyncWord((PacketRoot) tmPkt, binPacket);

        long refAcquisitionTime = toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        byte fov = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "fov")));
        tmPkt.setFov(fov);

        byte ccdRow = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ccdRow")));
        tmPkt.setCcdRow(ccdRow);

        byte spare = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "spare")));
        // The byte is widened with sign extension, so a raw value of 0xFF is stored as -1, not
        // 255.
        tmPkt.setSpare((short) spare);

        int[] smData = (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass,
                "smData"));
        tmPkt.setSmData(smData);

        return tmPkt;
    }
}
