package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType0;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType1;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType23;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType45;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType6;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PrimaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1SecondaryHeaderType0Impl;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1SecondaryHeaderType1Impl;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1SecondaryHeaderType23Impl;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1SecondaryHeaderType45Impl;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1SecondaryHeaderType6Impl;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2SecondaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PrimaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2SecondaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3SecondaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp3.dmimpl.SP3PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dmimpl.SP3PrimaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dmimpl.SP3SecondaryHeaderImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.GClass;

/**
 * This class is specialized in reading binary packets of type SP1, SP2, SP3.
 */
public class SP123PacketReader extends BasePacketReader {

    /**
     * Get the instance of TM packet type SP1 starting from a binary array.
     * 
     * @param binPacket binary array representing a SP1 packet
     * @return the instance of TM packet type SP1
     * @throws GaiaException
     */
    public SP1Packet getSP1Packet(TmBinaryBuffer binPacket) throws GaiaException {

        // The interface class, not the Impl, is what getTmFieldInfo is keyed on together with each
        // field name, so every name used below must belong to the SP1Packet layout.
        Class<?> tmPktClass = SP1Packet.class;
        SP1Packet tmPkt = new SP1PacketImpl();

        // set MainHeader information
        MainHeader mh = getMainHeader(binPacket);
        // The main header, the sync word and the primary header are read in that order before
        // anything else, because the primary header flags decide which secondary header and array
        // sizes follow.
        tmPkt.setMainHeader(mh);

        // set SyncWord
        processSyncWord((PacketRoot) tmPkt, binPacket);

        // set PrimaryHeader information
        SP1PrimaryHeader tmPhPkt = getSP1PrimaryHeader(binPacket);
        // The primary header has to be set before any secondary header or data array is read,
        // since its gClass and truncation flags are consulted from here on.
        tmPkt.setPrimaryHeader(tmPhPkt);

        // set SecondaryHeader information

        // get GClass information
        byte[] windowClass = GClass.decodeGClass(tmPhPkt.getGClass());
        // windowClass is decoded from this same gClass byte. Index 0 sizes smData, index 1 sizes
        // the AF data and AF geometry, and index 2 sizes both BP and RP data. gClass is a signed
        // byte, so a negative value also takes the first branch below.
        byte gClass = tmPhPkt.getGClass();
        boolean xpPresent = tmPhPkt.getXpDataPresent() == 1;
        // xpTruncated is only ever true when XP data is present, so a truncation flag on a packet
        // without XP never selects a header carrying BP/RP geometry. A flag counts as set only
        // when it equals exactly 1.
        boolean xpTruncated = xpPresent && (tmPhPkt.getXpWindowTruncated() == 1);
        boolean afTruncated = tmPhPkt.getAfWindowTruncated() == 1;

        // populate secondary header depending on packet type
        if (gClass < 2) {
            // For gClass below 2, only truncated XP brings a secondary header (Type 6). Otherwise
            // the packet gets no secondary header, and the AF truncation flag plays no part in the
            // choice.
            if (xpTruncated) {
                tmPkt.setSecondaryHeader(getSP1SecondaryHeaderType6(binPacket));
            }

        } else if (afTruncated) {
            // Both AF-truncated types take their AF geometry size from windowClass[1]. Type 23
            // adds BP/RP geometry when XP is also truncated, and Type 45 carries AF geometry only.
            if (xpTruncated) {
                tmPkt.setSecondaryHeader(getSP1SecondaryHeaderType23(binPacket, windowClass[1]));
            } else {
                tmPkt.setSecondaryHeader(getSP1SecondaryHeaderType45(binPacket, windowClass[1]));
            }

        } else {
            // When AF is not truncated and gClass is 2 or more, Type 1 adds BP/RP geometry to the
            // AF offsets that Type 0 holds.
            if (xpTruncated) {
                tmPkt.setSecondaryHeader(getSP1SecondaryHeaderType1(binPacket));
            } else {
                tmPkt.setSecondaryHeader(getSP1SecondaryHeaderType0(binPacket));
            }
        }

        // set smData information
        int[] smData =
            (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass, "smData"),
                windowClass[0]);
        tmPkt.setSmData(smData);

        // set afData information
        int afWinClassTrunc = (windowClass[1] << 1) - tmPhPkt.getAfWindowTruncated();
        // Each AF window class owns two size slots, the truncated one first. With windowClass[1] =
        // 2 the index is 4 when not truncated and 3 when truncated; class 1 gives 2 and 1. The raw
        // flag is subtracted, so a flag value other than 0 or 1 shifts the index even though
        // afTruncated tests only for 1.
        int[] afData =
            (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass, "afData"), afWinClassTrunc);
        tmPkt.setAfData(afData);

        // populate fields depending on the presence of XP data
        if (xpPresent) {
            // set bpData information
            int[] bpData =
                (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass, "bpData"),
                    windowClass[2]);
            // BP and RP are both sized by windowClass[2]. Without XP data neither array is read
            // and both stay unset.
            tmPkt.setBpData(bpData);

            // set rpData information
            int[] rpData =
                (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass, "rpData"),
                    windowClass[2]);
            tmPkt.setRpData(rpData);
        }

        return tmPkt;
    }

    /**
     * Get the instance of TM packet type SP1 - PrimaryHeader starting from a binary array.
     * 
     * @param binPacket binary array representing SP1 - PrimaryHeader fields in a packet
     * @return the instance of TM SP1 - PrimaryHeader
     * @throws GaiaException
     */
    private SP1PrimaryHeader getSP1PrimaryHeader(TmBinaryBuffer binPacket) throws GaiaException {

        // Each field is narrowed to the width its setter takes. xpDataPresent, afWindowTruncated
        // and xpWindowTruncated are later treated as flags that count as set only when equal to 1.
        Class<?> tmPktClass = SP1PrimaryHeader.class;
        SP1PrimaryHeader tmPkt = new SP1PrimaryHeaderImpl();

        // refAcquisitionTime information
        long refAcquisitionTime =
            toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        // fov information
        byte fov = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "fov")));
        tmPkt.setFov(fov);

        // gClass information
        byte gClass = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gClass")));
        tmPkt.setGClass(gClass);

        // ac information
        short ac = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ac")));
        tmPkt.setAc(ac);

        // ccdRow information
        byte ccdRow = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ccdRow")));
        tmPkt.setCcdRow(ccdRow);

        // objectType information
        byte objectType = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "objectType")));
        tmPkt.setObjectType(objectType);

        // gMag information
        short gMag = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gMag")));
        tmPkt.setGMag(gMag);

        // gPriority information
        short gPriority = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gPriority")));
        tmPkt.setGPriority(gPriority);

        // xpDataPresent information
        byte xpDataPresent =
            toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "xpDataPresent")));
        tmPkt.setXpDataPresent(xpDataPresent);

        // afWindowTruncated information
        byte afWindowTruncated =
            toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "afWindowTruncated")));
        tmPkt.setAfWindowTruncated(afWindowTruncated);

        // xpWindowTruncated information
        byte xpWindowTruncated =
            toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "xpWindowTruncated")));
        tmPkt.setXpWindowTruncated(xpWindowTruncated);

        // af1Centering information
        byte af1Centering =
            toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "af1Centering")));
        tmPkt.setAf1Centering(af1Centering);

        // xpOffset information
        byte xpOffset = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "xpOffset")));
        tmPkt.setXpOffset(xpOffset);

        return tmPkt;
    }

    /**
     * Get the instance of TM packet type SP1 - SecondaryHeader Type 0 starting from a binary array.
     * 
     * @param binPacket binary array representing SP1 - SecondaryHeader fields in a packet
     * @return the instance of TM SP1 - SecondaryHeader Type 0
     * @throws GaiaException
     */
    public SP1SecondaryHeaderType0 getSP1SecondaryHeaderType0(TmBinaryBuffer binPacket) throws GaiaException {

        // Type 0 holds only the AF spare and offsets. Type 1 reads the same two fields and then BP
        // and RP geometry.
        Class<?> tmPktClass = SP1SecondaryHeaderType0.class;
        SP1SecondaryHeaderType0 tmShPkt = new SP1SecondaryHeaderType0Impl();

        // af92Spare information
        byte af92Spare = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "af92Spare")));
        tmShPkt.setAf92Spare(af92Spare);

        // af92Offset information
        byte[] af92Offset =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "af92Offset"));
        tmShPkt.setAf92Offset(af92Offset);

        return tmShPkt;
    }

    /**
     * Get the instance of TM packet type SP1 - SecondaryHeader Type 1 starting from a binary array.
     * 
     * @param binPacket binary array representing SP1 - SecondaryHeader fields in a packet
     * @return the instance of TM SP1 - SecondaryHeader Type 1
     * @throws GaiaException
     */
    public SP1SecondaryHeaderType1 getSP1SecondaryHeaderType1(TmBinaryBuffer binPacket) throws GaiaException {

        Class<?> tmPktClass = SP1SecondaryHeaderType1.class;
        SP1SecondaryHeaderType1 tmShPkt = new SP1SecondaryHeaderType1Impl();

        // af92Spare information
        byte af92Spare = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "af92Spare")));
        tmShPkt.setAf92Spare(af92Spare);

        // af92Offset information
        byte[] af92Offset =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "af92Offset"));
        tmShPkt.setAf92Offset(af92Offset);

        // bpWinGeom information
        byte[] bpWinGeom =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "bpWinGeom"));
        tmShPkt.setBpWinGeom(bpWinGeom);

        // rpWinGeom information
        byte[] rpWinGeom =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "rpWinGeom"));
        tmShPkt.setRpWinGeom(rpWinGeom);

        return tmShPkt;
    }

    /**
     * Get the instance of TM packet type SP1 - SecondaryHeader Type 23 starting from a binary array.
     * 
     * @param binPacket binary array representing SP1 - SecondaryHeader fields in a packet
     * @param afWindowClass AF window class
     * @return the instance of TM SP1 - SecondaryHeader Type 23
     * @throws GaiaException
     */
    public SP1SecondaryHeaderType23 getSP1SecondaryHeaderType23(TmBinaryBuffer binPacket, int afWindowClass)
            throws GaiaException {

        // afWindowClass is one-based here: class 1 selects slot 0 of the af92WinGeom sizes.
        // getSP1Packet passes windowClass[1] only on the branch where gClass is 2 or more.
        Class<?> tmPktClass = SP1SecondaryHeaderType23.class;
        SP1SecondaryHeaderType23 tmShPkt = new SP1SecondaryHeaderType23Impl();

        // af92WinGeom information
        byte[] af92WinGeom =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "af92WinGeom"),
                afWindowClass - 1);
        tmShPkt.setAf92WinGeom(af92WinGeom);

        // bpWinGeom information
        byte[] bpWinGeom =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "bpWinGeom"));
        tmShPkt.setBpWinGeom(bpWinGeom);

        // rpWinGeom information
        byte[] rpWinGeom =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "rpWinGeom"));
        tmShPkt.setRpWinGeom(rpWinGeom);

        return tmShPkt;
    }

    /**
     * Get the instance of TM packet type SP1 - SecondaryHeader Type 45 starting from a binary array.
     * 
     * @param binPacket binary array representing SP1 - SecondaryHeader fields in a packet
     * @param afWindowClass AF window class
     * @return the instance of TM SP1 - SecondaryHeader Type 45
     * @throws GaiaException
     */
    public SP1SecondaryHeaderType45 getSP1SecondaryHeaderType45(TmBinaryBuffer binPacket, int afWindowClass)
            throws GaiaException {

        // The AF geometry size rule matches Type 23, with afWindowClass - 1 as the slot; this type
        // has no BP/RP geometry.
        Class<?> tmPktClass = SP1SecondaryHeaderType45.class;
        SP1SecondaryHeaderType45 tmShPkt = new SP1SecondaryHeaderType45Impl();

        // af92WinGeom information
        byte[] af92WinGeom =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "af92WinGeom"),
                afWindowClass - 1);
        tmShPkt.setAf92WinGeom(af92WinGeom);

        return tmShPkt;
    }

    /**
     * Get the instance of TM packet type SP1 - SecondaryHeader Type 6 starting from a binary array.
     * 
     * @param binPacket binary array representing SP1 - SecondaryHeader fields in a packet
     * @return the instance of TM SP1 - SecondaryHeader Type 6
     * @throws GaiaException
     */
    public SP1SecondaryHeaderType6 getSP1SecondaryHeaderType6(TmBinaryBuffer binPacket) throws GaiaException {

        // Type 6 has no AF fields. getSP1Packet selects it only when gClass is below 2 and XP is
        // truncated.
        Class<?> tmPktClass = SP1SecondaryHeaderType6.class;
        SP1SecondaryHeaderType6 tmShPkt = new SP1SecondaryHeaderType6Impl();

        // bpWinGeom information
        byte[] bpWinGeom =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "bpWinGeom"));
        tmShPkt.setBpWinGeom(bpWinGeom);

        // rpWinGeom information
        byte[] rpWinGeom =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "rpWinGeom"));
        tmShPkt.setRpWinGeom(rpWinGeom);

        return tmShPkt;
    }

    /**
     * Get the instance of TM packet type SP2 starting from a binary array.
     * 
     * @param binPacket binary array representing a SP2 packet
     * @return the instance of TM packet type SP2
     * @throws GaiaException
     */
    public SP2Packet getSP2Packet(TmBinaryBuffer binPacket) throws GaiaException {

        // SP2 is sized differently from SP1: one index, taken from the packet length in the main
        // header, sizes all three RVS arrays.
        Class<?> tmPktClass = SP2Packet.class;
        SP2Packet tmPkt = new SP2PacketImpl();

        // set MainHeader information
        MainHeader mh = getMainHeader(binPacket);
        tmPkt.setMainHeader(mh);

        // set SyncWord
        processSyncWord((PacketRoot) tmPkt, binPacket);

        // set PrimaryHeader information
        SP2PrimaryHeader tmPktPh = getSP2PrimaryHeader(binPacket);
        tmPkt.setPrimaryHeader(tmPktPh);

        // set SecondaryHeader information based on if truncated
        if (tmPktPh.getRvsWindowTruncated() == 1) {
            // The secondary header is read only when the RVS window is truncated (flag equal to
            // 1). Otherwise it stays unset.
            tmPkt.setSecondaryHeader(getSP2SecondaryHeader(binPacket));
        }

        // determine type of packet depending on packet length
        int packetLen = mh.getPacketLength();
        // type is the position of the packet length within the valid SP2 sizes. For example, if
        // the length equals the third entry, type is 2 and that slot sizes rvs1Data, rvs2Data and
        // rvs3Data. On duplicate entries the first match wins.
        int[] validSizes = BasePacketReader.PACKET_SIZES.get(SP2Packet.class);
        // Integer.MIN_VALUE marks "no match", and the check below turns it into an exception
        // rather than letting it reach getArrayField as an index.
        int type = Integer.MIN_VALUE;
        for (int ii = 0; ii < validSizes.length; ii++) {
            if (validSizes[ii] == packetLen) {
                type = ii;
                break;
            }
        }

        // for unknown packets throw an exception
        if (type < 0) {
            // By this point the headers have already been read, but no packet is returned for an
            // unmatched length.
            throw new GaiaException("Unsupported packet length: " + packetLen + " for SP2Packet RVS data!");
        }

        // set rvs1Data information
        int[] rvs1Data =
            (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass, "rvs1Data"), type);
        tmPkt.setRvs1Data(rvs1Data);

        // set rvs2Data information
        int[] rvs2Data =
            (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass, "rvs2Data"), type);
        tmPkt.setRvs2Data(rvs2Data);

        // set rvs3Data information
        int[] rvs3Data =
            (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass, "rvs3Data"), type);
        tmPkt.setRvs3Data(rvs3Data);

        return tmPkt;
    }

    /**
     * Get the instance of TM packet type SP2 Object- PrimaryHeader starting from a binary array.
     * 
     * @param binPacket binary array representing SP2 PrimaryHeader fields in a packet
     * @return the instance of TM SP2 PrimaryHeader
     * @throws GaiaException
     */
    private SP2PrimaryHeader getSP2PrimaryHeader(TmBinaryBuffer binPacket) throws GaiaException {

        // rvsWindowTruncated is the only field getSP2Packet consults afterwards; it decides
        // whether a secondary header is read.
        Class<?> tmPktClass = SP2PrimaryHeader.class;
        SP2PrimaryHeader tmPkt = new SP2PrimaryHeaderImpl();

        // refAcquisitionTime information
        long refAcquisitionTime =
            toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        // fov information
        byte fov = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "fov")));
        tmPkt.setFov(fov);

        // gRvsClass information
        byte gRvsClass = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gRvsClass")));
        tmPkt.setGRvsClass(gRvsClass);

        // ac information
        short ac = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ac")));
        tmPkt.setAc(ac);

        // ccdRow information
        byte ccdRow = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ccdRow")));
        tmPkt.setCcdRow(ccdRow);

        // objectType information
        byte objectType = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "objectType")));
        tmPkt.setObjectType(objectType);

        // gRvsMag information
        short gRvsMag = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gRvsMag")));
        tmPkt.setGRvsMag(gRvsMag);

        // gRvsPriority information
        short gRvsPriority = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gRvsPriority")));
        tmPkt.setGRvsPriority(gRvsPriority);

        // rvsWindowTruncated information
        byte rvsWindowTruncated =
            toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "rvsWindowTruncated")));
        tmPkt.setRvsWindowTruncated(rvsWindowTruncated);

        // rvsOffset information
        byte rvsOffset = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "rvsOffset")));
        tmPkt.setRvsOffset(rvsOffset);

        return tmPkt;
    }

    /**
     * Get the instance of TM packet type SP2 - SecondaryHeader starting from a binary array.
     * 
     * @param binPacket binary array representing SP2 SecondaryHeader fields in a packet
     * @return the instance of TM SP2 SecondaryHeader
     * @throws GaiaException
     */
    private SP2SecondaryHeader getSP2SecondaryHeader(TmBinaryBuffer binPacket) throws GaiaException {

        // All three geometries are read whenever this header is present; none is optional.
        Class<?> tmPktClass = SP2SecondaryHeader.class;
        SP2SecondaryHeader tmPkt = new SP2SecondaryHeaderImpl();

        // winGeom1 information
        byte[] winGeom1 =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "winGeom1"));
        tmPkt.setWinGeom1(winGeom1);

        // winGeom2 information
        byte[] winGeom2 =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "winGeom2"));
        tmPkt.setWinGeom2(winGeom2);

        // winGeom3 information
        byte[] winGeom3 =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "winGeom3"));
        tmPkt.setWinGeom3(winGeom3);

        return tmPkt;
    }

    /**
     * Get the instance of TM packet type SP3 starting from a binary array.
     * 
     * @param binPacket binary array representing a SP3 packet
     * @return the instance of TM packet type SP3
     * @throws GaiaException
     */
    public SP3Packet getSP3Packet(TmBinaryBuffer binPacket) throws GaiaException {

        Class<?> tmPktClass = SP3Packet.class;
        SP3Packet tmPkt = new SP3PacketImpl();

        // set MainHeader information
        MainHeader mh = getMainHeader(binPacket);
        tmPkt.setMainHeader(mh);

        // set SyncWord
        processSyncWord((PacketRoot) tmPkt, binPacket);

        // set PrimaryHeader information
        tmPkt.setPrimaryHeader(getSP3PrimaryHeader(binPacket));

        // set SecondaryHeader information depending on truncation
        if (tmPkt.getPrimaryHeader().getXpWindowTruncatedSmo() == 1) {
            // The secondary header is read only when xpWindowTruncatedSmo equals 1. Otherwise it
            // stays unset.
            tmPkt.setSecondaryHeader(getSP3SecondaryHeader(binPacket));
        }

        // set bpData information
        int[] bpData =
            (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass, "bpData"));
        // Unlike SP1 and SP2, the BP and RP arrays here take no window class index and are read
        // with their fixed layout sizes.
        tmPkt.setBpData(bpData);

        // set rpData information
        int[] rpData =
            (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass, "rpData"));
        tmPkt.setRpData(rpData);

        return tmPkt;
    }

    /**
     * Get the instance of TM packet type SP3 Object- PrimaryHeader starting from a binary array.
     * 
     * @param binPacket binary array representing SP3 PrimaryHeader fields in a packet
     * @return the instance of TM SP3 PrimaryHeader
     * @throws GaiaException
     */
    private SP3PrimaryHeader getSP3PrimaryHeader(TmBinaryBuffer binPacket) throws GaiaException {

        // xpWindowTruncatedSmo is the only field getSP3Packet consults afterwards; it decides
        // whether the BP/RP geometry header is read.
        Class<?> tmPktClass = SP3PrimaryHeader.class;
        SP3PrimaryHeader tmPkt = new SP3PrimaryHeaderImpl();

        // refAcquisitionTime information
        long refAcquisitionTime =
            toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        // fov information
        byte fov = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "fov")));
        tmPkt.setFov(fov);

        // gClass information
        byte gClass = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gClass")));
        tmPkt.setGClass(gClass);

        // ac information
        short ac = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ac")));
        tmPkt.setAc(ac);

        // ccdRow information
        byte ccdRow = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ccdRow")));
        tmPkt.setCcdRow(ccdRow);

        // xpWindowTruncatedSmo information
        byte xpWindowTruncatedSmo =
            toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "xpWindowTruncatedSmo")));
        tmPkt.setXpWindowTruncatedSmo(xpWindowTruncatedSmo);

        // xpOffsetSmo information
        byte xpOffsetSmo =
            toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "xpOffsetSmo")));
        tmPkt.setXpOffsetSmo(xpOffsetSmo);

        // gMag information
        short gMag = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gMag")));
        tmPkt.setGMag(gMag);

        // gPriority information
        short gPriority = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "gPriority")));
        tmPkt.setGPriority(gPriority);

        // spare information
        byte spare = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "spare")));
        tmPkt.setSpare(spare);

        // acShiftSmo information
        byte acShiftSmo =
            toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "acShiftSmo")));
        tmPkt.setAcShiftSmo(acShiftSmo);

        return tmPkt;
    }

    /**
     * Get the instance of TM packet type SP3 - SecondaryHeader starting from a binary array.
     * 
     * @param binPacket binary array representing SP3 SecondaryHeader fields in a packet
     * @return the instance of TM SP3 SecondaryHeader
     * @throws GaiaException
     */
    private SP3SecondaryHeader getSP3SecondaryHeader(TmBinaryBuffer binPacket) throws GaiaException {

        Class<?> tmPktClass = SP3SecondaryHeader.class;
        SP3SecondaryHeader tmPkt = new SP3SecondaryHeaderImpl();

        // bpWinGeom information
        byte[] bpWinGeom =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "bpWinGeom"));
        tmPkt.setBpWinGeom(bpWinGeom);

        // rpWinGeom information
        byte[] rpWinGeom =
            (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "rpWinGeom"));
        tmPkt.setRpWinGeom(rpWinGeom);

        return tmPkt;
    }

}
