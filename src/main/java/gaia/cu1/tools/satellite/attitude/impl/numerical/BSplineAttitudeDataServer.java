package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu3.agis.dm.Oga3;
import gaia.cu1.params.BasicParam;
import gaia.cu1.params.BasicParam.Nature;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.SplineFittedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.UncertaintiesCorrelations;
import gaia.cu1.tools.satellite.attitude.UncertaintiesCorrelations.AttitudeComponent;
import gaia.cu1.tools.satellite.attitude.UncertaintiesCorrelations.UncertaintyType;
import gaia.cu1.tools.satellite.attitude.fitting.Spline;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteBSplineAttitude;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeUtils;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.GtiList;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.TimeFactory;

import org.apache.commons.lang.ArrayUtils;

/**
 * The data server for a spline attitude defined by a sequence of knots and spline coefficients.
 */
public class BSplineAttitudeDataServer extends NumericalAttitudeDataServer<BSplineAttitude> implements
		SplineFittedAttitudeDataServer {

	// The spline
	protected int splineOrder;
	protected int numDegFree;

	// The knot vector
	protected long[] tau;

	// The coefficients
	protected double[][] coeffs;

	// Was anything else read, such as the sigmas of the AL and AC values?
	protected float[][][] sigma2; // (STA: statistical; FIT: model fitting) x (AL; ACP; ACF) x (data points)
	protected float[][] corrCoeffs;

	protected int kSampFact;

	// The start and end time of the data
	protected long tBeg;
	protected long tEnd;

	public BSplineAttitudeDataServer() {
		super();
		// getAttitudeNative throws until one of the initialize methods has run.
		initialized = false;
	}

/**
 * Constructor. Initializes the data server with the given attitudeDataBlock. The server is now ready for use.
 *
 * @param splineAttitudeData the spline attitude data block (DM object)
 * @throws GaiaException
 */
	public BSplineAttitudeDataServer(BSplineFittedAttitudeData splineAttitudeData) throws GaiaException {
		super();
		initialize(splineAttitudeData);
	}

	public BSplineAttitudeDataServer(Spline spline) throws GaiaException {
		splineOrder = spline.getSplineOrderM();
		numDegFree = spline.getNDegsFreedomN();
		tau = spline.getKnotSequence().getKnots();
		coeffs = spline.getBsCoeffAsArray();

		assignDefaultSigmaCorr();

		setNativeTimeContext(TimeContext.OBMT);
		initialized = true;
	}

	/**
	 * Constructor. Initializes the data server with the given instance data. The server is now ready for use.
	 *
	 * @param splineOrder the order of the spline
	 * @param numDegFree the number of free spline coefficients
	 * @param tau knot values of the spline (OBMT)
	 * @param splineCoeffs the coefficients
	 */
	public BSplineAttitudeDataServer(int splineOrder, int numDegFree,
			long[] tau, double[][] splineCoeffs) {

		super();

		this.splineOrder = splineOrder;
		this.numDegFree = numDegFree;
		this.tau = tau;
		this.coeffs = splineCoeffs;

		assignDefaultSigmaCorr();

		nativeTimeContext = TimeContext.OBMT;

		initialize();
		initialized = true;
	}

	private void assignDefaultSigmaCorr() {
		kSampFact = 1;
		corrCoeffs = new float[3][];
		// Sample rows stay null, so interpolation of them yields NaN.
		sigma2     = new float[UncertaintyType.values().length][AttitudeComponent.values().length][];
	}

	/**
	 * Initialization method
	 *
	 * @param splineAttitudeData the attitude data block (DM object)
	 * @throws GaiaException
	 */
	public void initialize(BSplineFittedAttitudeData splineAttitudeData) throws GaiaException {

		// Extract from the spline attitude data block
		splineOrder = splineAttitudeData.getSplineOrder();
		numDegFree = splineAttitudeData.getNDegFree();

		tau = splineAttitudeData.getKnotTimes();

		coeffs = new double[][] {
				splineAttitudeData.getCoefficients0(),
				splineAttitudeData.getCoefficients1(),
				splineAttitudeData.getCoefficients2(),
				splineAttitudeData.getCoefficients3()
		};

		// Check the consistency of the attitude object read
		if (!((coeffs[1].length == coeffs[0].length) &&
			  (coeffs[2].length == coeffs[0].length) &&
			  (coeffs[3].length == coeffs[0].length) &&
			  (coeffs[0].length == numDegFree) &&
			  (tau.length == numDegFree + splineOrder)))
		{
			throw new GaiaException("Attitude object with ID "
					+ splineAttitudeData.getSolutionId()
					+ " is internally inconsistent - check size of spline coefficients and that the knot sequence "
					+ " length is consistent with the order and number of degrees of freedom of the spline.");
		}

		if (splineAttitudeData instanceof Oga3) {

			Oga3 oga3splineAttitudeData = (Oga3) splineAttitudeData;

			this.sigma2 = new float[][][] { { oga3splineAttitudeData.getSigma2AlStat(), oga3splineAttitudeData.getSigma2AcpStat(),
							oga3splineAttitudeData.getSigma2AcfStat() }, { oga3splineAttitudeData.getSigma2AlFit(),
									oga3splineAttitudeData.getSigma2AcpFit(), oga3splineAttitudeData.getSigma2AcfFit() } };

			this.corrCoeffs = new float[][] { oga3splineAttitudeData.getAlAcpCorr(),
			                                  oga3splineAttitudeData.getAlAcfCorr(),
			                                  oga3splineAttitudeData.getAcpAcfCorr() };

			this.kSampFact = oga3splineAttitudeData.getAStatMultiple();  // the oversampling factor used [dimensionless]

			// Zero means no samples per knot interval; computeSigmasCorr would divide by it, so
			// uncertainties are disabled.
			if (this.kSampFact == 0) {
				this.withUncertaintiesCorrelations = false;
			}

		}
		else {
			assignDefaultSigmaCorr();
		}

		nativeTimeContext = TimeContext.OBMT;

		// This sets tBeg and tEnd from the knots and builds the GTI from them; it must run before
		// they are overwritten by the data block times below.
		initialize();

		tBeg = splineAttitudeData.getStartTime();
		tEnd = splineAttitudeData.getEndTime();

		// A mismatch with the knot range is only logged, and the end time is checked only if the
		// start time passed.
		if (tBeg < tau[splineOrder - 1]) {
			logger.error("OBMT start time too early: " + tBeg + " < " + tau[splineOrder - 1]);
		} else if (tEnd > tau[numDegFree]) {
			logger.error("OBMT end time after last knot time: " + tEnd + " > " + tau[numDegFree]);
		}

		initialized = true;
	}

	private void checkInitialized() throws GaiaException {
		if (!initialized) {
			throw new GaiaException("This instance of " + getClass().getName() + " is not properly initialized");
		}
	}

	public void initialize() {

		setTimeContext(nativeTimeContext);

		// Only between tau[order-1] and tau[numDegFree] are all order B-splines defined; for order
		// 4 and 10 degrees of freedom (14 knots) that is tau[3] to tau[10].
		tBeg = tau[splineOrder-1];
		tEnd = tau[numDegFree];

		// The gap intervals is a just a complement of the time intervals - in this
		// case nothing - in this kind of time intervals list!
		gtis = new GtiList<>();

		GaiaTime tStart = null;
		GaiaTime tStop = null;

		if (nativeTimeContext == TimeContext.OBMT) {
			tStart = TimeFactory.newGaiaTimeTcbFromObmt(tBeg);
			tStop = TimeFactory.newGaiaTimeTcbFromObmt(tEnd);
		}
		else {
			tStart = TimeFactory.newGaiaTimeFromNsTcb(tBeg);
			tStop = TimeFactory.newGaiaTimeFromNsTcb(tEnd);
		}

		// On failure the error is only logged and gtis stays empty.
		try {
			gtis.add(tStart, tStop);
		} catch (final GaiaInvalidDataException e) {
			logger.error("Cannot define start and stop time of attitude segement");
		}


	}

	public long[] getKnotTimes() {
		return tau;
	}

	public int getDegreesOfFreedom() {
		return numDegFree;
	}

	public int getSplineOrder() {
		return splineOrder;
	}

	public int[] getEndKnotMult() {
		logger.warn("Not implemented - there is also a problem in the DM it seems");
		return null;
	}

	public double[][] getSplineCoefficients() {
		return coeffs;
	}

	public boolean inGap (long t) {

		return AttitudeUtils.insideGap(this, t);

	}

	@Override
	public BSplineAttitude getAttitudeNative(long tNs)
			throws GaiaException {

		checkInitialized();

		// Forbidden OBMT times (gaps)
		if (inGap(tNs)) throw new GaiaInvalidDataException("The given obmt time " + tNs + " is inside an attitude gap");

		// Allowed OBMT times
		if ((tNs >= tBeg) && (tNs <= tEnd)) {

			// Find the place <leftIndex> within tau[] such that
			// t in [tau(leftInd),tau(leftInd+1)); the only difference is that for the last point
			// leftIndex < numKnots - order is not demanded as well as tau(leftIndex) is
			// not necessary left end point of spline.
			int leftIndex = AttitudeUtils.findLeftIndexBSpline(tNs, tau);

			// Interpolation within
			double attQuat[] = new double[4];
			double attQuatDot[] = new double[4];
		 	// The B-spline and its derivative non-zero values
		 	double bSplines[] = new double[splineOrder];
		 	double bSplinesDot[] = new double[splineOrder];

		 	AttitudeUtils.calcBsplines(tNs, tau, splineOrder, leftIndex, bSplines, bSplinesDot);

			for (int j = 0; j < 4; j++) { // For each component of the quaternion

				// Interpolation within
				double sum0 = 0;
				double sum1 = 0;
				for (int i = 0; i < splineOrder; i++) {
					// The spline is of order splineOrder, so only the B-splines with index
					// leftIndex-(splineOrder-1) to leftIndex are non-zero here; for order 4 and
					// leftIndex 10 this reads coeffs[j][7] to coeffs[j][10], matched to
					// bSplines[0..3].
					double s = coeffs[j][leftIndex - (splineOrder-1) + i];
					sum0 += s * bSplines[i];
					sum1 += s * bSplinesDot[i];
				}

				attQuat[j] = sum0;
				// The B-spline derivative is per nanosecond of knot time; multiplying by
				// DAY_SECOND * 1e9 rescales it to a rate per day.
				attQuatDot[j] = sum1 * Nature.DAY_SECOND * 1e9;
			}

			// Normalise the attitude vector
			double qq = 1 / Math.sqrt(attQuat[0]*attQuat[0] + attQuat[1]*attQuat[1] +
					                  attQuat[2]*attQuat[2] + attQuat[3]*attQuat[3]);
			double dot = 0;
			for (int i = 0; i < 4; i++) {
				attQuat[i] *= qq;
				dot += attQuat[i] * attQuatDot[i];
			}

			// Normalise the attitude derivative vector
			for (int i = 0; i < 4; i++) {
				// qq is 1/|q|, so this is the derivative of q/|q|: the raw derivative minus its
				// part along the unit quaternion, scaled by 1/|q|. dot must be taken with the
				// already normalised attQuat, as in the loop above.
				attQuatDot[i] = (attQuatDot[i] - attQuat[i] * dot) * qq;
			}

			ConcreteBSplineAttitude att = new ConcreteBSplineAttitude(tNs, nativeTimeContext, new Quaternion(attQuat), new Quaternion(attQuatDot));
			att.setLeftIndex(leftIndex);
			att.setNonZeroBSpline(bSplines);
			att.setNonZeroBSplineDot(bSplinesDot);

			if (withUncertaintiesCorrelations) {
				att.setUncertaintiesCorrelations(computeSigmasCorr(leftIndex, tNs));
			}

			return(att);

		} else {
			throw new GaiaException(
					"Given time t=" + tNs + " is out of interval [" + tBeg + ", " + tEnd + "]");
		}

	}

	private UncertaintiesCorrelations computeSigmasCorr(final int leftIndex, final long tNs) {
		UncertaintiesCorrelations sigma2Corr = new UncertaintiesCorrelations(false);

		// Each knot interval holds kSampFact uncertainty samples. For an interval of 10e9 ns,
		// kSampFact 4 and tNs 6e9 ns after tau[leftIndex]: dTau 2.5e9, kappa 2, t0 at 5e9, f 0.4,
		// idx 4*leftIndex+2. kSampFact 0 would divide by zero, which is why initialize turns
		// uncertainties off for it.
		final long dTau = ((tau[leftIndex+1] - tau[leftIndex]) / kSampFact);

		final long dT   = tNs - tau[leftIndex];      // segment start relative time
		final int  kappa = (int) (dT / dTau);

		final long t0 = tau[leftIndex] +  kappa * dTau;
		final long t1 = t0 + dTau;

		final double f = (double) (tNs - t0) / (t1 - t0);

		final int idx = kSampFact  * leftIndex + kappa;

		for (AttitudeComponent comp : AttitudeComponent.values()) {
			for (UncertaintyType type : UncertaintyType.values()) {
				final float[] arr = sigma2[type.ordinal()][comp.ordinal()];

				final double sigma2Val = linInterpol(arr, f, idx);

				sigma2Corr.setSigma2(comp, type, sigma2Val);
			}
		}

		// Rows of corrCoeffs are the AL-ACP, AL-ACF and ACP-ACF correlations, picked here by the
		// ordinals of AL, ACP and ACF.
		sigma2Corr.setCorrCoeffs(linInterpol(corrCoeffs[AttitudeComponent.AL.ordinal()], f, idx),
				                 linInterpol(corrCoeffs[AttitudeComponent.ACP.ordinal()], f, idx),
				                 linInterpol(corrCoeffs[AttitudeComponent.ACF.ordinal()], f, idx)
				);

		// Compute sigma^2 for Model fitting errors, if not in the data

		if (!(sigma2Corr.getSigma2(AttitudeComponent.AL, UncertaintyType.MODEL) > 0)) {
			final double AalAfit = GMath.microasToRad(BasicParam.Mission.PERFORMANCE_ASTROMETRIC_ATTITUDEMODELLINGERRORA);
			final double T = BasicParam.Mission.PERFORMANCE_ASTROMETRIC_ATTITUDEMODELLINGERRORT;
			final double alpha = BasicParam.Mission.PERFORMANCE_ASTROMETRIC_ATTITUDEMODELLINGERRORALPHA;

			// kSampFact * dTau is the knot interval length, less any remainder of the integer
			// division above, taken in seconds for the power law below.
			final double tauDiff = new NanoSecs(kSampFact * dTau).asSecs();

			final double sigmaAlFit = AalAfit * Math.pow(tauDiff / T, alpha);

			sigma2Corr.setSigma2(AttitudeComponent.AL, UncertaintyType.MODEL, sigmaAlFit * sigmaAlFit);
		}

		return(sigma2Corr);
	}

	private double linInterpol(final float[] arr, final double f, final int idx) {
		// Absent (null) or empty sample arrays give NaN, not an exception; otherwise arr must hold
		// idx+1.
		return ArrayUtils.isNotEmpty(arr) ? (1 - f)*arr[idx] + f*arr[idx+1] : Double.NaN;
	}

	public long getTbeg() {
		return tBeg;
	}

	public long getTend() {
		return tEnd;
	}

}
