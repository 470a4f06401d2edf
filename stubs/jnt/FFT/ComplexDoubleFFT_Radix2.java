// Stand-in for the JNT FFT library (jnt.FFT, NIST), which no Maven repository serves.
package jnt.FFT;

/** Complex FFT for a power-of-2 length. */
public class ComplexDoubleFFT_Radix2 extends ComplexDoubleFFT {

	/** @throws IllegalArgumentException if n is not a power of 2 */
	public ComplexDoubleFFT_Radix2(int n) {
		super(n);
		if ((n & (n - 1)) != 0)
			throw new IllegalArgumentException("The length must be a power of 2: " + n);
	}
}
