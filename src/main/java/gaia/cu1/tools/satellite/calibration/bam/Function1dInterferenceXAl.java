package gaia.cu1.tools.satellite.calibration.bam;

import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.tools.numeric.function.Function1d;

import org.apache.commons.math3.analysis.UnivariateFunction;

/**
 * This function that depends on xAl and returns Bam interference pattern at a given yAc
 */
public class Function1dInterferenceXAl implements Function1d, UnivariateFunction {

    /** {@link BamParameters} holding all the data and methods to generate a Bam image */
    private BamParameters parameters;
    /** {@link BamSimulation} object with all simulation variables */
    private BamSimulation simulation;
    /** yAc coordinate to calculate the function */
    private double yAc;
    /** 
     * Set to true to return the derivative with respect to {@link #type}, or set to false for the interference pattern
     */
    private boolean isDerivative;
    /** Type of derivative required */
    private BamVariableNames type;
    /**
     * Peak irradiance of Gaussian 1 along constant y
     */
    private double peakIrradiance1;
    /**
     * Peak irradiance of Gaussian 2 along constant y
     */
    private double peakIrradiance2;
    /** Gaussian 1 x centre along constant y */
    private double xCenterGauss1;
    /** Gaussian 2 x centre along constant y*/
    private double xCenterGauss2;
    /** Gaussian 1 y centre along constant y */
    private double yCenterGauss1;
    /** Gaussian 2 y centre along constant y*/
    private double yCenterGauss2;
    /** Reference x-coordinate of white fringe line*/
    private double xWhiteFringe;
    /** Reference y-coordinate of white fringe line*/
    private double yWhiteFringe;
    /** Sine of rotation of white fringe angle*/
    private double sineWhiteFringe;
    /** Cosine of rotation of white fringe angle*/
    private double cosineWhiteFringe;
    /** Energy of the average photon emitted by the source [J] */
    private double energyPhoton;
    /** Background electrons per second in the sky at constant y */
    private double skyIrradiance;
    /** Derivative of sky function at constant y */
    private double skyIrradianceDerivative;


    /**
     * Constructor
     * @param parameters {@link #parameters}
     * @param simulation {@link #simulation}
     */
    public Function1dInterferenceXAl(BamParameters parameters, BamSimulation simulation) {

        // yWhiteFringe and skyIrradianceDerivative are computed once here from parameters, so
        // later changes to parameters do not reach them. For example, yWhiteFringeSample 3 and
        // ySizeAc 2 give yWhiteFringe (3 + 0.5) * 2 = 7, and xSizeAl 0.5 with ySizeAc 2 gives a
        // sky derivative of 1.
        this.parameters = parameters;
        this.simulation = simulation;

        // Reference y-coordinate of the white fringe line, at the centre of its sample
        yWhiteFringe = (this.parameters.getyWhiteFringeSample() + 0.5) * this.parameters.getySizeAc();
        // Derivative with respect to the sky variable
        skyIrradianceDerivative = 1/parameters.getxSizeAl()/parameters.getySizeAc();
    }

    /**
     * Set yAc coordinate
     * @param yAc coordinate along the Ac
     */
    public void setYAc(double yAc) {

        // The function is one-dimensional in xAl, so yAc stays fixed across valueAt calls and must
        // be set before them. Until it is set it is 0.
        this.yAc = yAc;
    }

    /**
     * @param isDerivative {@link #isDerivative}
     */
    public void setIsDerivative(boolean isDerivative) {
        this.isDerivative = isDerivative;
    }

    /**
     * @param type {@link #type}
     */
    public void setType(BamVariableNames type) {
        // Read only when isDerivative is true. A null type then makes the switch in valueAt throw
        // a NullPointerException.
        this.type = type;
    }
    /**
     * @param peakIrradiance1 {@link #peakIrradiance1}
     */
    public void setPeakIrradiance1(double peakIrradiance1) {
        this.peakIrradiance1 = peakIrradiance1;
    }


    /**
     * @param peakIrradiance2 {@link #peakIrradiance2}
     */
    public void setPeakIrradiance2(double peakIrradiance2) {
        this.peakIrradiance2 = peakIrradiance2;
    }


    /**
     * @param xCenterGauss1 {@link #xCenterGauss1}
     */
    public void setxCenterGauss1(double xCenterGauss1) {
        this.xCenterGauss1 = xCenterGauss1;
    }


    /**
     * @param xCenterGauss2 {@link #xCenterGauss2}
     */
    public void setxCenterGauss2(double xCenterGauss2) {
        this.xCenterGauss2 = xCenterGauss2;
    }


    /**
     * @param yCenterGauss1 {@link #yCenterGauss1}
     */
    public void setyCenterGauss1(double yCenterGauss1) {
        this.yCenterGauss1 = yCenterGauss1;
    }


    /**
     * @param yCenterGauss2 {@link #yCenterGauss2}
     */
    public void setyCenterGauss2(double yCenterGauss2) {
        this.yCenterGauss2 = yCenterGauss2;
    }


    /**
     * @param xWhiteFringe {@link #xWhiteFringe}
     */
    public void setxWhiteFringe(double xWhiteFringe) {
        this.xWhiteFringe = xWhiteFringe;
    }


    /**
     * @param sineWhiteFringe {@link #sineWhiteFringe}
     */
    public void setSineWhiteFringe(double sineWhiteFringe) {
        this.sineWhiteFringe = sineWhiteFringe;
    }


    /**
     * @param cosineWhiteFringe {@link #cosineWhiteFringe}
     */
    public void setCosineWhiteFringe(double cosineWhiteFringe) {
        this.cosineWhiteFringe = cosineWhiteFringe;
    }


    /**
     * @param energyPhoton {@link #energyPhoton}
     */
    public void setEnergyPhoton(double energyPhoton) {
        this.energyPhoton = energyPhoton;
    }


    /**
     * @param skyIrradiance {@link #skyIrradiance}
     */
    public void setSkyIrradiance(double skyIrradiance) {
        this.skyIrradiance = skyIrradiance;
    }


    /**
     * @return the value of the function, or the corresponding derivative, at the x-value passed to the function
     */
    @Override
    public double valueAt(double xAl) {
        // Every setter must be called first, because fields left unset stay 0. With energyPhoton
        // at 0, the scaling divides by zero and gives an infinite or NaN result.
        double value;


        // Get irradiance values of Gaussians 1 and 2
        double irradiance1 = BamImage.gaussIrradiance(peakIrradiance1, simulation
                .getWaist1(), xAl - xCenterGauss1, yAc - yCenterGauss1);
        double irradiance2 = BamImage.gaussIrradiance(peakIrradiance2, simulation
                .getWaist2(), xAl - xCenterGauss2, yAc - yCenterGauss2);

        // Get the distance along (xLab, yLab) to the white fringe line
        double distance = BamImage.distancePointLine(xAl, yAc, 
                xWhiteFringe,
                yWhiteFringe,
                sineWhiteFringe, 
                cosineWhiteFringe);

        // The fringe period is taken in samples and turned into the length unit of distance. For
        // example, 4 samples with xSizeAl 10 give a period of 40.
        double period = simulation.getFringePeriod() * parameters.getxSizeAl();
        double phase = BamImage.getPhase(period, distance);

        // Get the electrons in every BAM pixel
        if (!isDerivative) {
            // Two-beam interference I1 + I2 + 2·sqrt(I1·I2)·cos(phase), converted to electrons by
            // time·QE/energyPhoton. The sky term is added after that scaling, not scaled by it.
            value = parameters.getTimeBam()
                    * parameters.getQuantumEfficiency() / energyPhoton  * (irradiance1 + irradiance2
                            +  2 * Math.sqrt(irradiance1 * irradiance2) * Math.cos(phase))
                    + this.skyIrradiance;
        } else {

            // Or the derivative with respect to one of the following parameters: 
            switch (type) {
                // The bracket matches the value with the cross term halved. It equals I1 times the
                // derivative of I1 + I2 + 2·sqrt(I1·I2) with respect to I1. Dividing by the peak
                // gives the derivative with respect to the peak when I1 is proportional to it. The
                // sky term has no part in any derivative except SKY.
                case ELECTRONS_PEAK_1:
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * (
                            irradiance1 
                            + Math.sqrt(irradiance1 * irradiance2) * Math.cos(phase)) 
                            / simulation.getElectronsPeak1();
                    break;
                case ELECTRONS_PEAK_2:
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * (
                            irradiance2 
                            + Math.sqrt(irradiance1 * irradiance2) * Math.cos(phase)) 
                            / simulation.getElectronsPeak2();
                    break;
                case WAIST_1:
                    // The factor 4·r²/w³ is the derivative with respect to w of -2·r²/w², where r²
                    // is the squared distance to the Gaussian 1 centre.
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * (
                            irradiance1 
                            + Math.sqrt(irradiance1 * irradiance2) * Math.cos(phase)) * 4
                            * ((xAl - xCenterGauss1) * (xAl - xCenterGauss1) 
                                    + (yAc - yCenterGauss1) * (yAc - yCenterGauss1)) 
                                    / simulation.getWaist1() / simulation.getWaist1() / simulation.getWaist1();
                    break;
                case WAIST_2:
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * (
                            irradiance2 
                            + Math.sqrt(irradiance1 * irradiance2) * Math.cos(phase)) * 4
                            * ((xAl - xCenterGauss2) * (xAl - xCenterGauss2) 
                                    + (yAc - yCenterGauss2) * (yAc - yCenterGauss2)) 
                                    / simulation.getWaist2() / simulation.getWaist2() / simulation.getWaist2();
                    break;
                // Centres are fitted in samples, so the derivative per unit length is multiplied
                // by xSizeAl. A one-sample shift moves the centre by xSizeAl.
                case X_CENTER_SAMPLE_1:
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * (
                            irradiance1 
                            + Math.sqrt(irradiance1 * irradiance2) * Math.cos(phase)) * 4
                            * (xAl - xCenterGauss1) 
                            / simulation.getWaist1() / simulation.getWaist1() * parameters.getxSizeAl();
                    break;
                case X_CENTER_SAMPLE_2:
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * (
                            irradiance2 
                            + Math.sqrt(irradiance1 * irradiance2) * Math.cos(phase)) * 4
                            * (xAl - xCenterGauss2) 
                            / simulation.getWaist2() / simulation.getWaist2() * parameters.getxSizeAl();
                    break;
                // Same sample-to-length conversion as the x centre, but along AC with ySizeAc.
                case Y_CENTER_SAMPLE_1:
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * (
                            irradiance1 
                            + Math.sqrt(irradiance1 * irradiance2) * Math.cos(phase)) * 4
                            * (yAc - yCenterGauss1) 
                            / simulation.getWaist1() / simulation.getWaist1() * parameters.getySizeAc();
                    break;
                case Y_CENTER_SAMPLE_2:
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * (
                            irradiance2 
                            + Math.sqrt(irradiance1 * irradiance2) * Math.cos(phase)) * 4
                            * (yAc - yCenterGauss2) 
                            / simulation.getWaist2() / simulation.getWaist2() * parameters.getySizeAc();
                    break;
                // Only the cross term depends on the fringe position. The factor 2π/period turns
                // distance into phase, and xSizeAl converts the per-length derivative into a
                // per-sample one.
                case X_WHITE_FRINGE_SAMPLE:
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * 2 
                    * Math.sqrt(irradiance1 * irradiance2)
                    * Math.sin(phase)
                    * 2 * Math.PI / period
                    * cosineWhiteFringe * parameters.getxSizeAl();
                    break;
                // The trailing π/180 gives the derivative per degree rather than per radian, so
                // the angle variable is taken in degrees.
                case ANGLE_WHITE_FRINGE:
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * 2 
                    * Math.sqrt(irradiance1 * irradiance2)
                    * Math.sin(phase)
                    * 2 * Math.PI / period
                    * (sineWhiteFringe * (xAl - xWhiteFringe)
                            - cosineWhiteFringe * (yAc - yWhiteFringe)) 
                            * Math.PI / 180;
                    break;
                // distance/period² comes from differentiating 2π·distance/period with respect to
                // period. The factor xSizeAl applies because the period is fitted in samples.
                case FRINGE_PERIOD:
                    value = parameters.getTimeBam() *
                    parameters.getQuantumEfficiency() / energyPhoton * 2 
                    * Math.sqrt(irradiance1 * irradiance2)
                    * Math.sin(phase)
                    * 2 * Math.PI * distance * parameters.getxSizeAl() / period / period;
                    break;
                // The sky derivative is a constant fixed at construction and does not depend on
                // xAl or yAc.
                case SKY:
                    value = skyIrradianceDerivative;
                    break;
                // Any variable type without a case here cannot be differentiated and fails
                // immediately.
                default:
                    throw new IllegalArgumentException("Invalid derivative type");
            }
        }
        return value;
    }

    @Override
    public double value(double x) {
        // This lets Commons Math univariate routines evaluate the same function, with the same
        // derivative settings, through valueAt.
        return valueAt(x);
    }

}
