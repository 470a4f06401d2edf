package gaia.cu1.tools.satellite.calibration.sif;

import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.freehep.util.io.BitInputStream;
import org.freehep.util.io.BitOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class creates random packets as produced by the SIF and converts
 * them from and to telemetry bytes.
 *
 */
public class SifSimulator {

	/**
	 * Factor applied in getSifPktObmt after the OBT time is shifted by the OBMT/OBT offset of the
	 * first sample.
	 */
	private static final int NS_PER_OBT = 50;
	/** File IDs of sif packets as read from the packet main header. */
	private static final long[] SIF_PACKET_VALID_FILE_ID = { 249, 248, 211, 212, 213, 214, 215, 216, 217 };
	
	/** Constant full sif packet main header as a long integer. <br> Holds the packet's fileID, packet type, compression flag and length values */
	private static final long SIF_PACKET_DEFAULT_HEADER = 0xF9002004;
	/** Constant sif packet sync word, expected when the packet has no checksum and is not compressed */
	private static final long SIF_PACKET_SYNC_WORD = 0x47616961l;
	
	/**
	 * Exclusive bound for nextInt: 1 << 16 = 65536 gives values 0..0xFFFF, which fit the 16-bit
	 * counter fields.
	 */
	private static final int LIMIT_16_BIT = 1 << 16;
	/** Maximum sif sample length */
	private static final short SAMPLE_MAX_LENGTH = 8150;
	/**
	 * Largest 32-bit address; a random sample's last byte may not lie beyond it.
	 */
	private static final long MAX_BASE_ADDRESS = 0xFFFFFFFFl;
	/**
	 * nextInt(MAX_CCD_ROW) + 1 yields CCD rows 1..7.
	 */
	private static final byte MAX_CCD_ROW = 7;
	
	/** First word of the 8Kb sif packet */
	private static final int SIF_FRAME_SYNC_WORD = 0xEB90;
	/** Sif subpacket sync word */
	private static final int SIF_SUBPACKET_SYNC_WORD = 0x1ACF;
	/** Size of the whole sif packet minus synch words, sif fileid and bitwise */
	private static final int SIF_FRAME_LENGTH = 0x1FFC;
	/** Sif subpacket transport mode */
	private static final int SIF_SUBPACKET_TRANSPORT_MODE = 0x4242;
	/** Maximum size of the total frame size of the subpackets*/
	private static final int MAX_FRAME_SIZE = 8176;
	/** Size of the sub packet without data */
	private static final int SAMPLE_WRAP_SIZE = 26;

	/** Size of the sub packet wrap without its first four 16-bit fields */
	private static final int SAMPLE_WRAP_LENGTH = 18;
	
	/**
	 * Every encoded frame is exactly this long. getTelemetryBytes(SifPkt) always returns this
	 * size, getSifPkt(byte[]) rejects any other size, and the full-packet header must declare this
	 * plus the 4-byte sync word (8196).
	 */
	private static final int N_FRAME_BYTES = 8192;
	
    /**
     * Alignment (in bytes) of the sub packets: padding has to be added at the end of the sample, if <CODE>
     * (sample length + sample wrap) /4</CODE> is not integer.
     */
    private static final int SAMPLE_PADDING = 4;
	
	private  Random randomGenerator;
	
	/**
	 * The four main-header fields add up to 8 + 6 + 1 + 17 = 32 bits.
	 */
	private static final int SIF_PACKET_FILE_ID_BITS = 8;
	private static final int SIF_PACKET_TYPE_BITS = 6;
	private static final int SIF_PACKET_COMPRESSION_FLAG_BITS = 1;
	private static final int SIF_PACKET_LENGTH_BITS = 17;
	

	private static final int SIF_PACKET_SYNC_WORD_BYTES = 4;

	/**
	 * The frame header is six 16-bit fields, 12 bytes in total. With at most MAX_FRAME_SIZE (8176)
	 * bytes of sub packets, a frame takes at most 8188 bytes and fits in N_FRAME_BYTES.
	 */
	private static final int FRAME_SYNC_WORD_BITS = 16;
	private static final int FRAME_LENGTH_BITS = 16;
	private static final int FRAME_COUNTER_BITS = 16;
	private static final int FRAME_COUNTER_SKIP_BITS = 16;
	private static final int CCD_ROW_BITS = 16;
	private static final int SUB_PACKETS_BITS = 16;
	
	/**
	 * Before the data come sync, mode, counter and length (8 bytes), then address (4) and data
	 * length (2). After it come time (8), reserved (2) and CRC (2). That totals 26 bytes, which is
	 * SAMPLE_WRAP_SIZE, and 26 minus the first 8 bytes gives 18, which is SAMPLE_WRAP_LENGTH.
	 */
	private static final int SUB_PACKET_SYNC_WORD_BITS = 16;
	private static final int SUB_PACKET_TRANSPORT_MODE_BITS = 16;
	private static final int SUB_PACKET_SEQUENCE_COUNTER_BITS = 16;
	private static final int SUB_PACKET_LENGTH_BITS = 16;
	private static final int SUB_PACKET_DATA_ADDRESS_BITS = 32;
	private static final int SUB_PACKET_TIME_BITS = 64;
	private static final int SUB_PACKET_RESERVED_BITS = 16;
	private static final int SUB_PACKET_CRC_BITS = 16;

	private static Logger logger = LoggerFactory.getLogger(SifSimulator.class);

	/**
	 * Creates a default SIF Simulator without a seed for the random generator.
	 */
	public SifSimulator() {
		// Unseeded, so every run produces different packets.
		randomGenerator = new Random();
	}
	
	/**
	 * Creates a SIF Simulator with a seed for the random generator.
	 * @param seed Seed for the random generator
	 */
	public SifSimulator(long seed) {
		// With the same seed and the same call sequence, the same packets are produced.
		randomGenerator = new Random(seed);
	}

	/**
	 * Creates a sif sub packet filled with random data and a valid basic address
	 * combination. However, it does not ensure that the times of different sub
	 * packets differ.
	 * 
	 * @return a SifSubPkt filled with random data
	 * @throws GaiaException if some error happens while getting the dm object
	 *         instance
	 */
	public SifSubPkt getRandomSifSubPkt() throws GaiaException {
		// Dividing by a second draw skews lengths toward short samples; Math.max keeps at least 1
		// byte. For example, 6000 / (29 + 1) = 200. The maximum is 8149 / 1 = 8149.
		int SAMPLE_LENGTH_DIVISOR = 100;
		// Get a protected new instance of the object from the factory
		ObjectFactory<SifSubPkt> sifSubPktFactory = new ObjectFactory<SifSubPkt>(SifSubPkt.class);
		SifSubPkt subPacket = sifSubPktFactory.getObject();
		
		// Read from the file as an unsigned 16-bit (2 byte) integer [0, 0xFFFF]
		int sequenceCounter = randomGenerator.nextInt(LIMIT_16_BIT);
		
		subPacket.setSequenceCounter(sequenceCounter);
		
		// read from the file as an unsigned 16-bit (2 byte) integer [0, 0xFFFF]
		int dataLength = Math.max(randomGenerator.nextInt(SAMPLE_MAX_LENGTH) / (randomGenerator.nextInt(SAMPLE_LENGTH_DIVISOR)+1), 1);
		
		// Fill bytes array with random values
		byte[] data = new byte[dataLength];
		randomGenerator.nextBytes(data);
		
		subPacket.setDataLength(dataLength);
		subPacket.setData(data);

		// read from the file as an unsigned 32-bit (4 byte) integer 
		//	[0, 0xFFFFFFFF] (long is used to prevent overflow)
		// ensure that it is valid for this sample length
		long dataAddress;
		// Redraw until the whole sample fits below the 32-bit limit. With a length of 100, the
		// address may be at most 0xFFFFFFFF - 99 = 0xFFFFFF9C, so the last byte lands on
		// 0xFFFFFFFF.
		do {
			dataAddress = randomGenerator.nextLong(); 
			// Keep only the low 32 bits so the value is a non-negative unsigned 32-bit address.
			dataAddress &= 0xffffffffl; 
		} while (dataAddress > (MAX_BASE_ADDRESS - (dataLength - 1)));
		subPacket.setDataAddress(dataAddress);
		
		// read from the file as a long value as a 64bit number
		long time = randomGenerator.nextLong();
		// Any 64-bit value, negative ones included; times are not ordered or unique across sub
		// packets.
		subPacket.setTime(time);
		
		return subPacket;
	}
	
	/**
	 * Creates a sif packet filled with random sub packets.
	 * @return a SifPkt filled with random data
	 * @throws GaiaException if some error happens while getting the dm object
	 *         instance
	 */
	public SifPkt getRandomSifPkt() throws GaiaException {
		// load the properties
		PropertyLoader.load();

		ObjectFactory<SifPkt> sifPktFactory = new ObjectFactory<SifPkt>(SifPkt.class);
		SifPkt sifPacket = sifPktFactory.getObject();
		
		long solutionId = randomGenerator.nextLong();
		sifPacket.setSolutionId(solutionId);
		
		int frameCounter = randomGenerator.nextInt(1<<FRAME_COUNTER_BITS);
		sifPacket.setFrameCounter(frameCounter);
		
		byte ccdRow = (byte) (randomGenerator.nextInt(MAX_CCD_ROW)+1);
		sifPacket.setCcdRow(ccdRow);
		
		// Sub packets are appended while they fit in MAX_FRAME_SIZE. After each one, the loop
		// continues with probability about (remainingBytes + 1) / 8176, so packets get more sub
		// packets while much space remains.
		int remainingBytes = MAX_FRAME_SIZE;
		int random;
		ArrayList<SifSubPkt> subPktlist = new ArrayList<SifSubPkt>();
		do {
			SifSubPkt subPacket = getRandomSifSubPkt();
			int subPktSize = getSifSubPktSize(subPacket);
			// The first sub packet always fits: the largest is 8149 + 26 + 1 padding = 8176 bytes.
			// The list is therefore never empty.
			if (remainingBytes < subPktSize) {
				break;
			}
			subPktlist.add(subPacket);
			remainingBytes -= subPktSize;
			random = randomGenerator.nextInt(MAX_FRAME_SIZE);

		} while (random <= remainingBytes);
		
		sifPacket.setSubPacketsData(subPktlist.toArray(new SifSubPkt[0]));		
		sifPacket.setSubPackets(subPktlist.size());
		// Index 0 exists because the first generated sub packet is always kept.
		sifPacket.setTimeFirstSubPkt(sifPacket.getSubPacketsData()[0].getTime());
		return sifPacket;
	}
	
	
	/**
	 * Return the size of the sample+wrap+padding in bytes
	 * @param sifSubPacket
	 * @return return the size of the sample+wrap+padding in bytes
	 */
	public  static int getSifSubPktSize(SifSubPkt sifSubPacket) {
		// Total bytes a sub packet occupies in the frame. For example, 5 data bytes give 5 + 26 =
		// 31, plus 1 padding = 32.
		int size = 0;
		size += sifSubPacket.getDataLength();
		size += getSamplePadding(sifSubPacket);
		size += SAMPLE_WRAP_SIZE;
		return size;
	}
	
	/**
	 * Return the size of the sample+wrap excluding sync word + padding in bytes
	 * @param sifSubPacket
	 * @return return the size of the sample+wrap excluding sync word + padding in bytes
	 */
	public  static int getSifSubPktLength(SifSubPkt sifSubPacket) {
		// The value written to the sub packet length field: like getSifSubPktSize but without the
		// leading 8 bytes. For example, 5 data bytes give 5 + 1 + 18 = 24.
		int size = 0;
		size += sifSubPacket.getDataLength();
		size += getSamplePadding(sifSubPacket);
		size += SAMPLE_WRAP_LENGTH;
		return size;
	}
	
	
    /**
     * Returns how many padding bytes are needed to align the sub packet to 32 bits
     */
	public static int getSamplePadding(SifSubPkt sifSubPacket) {
		int sifSubPacketBytes = sifSubPacket.getDataLength() + SAMPLE_WRAP_SIZE;
        // The outer modulo turns an already aligned size into 0 instead of 4. So 31 bytes give 1,
        // 32 bytes give 0, and the result is always 0..3.
        int samplePadding = (SAMPLE_PADDING - sifSubPacketBytes % SAMPLE_PADDING) % SAMPLE_PADDING;
		return samplePadding;
	}
	

	/**
	 * Encode a sif packet into a telemetry byte array
	 * @throws IOException on stream errors 
	 */
	public static byte[] getTelemetryBytes(SifPkt sifPacket) throws IOException {
		
		// Masks cut each value to its field width before writing; padding is 0..3, so MASK_2BIT
		// leaves it unchanged.
		final long MASK_2BIT = 0x3;
		final long MASK_8BIT = 0xFF;
		final long MASK_16BIT = 0xFFFF;
		final long MASK_32BIT = 0xFFFFFFFFl;

		ArrayList<Byte> byteList = new ArrayList<Byte>();


		// add the 8kb send telemetry
		// write syncword
		byteList.addAll(writeToByteArray(SIF_FRAME_SYNC_WORD, FRAME_SYNC_WORD_BITS));

		// write frame length constant
		byteList.addAll(writeToByteArray(SIF_FRAME_LENGTH, FRAME_LENGTH_BITS));

		// write frame counter
		byteList.addAll(writeToByteArray(sifPacket.getFrameCounter() & MASK_16BIT, FRAME_COUNTER_BITS));

		// write frame counter skip as constant td=0
		byteList.addAll(writeToByteArray(0x0l, FRAME_COUNTER_SKIP_BITS));

		// write ccd/sif
		byteList.addAll(writeToByteArray(sifPacket.getCcdRow() & MASK_8BIT, CCD_ROW_BITS));

		// write number of sub packets
		byteList.addAll(writeToByteArray(sifPacket.getSubPackets() & MASK_16BIT, SUB_PACKETS_BITS));
		
		int subSubPktSize;

		// Field order here must match the read order in getSifPkt(byte[]) exactly, or decoding
		// fails on the sync, mode, padding, reserved or CRC checks.
		for (SifSubPkt sifSubPacket : sifPacket.getSubPacketsData()) {

			// write sub sycnw const 0x1ACF
			byteList.addAll(writeToByteArray(SIF_SUBPACKET_SYNC_WORD, SUB_PACKET_SYNC_WORD_BITS));
			
			// write sub transport mode const 0x4242
			byteList.addAll(writeToByteArray(SIF_SUBPACKET_TRANSPORT_MODE, SUB_PACKET_TRANSPORT_MODE_BITS));
			
			// write sequence counter
			byteList.addAll(writeToByteArray(sifSubPacket.getSequenceCounter() & MASK_16BIT, 
					SUB_PACKET_SEQUENCE_COUNTER_BITS));
			
			// write sub packet length
			subSubPktSize = getSifSubPktLength(sifSubPacket);
			// Only the low 16 bits are written.
			byteList.addAll(writeToByteArray(subSubPktSize & MASK_16BIT, 
					SUB_PACKET_LENGTH_BITS));
			
			// write data address
			byteList.addAll(writeToByteArray(sifSubPacket.getDataAddress() & MASK_32BIT, SUB_PACKET_DATA_ADDRESS_BITS));
			
			// write data length as constant = length of data
			byteList.addAll(writeToByteArray(sifSubPacket.getDataLength() & MASK_16BIT, 16));
			
			// write data	
			for (byte currentByte : sifSubPacket.getData()) {
				byteList.add(currentByte);
			}
			
			// write padding
			for (int i = 0; i < getSamplePadding(sifSubPacket); i++) {
				byteList.add((byte) 0);
			}
			
			// write time
			byteList.addAll(writeToByteArray(sifSubPacket.getTime(), SUB_PACKET_TIME_BITS));
			
			// write padding written as reserved according to the SRSpec
			byteList.addAll(writeToByteArray(getSamplePadding(sifSubPacket) & MASK_2BIT, SUB_PACKET_RESERVED_BITS));
			
			// write crc
			byteList.addAll(writeToByteArray(0x0l, SUB_PACKET_CRC_BITS));
			
		}
		
		// Bytes after the encoded content stay zero. Content longer than 8192 bytes throws
		// ArrayIndexOutOfBoundsException.
		byte[] byteArray = new byte[N_FRAME_BYTES];
		for (int i = 0; i < byteList.size(); i++) {
			byteArray[i] = byteList.get(i);
		}
		
		return byteArray;
	}
	
    /**
     * Returns a new <CODE>SifPkt</CODE> converted from a telemetry byte array. Can be the
     * inverse of {@link #getTelemetryBytes(gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt)
     * getTelemetryBytes(SifPkt)}
     * 
     * @throws GaiaException if the bytes are not a valid sif frame or some error happens
     *         while getting the dm object instance
     * @throws IOException on stream errors
     */
    public static SifPkt getSifPkt(byte[] telemetryBytes) throws GaiaException, IOException {
        // Only complete 8192-byte frames are accepted.
        if (telemetryBytes.length != N_FRAME_BYTES) {
            throw new GaiaException("Wrong size of input byte array");
        }
		ObjectFactory<SifPkt> pktFactory = new ObjectFactory<SifPkt>(SifPkt.class);
        SifPkt sifPkt = pktFactory.getObject();
        
        BitInputStream bitInputStream = new BitInputStream(new ByteArrayInputStream(telemetryBytes));

		// read a 16 bit integer, should be the SIF start word
		int syncWord = (int) bitInputStream.readUBits(FRAME_SYNC_WORD_BITS);
		if (syncWord != SIF_FRAME_SYNC_WORD) {
			bitInputStream.close();
			throw new GaiaException(String.format("Incorrect SIF syncword. It is: %x, but should be %x", syncWord, SIF_FRAME_SYNC_WORD));
		}
        
        // read frame length CONST
        int frameLength = (int) bitInputStream.readUBits(FRAME_LENGTH_BITS);
        if (frameLength != SIF_FRAME_LENGTH) {
        	bitInputStream.close();
			throw new GaiaException(String.format("Incorrect SIF frame length. It is: %x, but should be %x", frameLength, SIF_FRAME_LENGTH));
		}

        // read frame counter
        sifPkt.setFrameCounter((int) bitInputStream.readUBits(FRAME_COUNTER_BITS));
        
        // read frame counter skip VALUE TD = 0
        bitInputStream.readUBits(FRAME_COUNTER_SKIP_BITS);
		
		// read the CCD/SIF index field (0-8)
        sifPkt.setCcdRow((byte) bitInputStream.readUBits(CCD_ROW_BITS));
        
        // read NSUBPKT
        sifPkt.setSubPackets((int) bitInputStream.readUBits(SUB_PACKETS_BITS));
        // The array is sized from the header count. With a count of zero, the [0] accesses after
        // the loop throw ArrayIndexOutOfBoundsException.
        sifPkt.setSubPacketsData(new SifSubPkt[sifPkt.getSubPackets()]);
        
        ObjectFactory<SifSubPkt> subPktFactory = new ObjectFactory<SifSubPkt>(SifSubPkt.class);
        
        for (int i = 0; i < sifPkt.getSubPackets(); i++) {
        	
        	SifSubPkt sifSubPkt = subPktFactory.getObject();
        	
        	sifPkt.getSubPacketsData()[i] = sifSubPkt;
        	
        	// read sub sycnw
            int subPacketSyncWord = (int) bitInputStream.readUBits(SUB_PACKET_SYNC_WORD_BITS);
            if (subPacketSyncWord != SIF_SUBPACKET_SYNC_WORD) {
            	bitInputStream.close();
            	throw new GaiaException(String.format("Incorrect SIF subpacket syncword. It is: %x, but should be %x", 
            			subPacketSyncWord, SIF_SUBPACKET_SYNC_WORD));
            }
            
            // read sub transport mode
            int subPacketTransportMode = (int) bitInputStream.readUBits(SUB_PACKET_TRANSPORT_MODE_BITS);
            if (subPacketTransportMode != SIF_SUBPACKET_TRANSPORT_MODE) {
            	bitInputStream.close();
            	throw new GaiaException(String.format("Incorrect SIF subpacket transport mode. It is: %x, but should be %x", 
            			subPacketTransportMode, SIF_SUBPACKET_TRANSPORT_MODE));
            }
            
            // read sequence counter
            sifSubPkt.setSequenceCounter((int) bitInputStream.readUBits(SUB_PACKET_SEQUENCE_COUNTER_BITS));
            
            // read sub packet length. Not saved since is only used to get the start 
            // of the latter parts of the subpacket
            sifSubPkt.setDataLength((int) bitInputStream.readUBits(SUB_PACKET_LENGTH_BITS));
            
            // read the data address
            sifSubPkt.setDataAddress(bitInputStream.readUBits(SUB_PACKET_DATA_ADDRESS_BITS));
            
            // read data length
            sifSubPkt.setDataLength((int) bitInputStream.readUBits(16));

            // read the data
            ByteArrayOutputStream bytearray = new ByteArrayOutputStream();
            BitOutputStream bitOutputStream = new BitOutputStream(bytearray);
            // The data is copied bit by bit: dataLength bytes are 8 × dataLength bits.
            int bitLength = sifSubPkt.getDataLength()*Byte.SIZE;
            boolean bit;
            for (int j = 0; j < bitLength ; j++) {
            	bit = bitInputStream.readBitFlag();
				bitOutputStream.writeBitFlag(bit);
			}
            bitInputStream.close();
            bitOutputStream.close();
            bytearray.close();
            sifSubPkt.setData(bytearray.toByteArray());
            
            // read padding
            int dataPaddingBits = getSamplePadding(sifSubPkt)*Byte.SIZE;
            // Padding is 0..3 bytes (0..24 bits) and must be all zero.
            long padding = bitInputStream.readUBits(dataPaddingBits);
            if (padding != 0)
            	throw new GaiaException("SIF data Padding not zero: " + padding);
            
            // read the time
            sifSubPkt.setTime(bitInputStream.readUBits(SUB_PACKET_TIME_BITS));
            
            // read bit padding indicator = padding length in bits
            int reserved = ((int) bitInputStream.readUBits(SUB_PACKET_RESERVED_BITS))*8;
            // Reserved holds padding bytes, so ×8 must equal the padding bits derived from the
            // data length.
            if (reserved != dataPaddingBits)
            	throw new GaiaException(String.format("Incorrect SIF subpacket bit padding assumed. It is: %d, while should be %d", 
            			reserved, dataPaddingBits));
            
            // read the crc
            long crc = bitInputStream.readUBits(SUB_PACKET_CRC_BITS);
            if (crc != 0)
            	throw new GaiaException("SIF CRC not zero: " + crc);
        }
        
        // These summary fields are derived from the first sub packet and are not read from the
        // frame.
        sifPkt.setTimeFirstSubPkt(sifPkt.getSubPacketsData()[0].getTime());
        sifPkt.setDataAddressFirstSubPkt(sifPkt.getSubPacketsData()[0].getDataAddress());
        
        return sifPkt;
    }

    /**
     * Returns a new <CODE>SifPkt</CODE> converted from <CODE>SIF</CODE> stored in the data base.
     * Can be used to rebuild sif packet using the {@link #getTelemetryBytes(gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt) 
     * getTelemetryBytes(SifPkt)} method.
     * 
     * @param sif The sif file to read
     * @return data transfer object from the sif file
     * @throws GaiaException if the content is not a valid sif packet or some error happens
     *         while getting the dm object instance
     * @throws IOException on stream errors
     */
    public static SifPkt getSifPkt(SIF sif) throws GaiaException, IOException {
    	// Strips and checks the full-packet header and sync word, then decodes the 8192-byte
    	// frame.
    	return getSifPkt(getTelemetryBytes(sif.getContent()));
    	
    }
    
    /**
     * Returns a new <CODE>SifPkt</CODE> converted from <CODE>SIF</CODE> stored in the data base.
     * Can be used to rebuild sif packet using the {@link #getTelemetryBytes(gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt) 
     * getTelemetryBytes(SifPkt)} method. In this SIF, the sub packet times are converted to OBMT
     * instead of OBT as saved in the 'database' SIF DM.
     * 
     * @param sif The sif file to read
     * @return data transfer object from the sif file
     * @throws GaiaException if the content is not a valid sif packet or some error happens
     *         while getting the dm object instance
     * @throws IOException on stream errors
     */
    public static SifPkt getSifPktObmt(SIF sif) throws GaiaException, IOException {
    	
    	SifPkt sifPkt = getSifPkt(sif);
    			
    			
		// Shifts every time by the first sample's OBMT-OBT difference, then scales. With OBT first
		// 1000, OBMT first 1200 and a sub packet at 1010, the result is (1010 + 200) × 50 = 60500.
		long obmtOffset = sif.getObmtFirstSample() - sif.getObtFirstSample();

		for (SifSubPkt sifSubPkt : sifPkt.getSubPacketsData()) {
			long obt = sifSubPkt.getTime();
			long obmt = (obt+obmtOffset)*NS_PER_OBT;
			sifSubPkt.setTime(obmt);
		}
		
    	return sifPkt;
    }
	
    /**
     * Returns <CODE>true</CODE> if the two <CODE>SifPkt</CODE>s encode to the same
     * telemetry bytes.
     * 
     * @throws IOException
     */
	public static boolean equals(SifPkt sifPkt1, SifPkt sifPkt2) throws IOException {
		// Only encoded fields count; solution id and the first-sub-packet summary fields do not
		// affect the result, and counters compare only in their low 16 bits.
		byte[] byteArray1 = getTelemetryBytes(sifPkt1);
		byte[] byteArray2 = getTelemetryBytes(sifPkt2);
		return Arrays.equals(byteArray1, byteArray2);
	}
	
	/**
	 * Extracts the telemetry bytes of the sif frame from a full sif packet,
	 * after checking its main header and sync word
	 * @param sifFullPacketTelemetryBytes the full sif packet telemetry bytes
	 * @return the telemetry bytes without main header and sync word
	 * @throws IOException
	 * @throws GaiaException
	 */
	public static byte[] getTelemetryBytes(byte[] sifFullPacketTelemetryBytes) throws IOException, GaiaException {

		// Requires a header, a sync word and at least 8192 frame bytes; bytes beyond these are not
		// examined.
		BitInputStream bitInputStream = new BitInputStream(new ByteArrayInputStream(sifFullPacketTelemetryBytes));
		
		// Read 4 byte main header {8: fileid, 6: pkt type, 1: pkt compression flag, 17: pkt length}
		long sifPacketFileId = bitInputStream.readUBits(SIF_PACKET_FILE_ID_BITS);
		
		long sifPacketType = bitInputStream.readUBits(SIF_PACKET_TYPE_BITS);
		PacketType packetType = getPacketType(sifPacketType);
		
		long sifPacketCompressed = bitInputStream.readUBits(SIF_PACKET_COMPRESSION_FLAG_BITS);
		
		long sifPacketLength = bitInputStream.readUBits(SIF_PACKET_LENGTH_BITS);
		
		// Return variation of non accessible variable, debugging purposes
		long sifPacketMainHeader = (sifPacketFileId << 24) ^ (sifPacketType << 18) ^ (sifPacketCompressed << 17) ^ (sifPacketLength << 0);
		logger.debug("Sif packet file id : " + sifPacketFileId);
		logger.debug("Sif packet type    : " + sifPacketType + " " + packetType);
		logger.debug("Sif packet comp flg: " + sifPacketCompressed);
		logger.debug("Sif packet length  : " + sifPacketLength);
		logger.debug("Sif packet header  : 0x" + String.format("%x", sifPacketMainHeader)); 
		
		// Check that main header is the expected one
		boolean isFileIdValid = false;
		for (long id : SIF_PACKET_VALID_FILE_ID ) {
			if (sifPacketFileId == id) {
				isFileIdValid = true;
			}
		}
		
		if (!isFileIdValid) {
			bitInputStream.close();
			logger.error("Invalid SIF file id read from main header.");
			throw new GaiaException(String.format("Invalid SIF file id read from main header. It is: %d but should be one of %s", sifPacketFileId, "249, 248, 211,212,213,214,215,216,217"));
		}
		
		// The checksum bit has already been masked off, so raw types 0 and 0x10 both pass.
		long actual_sifPacketType = packetType.packetType;
		if (actual_sifPacketType != 0x0) {
			bitInputStream.close();
			logger.error("Invalid SIF file packet type read from main header.");
			throw new GaiaException(String.format("Invalid SIF packet type read from main header. It is: %x, but should be %s", sifPacketType, "0"));
		}
		
		if (sifPacketCompressed != 0x0) {
			bitInputStream.close();
			logger.error("Invalid SIF file packet compression flag read from main header.");
			throw new GaiaException(String.format("Invalid SIF packet compression flag read from main header. It is: %x, but should be %s", sifPacketCompressed, "0"));
		}
		
		// The declared length must be the frame plus the 4-byte sync word: 8192 + 4 = 8196.
		if (sifPacketLength != (N_FRAME_BYTES+4)) {
			bitInputStream.close();
			logger.error("Invalid SIF file packet length read from main header.");
			throw new GaiaException(String.format("Invalid SIF packet length read from main header. It is: %d, but should be %s", sifPacketLength, (N_FRAME_BYTES+4)));
		}
		
		// Check sif full pkt sync word
		long sifPacketSyncWord = bitInputStream.readUBits(SIF_PACKET_SYNC_WORD_BYTES * Byte.SIZE);
		// The compression flag is already known to be 0 here, so only the checksum bit can select
		// the 16-bit comparison.
		if (!checkSyncWord(sifPacketSyncWord, sifPacketCompressed, packetType.containsChecksum)) {
			bitInputStream.close();
			logger.error("Invalid SIF synch word read from main header.");
			throw new GaiaException(String.format("Incorrect full SIF packet sync word. It is: %x, but should be %x", sifPacketSyncWord, SIF_PACKET_SYNC_WORD));
		}
		
		int telemetryBytesLength = N_FRAME_BYTES;
		byte[] telemetryBytes = new byte[telemetryBytesLength];
		
		int bytesRead = bitInputStream.read(telemetryBytes);
		// Shorter input yields fewer bytes and fails here.
		if (telemetryBytesLength != bytesRead) {
			bitInputStream.close();
			throw new GaiaException(String.format("Incorrect full SIF frame size. It is %d, while should be %d", bytesRead, telemetryBytesLength));
		}
		
		bitInputStream.close();
		
		return telemetryBytes;
    }
	
	/**
	 * The 6-bit main-header type split into its checksum bit and the remaining type bits.
	 */
	private static final class PacketType {
		
		/** Packet type extracted from the main header, without the checksum bit */
		public long packetType;
		/** Flag indicating the checksum bit (0x10) of the packet type */
		public boolean containsChecksum;
		/**
		 * 
		 * @param packetType Packet type extracted from the main header, without the checksum bit
		 * @param isChecksum Flag indicating the checksum bit (0x10) of the packet type
		 */
		public PacketType(long packetType, boolean isChecksum) {
			this.packetType = packetType;
			this.containsChecksum = isChecksum;
		}
		
		@Override
		public String toString() {
			return String.format("[packetType = %d, containsChecksum = %b]", packetType, containsChecksum);
		}
	}
	
	private static PacketType getPacketType(long value) {
        int mask = 0x10;
        // Clears bit 0x10 within the 6-bit field (imask 0x2F). For example, 0x10 gives type 0 with
        // checksum, and 0x11 gives type 1 with checksum.
        int imask = ((~mask)&0x3F);
		boolean containsChecksum = ((value&mask) != 0);
		long packetType = (value & imask);
		return new PacketType(packetType, containsChecksum);
	}
	
	private static boolean checkSyncWord(long synchWord, long compressionFlag, boolean containsChecksum) {
		logger.trace("Synch word = " + Long.toHexString(synchWord));
		boolean isCompressed = (compressionFlag == 1) ;
		// With a checksum or compression, only the upper 16 bits of the sync word are compared;
		// otherwise all 32 bits must match.
		if (containsChecksum || isCompressed) {
			long expectedValue = 0x4761l;
			long ms16bits = synchWord >> 16;
			return (ms16bits == expectedValue);
		} 
		return (synchWord == SIF_PACKET_SYNC_WORD);
	}
	
	/**
	 * Returns an array of bytes containing the 32-bit
	 * {@link #SIF_PACKET_DEFAULT_HEADER} and {@link #SIF_PACKET_SYNC_WORD} values
	 * followed by the telemetry bytes
	 * @param telemetryBytes telemetry bytes of 8192 bytes definite length sif packet
	 * @return an array of bytes containing the 32-bit
	 * {@link #SIF_PACKET_DEFAULT_HEADER} and {@link #SIF_PACKET_SYNC_WORD} values
	 * followed by the telemetry bytes
	 * @throws IOException on stream errors
	 * @throws GaiaException 
	 */
	public static byte[] getFullPacketTelemetryBytes(byte[] telemetryBytes) throws IOException, GaiaException {
		long MASK_32BIT = 0xFFFFFFFFl;
		
		ArrayList<Byte> byteList = new ArrayList<Byte>();

		// Prepends 8 bytes: header and sync word. An 8192-byte frame becomes 8200 bytes; the input
		// length is not checked.
		byteList.addAll(writeToByteArray(SIF_PACKET_DEFAULT_HEADER&MASK_32BIT, 32));
		
		byteList.addAll(writeToByteArray(SIF_PACKET_SYNC_WORD, 32));
		
		for (byte currentByte : telemetryBytes) {
			byteList.add(currentByte);
		}
		
		byte[] byteArray = new byte[byteList.size()];
		for (int i = 0; i < byteList.size(); i++) {
			byteArray[i] = byteList.get(i);
		}
		
		return byteArray;
	}
	
	private static ArrayList<Byte> writeToByteArray(long value, int nBits) throws IOException {

		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		BitOutputStream bitOutputStream = new BitOutputStream(byteArray);
		// Every caller passes a multiple of 8 bits, so whole bytes are produced.
		bitOutputStream.writeUBits(value, nBits);
			bitOutputStream.close();
			byteArray.close();
		
		byte[] array = byteArray.toByteArray();
		ArrayList<Byte> list = new ArrayList<Byte>();
		for (byte b : array) {
			list.add(b);
		}
		return list;
	}
}
