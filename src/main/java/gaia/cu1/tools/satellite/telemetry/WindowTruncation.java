package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.tools.satellite.sws.SwsInfo;

/**
 * Class for providing services related to truncation of windows.
 *
 */
public class WindowTruncation {

	/** Bit mask with 4 bits set. */
	private static final byte HALF_BYTE_MASK = 0xF;
	/** Bit shift required to go from most significant half-byte to the least comprising byte. */
	private static final byte HALF_BYTE_SHIFT = 0x4;
	/**
	 * Value used to flag that a gate is erased. As a truncated sample it would
	 * mean a gate 16 pixels wide at a spatial offset of 15 pixels.
	 */
	private static final byte ERASED_SAMPLE = (byte)0xFF;

	/**
	 * Create a bit encoded geometry definition for an erased window sample.
	 *
	 * @return an erased window sample geometry definition
	 */
	public static byte codeErasedSample() {
		return ERASED_SAMPLE;
	}

	/**
	 * Generate bit encoded geometry parameters for a truncated sample.
	 *
	 * @param offset
	 *            Number of AC columns before the first pixel to keep in the truncated sample.
	 * @param length
	 *            Number of AC columns to keep in the truncated sample.
	 * @return bit encoded geometry parameters for a truncated sample
	 */
	public static byte codeTruncatedSample(final byte offset, final byte length) {
		// The offset goes in the high nibble and length - 1 in the low nibble, so only offset 0-15
		// and length 1-16 fit. Offset 15 with length 16 encodes to 0xFF, the erased code.
		if (length <= 0 || offset < 0) {
			// invalid geometry is coded as an erased sample
			return ERASED_SAMPLE;
		}
		// Example: offset 3 and length 5 give 0x34.
		return (byte)((offset << HALF_BYTE_SHIFT) | ((length - 1) & HALF_BYTE_MASK));
	}

	/**
	 * Decodes a bit encoded geometry parameter for a truncated sample.
	 *
	 * @param winSampleGeom
	 *            bit encoded geometry parameter for a truncated sample
	 * @return a byte array where the first element is AC pixel offset of the truncated window sample and the second is width of it
	 */
	public static byte[] decodeTruncatedSample(final byte winSampleGeom) {
		final byte[] params = new byte[2];
		// An erased code decodes to {0, 0}. A real sample always decodes to a width of 1-16, so a
		// width of 0 marks erasure.
		if (isErasedSample(winSampleGeom)) {
			return params;
		}
		// The byte is sign-extended before the shift, so the mask is needed: 0xA3 shifts to
		// 0xFFFFFFFA and masks to offset 10.
		params[0] = (byte)((winSampleGeom >> HALF_BYTE_SHIFT) & HALF_BYTE_MASK);
		params[1] = (byte)((winSampleGeom & HALF_BYTE_MASK) + 1);
		return params;
	}

	/**
	 * Determines whether a truncated gate sample is erased.
	 *
	 * @param winSampleGeom
	 *            bit encoded geometry parameter for a truncated sample
	 * @return true if a truncated gate sample geometry is erased, false otherwise
	 */
	public static boolean isErasedSample(final byte winSampleGeom) {
		return winSampleGeom == ERASED_SAMPLE;
	}

	/**
	 * Determine whether a window sample is truncated.
	 *
	 * @param winSampleGeom
	 *            bit encoded geometry parameter for a truncated sample
	 * @param swsInfo
	 *            Structure containing relevant information for the given SWS configuration
	 * @return true, if is truncated, false otherwise
	 */
	public static boolean isTruncatedSample(final byte winSampleGeom, final SwsInfo swsInfo) {
		final byte[] params = decodeTruncatedSample(winSampleGeom);
		// An erased sample always counts as truncated. Otherwise only the decoded width is
		// compared with the configuration's full AC width; the offset is ignored.
		return (winSampleGeom == ERASED_SAMPLE) || (params[1] != swsInfo.getAcPixels());
	}

	/**
	 * Determine whether a window sample of a trimmed gate is truncated, i.e. its width differs from that of the trimmed gate.
	 *
	 * @param winSampleGeom
	 *            bit encoded geometry parameter for a truncated sample
	 * @param swsInfo
	 *            Structure containing relevant information for the given SWS configuration
	 * @return true, if is truncated, false otherwise
	 */
	public static boolean isTruncatedTrimmedSample(final byte winSampleGeom, final SwsInfo swsInfo) {
		// Untrimmed configurations never report trimmed truncation, whatever the sample holds.
		if (!swsInfo.isTrimmed()) {
			return false;
		}
		final byte[] params = decodeTruncatedSample(winSampleGeom);
		final short[] acDelta = swsInfo.getAcDelta();
		final short acOffset = acDelta[0];
		// The expected width is the full AC width less both AC deltas. Example: 12 pixels with
		// deltas {2, 1} give 9.
		final int acLength = swsInfo.getAcPixels() - (acOffset + acDelta[1]);
		return (winSampleGeom == ERASED_SAMPLE) || (params[1] != acLength);
	}

	/**
	 * Checks if a given trimmed window has any gate truncated.
	 *
	 * @param winGeom
	 *            bit encoded window geometry
	 * @param swsInfo
	 *            Structure containing relevant information for the given SWS configuration
	 * @return true if a trimmed window has at least one truncted gate, false otherwise
	 */
	public static boolean isTruncatedTrimmedWindow(final byte[] winGeom, final SwsInfo swsInfo) {
		if (!swsInfo.isTrimmed()) {
			return false;
		}

		// An empty window gives false, and scanning stops at the first truncated gate.
		for (final byte winSampleGeom : winGeom) {
			if (WindowTruncation.isTruncatedTrimmedSample(winSampleGeom, swsInfo)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if a given window has any gate truncated.
	 *
	 * @param winGeom
	 *            bit encoded window geometry
	 * @param swsInfo
	 *            Structure containing relevant information for the given SWS configuration
	 * @return true if a window has at least one truncted gate, false otherwise
	 */
	public static boolean isTruncatedWindow(final byte[] winGeom, final SwsInfo swsInfo) {
		// An empty window gives false, and scanning stops at the first truncated gate.
		for (final byte winSampleGeom : winGeom) {
			if (WindowTruncation.isTruncatedSample(winSampleGeom, swsInfo)) {
				return true;
			}
		}
		return false;
	}
}
