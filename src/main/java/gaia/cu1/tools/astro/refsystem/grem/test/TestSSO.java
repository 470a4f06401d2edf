package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.refsystem.SolarSystemObject;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to create solar system bodies for testing. 
 */
public class TestSSO extends GaiaRootImpl implements SolarSystemObject{
	private static final Logger logger = LoggerFactory.getLogger(TestSSO.class);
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
	 * Shared and unseeded, so grazing distances differ between runs and between instances.
	 */
	static Random ran = new Random();
	
	private int mode;
	private GVector3d r0 = new GVector3d(0);
	private GVector3d v0 = new GVector3d(20000,10000,25000);
	private long t0;
	
	/**
	 * On failure the error is only logged and the ephemeris is set to null.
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
	 * Constructor providing Mercury ephemeris.
	 */
	public TestSSO()
	{
		assignEphemeris(Body.MERCURY);
		mode=0;
	}
	/**
	 * Constructor to generate solar system object whose trajectory perfectly 
	 * grazes the gaia disk.
	 * @param body planet providing the ephemeris
	 * @param t approximate epoch of the encounter
	 * @param nRadii length of the generated trajectory in gaia radii at t 
	 */
	public TestSSO(Body body,GaiaTime t,  int nRadii)
	{
		mode = 1;
		AstrometricSource src = Catalog.generateGrazing(body, t, nRadii);
		this.r0=new GVector3d(src.getAlpha(), src.getDelta());
		// nextDouble() lies in [0,1), so the distance falls in [0.1, 100.1) AU, converted to
		// metres.
		double distance = (0.1 + ran.nextDouble()*100.0)*BasicParam.Nature.ASTRONOMICALUNIT_METER;
		r0.scale(distance);
		Ephemeris gaiaEphem = null;
		try {
			gaiaEphem = GaiaFactory.getGaiaEphemeris();
			// The object is placed relative to Gaia's position at t. If the Gaia ephemeris fails,
			// the error is only logged and r0 keeps no Gaia offset.
			r0.add(gaiaEphem.getPosition(t));
		} catch (GaiaException e) {
			logger.error("Cannot initialize Gaia ephemeris",e);
		}
		// reference epoch corrected for the light travel time over the chosen distance
		this.t0=t.toTcb().getElapsedNanoSecs()-(long)(distance/BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM * 1.e9);
	}
	
	public GVector3d getPosition(GaiaTime time)
	{
		GVector3d res = new GVector3d(0);

		// The no-argument constructor sets mode 0 and the grazing constructor sets mode 1. Any
		// other mode returns the zero vector.
		if (mode==0) {
			try {
				// Position is the ephemeris position multiplied by 100. On invalid data the zero
				// vector is returned.
				res = ephemeris.getPosition(time).scale(100);
			} catch (GaiaInvalidDataException e) {
				logger.error("Cannot compute position for " + time,e);
				e.printStackTrace();
			}
		} else if (mode==1){
			long t = time.toTcb().getElapsedNanoSecs();
			res.set(r0);
			// Linear motion r0 + v0*(t - t0), with the nanosecond difference converted to seconds,
			// so v0 is in r0 units per second.
			res.scaleAdd((t-t0)/1.E9, v0);
		}
		return res; 
		
	}

	public GVector3d getVelocity(GaiaTime time)
	{
		GVector3d res = new GVector3d(0);
		if (mode==0) {
			try {
				res = ephemeris.getVelocity(time).scale(100);
			} catch (GaiaInvalidDataException e) {
				logger.error("Cannot compute velocity for " + time,e);
				e.printStackTrace();
			}
		} else if (mode==1){
			// Mode 1 always has the constant velocity v0, whatever the time.
			res.set(v0);
		}
		return res; 
	}

}
