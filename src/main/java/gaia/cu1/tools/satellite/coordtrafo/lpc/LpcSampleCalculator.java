package gaia.cu1.tools.satellite.coordtrafo.lpc;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.localplanecoords.dm.CcdTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcSample;
import gaia.cu1.mdb.cu3.localplanecoords.dmimpl.CcdTransitInfoImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.dm1200.raw.AstroObservationDmUtilsImpl;
import gaia.cu1.tools.dmutils.raw.AstroObservationDmUtils;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZeroFthetaImpl;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Class implementing the LPC sample calculation.
 */
public class LpcSampleCalculator extends BaseLpcCalculator {

    /** The DM utility needed to access the AstroObservation parameter vectors. */
    protected AstroObservationDmUtils dmUtils = new AstroObservationDmUtilsImpl();
    
    /** The server of the Eta Zeta Zero information. */
    protected EtaZetaZero etaZetaZero = new EtaZetaZeroFthetaImpl();  
    
    /**
     * Default public no-argument c'stor.
     * 
     * @throws GaiaException if an error occurs during construction.
     */
    public LpcSampleCalculator() throws GaiaException {
        super();      
    }    

    /**
     * Converts an <code>AstrometricSource</code> and a set of associated transits
     * into an <code>LpcSample</code> data structure.
     * 
     * @param source the <code>AstrometricSource</code> with the astrometric fit results.
     * @param aoList the list of <code>AstroObservations</code> contributing to the fit.
     * @param solutionId the solution ID of the astrometric fit.
     * @return an <code>LpcSample</code> instance with the 2D strip model instantiated
     *         on the AstroObservation transits and assuming the 
     *         <code>AstrometricSource</code> passed as parameter.
     * @throws GaiaException if an error occurs (contains a String with the message).
     */
    public LpcSample computeLpcSample(AstrometricSource source, List<AstroObservation> aoList, 
    				      long solutionId) throws GaiaException {
	setSource(source);
	
	LpcSample lpcSample = GaiaFactory.getInstance(false, LpcSample.class);
	lpcSample.setAlpha0(alpha0);
	lpcSample.setDelta0(delta0);
	lpcSample.setSourceId(source.getSourceId());
	lpcSample.setSolutionId(solutionId);
	
	ArrayList<CcdTransitInfo> ccdTr = new ArrayList<>();
	
	for (AstroObservation ao : aoList) {
	    try {
		ccdTr.add(getLpcSampleObservation(ao));
	    } catch (GaiaException e) {
		logger.warn("Calculation of LPCs for transit " + ao.getTransitId() + 
			    " with AF1 OBMT=" + TransitIdParser.getAf1Obmt(ao) + 
			    " failed with: " + e.getMessage());
	    }
	}
	
	// Transits that fail are logged and dropped. Unlike the centroid calculator, an all-failing or
	// empty list still returns a sample with zero transits.
	CcdTransitInfo[] ccdTrAr = ccdTr.toArray(new CcdTransitInfoImpl[ccdTr.size()]);
	
	lpcSample.setNTransits(ccdTrAr.length);
	lpcSample.setTransits(ccdTrAr);
	
	return lpcSample;
    }
    

    private CcdTransitInfo getLpcSampleObservation(AstroObservation ao) throws GaiaException {
			
	long transitId = ao.getTransitId();		
	
	byte ccdRowNum = TransitIdParser.getCcdRow(transitId);	
	
	// One SM strip plus the AF strips of this CCD row
	int nStrips = 1 + BasicParam.Satellite.AF.CCD_NUMBER_AL[ccdRowNum-1];  
	
	int nValidObs = nStrips;

	// Position, dimension and shear terms in AL and AC are squeezed into a single array object
	byte[] nSampAl = new byte[nValidObs];
	byte[] nSampAc = new byte[nValidObs];
	float[][][] posDimShear = new float[2][3][nValidObs];
	
	// The transit identifier contains the FoV - we need it to instantiate WrsEvent objects
	FOV fov = TransitIdParser.getFovEnum(transitId);
			
	int nTr = 0;
	
	for (int iStrip = 0; iStrip < nStrips; iStrip++) {
	    
	    // The CCD strip number
	    byte ccdStripNum = (byte) (iStrip==0 ? fov.getSmCcdStrip().ordinal() : iStrip + 2); 
	    
	    // The gate number
	    byte gateNum = (byte) (ao.getGates()[iStrip] & 0xf);
 	  
	    // Get the sample numbers
	    SwsInfo swsInfo = dmUtils.getSwsInfo(ao, iStrip);
	    // Sample counts are cast to byte, so they must fit in 0..127.
	    nSampAl[nTr] = (byte) swsInfo.getAlSamples();
	    nSampAc[nTr] = (byte) swsInfo.getAcSamples();
	    
	    // Get the sample times and abscissae
	    long[] tSamp = (iStrip==0 ? dmUtils.getSmAlSamplesCoordObmtArray(ao) 
		                      : dmUtils.getAfAlSamplesCoordObmtArray(ao, iStrip-1));
	    // The AF accessors are indexed from 0, hence iStrip-1, because index 0 here is the SM
	    // strip.
	    double[] muSamp = (iStrip==0 ? dmUtils.getSmAcSamplesCoordArray(ao)
		                         : dmUtils.getAfAcSamplesCoordArray(ao, iStrip-1));
	    
	    // Use the eta/zeta/zero information to map the first and last sample
	    // times onto observation times

	    long tRight = etaZetaZero.toObsTime(tSamp[0], gateNum, 0.5);
	    long tLeft = etaZetaZero.toObsTime(tSamp[nSampAl[nTr]-1], gateNum, 0.5);
	   
	    // Get three test observations: at the right time with the first and last
	    // AC sample, and at the left time with the first AC sample
		
	    long[] t = { tRight, tRight, tLeft };
	    // The three points give finite differences: point 0 vs 2 spans the AL samples, and point 0
	    // vs 1 spans the AC samples.
	    double[] mu = { muSamp[0], muSamp[nSampAc[nTr]-1], muSamp[0] };
	    double[][] testObs = new double[t.length][];
	    for (int i = 0; i<testObs.length; i++) {
		WrsEvent obs = gcc.getWrsEvent(t[i], fov, ccdRowNum, ccdStripNum, gateNum, mu[i]);
		testObs[i] = computeAndD(obs);
	    }
	    double Im1 = nSampAl[nTr]-1.0;
	    double Lm1 = nSampAc[nTr]-1.0;
	    posDimShear[0][0][nTr] = (float) testObs[0][0];
	    posDimShear[1][0][nTr] = (float) testObs[0][1];
	    // The per-sample step is the difference divided by the number of sample intervals. For
	    // example, 12 AL samples give a divisor of 11.
	    posDimShear[0][1][nTr] = (float) ((testObs[2][0] - testObs[0][0]) / Im1);
	    // For AC, the AL-sample difference fills the shear slot [1][2] and the AC-sample
	    // difference fills the size slot [1][1]. This mirrors the AL layout.
	    posDimShear[1][2][nTr] = (float) ((testObs[2][1] - testObs[0][1]) / Im1);
	    // With a single AC sample there is no AC spread, so the AC-direction terms are set to
	    // zero.
	    if (nSampAc[iStrip] > 1) {
		posDimShear[0][2][nTr] = (float) ((testObs[1][0] - testObs[0][0]) / Lm1);
		posDimShear[1][1][nTr] = (float) ((testObs[1][1] - testObs[0][1]) / Lm1);	
	    } else {
		posDimShear[0][2][nTr] = 0.0f;
		posDimShear[1][1][nTr] = 0.0f;	
	    }
		    	
	    nTr++;
	}
	
	// The reference time is the AF window at index 3. It fixes the time used for the parallax
	// factors.
	long tAf4 = dmUtils.getAfAlWinCoordObmt(ao, /* iStrip = */ 3);
	
	return createSetCcdTransitInfo(transitId, tAf4, nSampAl, nSampAc, posDimShear);

    }
    
    private CcdTransitInfo createSetCcdTransitInfo(long transitId, long tRef, 
						   byte[] nSampAl, byte[] nSampAc, 
						   float[][][] posDimShear) throws GaiaException {
	
	CcdTransitInfo lpc = new CcdTransitInfoImpl();
	lpc.setTransitId(transitId);
	lpc.setNCcdTrans((byte) nSampAl.length);
	lpc.setRefObsTime(tRef);
		
	GaiaTime tAf4 = TimeFactory.newGaiaTimeTcbFromObmt(tRef);
	double[] varPiFactTheta = getParallaxFactorsTheta(tAf4);
		
	lpc.setVarPiFactorAl((float) varPiFactTheta[0]);
	lpc.setVarPiFactorAc((float) varPiFactTheta[1]);
	lpc.setScanPosAngle(varPiFactTheta[2]);

	lpc.setNSampAl(nSampAl);
	lpc.setNSampAc(nSampAc);
	
	// Convert all from radian to milliarcseconds
	for (int i=0; i<posDimShear.length; i++) {
	    for (int j=0; j<posDimShear[i].length; j++) {
		for (int k=0; k<posDimShear[i][j].length; k++) {
		    posDimShear[i][j][k] = (float) GMath.radToMas(posDimShear[i][j][k]);
		}
	    }
	}
	
	lpc.setSamplePosAl(posDimShear[0][0]);
	lpc.setSampleSizeAl(posDimShear[0][1]);
	lpc.setShearTermAl(posDimShear[0][2]);

	lpc.setSamplePosAc(posDimShear[1][0]);
	lpc.setSampleSizeAc(posDimShear[1][1]);
	lpc.setShearTermAc(posDimShear[1][2]);

	return lpc;
    }

}
