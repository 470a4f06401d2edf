package gaia.cu1.tools.dmutils.spec.dm;

/**
 * Collects the wavelengths of a spectrum of fixed length, one sample after the other.
 */
public class SampledSpecWavelengthScaleBuilder {

    private final double[] wavelengths;

    private int count = 0;

    /**
     * @param n the number of samples of the scale
     */
    public SampledSpecWavelengthScaleBuilder(int n) {
        wavelengths = new double[n];
    }

    /**
     * Appends the wavelength of the next sample.
     * @param wavelength the wavelength
     * @return this builder
     * @throws ArrayIndexOutOfBoundsException if all samples are already set
     */
    public SampledSpecWavelengthScaleBuilder append(double wavelength) {
        wavelengths[count] = wavelength;
        count++;
        return this;
    }

    /**
     * @return the scale
     * @throws IllegalStateException if fewer wavelengths than samples were appended
     */
    public SampledSpecWavelengthScale build() {
        if (count != wavelengths.length) {
            throw new IllegalStateException("Only " + count + " of " + wavelengths.length + " wavelengths set");
        }
        return new SampledSpecWavelengthScale(wavelengths);
    }
}
