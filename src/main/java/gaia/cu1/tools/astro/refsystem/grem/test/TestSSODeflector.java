package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.refsystem.SolarSystemObject;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to create solar system bodies for testing. 
 */
public class TestSSODeflector extends GaiaRootImpl implements SolarSystemObject{
	private static final Logger logger = LoggerFactory.getLogger(TestSSODeflector.class);
	/**
	 * Serial ID to enable serialization.
	 */
	private static final long serialVersionUID = -5493317453000805493L;

	private boolean readFromCache = false;
	
	private long id = 1;
	
	private Ephemeris ephemeris = null;
	
	/** 
	 * Return true if the object is valid.
	 * 
	 * @param id key to the object.
	 * 
	 * @return true 
	 */ 	 
	public boolean isValid(Object id) {
		// Every id is reported valid, so no key is ever rejected.
		return true;
	}

	public void setFromCache(boolean flag) {
		this.readFromCache = flag;		
	}
	
	public boolean readFromCache() {
		return readFromCache;
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * On failure the error is only logged and the ephemeris becomes null, replacing any earlier
	 * one.
	 */
	public void assignEphemeris(Body body) {
		Ephemeris eph = null;
		try {
			eph = GaiaFactory.getEphemerisProvider().getEphemeris(body);
		} catch (GaiaException e) {
			logger.error("Cannot initialize ephemeris for the body "+body.toString(),e);
		}
		this.ephemeris = eph;		
	}
	
	/**
	 * Constructor providing Jupiter ephemeris.
	 */
	public TestSSODeflector()
	{
		assignEphemeris(Body.JUPITER);
	}
	
	/**
	 * Constructor providing the ephemeris of the given body.
	 * @param body : planet whose ephemeris has to be provided
	 */
	public TestSSODeflector(Body body)
	{
		assignEphemeris(body); 
	}
	
	/**
	 * Returns the ephemeris position unscaled. If the data is invalid, the error is logged and the
	 * zero vector is returned.
	 */
	public GVector3d getPosition(GaiaTime time)
	{
		GVector3d res = new GVector3d(0);
		try {
			res = ephemeris.getPosition(time);
		} catch (GaiaInvalidDataException e) {
			logger.error("Cannot compute position for " + time,e);
			e.printStackTrace();
		}
		return res; 
	}

	/**
	 * As for the position, invalid data gives the zero vector instead of an exception.
	 */
	public GVector3d getVelocity(GaiaTime time)
	{
		GVector3d res = new GVector3d(0);
		try {
			res = ephemeris.getVelocity(time);
		} catch (GaiaInvalidDataException e) {
			logger.error("Cannot compute velocity for " + time,e);
			e.printStackTrace();
		}
		return res; 
	}


}
