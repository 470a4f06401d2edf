package gaia.cu1.tools.satellite.coordtrafo.impl;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.SrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.TimeFactory;

/**
 * An event in the scanning reference system: an OBMT and the field angles eta (along scan,
 * relative to the FOV centre) and zeta (across scan) in a telescope FOV.
 */
public class SrsEventImpl implements SrsEvent {

	/** Half the basic angle [rad] */
	static final double HALF_BASIC_ANGLE = 0.5 * BasicParam.Satellite.BASICANGLE_DEGREE * BasicParam.Nature.DEGREE_RADIAN;

	private long obmt;
	private FOV fov;
	private double eta;
	private double zeta;
	private FieldAngleUncertainties uncertainties = new Uncertainties(0.0, 0.0, 0.0);
	private final GaiaCoordinateCentral parent;

	/** Variances of eta and zeta [rad^2] and their correlation */
	static class Uncertainties implements FieldAngleUncertainties {
		private final double[] data;

		Uncertainties(final double etaSigma2, final double zetaSigma2, final double corr) {
			data = new double[] { etaSigma2, zetaSigma2, corr };
		}

		@Override
		public double getEtaSigma2() { return data[0]; }
		@Override
		public double getZetaSigma2() { return data[1]; }
		@Override
		public double getEtaZetaCorrelation() { return data[2]; }
		@Override
		public double[] getData() { return data.clone(); }
	}

	/**
	 * @param obmt the OBMT [ns]
	 * @param phi the SRS azimuth [rad]: positive in the preceding, negative in the following FOV
	 * @param zeta the AC field angle [rad]
	 */
	public SrsEventImpl(final long obmt, final double phi, final double zeta, final GaiaCoordinateCentral parent) {
		this.parent = parent;
		final double p = Math.IEEEremainder(phi, 2 * Math.PI);
		final FOV f = p >= 0 ? FOV.FOV1 : FOV.FOV2;
		setEvent(obmt, f, p - f.getNumericalFieldIndex() * HALF_BASIC_ANGLE, zeta);
	}

	public SrsEventImpl(final long obmt, final FOV fov, final double eta, final double zeta,
			final GaiaCoordinateCentral parent) {
		this.parent = parent;
		setEvent(obmt, fov, eta, zeta);
	}

	@Override
	public long getObmt() { return obmt; }

	@Override
	public void setObmt(final long obmt) { this.obmt = obmt; }

	@Override
	public FieldAngleUncertainties getUncertainties() { return uncertainties; }

	void setUncertainties(final FieldAngleUncertainties u) { this.uncertainties = u; }

	@Override
	public void setEvent(final long obmt, final FOV fov, final double eta, final double zeta) {
		this.obmt = obmt;
		this.fov = fov;
		this.eta = eta;
		this.zeta = zeta;
	}

	/** Shifts the event by the given OBMT and field-angle differences. */
	@Override
	public SrsEvent adjust(final long dObmt, final double dEta, final double dZeta) {
		setEvent(obmt + dObmt, fov, eta + dEta, zeta + dZeta);
		return this;
	}

	@Override
	public FOV getFov() { return fov; }

	@Override
	public double getEta() { return eta; }

	@Override
	public double getZeta() { return zeta; }

	/** @return the SRS azimuth phi [rad] */
	public double getPhi() {
		return eta + fov.getNumericalFieldIndex() * HALF_BASIC_ANGLE;
	}

	/** @return the proper direction of the event in the CoMRS, by the attitude at its OBMT */
	@Override
	public ComrsEvent toComrs() throws GaiaException {
		final Attitude att = parent.getAttitudeDataServer().getAttitude(obmt);
		final double phi = getPhi();
		final GVector3d u = new GVector3d(Math.cos(zeta) * Math.cos(phi), Math.cos(zeta) * Math.sin(phi), Math.sin(zeta))
				.rotateVectorByQuaternion(att.getQuaternion());
		return new ComrsEventImpl(TimeFactory.newGaiaTimeTcbFromObmt(obmt), u, null, parent);
	}

	@Override
	public String toString() {
		return "SRS(" + obmt + ", " + fov + ", eta=" + eta + ", zeta=" + zeta + ")";
	}
}
