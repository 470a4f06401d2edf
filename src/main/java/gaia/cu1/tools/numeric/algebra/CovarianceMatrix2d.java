package gaia.cu1.tools.numeric.algebra;

import java.io.Serializable;
import java.util.Random;

/**
 * Bivariate Gaussian Error distribution (representing a position).
 */

public class CovarianceMatrix2d implements Serializable, LinearlyTransformable<CovarianceMatrix2d> {
    /** Default serial version UID */
    public static final long serialVersionUID = 7111354496815740025L;

    /** Variance in the first variable (longitude). */
    private double varianceLongitude;

    /** Variance in the second variable (latitude). */
    private double varianceLatitude;

    /**
     * The covariance.
     */
    private double covariance;

    public double getVarianceLongitude() {
        return varianceLongitude;
    }

    public void setVarianceLongitude(double varianceLongitude) {
        this.varianceLongitude = varianceLongitude;
    }

    public double getVarianceLatitude() {
        return varianceLatitude;
    }

    public void setVarianceLatitude(double varianceLatitude) {
        this.varianceLatitude = varianceLatitude;
    }

    public double getCovariance () {
        return covariance;
    }

    public void setCovariance(double v) {
        this.covariance = v;
    }

    public CovarianceMatrix2d () {
    }

    /**
     * Creates a CovarianceMatrix2d, using 3 double arguments 
     * @param varianceLongitude variance in the longitude direction
     * @param varianceLatitude variance in the latitude direction
     * @param covariance covariance in the longitude-latitude direction
     */
    public CovarianceMatrix2d(double varianceLongitude, double varianceLatitude, double covariance)
            throws GaiaInvalidCovarianceException {
        this.varianceLongitude = varianceLongitude;
        this.varianceLatitude = varianceLatitude;
        this.covariance = covariance;
        checkValidity();
    }

    /**
     * Creates a CovarianceMatrix2d, using a double[2][2] array. <br>
     * <tt>array[0][0] = varianceLongitude<br>
     * array[0][1] = covariance longitude-latitude<br>
     * array[1][0] = covariance longitude-latitude<br>
     * array[1][1] = varianceLatitude </tt>
     */
    public CovarianceMatrix2d(double[][] covarianceArray) throws GaiaInvalidArraySizeException,
            GaiaNotSymmetricArrayException, GaiaInvalidCovarianceException {
        this.setVarianceCovariance(covarianceArray);
    }

            /**
     * Creates a CovarianceMatrix2d, using 4 double arguments distributed according to
     * the options:<br>
     * 0 errLongitude and errLatitude and correlation being the arguments.
     */
    public CovarianceMatrix2d(int option, double errLongitude, double errLatitude, double correlation) throws GaiaInvalidCovarianceException {
        // The option argument is not read. Variances are squared errors and covariance =
        // rho*sx*sy, e.g. errors 2 and 3 with rho 0.5 give 4, 9, 3.
        varianceLongitude = errLongitude * errLongitude;
        varianceLatitude = errLatitude * errLatitude;
        covariance = correlation * errLongitude * errLatitude;
        checkValidity();
    }
    /**
     * Creates a CovarianceMatrix2d, given another CovarianceMatrix2d.
     */
    public CovarianceMatrix2d(CovarianceMatrix2d covar) throws GaiaInvalidCovarianceException {
        varianceLongitude = covar.getVarianceLongitude();
        varianceLatitude = covar.getVarianceLatitude();
        covariance  = covar.getCovariance();
        checkValidity();
    }

    

    public CovarianceMatrix2d(GVector2d[] arrayOfPoints) {
        this.setVarianceCovariance(arrayOfPoints);
    }


    /**
     * Check validity of the CovarianceMatrix2d
     */
    public void checkValidity() throws GaiaInvalidCovarianceException {
        // Only the correlation is tested, and only when both variances are non-negative numbers. A
        // zero variance with zero covariance gives a NaN correlation, which passes.
        if ( ( varianceLongitude >= 0 ) && ( varianceLatitude >= 0 ) ) {
            if ( ! Double.isNaN(varianceLongitude) && ! Double.isNaN(varianceLatitude) ) {
                double correlation = getCorrelation();
                if ( correlation > 1.0 || correlation < -1.0) {
                    throw new GaiaInvalidCovarianceException("Correlation of CovarianceMatrix2d is not between -1 and +1.");
                }
            }
        }
    }

    /**
     * Set all the parameters at once. The format is a double[2][2] corresponding to
     * the variance-covariance matrix.
     */
    public void setVarianceCovariance ( double [][] covarianceArray )
        throws GaiaInvalidArraySizeException, GaiaNotSymmetricArrayException, GaiaInvalidCovarianceException {
        if (covarianceArray.length!=2) {
            throw new GaiaInvalidArraySizeException();
        } else {
            if((covarianceArray[0].length!=2) || (covarianceArray[1].length!=2)) {
                throw new GaiaInvalidArraySizeException();
            }
        }
        // Check that the matrix is symmetric
        if(Math.abs(covarianceArray[0][1]-covarianceArray[1][0])/Math.sqrt(covarianceArray[0][0]*covarianceArray[0][0] + covarianceArray[1][1]*covarianceArray[1][1]) > 1e-8) {
            String errorMessage = String.format("Array = %16.12e, %16.12e, %16.12e, %16.12e\n", covarianceArray[0][0], covarianceArray[0][1], covarianceArray[1][0], covarianceArray[1][1]);
            throw new GaiaNotSymmetricArrayException(errorMessage);
        }
        this.varianceLongitude  = covarianceArray[0][0];
        this.varianceLatitude   = covarianceArray[1][1];
        // Averaging absorbs the small asymmetry tolerated above.
        this.covariance = 0.5*(covarianceArray[0][1] + covarianceArray[1][0]);
        checkValidity();
    }

    /**
     * Computes the sample covariance matrix from a list of points
     */
    public CovarianceMatrix2d setVarianceCovariance(GVector2d[] arrayOfPoints) {
        // Compute the mean position
        double meanLongitude = 0.0;
        double meanLatitude  = 0.0;
        for(GVector2d point : arrayOfPoints) {
            meanLongitude += point.getLongitude();
            meanLatitude  += point.getLatitude();
        }
        meanLongitude /= (double)arrayOfPoints.length;
        meanLatitude  /= (double)arrayOfPoints.length;
        // Generate the covariance matrix
        double varianceLongitude = 0.0;
        double varianceLatitude  = 0.0;
        double covariance = 0.0;
        for(GVector2d point : arrayOfPoints) {
            double deviationLongitude = point.getLongitude() - meanLongitude;
            double deviationLatitude  = point.getLatitude() - meanLatitude;
            varianceLongitude += deviationLongitude * deviationLongitude;
            varianceLatitude  += deviationLatitude * deviationLatitude;
            covariance += deviationLongitude * deviationLatitude;
        }
        this.varianceLongitude  = varianceLongitude / arrayOfPoints.length;
        this.varianceLatitude   = varianceLatitude / arrayOfPoints.length;
        this.covariance         = covariance / arrayOfPoints.length;
        return this;
    }

    /**
     * set the error in the longitude variable in units of the standard deviation (not the variance)
     */
    public void setErrLongitude(double errLongitude ) {
        varianceLongitude = errLongitude * errLongitude;
    }

    /**
     * set the error in the latitude variable in units of the standard deviation (not the variance)
     */
    public void setErrLatitude(double errLatitude ) {
        varianceLatitude = errLatitude * errLatitude;
    }

    /**
     * set the correlation between the longitude and latitude variables
     */
    public void setCorrelation(double correlation) {
        // Uses the current variances, so set both errors before the correlation.
        covariance = correlation * Math.sqrt(varianceLongitude * varianceLatitude); 
    }

    /**
     * get the error in the longitude variable in units of the standard deviation (not the variance)
     */
    public double getErrLongitude() {
        return Math.sqrt(varianceLongitude);
    }

    /**
     * get the error in the latitude variable in units of the standard deviation (not the variance)
     */
    public double getErrLatitude() {
        return Math.sqrt(varianceLatitude);
    }

    /**
     * get the correlation between the longitude and latitude variables
     */
    public double getCorrelation() {
        // A zero variance gives NaN or an infinite value here.
        return covariance / Math.sqrt(varianceLongitude * varianceLatitude);
    }

    /** Get the covariance matrix */

    public double[][] getCovarianceArray() {
        return new double[][] { 
            { varianceLongitude, covariance },
            { covariance, varianceLatitude } };
    }


    /**
     * Scales the matrix
     * @param xScale Scaling in the first parameter
     * @param yScale Scaling in the second parameter
     */
    @Override
    public CovarianceMatrix2d scale(double xScale, double yScale) {
        // Covariance scales by the product, so a negative scale on one axis flips its sign.
        varianceLongitude *= xScale*xScale;
        varianceLatitude  *= yScale*yScale;
        covariance        *= xScale*yScale;
        return this;
    }

    /**
     * Rotates the matrix by an angle in radians
     */
    @Override
    public CovarianceMatrix2d rotate(double angle) {
        double oldVarianceLongitude = varianceLongitude;
        double oldVarianceLatitude  = varianceLatitude;
        double oldCovariance        = covariance;
        double sinAngle    = Math.sin(angle);
        double cosAngle    = Math.cos(angle);
        double sinSinAngle = sinAngle * sinAngle;
        double sinCosAngle = sinAngle * cosAngle;
        double cosCosAngle = cosAngle * cosAngle;
        // Old values are kept because each new entry needs all three. For variances 1 and 0, zero
        // covariance and angle PI/2, the result is variances 0 and 1.
        varianceLongitude = oldVarianceLongitude * cosCosAngle + oldVarianceLatitude * sinSinAngle + 2.0 * oldCovariance * sinCosAngle;
        varianceLatitude  = oldVarianceLongitude * sinSinAngle + oldVarianceLatitude * cosCosAngle - 2.0 * oldCovariance * sinCosAngle;
        covariance = ( oldVarianceLatitude - oldVarianceLongitude ) * sinCosAngle + oldCovariance * ( cosCosAngle - sinSinAngle );
        // Rounding can push variances slightly below 0 or the correlation past +-1. Clamping the
        // correlation rewrites the covariance from the clamped variances.
        if( varianceLongitude  < 0.0 ) varianceLongitude  = 0.0;
        if( varianceLatitude   < 0.0 ) varianceLatitude   = 0.0;
        if ( getCorrelation() < -1.0 ) setCorrelation(-1.0);
        if ( getCorrelation() > 1.0  ) setCorrelation( 1.0);
        return this;
    }

    /**
     * Applies a linear transformation to the matrix given two arrays of
     * the form double[2] = double[2][2]*double[2]. The propagation
     * of the linear transformation is given by 
     * C = M.C.M'
     */
    @Override
    public CovarianceMatrix2d linearTransform(double[][] array) {
        double oldVarianceLongitude = varianceLongitude;
        double oldVarianceLatitude  = varianceLatitude;
        double oldCovariance        = covariance;
        // Computes C' = M.C.M^T: row i of array produces output variable i.
        varianceLongitude = oldVarianceLongitude * array[0][0] * array[0][0] +
            oldVarianceLatitude * array[0][1] * array[0][1] +
            2.0 * oldCovariance * array[0][0] * array[0][1];
        varianceLatitude =  oldVarianceLongitude * array[1][0] * array[1][0] +
            oldVarianceLatitude * array[1][1] * array[1][1] +
            2.0 * oldCovariance * array[1][0] * array[1][1];
        covariance = oldVarianceLongitude * array[0][0] * array[1][0] + 
            oldVarianceLatitude  * array[0][1] * array[1][1] + 
            oldCovariance * ( array[0][0] * array[1][1] + array[0][1] * array[1][0] );
        if( varianceLongitude  < 0.0 ) varianceLongitude  = 0.0;
        if( varianceLatitude   < 0.0 ) varianceLatitude   = 0.0;
        if ( getCorrelation() < -1.0 ) setCorrelation(-1.0);
        if ( getCorrelation() > 1.0  ) setCorrelation( 1.0);
        return this;
    }

    /**
     * Compute the error-ellipse equivalent to the matrix. The rotation applied to
     * the errors is adjusted so as it reproduces exactly the angle between the principal
     * axis and the first parameter.
     */
    public ErrorEllipse computeErrorEllipse() throws GaiaInvalidCovarianceException {
        ErrorEllipse errorEllipse = new ErrorEllipse();
        // atan2(cov, (vLon-vLat)/2) is twice the principal-axis angle, hence the halving after the
        // mapping.
        double orientation = Math.atan2(covariance,(varianceLongitude-varianceLatitude)/2.0);
        orientation = ErrorEllipse.toZeroTwoPiInterval(orientation);
        errorEllipse.setOrientation(orientation/2.0);
        // A copy is rotated so this matrix is not changed. Its constructor runs checkValidity,
        // which is the source of the declared exception.
        CovarianceMatrix2d b = new CovarianceMatrix2d(varianceLongitude, varianceLatitude, covariance);
        // Rotating by the principal-axis angle makes the covariance zero. The longitude variance
        // then becomes the larger one, so it gives the semi-major axis.
        b.rotate(errorEllipse.getOrientation());
        errorEllipse.setSemiMajorAxis(b.getErrLongitude());
        errorEllipse.setSemiMinorAxis(b.getErrLatitude());
        return errorEllipse;
    }

    /**
     * Trace of the matrix (sum of the two variances)
     */
    public double norm() {
        return varianceLongitude + varianceLatitude;
    }

   
    /**
     * Returns the number of sigmas needed to fit the distance between this given
     * vector and the mean into the distribution. The concept depends 
     * on the Mahalanobis distance and the Chi2 law of this covariance
     * matrix. In practice the ErrorEllipse corresponding to CovarianceMatrix2d is computed
     * and the number of units of sigma corresponding to the distance of vector
     * from vectorMean computed.
     * 
     * @throws GaiaInvalidCovarianceException 
     */
    public double deviationInSigma(GVector2d vector, GVector2d vectorMean) throws GaiaInvalidCovarianceException {
        ErrorEllipse errorEllipse = this.computeErrorEllipse();
        GVector2d vectorDeviation = new GVector2d(vector).sub(vectorMean);
        vectorDeviation.rotate(errorEllipse.getOrientation());
        double xRel = vectorDeviation.x()/errorEllipse.getSemiMajorAxis();
        double yRel = vectorDeviation.y()/errorEllipse.getSemiMinorAxis();
        // Returns the RMS of the two normalised components, e.g. xRel 3 and yRel 4 give sqrt(12.5)
        // = 3.54. A zero semi-minor axis makes it infinite.
        return Math.sqrt(0.5*(xRel*xRel + yRel*yRel));
    }

    public static CovarianceMatrix2d returnRandomCovarianceMatrix2d(Random randomGenerator, double meanVariance) throws GaiaInvalidCovarianceException {
        // Angles in [0, PI) cover every orientation, because rotating by PI leaves a covariance
        // matrix unchanged.
        double angle = randomGenerator.nextDouble() * Math.PI;
        double a = randomGenerator.nextGaussian();
        double b = randomGenerator.nextGaussian();
        // The larger draw goes to longitude before rotating, so the initial axes are ordered major
        // then minor.
        if(Math.abs(a)<Math.abs(b)) {
            double c=a;
            a=b;
            b=c;
        }
        double varianceLongitude = a * a * meanVariance;
        double varianceLatitude  = b * b * meanVariance;
        CovarianceMatrix2d covar = new CovarianceMatrix2d(varianceLongitude, varianceLatitude, 0.0 );
        covar.rotate(angle);
        return covar;
    }

    /**
     * Adds the matrices in place, as for independent errors. No validity check is made.
     */
    public CovarianceMatrix2d add(CovarianceMatrix2d b) {
        this.varianceLongitude += b.getVarianceLongitude();
        this.varianceLatitude  += b.getVarianceLatitude();
        this.covariance        += b.getCovariance();
        return this;
    }
}
