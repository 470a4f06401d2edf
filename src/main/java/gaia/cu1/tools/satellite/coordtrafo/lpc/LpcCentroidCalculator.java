package gaia.cu1.tools.satellite.coordtrafo.lpc;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.agis.dm.Oga3;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcCentroid;
import gaia.cu1.mdb.cu3.localplanecoords.dmimpl.FovTransitInfoImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.leastsquares.Normals;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.utils.AstroTransitFilter;
import gaia.cu1.tools.satellite.coordtrafo.utils.CoordTrafoUtil;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.satellite.fieldangles.FieldAngleUtils;
import gaia.cu1.tools.satellite.performance.ObsDownweighter;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.DiagonalMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixDimensionMismatchException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularMatrixException;
import org.apache.commons.math3.util.Pair;

/**
 * Class implementing the LPC centroid calculation.
 */
public class LpcCentroidCalculator extends BaseLpcCalculator {

    /** The object representing the normal equations for the linearized B-spline attitude. */
    protected Normals decompN = null;

    /** The OGA attitude data server */
    protected OgaAttitudeDataServer ogaAttServer = null;
    
    /** A utility class for converting AstroElemetaries to FOV Transits. */
    protected CoordTrafoUtil coordTrafoUtil = null;
    
    /** The observation downweighting algorithm. */
    protected ObsDownweighter obsDownweighter = null;
    
    
    /**
     * Empty public c'tor.
     * 
     * @throws GaiaException if an error occurs during construction.
     */
    public LpcCentroidCalculator() throws GaiaException {
	super();
	
	try {
	    // If the cast fails or the server is missing, the exception is swallowed by the catch
	    // below. decompN then stays null and the warning after the try is logged.
	    ogaAttServer = (OgaAttitudeDataServer) gcc.getAttitudeDataServer();
	    if (ogaAttServer == null) {
		throw new GaiaException("Cannot retrieve any attitude server - this is fatal");
	    }
	    logger.info("Using OGA data with solutionId" + 
			ogaAttServer.getAttitudeData().getSolutionId() + 
			" to compute weighted LPCs");
	    // Only Oga3 data carries the decomposed normals. For any other attitude type, or when they
	    // are absent, the unity-weight path is used.
	    if (ogaAttServer.getAttitudeData() instanceof Oga3) {
		float[] linU = ((Oga3) ogaAttServer.getAttitudeData()).getLinDecompNormals();
		if (linU != null) {
		    decompN = new Normals(linU, ((Oga3) ogaAttServer.getAttitudeData())
					    .getColProfLinDecompNormals());
		}
	    }
	} catch (ClassCastException | GaiaException e) {
	    // Catch this here, test for null object outside and log a warning there
	}
	
	if (decompN == null) {
	    logger.warn("No OGA attitude has been configured for use in this run " + 
			"or the OGA attitude does not contain sufficient statistical information " + 
			"to derive weighted LPC coordinates");
	}
	// The downweighter is created even without decompN because scaleObsSigma depends on it.
	obsDownweighter = GaiaFactory.getInstance(false, ObsDownweighter.class);
	coordTrafoUtil = new CoordTrafoUtil();
    }
    
    /**
     * Set an astrometric post-fit filter.
     * 
     * @param astroFilter the filter to use.
     */
    public void setAstroTransitFilter(AstroTransitFilter astroFilter) {
	coordTrafoUtil.setAstroTransitFilter(astroFilter);
    }
    

    /**
     * Converts an <code>AstrometricSource</code> and a set of associated transits
     * (as AstroElementaries) into an <code>LpcCentroid</code> data structure.
     * 
     * @param source the <code>AstrometricSource</code> with the astrometric
     *        fit results.
     * @param aeList the list of <code>AstroElementaries</code> contributing 
     *        to the fit.
     * @param solutionId the solution ID of the astrometric fit.
     * @return an <code>LpcCentroid</code> instance with the LPCs optimized 
     *         against the astrometric fit results and the AstroElementary 
     *         transits used in the fit.
     * @throws GaiaException if the list is empty or no LPCs can be
     *         calculated for any of its transits.
     */
    public LpcCentroid computeLpcCentroid(AstrometricSource source, List<AstroElementary> aeList, 
					  long solutionId) throws GaiaException {
	
	// The empty check comes before setSource, so an empty list leaves the source state untouched
	// and never reaches aeList.get(0) in the message below.
	if (aeList.isEmpty()) {
	    throw new GaiaException("Empty list of AstroElementaries passed - nothing to compute");
	} 
	
	setSource(source);
	
	LpcCentroid lpcCentr = GaiaFactory.getInstance(false, LpcCentroid.class);
	lpcCentr.setAlpha0(alpha0);
	lpcCentr.setDelta0(delta0);
	lpcCentr.setSourceId(source.getSourceId());
	lpcCentr.setSolutionId(solutionId);
	
	int maxNtr = aeList.size();
	FovTransitInfo[] fovTr = new FovTransitInfo[maxNtr];
	int nTr = 0;
	
	for (AstroElementary ae : aeList) {
	    
	    try {
		// nTr advances only on success, so failed transits leave no gaps and the filled part of
		// fovTr is always the prefix [0, nTr).
		fovTr[nTr] = getEffectiveLpcObservation(ae);
		nTr++;
	    } catch (GaiaException e) {
		logger.warn(e.getMessage());
	    }
	}
	
	// Individual transit failures are only logged, but if every one fails the whole source is
	// rejected.
	if (nTr == 0) {
	    throw new GaiaException("No LPCs for any of the " + maxNtr + " AstroElementaris " + 
				"in the list starting with transit ID = " + aeList.get(0).getTransitId() + 
				" can be calculated."); 
	}
	lpcCentr.setNTransits(nTr);
	
	FovTransitInfo[] newFovTr = fovTr;
	// Trim the array so that setTransits receives exactly nTr non-null entries. For example, 5
	// AstroElementaries with 2 failures give an array of length 3.
	if (nTr < maxNtr) {
	    newFovTr = new FovTransitInfo[nTr];
	    System.arraycopy(fovTr, 0, newFovTr, 0, nTr);
	}
	lpcCentr.setTransits(newFovTr);
	
	return lpcCentr;
	
    }

    /** 
     * Converts the data contained in an AstroElementary object into a
     * FovTransitInfo objects while applying various transforms to the AL and
     * AC part.  
     * 
     * @param ae the <code>AstroElementary</code> object from which to derive
     *        the data.
     * @return an effectively single WrsTransit object derived from the 
     *         <code>AstroElementary</code> object containing the weighted
     *         average of all the transformed data.
     */
    private FovTransitInfo getEffectiveLpcObservation(AstroElementary ae) throws GaiaException {
	
	// Convert the AstroElementary object to an array of WrsEvent objects
	
	Pair<ArrayList<WrsEvent>, int[]> wrsEvents = coordTrafoUtil.convertIdAstroElementrary(ae);
	ArrayList<WrsEvent> obs = wrsEvents.getFirst();
	int[] transitIdx = wrsEvents.getSecond();
	
	// An AstroElementary whose transits all fail conversion is reported to computeLpcCentroid,
	// which logs it and skips it.
	if (transitIdx == null || transitIdx.length == 0) {
	    throw new GaiaException("None of the transits of the AstroElementary with transit ID = " + 
				    ae.getTransitId() + " can be meaningfully converted into a " + 
				    "WrsEvent. No LPCs can be calculated");
	}
	
	int N = obs.size();
	double[][] lpcCoords = new double[N][];
	
	// Invoke computeAndD() for each observation - this gives the 2D LPC
	// coordinates along AL and AC in radian.

	for (int i = 0; i < N; i++) {
	    lpcCoords[i] = computeAndD(obs.get(i));
	}
	
	FovTransitInfo lpc = new FovTransitInfoImpl();
	lpc.setTransitId(ae.getTransitId());
	
	// Entry i of lpcCoords must belong to transitIdx[i]; the merge pairs them by position.
	WeightedLpcCoords lpcMerged = mergeObservations(ae, transitIdx, lpcCoords);
	for (FprsDirection dir : FprsDirection.values()) {
	    int dirIdx = dir.getIndex();
	    float c = (float) GMath.radToMas(lpcMerged.c[dirIdx]);
	    // Without statistical attitude information the weights are unity matrices, so the merged
	    // sigma carries no meaning and is stored as NaN.
	    float sigma = (float) (decompN != null ? GMath.radToMas(lpcMerged.sigma[dirIdx]) : Float.NaN);
	    if (dir.isAl()) {
		lpc.setCentroidPosAl(c);
		lpc.setCentroidPosErrorAl(sigma);
		// The weighted time tTilde is computed only in the AL pass of the merge. The observation
		// time and parallax factors are therefore set once, here.
		double[] varPiFactTheta = getParallaxFactorsTheta(lpcMerged.tTilde);
		lpc.setObsTime(lpcMerged.tTilde.toObmt());
		lpc.setVarPiFactorAl((float) varPiFactTheta[0]);
		lpc.setVarPiFactorAc((float) varPiFactTheta[1]);
		lpc.setScanPosAngle(varPiFactTheta[2]);
	    } else {
		lpc.setCentroidPosAc(c);
		lpc.setCentroidPosErrorAc(sigma);
	    }
	}
	return lpc;
    }
    
    // Class to collect the weighted parameters
    private class WeightedLpcCoords {
	/** Weighted LPC position measurements along AL and AC */
	public double[] c = new double[2];
	/** Uncertainties of weighted LPC position measurements along AL and AC */
	public double[] sigma = new double[2];
	/** Weighted approximation along AL for center time */   
	public GaiaTime tTilde;
    }
    
    
    /** Merges multiple observations into a single optimal AL position and an 
     * optimal AC position, together with a weighted observation time.
     *  
     * @param ae the <code>AstroElementary</code> with the transits.
     * @param transitIdx an array with the post-FIFO stage transit indexes of the 
     *        valid transits in the AstroElementary for which the LPCs are
     *        going to be calculated.  
     * @param lpcCoords an array of length numValidTransit with the unweighted 
     *        2D LPC coordinates of the star on the CCD for each transit given 
     *        in the AstroElementary (among other parameters). 	 
     * @return a <code>WeightedLpcCoords</code> object with the result.
     * @throws GaiaException if something goes wrong.
     */
    private WeightedLpcCoords mergeObservations(AstroElementary ae, int[] transitIdx, 
						double[][] lpcCoords) throws GaiaException {

	// pMat[d] is the N x N weight matrix for direction d. N must equal lpcCoords.length.
	RealMatrix[] pMat = getWeightMatrix(transitIdx, ae);
	
	WeightedLpcCoords res = new WeightedLpcCoords(); 
      	
	for (FprsDirection dir : FprsDirection.values()) {

	    int dirIdx = dir.getIndex();

	    // Determine the sum of weights w_i' = sum_{j=1}^{N} w_i,j
	    
	    int N = lpcCoords.length;
	    // The weight of observation i is the sum of column i of P. The total sigmaInvSq is the sum
	    // of all entries of P, that is 1^T P 1.
	    double[] weightI = new double[N];
	    double sigmaInvSq = 0;
	    for (int i = 0; i < N; i++) {
		weightI[i] = 0;
		for (int j = 0; j < N; j++) {
		    weightI[i] += pMat[dirIdx].getEntry(j, i); // 0-based
		}
		sigmaInvSq += weightI[i];
	    }
	    // With unity weights and N = 3: each weightI is 1, sigma2 = 1/3, c is the plain mean of
	    // the three coordinates, and the sigma is sqrt(1/3).
	    double sigma2 = 1.0/sigmaInvSq;  // sigma2 = sigma^2
	    
	    double c = 0;  
	    for (int i = 0; i < N; i++) {
		c += weightI[i] * lpcCoords[i][dirIdx];
	    }
			
	    res.c[dirIdx] = sigma2 * c;
	    res.sigma[dirIdx] = Math.sqrt(sigma2);

	    if (dir == FprsDirection.AL) {
		double tDays = 0;
		for (int i = 0; i < N; i++) {
		    // Observation times are averaged as elapsed days using the same weights and
		    // normalization as the coordinates, then converted back to a TCB time.
		    GaiaTime tObs = TimeFactory.newGaiaTimeTcbFromObmt(ae.getObservingTime()[transitIdx[i]]);
		    tDays += weightI[i] * new NanoSecs(tObs.getElapsedNanoSecs()).asDays();
		}
		res.tTilde = TimeFactory.newGaiaTimeFromNsTcb(Days.asNanoSecs(tDays * sigma2));
	    }
	}    
	
	
	return res;
    }

    
    /**
     * Computes the weight matrix for the multiple AlCentroid and AcCentroid
     * observations as the inverse of the sum of the observational covariance
     * matrix, the attitude statistical covariance matrix and the attitude fit 
     * covariance matrix. 
     * 
     * @param transitIdx an array with the post-FIFO stage transit indexes of the 
     *        valid transits in the AstroElementary for which the LPCs are
     *        going to be calculated.
     * @param ae the <code>AstroElementary</code> with the transits.
     * @return an array with two <code>RealMatrix</code> weight matrices of ranks 
     *         numValidTransit for AL and AC, or unity matrices if they cannot
     *         be computed.
     */
    protected RealMatrix[] getWeightMatrix(int[] transitIdx, AstroElementary ae) {
	
	int nValidTransits = transitIdx.length;
	
	// If no statistical attitude information is available, return the unity matrix
	if (decompN != null) {
	    try {
		// The total covariance is observational plus attitude-statistical plus attitude-fit. All
		// three must have the same dimension, otherwise the add throws and both directions fall
		// back to unity.
		RealMatrix[] covar = getObsCovariance(transitIdx, ae); 
		RealMatrix[] covarStat = getAttitudeStatCovariance(transitIdx, ae); 
		RealMatrix[] covarFit = getAttitudeFitCovariance(transitIdx, ae); 
		for (int i = 0; i < covar.length; i++) {
		    covar[i] = covar[i].add(covarStat[i]).add(covarFit[i]);
		    // Each direction is inverted separately. A singular matrix turns only that direction
		    // into unity weights, and the other keeps its real weights.
		    DecompositionSolver solver = new LUDecomposition(covar[i]).getSolver();
		    try {
			covar[i] = solver.getInverse();
		    } catch (SingularMatrixException e) {
			logger.warn("Cannot construct weight matrix for AstroElementary " + 
				    ae.getTransitId() + " - continue with unity matrix" + 
				    e.getMessage());
			covar[i]  = getUnityMatrix(nValidTransits);
		    }
		}
		
		return covar;
	    } catch (MatrixDimensionMismatchException | GaiaException e) {
		logger.warn("Trying to add covariance matrices of different dimensions - " + 
			    "something is very wrong - will continue with unity matrices: " + 
			    e.getMessage());
	    }
	}
	
	return new RealMatrix[]{ getUnityMatrix(nValidTransits), getUnityMatrix(nValidTransits) };
    }

    /**
     * Computes the observational covariance matrices of AlCentroid and AcCentroid  
     * in the observation space - two diagonal matrices with the squared AlCentroid
     * and AcCentroid errors on the diagonal.
     * 
     * @param transitIdx an array with the post-FIFO stage transit indexes of the 
     *        valid transits in the AstroElementary for which the LPCs are
     *        going to be calculated.
     * @param ae the <code>AstroElementary</code> with the transits.
     * @return an array with two <code>RealMatrix</code> objects of ranks 
     *         numValidTransit that contains the observational covariance 
     *         of AlCentroid and AcCentroid for each valid transit.
     */
    protected RealMatrix[] getObsCovariance(int[] transitIdx, AstroElementary ae) {
	
	int nValidTransits = transitIdx.length;
	RealMatrix[] covarObs = getEmptyMatrices(nValidTransits);
	
	double[] sigma = new double[2];
	for (int i = 0; i < nValidTransits; i++) {
	    int idx = transitIdx[i];
	    // The AL centroid error is scaled by SCANRATE * 1e-3 * CCD_TDIPERIOD and the product is
	    // treated as arcseconds.
	    sigma[0] = GMath.arcsecToRad(BasicParam.Satellite.SCANRATE * 1e-3 * BasicParam.Satellite.CCD_TDIPERIOD 
					 * ae.getAlCentroidError()[idx]);
	    
	    sigma[0] = scaleObsSigma(sigma[0], ae.getGof()[idx], ae.getDof()[idx]); 
	    
	    // With only a single AC measurement, use it for all transits
	    boolean have1D = ae.getMu().length <= 1;
	    if (have1D) {
		idx = 0;
	    }
	    sigma[1] = GMath.microasToRad(ae.getMuError()[idx] * 1000.0 * BasicParam.Satellite.CCD_PIXELANGULARAREA_AC_MILLIARCSECOND);
	    for(int j=0; j<2; j++) {
		// Only diagonal entries are set, so observational errors of different transits are
		// uncorrelated.
		covarObs[j].setEntry(i, i, sigma[j]*sigma[j]); // 0-based 
	    }
	}
	return covarObs;
    }
    
    /**
     * Scaling of the observational uncertainty in the AL direction in order to take 
     * into account the quality of the fit.
     * 
     * @param sigmaObs the uncertainty to scale.
     * @param gof the goodness of fit for a given transit. 
     * @param numDegFree the number of degrees of freedom of the fit in the considered transit. 
     * @return the scaled value of the uncertainty.
     */
    protected double scaleObsSigma(double sigmaObs, double gof, short numDegFree) {
	// Dividing by the square root of the weight inflates sigma as the weight drops. For example, a
	// weight of 0.25 doubles sigma.
	return sigmaObs / Math.sqrt(obsDownweighter.getWeight(gof, numDegFree));
    }
   
    /**
     * Computes the attitude statistical covariance matrices for AL and AC from the 
     * partial derivative vectors of the observations with respect to the attitude 
     * parameters, reduced with the normal equations of the linearized attitude.
     * 
     * @param transitIdx an array with the post-FIFO stage transit indexes of the 
     *        valid transits in the AstroElementary for which the LPCs are
     *        going to be calculated.
     * @param ae the <code>AstroElementary</code> with the transits.
     * @return an array of two <code>RealMatrix</code> objects of ranks 
     *         numValidTransit with the attitude covariance matrices for AL and AC, 
     *         respectively.
     * @throws GaiaException if the attitude cannot be computed.
     */
    
    protected RealMatrix[] getAttitudeStatCovariance(int[] transitIdx, AstroElementary ae) throws GaiaException {
	
	int nValidTransits = transitIdx.length;
	RealMatrix[] covarAstat = getEmptyMatrices(nValidTransits);
	
	// The OGA attitude data server delivers the order of the B-spline attitude.
	
	int L = 12;
	int M = ogaAttServer.getSplineOrder();
	
	GVectorNd[][] dVecs = new GVectorNd[nValidTransits][2];
	
	int telIdx = TransitIdParser.getFovEnum(ae.getTransitId()).getTelescopeNumber();
	// The AL partials always use derivative vector 0. The AC partials use the vector selected by
	// the telescope number of the transit's FoV.
	int[] alac = { 0, telIdx };
	
	for (int i = 0; i < nValidTransits; i++) {
	    int idx = transitIdx[i];
	    GaiaTime t = TimeFactory.newGaiaTimeTcbFromObmt(ae.getObservingTime()[idx]);
	    BSplineAttitude att = ogaAttServer.getAttitude(t);
	    GVectorNd[] d = FieldAngleUtils.computePartialDerivVectors(L, M, att, faCalc);
	    // The offset from the spline's left index tells the reduction where the nonzero part of
	    // the derivative vector starts.
	    int firstNonZeroIdx = 4 * (att.getLeftIndex() - M + 1);
	    for(int j=0; j<2; j++) {
		dVecs[i][j] = d[alac[j]]; 
		// Every derivative vector passes through the normal equations before any dot product is
		// taken below.
		decompN.setRhs(dVecs[i][j]);
		decompN.reduceRhs(firstNonZeroIdx);
	    }
	}
	
	for (int iRow = 0; iRow < nValidTransits; iRow++) {
	    // Only the upper triangle is computed, and each value is mirrored, so both matrices come
	    // out exactly symmetric.
	    for (int iCol = iRow; iCol < nValidTransits; iCol++) { 
		for (int di = 0; di < 2; di++) {
		    double coVar = dVecs[iRow][di].dot(dVecs[iCol][di]);
		    covarAstat[di].setEntry(iRow, iCol, coVar); // 0-based
		    covarAstat[di].setEntry(iCol, iRow, coVar);
		}
	    }
	}
	
	return covarAstat;
    }
    
    /**
     * Returns the astrometric fit covariance matrices of the AL and AC Centroid 
     * measurements for the various transits. Currently these are zero matrices.
     * 
     * @param transitIdx an array with the post-FIFO stage transit indexes of the 
     *        valid transits in the AstroElementary for which the LPCs are
     *        going to be calculated.
     * @param ae the <code>AstroElementary</code> with the transits.
     * @return an array of two zero <code>RealMatrix</code> objects of ranks 
     *         numValidTransit.
     */
    protected RealMatrix[] getAttitudeFitCovariance(int[] transitIdx, AstroElementary ae) throws GaiaException {
	
	int nValidTransits = transitIdx.length;
	RealMatrix[] covarAfit = getEmptyMatrices(nValidTransits);

 	return covarAfit;  
    }
    
    /**
     * Return an array of 2 zero matrices of rank dim.
     * 
     * @param dim the rank of the two matrices to be returned.
     * @return the array of zero matrices.
     */
    protected RealMatrix[] getEmptyMatrices(int dim) {
	return new RealMatrix[]{ new Array2DRowRealMatrix(dim, dim), 
				 new Array2DRowRealMatrix(dim, dim) };
    }

    /**
     * Helper method to construct a unity matrix of rank dim.
     * 
     * @param dim the rank of the unity matrix.
     * @return the unity matrix.
     */
    protected RealMatrix getUnityMatrix(int dim) {
	// A DiagonalMatrix starts as all zeros, so the ones must be set explicitly.
	RealMatrix matrix = new DiagonalMatrix(dim);
	for (int i = 0; i < dim; i++) {
	    matrix.setEntry(i, i, 1.0);
	}
	return matrix;
    }

}
