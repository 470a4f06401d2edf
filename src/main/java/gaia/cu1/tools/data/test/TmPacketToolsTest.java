/*
 * Reads the first telemetry packet from each of two files in two test runs. It checks the file id,
 * packet type, numeric type and VPU number that TmPacketTools extracts from each packet. Each test
 * walks a file-name array and an expected-record array in step, so both must have the same length
 * and order. readFirstPacket builds the Packet from raw bytes, and parsePacket runs and asserts
 * the four extractors.
 */
package gaia.cu1.tools.data.test;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;
import gaia.cu1.tools.data.timeline.TmPacketTools;
import gaia.cu1.tools.data.timeline.TmPacketTools.PacketType;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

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

/**
 * Test {@link TmPacketTools} on the first packet of telemetry test files.
 * 
 */
public class TmPacketToolsTest extends GaiaJunit4TestCase {

    private static Logger logger = LoggerFactory.getLogger(TmPacketToolsTest.class);

    /**
     * Holds the four values that parsePacket compares against, in the same order as the extractor
     * calls.
     */
    private static class ExpectedRecord {
        public ExpectedRecord(int fileId, PacketType type, int nType, int vpu) {
            this.fileId = fileId;
            this.type = type;
            this.nType = nType;
            this.vpu = vpu;
        }

        public int fileId;
        public PacketType type;
        public int nType;
        public int vpu;
    }

    /**
     * Relative paths, resolved against the working directory. The expected file id and VPU number
     * match the numbers in each name.
     */
    private static String[] TEST_DATA_RUN1 = {
            "data/test/v27/run1/vpu_tm.vc3.file_id_001.vpu5",
            "data/test/v27/run1/vpu_tm.vc3.file_id_244.vpu5"
            };

    private static ExpectedRecord[] RUN1_EXPECTED_RESULTS = {new ExpectedRecord(1, PacketType.SP1, 1, 5),
            new ExpectedRecord(244, PacketType.ASD4, 36, 5)};

    private static String[] TEST_DATA_RUN2 = {
            "data/test/v27/run2/vpu_tm.vc3.file_id_001.vpu5",
            "data/test/v27/run2/vpu_tm.vc3.file_id_244.vpu5"
            };

    private static ExpectedRecord[] RUN2_EXPECTED_RESULTS = {new ExpectedRecord(1, PacketType.SP1, 1, 5),
            new ExpectedRecord(244, PacketType.ASD4, 36, 5)};

    /**
     * Test the static methods of {@link TmPacketTools} which allow to extract
     * information from {@link Packet}.
     * 
     * @throws Exception
     *             on read or parse error
     */
    @Test
    public void testOldPackets() throws Exception {
        for (int i = 0; i < TEST_DATA_RUN1.length; i++) {
            String filename = TEST_DATA_RUN1[i];
            ExpectedRecord expected = RUN1_EXPECTED_RESULTS[i];
            Packet packet = readFirstPacket(new File(filename));
            parsePacket(packet, expected);
        }
    }

    /**
     * Test the static methods of {@link TmPacketTools} which allow to extract
     * information from {@link Packet}.
     * 
     * @throws Exception
     *             on read or parse error
     */
    @Test
    public void testNewPackets() throws Exception {
        for (int i = 0; i < TEST_DATA_RUN2.length; i++) {
            String filename = TEST_DATA_RUN2[i];
            ExpectedRecord expected = RUN2_EXPECTED_RESULTS[i];
            Packet packet = readFirstPacket(new File(filename));
            parsePacket(packet, expected);
        }
    }

    private Packet readFirstPacket(File file) throws IOException {

        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(
                new FileInputStream(file)))) {
            // mark stream with a reasonably large buffer limit
            dis.mark(1000);

            // reading the first 4 bytes of the file to know the data length
            byte[] mainHeader = new byte[4];
            // Only these 4 bytes are read before reset, well inside the mark limit of 1000, so the
            // reset is valid.
            dis.readFully(mainHeader);

            // build the packet length from the header bytes by applying a mask
            byte[] length = new byte[4];
            // The top byte is forced to 0 and only the lowest bit of the second is kept, so the
            // length lies in 0..131071. For example, header bytes 0x12 0x03 0x01 0x20 give
            // 0x00010120 = 65824.
            length[0] = (byte) (0 & mainHeader[0]);
            length[1] = (byte) (1 & mainHeader[1]);
            length[2] = (byte) (0xff & mainHeader[2]);
            length[3] = (byte) (0xff & mainHeader[3]);

            ByteBuffer bb = ByteBuffer.wrap(length);
            // ByteBuffer reads big-endian by default, so the first array element is the most
            // significant byte.
            int packetLength = bb.getInt();
            byte[] content = new byte[packetLength];
            // Rewinding to the file start means content begins with the 4 header bytes and holds
            // packetLength bytes in total. readFully throws EOFException if the file is shorter.
            dis.reset();
            dis.readFully(content);
            Packet packet = new PacketImpl();
            packet.setContent(content);
            packet.setPacketLength(packetLength);
            return packet;
        }

    }

    /**
     * Each value is logged before its assertion, so the log shows the actual value even when the
     * first mismatch stops the test.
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
