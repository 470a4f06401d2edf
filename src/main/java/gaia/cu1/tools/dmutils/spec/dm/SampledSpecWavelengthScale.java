package gaia.cu1.tools.dmutils.spec.dm;

/**
 * The wavelengths of the samples of a spectrum, built by {@link SampledSpecWavelengthScaleBuilder}.
 */
public class SampledSpecWavelengthScale {

    private final double[] wavelengths;

    SampledSpecWavelengthScale(double[] wavelengths) {
        this.wavelengths = wavelengths;
    }

    /**
     * @return the wavelength of each sample
     */
    public double[] get() {
        return wavelengths;
    }
}
