package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dm.GaiaRootCacheable;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.Source;

/**
 * Test source that holds six astrometric values and their six errors in two parallel arrays,
 * indexed by the INDEX_ constants.
 */
public class SourceImpl extends GaiaRootImpl implements Source, GaiaRootCacheable {
   
	static final long serialVersionUID = 1L;
	
    // helper constants to access the array data
    private static final short ARRAY_LENGTH    = 6;
    /**
     * Array order is alpha, delta, parallax, muAlpha, muDelta, radVel. tableHeader and toString
     * use a different order, with parallax after the proper motions, so map columns by name rather
     * than by array index.
     */
    private static final short INDEX_ALPHA     = 0;
    private static final short INDEX_DELTA     = 1;
    private static final short INDEX_PARALLAX  = 2;
    private static final short INDEX_MUALPHA   = 3;
    private static final short INDEX_MUDELTA   = 4;
    private static final short INDEX_RADVEL    = 5;
    
    private long solutionid;

    private long id;
    
    private boolean readFromCache = false;

    /**
     * Replaced wholesale by setAstroParam, which keeps the caller's array rather than a copy.
     */
    private double[] astroParam = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    
    private double[] astroParamErrors = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

    /**
     * Empty constructor.
     */
    public SourceImpl() {}

    /**
     * Constructor setting alpha and delta from the given estimate.
     * @param sourceEstimate array holding alpha and delta at indices 0 and 1
     */
    public SourceImpl(double[] sourceEstimate) {
        // sourceEstimate needs at least two elements. Parallax, proper motions and radial velocity
        // stay 0.0.
        this();
        astroParam[0] = sourceEstimate[0];
        astroParam[1] = sourceEstimate[1];
    }

    /*
     * Returns the names and java types of the table columns, separated by '|'.
     */
    public static String tableHeader() {
        // Fourteen columns, matching toString field for field; each value is followed by its
        // error.
        return
            "solutionid:long" + '|' +
            "id:long" + '|' +
            "alpha:double" + '|' +
            "alphaErr:double" + '|' +
            "delta:double" + '|' +
            "deltaErr:double" + '|' +
            "muAlpha:double" + '|' +
            "muAlphaErr:double" + '|' +
            "muDelta:double" + '|' +
            "muDeltaErr:double" + '|' +
            "parallax:double" + '|' +
            "parallaxErr:double" + '|' +
            "radVel:double" + '|' +
            "radVelErr:double";
    }

    /**
     * Get the Right Ascension - ICRS angular coordinate Alpha - in
     * radians.
     * 
     * @return the angular coordinate Alpha
     */
    public double getAlpha() {
        return this.astroParam[INDEX_ALPHA];
    }

    /**
     * Get the Right Ascension error.
     * 
     * @return The alpha-estimate error. [rad]
     */
    public double getAlphaErr() {
    	return this.astroParamErrors[INDEX_ALPHA];
    }

    /**
     * Returns an array containing the 6 parameters; Alpha, Delta, Parallax,
     * MuAlpha, MuDelta, and RadVel
     * @return an array containing the 6 parameters; Alpha, Delta, Parallax,
     * MuAlpha, MuDelta, and RadVel
     */
    public double[] getAstroParam() {
        // Returns the internal array itself, so writes to it change this source.
        return astroParam;
    }

    /**
     * Returns an array containing the 6 error parameters; errAlpha,
     * errDelta, errParallax, errMuAlpha, errMuDelta, and errRadVel
     * @return an array containing the 6 error parameters
     */
    public double[] getAstroParamError() {
        // Returns the internal error array; writes to it change this source as well.
        return astroParamErrors;
    }

    /**
     * Get the Declination - ICRS angular coordinate Delta - in
     * radians.
     * 
     * @return the angular coordinate Delta
     */
    public double getDelta() {
        return this.astroParam[INDEX_DELTA];
    }

    /**
     * Get the Declination error.
     * 
     * @return The Delta-estimate error. [rad]
     */
    public double getDeltaErr() {
    	return this.astroParamErrors[INDEX_DELTA];
    }

    /**
     * Returns the identifier of this source
     * 
     * @return the identifier of this source
     */
    public long getId() {
        return this.id;
    }

    /**
     * Get the proper motion in RA*cos(DEC) - ICRS angular coordinate
     * mu Alpha - in radians
     * 
     * @return the angular coordinate mu Alpha
     */
    public double getMuAlpha() {
        return this.astroParam[INDEX_MUALPHA];
    }

    /**
     * Get the proper motion in RA*cos(DEC) error.
     * 
     * @return The mu-Alpha-estimate error [rad/s]
     */
    public double getMuAlphaErr() {
    	return this.astroParamErrors[INDEX_MUALPHA];
    }

    /**
     * Get the proper motion in DEC - ICRS angular coordinate mu Delta
     *  -
     *  in radians. 
     * 
     * 
     * @return the angular coordinate mu Delta
     */
    public double getMuDelta() {
        return this.astroParam[INDEX_MUDELTA];
    }

    /**
     * Get the proper motion in DEC error.
     * 
     * @return The mu-Delta-estimate error [rad/s]
     */
    public double getMuDeltaErr() {
    	return this.astroParamErrors[INDEX_MUDELTA];
    }

    /**
     * Get the parallax - ICRS angular coordinate parallax -in radians.
     * 
     * @return the angular coordinate parallax 
     */
    public double getVarPi() {
        return this.astroParam[INDEX_PARALLAX];
    }

    /**
     * Get the parallax error.
     * 
     * @return The pi-estimate error [rad]
     */
    public double getVarPiErr() {
    	return this.astroParamErrors[INDEX_PARALLAX];
    }

    /**
     * Get the line-of-sight velocity.
     * 
     * @return the line-of-sight velocity
     */
    public double getRadVel() {
        return this.astroParam[INDEX_RADVEL];
    }

    /**
     * Get the line-of-sight velocity error.
     * 
     * @return The RVel-estimate error [m/s]
     */
    public double getRadVelErr() {
    	return this.astroParamErrors[INDEX_RADVEL];    
    }
    
    /**
     * Returns the system identifier
     * 
     * @return the system identifier
     */
    public long getSolutionId() {
        return this.solutionid;
    }
    
    /**
     * Returns true if the given key equals the id of this object.
     * @param key the Object to check against.
     * @return true if the key matches the id, false otherwise
     */
    public boolean isValid(Object key) {
        // key must be a Long. Other types throw ClassCastException, and null throws
        // NullPointerException on unboxing.
        return id == ((Long) key).longValue();
    }

    public boolean readFromCache() {
        return this.readFromCache;
    }

    /**
     * Set the Right Ascension - ICRS angular coordinate Alpha - in
     * radians.
     * 
     */
    public void setAlpha(double alpha) {
        this.astroParam[INDEX_ALPHA] = alpha ;
    }

    /**
     * Set the Right Ascension error.
     * 
     */
    public void setAlphaErr(double alphaErr) {
        this.astroParamErrors[INDEX_ALPHA] = alphaErr;
    }

    /**
     * Set the astrometric results containing 6 astrometric parameter
     * values The astrometric parameter indices are:
     * <ul>
     * <li>index 0 = RightAscension (Alpha)</li>
     * <li>index 1 = Declination (Delta)</li>
     * <li>index 2 = Parallax</li>
     * <li>index 3 = Proper motion in RA (MuAlpha)</li>
     * <li>index 4 = Proper motion in DEC (MuDelta)</li>
     * <li>index 5 = Radial velocity</li>
     * </ul>
     */
    public void setAstroParam(double[] astroParam) {
        // The length is checked only when assertions are enabled (-ea). Otherwise a shorter array
        // shows up later as ArrayIndexOutOfBoundsException in the index-based getters and setters.
        // The array is stored, not copied, so later changes by the caller appear here.
        assert astroParam.length == ARRAY_LENGTH : astroParam.length;
        this.astroParam = astroParam;
    }

    /**
     * Set the errors of the 6 astrometric parameters.
     * The order of the 6 error values is;
     * <ul>
     * <li>index 0 = RightAscension (Alpha)</li>
     * <li>index 1 = Declination (Delta)</li>
     * <li>index 2 = Parallax</li>
     * <li>index 3 = Proper motion in RA (MuAlpha)</li>
     * <li>index 4 = Proper motion in DEC (MuDelta)</li>
     * <li>index 5 = Radial velocity</li>
     * </ul>
     *
     * @param astroParamErr
     */
    public void setAstroParamError(double[] astroParamErr) {
        // Same assertion-only length check and shared reference as setAstroParam.
        assert astroParamErr.length == ARRAY_LENGTH : astroParamErr.length;
        this.astroParamErrors = astroParamErr;
    }

    /**
     * Set the Declination - ICRS angular coordinate Delta - in radians.
     * 
     */
    public void setDelta(double delta) {
        this.astroParam[INDEX_DELTA] = delta;
    }

    /**
     * Set the Declination error.
     * 
     */
    public void setDeltaErr(double deltaErr) {
        this.astroParamErrors[INDEX_DELTA] = deltaErr;
    }

    /**
     * Only records the flag; readFromCache() reports it and returns false until it is set.
     */
    public void setFromCache(boolean flag) {
        this.readFromCache = flag;
    }
    
    /**
     * Set the source_id
     * 
     * @param id is the Id of the source
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Set the proper motion in RA*cos(DEC) - ICRS angular coordinate
     * mu Alpha - in radians.
     * 
     */
    public void setMuAlpha(double muAlpha) {
        this.astroParam[INDEX_MUALPHA] = muAlpha;
    }

    /**
     * Set the proper motion in RA*cos(DEC) error.
     * 
     */
    public void setMuAlphaErr(double muAlphaErr) {
        this.astroParamErrors[INDEX_MUALPHA] = muAlphaErr;
    }

    /**
     * Set the proper motion in DEC - ICRS angular coordinate mu Delta
     *  -
     *  in radians. 
     * 
     * @param muDelta
     *            is the angular coordinate mu Delta
     */
    public void setMuDelta(double muDelta) {
        this.astroParam[INDEX_MUDELTA] =muDelta;
    }

    /**
     * Set the proper motion in DEC error.
     * 
     */
    public void setMuDeltaErr(double muDeltaErr) {
        this.astroParamErrors[INDEX_MUDELTA] = muDeltaErr;
    }

    /**
     * Set the parallax - ICRS angular coordinate parallax -in
     * radians.
     * 
     */
    public void setVarPi(double parallax) {
        this.astroParam[INDEX_PARALLAX] = parallax;
    }

    /**
     * Set the parallax error.
     * 
     */
    public void setVarPiErr(double parallaxErr) {
        this.astroParamErrors[INDEX_PARALLAX] = parallaxErr;
    }

    /**
     * Set the line-of-sight velocity.
     * 
     */
    public void setRadVel(double radVel) {
        this.astroParam[INDEX_RADVEL] = radVel;
    }

    /**
     * Set the line-of-sight velocity error.
     * 
     */
    public void setRadVelErr(double radVelErr) {
    	this.astroParamErrors[INDEX_RADVEL] = radVelErr;
    }

    /**
     * Sets the system identifier
     * 
     * @param solutionid is the system identifier
     */
    public void setSolutionId(long solutionid) {
        this.solutionid = solutionid;
    }

    /**
     * Pipe-separated, in tableHeader order. Example: a new source prints
     * "0|0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0", since the two ids are integers and
     * the other twelve values are doubles.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.solutionid);
        sb.append('|');
        sb.append(this.id);
        sb.append('|');
        sb.append(this.getAlpha());
        sb.append('|');
        sb.append(this.getAlphaErr());
        sb.append('|');
        sb.append(this.getDelta());
        sb.append('|');
        sb.append(this.getDeltaErr());
        sb.append('|');
        sb.append(this.getMuAlpha());
        sb.append('|');
        sb.append(this.getMuAlphaErr());
        sb.append('|');
        sb.append(this.getMuDelta());
        sb.append('|');
        sb.append(this.getMuDeltaErr());
        sb.append('|');
        sb.append(this.getVarPi());
        sb.append('|');
        sb.append(this.getVarPiErr());
        sb.append('|');
        sb.append(this.getRadVel());
        sb.append('|');
        sb.append(this.getRadVelErr());
        return sb.toString();
    }
}
