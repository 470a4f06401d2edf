package gaia.cu1.tools.satellite.coordtrafo.impl;

import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.coordtrafo.BcrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.SrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * An event in the centre-of-mass reference system: a time and the proper direction of the
 * source seen by Gaia (optionally with its rate per day).
 */
public class ComrsEventImpl extends BaseCelestialEvent implements ComrsEvent {

	/** Default tolerance of the inversion to the barycentric direction [rad] */
	private static final double DEFAULT_U_TOLERANCE = 1e-14;

	private GVector3d dirDot;

	/**
	 * @param t the time
	 * @param sGrem the proper direction
	 * @param sGremDot its rate [1/day], null if unknown
	 */
	public ComrsEventImpl(final GaiaTime t, final GVector3d sGrem, final GVector3d sGremDot,
			final GaiaCoordinateCentral parent) {
		this.parent = parent;
		setTime(t);
		setDirection(sGrem);
		this.dirDot = sGremDot;
	}

	/** Moves the event by dt, the direction by its rate (the given one, if not null). */
	@Override
	public ComrsEvent adjust(final Duration dt, final GVector3d sGremDot) {
		if (sGremDot != null) {
			dirDot = sGremDot;
		}
		if (dirDot != null) {
			dir = new GVector3d(dir).scaleAdd(dt.asDays(), dirDot).normalize();
		}
		tObs = tObs.plusNew(dt);
		return this;
	}

	@Override
	public BcrsEvent toBcrs() throws GaiaException {
		return toBcrs(DEFAULT_U_TOLERANCE);
	}

	/**
	 * The barycentric direction whose proper direction is this one, refined until they agree to
	 * the tolerance [rad].
	 */
	@Override
	public BcrsEvent toBcrs(final double uTolerance) throws GaiaException {
		final BarycentricReferenceFrame bf = parent.getBarycentricReferenceFrame();
		bf.setTime(tObs);
		GVector3d l = new GVector3d(bf.toBarycentricDirection(dir));
		for (int it = 0; it < parent.getConfig().getMaxIter(); it++) {
			final GVector3d diff = new GVector3d(dir).sub(bf.toProperSourceDirection(l));
			if (diff.norm() <= uTolerance) {
				break;
			}
			l = l.add(diff).normalize();
		}
		return new BcrsEventImpl(tObs, l, false, parent);
	}

	/** @return the rate of the proper direction [1/day]; if not given, from the BCRS direction */
	@Override
	public GVector3d getEventDirectionDot() throws GaiaException {
		if (dirDot == null) {
			final BcrsEvent bcrs = toBcrs();
			final BarycentricReferenceFrame bf = parent.getBarycentricReferenceFrame();
			final double h = 0.01;
			bf.setTime(tObs.plusNew(new Days(h)));
			final GVector3d p = new GVector3d(bf.toProperSourceDirection(bcrs.getDirection()));
			bf.setTime(tObs.minusNew(new Days(h)));
			p.sub(bf.toProperSourceDirection(bcrs.getDirection()));
			dirDot = p.scale(0.5 / h);
		}
		return dirDot;
	}

	@Override
	public SrsEvent toSrs() throws GaiaException {
		final long obmt = tObs.toObmt();
		final Attitude att = parent.getAttitudeDataServer().getAttitude(obmt);
		final GVector3d u = new GVector3d(dir).rotateFrameByQuaternion(att.getQuaternion());
		return new SrsEventImpl(obmt, Math.atan2(u.getY(), u.getX()), Math.asin(Math.max(-1, Math.min(1, u.getZ()))),
				parent);
	}

	/**
	 * The window event of the transit of this direction over the fiducial line of the given gate of
	 * the CCD (row, strip) in the FOV, found iteratively from the time of this event.
	 */
	@Override
	public WrsEvent toWrs(final FOV fov, final byte ccdRow, final byte ccdStrip, final byte gate) throws GaiaException {
		final GaiaCoordinateCentral.Configuration cfg = parent.getConfig();
		final EtaZetaZero ezz = GaiaFactory.getEtaZetaZero();
		final FOV tel = FOV.Telescopes[fov.getTelescopeIndex()];
		long obmt = tObs.toObmt();
		double mu = ezz.getMuC();
		WrsEventImpl wrs = new WrsEventImpl(obmt, tel, ccdRow, ccdStrip, gate, mu, parent);
		for (int it = 0; it < cfg.getMaxIter(); it++) {
			final Attitude att = parent.getAttitudeDataServer().getAttitude(obmt);
			final GVector3d u = new GVector3d(dir).rotateFrameByQuaternion(att.getQuaternion());
			final double eta = Math.IEEEremainder(Math.atan2(u.getY(), u.getX())
					- tel.getNumericalFieldIndex() * SrsEventImpl.HALF_BASIC_ANGLE, 2 * Math.PI);
			final double zeta = Math.asin(Math.max(-1, Math.min(1, u.getZ())));
			final SrsEvent srs = wrs.toSrs();
			final double dEta = eta - srs.getEta();
			final double dZeta = zeta - srs.getZeta();
			if (Math.abs(dEta) <= cfg.getMaxEtaZetaRes()[0] && Math.abs(dZeta) <= cfg.getMaxEtaZetaRes()[1]) {
				break;
			}
			if (!cfg.isFrozenTobs()) {
				// the image moves in eta at the AL rate: reach the fiducial line
				final double etaDot = att.getAlAcRates(tel, eta, zeta)[0];
				obmt += Math.round(-dEta / etaDot * 8.64e13);
			}
			if (!cfg.isFrozenMu()) {
				mu = ezz.getMu(tel, ccdRow, ccdStrip, zeta - wrs.calibration(gaia.cu1.tools.satellite.definitions.FprsDirection.AC));
			}
			wrs = new WrsEventImpl(obmt, tel, ccdRow, ccdStrip, gate, mu, parent);
		}
		return wrs;
	}

	@Override
	public String toString() {
		return "CoMRS(" + tObs + ", " + dir + ")";
	}
}
