package gaia.cu1.tools.util.bit;

public class BitUtil {


	/**
	 * Converts unsigned byte b to a signed short.
	 * 
	 * @param b
	 * @return b as a unsigned short
	 */
	public static short unsignedByteToShort(byte b) {
		// The mask keeps the low 8 bits, e.g. -67 becomes 189.
		return (short) (b & 0xFF);
	}
	
	/**
	 * Converts unsigned byte b to a signed integer.
	 * 
	 * @param b
	 *            unsigned byte as signed byte
	 * @return unsigned short as signed integer
	 */
	public static int unsignedByteToInt(byte b) {
		// A 0xFF mask keeps the low 8 bits of the sign-extended byte, e.g. -67 becomes 189.
		return (int) b & 0xFF;
	}

	/**
	 * Converts unsigned short s to a signed integer.
	 * 
	 * @param s
	 *            unsigned short as signed short
	 * @return unsigned short as signed integer
	 */
	public static int unsignedShortToInt(short s) {
		return (int) s & 0xFFFF;
	}

	/**
	 * Converts unsigned integer i to a signed long.
	 * 
	 * @param i
	 *            unsigned integer as a signed integer
	 * @return unsigned integer as a signed long
	 */
	public static long unsignedIntToLong(int i) {
		// The long literal keeps the mask from sign-extending, e.g. -67 becomes 4294967229.
		return (long) i & 0xFFFFFFFFL;
	}
}
