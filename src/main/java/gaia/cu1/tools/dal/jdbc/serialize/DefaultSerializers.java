/*
 * Holds one ready-made serializer instance for each supported array shape and element type, plus
 * one for GaiaTime and one general Java-object serializer, so code that builds a TypeMap or a JDBC
 * factory can reuse them instead of making its own. All fields are public static final and are
 * created together, in declaration order, when the class is first initialized. Nine element types
 * (int, long, float, double, short, char, boolean, byte, String) appear in each of seven array
 * groups: 1D, and 2D, 3D and 4D each in a plain and a rectangular form. The trailing BYTES_
 * constants give the byte widths of the Java primitive types.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

/**
 * <p>
 * This class should be used by any of the Serializers which you want
 * to use with a JdbcDataStoreFactory or JdbcReaderFactory. Note that
 * it is not necessary to use the singleton instances here - you may create
 * a second instance of any of these classes for your local <code>Modifications</code>
 * if you prefer.</p>
 */
public class DefaultSerializers
{
	/**
	 * Plain 4D group. Each constant is a single instance shared by every caller that reads the
	 * field. Because the field is final the reference cannot be replaced, but anything the
	 * instance itself holds is seen by all of its users, which is why the class comment allows
	 * creating local instances instead. FormatType declares one matching code per element type in
	 * this group, from Int4DArray (52) to String4DArray (60).
	 */
	public static final Array4DSerializers.Int4DArraySerializer INT_4D_ARRAY_SERIALIZER = new Array4DSerializers.Int4DArraySerializer();
	public static final Array4DSerializers.Long4DArraySerializer LONG_4D_ARRAY_SERIALIZER = new Array4DSerializers.Long4DArraySerializer();
	public static final Array4DSerializers.Float4DArraySerializer FLOAT_4D_ARRAY_SERIALIZER = new Array4DSerializers.Float4DArraySerializer();
	public static final Array4DSerializers.Double4DArraySerializer DOUBLE_4D_ARRAY_SERIALIZER = new Array4DSerializers.Double4DArraySerializer();
	public static final Array4DSerializers.Short4DArraySerializer SHORT_4D_ARRAY_SERIALIZER = new Array4DSerializers.Short4DArraySerializer();
	public static final Array4DSerializers.Char4DArraySerializer CHAR_4D_ARRAY_SERIALIZER = new Array4DSerializers.Char4DArraySerializer();
	public static final Array4DSerializers.Boolean4DArraySerializer BOOLEAN_4D_ARRAY_SERIALIZER = new Array4DSerializers.Boolean4DArraySerializer();
	public static final Array4DSerializers.Byte4DArraySerializer BYTE_4D_ARRAY_SERIALIZER = new Array4DSerializers.Byte4DArraySerializer();
	public static final Array4DSerializers.String4DArraySerializer STRING_4D_ARRAY_SERIALIZER = new Array4DSerializers.String4DArraySerializer();

    /**
     * Rectangular 4D group. These are separate instances from the plain 4D ones above. Their
     * FormatType counterparts run from Int4DRectangularArray (62) to String4DRectangularArray
     * (70), ten above the plain 4D codes.
     */
    public static final Array4DRectangularSerializers.Int4DRectangularArraySerializer INT_4D_RECTANGULAR_ARRAY_SERIALIZER = new Array4DRectangularSerializers.Int4DRectangularArraySerializer();
    public static final Array4DRectangularSerializers.Long4DRectangularArraySerializer LONG_4D_RECTANGULAR_ARRAY_SERIALIZER = new Array4DRectangularSerializers.Long4DRectangularArraySerializer();
    public static final Array4DRectangularSerializers.Float4DRectangularArraySerializer FLOAT_4D_RECTANGULAR_ARRAY_SERIALIZER = new Array4DRectangularSerializers.Float4DRectangularArraySerializer();
    public static final Array4DRectangularSerializers.Double4DRectangularArraySerializer DOUBLE_4D_RECTANGULAR_ARRAY_SERIALIZER = new Array4DRectangularSerializers.Double4DRectangularArraySerializer();
    public static final Array4DRectangularSerializers.Short4DRectangularArraySerializer SHORT_4D_RECTANGULAR_ARRAY_SERIALIZER = new Array4DRectangularSerializers.Short4DRectangularArraySerializer();
    public static final Array4DRectangularSerializers.Char4DRectangularArraySerializer CHAR_4D_RECTANGULAR_ARRAY_SERIALIZER = new Array4DRectangularSerializers.Char4DRectangularArraySerializer();
    public static final Array4DRectangularSerializers.Boolean4DRectangularArraySerializer BOOLEAN_4D_RECTANGULAR_ARRAY_SERIALIZER = new Array4DRectangularSerializers.Boolean4DRectangularArraySerializer();
    public static final Array4DRectangularSerializers.Byte4DRectangularArraySerializer BYTE_4D_RECTANGULAR_ARRAY_SERIALIZER = new Array4DRectangularSerializers.Byte4DRectangularArraySerializer();
    public static final Array4DRectangularSerializers.String4DRectangularArraySerializer STRING_4D_RECTANGULAR_ARRAY_SERIALIZER = new Array4DRectangularSerializers.String4DRectangularArraySerializer();

    /**
     * Plain 3D group, matching FormatType codes 32 (Int3DArray) to 40 (String3DArray). In
     * FormatType each group of nine codes starts at a multiple of ten plus two and keeps the
     * element order Int, Long, Float, Double, Short, Byte, Char, Boolean, String. For example,
     * Short3DArray is 32 + 4 = 36. The fields here list Char and Boolean before Byte, but their
     * order has no effect, since each is reached by name.
     */
    public static final Array3DSerializers.Int3DArraySerializer INT_3D_ARRAY_SERIALIZER = new Array3DSerializers.Int3DArraySerializer();
    public static final Array3DSerializers.Long3DArraySerializer LONG_3D_ARRAY_SERIALIZER = new Array3DSerializers.Long3DArraySerializer();
    public static final Array3DSerializers.Float3DArraySerializer FLOAT_3D_ARRAY_SERIALIZER = new Array3DSerializers.Float3DArraySerializer();
    public static final Array3DSerializers.Double3DArraySerializer DOUBLE_3D_ARRAY_SERIALIZER = new Array3DSerializers.Double3DArraySerializer();
    public static final Array3DSerializers.Short3DArraySerializer SHORT_3D_ARRAY_SERIALIZER = new Array3DSerializers.Short3DArraySerializer();
    public static final Array3DSerializers.Char3DArraySerializer CHAR_3D_ARRAY_SERIALIZER = new Array3DSerializers.Char3DArraySerializer();
    public static final Array3DSerializers.Boolean3DArraySerializer BOOLEAN_3D_ARRAY_SERIALIZER = new Array3DSerializers.Boolean3DArraySerializer();
    public static final Array3DSerializers.Byte3DArraySerializer BYTE_3D_ARRAY_SERIALIZER = new Array3DSerializers.Byte3DArraySerializer();
    public static final Array3DSerializers.String3DArraySerializer STRING_3D_ARRAY_SERIALIZER = new Array3DSerializers.String3DArraySerializer();

    /**
     * Rectangular 3D group, with FormatType codes 42 to 50. By the pattern above,
     * Double3DRectangularArray is 42 + 3 = 45.
     */
    public static final Array3DRectangularSerializers.Int3DRectangularArraySerializer INT_3D_RECTANGULAR_ARRAY_SERIALIZER = new Array3DRectangularSerializers.Int3DRectangularArraySerializer();
    public static final Array3DRectangularSerializers.Long3DRectangularArraySerializer LONG_3D_RECTANGULAR_ARRAY_SERIALIZER = new Array3DRectangularSerializers.Long3DRectangularArraySerializer();
    public static final Array3DRectangularSerializers.Float3DRectangularArraySerializer FLOAT_3D_RECTANGULAR_ARRAY_SERIALIZER = new Array3DRectangularSerializers.Float3DRectangularArraySerializer();
    public static final Array3DRectangularSerializers.Double3DRectangularArraySerializer DOUBLE_3D_RECTANGULAR_ARRAY_SERIALIZER = new Array3DRectangularSerializers.Double3DRectangularArraySerializer();
    public static final Array3DRectangularSerializers.Short3DRectangularArraySerializer SHORT_3D_RECTANGULAR_ARRAY_SERIALIZER = new Array3DRectangularSerializers.Short3DRectangularArraySerializer();
    public static final Array3DRectangularSerializers.Char3DRectangularArraySerializer CHAR_3D_RECTANGULAR_ARRAY_SERIALIZER = new Array3DRectangularSerializers.Char3DRectangularArraySerializer();
    public static final Array3DRectangularSerializers.Boolean3DRectangularArraySerializer BOOLEAN_3D_RECTANGULAR_ARRAY_SERIALIZER = new Array3DRectangularSerializers.Boolean3DRectangularArraySerializer();
    public static final Array3DRectangularSerializers.Byte3DRectangularArraySerializer BYTE_3D_RECTANGULAR_ARRAY_SERIALIZER = new Array3DRectangularSerializers.Byte3DRectangularArraySerializer();
    public static final Array3DRectangularSerializers.String3DRectangularArraySerializer STRING_3D_RECTANGULAR_ARRAY_SERIALIZER = new Array3DRectangularSerializers.String3DRectangularArraySerializer();

	/**
	 * Plain 2D group, with FormatType codes 12 (Int2DArray) to 20 (String2DArray).
	 */
	public static final Array2DSerializers.Int2DArraySerializer INT_2D_ARRAY_SERIALIZER = new Array2DSerializers.Int2DArraySerializer();
	public static final Array2DSerializers.Long2DArraySerializer LONG_2D_ARRAY_SERIALIZER = new Array2DSerializers.Long2DArraySerializer();
	public static final Array2DSerializers.Float2DArraySerializer FLOAT_2D_ARRAY_SERIALIZER = new Array2DSerializers.Float2DArraySerializer();
	public static final Array2DSerializers.Double2DArraySerializer DOUBLE_2D_ARRAY_SERIALIZER = new Array2DSerializers.Double2DArraySerializer();
	public static final Array2DSerializers.Short2DArraySerializer SHORT_2D_ARRAY_SERIALIZER = new Array2DSerializers.Short2DArraySerializer();
	public static final Array2DSerializers.Char2DArraySerializer CHAR_2D_ARRAY_SERIALIZER = new Array2DSerializers.Char2DArraySerializer();
	public static final Array2DSerializers.Boolean2DArraySerializer BOOLEAN_2D_ARRAY_SERIALIZER = new Array2DSerializers.Boolean2DArraySerializer();
	public static final Array2DSerializers.Byte2DArraySerializer BYTE_2D_ARRAY_SERIALIZER = new Array2DSerializers.Byte2DArraySerializer();
	public static final Array2DSerializers.String2DArraySerializer STRING_2D_ARRAY_SERIALIZER = new Array2DSerializers.String2DArraySerializer();

    /**
     * Rectangular 2D group, with FormatType codes 22 to 30. This is the lowest dimension that has
     * a rectangular form.
     */
    public static final Array2DRectangularSerializers.Int2DRectangularArraySerializer INT_2D_RECTANGULAR_ARRAY_SERIALIZER = new Array2DRectangularSerializers.Int2DRectangularArraySerializer();
    public static final Array2DRectangularSerializers.Long2DRectangularArraySerializer LONG_2D_RECTANGULAR_ARRAY_SERIALIZER = new Array2DRectangularSerializers.Long2DRectangularArraySerializer();
    public static final Array2DRectangularSerializers.Float2DRectangularArraySerializer FLOAT_2D_RECTANGULAR_ARRAY_SERIALIZER = new Array2DRectangularSerializers.Float2DRectangularArraySerializer();
    public static final Array2DRectangularSerializers.Double2DRectangularArraySerializer DOUBLE_2D_RECTANGULAR_ARRAY_SERIALIZER = new Array2DRectangularSerializers.Double2DRectangularArraySerializer();
    public static final Array2DRectangularSerializers.Short2DRectangularArraySerializer SHORT_2D_RECTANGULAR_ARRAY_SERIALIZER = new Array2DRectangularSerializers.Short2DRectangularArraySerializer();
    public static final Array2DRectangularSerializers.Char2DRectangularArraySerializer CHAR_2D_RECTANGULAR_ARRAY_SERIALIZER = new Array2DRectangularSerializers.Char2DRectangularArraySerializer();
    public static final Array2DRectangularSerializers.Boolean2DRectangularArraySerializer BOOLEAN_2D_RECTANGULAR_ARRAY_SERIALIZER = new Array2DRectangularSerializers.Boolean2DRectangularArraySerializer();
    public static final Array2DRectangularSerializers.Byte2DRectangularArraySerializer BYTE_2D_RECTANGULAR_ARRAY_SERIALIZER = new Array2DRectangularSerializers.Byte2DRectangularArraySerializer();
    public static final Array2DRectangularSerializers.String2DRectangularArraySerializer STRING_2D_RECTANGULAR_ARRAY_SERIALIZER = new Array2DRectangularSerializers.String2DRectangularArraySerializer();

	/**
	 * 1D group, with FormatType codes 2 (Int1DArray) to 10 (String1DArray). Neither this class nor
	 * FormatType has a rectangular 1D variant.
	 */
	public static final Array1DSerializers.Int1DArraySerializer INT_1D_ARRAY_SERIALIZER = new Array1DSerializers.Int1DArraySerializer();
	public static final Array1DSerializers.Long1DArraySerializer LONG_1D_ARRAY_SERIALIZER = new Array1DSerializers.Long1DArraySerializer();
	public static final Array1DSerializers.Float1DArraySerializer FLOAT_1D_ARRAY_SERIALIZER = new Array1DSerializers.Float1DArraySerializer();
	public static final Array1DSerializers.Double1DArraySerializer DOUBLE_1D_ARRAY_SERIALIZER = new Array1DSerializers.Double1DArraySerializer();
	public static final Array1DSerializers.Short1DArraySerializer SHORT_1D_ARRAY_SERIALIZER = new Array1DSerializers.Short1DArraySerializer();
	public static final Array1DSerializers.Char1DArraySerializer CHAR_1D_ARRAY_SERIALIZER = new Array1DSerializers.Char1DArraySerializer();
	public static final Array1DSerializers.Boolean1DArraySerializer BOOLEAN_1D_ARRAY_SERIALIZER = new Array1DSerializers.Boolean1DArraySerializer();
	public static final Array1DSerializers.Byte1DArraySerializer BYTE_1D_ARRAY_SERIALIZER = new Array1DSerializers.Byte1DArraySerializer();
	public static final Array1DSerializers.String1DArraySerializer STRING_1D_ARRAY_SERIALIZER = new Array1DSerializers.String1DArraySerializer();

	/**
	 * DefaultTypeMap.setupOtherTypes registers this one instance both for the GaiaTime class and
	 * for FormatType.GaiaTime (code 101). Lookups by class and by format code therefore reach the
	 * same object.
	 */
	public static final GaiaTimeSerializer GAIATIME_SERIALIZER = new GaiaTimeSerializer();

    /**
     * DefaultTypeMap's setup methods do not register this instance. It accepts any Object through
     * Java's built-in object serialization and has no FormatType code of its own.
     */
    public static final JavaStandardSerializer JAVA_STANDARD_SERIALIZER = new JavaStandardSerializer();

	// The following are utility constants for the scalar types
    public static final int BYTES_INT = 4;
    /**
     * Each width equals the fixed size the Java language gives that primitive, which is also the
     * byte count DataOutputStream writes for writeInt, writeLong and so on. For example, a 3-by-4
     * int array holds 12 values, and 12 * BYTES_INT gives 48 bytes of element data.
     */
    public static final int BYTES_LONG = 8;
    public static final int BYTES_FLOAT = 4;
    public static final int BYTES_DOUBLE = 8;
    public static final int BYTES_SHORT = 2;
    public static final int BYTES_BYTE = 1;
    /**
     * A Java char is one 16-bit UTF-16 code unit, so the char count of a String times BYTES_CHAR
     * gives its size as raw chars. For example, "abc" takes 3 * 2 = 6 bytes, which is not its
     * UTF-8 length.
     */
    public static final int BYTES_CHAR = 2;	
}
