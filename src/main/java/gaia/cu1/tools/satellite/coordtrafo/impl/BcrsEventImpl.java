package gaia.cu1.tools.satellite.coordtrafo.impl;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.coordtrafo.BcrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of an observation.
 *
 */
public class BcrsEventImpl extends BaseCelestialEvent implements BcrsEvent {

	/** Logger */
	private Logger logger = LoggerFactory.getLogger(getClass());

	/** Astrometric parameters of the source if initialized with it. */
	private AstrometricSource src = null;

	/**
	 * Constructs an observation.
	 * 
	 * @param t Obs time
	 * @param src Source to observe
	 */
	public BcrsEventImpl(GaiaTime t, AstrometricSource src, GaiaCoordinateCentral parent) {
		this.parent = parent;
		setTime(t);
		setSource(src);
	}

	/**
	 * Constructs an observation.
	 * 
	 * @param t Obs time
	 * @param dir Either k or l, depending on fromBcrfOrigin
	 * @param fromBcrfOrigin Whether the direction vector points from the BCRS barycentre to the event
	 */
	public BcrsEventImpl(GaiaTime t, GVector3d dir, boolean fromBcrfOrigin, GaiaCoordinateCentral parent) {
		this.parent = parent;
		setTime(t);
		setDirection(dir, fromBcrfOrigin);
	}

	@Override
	public void setSource(AstrometricSource src) {
		this.src = src;
		// Clearing dir discards any earlier direction, so getDirection derives it from the new
		// source on its next call.
		dir = null; // k/l will be computed from src
	}

	@Override
	public AstrometricSource getSource() {
		if (src == null)
			logger.warn(getClass().getSimpleName() + " has not been initialized with a source - returning null");
		return src;
	}

	/**
	 * Returns lazily kObs.
	 * 
	 * @return Proper source direction k, in BCRS
	 */
	@Override
	public GVector3d getDirection() throws GaiaException {

		// Computed on demand and then kept until setSource is called. With no direction set, this
		// path needs a source.
		if (dir == null) {

			BarycentricReferenceFrame bf = parent.getBarycentricReferenceFrame();
			// The per-thread frame keeps its last time, so it is set before every use.
			bf.setTime(tObs);
			ExtendedVector s = bf.toProperSourceDirection(src, false);
			dir = bf.toBarycentricDirection(s, src.getVarpi());
			setDirection(dir, true);
		}

		return dir;
	}

	@Override
	public ComrsEvent toComrs() throws GaiaException {
		BarycentricReferenceFrame bf = parent.getBarycentricReferenceFrame();
		bf.setTime(tObs);
		GVector3d sGrem = null;
		// When a source exists, it is preferred over any stored direction.
		if (src != null) {
			sGrem = bf.toProperSourceDirection(src, false);
		}
		else {
			if (fromBcrfOrigin)
				logger.warn("Cannot construct proper source direction from origin vector - continuing assuming k=l ...");
			// Without a source the stored direction is used as given. A direction from the origin
			// is treated as k, after logging a warning.
			sGrem = bf.toProperSourceDirection(dir);
		}
		// Null kDot: the direction's time derivative is unknown.
		return new ComrsEventImpl(tObs, sGrem, null, parent);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("(" + tObs.toString() + ", ");
		if (src != null)
			sb.append(src.toString());
		else
			sb.append(dir.toString());
		sb.append(")");
		return sb.toString();
	}

	@Override
	protected BcrsEventImpl clone() {
		try {
			// Returns null instead of throwing if the deep copy fails.
			return GaiaFactory.deepCopy(this);
		} catch (Exception e) {
			return null;
		}
	}

}
