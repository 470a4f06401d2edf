package gaia.cu1.tools.satellite.calibration.sif.test;

import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import gaia.cu1.gaiatools.tmmodel.sif.dmimpl.SIFPacketImpl;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.sif.SifSimulator;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class SifSimulatorTest extends GaiaJunit4TestCase {
    /**
     * First-byte values that testValidFileIds writes into byte 0 one at a time, keeping the rest
     * of the header fixed.
     */
    private static final long[] SIF_PACKET_VALID_FILE_ID =
            new long[] { 0xf9, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9 };

    /**
     * Illegal SIF Packet Filed Id
     * 
     * @throws GaiaException  a telemetry byte conversion error occurs
     * @throws IOException any error occurred in input stream
     */
    @Test(expected = GaiaException.class)
    public void testInvalidFileId() throws IOException, GaiaException {
        SIFPacket packet;
        byte[] byteV;
        packet = new SIFPacketImpl();
        // Random contents fill the frame; each test then overwrites only the header bytes it
        // needs, so only those bytes decide the outcome.
        packet.fillWithRandomValues();
        byteV = packet.getSifFrame();
        // 0x64 is not in SIF_PACKET_VALID_FILE_ID, so the first byte alone should make the
        // conversion throw.
        byteV[0] = 0x64;  // 100
        SifSimulator.getTelemetryBytes(byteV);
    }

    /**
     * Illegal SIF Packet Pkt Id (PKT_TYPE + PKT_SEQ)
     * 
     * @throws GaiaException  a telemetry byte conversion error occurs
     * @throws IOException any error occurred in input stream
     */
    @Test(expected = GaiaException.class)
    public void testInvalidPacketType() throws IOException, GaiaException {
        SIFPacket packet;
        byte[] byteV;
        packet = new SIFPacketImpl();
        packet.fillWithRandomValues();
        byteV = packet.getSifFrame();
        // Forces the frame to 8184 bytes (4092 words, as the length test states), so that length
        // is not what fails here.
        byteV = Arrays.copyOf(byteV, 8184);
        // PKT_TYPE
        byteV[0] = (byte) 0xf9;
        // 0x10 in byte 1 is the only difference from the header used in testValidFileIds.
        byteV[1] = (byte) 0x10;
        // PKT_SEQ
        byteV[2] = (byte) 0x20;
        byteV[3] = (byte) 0x4;

        // Bytes 4 to 7 spell the ASCII synch word 'Gaia'.
        byteV[4] = (byte) 0x47;
        byteV[5] = (byte) 0x61;
        byteV[6] = (byte) 0x69;
        byteV[7] = (byte) 0x61;
        SifSimulator.getTelemetryBytes(byteV);
    }

    /**
     * Invalid SIF Packet PKT_SEQ comrpession flag
     * 
     * @throws GaiaException  a telemetry byte conversion error occurs
     * @throws IOException any error occurred in input stream
     */
    @Test(expected = GaiaException.class)
    public void testInvalidCompressionFlag() throws IOException, GaiaException {
        SIFPacket packet;
        byte[] byteV;
        packet = new SIFPacketImpl();
        packet.fillWithRandomValues();
        byteV = packet.getSifFrame();
        byteV = Arrays.copyOf(byteV, 8184);
        // PKT_TYPE
        byteV[0] = (byte) 0xf9;
        // 0x02 in byte 1 is the only difference from the header used in testValidFileIds.
        byteV[1] = (byte) 0x02;
        // PKT_SEQ
        byteV[2] = (byte) 0x20;
        byteV[3] = (byte) 0x4;

        byteV[4] = (byte) 0x47;
        byteV[5] = (byte) 0x61;
        byteV[6] = (byte) 0x69;
        byteV[7] = (byte) 0x61;
        SifSimulator.getTelemetryBytes(byteV);
    }

    /**
     * Invalid Packet Length in K-Words. Should be exactly 4092 words (8184 bytes)
     * 
     * @throws GaiaException  a telemetry byte conversion error occurs
     * @throws IOException any error occurred in input stream
     */
    @Test(expected = GaiaException.class)
    public void testInvalidPacketLength() throws IOException, GaiaException {
        SIFPacket packet;
        byte[] byteV;

        packet = new SIFPacketImpl();
        packet.fillWithRandomValues();
        byteV = packet.getSifFrame();
        byteV = Arrays.copyOf(byteV, 8184);
        // PKT_TYPE
        byteV[0] = (byte) 0xf9;
        byteV[1] = (byte) 0x00;
        // PKT_SEQ
        byteV[2] = (byte) 0x20;
        // 0x9 in byte 3 instead of 0x4 is the only difference from the header used in
        // testValidFileIds.
        byteV[3] = (byte) 0x9;

        byteV[4] = (byte) 0x47;
        byteV[5] = (byte) 0x61;
        byteV[6] = (byte) 0x69;
        byteV[7] = (byte) 0x61;
        SifSimulator.getTelemetryBytes(byteV);
    }

    /**
     * Illegal SIF Packet Synch Word (should be ASCII 'Gaia')
     * 
     * @throws GaiaException  a telemetry byte conversion error occurs
     * @throws IOException any error occurred in input stream
     */
    @Test(expected = GaiaException.class)
    public void testInvalidSynchWord() throws IOException, GaiaException {
        SIFPacket packet;
        byte[] byteV;
        packet = new SIFPacketImpl();
        packet.fillWithRandomValues();
        byteV = packet.getSifFrame();
        byteV = Arrays.copyOf(byteV, 8184);
        // PKT_TYPE
        byteV[0] = (byte) 0xf9;
        byteV[1] = (byte) 0x00;
        // PKT_SEQ
        byteV[2] = (byte) 0x20;
        byteV[3] = (byte) 0x4;

        // 0x48 replaces 0x47, so the synch word is wrong in its first byte only.
        byteV[4] = (byte) 0x48;
        byteV[5] = (byte) 0x61;
        byteV[6] = (byte) 0x69;
        byteV[7] = (byte) 0x61;
        SifSimulator.getTelemetryBytes(byteV);
    }

    /**
     * All valid SIF Packet File IDs
     * 
     * @throws GaiaException  a telemetry byte conversion error occurs
     * @throws IOException any error occurred in input stream
     */
    @Test
    public void testValidFileIds() throws IOException, GaiaException {
        SIFPacket packet;
        byte[] byteV;
        packet = new SIFPacketImpl();
        packet.fillWithRandomValues();
        byteV = packet.getSifFrame();
        // Header, sync word and the 8192-byte frame.
        byteV = Arrays.copyOf(byteV, 8200);
        // PKT_TYPE
        byteV[1] = (byte) 0x00;
        // PKT_SEQ: length 0x2004 = 8196, the sync word plus the frame
        byteV[2] = (byte) 0x20;
        byteV[3] = (byte) 0x4;

        byteV[4] = (byte) 0x47;
        byteV[5] = (byte) 0x61;
        byteV[6] = (byte) 0x69;
        byteV[7] = (byte) 0x61;

        // Each id goes into byte 0 and the same array is converted again; the loop ends at the
        // first conversion that throws.
        for (long fileId : SIF_PACKET_VALID_FILE_ID) {
            byteV[0] = (byte) fileId;
            SifSimulator.getTelemetryBytes(byteV);
        }
    }

    /**
     * SifSimulator get and from TM Bytes test.
     * Random SIF packet is created and converted to byte array which content is then compared with its converted
     * form back to byte array.
     * If correct, then it should be the same. 
     * 
     * @throws GaiaException  a telemetry byte conversion error occurs
     * @throws IOException any error occurred in input stream
     */
    @Test
    public void testTelemetryConversion() throws GaiaException, IOException {
        // constant long seed
        final long SEED = 0;
        // A fixed seed makes the random packet, and any mismatch, the same on every run.
        final SifSimulator sifSimulator = new SifSimulator(SEED);
        final SifPkt sifPkt0 = sifSimulator.getRandomSifPkt();
        final byte[] sifTelemetry0 = SifSimulator.getTelemetryBytes(sifPkt0);

        // Round trip of bytes to packet to bytes; identical arrays show that neither direction
        // loses or alters a field.
        final SifPkt sifPkt1 = SifSimulator.getSifPkt(sifTelemetry0);
        final byte[] sifTelemetry1 = SifSimulator.getTelemetryBytes(sifPkt1);

        // Only the first sifTelemetry0.length bytes are compared, so extra bytes in sifTelemetry1
        // go unchecked.
        for (int i = 0; i < sifTelemetry0.length; i++ ) {
            if (sifTelemetry0[i] != sifTelemetry1[i]) {
                throw new GaiaException("Telemetry byte arrays are different after conversion");
            }
        }
        // A full packet built by the simulator passes its own header checks.
        Assert.assertArrayEquals(sifTelemetry0,
                SifSimulator.getTelemetryBytes(SifSimulator.getFullPacketTelemetryBytes(sifTelemetry0)));
    }
}
