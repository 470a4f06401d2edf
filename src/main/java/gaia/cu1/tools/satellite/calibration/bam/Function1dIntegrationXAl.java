package gaia.cu1.tools.satellite.calibration.bam;

import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.integration.gauss.GaussIntegratorFactory;

/**
 * Function of yAc that returns the BAM interference pattern (or one of its derivatives) integrated along AL over
 * the sample [xMin, xMax] at that yAc, by Gauss-Legendre quadrature of a {@link Function1dInterferenceXAl}.
 */
public class Function1dIntegrationXAl implements UnivariateFunction {

    /** Number of Gaussian integration points along AL. */
    private static final int N_GAUSS = 5;

    /** The integrand along AL. */
    private final Function1dInterferenceXAl irradiance;

    private final GaussIntegratorFactory factory = new GaussIntegratorFactory();

    /** Lower limit of the sample in AL. */
    private double xMin;

    /** Upper limit of the sample in AL. */
    private double xMax;

    /**
     * @param parameters {@link BamParameters}
     * @param simulation {@link BamSimulation}
     */
    public Function1dIntegrationXAl(BamParameters parameters, BamSimulation simulation) {
        irradiance = new Function1dInterferenceXAl(parameters, simulation);
    }

    public void setXMin(double xMin) {
        this.xMin = xMin;
    }

    public void setXMax(double xMax) {
        this.xMax = xMax;
    }

    public void setIsDerivative(boolean isDerivative) {
        irradiance.setIsDerivative(isDerivative);
    }

    public void setType(BamVariableNames type) {
        irradiance.setType(type);
    }

    /** @return the integrand along AL, to set its auxiliary data */
    public Function1dInterferenceXAl getIrradiance() {
        return irradiance;
    }

    @Override
    public double value(double yAc) {
        irradiance.setYAc(yAc);
        return factory.legendre(N_GAUSS, xMin, xMax).integrate(irradiance);
    }
}
