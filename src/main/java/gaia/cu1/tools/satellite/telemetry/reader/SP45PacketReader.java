package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.gaiatools.tmmodel.sp4.dmimpl.SP4PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp5.dm.SP5Packet;
import gaia.cu1.gaiatools.tmmodel.sp5.dmimpl.SP5PacketImpl;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Specialized helper class for {@link SP4Packet} and {@link SP5Packet}.
 * 
 */
public class SP45PacketReader extends BasePacketReader {

    /**
     * Reads an {@link SP4Packet} object from the input binary packet starting at the current index
     * location of the buffer. As a result the index location is changed.
     * 
     * @param binPacket the binary packet
     * @return the {@link SP4Packet} object read
     * @throws GaiaException if any exception occurs during reading the packet
     */
    public SP4Packet getSP4Packet(TmBinaryBuffer binPacket) throws GaiaException {

        // Unlike the SP1 and SP2 readers, these fields belong to the packet class itself, and no
        // checksum or raw packet data is processed.
        Class<?> tmPktClass = SP4Packet.class;

        SP4Packet tmPkt = new SP4PacketImpl();

        // Retrieve, process and store main header
        MainHeader mh = getMainHeader(binPacket);
        tmPkt.setMainHeader(mh);

        // Retrieve, process and store fields of PacketRoot
        processSyncWord((PacketRoot) tmPkt, binPacket);

        // Fields are read in wire order from the current bit index, so reordering them shifts all
        // later fields.
        long refAcquisitionTime = toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        byte switchCmdAck = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "switchCmdAck")));
        tmPkt.setSwitchCmdAck(switchCmdAck);

        byte ccdRow = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ccdRow")));
        tmPkt.setCcdRow(ccdRow);

        short ac = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ac")));
        tmPkt.setAc(ac);

        // The array read gets no extra argument, so its extent comes from the field info alone.
        // The cast relies on getArrayField returning an int array when given int.class.
        int[] bamData = (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass,
                "bamData"));
        tmPkt.setBamData(bamData);

        return tmPkt;
    }

    /**
     * Reads an {@link SP5Packet} object from the input binary packet starting at the current index
     * location of the buffer. As a result the index location is changed.
     * 
     * @param binPacket the binary packet
     * @return the {@link SP5Packet} object read
     * @throws GaiaException if any exception occurs during reading the packet
     */
    public SP5Packet getSP5Packet(TmBinaryBuffer binPacket) throws GaiaException {

        // The layout matches SP4, except that telescope replaces switchCmdAck and the array is
        // wfsData.
        Class<?> tmPktClass = SP5Packet.class;

        SP5Packet tmPkt = new SP5PacketImpl();

        // Retrieve, process and store main header
        MainHeader mh = getMainHeader(binPacket);
        tmPkt.setMainHeader(mh);

        // Retrieve, process and store fields of PacketRoot
        processSyncWord((PacketRoot) tmPkt, binPacket);

        long refAcquisitionTime = toLong(getFieldElement(binPacket, getTmFieldInfo(tmPktClass,
                "refAcquisitionTime")));
        tmPkt.setRefAcquisitionTime(refAcquisitionTime);

        byte telescope = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "telescope")));
        tmPkt.setTelescope(telescope);

        byte ccdRow = toByte(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ccdRow")));
        tmPkt.setCcdRow(ccdRow);

        short ac = toShort(getFieldElement(binPacket, getTmFieldInfo(tmPktClass, "ac")));
        tmPkt.setAc(ac);

        int[] wfsData = (int[]) getArrayField(int.class, binPacket, getTmFieldInfo(tmPktClass,
                "wfsData"));
        tmPkt.setWfsData(wfsData);

        return tmPkt;
    }
}
