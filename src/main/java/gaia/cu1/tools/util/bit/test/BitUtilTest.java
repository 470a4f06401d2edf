/*
 * JUnit tests that run 67 and -67 through each BitUtil conversion. The positive value must come
 * back unchanged, while the negative one must equal the unsigned reading of its two's-complement
 * bits at that width.
 */
package gaia.cu1.tools.util.bit.test;

import gaia.cu1.tools.util.bit.BitUtil;

import org.junit.Assert;
import org.junit.Test;

public class BitUtilTest {
	
	private final byte inputValueByte = 67;
	/**
	 * 256 - 67, the unsigned 8-bit reading of -67.
	 */
	private final short checkValueShort = 189;
	/**
	 * 65536 - 67, the unsigned 16-bit reading of -67.
	 */
	private final int checkValueInt = 65469; 
	/**
	 * 2^32 - 67, the unsigned 32-bit reading of -67.
	 */
	private final long checkValueLong = 4294967229L;

	@Test
	public void testUnsignedByteToShort() {
		byte b = inputValueByte;
		short s = BitUtil.unsignedByteToShort(b);
		Assert.assertEquals(s, inputValueByte);
		b = -inputValueByte;
		s = BitUtil.unsignedByteToShort(b);
		Assert.assertEquals(s, checkValueShort);
		b = - inputValueByte;
		Assert.assertEquals(b, -inputValueByte);
	}

	@Test
	public void testUnsignedByteToInt() {
		byte b = inputValueByte;
		int i = BitUtil.unsignedByteToInt(b);
		Assert.assertEquals(i, inputValueByte);
		b = -inputValueByte;
		i = BitUtil.unsignedByteToInt(b);
		// Reuses 189, since widening the byte -67 to int keeps the same low 8 bits as widening it
		// to short.
		Assert.assertEquals(i, checkValueShort);
		b = - inputValueByte;
		Assert.assertEquals(b, -inputValueByte);
	}

	@Test
	public void testUnsignedShortToInt() {
		short s = inputValueByte;
		int i = BitUtil.unsignedShortToInt(s);
		Assert.assertEquals(i, inputValueByte);
		s = -inputValueByte;
		i = BitUtil.unsignedShortToInt(s);
		Assert.assertEquals(i, checkValueInt);
		s = -inputValueByte;
		Assert.assertEquals(s, -inputValueByte);
	}

	@Test
	public void testUnsignedIntToLong() {
		int i = inputValueByte;
		long l = BitUtil.unsignedIntToLong(i);
		Assert.assertEquals(l, inputValueByte);
		i = -inputValueByte;
		l = BitUtil.unsignedIntToLong(i);
		Assert.assertEquals(l, checkValueLong);
		i = - inputValueByte;
		Assert.assertEquals(i, -inputValueByte);
	}

}
