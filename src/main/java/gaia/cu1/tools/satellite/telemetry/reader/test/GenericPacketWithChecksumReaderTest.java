/*
 * Checks that GenericPacketWithChecksumReader maps each CRC packet read from a file onto a
 * corresponding packet whose main-header packet type is 16 lower. The file is walked as in the
 * other reader tests. GenericPacketReader reads one packet from a buffer over the remaining bytes,
 * and the offset then advances by that CRC packet's data length.
 */
package gaia.cu1.tools.satellite.telemetry.reader.test;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.tools.satellite.telemetry.dm.CrcPacketRoot;
import gaia.cu1.tools.satellite.telemetry.reader.GenericPacketReader;
import gaia.cu1.tools.satellite.telemetry.reader.GenericPacketWithChecksumReader;
import gaia.cu1.tools.satellite.telemetry.reader.TmBinaryBuffer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

public class GenericPacketWithChecksumReaderTest {

    Logger logger=Logger.getLogger(this.getClass());

    /**
     * Test the generic packet reader with packets with a checksum
     * @throws Exception
     * @see {@link GenericPacketWithChecksumReader}
     */
    @Test
    public void testReadUncompressedDataWithChecksum() throws Exception {

        Path binaryData = Paths.get("data/test/binary_data/be.decompressed.data.three.SP1.be.crc.bin");
        byte[] dataPackets = Files.readAllBytes(binaryData);

        int numBytesRead=0;

        byte[] rawData= Arrays.copyOf(dataPackets,dataPackets.length);

        // Both readers are created once and reused for every packet, unlike the per-packet readers
        // in the other reader tests.
        GenericPacketWithChecksumReader gpwcr=new GenericPacketWithChecksumReader();

        GenericPacketReader gpr=new GenericPacketReader();

        while ( numBytesRead<dataPackets.length ) {

            TmBinaryBuffer tbb = new TmBinaryBuffer(rawData);

            PacketRoot packetRoot= gpr.getPacket(tbb);
            Assert.assertTrue(packetRoot instanceof CrcPacketRoot);

            CrcPacketRoot cpr= (CrcPacketRoot) packetRoot;
            int cprPacketLength= cpr.getPacketData().length;

            //Now check that the packet has the correct type
            PacketRoot pr=gpwcr.getCorrespondingPacket((CrcPacketRoot) packetRoot);

            // For example, a corresponding packet of type 3 requires the CRC packet to be of type
            // 19.
            Assert.assertEquals(cpr.getMainHeader().getPacketType(), pr.getMainHeader().getPacketType()+16);

            numBytesRead+=cprPacketLength;
            rawData= Arrays.copyOfRange(dataPackets,numBytesRead,dataPackets.length);

        }


    }

}
