package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * 
 * <p>
 * A collection of native DAL serializers
 * 
 */

public class Array2DRectangularSerializers {

	public static final int TWO_DIMENSIONS = 2;
	
	/**
	 * int[][] serializer as a sequence of native datatypes underneath
	 *
	 */
	public static class Int2DRectangularArraySerializer extends DalFormatSerializer<int[][]> {

		/**
		 * Layout shared by every rectangular serializer here: dim0 as an int, dim1 as an int, then
		 * dim0 rows of dim1 values, row after row, all big-endian. For example, a 2x3 int array
		 * takes 8 + 6*4 = 32 bytes.
		 */
		@Override
		public int[][] deserialize(ByteBuffer bBuffer) throws IOException {
			
			int dim0 = bBuffer.getInt();
			int dim1 = bBuffer.getInt();
			
			// The view starts at the current position, just after the two header ints. Reading
			// through it does not move bBuffer's own position.
			IntBuffer intBuffer = bBuffer.asIntBuffer();
			
			int[][] output = new int[dim0][];
			for (int i = 0; i < dim0; i++) {
				output[i] = new int[dim1];				
				intBuffer.get(output[i], 0, dim1);
			}
						
			return output;
		}

		@Override
		public void serializeDal(int[][] object, DataOutputStream os) throws IOException {
			// The size below is computed in int arithmetic, so more than 536,870,911 int elements
			// overflow it.
			int dim0 = object.length;
			// The first row fixes the width for all rows, so an empty or null outer array throws
			// here. Every row needs at least dim1 elements, and longer rows are cut to dim1.
			int dim1 = object[0].length;

			// write values into a ByteBuffer wrapped around a byte[]
			// 8 is for length 'header'
			ByteBuffer bBuffer = ByteBuffer.allocate(8 + (dim0 * dim1) * 4);			
			// The view is taken at position 0, so the header goes through it as well. These are
			// the same big-endian bytes putInt would write.
			IntBuffer intBuffer = bBuffer.asIntBuffer();
			intBuffer.put(dim0);
			intBuffer.put(dim1);
			
			// now we copy each row separately into the shared ByteBuffer
			for (int i = 0; i < dim0; i++) {
				intBuffer.put(object[i], 0, dim1);
			}
			
			// array() holds the whole buffer, so values written through the view are included even
			// though bBuffer's position never moved.
			os.write(bBuffer.array());
		
		}

	}

	public static class Long2DRectangularArraySerializer extends DalFormatSerializer<long[][]> {

		@Override
		public long[][] deserialize(ByteBuffer bBuffer) throws IOException {
			
			int dim0 = bBuffer.getInt();
			int dim1 = bBuffer.getInt();
			
			LongBuffer longBuffer = bBuffer.asLongBuffer();
			
			long[][] output = new long[dim0][];
			for (int i = 0; i < dim0; i++) {
				output[i] = new long[dim1];				
				longBuffer.get(output[i], 0, dim1);
			}
						
			return output;
		}

		@Override
		public void serializeDal(long[][] object, DataOutputStream os) throws IOException {
			int dim0 = object.length;
			int dim1 = object[0].length;

			// write values into a ByteBuffer wrapped around a byte[]
			// 8 is for length 'header'
			ByteBuffer bBuffer = ByteBuffer.allocate(8 + (dim0 * dim1) * 8);
			// putInt moves the position to 8 before the view is taken, so the view starts after
			// the header. Taking the view first would let the first values overwrite dim0 and
			// dim1.
			bBuffer.putInt(dim0);
			bBuffer.putInt(dim1);
			LongBuffer longBuffer = bBuffer.asLongBuffer();
			// now we copy each row separately into the shared ByteBuffer
			for (int i = 0; i < dim0; i++) {
				longBuffer.put(object[i], 0, dim1);
			}
			
			os.write(bBuffer.array());
		
		}

	}

	public static class Float2DRectangularArraySerializer extends DalFormatSerializer<float[][]> {

		@Override
		public float[][] deserialize(ByteBuffer bBuffer) throws IOException {
			
			int dim0 = bBuffer.getInt();
			int dim1 = bBuffer.getInt();
			
			FloatBuffer floatBuffer = bBuffer.asFloatBuffer();
			
			float[][] output = new float[dim0][];
			for (int i = 0; i < dim0; i++) {
				output[i] = new float[dim1];				
				floatBuffer.get(output[i], 0, dim1);
			}
						
			return output;
		}

		@Override
		public void serializeDal(float[][] object, DataOutputStream os) throws IOException {
			int dim0 = object.length;
			int dim1 = object[0].length;

			// write values into a ByteBuffer wrapped around a byte[]
			// 8 is for length 'header'
			ByteBuffer bBuffer = ByteBuffer.allocate(8 + (dim0 * dim1) * 4);
			// As in the long serializer, the header must go in before the view is taken.
			bBuffer.putInt(dim0);
			bBuffer.putInt(dim1);
			FloatBuffer floatBuffer = bBuffer.asFloatBuffer();
			// now we copy each row separately into the shared ByteBuffer
			for (int i = 0; i < dim0; i++) {
				floatBuffer.put(object[i], 0, dim1);
			}
			
			os.write(bBuffer.array());
		
		}

	}

	public static class Double2DRectangularArraySerializer extends DalFormatSerializer<double[][]> {

		@Override
		public double[][] deserialize(ByteBuffer bBuffer) throws IOException {
			
			int dim0 = bBuffer.getInt();
			int dim1 = bBuffer.getInt();
			
			DoubleBuffer doubleBuffer = bBuffer.asDoubleBuffer();
			
			double[][] output = new double[dim0][];
			for (int i = 0; i < dim0; i++) {
				output[i] = new double[dim1];				
				doubleBuffer.get(output[i], 0, dim1);
			}
						
			return output;
		}

		@Override
		public void serializeDal(double[][] object, DataOutputStream os) throws IOException {
			int dim0 = object.length;
			int dim1 = object[0].length;

			// write values into a ByteBuffer wrapped around a byte[]
			// 8 is for length 'header'
			ByteBuffer bBuffer = ByteBuffer.allocate(8 + (dim0 * dim1) * 8);
			// As in the long serializer, the header must go in before the view is taken.
			bBuffer.putInt(dim0);
			bBuffer.putInt(dim1);
			DoubleBuffer doubleBuffer = bBuffer.asDoubleBuffer();
			// now we copy each row separately into the shared ByteBuffer
			for (int i = 0; i < dim0; i++) {
				doubleBuffer.put(object[i], 0, dim1);
			}
			
			os.write(bBuffer.array());
		
		}

	}

	public static class Short2DRectangularArraySerializer extends DalFormatSerializer<short[][]> {

		@Override
		public short[][] deserialize(ByteBuffer bBuffer) throws IOException {
			
			int dim0 = bBuffer.getInt();
			int dim1 = bBuffer.getInt();
			
			ShortBuffer shortBuffer = bBuffer.asShortBuffer();
			
			short[][] output = new short[dim0][];
			for (int i = 0; i < dim0; i++) {
				output[i] = new short[dim1];				
				shortBuffer.get(output[i], 0, dim1);
			}
						
			return output;
		}

		@Override
		public void serializeDal(short[][] object, DataOutputStream os) throws IOException {
			int dim0 = object.length;
			int dim1 = object[0].length;

			// write values into a ByteBuffer wrapped around a byte[]
			// 8 is for length 'header'
			ByteBuffer bBuffer = ByteBuffer.allocate(8 + (dim0 * dim1) * 2);
			// As in the long serializer, the header must go in before the view is taken.
			bBuffer.putInt(dim0);
			bBuffer.putInt(dim1);
			ShortBuffer shortBuffer = bBuffer.asShortBuffer();
			// now we copy each row separately into the shared ByteBuffer
			for (int i = 0; i < dim0; i++) {
				shortBuffer.put(object[i], 0, dim1);
			}
			
			os.write(bBuffer.array());
		
		}

	}

	public static class Byte2DRectangularArraySerializer extends DalFormatSerializer<byte[][]> {

		@Override
		public byte[][] deserialize(ByteBuffer bBuffer) throws IOException {
			
			int dim0 = bBuffer.getInt();
			int dim1 = bBuffer.getInt();
						
			byte[][] output = new byte[dim0][];
			for (int i = 0; i < dim0; i++) {
				output[i] = new byte[dim1];				
				// Bytes are read straight from bBuffer, so unlike the other types its position
				// ends after the last row.
				bBuffer.get(output[i], 0, dim1);
			}
						
			return output;
		}

		@Override
		public void serializeDal(byte[][] object, DataOutputStream os) throws IOException {
			int dim0 = object.length;
			int dim1 = object[0].length;

			// write values into a ByteBuffer wrapped around a byte[]
			// 8 is for length 'header'
			ByteBuffer bBuffer = ByteBuffer.allocate(8 + (dim0 * dim1) * 1);
			bBuffer.putInt(dim0);
			bBuffer.putInt(dim1);
			// now we copy each row separately into the shared ByteBuffer
			for (int i = 0; i < dim0; i++) {
				bBuffer.put(object[i], 0, dim1);
			}
			
			os.write(bBuffer.array());
		
		}

	}

	public static class Char2DRectangularArraySerializer extends DalFormatSerializer<char[][]> {

		@Override
		public char[][] deserialize(ByteBuffer bBuffer) throws IOException {
			
			int dim0 = bBuffer.getInt();
			int dim1 = bBuffer.getInt();
						
			CharBuffer charBuffer = bBuffer.asCharBuffer();

			char[][] output = new char[dim0][];
			for (int i = 0; i < dim0; i++) {
				output[i] = new char[dim1];				
				charBuffer.get(output[i], 0, dim1);
			}
						
			return output;
		}

		@Override
		public void serializeDal(char[][] object, DataOutputStream os) throws IOException {
			int dim0 = object.length;
			int dim1 = object[0].length;

			// write values into a ByteBuffer wrapped around a byte[]
			// 8 is for length 'header'
			ByteBuffer bBuffer = ByteBuffer.allocate(8 + (dim0 * dim1) * 2);
			// As in the long serializer, the header must go in before the view is taken.
			bBuffer.putInt(dim0);
			bBuffer.putInt(dim1);
			CharBuffer charBuffer = bBuffer.asCharBuffer();
			// now we copy each row separately into the shared ByteBuffer
			for (int i = 0; i < dim0; i++) {
				charBuffer.put(object[i], 0, dim1);
			}
			
			os.write(bBuffer.array());
		
		}

	}

	/*
	 *  Boolean 2D arrays are written row by row as bit sets, using
	 *  DefaultSerializers.BOOLEAN_1D_ARRAY_SERIALIZER, rather than as native values.
	 */
	public static class Boolean2DRectangularArraySerializer extends DalFormatSerializer<boolean[][]> {

		@Override
		public boolean[][] deserialize(ByteBuffer bBuffer) throws IOException {
			
			int dim0 = bBuffer.getInt();
			int dim1 = bBuffer.getInt();
									
			boolean[][] output = new boolean[dim0][];
			for (int i = 0; i < dim0; i++) {
				output[i] = new boolean[dim1];				
				// Each row is read using the header's dim1 as its length.
				output[i] = DefaultSerializers.BOOLEAN_1D_ARRAY_SERIALIZER.deserialize(bBuffer, dim1);
			}
						
			return output;
		}
	
		@Override
		public void serializeDal(boolean[][] object, DataOutputStream os) throws IOException {
			int dim0 = object.length;
			int dim1 = object[0].length;

			// The header goes straight to os as two big-endian ints, the same bytes the
			// buffer-based serializers write.
			os.writeInt(dim0);
			os.writeInt(dim1);
						
			for (int i = 0; i < dim0; i++) {
				// Each row is passed whole, not cut to dim1.
				DefaultSerializers.BOOLEAN_1D_ARRAY_SERIALIZER.serializeAsBitSet(object[i], os);
			}
		
		}

	}

	public static class String2DRectangularArraySerializer extends DalFormatSerializer<String[][]> {

		@Override
		public String[][] deserialize(ByteBuffer bBuffer) throws IOException {

			int dim0 = bBuffer.getInt();
			int dim1 = bBuffer.getInt();

			// The header ints are consumed from bBuffer before the string reader is built on it,
			// which mirrors the write order.
			StringSerializers.StringDeserializer serStringReader = new StringSerializers.StringDeserializer(bBuffer);

			String[][] output = new String[dim0][];
			for (int i = 0; i < dim0; i++) {
				output[i] = new String[dim1];
				for (int j = 0; j < dim1; j++) {
					output[i][j] = serStringReader.readString();
				}
			}

			return output;
		}

		@Override
		public void serializeDal(String[][] object, DataOutputStream os) throws IOException {
			int dim0 = object.length;
			int dim1 = object[0].length;

			os.writeInt(dim0);
			// These ints go to os before the string writer wraps it, so they precede every string.
			os.writeInt(dim1);

			StringSerializers.StringSerializer stringSer = new StringSerializers.StringSerializer(os);

			for (int i = 0; i < dim0; i++) {
				for (int j = 0; j < dim1; j++) {
					stringSer.writeString(object[i][j]);
				}
			}
			// This pushes any strings the writer still holds into os. Without it the output can
			// end short.
			stringSer.flush();
			
		}

	}

}
