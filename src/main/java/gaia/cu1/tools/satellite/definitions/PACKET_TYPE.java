package gaia.cu1.tools.satellite.definitions;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD1Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD2Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD3Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD6Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Packet;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.gaiatools.tmmodel.sp5.dm.SP5Packet;
import gaia.cu1.gaiatools.tmmodel.sp6.dm.SP6Packet;
import gaia.cu1.gaiatools.tmmodel.sp7.dm.SP7Packet;
import gaia.cu1.gaiatools.tmmodel.sp8.dm.SP8Packet;
import gaia.cu1.gaiatools.tmmodel.sp9.dm.SP9Packet;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.dm.SP1CompressedPacket;
import gaia.cu1.tools.satellite.telemetry.dm.SP2CompressedPacket;

/**
 * The packet (MDB) class identifiers.
 */
public enum PACKET_TYPE {
    //---------------
    // ASD packets
    //---------------   
    /**  AstroSpectroDataPacket type ASD1 (ASUSP CCD, first half), CRC = 0_100_001 (33) */
    ASD1(33, ASD1Packet.class),
    /**  AstroSpectroDataPacket type ASD2 (ASUSP CCD, second half), CRC = 0_100_010 (34) */
    ASD2(34, ASD2Packet.class),
    /**  AstroSpectroDataPacket type ASD3 (EHLIP CCD, first half), CRC = 0_100_011 (35) */
    ASD3(35, ASD3Packet.class),
    /**  AstroSpectroDataPacket type ASD4 (EHLIP CCD, second half), CRC = 0_100_100 (36) */
    ASD4(36, ASD4Packet.class),
    /**  AstroSpectroDataPacket type ASD5 (CSUP CCD, first half), CRC = 0_100_101 (37) */
    ASD5(37, ASD5Packet.class),
    /**  AstroSpectroDataPacket type ASD6 (CSUP CCD, second half), CRC = 0_100_110 (38) */
    ASD6(38, ASD6Packet.class),
    /**  AstroSpectroDataPacket type ASD7 (supporting, solar sensor), CRC = 0_100_111 (39) */
    ASD7(39, ASD7Packet.class),

    //---------------
    // SP packets
    //---------------
    /** SamplePacket type SP1, CRC = 0_000_001 (1) */
    SP1(1, SP1Packet.class),
    /** SamplePacket type SP2, CRC = 0_000_010 (2) */
    SP2(2, SP2Packet.class),
    /** SamplePacket type SP3, CRC = 0_000_011 (3) */
    SP3(3, SP3Packet.class),
    /** SamplePacket type SP4, CRC = 0_000_100 (4) */
    SP4(4, SP4Packet.class),
    /** SamplePacket type SP5, CRC = 0_000_101 (5) */
    SP5(5, SP5Packet.class),
    /** SamplePacket type SP6, CRC = 0_000_110 (6) */
    SP6(6, SP6Packet.class),
    /** SamplePacket type SP7, CRC = 0_000_111 (7) */
    SP7(7, SP7Packet.class),
    /** SamplePacket type SP8, CRC = 0_001_000 (8) */
    SP8(8, SP8Packet.class),
    /** SamplePacket type SP9, CRC = 0_001_001 (9) */
    SP9(9, SP9Packet.class),
    /** SamplePacket type SP10, CRC = 0_001_010 (10) */
    SP10(10, null),

    //---------------
    // SIF packet
    //---------------
    /** StatusInformationPacket, CRC = 0_000_000 (0)*/
    SIF(0, SIFPacket.class),

    //---------------
    // ASD packets with CRC bit
    //---------------   
    /**  AstroSpectroDataPacket type ASD1 (ASUSP CCD, first half), CRC = 1_100_001 (49) */
    ASD1CRC(49, ASD1Packet.class),
    /**  AstroSpectroDataPacket type ASD2 (ASUSP CCD, second half), CRC = 1_100_010 (50) */
    ASD2CRC(50, ASD2Packet.class),
    /**  AstroSpectroDataPacket type ASD3 (EHLIP CCD, first half), CRC = 1_100_011 (51) */
    ASD3CRC(51, ASD3Packet.class),
    /**  AstroSpectroDataPacket type ASD4 (EHLIP CCD, second half), CRC = 1_100_100 (52) */
    ASD4CRC(52, ASD4Packet.class),
    /**  AstroSpectroDataPacket type ASD5 (CSUP CCD, first half), CRC = 1_100_101 (53) */
    ASD5CRC(53, ASD5Packet.class),
    /**  AstroSpectroDataPacket type ASD6 (CSUP CCD, second half), CRC = 1_100_110 (54) */
    ASD6CRC(54, ASD6Packet.class),
    /**  AstroSpectroDataPacket type ASD7 (supporting, solar sensor), CRC = 1_100_111 (55) */
    ASD7CRC(55, ASD7Packet.class),

    //---------------
    // SP packets with CRC bit
    //---------------
    /** SamplePacket type SP1, CRC = 1_000_001 (17) */
    SP1CRC(17, SP1Packet.class),
    /** SamplePacket type SP2, CRC = 1_000_010 (18) */
    SP2CRC(18, SP2Packet.class),
    /** SamplePacket type SP3, CRC = 1_000_011 (19) */
    SP3CRC(19, SP3Packet.class),
    /** SamplePacket type SP4, CRC = 1_000_100 (20) */
    SP4CRC(20, SP4Packet.class),
    /** SamplePacket type SP5, CRC = 1_000_101 (21) */
    SP5CRC(21, SP5Packet.class),
    /** SamplePacket type SP6, CRC = 1_000_110 (22) */
    SP6CRC(22, SP6Packet.class),
    /** SamplePacket type SP7, CRC = 1_000_111 (23) */
    SP7CRC(23, SP7Packet.class),
    /** SamplePacket type SP8, CRC = 1_001_000 (24) */
    SP8CRC(24, SP8Packet.class),
    /** SamplePacket type SP9, CRC = 1_001_001 (25) */
    SP9CRC(25, SP9Packet.class),
    /** SamplePacket type SP10, CRC = 1_001_010 (26) */
    SP10CRC(26, null),

    //---------------
    // SIF packet with CRC bit set
    //---------------
    /** StatusInformationPacket, CRC = 1_000_000 (16)*/
    SIFCRC(16, SIFPacket.class),

    //---------------
    // Compressed SP packets SP1C and SP2C - the bit format are different from SP#, only available for SP1, SP2 
    //---------------
    /** CompressedSamplePacket type SP1C, CRC = 0_001_011 (11) */
    SP1C(11, SP1CompressedPacket.class),
    /** CompressedSamplePacket type SP2C, CRC = 0_001_100 (12) */
    SP2C(12, SP2CompressedPacket.class);

    /**
     * Held as a byte, which is what getPacketType compares against. All codes here lie in 0..55,
     * so the cast in the constructor loses nothing.
     */
    private byte value;
    /**
     * Null for SP10 and SP10CRC. Each CRC variant shares its class with the plain type.
     */
    private Class<? extends PacketRoot> mdbClass;

    /**
     * Each CRC variant's code is the plain code plus 16, e.g. ASD1 33 -> 49, SP1 1 -> 17, SIF 0 ->
     * 16. SP1C and SP2C have no such variant.
     */
    PACKET_TYPE(final int value, final Class<? extends PacketRoot> mdbClass) {
        this.value = (byte)value;
        this.mdbClass = mdbClass;
    }
    
    /**
     * Finds the packet type corresponding the supplied CRC.
     * 
     * @param packetType CRC code
     * @return enumeration
     * @throws GaiaException if no such packet type exists
     */
    public static PACKET_TYPE getPacketType(final byte packetType) throws GaiaException {
        // Stays null when no constant matches; that case is turned into an exception below.
        PACKET_TYPE pt = null;
        // Linear scan in declaration order. Codes are unique, so at most one constant can match.
        for (PACKET_TYPE pt0 : PACKET_TYPE.values()) {
            // Compares raw bytes, so a negative byte never matches any constant.
            if (pt0.getValue() == packetType) {
                pt = pt0;
                break;
            }
        }
        // Any byte not listed, such as 13 or 27, ends here rather than returning null.
        if (pt == null) {
            throw new GaiaException("Unknown packet type: " + packetType);
        }
        return pt;
    }
    
    /**
     * Returns the packet type CRC code of this packet type.
     * 
     * @return CRC code of this packet type
     */
    public byte getValue() {
        return value;
    }

    /**
     * Returns the PacketRoot subclass corresponding to this packet type.
     * 
     * @return the PacketRoot subclass
     */
    public Class<? extends PacketRoot> getMdbClass() {
        // May return null (SP10, SP10CRC), so callers must check before instantiating.
        return mdbClass;
    }    
  
}
