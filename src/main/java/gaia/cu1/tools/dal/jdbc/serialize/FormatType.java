/*
 * Gives each serializable data format a unique positive short code and converts between codes and
 * a two-byte tag on the wire. The enum constants are built first, each constructor checking its
 * code range. The static formatMap is then filled from values(), and class initialization fails if
 * two constants share a code. serializedFormatType writes the tag with the top bit set, and
 * getFormatType demands that bit, strips it and looks the remaining 15-bit code up in formatMap.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public enum FormatType
{
	Int1DArray(2),
	Long1DArray(3),
	Float1DArray(4),
	Double1DArray(5),
	Short1DArray(6),
	Byte1DArray(7),
	Char1DArray(8),
	Boolean1DArray(9),
	String1DArray(10),
	
	Int2DArray(12),
	Long2DArray(13),
	Float2DArray(14),
	Double2DArray(15),
	Short2DArray(16),
	Byte2DArray(17),
	Char2DArray(18),
	Boolean2DArray(19),
	String2DArray(20),
	
	Int2DRectangularArray(22),
	Long2DRectangularArray(23),
	Float2DRectangularArray(24),
	Double2DRectangularArray(25),
	Short2DRectangularArray(26),
	Byte2DRectangularArray(27),
	Char2DRectangularArray(28),
	Boolean2DRectangularArray(29),
	String2DRectangularArray(30),
	
	Int3DArray(32),
	Long3DArray(33),
	Float3DArray(34),
	Double3DArray(35),
	Short3DArray(36),
	Byte3DArray(37),
	Char3DArray(38),
	Boolean3DArray(39),
	String3DArray(40),

	Int3DRectangularArray(42),
	Long3DRectangularArray(43),
	Float3DRectangularArray(44),
	Double3DRectangularArray(45),
	Short3DRectangularArray(46),
	Byte3DRectangularArray(47),
	Char3DRectangularArray(48),
	Boolean3DRectangularArray(49),
	String3DRectangularArray(50),

	Int4DArray(52),
	Long4DArray(53),
	Float4DArray(54),
	Double4DArray(55),
	Short4DArray(56),
	Byte4DArray(57),
	Char4DArray(58),
	Boolean4DArray(59),
	String4DArray(60),

	Int4DRectangularArray(62),
	Long4DRectangularArray(63),
	Float4DRectangularArray(64),
	Double4DRectangularArray(65),
	Short4DRectangularArray(66),
	Byte4DRectangularArray(67),
	Char4DRectangularArray(68),
	Boolean4DRectangularArray(69),
	String4DRectangularArray(70),
	
	GaiaTime(101);

	
	
	private final short code;
	
	/**
	 * Enum constants are initialized before other static fields, so by the time buildHashMap runs,
	 * values() already holds every constant.
	 */
	private static HashMap<Short, FormatType> formatMap = buildHashMap();
	
	// NOTE: This must not be 0!!!
	public final static short MAX_FORMAT_CODE = 32767;
	
	/**
	 * The constructor may read MAX_FORMAT_CODE only because it is a compile-time constant. The
	 * range 1..32767 keeps each code within 15 bits, leaving the top bit of the upper byte free as
	 * the tag marker.
	 */
	FormatType(int in_code)
	{
		if ((in_code > MAX_FORMAT_CODE) || (in_code <= 0))
		{
			throw new IllegalArgumentException("Invalid code! " + in_code);
		}
		else
		{
			code = (short) in_code;
		}
	}
	
	private static HashMap<Short, FormatType> buildHashMap()
	{
		HashMap<Short, FormatType> map = new HashMap<Short, FormatType>();
		
		for (FormatType ft : FormatType.values())
		{
			// put returns the previous mapping, so a non-null result means a duplicate code. The
			// exception surfaces as an initialization error the first time FormatType is used.
			if (map.put(ft.code, ft) != null)
			{
				throw new IllegalArgumentException("Code " + ft.code + " already exists!");
			}
		}
		
		return map;
	}
		
	/**
	 * This is the inverse of serializedFormatType. For example, bytes 0x80, 0x65 give ((0x00) <<
	 * 8) | 0x65 = 101, which is GaiaTime.
	 */
	public static FormatType getFormatType(byte upperByte, byte lowerByte) throws IllegalArgumentException
	{
		if ((upperByte & (byte) 0x80) == 0)
		{
			throw new IllegalArgumentException("Invalid type code upper byte: " + upperByte);
		}
		
		// drop the top bit of the upper byte
		short code = (short) (((upperByte & 0x7F) << 8) | (lowerByte & 0xFF));
		
		FormatType value = formatMap.get(code);
		
		if (value == null)
		{
			throw new IllegalArgumentException("Unknown type code: " + code);
		}
		
		return value;
	}
	
	public static void serializedFormatType(FormatType formatType, OutputStream os) throws IOException
	{
		// Because code >> 8 is at most 127, adding 128 always sets the top bit. For example,
		// Int1DArray (2) becomes 0x80, 0x02.
		os.write((byte) ((formatType.code >> 8) + 128));
		os.write((byte) (formatType.code & 255));
	}
}
