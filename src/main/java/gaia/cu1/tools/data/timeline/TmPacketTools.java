/*
 * Reads identifying fields of telemetry packets, either through the getters of the decoded packet
 * classes or by parsing the raw content bytes bit by bit. Each raw parser wraps the content in a
 * fresh byte stream with a bit reader on top. It skips fixed byte counts on the byte stream and
 * reads unsigned fields through the bit reader. Methods that depend on layout first classify the
 * packet through PacketType, whose tag comes from the six bits after the leading file ID byte. All
 * methods are static and keep no state between calls.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD2;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD3;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD4;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD5;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD6;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD7;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.freehep.util.io.BitInputStream;

public class TmPacketTools {
	
	private static final int SIF_FRAME_HEADER_LENGTH = 12; // bytes
	private static final int FIELD_64_BITS = 64;
	/**
	 * Added to the SIF sample length before rounding the sub-packet up to the SAMPLE_PADDING
	 * boundary.
	 */
	private static final int SAMPLE_WRAP_SIZE = 26; // bytes
	private static final int SAMPLE_PADDING = 4; // for 4 byte alignment
	private static final int MAIN_PACKET_HEADER_LENGTH = 64;
	
	/**
	 * Private so the class is used only through its static helpers.
	 */
	private TmPacketTools() {
	}
	
	/**
	 * Returns the file identifier from the first byte of the content bytes in the packet.
	 * @param packet The packet
	 * @return the file identifier
	 */
	public static int getFileId(Packet packet) throws IOException {
		// The first content byte is read as an unsigned 8-bit value, so the result lies in 0 to
		// 255.
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			int fileId = (int) bits.readUBits(8);
			bits.close();
			return fileId;
		}
	}
	
	/**
	 * Returns the packet type as a number from the content bytes in the packet.
	 * @param packet The packet
	 * @return the packet type as a number
	 */
	public static int getPacketTypeAsNumber(Packet packet) throws IOException {
		return PacketType.parseType(packet);
	}
	
	/**
	 * Returns the packet type (this is defined as an enumeration called PacketType).
	 * @param packet The packet
	 * @return the packet type
	 */
	public static PacketType getPacketType(Packet packet) throws IOException {
		return PacketType.fromPacket(packet);
	}
	
	/**
	 * Returns the OBT time from the Star, ASD and SIF packet classes directly.
	 * @param packet Star, ASD or SIF
	 * @return OBT
	 * @throws IOException
	 */
	public static long getObt(Packet packet) throws IOException {
		// Dispatches on the Java class of the decoded packet and returns the OBT getter that class
		// offers; a Packet of any other class raises IOException.
		if (packet instanceof StarPacket) { 
			return ((StarPacket) packet).getRefAcqTimeObt();
		} else if (packet instanceof ASD1) {  
			return ((ASD1) packet).getUpdateTimeObt(); 
		} else if (packet instanceof  ASD2) { 
			return ((ASD2) packet).getPrescanTimeObt();
		} else if (packet instanceof  ASD3) { 
			return ((ASD3) packet).getHrlrTimeObt();
		} else if (packet instanceof ASD4) { 
			return ((ASD4) packet).getCounterTimeObt();
		} else if (packet instanceof ASD5) { 
			return ((ASD5) packet).getRefTimeObt();
		} else if (packet instanceof ASD6) { 
			return ((ASD6) packet).getGateTimeObt();
		} else if (packet instanceof ASD7) { 
			return ((ASD7) packet).getReferenceTimeObt();
		} else if (packet instanceof  SIF) { 
			return ((SIF) packet).getObtFirstSample();
		} else {
			throw new IOException("Unknown packet class: " + packet.getClass().getName());
		}
	}
	
	/**
	 * Mirrors getObt branch by branch but returns the OBMT getters, so the two chains must be kept
	 * in step when a packet class is added.
	 */
	public static long getObmt(Packet packet) throws IOException {
		if (packet instanceof StarPacket) { 
			return ((StarPacket) packet).getRefAcqTimeObmt();
		} else if (packet instanceof ASD1) {  
			return ((ASD1) packet).getUpdateTimeObmt(); 
		} else if (packet instanceof  ASD2) { 
			return ((ASD2) packet).getPrescanTimeObmt();
		} else if (packet instanceof  ASD3) { 
			return ((ASD3) packet).getHrlrTimeObmt();
		} else if (packet instanceof ASD4) { 
			return ((ASD4) packet).getCounterTimeObmt();
		} else if (packet instanceof ASD5) { 
			return ((ASD5) packet).getRefTimeObmt();
		} else if (packet instanceof ASD6) { 
			return ((ASD6) packet).getGateTimeObmt();
		} else if (packet instanceof ASD7) { 
			return ((ASD7) packet).getReferenceTimeObmt();
		} else if (packet instanceof  SIF) { 
			return ((SIF) packet).getObmtFirstSample();
		} else {
			throw new IOException("Unknown packet class: " + packet.getClass().getName());
		}
	}
	
	/**
	 * @param packet
	 * @return The VPU number extracted from the raw bytes for the given packet
	 * @throws IOException 
	 */
	public static int getVpuNumber(Packet packet) throws IOException {
		// Chooses the parser by the type tag in the raw bytes, not by Java class; types grouped
		// under one case share the same bit position for the 3-bit VPU field. An unknown tag
		// already fails inside getPacketType with IOException.
		PacketType pType = getPacketType(packet);
		switch (pType) {
		case SP1:
		case SP2:
		case SP3:
		case SP6:
		case SP7:
		case SP8:
			return extractVpuNumberForSP123678(packet);
		case SP4:
		case SP5:
			return extractVpuNumberForSP45(packet);
		case SP9:
			return extractVpuNumberForSP9(packet);
		case ASD1:
		case ASD3:
		case ASD4:
		case ASD6:
			return extractVpuNumberForASD1346(packet);
		case ASD2:
			return extractVpuNumberForASD2(packet);
		case ASD5:
			return extractVpuNumberForASD5(packet);
		case ASD7:
			return extractVpuNumberForASD7(packet);
		case SIF:
			return extractVpuNumberForSIF(packet);
		default:
			throw new IOException("Unexpected PacketType: " + pType);
		}
	}
	
	/**
	 * @param packet
	 * @return OBT extracted from the raw bytes for the given packet
	 * @throws IOException
	 */
	public static long getObtFromPacketContents(Packet packet) throws IOException {
		// SIF content carries extra headers and a variable-length sample before its time field, so
		// it needs its own parser; every other type holds the 64-bit value right after the first 8
		// bytes.
		if (getPacketType(packet) == PacketType.SIF) {
			return extractObtForSIF(packet);
		}
		return extractObtForNonSIFPacket(packet);
	}
	
	private static long extractObtForNonSIFPacket(Packet packet) throws IOException {
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			// The skip acts on the underlying byte stream before any bit is read, so the bit
			// reader starts at byte 8.
			bytes.skip(8);
			return bits.readUBits(FIELD_64_BITS);
		}
	}
	
	private static long extractObtForSIF(Packet packet) throws IOException {
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			bytes.skip(8);
			// SIF Frame Header (12 bytes)
			bytes.skip(12);
			// SIF Sub-Packet Wrap Header (12 bytes)
			bytes.skip(12);
			// Reads the 16-bit sample length, then skips that many bytes plus alignment padding to
			// reach the 64-bit OBT that follows the sample.
			int len = (int) bits.readUBits(16);
			int padding = getSIFSamplePadding(len);
			bytes.skip(len + padding);
			return bits.readUBits(64);
		}
	}

	private static int getSIFSamplePadding(int len) {
		int sifSubPacketBytes = len + SAMPLE_WRAP_SIZE;
		// Rounds the sub-packet size (sample length plus the 26-byte wrap) up to a multiple of 4:
		// len 11 gives 37, 37 mod 4 is 1, padding 3; len 10 gives 36, padding 0. The outer mod
		// turns a remainder of 0 into padding 0 instead of 4.
		int samplePadding = (( SAMPLE_PADDING - ( sifSubPacketBytes % SAMPLE_PADDING )) % SAMPLE_PADDING);
		return samplePadding;
	}
	
	private static int extractVpuNumberForSP123678(Packet packet) throws IOException {
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			bytes.skip(8);
			// Passes over the same 64-bit field that extractObtForNonSIFPacket returns, then 16
			// bits in three fields, so the VPU sits at bits 16 to 18 after it.
			bits.readUBits(FIELD_64_BITS);
			bits.readUBits(2);
			bits.readUBits(2);
			bits.readUBits(12);
			int vpuNumber = (int) bits.readUBits(3);
			bits.close();
			return vpuNumber;
		}
	}
	
	private static int extractVpuNumberForSP45(Packet packet) throws IOException {
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			bytes.skip(8);
			bits.readUBits(FIELD_64_BITS);
			// In this layout a single bit separates the 64-bit field from the VPU.
			bits.readUBits(1);
			int vpuNumber = (int) bits.readUBits(3);
			bits.close();
			return vpuNumber;
		}
	}
	
	private static int extractVpuNumberForSP9(Packet packet) throws IOException {
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			bytes.skip(8);
			bits.readUBits(FIELD_64_BITS);
			// Two bits precede the VPU in this layout.
			bits.readUBits(2);
			int vpuNumber = (int) bits.readUBits(3);
			bits.close();
			return vpuNumber;
		}
	}
	
	private static int extractVpuNumberForASD1346(Packet packet) throws IOException {
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			bytes.skip(8);
			// The VPU follows the 64-bit field directly.
			bits.readUBits(FIELD_64_BITS);
			int vpuNumber = (int) bits.readUBits(3);
			bits.close();
			return vpuNumber;
		}
	}
	
	private static int extractVpuNumberForASD2(Packet packet) throws IOException {
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			bytes.skip(8);
			bits.readUBits(FIELD_64_BITS);
			// Two 16-bit fields precede the VPU, placing it 32 bits after the 64-bit field.
			bits.readUBits(16);
			bits.readUBits(16);
			int vpuNumber = (int) bits.readUBits(3);
			bits.close();
			return vpuNumber;
		}
	}
	
	private static int extractVpuNumberForASD5(Packet packet) throws IOException {
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			bytes.skip(8);
			bits.readUBits(FIELD_64_BITS);
			// A 21-bit field precedes the VPU.
			bits.readUBits(21);
			int vpuNumber = (int) bits.readUBits(3);
			bits.close();
			return vpuNumber;
		}
	}
	
	private static int extractVpuNumberForASD7(Packet packet) throws IOException {
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			bytes.skip(8);
			bits.readUBits(FIELD_64_BITS);
			// Fields of 2, 7 and 8 bits, 17 in total, precede the VPU.
			bits.readUBits(2);
			bits.readUBits(7);
			bits.readUBits(8);
			int vpuNumber = (int) bits.readUBits(3);
			bits.close();
			return vpuNumber;
		}
	}
	
	private static int extractVpuNumberForSIF(Packet packet) throws IOException {
		try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
			final BitInputStream bits = new BitInputStream(bytes);
			// Skips 16 bytes in total and reads a full 16-bit field as the VPU, so the result can
			// reach 65535, unlike the 3-bit field of the other layouts.
			bytes.skip(8);
			bytes.skip(8);
			int vpuNumber = (int) bits.readUBits(16);
			bits.close();
			return vpuNumber;
		}
	}
	
	/**
	 * Telemetry packet types with their numeric type tags.
	 */
	public static enum PacketType {
		/**
		 * fromPacket matches these tags against the masked value from parseType; SIF uses 0, star
		 * packets 1 to 9 and ASD packets 33 to 39. Since parseType clears bit 16, a tag with that
		 * bit set could never match.
		 */
		SIF(0),
		SP1(1),
		SP2(2),
		SP3(3),
		SP4(4),
		SP5(5),
		SP6(6),
		SP7(7),
		SP8(8),
		SP9(9),
		ASD1(33),
		ASD2(34),
		ASD3(35),
		ASD4(36),
		ASD5(37),
		ASD6(38),
		ASD7(39);

		private int type;

		private PacketType( int type ) {
			this.type = type;
		}

		/**
		 * Parses the packet header and returns the packet type number.
		 * 
		 * @param packet the packet
		 * @return the 6-bit packet type tag without the checksum flag
		 * @throws IOException 
		 */
		public static int parseType(Packet packet) throws IOException {
			try (final ByteArrayInputStream bytes = new ByteArrayInputStream(packet.getContent())) {
				final BitInputStream bits = new BitInputStream(bytes);
				bits.readUBits(8); // skip over the file ID field
				// The six bits after the file ID byte form the raw tag.
				int packetType = (int) bits.readUBits(6);
				int mask = 16;
				int imask = (~mask) & 63;
				boolean containsChecksum = (packetType & mask) != 0;
				// Clears bit 16 of the raw tag, so a raw 49 becomes 33 and maps to ASD1; the
				// result lies in 0 to 47.
				packetType = (byte) ((packetType) & imask);
				bits.close();
				return packetType;
			}
		}
		
		/**
		 * Get the PacketType from the packet.
		 * @param packet the packet
		 * @return the type-tag
		 * @throws IOException 
		 */
		public static PacketType fromPacket(Packet packet) throws IOException {
			int value = parseType(packet);

			// Scans all 17 constants in order; a masked value with no matching tag, such as 10 or
			// 40, raises IOException.
			for ( PacketType pt : PacketType.values() ) {
				if ( pt.type == value ) {
					return pt;
				}
			}

			throw new IOException("Wrong packet type value: " + value);
		}
	 }
}
