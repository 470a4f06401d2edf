package gaia.cu1.tools.satellite.calibration.bac;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

/**
 * The basic angle definition:  harmonic coefficients + long term linear variation,
 * fitted with a spline
 */
public class BasicAngleCorrectorBAMIII extends BasicAngleCorrectorSpline implements BasicAngleCorrector {
  /**
   * Exponent -2: the correction scales as the inverse square of the Sun distance in AU.
   */
  static double pow=-2; // Power of distance dependency for the FoV geometrical correction
  /**
   * Cosine and sine amplitudes in micro-arcsec at 1 AU for harmonics 1..8 of Omega. Ck1 and Sk1
   * are their rates per year from tRefObmt.
   */
  static double[] Ck0={865.07, -111.76, -67.84, 13.26,  3.20,  3.51,   0.03, -0.62};
  static double[] Ck1={ 81.61,   6.51,  -0.81, -2.82, -0.30,  0.06,   0.07, -0.12};
  static double[] Sk0={659.83, -85.26, -65.91, 17.79, -0.20,  0.68,   0.34, -0.59};
  static double[] Sk1={ 18.01, -11.14,  1.75,   1.02,  0.42, -0.85,  -0.26, -0.07};
  static double tRefObmtRev=1717.6255767155142; // reference time in revolutions
  /**
   * One revolution is 6 h = 6 * 3.6e12 ns = 2.16e13 ns.
   */
  static long   tRefObmt   =(long)(tRefObmtRev*6*3.6e12); // reference time in nanosecond
  static double scaleNsToYear=1/(365.25*24*60*60*1e9); // used for C1,S1 rate 
  
 
    /**
     * Leaves the dBA variation to zero for OBMT timestamps outside the given range.
     * @param obmtBeg min OBMT [ns]
     * @param obmtEnd max OBMT [ns]
     * @throws GaiaException if the spline fit fails
     */
	public BasicAngleCorrectorBAMIII(long obmtBeg, long obmtEnd, AttitudeDataServer< ? extends Attitude> attServ, Ephemeris sun, Ephemeris gaia) throws GaiaException {
	    // Create the spline setup
        tBeg=obmtBeg;
        tEnd=obmtEnd;
        double stepInRev=0.01;
        // Target fit rms of 0.1 micro-arcsec, expressed in radians.
        double maxRmsResidual=GMath.microasToRad(0.1);
        long revInNs=(long)(6*60*60*1e9); //rev in nanosecond
        long stepInNs=(long)(stepInRev*revInNs);
        // Sampling step 0.01 rev = 2.16e11 ns. For example, a span of one revolution gives 103
        // samples.
        int nStep=3+(int)Math.round(((double)(obmtEnd-obmtBeg))/stepInNs);
        long [] obmt=new long[nStep];
        double [] corr=new double[nStep];

        // Fill up the data points for the spline.
        for(int i=0; i<nStep; i++){
            // Samples run from one step before obmtBeg.
            obmt[i]=obmtBeg+(i-1)*stepInNs; // Start at tBeg-stepInNs
            corr[i]=0.0;
            double rev = obmt[i]/((double)revInNs);
            GaiaTime t=TimeFactory.newGaiaTimeTcbFromObmt(obmt[i]);
            GVector3d gPos=gaia.getPosition(t);
            GVector3d sPos = sun.getPosition(t);
            double sunDistAu = gPos.sub(sPos).norm()/BasicParam.Nature.ASTRONOMICALUNIT_METER;
            try {
                // In attitude gaps, or when the attitude throws, the sample stays at zero and is
                // still fitted.
                if (!attServ.inGap(obmt[i])) {
                    HeliotropicAnglesRates har = attServ.getAttitude(obmt[i]).getHeliotropicAnglesRates();
                    double Omega = har.getOmega();
                    double corrInMuasAtOneAu = harmEval(Omega, obmt[i]); // BAM described in micro-arcsec at 1AU
                    // Scaled from 1 AU to the actual Sun distance, then converted from
                    // micro-arcsec to radians.
                    corr[i] = GMath.microasToRad(corrInMuasAtOneAu*Math.pow(sunDistAu, pow));
                }
            }
            catch(GaiaException e) {
                // leave the correction at zero where the attitude is unavailable
            }
        }
        super.fitSpline(obmt, corr, maxRmsResidual);
	}

    /** 
     * Return the basic angle variation, or zero, at a time.
     * @param obmt The time for the spline point for the BA value
     * @return the basic angle variation in rad
     */
    @Override
    public double getCorrection(long obmt){
      if(obmt>=tBeg && obmt<=tEnd){
        return spl.value(obmt);
      }
      else
        return 0.0;
    }
    
    /**
     * Sums harmonics k = 1..8 of Omega. kOmega is advanced by repeated addition to give k*Omega.
     */
    protected double harmEval(double Omega, long t) {
        double sum=0.0;
        double kOmega=Omega;
        for(int i=0; i<Ck0.length;i++) {
            sum+=(Ck0[i] + Ck1[i]*(t-tRefObmt)*scaleNsToYear)*Math.cos(kOmega)+
                 (Sk0[i] + Sk1[i]*(t-tRefObmt)*scaleNsToYear)*Math.sin(kOmega);
            kOmega+=Omega;
        }
        return sum;
    }
    /**
     * Prints, for harmonics 1..6, the rms amplitude sqrt((c^2 + s^2) / 2) scaled by 1.01^-2 (about
     * 0.980).
     */
    public void calcAmpl() {
        for(int k=1; k<=6; k++){
            double c=Ck0[k-1];
            double s=Sk0[k-1];
            double amp=Math.sqrt((s*s+c*c)/2)*Math.pow(1.01,pow);
            System.out.println(k+" "+amp);
        }
    }
}
