package gaia.cu1.tools.dal.jdbc.serialize.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.time.GaiaTime;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Helper test methods to generate random Java arrays of any dimension.
 */
public class TestArrayGenerator {

	/**
	 * The fixed seed makes layouts repeatable, but the sequence is shared by every generateArray
	 * call on this instance, so results depend on call order.
	 */
	public Random rand = new Random(1234L);

	public static TestArraySpecification randomRectangularArray(Class<?> clazz, int[] arrayLayout, int[][] changes) {
		return rectangularArray(clazz, arrayLayout, changes, new RandomDataFiller());
	}

	public static TestArraySpecification rectangularArray(Class<?> clazz, int[] arrayLayout, int[][] changes, DataFiller df) {
		return rectangularArray(clazz, arrayLayout, changes, LayoutOption.Rectangular, df);
	}

	public static TestArraySpecification rectangularArray(Class<?> clazz, int[] arrayLayout, int[][] changes, LayoutOption layout, DataFiller df) {
		TestArraySpecification tas = new TestArraySpecification();
		tas.clazz = clazz;
		tas.arrayLayout = arrayLayout;
		tas.changes = changes;
		tas.option = layout;
		tas.filler = df;
		return tas;
	}

	public enum LayoutOption {
		Rectangular, Jagged, JaggedNulls;
	}

	/**
	 * @param option
	 *            layout type of the specified array.
	 * @param dims
	 *            maximal size of the array in each dimension. Each sub-array will have size between 0 and the size denoted by dims.
	 * @return a random specification of an array. It could be an int[], int[][], ... depending on the number of dimensions.
	 */
	private Object specRandomRectangularArray(LayoutOption option, int... dims) {
		if (dims.length == 1)
			return dims[0];
		// A fixed-arity overload is chosen over this varargs method, so these calls reach the
		// typed builders below and do not recurse. At most four dimensions are supported, and a
		// single dimension is returned boxed as an Integer.
		if (dims.length == 2)
			return specRandomRectangularArray(option, dims[0], dims[1]);
		if (dims.length == 3)
			return specRandomRectangularArray(option, dims[0], dims[1], dims[2]);
		if (dims.length == 4)
			return specRandomRectangularArray(option, dims[0], dims[1], dims[2], dims[3]);
		throw new IllegalArgumentException(Arrays.toString(dims));
	}

	/**
	 * Modify (in situ) the supplied multi-dimensional array according to the specifications given in the 'changes' array.
	 * 
	 * the final two entries of changes specifies the associated in-array element to change, and how to change it. A size of -1 replaces the element
	 * with null.
	 * 
	 * For example: [0, 1, 473, 6] indicates that the element [473] of element [1] of [0] of 'array' will be re-created with a dimension of 6.
	 * 
	 * [98123, 10] indicates that the element [98123] of 'array' will be re-created with a dimension of 10.
	 * 
	 * @param array
	 * @param changes
	 */
	public void modifyArray(Object array, int... changes) {
		Object item = array;
		int l = changes.length;
		// All entries except the last two are indices that walk down to the array holding the
		// element to change.
		for (int i = 0; i < l - 2; i++) {
			item = Array.get(item, changes[i]);
		}
		int changeIndex = changes[l - 2];
		int changeAction = changes[l - 1];
		Object newItem;
		if (changeAction == -1) {
			newItem = null;
		} else {
			Object oldItem = Array.get(item, changeIndex);
			newItem = Array.newInstance(oldItem.getClass().getComponentType(), changeAction);
			int oldLength = Array.getLength(oldItem);

			// When growing, the tail is filled by copying the old elements again from index 0, so
			// old [a, b, c] resized to 5 becomes [a, b, c, a, b]. The second copy reads only the
			// old array, so the new length may be at most twice the old one.
			System.arraycopy(oldItem, 0, newItem, 0, Math.min(oldLength, changeAction));
			if (changeAction > oldLength)
				System.arraycopy(oldItem, 0, newItem, oldLength, changeAction - oldLength);
		}
		Array.set(item, changeIndex, newItem);
	}

	private int[] specRandomRectangularArray(LayoutOption option, int dim0, int dim1) {
		int[] arr = new int[dim0];
		if (dim0 == 0) {
			return arr;
		}
		for (int i = 0; i < dim0; i++) {
			switch (option) {
			case Rectangular:
				arr[i] = dim1;
				break;
			case JaggedNulls:
				// This gives a null array (-1) 1 time in 4, a shorter length 1 time in 4, and the
				// full length otherwise. nextInt throws when dim1 is 0, so the jagged layouts need
				// a positive dimension.
				int n = rand.nextInt(4);
				if (n == 0)
					arr[i] = -1;
				else if (n == 1)
					arr[i] = rand.nextInt(dim1);
				else
					arr[i] = dim1;
				break;
			case Jagged:
				int n1 = rand.nextInt(4);
				if (n1 == 1)
					arr[i] = rand.nextInt(dim1);
				else
					arr[i] = dim1;
				break;
			}
		}
		return arr;
	}

	private int[][] specRandomRectangularArray(LayoutOption option, int dim0, int dim1, int dim2) {
		int[][] arr = new int[dim0][];
		// This guard is needed because arr[0] below would fail on an empty array.
		if (dim0 == 0) {
			return arr;
		}
		// The first entry is always full size and non-null. Other rows may share its reference,
		// which is harmless because the spec is only read: createAndPopulateArray builds separate
		// data arrays for them.
		arr[0] = specRandomRectangularArray(option, dim1, dim2);
		for (int i = 1; i < dim0; i++) {
			switch (option) {
			case Rectangular:
				arr[i] = arr[0];
				break;
			case JaggedNulls:
				int n = rand.nextInt(4);
				if (n == 0)
					arr[i] = null;
				else if (n == 1)
					arr[i] = specRandomRectangularArray(option, rand.nextInt(dim1), dim2);
				else
					arr[i] = arr[0];
				break;
			case Jagged:
				int n1 = rand.nextInt(4);
				if (n1 == 1)
					arr[i] = specRandomRectangularArray(option, rand.nextInt(dim1), dim2);
				else
					arr[i] = arr[0];
				break;
			}
		}
		return arr;
	}

	private int[][][] specRandomRectangularArray(LayoutOption option, int dim0, int dim1, int dim2, int dim3) {
		int[][][] arr = new int[dim0][][];
		if (dim0 == 0) {
			return arr;
		}
		arr[0] = specRandomRectangularArray(option, dim1, dim2, dim3);
		for (int i = 1; i < dim0; i++) {
			switch (option) {
			case Rectangular:
				arr[i] = arr[0];
				break;
			case JaggedNulls:
				int n = rand.nextInt(4);
				if (n == 0)
					arr[i] = null;
				else if (n == 1)
					arr[i] = specRandomRectangularArray(option, rand.nextInt(dim1), dim2, dim3);
				else
					arr[i] = arr[0];
				break;
			case Jagged:
				int n1 = rand.nextInt(4);
				if (n1 == 1)
					arr[i] = specRandomRectangularArray(option, rand.nextInt(dim1), dim2, dim3);
				else
					arr[i] = arr[0];
				break;
			}
		}
		return arr;
	}



	/**
	 * Generate a multi-dimensional array according to the given specification, and apply the specified changes to its structure.
	 * 
	 * @param arrSpec
	 *            the specification of the element class, layout, data filler and changes of the array.
	 * 
	 * @return the generated array
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public Object generateArray(TestArraySpecification arrSpec) throws InstantiationException, IllegalAccessException, ClassNotFoundException {

		Object spec = specRandomRectangularArray(arrSpec.option, arrSpec.arrayLayout);
		Object data = createAndPopulateArray(arrSpec.clazz, spec, arrSpec.filler);
		// NO_CHANGES is null, so this reference check skips a null change list. Changes run in
		// order, and each one sees the structure left by the previous ones.
		if (arrSpec.changes != NO_CHANGES) {
			for (int[] change : arrSpec.changes) {
				modifyArray(data, change);
			}
		}
		return data;
	}

	/**
	 * Recursively create an array following the given specification (an Integer size or an int[], int[][], ...), filling the innermost 1D arrays
	 * with data.
	 */
	private Object createAndPopulateArray(Class<?> classType, Object arraySpecs, DataFiller dataFillter)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		Class<?> arraySpecsClass = arraySpecs.getClass();
		// The spec depth is the number of '[' in its class name: Integer gives 0, int[] ("[I")
		// gives 1 and int[][] gives 2. The result has one more dimension than the spec.
		int specDim = StringUtils.countMatches(arraySpecsClass.getName(), "[");
		if (specDim == 0)
			return generate1DArray(classType, (Integer) arraySpecs, dataFillter);

		int[] dims = new int[specDim + 1];
		int len = Array.getLength(arraySpecs);
		dims[0] = len;
		// Only the outer length is set, so inner slots start as empty arrays and each one is
		// replaced below. A null spec entry (JaggedNulls) or a size of -1 becomes a null
		// sub-array, so spec {3, -1} for int gives {int[3], null}.
		Object array = Array.newInstance(classType, dims);
		for (int i = 0; i < len; i++) {
			Object spec = Array.get(arraySpecs, i);
			Object out;
			if (spec == null)
				out = null;
			else
				out = createAndPopulateArray(classType, spec, dataFillter);
			Array.set(array, i, out);
		}
		return array;
	}

	private Object generate1DArray(Class<?> classType, int primDim, DataFiller fillValue) {
		if (primDim == -1)
			return null;
		Object out = create1DArray(classType, primDim);
		fill1DArray(out, fillValue, 0, primDim);
		return out;
	}

	private Object create1DArray(Class<?> classType, int primDim) {
		if (primDim == -1)
			return null;

		Object out;
		if (int.class.equals(classType)) {
			int[] arrOut = new int[primDim];
			out = arrOut;
		} else if (long.class.equals(classType)) {
			long[] arrOut = new long[primDim];
			out = arrOut;
		} else if (float.class.equals(classType)) {
			float[] arrOut = new float[primDim];
			out = arrOut;
		} else if (double.class.equals(classType)) {
			double[] arrOut = new double[primDim];
			out = arrOut;
		} else if (short.class.equals(classType)) {
			short[] arrOut = new short[primDim];
			out = arrOut;
		} else if (byte.class.equals(classType)) {
			byte[] arrOut = new byte[primDim];
			out = arrOut;
		} else if (char.class.equals(classType)) {
			char[] arrOut = new char[primDim];
			out = arrOut;
		} else if (boolean.class.equals(classType)) {
			boolean[] arrOut = new boolean[primDim];
			out = arrOut;
		} else {
			// Only primitives and String can be created here, even though the fillers also produce
			// GaiaTime.
			if (!String.class.equals(classType))
				throw new IllegalArgumentException(classType.toString());
			String[] arrOut = new String[primDim];
			out = arrOut;
		}
		return out;
	}

	private void fill1DArray(Object array, DataFiller fillValue, int fromIndex, int toIndex) {
		Class<?> classType = array.getClass().getComponentType();
		if (int.class.equals(classType)) {
			int[] arrOut = (int[]) array;
			for (int j = fromIndex; j < toIndex; j++)
				arrOut[j] = (Integer) fillValue.getData(classType);
		} else if (long.class.equals(classType)) {
			long[] arrOut = (long[]) array;
			for (int j = fromIndex; j < toIndex; j++)
				arrOut[j] = (Long) fillValue.getData(classType);
		} else if (float.class.equals(classType)) {
			float[] arrOut = (float[]) array;
			for (int j = fromIndex; j < toIndex; j++)
				arrOut[j] = (Float) fillValue.getData(classType);
		} else if (double.class.equals(classType)) {
			double[] arrOut = (double[]) array;
			for (int j = fromIndex; j < toIndex; j++)
				arrOut[j] = (Double) fillValue.getData(classType);
		} else if (short.class.equals(classType)) {
			short[] arrOut = (short[]) array;
			for (int j = fromIndex; j < toIndex; j++)
				arrOut[j] = (Short) fillValue.getData(classType);
		} else if (byte.class.equals(classType)) {
			byte[] arrOut = (byte[]) array;
			for (int j = fromIndex; j < toIndex; j++)
				arrOut[j] = (Byte) fillValue.getData(classType);
		} else if (char.class.equals(classType)) {
			char[] arrOut = (char[]) array;
			for (int j = fromIndex; j < toIndex; j++)
				arrOut[j] = (Character) fillValue.getData(classType);
		} else if (boolean.class.equals(classType)) {
			boolean[] arrOut = (boolean[]) array;
			for (int j = fromIndex; j < toIndex; j++)
				arrOut[j] = (Boolean) fillValue.getData(classType);
		} else {
			if (!String.class.equals(classType))
				throw new IllegalArgumentException(classType.toString());
			String[] arrOut = (String[]) array;
			for (int j = fromIndex; j < toIndex; j++)
				arrOut[j] = (String) fillValue.getData(classType);
		}
	}

	/**
	 * Random typed data generator.
	 * 
	 */
	public static interface DataFiller {
		public Object getData(Class<?> classType);
	}

	/**
	 * Generate random datatypes.
	 * 
	 */
	public static class RandomDataFiller implements DataFiller {
		/**
		 * The fixed seed makes each instance repeat the same values, except Strings, which come
		 * from RandomStringUtils rather than this generator.
		 */
		private Random rand = new Random(1234L);
		private byte[] byte1 = new byte[1];

		@Override
		public Object getData(Class<?> classType) {
			if (int.class.equals(classType))
				return rand.nextInt();

			if (long.class.equals(classType))
				return rand.nextLong();

			if (float.class.equals(classType))
				return rand.nextFloat();

			if (double.class.equals(classType))
				return rand.nextDouble();

			if (short.class.equals(classType))
				return (short) rand.nextInt(Short.MAX_VALUE);

			if (byte.class.equals(classType)) {
				// A single reused one-byte buffer gives a full signed byte range.
				rand.nextBytes(byte1);
				return byte1[0];
			}

			if (char.class.equals(classType))
				return (char) rand.nextInt(1024);

			if (boolean.class.equals(classType))
				return rand.nextBoolean();

			if (String.class.equals(classType))
				return RandomStringUtils.randomAlphanumeric(20);

			if (GaiaTime.class.equals(classType))
				return new GaiaTime(rand.nextBoolean() ? TimeScale.TCB : TimeScale.TG, Math.abs(rand.nextLong()));

			throw new IllegalArgumentException(classType.toString());
		}
	}

	/**
	 * Generate slightly more complex random data types (sometimes random, sometimes fixed values).
	 * 
	 * 
	 */
	public static class SlightlyRandomDataFiller implements DataFiller {

		private final RandomDataFiller randomFiller = new RandomDataFiller();
		private final FixedFiller fixedFiller = new FixedFiller();
		private final int mod;
		private int count;

		public SlightlyRandomDataFiller(int mod) {
			this.mod = mod;
		}

		@Override
		public Object getData(Class<?> clazz) {
			Object result;
			// Every mod-th call is random and the rest are fixed; with mod 3 the pattern is
			// random, fixed, fixed, random. A mod of 0 throws ArithmeticException, and a mod of 1
			// is always random.
			if (count % mod == 0) {
				result = randomFiller.getData(clazz);
			} else {
				result = fixedFiller.getData(clazz);
			}
			if (++count >= mod) {
				count = 0;
			}
			return result;
		}
	}

	/**
	 * Fixed simple data types.
	 * 
	 * 
	 */
	public static class FixedFiller implements DataFiller {

		/**
		 * The value is never reassigned, so every call returns a zero-based value.
		 */
		private Number value = 0;

		@Override
		public Object getData(Class<?> classType) {
			if (int.class.equals(classType))
				return value.intValue();

			if (long.class.equals(classType))
				return value.longValue();

			if (float.class.equals(classType))
				return value.floatValue();

			if (double.class.equals(classType))
				return value.doubleValue();

			if (short.class.equals(classType))
				return value.shortValue();

			if (byte.class.equals(classType))
				return value.byteValue();

			if (char.class.equals(classType))
				return (char) value.shortValue();

			if (boolean.class.equals(classType))
				return value.byteValue() == 0;

			if (String.class.equals(classType)) {
				String v = value.toString();
				// The value is repeated and cut so the result is always exactly 20 characters
				// long.
				return StringUtils.repeat(v, 20).substring(0, 20);
			}

			if (GaiaTime.class.equals(classType))
				return new GaiaTime(TimeScale.TCB, 10101010L);

			throw new IllegalArgumentException(classType.toString());
		}
	}

	/**
	 * Helper class to help define test array specifications.
	 * 
	 * 
	 */
	public static class TestArraySpecification {

		/**
		 * primitive class-type in the array.
		 */
		public Class<?> clazz;

		/**
		 * specification of the number of dimensions, and the (maximal) size of each dimension.
		 */
		public int[] arrayLayout;

		/**
		 * An array of arguments to {@link TestArrayGenerator#modifyArray(Object, int...)} specifying changes to the structure of the array.
		 */
		public int[][] changes;

		/**
		 * Layout type specification of the test array.
		 */
		public LayoutOption option;

		/**
		 * How to fill the array elements with (random) data.
		 */
		public DataFiller filler;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// This needs clazz and arrayLayout to be non-null.
			sb.append(clazz.getSimpleName());
			for (int i = 0; i < arrayLayout.length; i++) {
				sb.append('[').append(arrayLayout[i]).append(']');
			}
			sb.append(" ").append(option);
			if (changes != null) {
				sb.append(" with changes");
			}
			return sb.toString();
		}

	}

	public static final int[][] NO_CHANGES = null;

	/**
	 * Calculate the expected size in bytes of a rectangular array with the given dimension sizes: a header, one int length per dimension, and the
	 * data of all innermost 1D arrays, which all have the same length.
	 * 
	 */

	public static int calcSizeSquare(Class<?> clazz, int... dims) {
		final int HEADER = 3;
		int total = HEADER;
		int arrayLen = dims.length;
		total += arrayLen * 4; // add size of arrayLens (size of int)
		int data = 1;
		for (int i = 0; i < dims.length - 1; i++) {
			data *= dims[i];
		}
		// Every innermost array has the last dimension's length. For int {2, 3}: 3 + 2 * 4 + 2 *
		// 12 = 35 bytes.
		total += data * calc1DArraySize(clazz, dims[dims.length - 1]);

		return total;
	}

	/**
	 * Calculate the expected size in bytes of a jagged array with the given dimension sizes: a header, one int length per sub-array, extra block
	 * headers for String arrays, and the data of the innermost 1D arrays.
	 * 
	 */
	public static int calcSizeJagged(Class<?> clazz, int... dims) {
		final int HEADER = 3;
		int total = HEADER;
		int arrayLen = 1;

		// One length per sub-array, plus one: {2, 3, 4} gives 1 + 2 + 6 = 9 ints, which is 36
		// bytes.
		for (int i = 0; i < dims.length - 1; i++) {
			int v = 1;
			for (int j = 0; j <= i; j++) {
				v *= dims[j];
			}
			arrayLen += v;
		}

		total += arrayLen * 4; // add size of arrayLens (size of int)

		if (String.class.equals(clazz)) {
			int nBlockHeaders = 1; // the outer-most array is at least 1.
			for (int i = 0; i < dims.length - 1; i++) {
				// The 1 and -1 cancel, so this is the product of every dimension except the last.
				// The decrement below then drops one: {2, 3, 4} gives 6 - 1 = 5 headers, which is
				// 10 bytes.
				nBlockHeaders = 1 + dims[dims.length - (i + 2)] * nBlockHeaders - 1;
			}
			nBlockHeaders--;
			total += nBlockHeaders * 2; // add 2 bytes each for block headers
		}

		int data = 1;
		for (int i = 0; i < dims.length - 1; i++) {
			data *= dims[i];
		}
		int finalArraySize = calc1DArraySize(clazz, dims[dims.length - 1]);
		// This counts one fewer innermost array than the product of the outer dimensions. For int
		// {2, 3, 4} it is 5 * 16 = 80 bytes, so the total is 3 + 36 + 10 + 80 = 119 without the
		// String headers.
		total += (data - 1) * finalArraySize;

		return total;
	}

	/**
	 * 
	 * @param clazz
	 *            the element class of the array (e.g. double, int, String).
	 * @param dim
	 *            the number of elements in each of the 1D Java arrays
	 * @return the predicted size of a 1D Java array.
	 */
	public static int calc1DArraySize(Class<?> clazz, int dim) {

		if (int.class.equals(clazz))
			return 4 * dim;

		if (long.class.equals(clazz))
			return 8 * dim;

		if (float.class.equals(clazz))
			return 4 * dim;

		if (double.class.equals(clazz))
			return 8 * dim;

		if (short.class.equals(clazz))
			return 2 * dim;

		if (byte.class.equals(clazz))
			return 1 * dim;

		if (char.class.equals(clazz))
			return 2 * dim;

		// Booleans are packed as bits, rounded up: 10 elements take 2 bytes.
		if (boolean.class.equals(clazz))
			return (dim + 7) / 8;

		if (String.class.equals(clazz)) {
			// Each String element counts as 23 bytes, whatever its content.
			return 23 * dim;
		}

		throw new IllegalArgumentException(clazz.toString());
	}

	/**
	 * List of non-string primitive classes.
	 */
	public static Class<?>[] primClasses = new Class<?>[] { int.class, long.class, float.class, double.class, short.class, byte.class, char.class,
			boolean.class };
	/**
	 * List of primitive classes including {@link String}.
	 */
	public static Class<?>[] primClassesAndString = ArrayUtils.add(primClasses, String.class);

}
