/*
 * Classifies a stored byte array by its leading bytes: a first byte of 'G', 'H' or 'I' picks one
 * of three tagged types, otherwise the first four bytes are compared with two fixed prefixes, and
 * anything else is NonSerializedDescriptors.
 */
package gaia.cu1.tools.dal.jdbc;

public class ObjectStreamDetector {
	
	public enum StreamType {
		Compressed, // PK zip
		SerializedDescriptors, // Object stream
		NonSerializedDescriptors, // Optimized
		DalSerialization,
		DalSerializationDeflated,
		SerializedDescriptorsDeflated,
	}

	/**
	 * A null value is stored as the single byte 'p'.
	 */
	public static final byte [] nullValue = {'p'};

	/**
	 * Built once at class load; getStreamType compares the first four bytes of data against it.
	 */
	private static final byte [] objectStreamBytes = getObjectStreamBytes();

	private static final byte [] pkZipStreamBytes = getPkZipStreamBytes();

	private static byte[] getObjectStreamBytes() {
		final byte [] result = new byte[4];
		result[0] = (byte) 0xAC;
		result[1] = (byte) 0xED;
		result[2] = 0;
		result[3] = 5;
		return result;
	}
	
	private static byte[] getPkZipStreamBytes() {
		final byte [] result = new byte[4];
		result[0] = 'P';
		result[1] = 'K';
		result[2] = 0x3;
		result[3] = 0x4;
		return result;
	}

	/**
	 * Determines the kind of stream from the leading bytes of the data.
	 * 
	 * @param data
	 * @return the detected stream type
	 */
	public static ObjectStreamDetector.StreamType getStreamType(final byte [] data) {
		// Tags are checked first, so an array starting with 'G' is DalSerialization whatever
		// follows.
		if (data.length > 0) {
			switch (data[0]) {
			case 'G':
				return StreamType.DalSerialization;
			case 'H':
				return StreamType.DalSerializationDeflated;
			case 'I':
				return StreamType.SerializedDescriptorsDeflated;
			default:
				break;
			}
		}
		// Arrays shorter than four bytes, including empty ones, cannot match either prefix and
		// fall through to NonSerializedDescriptors.
		if (data.length >= 4) {
			if (data[0] == objectStreamBytes[0] 
				&& data[1] == objectStreamBytes[1] 
				&& data[2] == objectStreamBytes[2] 
				&& data[3] == objectStreamBytes[3]) {
				return StreamType.SerializedDescriptors;
			}
			if (data[0] == pkZipStreamBytes[0] 
				&& data[1] == pkZipStreamBytes[1] 
				&& data[2] == pkZipStreamBytes[2] 
				&& data[3] == pkZipStreamBytes[3]) {
				return StreamType.Compressed;
			}
			return StreamType.NonSerializedDescriptors;
		} else {
			return StreamType.NonSerializedDescriptors;
		}
	}

	/**
	 * True only for the exact one-byte array {'p'}; a longer array starting with 'p' gives false.
	 */
	public static boolean isNullValue(byte [] data) {
		boolean result;
		if (data.length == 1 && data[0] == 'p') {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

}
