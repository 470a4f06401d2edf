package gaia.cu1.tools.dal.gbin;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes format version 4. It differs from V3 only in the 8-byte marker written after every
 * compressed section.
 */
public class GbinWriterV4 extends GbinWriterV3 {
	// The end of compressed section marker is written into GBIN output files, directly after 
	// the end of compressed data, for format V4 and up.
	public static final int[] endOfCompressedSectionMarker = { 
		0xAA, 
		0xAA, 
		0xAA, 
		0xAA, // 4 
		0xAA, 
		0xAA, 
		0xAA, 
		0xAA, // 4 
	};
	public static final int formatVersionV4 = 4;
	
	@Override
	protected void writeEndOfCompressedSectionMark(OutputStream out) throws IOException {
		// The marker follows each section, including the static attributes section.
		GbinUtility.writeBytes(out, endOfCompressedSectionMarker);
	}
	@Override
	protected int getFormatVersion() { return formatVersionV4; }

	

}
