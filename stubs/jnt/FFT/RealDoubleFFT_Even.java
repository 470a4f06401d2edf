// Stand-in for the JNT FFT library (jnt.FFT, NIST), which no Maven repository serves.
package jnt.FFT;

/** Real FFT for any even length. */
public class RealDoubleFFT_Even extends RealDoubleFFT {

	public RealDoubleFFT_Even(int n) {
		super(n);
	}
}
