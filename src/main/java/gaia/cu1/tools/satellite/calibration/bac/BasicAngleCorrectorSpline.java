package gaia.cu1.tools.satellite.calibration.bac;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.fitting.FitBSpline;
import gaia.cu1.tools.satellite.attitude.fitting.KnotSequence;

/**
 * The basic angle definition:  No-knot spline 
 */
public class BasicAngleCorrectorSpline extends BasicAngleCorrectorNone implements BasicAngleCorrector {

    protected int splineOrder;
    protected int nDegFree;
    protected long tBeg;
    protected long tEnd;
    protected FitBSpline spl;
    protected double rmsResidual;
    protected int rankDefect;
 

    /**
     * Create default cubic spline over [0, Long.MAX_VALUE] without interior knots.
     */
    public BasicAngleCorrectorSpline() {
        tBeg=0; 
        tEnd=Long.MAX_VALUE; 
        // Order 4 is a cubic spline.
        splineOrder=4;
        nDegFree=splineOrder;
        initSpline();
        setAllBreakTimes(new long []{tBeg,tEnd});
    }
    
    /**
     * Create a spline from a fitted one. The break times are taken from its
     * time range and its repeated knots.
     */
    public BasicAngleCorrectorSpline(FitBSpline spline) {
        this.spl=spline; 
        this.tBeg=spline.fitGetKnotSequence().getStartTime(); 
        this.tEnd=spline.fitGetKnotSequence().getEndTime();
        this.splineOrder=spline.fitGetKnotSequence().getSplineOrderM();
        this.nDegFree=spline.fitGetKnotSequence().getNDegsFreedomN();
        setAllBreakTimes(new long []{tBeg,tEnd});

        long [] knots=spl.fitGetKnotSequence().getKnots();  
        // Interior knot indices run from splineOrder to nDegFree-1. A knot equal to the one
        // splineOrder-1 places earlier is repeated splineOrder times, which marks a break.
        for(int k=splineOrder; k<nDegFree; k++){ // go over the interior knots
            if(knots[k]==knots[k-splineOrder+1]) addOneBreakTime(knots[k]); // If they are repeated, they are a break
        }
    }

    /**
     * Creates the spline for the given time interval, doubling the degrees of freedom,
     * up to a maximum of input points / 2, if needed to reach the rms.
     * @param timeBeg the time for the fitted spline to start [ns]
     * @param timeEnd the time for the fitted spline to end [ns]
     * @param t time of the raw data to be fitted 
     * @param corr the raw data to be fitted 
     * @param maxRmsError the rms residual to reach
     * @return the rms residual of the fit
     */
    public double fitSpline(long timeBeg, long timeEnd, long[] t, double[] corr, double maxRmsError) throws GaiaException {
        if (timeEnd<= timeBeg ) throw new GaiaException("Must have timeEnd > timeBeg.");
        tBeg=timeBeg; 
        tEnd=timeEnd;
        // The range ends are always kept as breaks.
        addOneBreakTime(tBeg);addOneBreakTime(tEnd);
        
        {
        	// remove breaks outside the time range
        	long[] bTime = getBreakTimes();
        	// Iterates over a copy, so removing from the set inside the loop is allowed.
        	for(int i = 0 ; i<bTime.length ; i++ ){
        		if( bTime[i] < tBeg || bTime[i] > tEnd ) removeOneBreakTime( bTime[i]);
        	}
        }
        long [] breaks = getBreakTimes();            
        
        // At least splineOrder; for example, 101 points give a cap of 50.
        int maxDegFree = Math.max( splineOrder, t.length/2 );
        // refit with more degrees of freedom until the rms or the limit is reached
        rmsResidual = 0;
        boolean cont = true;
        while (cont) {
            // The knots are rebuilt from scratch on each pass with the current nDegFree, and the
            // previous fit is discarded.
            initSpline();  
            for(int i=0; i<breaks.length; i++){     // Step-by-step add knots with multiplicity
                // Only interior breaks are inserted; the ends already bound the knot sequence.
                if (breaks[i]>tBeg && breaks[i]<tEnd){
                    KnotSequence ks=spl.fitGetKnotSequence();
                    // Each break gets multiplicity splineOrder. insertKnots returns the increased
                    // degrees of freedom.
                    nDegFree=ks.insertKnots(new long [] {breaks[i]},splineOrder);
                    spl= new FitBSpline(ks); 
                }
            }
            spl.fitSetup(); // indicate that we are going to fill data
            for(int i=0; i<t.length; i++){ // go over the tabulated correcion
                // Only samples in (tBeg, tEnd] are fitted; a sample exactly at tBeg is left out.
                if(t[i]>tBeg && t[i]<=tEnd) spl.fitAddData(t[i],corr[i]);
            }
            spl.fitSolve(); // do the fit
            rankDefect = spl.fitGetRankDefect(); // data on quality of fit
            {            
	            double ssr=0.0;
	            int nSsr=0;
	            for(int i=0; i<t.length; i++){  // go over the tabulated corrections           
	                double res=corr[i]-spl.value(t[i]);
	                // Residuals count only for fitted samples.
	                if (t[i]>tBeg && t[i]<=tEnd){ // consider that we may be fiting over a subset of the data
	                    ssr+=res*res;
	                    nSsr+=1;
	                }
	            }
	            // The divisor is floored at 1, so having at least as many degrees of freedom as
	            // samples never divides by zero or a negative number.
	            rmsResidual=Math.sqrt(ssr/Math.max(1,nSsr-nDegFree)); // calc RMS   
            }
	    	// Doubles the degrees of freedom, for example 4, 8, 16, up to maxDegFree. Once the cap
	    	// is reached the loop stops, so the returned rms may still exceed maxRmsError.
	    	if( rmsResidual > maxRmsError && nDegFree < maxDegFree ){
	    		nDegFree = Math.min( nDegFree*2, maxDegFree );
	    		continue;
	    	}
	    	cont = false;
        }
        return rmsResidual;
    }
    /**
     * Creates the spline for the interval provided in the input data, with automatic 
     * adding knots to the said interval.
     * @param t time of the raw data to be fitted 
     * @param corr the raw data to be fitted 
     * @param maxRmsError the rms residual to reach
     * @return the rms residual of the fit
     */
    public double fitSpline(long[] t, double[] corr, double maxRmsError) throws GaiaException {
    	// The fit range is taken from the smallest and largest sample times, which must differ.
    	if( t.length <  2 ) throw new GaiaException("Must provide at least two data points.");
    	long timeBeg = Long.MAX_VALUE;
    	long timeEnd = 0;
    	for( int i = 0 ; i < t.length ; i++ ){
    		timeBeg = Math.min(timeBeg, t[i]);
    		timeEnd = Math.max(timeEnd, t[i] );
    	}
    	if( timeEnd == timeBeg) throw new GaiaException("Must provide at least two distinct data points.");
    	return fitSpline(timeBeg, timeEnd, t, corr, maxRmsError);
    }
    
    
    /**
     * Creates a spline 
     */
    protected void initSpline() {
        spl=new FitBSpline(new KnotSequence(splineOrder,nDegFree,tBeg,tEnd));
    }
    @Override
    public double getCorrection(long t) {
      // Both ends are inclusive; the correction is zero outside them.
      if(t>=tBeg && t<=tEnd){ 
        return spl.value(t);
      }
      else
        return 0.0;
    }
    public FitBSpline getSpline() { return spl;}
    public int getSplineOrder() { return splineOrder;};
    public int getNDegFree() { return nDegFree;};
    public double getRmsResidual() { return rmsResidual;};
    public int getRankDefect() { return rankDefect;};
}
