package gaia.cu1.tools.dmutils.spec.dm;

/**
 * A sampled spectrum: the flux of each sample and its error. The arrays are kept, not copied.
 */
public class SampledSpec {

    private final double[] flux;

    private final double[] fluxError;

    public SampledSpec(double[] flux, double[] fluxError) {
        this.flux = flux;
        this.fluxError = fluxError;
    }

    public double[] getFlux() {
        return flux;
    }

    public double[] getFluxError() {
        return fluxError;
    }
}
