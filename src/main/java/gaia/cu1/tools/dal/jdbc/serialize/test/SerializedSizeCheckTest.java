/*
 * Parameterized size checks for array serialization. getParameters uses SizeDataPointAssembler to
 * build one row per element type and array shape, with the exact serialized byte count expected
 * and how compression should change it. JUnit injects each row's four columns into the public
 * fields, in the order the assembler writes them. serializedSizeIsExpected then round-trips the
 * generated array through DalSerialization at both settings and checks the sizes.
 * serializedImproved compares the same array's DalSerialization size with what
 * OptimizedObjectOutputStream writes.
 */
package gaia.cu1.tools.dal.jdbc.serialize.test;

import gaia.cu1.tools.dal.jdbc.OptimizedObjectOutputStream;
import gaia.cu1.tools.dal.jdbc.serialize.DalSerialization;
import gaia.cu1.tools.dal.jdbc.serialize.DefaultTypeMap;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Each parameter row gets a fresh instance, and both test methods run against that row.
 */
@RunWith(Parameterized.class)
public class SerializedSizeCheckTest extends GaiaJunit4TestCase {

	// Compression: the compressed size is expected to be smaller than the uncompressed size.
	// NoCompression: the compressed size is expected to equal the uncompressed size.
	// BadCompression: the compressed size is expected to be greater than the uncompressed size.
	public enum ExpectedCompression {
		NoCompression,
		Compression,
		BadCompression
	}

	/**
	 * Every constant is turned into concrete dimensions by SizeDataPointAssembler.add, where the
	 * trailing n is the int passed alongside it; the switch there has a case for each constant.
	 */
	public enum ArrayType {
		Array_1D_Size_n,
		Array_2D_Size_1xn_Square,
		Array_2D_Size_2xn_Jagged,
		Array_2D_Size_12xn_Jagged,
		Array_2D_Size_12xn_Square,
		Array_3D_Size_1x1xn_Square,
		Array_3D_Size_1x2xn_Jagged,
		Array_3D_Size_2x12xn_Square,
		Array_3D_Size_2x12xn_Jagged,
		Array_4D_Size_1x1x1xn_Square,
		Array_4D_Size_1x1x2xn_Jagged,
		Array_4D_Size_2x2x2xn_Square,
		Array_4D_Size_2x2x2xn_Jagged		
	}
	
	
	
	/**
	 * The display name uses column 3, the label built in add. An example is "3: Array_1D_Size_n
	 * 801 int". The index prefix keeps identical rows apart.
	 */
	@Parameterized.Parameters(name = "{index}: {3}")
	public static Iterable<Object[]> getParameters() {
		
		 SizeDataPointAssembler sdp = new SizeDataPointAssembler();
		 for (Class<?> clazz : Arrays.asList(int.class, float.class, long.class, double.class, short.class,
				 byte.class, char.class, boolean.class, String.class)) {
			 // Tiny String arrays are still expected to shrink when compressed, while tiny
			 // primitive arrays are expected to stay the same size.
			 ExpectedCompression smallArrayExpectedCompresion = String.class.equals(clazz)?ExpectedCompression.Compression:ExpectedCompression.NoCompression;
			 // Each add call appends one row, giving 17 rows per element type and 153 rows for the
			 // nine types. The expected byte count comes from calcSizeSquare or calcSizeJagged
			 // with the same dimensions the assembler gives to rectangularArray. If a shape
			 // changes in add, these sizes must change with it.
			 sdp	 
				 // 1D arrays
				 .add(ArrayType.Array_1D_Size_n, 2, clazz, TestArrayGenerator.calcSizeSquare(clazz, 2), smallArrayExpectedCompresion)
				 .add(ArrayType.Array_1D_Size_n, 801, clazz, TestArrayGenerator.calcSizeSquare(clazz, 801), ExpectedCompression.Compression)
				 
				 // 2D arrays Square
				 .add(ArrayType.Array_2D_Size_1xn_Square, 2, clazz, TestArrayGenerator.calcSizeSquare(clazz, 1, 2), smallArrayExpectedCompresion)
				 .add(ArrayType.Array_2D_Size_12xn_Square, 92, clazz, TestArrayGenerator.calcSizeSquare(clazz, 12, 92), ExpectedCompression.Compression)
				 
				 // 2D arrays Jagged
				 .add(ArrayType.Array_2D_Size_12xn_Jagged, 3, clazz, TestArrayGenerator.calcSizeJagged(clazz, 12, 3), ExpectedCompression.Compression)
				 .add(ArrayType.Array_2D_Size_2xn_Jagged, 1, clazz, TestArrayGenerator.calcSizeJagged(clazz, 2, 1), ExpectedCompression.NoCompression)
				 .add(ArrayType.Array_2D_Size_12xn_Jagged, 40, clazz, TestArrayGenerator.calcSizeJagged(clazz, 12, 40), ExpectedCompression.Compression)
				 
				 // 3D arrays Square
				 .add(ArrayType.Array_3D_Size_1x1xn_Square, 2, clazz, TestArrayGenerator.calcSizeSquare(clazz, 1, 1, 2), smallArrayExpectedCompresion)
				 .add(ArrayType.Array_3D_Size_2x12xn_Square, 92, clazz, TestArrayGenerator.calcSizeSquare(clazz, 2, 12, 92), ExpectedCompression.Compression)
				 
				 // 3D arrays Jagged
				 .add(ArrayType.Array_3D_Size_2x12xn_Jagged, 3, clazz, TestArrayGenerator.calcSizeJagged(clazz, 2, 12, 3), ExpectedCompression.Compression)
				 .add(ArrayType.Array_3D_Size_1x2xn_Jagged, 1, clazz, TestArrayGenerator.calcSizeJagged(clazz, 1, 2, 1), ExpectedCompression.NoCompression)
				 .add(ArrayType.Array_3D_Size_2x12xn_Jagged, 3, clazz, TestArrayGenerator.calcSizeJagged(clazz, 2, 12, 3), ExpectedCompression.Compression)
				 
				 // 4D arrays Square: 1x1x1xn or 2x2x2xn
				 .add(ArrayType.Array_4D_Size_1x1x1xn_Square, 2, clazz, TestArrayGenerator.calcSizeSquare(clazz, 1, 1, 1, 2), smallArrayExpectedCompresion)
				 .add(ArrayType.Array_4D_Size_2x2x2xn_Square, 160, clazz, TestArrayGenerator.calcSizeSquare(clazz, 2, 2, 2, 160), ExpectedCompression.Compression)
				 
				 // 4D arrays Jagged
				 .add(ArrayType.Array_4D_Size_2x2x2xn_Jagged, 5, clazz, TestArrayGenerator.calcSizeJagged(clazz, 2, 2, 2, 5), ExpectedCompression.Compression)
				 					// booleans are expected to compress here as well
				 .add(ArrayType.Array_4D_Size_1x1x2xn_Jagged, 4, clazz, TestArrayGenerator.calcSizeJagged(clazz, 1, 1, 2, 4), clazz.equals(Boolean.TYPE)?ExpectedCompression.Compression:smallArrayExpectedCompresion)
				 .add(ArrayType.Array_4D_Size_2x2x2xn_Jagged, 5, clazz, TestArrayGenerator.calcSizeJagged(clazz, 2, 2, 2, 5), ExpectedCompression.Compression)
				 ;
		 }
		 // The assembler's own list is returned, so it holds every row added above.
		 return sdp.getParams();
	}
		
	/**
	 * Indices 0 to 3 must match the order of the Object[] built in SizeDataPointAssembler.add.
	 */
	@Parameterized.Parameter(0)
	public TestArrayGenerator.TestArraySpecification tas;
	@Parameterized.Parameter(1)
	public int expectedBytes;
	@Parameterized.Parameter(2)
	public ExpectedCompression expectedCompressed; 
	@Parameterized.Parameter(3)
	public String label;
	
	@Test
	public void serializedSizeIsExpected() throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		// The array is rebuilt from the specification in each test method, so the two tests do not
		// share an instance.
		Object sampleObject = new TestArrayGenerator().generateArray(tas);
		DalSerialization dSer = new DalSerialization(DefaultTypeMap.defaultTypeMap());
		byte[] bytes = dSer.serializeObject(sampleObject, 0);
		// The assertions below treat the output with argument 9 as the compressed form and the
		// output with 0 as the uncompressed one.
		byte[] bytesC = dSer.serializeObject(sampleObject, 9);

		Object o = dSer.deserializeObject(bytes);
		// EqualsBuilder compares arrays element by element, recursing into nested arrays, so every
		// dimension of the round-tripped result is checked.
		boolean isEquals = new EqualsBuilder().append(sampleObject, o).isEquals();
		Assert.assertTrue(isEquals);

		Object oC = dSer.deserializeObject(bytesC);
		isEquals = new EqualsBuilder().append(sampleObject, oC).isEquals();
		Assert.assertTrue(isEquals);
		
		
		// Only the uncompressed output is held to an exact byte count; the compressed output is
		// only compared with it.
		Assert.assertEquals("Serialized size not as expected", expectedBytes, bytes.length);
		switch (expectedCompressed) {
			case Compression:
				Assert.assertNotEquals("Compressed size should be different to uncompressed size",
						bytes.length, bytesC.length);
				Assert.assertTrue("Compressed size " + bytesC.length + " should be less than " + bytes.length,
						bytesC.length < bytes.length);
				
				break;
			case BadCompression:
				Assert.assertNotEquals("Compressed size should be different to uncompressed size",
						bytes.length, bytesC.length);
				Assert.assertTrue(
						"Compressed size " + bytesC.length + " expected to be greater than the uncompressed size (" + expectedBytes + ")",
						bytesC.length > bytes.length);
				
				break;
			// Without a break this case falls into the empty default, so equal sizes are the only
			// check made here.
			case NoCompression:
				Assert.assertEquals("Compressed size should be equal to uncompressed size: ",
						bytes.length, bytesC.length);
			default:
		}
	}
	
	
	/**
	 * Passes when the OptimizedObjectOutputStream output is at least as long as DalSerialization's
	 * uncompressed output for the same array.
	 */
	@Test
	public void serializedImproved() throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		Object sampleObject = new TestArrayGenerator().generateArray(tas);
		DalSerialization dSer = new DalSerialization(DefaultTypeMap.defaultTypeMap());
		byte[] bytes = dSer.serializeObject(sampleObject, 0);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OptimizedObjectOutputStream ooos = new OptimizedObjectOutputStream(baos);
		ooos.writeObject(sampleObject);
		// The stream is closed before toByteArray, so everything written has reached baos when its
		// length is measured.
		ooos.close();
		byte[] bytesOld = baos.toByteArray();
		Assert.assertFalse("New size " + bytesOld.length + " should not be greater than old size " + bytes.length,
				bytesOld.length < bytes.length);
	}
	
	/**
	 * A fluent builder: add returns this, which lets getParameters chain all the rows for one
	 * element type.
	 */
	public static class SizeDataPointAssembler {
		/**
		 * Rows are Object[] of specification, expected byte count, expected compression and label,
		 * in the order the Parameter fields read them.
		 */
		private ArrayList<Object[]> params;

		public SizeDataPointAssembler() {
			params = new ArrayList<>();
		}

		public ArrayList<Object[]> getParams() {
			return params;
		}
				
		/**
		 * Maps a shape constant and size n to a TestArraySpecification. Square shapes pass an
		 * empty jagged list. Jagged shapes pass a single int[] with the same rank as the
		 * dimensions, ending in -1. All shapes use SlightlyRandomDataFiller(4) except 2xn, 1x2xn
		 * and 1x1x2xn jagged, which use RandomDataFiller. In getParameters those three are used
		 * with n of 1 or 4.
		 */
		public SizeDataPointAssembler add(ArrayType type, int n, Class<?> clazz, int expectedBytes, ExpectedCompression expectedCompressed) {
			TestArrayGenerator.TestArraySpecification tas;
			switch (type) {
				case Array_1D_Size_n:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {n}, new int[0][],
							new TestArrayGenerator.SlightlyRandomDataFiller(4));   
					break;
					
				case Array_2D_Size_1xn_Square:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {1, n}, new int[0][],
							new TestArrayGenerator.SlightlyRandomDataFiller(4));   
					break;
				case Array_2D_Size_2xn_Jagged:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {2, n}, new int[][] {new int[]{0,-1}},
							new TestArrayGenerator.RandomDataFiller());
					break;
				case Array_2D_Size_12xn_Jagged:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {12, n}, new int[][] {new int[]{0,-1}},
							new TestArrayGenerator.SlightlyRandomDataFiller(4));
					break;
				case Array_2D_Size_12xn_Square:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {12, n}, new int[0][],
							new TestArrayGenerator.SlightlyRandomDataFiller(4));                               
				break;
				
				case Array_3D_Size_1x1xn_Square:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {1, 1, n}, new int[0][],
							new TestArrayGenerator.SlightlyRandomDataFiller(4));                               
					break;
				case Array_3D_Size_1x2xn_Jagged:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {1, 2, n}, new int[][] {new int[]{0, 0,-1}},
							new TestArrayGenerator.RandomDataFiller());
					break;
					
				case Array_3D_Size_2x12xn_Square:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {2, 12, n}, new int[0][],
							new TestArrayGenerator.SlightlyRandomDataFiller(4));
					break;
				case Array_3D_Size_2x12xn_Jagged:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {2, 12, n}, new int[][] {new int[]{0, 0, -1}},
							new TestArrayGenerator.SlightlyRandomDataFiller(4));
					break;
				
				case Array_4D_Size_2x2x2xn_Square:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {2, 2, 2, n}, new int[0][],
							new TestArrayGenerator.SlightlyRandomDataFiller(4));
					break;
				case Array_4D_Size_1x1x1xn_Square:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {1, 1, 1, n}, new int[0][],
							new TestArrayGenerator.SlightlyRandomDataFiller(4));
					break;
				case Array_4D_Size_1x1x2xn_Jagged:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {1, 1, 2, n}, new int[][] {new int[]{0, 0, 0, -1}},
							new TestArrayGenerator.RandomDataFiller());
					break;
				case Array_4D_Size_2x2x2xn_Jagged:
					tas = TestArrayGenerator.rectangularArray(clazz, new int[] {2, 2, 2, n}, new int[][] {new int[]{0, 0, 0, -1}},
							new TestArrayGenerator.SlightlyRandomDataFiller(4));
					break;
				// Only reached if ArrayType gains a constant that has no case above.
				default:
					throw new IllegalArgumentException();
				
			}
			
			// getSimpleName gives the primitive keyword for primitive classes. For example, a row
			// for int.class, 2 and Array_1D_Size_n is labelled "Array_1D_Size_n 2 int".
			params.add(new Object[] {tas, expectedBytes, expectedCompressed, type.name() + " " + n + " " + clazz.getSimpleName()});
			return this;
		}
	}
}
