/*
 * Perturbs attitude spline coefficients in place by reading each column of a four-row coefficient
 * array as a quaternion (x, y, z, w), applying a small random rotation to it, and writing it back.
 * Settings come from the four-argument constructor, from the six-argument addNoise, or from
 * runNoisifier, which reads them from an ArgumentParser. runNoisifier also sets the random seed,
 * the knot-skip intervals and the file-store system properties. The two-argument addNoise only
 * uses fields set earlier, so one of those configuring calls must come first. With the default
 * constructor, rnd stays null until then.
 */
package gaia.cu1.tools.satellite.attitude.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.util.ArgumentParser;

import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates a Noisy Attitude 
 */
public class NoisyAttitudeGenerator {
   
    private static final Logger logger = LoggerFactory.getLogger(NoisyAttitudeGenerator.class);

    private AttitudeDataServer attServ = null;
    private Random rnd = null;
    private boolean withGaussAndSysErrors;
    private boolean withGaussNoise;
    private double gaussNoise;
    private double sysNoise;
    private long startSolutionId;
    private long noisySolutionId;
    /**
     * Inclusive [start, end] knot-time pairs in nanoseconds. When null, no knot is skipped.
     */
    private long[][] skipIntervals;
    
    /**
     * Default constructor 
     */
    public NoisyAttitudeGenerator() 
    {
        
    }

    /**
     * Constructor 
     * @param withGaussAndSysErrors
     * @param withGaussNoise
     * @param gaussNoise
     * @param sysNoise
     */
    public NoisyAttitudeGenerator(boolean withGaussAndSysErrors, boolean withGaussNoise, double gaussNoise, double sysNoise)
    {
        this.withGaussAndSysErrors = withGaussAndSysErrors;
        this.withGaussNoise         = withGaussNoise;
        this.gaussNoise             = gaussNoise;
        this.sysNoise               = sysNoise;
        // Seed 0 makes the noise reproducible until runNoisifier replaces rnd with one seeded from
        // the parser.
        this.rnd                    = new Random(0);
    }  
    
    public void runNoisifier(ArgumentParser parser) throws GaiaException
    {         
        short splineOrder = (short) parser.getInt("splineOrder");
        
        // The spline order is only validated here and is not stored.
        if( splineOrder < 2 )
        {
            throw new GaiaException("Invalid spline order: " + splineOrder);
        }
           
        startSolutionId = parser.getLong("startSolutionId");
        noisySolutionId = parser.getLong("noisySolutionId");
        
        
        logger.info("startSolutionId " + startSolutionId );
        logger.info("noisySolutionId " + noisySolutionId);
        
        // A fixed seed from the parser makes each run repeatable.
        rnd = new Random( parser.getLong("seed") );
        
        logger.info(" " + parser.getString("skipIntervals"));
        
        // skip intervals in the form X-Y,T-U
        if( parser.getString("skipIntervals") != null && parser.getString("skipIntervals").contains("-") ){        
        	// Each bound is parsed as a decimal number of days and converted to nanoseconds
        	// through Days. For example, "1.5-2,4-5" gives two intervals, 1.5 to 2 days and 4 to 5
        	// days. Splitting on "-" means negative bounds cannot be written.
        	String[] skipIntervalTimes = parser.getString("skipIntervals").split(",");
        	 
        	this.skipIntervals = new long[skipIntervalTimes.length][2];
        	 
        	for( int i=0; i<skipIntervalTimes.length; i++ )
        	{
        		String[] times = skipIntervalTimes[i].split("-");
            
        		this.skipIntervals[i][0] = new Days( Double.parseDouble(times[0] )).asNanoSecs();
        		this.skipIntervals[i][1] = new Days( Double.parseDouble(times[1] )).asNanoSecs();
        	}
        }
        
        
        this.withGaussNoise         = parser.getBoolean("withgaussnoise");
        this.withGaussAndSysErrors = parser.getBoolean("withgausssyserrors");
        

        // The combined mode takes precedence and reads both amplitudes, in milliarcseconds. If
        // neither flag is set, gaussNoise and sysNoise keep their previous values.
        if( this.withGaussAndSysErrors ) 
        {
           this.gaussNoise  = parser.getDouble("gaussnoise");
           this.sysNoise    = parser.getDouble("syserr");
           
           logger.info("Adding Gaussian and Systematic noise to Attitude ...");
           logger.info("gaussNoise=" + this.gaussNoise);
           logger.info("sysNoise="   + this.sysNoise);
        }
        else if( this.withGaussNoise )
        {
            this.gaussNoise = parser.getDouble("gaussnoise");
            
            logger.info("Adding Gaussian noise to Attitude ...");
            logger.info("gaussNoise=" + this.gaussNoise);
        }      
        
       
        
        // A non-empty storeLocation switches data access to a file store at that path, through
        // system properties that are read elsewhere.
        if (parser.getString("storeLocation").length() > 0) {
            System.setProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.file.FileStore");
            System.setProperty("gaia.cu1.tools.dal.file.FileStore.location", parser.getString("storeLocation"));
        }  
    }
    
    /**
     * Add noise to attitude spline coefficients (knot weights), within global properties
     * @param knotTimes
     * @param splineCoeff
     */
    public void addNoise(long[] knotTimes, double[][] splineCoeff) 
    {  
        // Columns are knots, and rows 0 to 3 hold x, y, z and w. knotTimes needs at least as many
        // entries as there are columns.
        for( int i=0; i<splineCoeff[0].length; i++ ) {
            
            Quaternion qi = new Quaternion( 
                    splineCoeff[0][i], 
                    splineCoeff[1][i], 
                    splineCoeff[2][i], 
                    splineCoeff[3][i]);
            
            // Skipped knots still go through the quaternion round trip, so their values are
            // written back unchanged. The combined flag picks the noise type, while withGaussNoise
            // is not checked here, so the Gaussian path runs whenever that flag is false.
            if( !skipKnot( knotTimes[i] ) ) 
            {
                if( this.withGaussAndSysErrors ) 
                {
                    this.addGaussianAndSystematicNoise(qi);
                }
                else 
                {
                    this.addGaussianNoise(qi);
                }
            }
            
            splineCoeff[0][i] = qi.getX();
            splineCoeff[1][i] = qi.getY();
            splineCoeff[2][i] = qi.getZ();
            splineCoeff[3][i] = qi.getW();
        }
    }    
    
    /**
     * Method to addNoise
     * @param knotTimes
     * @param splineCoeff
     * @param withGaussAndSysErrors
     * @param withGaussNoise
     * @param gaussNoise
     * @param sysNoise
     */
    public void addNoise(long[] knotTimes, double[][] splineCoeff, boolean withGaussAndSysErrors, boolean withGaussNoise, double gaussNoise, double sysNoise) 
    {  
        this.withGaussAndSysErrors = withGaussAndSysErrors;
        this.withGaussNoise         = withGaussNoise;
        this.gaussNoise             = gaussNoise;
        this.sysNoise               = sysNoise;
        // The generator is reseeded with 0 on every call, so the same input always receives the
        // same noise sequence.
        this.rnd                    = new Random(0);
        
        for( int i=0; i<splineCoeff[0].length; i++ ) {
            
            Quaternion qi = new Quaternion( 
                    splineCoeff[0][i], 
                    splineCoeff[1][i], 
                    splineCoeff[2][i], 
                    splineCoeff[3][i] );
            
            if( !skipKnot( knotTimes[i] ) ) 
            {
                if( this.withGaussAndSysErrors ) 
                {
                    this.addGaussianAndSystematicNoise( qi );
                }
                else 
                {
                    this.addGaussianNoise( qi );
                }
            }
            
            splineCoeff[0][i] = qi.getX();
            splineCoeff[1][i] = qi.getY();
            splineCoeff[2][i] = qi.getZ();
            splineCoeff[3][i] = qi.getW();
        }
    }
    
    /**
     * Returns true if time falls inside any interval, with both ends included, and stops at the
     * first match.
     */
    private boolean skipKnot( long time )
    {
    	boolean skip = false;
    	
    	if( skipIntervals != null )
    	{
    		for( int interval=0; interval<skipIntervals.length; interval++ )
    		{
    			if( time >= skipIntervals[interval][0] && time <= skipIntervals[interval][1] )
    			{
    				skip = true;
    				break;
    			}
    		}
    	}
    	
    	return skip;
    }
    
    /**
     * Add Gaussian noise to a quaternion
     * @param q
     */
    public void addGaussianNoise( Quaternion q )
    {

        // The amplitude is converted from milliarcseconds to radians. Each axis gets an
        // independent standard-normal sample scaled by it, giving small rotation angles ex, ey and
        // ez.
        double ex = this.rnd.nextGaussian() * GMath.masToRad(this.gaussNoise);
        double ey = this.rnd.nextGaussian() * GMath.masToRad(this.gaussNoise);
        double ez = this.rnd.nextGaussian() * GMath.masToRad(this.gaussNoise);
                
        // These four lines form 0.5 * q ⊗ (ex, ey, ez, 0), the quaternion product of q with the
        // pure rotation vector. This is the first-order change of q under a small rotation
        // expressed in q's own frame. For example, with q = (0, 0, 0, 1), dq becomes (ex/2, ey/2,
        // ez/2, 0).
        double dq1 = 0.5*(  q.getW() * ex - q.getZ() * ey + q.getY() *ez);
        double dq2 = 0.5*(  q.getZ() * ex + q.getW() * ey - q.getX() *ez);
        double dq3 = 0.5*(- q.getY() * ex + q.getX() * ey + q.getW() *ez);
        double dq4 = 0.5*(- q.getX() * ex - q.getY() * ey - q.getZ() *ez);
                
        // The perturbation is added directly, and the result is not renormalized.
        q.set(
                q.getX() + dq1, 
                q.getY() + dq2,
                q.getZ() + dq3,
                q.getW() + dq4);
    }

 
    /**
     * Add Gaussian and Systematic noise to a quaternion
     * @param q
     */
    public void addGaussianAndSystematicNoise( Quaternion q )
    {
              
        // The Gaussian part is the same as in addGaussianNoise and uses the same random draws per
        // knot.
        double ex = this.rnd.nextGaussian() * GMath.masToRad(this.gaussNoise);
        double ey = this.rnd.nextGaussian() * GMath.masToRad(this.gaussNoise);
        double ez = this.rnd.nextGaussian() * GMath.masToRad(this.gaussNoise);
                
        double dq1 = 0.5*(  q.getW() * ex - q.getZ() * ey + q.getY() *ez);
        double dq2 = 0.5*(  q.getZ() * ex + q.getW() * ey - q.getX() *ez);
        double dq3 = 0.5*(- q.getY() * ex + q.getX() * ey + q.getW() *ez);
        double dq4 = 0.5*(- q.getX() * ex - q.getY() * ey - q.getZ() *ez);
                
        // The systematic part adds the same constant half of sysNoise, in radians, to all four
        // components, w included. For example, a sysNoise of 2 mas shifts each component by 1 mas
        // expressed in radians.
        q.set(
                q.getX() + dq1 + 0.5*GMath.masToRad(this.sysNoise), 
                q.getY() + dq2 + 0.5*GMath.masToRad(this.sysNoise), 
                q.getZ() + dq3 + 0.5*GMath.masToRad(this.sysNoise), 
                q.getW() + dq4 + 0.5*GMath.masToRad(this.sysNoise) );       
    }
}
