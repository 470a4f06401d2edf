/*
 * Mutable holder for one record of seven values: three long identifiers, two doubles (alpha,
 * delta) and two floats (magBJ, magRF), read and written through the get/set pairs that
 * XmInitialGaiaSource declares. Each setter stores its argument as given and each getter returns
 * it unchanged, with no checks, conversions or derived state, so values round-trip exactly. An
 * instance built by the no-arg constructor holds zero in every field until the setters run.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link XmInitialGaiaSource}.
 */
public class XmInitialGaiaSourceImpl extends GaiaRootImpl implements XmInitialGaiaSource {

	/**
	 * Java serialization compares this number with the one recorded in a stream, so changing it
	 * makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private long solutionId;
	private long sourceId;
	private long idxm;
	private double alpha;
	private double delta;
	private float magBJ;
	private float magRF;

	/**
	 * No-arg constructor.
	 */
	public XmInitialGaiaSourceImpl() {
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public long getSourceId() {
		return sourceId;
	}

	@Override
	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	public long getIdxm() {
		return idxm;
	}

	@Override
	public void setIdxm(long idxm) {
		this.idxm = idxm;
	}

	@Override
	public double getAlpha() {
		return alpha;
	}

	@Override
	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	@Override
	public double getDelta() {
		return delta;
	}

	@Override
	public void setDelta(double delta) {
		this.delta = delta;
	}

	@Override
	public float getMagBJ() {
		return magBJ;
	}

	@Override
	public void setMagBJ(float magBJ) {
		this.magBJ = magBJ;
	}

	@Override
	public float getMagRF() {
		return magRF;
	}

	@Override
	public void setMagRF(float magRF) {
		this.magRF = magRF;
	}
}
