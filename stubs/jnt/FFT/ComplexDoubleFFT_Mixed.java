// Stand-in for the JNT FFT library (jnt.FFT, NIST), which no Maven repository serves.
package jnt.FFT;

/** Complex FFT for any length. */
public class ComplexDoubleFFT_Mixed extends ComplexDoubleFFT {

	public ComplexDoubleFFT_Mixed(int n) {
		super(n);
	}
}
