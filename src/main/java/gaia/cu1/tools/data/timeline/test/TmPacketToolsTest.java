/*
 * Checks TmPacketTools against the first telemetry packet of each test file in two run
 * directories. Each test pairs a file with the ExpectedRecord at the same index. readFirstPacket
 * builds a Packet from the file's leading bytes, and parsePacket compares the file id, packet
 * type, numeric type and VPU number with the expected values. File paths are relative, so the
 * tests depend on the working directory.
 */
package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;
import gaia.cu1.tools.data.timeline.TmPacketTools;
import gaia.cu1.tools.data.timeline.TmPacketTools.PacketType;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TmPacketToolsTest {

    private static Logger logger = LoggerFactory.getLogger( TmPacketToolsTest.class );

    /**
     * Expected decoder outputs for one file, in the order parsePacket checks them.
     */
    private static class ExpectedRecord {
        ExpectedRecord( int id, PacketType t, int nt, int vpu ) {
            this.fileId = id;
            this.type = t;
            this.nType = nt;
            this.vpu = vpu;
        }

        public int fileId;

        public PacketType type;

        public int nType;

        public int vpu;
    }

    private static String[] TEST_DATA_RUN1 = {
            "data/test/v27/run1/vpu_tm.vc3.file_id_001.vpu5",
            "data/test/v27/run1/vpu_tm.vc3.file_id_244.vpu5"
    };

    private static ExpectedRecord[] RUN1_EXPECTED_RESULTS = {
            new ExpectedRecord( 1, PacketType.SP1, 1, 5 ),
            new ExpectedRecord( 244, PacketType.ASD4, 36, 5 )
    };

    private static String[] TEST_DATA_RUN2 = {
            "data/test/v27/run2/vpu_tm.vc3.file_id_001.vpu5",
            "data/test/v27/run2/vpu_tm.vc3.file_id_244.vpu5"
    };

    /**
     * These are the same values as for run1, so both directories must decode to identical ids,
     * types and VPU numbers.
     */
    private static ExpectedRecord[] RUN2_EXPECTED_RESULTS = {
            new ExpectedRecord( 1, PacketType.SP1, 1, 5 ),
            new ExpectedRecord( 244, PacketType.ASD4, 36, 5 )
    };

    @Test
    public void testOldPackets() throws Exception {
        // Both arrays are indexed with i, so each expected array must be at least as long as its
        // file list.
        for (int i=0;i<TEST_DATA_RUN1.length;i++) {

            String filename = TEST_DATA_RUN1[i];
            ExpectedRecord expected = RUN1_EXPECTED_RESULTS[i];

            Packet packet = readFirstPacket(new File(filename));

            parsePacket(packet, expected);

        }
    }

    @Test
    public void testNewPackets() throws Exception {

        for (int i=0;i<TEST_DATA_RUN2.length;i++) {

            String filename = TEST_DATA_RUN2[i];
            ExpectedRecord expected = RUN2_EXPECTED_RESULTS[i];

            Packet packet = readFirstPacket(new File(filename));

            parsePacket(packet, expected);
        }
    }

    private Packet readFirstPacket(File file) throws IOException {

        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {

            // Marks the start so reset() can rewind after peeking at the header; only four bytes
            // are read before the reset.
            dis.mark(1000);

            //read in the size from the packet
            byte[] mainHeader = new byte[4];
            dis.readFully(mainHeader);
            byte[] length = new byte[4];
            // The length is the low 17 bits of the 4-byte header, because byte 0 is zeroed and
            // only bit 0 of byte 1 is kept. For example, header bytes x, 0x03, 0x00, 0x40 give
            // 0x00010040 = 65600, and the largest possible length is 131071.
            length[0] = (byte)(0x00 & mainHeader[0]);
            length[1] = (byte)(0x01 & mainHeader[1]);
            length[2] = (byte)(0xFF & mainHeader[2]);
            length[3] = (byte)(0xFF & mainHeader[3]);
            ByteBuffer bb = ByteBuffer.wrap(length);
            int packetLength = bb.getInt();

            // Read the whole packet, header included

            byte content[] = new byte[packetLength];
            // Rewinds to the mark so content holds the header too; readFully throws EOFException
            // if the file is shorter than packetLength.
            dis.reset();
            dis.readFully(content);

            Packet packet = new PacketImpl();
            packet.setContent(content);
            packet.setPacketLength(packetLength);

            return packet;
        }
    }


    /**
     * Each decoded value is logged before its assertion, so the log shows every value up to the
     * first mismatch, which ends the check.
     */
    private void parsePacket(Packet packet, ExpectedRecord expected) throws IOException {

        int fileId = TmPacketTools.getFileId(packet);
        logger.info("fileId: " + fileId);
        Assert.assertEquals("Different fileIds", expected.fileId, fileId);

        PacketType packetType = TmPacketTools.getPacketType(packet);
        logger.info("packetType: " + packetType);
        Assert.assertEquals("Different packetTypes", expected.type, packetType);

        int typeAsNumber = TmPacketTools.getPacketTypeAsNumber(packet);
        logger.info("typeAsNumber: " + typeAsNumber);
        Assert.assertEquals("Different typeAsNumber", expected.nType, typeAsNumber);

        int vpuNumber = TmPacketTools.getVpuNumber(packet);
        logger.info("vpuNumber: " + vpuNumber);
        Assert.assertEquals("Different vpuNumbers", expected.vpu, vpuNumber);

    }
}
