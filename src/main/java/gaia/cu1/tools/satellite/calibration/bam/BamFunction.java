package gaia.cu1.tools.satellite.calibration.bam;

import gaia.cu1.mdb.cdb.optics.dm.BamVariable;
import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.tools.numeric.GMath;

import org.apache.commons.math3.analysis.MultivariateMatrixFunction;
import org.apache.commons.math3.analysis.integration.gauss.GaussIntegrator;
import org.apache.commons.math3.analysis.integration.gauss.GaussIntegratorFactory;
import org.apache.commons.math3.linear.MatrixUtils;

/**
 * Representation of the function that links BAM electrons to the BAM model
 * parameters. The integrals over the pixels and which correspond to the model
 * are calculated using Gaussian quadrature. The <tt>BamFunction</tt> class and
 * other related calibration classes are designed to be used in a model fitting
 * algorithm, hence the set of model atributes are contained in a
 * {@link BamParameters} instance (see {@link BamSimulation} for more details), that
 * is linked to the BAM model. The
 * <tt>BamFunction</tt> is essentially a wrapper class for the
 * {@link Function1dIntegrationXAl} class.
 * 
 * @see BamSimulation
 * 
 */
public class BamFunction {
    /**
     * Number of Gaussian integration points. Notice that the number of points
     * in the AC direction is very small, due to the large number of sampled
     * windows.
     */
    private static final int N_GAUSS = 3;

    /**
     * Container of all the parameters.
     */
    private BamParameters parameters;

    /**
     * The simulated parameters are a subset of the original ones. But the BAM function
     * also needs to know which parameters are considered as "active" and with a range.
     * So a {@link BamSimulation} is more suitable for a function rather than the original
     * object {@link BamParameters}.
     */
    private BamSimulation simulation;

    /**
     * Include background contribution or not.
     */
    private boolean includeBackground;

    /**
     * Number of sub-pixels.
     */
    private int nSamples;
    /** Vector of windows in AL. Index goes from 0 to <tt>nSamples-1</tt>. */
    private int[] xSample;
    /** Vector of windows in AC. Index goes from 0 to <tt>nSamples-1</tt>. */
    private int[] ySample;

    /** Lower limit of pixel in AL, in pixel units. */
    private double[] xMin;
    /** Upper limit of pixel in AL, in pixel units. */
    private double[] xMax;
    /** Lower limit of pixel in AC, in pixel units. */
    private double[] yMin;
    /** Upper limit of pixel in AC, in pixel units. */
    private double[] yMax;

    /**
     * Peak irradiance of the first Gaussian beam [in J/s/m^2].
     */
    private double peakIrradiance1;
    /**
     * Peak irradiance of the second Gaussian beam [in J/s/m^2].
     */
    private double peakIrradiance2;

    /**
     * CCD position of first Gaussian in AL [pixels].
     */
    private double xCenterGauss1;
    /**
     * CCD position of second Gaussian in AL [pixels].
     */
    private double xCenterGauss2;
    /**
     * CCD position of first Gaussian in AC [pixels].
     */
    private double yCenterGauss1;
    /**
     * CCD position of second Gaussian in AC [pixels].
     */
    private double yCenterGauss2;

    /**
     * CCD position of the white fringe in AL [pixels].
     */
    private double xWhiteFringe;
    /**
     * Sine of the white fringe angle.
     */
    private double sineWhiteFringe;
    /**
     * Cosine of the white fringe angle.
     */
    private double cosineWhiteFringe;

    /**
     * Energy of the photon [in Joules]. Used to calculate the actual number of
     * photons hitting a pixel.
     */
    private double energyPhoton;

    /**
     * Sky background irradiance [in J/s/m^2].
     */
    private double skyIrradiance;

    /**
     * Background electrons, if calculated.
     **/
    private double background[];
    /**
     * Derivatives of the background with respect to all the active variables.
     */
    private double derivativesBackground[][];

    /** Object used to generate the image and the derivatives. */
    private Function1dIntegrationXAl electronsIntegralAl;
    /**
     * The Gaussian integrator used to numerically integrate the model along AL
     * and AC dimensions. AC dimension is integrated using Gaussian sampling.
     */
    private GaussIntegratorFactory gaussIntegratorFactory;

    /**
     * Create and initialize an instance.
     * 
     * @param parameters {@link BamParameters} object.
     * @param simulation {@link BamSimulation} object.
     * @param includeBackground if true, background contribution to number
     *            of electrons and derivatives is calculated.
     */
    public BamFunction(BamParameters parameters, BamSimulation simulation, boolean includeBackground) {
        // parameters and simulation are kept by reference, and value() and jacobian() write
        // variables into that same simulation. setAuxiliarData() at the end needs
        // electronsIntegralAl, so it must stay after that object is created.
        this.parameters = parameters;
        this.simulation = simulation;
        this.includeBackground = includeBackground;

        // Initialize Gauss-Legendre integrator factory (expensive process)
        gaussIntegratorFactory = new GaussIntegratorFactory();

        // Set the subsampling structure
        nSamples = parameters.getxSamples() * parameters.getySamples();
        // Sample index i = ySample * xSamples + xSample, with AL varying fastest. With xSamples =
        // 3, i = 4 gives xSample = 1 and ySample = 1.
        xSample = new int[nSamples];
        ySample = new int[nSamples];
        xMin = new double[nSamples];
        xMax = new double[nSamples];
        yMin = new double[nSamples];
        yMax = new double[nSamples];
        for (int i = 0; i < nSamples; i++) {
            xSample[i] = i % parameters.getxSamples();
            ySample[i] = i / parameters.getxSamples();
            // Sample bounds are the sample index times the sample size: sample 1 spans [xSizeAl, 2
            // * xSizeAl].
            xMin[i] = xSample[i] * parameters.getxSizeAl();
            xMax[i] = (xSample[i] + 1) * parameters.getxSizeAl();
            yMin[i] = ySample[i] * parameters.getySizeAc();
            yMax[i] = (ySample[i] + 1) * parameters.getySizeAc();
        }

        // Create and set the integration object
        electronsIntegralAl = new Function1dIntegrationXAl(parameters, simulation);

        // Set the properties of the image
        setAuxiliarData();
    }

    /**
     * Get the Jacobian of the function. 
     * @return <code>MultivariateMatrixFunction</code> instance.
     */
    public MultivariateMatrixFunction jacobian() {
        // Each call loads the given variables into the simulation and refreshes the cached
        // irradiances before differentiating, so all rows use those variables.
        return new MultivariateMatrixFunction() {

            public double[][] value(double[] variableArray) {
                simulation.setVariablesArray(variableArray);
                setAuxiliarData();

                // Rows are built in the variable map's iteration order, skipping unfitted
                // variables; i counts only fitted ones. After the final transpose, the result is
                // nSamples x nVariables, one row per sample.
                int nVariables = simulation.getNFitVariables();
                // Create resulting jacobian
                double[][] transposedJacobian = new double[nVariables][nSamples];

                // Fill elements of the jacobian
                int i = 0;
                for (BamVariableNames variable : simulation.getVariableMap().keySet()) {
                    if (simulation.getVariableMap().get(variable).getFit()) {
                        transposedJacobian[i] = getInterferenceElectronsAndDerivatives(true, variable);
                        if (includeBackground) {
                            // Add the term due to the background
                            // Uses intensive linear algebra...
                            double[] transposedJacobianBackground = getBackgroundElectronsAndDerivatives(true,
                                    variable);
                            // Background derivatives are added element-wise to the interference
                            // derivatives of the same variable.
                            transposedJacobian[i] = MatrixUtils.createRealVector(transposedJacobian[i])
                                    .add(MatrixUtils.createRealVector(transposedJacobianBackground)).toArray();
                        }
                        i++;
                    }
                }
                // Return it (transpose it)
                return MatrixUtils.createRealMatrix(transposedJacobian).transpose().getData();
            }
        };
    }

    /**
     * Local method that helps to multithread the calculation of the
     * interference electrons (in both normal space and derivative space).
     * Notice that the API requires a synchronized implementation and therefore
     * the data must be setted in the class before calculating the value (via
     * its {@link BamFunction} store method).
     * 
     * @param variableArray Vector of variables.
     * @return The vector of interference electrons.
     * @throws IllegalArgumentException if variables array is not valid.
     */
    public double[] value(final double[] variableArray) throws IllegalArgumentException {
        // Variables must be set and auxiliary data refreshed before integrating, or the integrand
        // would use irradiances from the previous call.
        simulation.setVariablesArray(variableArray);
        setAuxiliarData();

        // With isDerivative false, the type is ignored, so null is passed.
        double[] bamElectrons = getInterferenceElectronsAndDerivatives(false, null);
        if (includeBackground) {
            // Add the term due to the background
            // Uses intensive linear algebra...
            double[] bamBackground = getBackgroundElectronsAndDerivatives(false, null);
            bamElectrons = MatrixUtils.createRealVector(bamElectrons).add(MatrixUtils.createRealVector(bamBackground))
                    .toArray();
        }
        return bamElectrons;
    }

    /**
     * Returns the interference term of the pixels; if derivative is true, then
     * the gradient is calculated instead. This function calls
     * {@link BamFunction#getInterferenceElectronsAndDerivatives(int, boolean, BamVariableNames)}
     * .
     * 
     * @param isDerivative Calculate derivative.
     * @param type Derivative type.
     * @return Vector of electrons.
     */
    public double[] getInterferenceElectronsAndDerivatives(boolean isDerivative, BamVariableNames type) {
        double[] values = new double[nSamples];
        for (int i = 0; i < nSamples; i++) {
            values[i] = getInterferenceElectronsAndDerivatives(i, isDerivative, type);
        }
        return values;
    }

    /**
     * Returns the interference term of a given pixel; if
     * <code>isDerivative=true</code>, then the gradient is calculated instead.
     * 
     * @param sample Number of sample.
     * @param isDerivative Calculate derivative.
     * @param type Derivative type.
     * @return Electrons.
     */
    public double getInterferenceElectronsAndDerivatives(int sample, boolean isDerivative, BamVariableNames type) {
        // Set the integration object
        electronsIntegralAl.setXMin(xMin[sample]);
        // AL bounds, derivative flag and type live on the one shared integrand, so each sample
        // overwrites the previous settings before integrating.
        electronsIntegralAl.setXMax(xMax[sample]);
        electronsIntegralAl.setIsDerivative(isDerivative);
        electronsIntegralAl.setType(type);

        // Integrator
        GaussIntegrator gaussIntegrator = gaussIntegratorFactory.legendre(N_GAUSS, yMin[sample], yMax[sample]);

        // The integrand covers AL; AC is integrated over [yMin, yMax] with N_GAUSS = 3
        // Gauss-Legendre points, which is exact for polynomials up to degree 5.
        return gaussIntegrator.integrate(electronsIntegralAl);
    }

    /**
     * Returns the background term of all the pixels; if
     * <code>isDerivative=true</code>, then the gradient is calculated instead.
     * This function calls
     * {@link BamFunction#getBackgroundElectronsAndDerivatives(int, boolean, BamVariableNames)}
     * .
     * 
     * @param isDerivative Calculate derivative.
     * @param type Derivative type.
     * @return Vector of background electrons.
     */
    public double[] getBackgroundElectronsAndDerivatives(boolean isDerivative, BamVariableNames type) {
        double[] values = new double[nSamples];
        for (int i = 0; i < nSamples; i++) {
            values[i] = getBackgroundElectronsAndDerivatives(i, isDerivative, type);
        }
        return values;
    }

    /**
     * Returns the background term at a given pixel; if
     * <code>isDerivative=true</code>, then the partial derivative is calculated
     * instead. The background can only be
     * calculated after the auxiliary data (peak irradiances and photon energy)
     * have been set. If <code>isDerivative=false</code>, then the
     * <code>type</code> argument is ignored.
     * 
     * @param sample Number of sample.
     * @param isDerivative Calculate derivative.
     * @param type Derivative type.
     * @return Background.
     */
    public double getBackgroundElectronsAndDerivatives(int sample, boolean isDerivative, BamVariableNames type) {
        // This term depends only on the sample's AC row (ySample), not its AL position.
        double background;
        // Calculate the center of the pixel in the Ygauss reference
        double yCenterSample = ((double) ySample[sample] + 0.5) * parameters.getySizeAc();
        // Centers sit at mid-sample: index 2 with size s gives 2.5 * s.
        double yCenterGauss1 = ((double) simulation.getyCenterSample1() + 0.5) * parameters.getySizeAc();
        double yCenterGauss2 = ((double) simulation.getyCenterSample2() + 0.5) * parameters.getySizeAc();
        // Calculate the irradiances at this position in electrons and then
        // integrate in the AL direction. Notice this is done using the peak
        // irradiance rather than the number of electrons, otherwise we end up
        // dividing by zero if min number of allowed electrons is zero.
        // Notice that we use a sqrt(pi/2) factor to take into account the
        // integration in AL.
        double irradiance1 = BamImage.gaussIrradiance(peakIrradiance1, simulation.getWaist1(), 0,
                yCenterSample - yCenterGauss1);
        // energyPhoton must already be set by setAuxiliarData(), since it divides the result
        // below.
        double irradiance2 = BamImage.gaussIrradiance(peakIrradiance2, simulation.getWaist2(), 0,
                yCenterSample - yCenterGauss2);
        // Uses the peak irradiance rather than electrons to avoid dividing by a zero electron
        // count. The waist derivatives below treat the profile as exp(-2 d^2 / w^2), whose AL
        // integral gives the factor w * sqrt(pi/2).
        double background1 = parameters.getTimeTdi() * parameters.getySizeAc() * parameters.getQuantumEfficiency()
                / energyPhoton * Math.sqrt(Math.PI / 2) * irradiance1 * simulation.getWaist1();
        double background2 = parameters.getTimeTdi() * parameters.getySizeAc() * parameters.getQuantumEfficiency()
                / energyPhoton * Math.sqrt(Math.PI / 2) * irradiance2 * simulation.getWaist2();
        if (!isDerivative) {
            // Just integrate in y
            background = background1 + background2;
        } else {
            // Calculate only the terms that have non-zero solutions: waists,
            // centers,
            // and number of electrons
            switch (type) {
            case ELECTRONS_PEAK_1:
                // The background is linear in the peak electrons, so the partial is its value for
                // a single peak electron.
                background = parameters.getTimeTdi() * parameters.getySizeAc() * parameters.getQuantumEfficiency()
                        / energyPhoton * Math.sqrt(Math.PI / 2) * simulation.getWaist1()
                        * BamImage.gaussIrradiance(BamImage.gaussPeakIrradiance(1, energyPhoton,
                                parameters.getTimeBam(), parameters.getQuantumEfficiency(), parameters.getxSizeAl(),
                                parameters.getySizeAc()), simulation.getWaist1(), 0, yCenterSample - yCenterGauss1);
                break;
            case ELECTRONS_PEAK_2:
                background = parameters.getTimeTdi() * parameters.getySizeAc() * parameters.getQuantumEfficiency()
                        / energyPhoton * Math.sqrt(Math.PI / 2) * simulation.getWaist2()
                        * BamImage.gaussIrradiance(BamImage.gaussPeakIrradiance(1, energyPhoton,
                                parameters.getTimeBam(), parameters.getQuantumEfficiency(), parameters.getxSizeAl(),
                                parameters.getySizeAc()), simulation.getWaist2(), 0, yCenterSample - yCenterGauss2);
                break;
            case WAIST_1:
                // 1/w comes from the explicit waist factor; 4 d^2 / w^3 comes from differentiating
                // the exponent -2 d^2 / w^2.
                background = background1
                                * (1. / simulation.getWaist1() + 4.
                                                * Math.pow(yCenterSample - yCenterGauss1, 2)
                                                / Math.pow(simulation.getWaist1(), 3));
                break;
            case WAIST_2:
                background = background2
                                * (1. / simulation.getWaist2() + 4.
                                                * Math.pow(yCenterSample - yCenterGauss2, 2)
                                                / Math.pow(simulation.getWaist2(), 3));
                break;
            case X_CENTER_SAMPLE_1:
                // AL centers, the fringe terms and sky do not enter this background expression, so
                // their partials are zero.
                background = 0;
                break;
            case X_CENTER_SAMPLE_2:
                background = 0;
                break;
            case Y_CENTER_SAMPLE_1:
                // d/dc of -2 (y - c)^2 / w^2 is 4 (y - c) / w^2. The extra ySizeAc converts from a
                // position to a sample index, since c = (index + 0.5) * ySizeAc.
                background = background1 * 4. / Math.pow(simulation.getWaist1(), 2)
                                * (yCenterSample - yCenterGauss1) * parameters.getySizeAc();
                break;
            case Y_CENTER_SAMPLE_2:
                background = background2 * 4. / Math.pow(simulation.getWaist2(), 2)
                                * (yCenterSample - yCenterGauss2) * parameters.getySizeAc();
                break;
            case X_WHITE_FRINGE_SAMPLE:
                background = 0;
                break;
            case ANGLE_WHITE_FRINGE:
                background = 0;
                break;
            case FRINGE_PERIOD:
                background = 0;
                break;
            case SKY:
                background = 0;
                break;
            default:
                // A fitted variable not listed above is rejected. A null type with isDerivative
                // true fails earlier, when switching on null.
                throw new IllegalArgumentException("Invalid derivative type");
            }
        }
        return background;
    }

    /**
     * Set some auxiliary data used to allow a fast calculation of the image.
     */
    public void setAuxiliarData() {
        // Period and wavelength (correctly, this can be done at {@link
        // BamImage}
        // level, but we prefer to play it safe here for the moment...).
        double wavelength = simulation.getFringePeriod() * parameters.getxSizeAl() * parameters.getBaseline()
                / parameters.getFocalLength(); // in m

        // Energy of the photon in Joules
        energyPhoton = BamImage.getEnergyPhoton(wavelength);
        // wavelength = fringePeriod * xSizeAl * baseline / focalLength. The fringe period is a fit
        // variable, so photon energy is recomputed on every evaluation.
        electronsIntegralAl.getIrradiance().setEnergyPhoton(energyPhoton);

        // Peak irradiance
        peakIrradiance1 = BamImage.gaussPeakIrradiance(simulation.getElectronsPeak1(), energyPhoton,
                parameters.getTimeBam(), parameters.getQuantumEfficiency(), parameters.getxSizeAl(),
                parameters.getySizeAc());
        // Both peaks use the same photon energy, so energyPhoton must be set before these lines.
        peakIrradiance2 = BamImage.gaussPeakIrradiance(simulation.getElectronsPeak2(), energyPhoton,
                parameters.getTimeBam(), parameters.getQuantumEfficiency(), parameters.getxSizeAl(),
                parameters.getySizeAc());
        electronsIntegralAl.getIrradiance().setPeakIrradiance1(peakIrradiance1);
        electronsIntegralAl.getIrradiance().setPeakIrradiance2(peakIrradiance2);

        // Center of Gaussian
        // Add 0.5 to center the sample at the center of the pixel, as this is
        // the convention. xCenterGauss1 and xCenterGauss2 are not considered
        // fitting parameters. This assumption is the most correct thing to do
        // with multiple windows along AL.
        xCenterGauss1 = ((double) simulation.getxCenterSample1() + 0.5) * parameters.getxSizeAl();
        // Adds 0.5 to put each center at mid-sample, e.g. index 3 gives 3.5 * xSizeAl.
        xCenterGauss2 = ((double) simulation.getxCenterSample2() + 0.5) * parameters.getxSizeAl();
        yCenterGauss1 = ((double) simulation.getyCenterSample1() + 0.5) * parameters.getySizeAc();
        yCenterGauss2 = ((double) simulation.getyCenterSample2() + 0.5) * parameters.getySizeAc();
        electronsIntegralAl.getIrradiance().setxCenterGauss1(xCenterGauss1);
        electronsIntegralAl.getIrradiance().setxCenterGauss2(xCenterGauss2);
        electronsIntegralAl.getIrradiance().setyCenterGauss1(yCenterGauss1);
        electronsIntegralAl.getIrradiance().setyCenterGauss2(yCenterGauss2);

        // White fringe
        // Add 0.5 to set the sample center in the pixel center
        xWhiteFringe = ((double) simulation.getxWhiteFringeSample() + 0.5) * parameters.getxSizeAl();
        electronsIntegralAl.getIrradiance().setxWhiteFringe(xWhiteFringe);

        // Sine and cosine of the white fringe angle
        sineWhiteFringe = Math.sin(GMath.degToRad(simulation.getAngleWhiteFringe()));
        // The angle is stored in degrees and converted before the trigonometry.
        cosineWhiteFringe = Math.cos(GMath.degToRad(simulation.getAngleWhiteFringe()));
        electronsIntegralAl.getIrradiance().setSineWhiteFringe(sineWhiteFringe);
        electronsIntegralAl.getIrradiance().setCosineWhiteFringe(cosineWhiteFringe);

        // Sky background irradiance [in J/s/m^2] -> uniform in the field of view
        skyIrradiance = (double) simulation.getSky() / parameters.getxSizeAl() / parameters.getySizeAc();
        // Sky is spread uniformly over one sample area: sky / (xSizeAl * ySizeAc).
        electronsIntegralAl.getIrradiance().setSkyIrradiance(skyIrradiance);

        // If we must include background, then calculate it
        if (includeBackground) {
            // Allocate arrays for all of the y sub-windows
            updateBackgroundAndDerivatives();
        }
    }

    /**
     * Calculate the background electrons and its derivatives for all of the
     * y sub-windows.
     */
    public void updateBackgroundAndDerivatives() {
        // Arrays are reallocated on every call, so their sizes follow the current ySamples and
        // fit-variable count.
        background = new double[parameters.getySamples()];
        derivativesBackground = new double[parameters.getySamples()][simulation.getNFitVariables()];
        // Calculate the background contribution using the first x sample of
        // each y sub-window
        for (int i = 0; i < background.length; i++) {
            // i * xSamples is the first AL sample of AC row i. The background depends only on the
            // row, so any sample in the row gives the same value.
            int sample = i * parameters.getxSamples();
            background[i] = getBackgroundElectronsAndDerivatives(sample, false, null);
        }

        // Calculate the background derivatives for all variables
        int j = 0;
        // Column j follows the same fitted-variable order as the Jacobian rows.
        for (BamVariableNames variable : simulation.getVariableMap().keySet()) {
            if (simulation.getVariableMap().get(variable).getFit()) {
                for (int i = 0; i < derivativesBackground.length; i++) {
                    int sample = i * parameters.getxSamples();
                    derivativesBackground[i][j] = getBackgroundElectronsAndDerivatives(sample, true, variable);
                }
                j++;
            }
        }
    }

    /**
     * @return {@link BamParameters}
     */
    public BamParameters getParameters() {
        return parameters;
    }

    /**
     * @return {@link BamSimulation}
     */
    public BamSimulation getSimulation() {
        return simulation;
    }

    /**
     * @return background included.
     */
    public boolean getIncludeBackground() {
        return includeBackground;
    }

    /**
     * @return the numberofSamples
     */
    public int getnSamples() {
        return nSamples;
    }

    /**
     * @return the xSample
     */
    public int[] getxSample() {
        // Returns the internal array, not a copy.
        return xSample;
    }

    /**
     * @return the ySample
     */
    public int[] getySample() {
        return ySample;
    }
    
}
