package gaia.cu1.tools.satellite.coordtrafo.impl;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalibration;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.SrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * An event in the window reference system: the OBMT at which an image crosses the fiducial line
 * of a gate of a CCD (row, strip), and its AC pixel coordinate mu. The field angles follow from the
 * nominal geometry ({@link EtaZetaZero}) plus the astrometric calibration.
 */
public class WrsEventImpl implements WrsEvent {

	/** Centroiding precision assumed for the field angles, in pixels */
	private static final double CENTROID_PRECISION_PX = 0.05;

	private long obmt;
	private final FOV fov;
	private final byte ccdRow;
	private final byte ccdStrip;
	private final byte gate;
	private double mu;
	private EventState state = EventState.VALID;
	private final GaiaCoordinateCentral parent;

	/**
	 * @param fov the FOV; a null-motion FOV is taken as the telescope FOV it belongs to
	 */
	public WrsEventImpl(final long obmt, final FOV fov, final byte ccdRow, final byte ccdStrip, final byte gate,
			final double mu, final GaiaCoordinateCentral parent) {
		this.obmt = obmt;
		this.fov = FOV.Telescopes[fov.getTelescopeIndex()];
		this.ccdRow = ccdRow;
		this.ccdStrip = ccdStrip;
		this.gate = gate;
		this.mu = mu;
		this.parent = parent;
	}

	@Override
	public long getObmt() { return obmt; }
	@Override
	public void setObmt(final long obmt) { this.obmt = obmt; }
	@Override
	public EventState getState() { return state; }
	@Override
	public void setState(final EventState state) { this.state = state; }
	@Override
	public FOV getFov() { return fov; }

	/** Shifts the event by an OBMT difference and an AC distance [pixels]. */
	@Override
	public WrsEvent adjust(final long dObmt, final double dMu) {
		obmt += dObmt;
		mu += dMu;
		return this;
	}

	/** @return the calibration in the direction for this observation, zero without calibration */
	double calibration(final FprsDirection dir) throws GaiaException {
		final AstroCalDataServer server = parent.getAstroCalDataServer();
		final AstroCalibration cal = server == null ? null : server.getAstroCalibration(dir);
		return cal == null ? 0.0 : cal.eval(this);
	}

	@Override
	public SrsEvent toSrs() throws GaiaException {
		final EtaZetaZero ezz = GaiaFactory.getEtaZetaZero();
		final double eta = ezz.getEta0(ccdRow, ccdStrip, gate) + calibration(FprsDirection.AL);
		final double zeta = ezz.getZeta0(fov, ccdRow, ccdStrip, mu) + calibration(FprsDirection.AC);
		final SrsEventImpl srs = new SrsEventImpl(obmt, fov, eta, zeta, parent);
		final double pixAl = 1e-6 * BasicParam.Satellite.CCD_PIXELAREA_AL / BasicParam.Satellite.TELESCOPE_FOCALLENGTH;
		final double pixAc = 1e-6 * BasicParam.Satellite.CCD_PIXELAREA_AC / BasicParam.Satellite.TELESCOPE_FOCALLENGTH;
		srs.setUncertainties(new SrsEventImpl.Uncertainties(Math.pow(CENTROID_PRECISION_PX * pixAl, 2),
				Math.pow(CENTROID_PRECISION_PX * pixAc, 2), 0.0));
		return srs;
	}

	@Override
	public double getGmag() { return Double.NaN; }
	@Override
	public double getNuEff() { return Double.NaN; }
	@Override
	public long getTime() { return obmt; }
	@Override
	public byte getFovNumber() { return (byte) fov.getNumber(); }
	@Override
	public byte getCcdRowNumber() { return ccdRow; }
	@Override
	public byte getCcdStripNumber() { return ccdStrip; }
	@Override
	public byte getGateNumber() { return gate; }
	@Override
	public byte getGateNumber(final int nTransit) { return gate; }
	@Override
	public double getMu() { return mu; }
	@Override
	public byte getWindowClassNumber() { return 0; }

	@Override
	public int compareTo(final WrsEvent o) {
		return Long.compare(obmt, o.getObmt());
	}

	@Override
	public String toString() {
		return "WRS(" + obmt + ", " + fov + ", row " + ccdRow + ", strip " + ccdStrip + ", gate " + gate + ", mu=" + mu
				+ ", " + state + ")";
	}
}
