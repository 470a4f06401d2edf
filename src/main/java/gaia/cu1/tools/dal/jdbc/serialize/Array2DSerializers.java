/*
 * Serializes jagged 2D arrays of primitives and Strings as a row count followed by each row in
 * index order. A null array is written as the count -1. Each primitive serializer hands every row
 * to the matching 1D serializer in DefaultSerializers, and its deserialize reads the count and
 * then calls the 1D deserializer once per row on the same ByteBuffer. The String serializer sends
 * counts and strings through one StringSerializer or StringDeserializer, which is flushed once
 * after the whole array.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 
 * <p>
 * A collection of native DAL serializers
 * 
 */

public class Array2DSerializers {
	
	/**
	 * int[][] serializer as a sequence of native datatypes underneath
	 *
	 */
	public static class Int2DArraySerializer extends DalFormatSerializer<int[][]> {

		@Override
		public int[][] deserialize(ByteBuffer bBuffer) throws IOException {			
			// The count is read at the buffer's current position; -1 is the marker serializeDal
			// writes for a null array, while 0 means an empty array with no rows following.
			int len = bBuffer.getInt();
			if (len == -1) { 
				return null;
			}
			int[][] output = new int[len][];
			for (int i = 0; i < len; i++) {
				// The loop relies on each 1D call leaving bBuffer positioned at the start of the
				// next row, since all rows share the one buffer and no offsets are stored; row
				// lengths come from the stream, so rows may differ.
				output[i] = DefaultSerializers.INT_1D_ARRAY_SERIALIZER.deserialize(bBuffer);
			}
			return output;
		}

		@Override
		public void serializeDal(int[][] object, DataOutputStream os) throws IOException {			
			// Null and empty stay distinct: null gives just the int -1 (4 bytes), while new
			// int[0][] gives the int 0 and no rows.
			if (object == null) {
				os.writeInt(-1);
				return;
			}			
			int len = object.length;
			os.writeInt(len);
			// Rows are written in index order, each in the 1D serializer's own format, and nothing
			// checks that rows share a length; for {{1,2},{3}} the count 2 is followed by the two
			// row encodings.
			for (int i = 0; i < len; i++) {
				int[] subArray = object[i];
				DefaultSerializers.INT_1D_ARRAY_SERIALIZER.serializeDal(subArray, os);
			}						
		}
		
	}

	public static class Long2DArraySerializer extends DalFormatSerializer<long[][]> {

		@Override
		public long[][] deserialize(ByteBuffer bBuffer) throws IOException {			
			// Same layout as the int version: a count or -1, then one LONG_1D_ARRAY_SERIALIZER
			// encoding per row.
			int len = bBuffer.getInt();
			if (len == -1) { 
				return null;
			}
			long[][] output = new long[len][];
			for (int i = 0; i < len; i++) {
				output[i] = DefaultSerializers.LONG_1D_ARRAY_SERIALIZER.deserialize(bBuffer);
			}
			return output;
		}

		@Override
		public void serializeDal(long[][] object, DataOutputStream os) throws IOException {			
			if (object == null) {
				os.writeInt(-1);
				return;
			}			
			int len = object.length;
			os.writeInt(len);
			for (int i = 0; i < len; i++) {
				long[] subArray = object[i];
				// The row format, including any null row, is left to LONG_1D_ARRAY_SERIALIZER;
				// deserialize must use the same serializer to read it back.
				DefaultSerializers.LONG_1D_ARRAY_SERIALIZER.serializeDal(subArray, os);
			}						
		}
		
	}

	public static class Float2DArraySerializer extends DalFormatSerializer<float[][]> {

		@Override
		public float[][] deserialize(ByteBuffer bBuffer) throws IOException {			
			int len = bBuffer.getInt();
			if (len == -1) { 
				return null;
			}
			float[][] output = new float[len][];
			for (int i = 0; i < len; i++) {
				// Each row is decoded by the FLOAT_1D serializer at the shared buffer position, in
				// the order serializeDal wrote them.
				output[i] = DefaultSerializers.FLOAT_1D_ARRAY_SERIALIZER.deserialize(bBuffer);
			}
			return output;
		}

		@Override
		public void serializeDal(float[][] object, DataOutputStream os) throws IOException {			
			if (object == null) {
				os.writeInt(-1);
				return;
			}			
			int len = object.length;
			os.writeInt(len);
			for (int i = 0; i < len; i++) {
				float[] subArray = object[i];
				DefaultSerializers.FLOAT_1D_ARRAY_SERIALIZER.serializeDal(subArray, os);
			}						
		}
		
	}

	public static class Double2DArraySerializer extends DalFormatSerializer<double[][]> {

		@Override
		public double[][] deserialize(ByteBuffer bBuffer) throws IOException {			
			int len = bBuffer.getInt();
			if (len == -1) { 
				return null;
			}
			double[][] output = new double[len][];
			for (int i = 0; i < len; i++) {
				output[i] = DefaultSerializers.DOUBLE_1D_ARRAY_SERIALIZER.deserialize(bBuffer);
			}
			return output;
		}

		@Override
		public void serializeDal(double[][] object, DataOutputStream os) throws IOException {			
			// A null array writes only -1, so deserialize returns null without reading any rows.
			if (object == null) {
				os.writeInt(-1);
				return;
			}			
			int len = object.length;
			os.writeInt(len);
			for (int i = 0; i < len; i++) {
				double[] subArray = object[i];
				DefaultSerializers.DOUBLE_1D_ARRAY_SERIALIZER.serializeDal(subArray, os);
			}						
		}
		
	}

	public static class Short2DArraySerializer extends DalFormatSerializer<short[][]> {

		@Override
		public short[][] deserialize(ByteBuffer bBuffer) throws IOException {			
			int len = bBuffer.getInt();
			if (len == -1) { 
				return null;
			}
			short[][] output = new short[len][];
			for (int i = 0; i < len; i++) {
				// Reads one SHORT_1D row per counted entry; a corrupt count larger than the number
				// of rows stored makes this read past the rows.
				output[i] = DefaultSerializers.SHORT_1D_ARRAY_SERIALIZER.deserialize(bBuffer);
			}
			return output;
		}

		@Override
		public void serializeDal(short[][] object, DataOutputStream os) throws IOException {			
			if (object == null) {
				os.writeInt(-1);
				return;
			}			
			int len = object.length;
			os.writeInt(len);
			for (int i = 0; i < len; i++) {
				short[] subArray = object[i];
				DefaultSerializers.SHORT_1D_ARRAY_SERIALIZER.serializeDal(subArray, os);
			}						
		}
		
	}

	public static class Char2DArraySerializer extends DalFormatSerializer<char[][]> {

		@Override
		public char[][] deserialize(ByteBuffer bBuffer) throws IOException {			
			int len = bBuffer.getInt();
			if (len == -1) { 
				return null;
			}
			char[][] output = new char[len][];
			for (int i = 0; i < len; i++) {
				output[i] = DefaultSerializers.CHAR_1D_ARRAY_SERIALIZER.deserialize(bBuffer);
			}
			return output;
		}

		@Override
		public void serializeDal(char[][] object, DataOutputStream os) throws IOException {			
			if (object == null) {
				os.writeInt(-1);
				return;
			}			
			int len = object.length;
			os.writeInt(len);
			for (int i = 0; i < len; i++) {
				char[] subArray = object[i];
				// Chars go through CHAR_1D_ARRAY_SERIALIZER row by row, so the 2D layout adds only
				// the 4-byte row count on top of the row encodings.
				DefaultSerializers.CHAR_1D_ARRAY_SERIALIZER.serializeDal(subArray, os);
			}						
		}
		
	}

	public static class Boolean2DArraySerializer extends DalFormatSerializer<boolean[][]> {

		@Override
		public boolean[][] deserialize(ByteBuffer bBuffer) throws IOException {			
			int len = bBuffer.getInt();
			if (len == -1) { 
				return null;
			}
			boolean[][] output = new boolean[len][];
			for (int i = 0; i < len; i++) {
				// Each boolean row is read by BOOLEAN_1D_ARRAY_SERIALIZER.deserialize(bBuffer) and
				// must match the serializeDal form written below.
				output[i] = DefaultSerializers.BOOLEAN_1D_ARRAY_SERIALIZER.deserialize(bBuffer);
			}
			return output;
		}

		@Override
		public void serializeDal(boolean[][] object, DataOutputStream os) throws IOException {			
			if (object == null) {
				os.writeInt(-1);
				return;
			}			
			int len = object.length;
			os.writeInt(len);
			for (int i = 0; i < len; i++) {
				boolean[] subArray = object[i];
				DefaultSerializers.BOOLEAN_1D_ARRAY_SERIALIZER.serializeDal(subArray, os);
			}						
		}
		
	}

	public static class Byte2DArraySerializer extends DalFormatSerializer<byte[][]> {

		@Override
		public byte[][] deserialize(ByteBuffer bBuffer) throws IOException {
			int len = bBuffer.getInt();
			if (len == -1) {
				return null;
			}
			
			byte[][] output = new byte[len][];
			for (int i = 0; i < len; i++) {
				// Byte rows follow the same count-then-rows scheme, read back by
				// BYTE_1D_ARRAY_SERIALIZER.
				output[i] = DefaultSerializers.BYTE_1D_ARRAY_SERIALIZER.deserialize(bBuffer);
			}
			return output;
		}

		@Override
		public void serializeDal(byte[][] object, DataOutputStream os) throws IOException {
			if (object == null) {
				os.writeInt(-1);
				return;
			}

			int len = object.length;
			os.writeInt(len);
			for (int i = 0; i < len; i++) {
				byte[] subArray = object[i];
				DefaultSerializers.BYTE_1D_ARRAY_SERIALIZER.serializeDal(subArray, os);
			}
		}

	}

	public static class String2DArraySerializer extends DalFormatSerializer<String[][]> {
				
		public String2DArraySerializer() {
		}

		@Override
		public String[][] deserialize(ByteBuffer bBuffer) throws IOException {
			// The buffer is wrapped once so that counts and strings are read through a single
			// reader, in the same sequence that serialize wrote them.
			return deserialize(new StringSerializers.StringDeserializer(bBuffer));
		}
		
		/**
		 * This overload lets a caller that already holds a reader decode a String[][] embedded in
		 * a larger stream without creating a new reader.
		 */
		public String[][] deserialize(StringSerializers.StringDeserializer is) throws IOException {
			int len = is.readInt();
			if (len == -1) {
				return null;
			}
			
			String[][] output = new String[len][];
			for (int i = 0; i < len; i++) {
				// Each row has its own count prefix and may be -1, so the result can hold null
				// rows alongside rows of different lengths.
				output[i] = deserializeEmbedded1DArray(is);
			}
			return output;
		}
		
		public String[] deserializeEmbedded1DArray(StringSerializers.StringDeserializer is) throws IOException {
			int len = is.readInt();
			if (len == -1) {
				return null;
			}			
			String[] output = new String[len];
			for (int i = 0; i < len; i++) {
				output[i] = is.readString();
			}			
			
			return output;
		}
		
		@Override
		public void serializeDal(String[][] object, DataOutputStream os) throws IOException {
			
			// One StringSerializer wraps os for the whole array, so the int counts and strings go
			// out in the order deserialize expects.
			StringSerializers.StringSerializer oos = new StringSerializers.StringSerializer(os);
			
			serialize(object, oos);	
			
			// Flush is called only here, after every row; a caller that uses serialize directly
			// with its own StringSerializer must flush it.
			oos.flush();
		}
		
		public void serialize(String[][] object, StringSerializers.StringSerializer oos) throws IOException {
			if (object == null) {
				oos.writeInt(-1);
				return;
			}
			int len = object.length;
			oos.writeInt(len);
			for (int i = 0; i < len; i++) {
				serializeEmbedded1DArray(object[i], oos);
			}		
		}
		
		/**
		 * A row is written as -1 if null, otherwise as its length and then each string; {"a","b"}
		 * becomes 2 followed by the strings "a" and "b".
		 */
		public void serializeEmbedded1DArray(String[] object, StringSerializers.StringSerializer oos) throws IOException {
			if (object == null) {
				oos.writeInt(-1);
				return;
			}
			int len = object.length;
			oos.writeInt(len);
			for (int i = 0; i < len; i++) {
				oos.writeString(object[i]);
			}
		}		

	}
	
}
