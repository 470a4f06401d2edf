/*
 * Exercises GenericPacketReader against binary telemetry files under data/test/binary_data. Each
 * test walks its file the same way. It wraps the bytes not yet read in a TmBinaryBuffer, reads one
 * packet with a new reader, and adds that packet's data length to a running offset. It then slices
 * the file again from that offset with Arrays.copyOfRange. The loop stops once the summed lengths
 * reach the file length, so each packet's data array must span its full size in the file for the
 * walk to stay aligned. The assertions check checksums, sync words, packet classes and packet
 * counts.
 */
package gaia.cu1.tools.satellite.telemetry.reader.test;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.tools.satellite.telemetry.dm.CrcPacketRoot;
import gaia.cu1.tools.satellite.telemetry.dm.RawPacketRoot;
import gaia.cu1.tools.satellite.telemetry.dm.SP1CompressedPacket;
import gaia.cu1.tools.satellite.telemetry.dm.SP2CompressedPacket;
import gaia.cu1.tools.satellite.telemetry.reader.GenericPacketReader;
import gaia.cu1.tools.satellite.telemetry.reader.TmBinaryBuffer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

public class GenericPacketReaderTest {

    Logger logger=Logger.getLogger(this.getClass());


    /**
     * Test the checksum computation of the generic packet reader
     * @throws Exception
     * @see {@link GenericPacketReader}
     */
    @Test
    public void testComputeChecksum() throws Exception {

        // This reader only computes checksums, over the data of each packet that the per-iteration
        // readers below take from the file.
        GenericPacketReader cpr=new GenericPacketReader();

        Path binaryData = Paths.get("data/test/binary_data/be.decompressed.data.three.SP1.be.bin");
        byte[] dataPackets = Files.readAllBytes(binaryData);

        int numBytesRead=0;
        int numPackets=0;


        // Starts as the whole file; after each packet it is replaced by the bytes from
        // numBytesRead to the end, so the next buffer begins at the next packet.
        byte[] rawData= Arrays.copyOf(dataPackets,dataPackets.length);

        while ( numBytesRead<dataPackets.length ) {

            TmBinaryBuffer tbb = new TmBinaryBuffer(rawData);

            GenericPacketReader gpr=new GenericPacketReader();

            // Only the raw packet is read here; its data array supplies both the checksum input
            // and the number of bytes to skip.
            RawPacketRoot packetRoot= gpr.getRawPacketRoot(tbb);


            byte[] dataPacket=packetRoot.getPacketData();

            int crcChecksum=cpr.computeChecksum(dataPacket);

            // Expected checksums exist for the first three packets only; any further packet in the
            // file is read but not checked.
            switch (numPackets){
                case 0:
                    Assert.assertEquals(48741l,crcChecksum);
                    break;
                case 1:
                    Assert.assertEquals(60693l,crcChecksum);
                    break;
                case 2:
                    Assert.assertEquals(18100l,crcChecksum);
                    break;
                default:
                    break;
            }

            numPackets+=1;

            // Advancing by the packet's own data length keeps the next slice aligned to the start
            // of the next packet.
            numBytesRead+=packetRoot.getPacketData().length;

            rawData= Arrays.copyOfRange(dataPackets,numBytesRead,dataPackets.length);

        }



    }

    @Test
    public void testReadCompressedPacketData() throws Exception {
        Path binaryData = Paths.get("data/test/binary_data/be.compressed.data.three.SP1.be.bin");
        byte[] dataPackets = Files.readAllBytes(binaryData);

        int numBytesRead=0;
        int numPackets=0;

        byte[] rawData= Arrays.copyOf(dataPackets,dataPackets.length);


        while ( numBytesRead<dataPackets.length ) {

            TmBinaryBuffer tbb = new TmBinaryBuffer(rawData);

            GenericPacketReader gpr=new GenericPacketReader();
            PacketRoot packetRoot= gpr.getPacket(tbb);


            logger.info("sync word = "+ packetRoot.getSynchroWord());

            // The sync word must equal the expected value for every packet; the extra inequality
            // explicitly rules out one other value.
            Assert.assertNotEquals(1197566305l,packetRoot.getSynchroWord());
            Assert.assertEquals(18273l,packetRoot.getSynchroWord());

            // Stays 0 unless the packet is SP1 or SP2 compressed, and then the offset does not
            // move and the same bytes are read again, so every packet in this file must be one of
            // those two classes.
            int packetLength=0;

            if ( packetRoot instanceof SP1CompressedPacket){

                SP1CompressedPacket sp1CompressedPacket= (SP1CompressedPacket) packetRoot;
                logger.info("crc checksum = "+ sp1CompressedPacket.getCrcChecksum());

                byte[] packetData=sp1CompressedPacket.getPacketData();

                packetLength=packetData.length;


            }

            if ( packetRoot instanceof SP2CompressedPacket){

                SP2CompressedPacket sp2CompressedPacket= (SP2CompressedPacket) packetRoot;
                logger.info("crc checksum = "+ sp2CompressedPacket.getCrcChecksum());

                byte[] packetData = sp2CompressedPacket.getPacketData();

                packetLength=packetData.length;

            }


            numPackets+=1;

            numBytesRead+=packetLength;

            rawData= Arrays.copyOfRange(dataPackets,numBytesRead,dataPackets.length);

        }

        // Exactly three packets whose data lengths add up to the file length, so no bytes are left
        // over or counted twice.
        Assert.assertEquals(3l,numPackets);
        Assert.assertEquals(dataPackets.length,numBytesRead);

    }

    /**
     * Test the generic packet reader with packets with a checksum
     * @throws Exception
     * @see {@link GenericPacketReader}
     */
    @Test
    public void testReadUncompressedDataWithChecksum() throws Exception {

        Path binaryData = Paths.get("data/test/binary_data/be.decompressed.data.three.SP1.be.crc.bin");
        byte[] dataPackets = Files.readAllBytes(binaryData);

        int numBytesRead=0;
        int numPackets=0;

        byte[] rawData= Arrays.copyOf(dataPackets,dataPackets.length);

        while ( numBytesRead<dataPackets.length ) {

            TmBinaryBuffer tbb = new TmBinaryBuffer(rawData);

            GenericPacketReader gpr=new GenericPacketReader();

            PacketRoot packetRoot= gpr.getPacket(tbb);
            // Once this holds, the instanceof branch below always sets packetLength, so the offset
            // advances on every pass.
            Assert.assertTrue(packetRoot instanceof CrcPacketRoot);


            logger.info("sync word = "+ packetRoot.getSynchroWord());

            Assert.assertNotEquals(1197566305l,packetRoot.getSynchroWord());
            Assert.assertEquals(18273l,packetRoot.getSynchroWord());

            int packetLength=0;

            if ( packetRoot instanceof CrcPacketRoot){

                CrcPacketRoot crcPacketRoot= (CrcPacketRoot) packetRoot;

                byte[] packetData=crcPacketRoot.getPacketData();

                packetLength=packetData.length;

            }


            numPackets+=1;

            logger.info("numPackets = "+numPackets);

            numBytesRead+=packetLength;

            logger.info("numBytesRead = "+numBytesRead);

            rawData= Arrays.copyOfRange(dataPackets,numBytesRead,dataPackets.length);

        }

        Assert.assertEquals(3l,numPackets);
        Assert.assertEquals(dataPackets.length,numBytesRead);


    }

    /**
     * Test the generic packet reader with raw packets
     * @throws Exception
     * @see {@link GenericPacketReader}
     */
    @Test
    public void testReadRawPacket() throws Exception {

        Path binaryData = Paths.get("data/test/binary_data/pdhu_out.bin-be");
        byte[] dataPackets = Files.readAllBytes(binaryData);

        int numBytesRead=0;
        int numPackets=0;

        byte[] rawData= Arrays.copyOf(dataPackets,dataPackets.length);

        while ( numBytesRead<dataPackets.length ) {

            TmBinaryBuffer tbb = new TmBinaryBuffer(rawData);

            GenericPacketReader gpr=new GenericPacketReader();
            RawPacketRoot packetRoot= gpr.getRawPacketRoot(tbb);


            // Only the packet count is asserted for this file; the lengths and offsets are just
            // logged.
            int packetLength= packetRoot.getPacketData().length;


            numPackets+=1;

            numBytesRead+=packetLength;

            logger.info("numPackets = "+ numPackets +", packetLength = "+packetLength+", numBytesRead = "+numBytesRead);

            rawData= Arrays.copyOfRange(dataPackets,numBytesRead,dataPackets.length);

        }

        // The file must split into exactly this many raw packets before the offset reaches its
        // end.
        Assert.assertEquals(5449l,numPackets);


    }

}
