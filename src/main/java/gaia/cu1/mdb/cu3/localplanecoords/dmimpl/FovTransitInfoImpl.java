/*
 * Holds one FovTransitInfo entry as plain fields: an observation time and a transit id as longs, a
 * scan angle as a double, and factor, position and error floats in Al and Ac forms. Each setter
 * stores its argument unchanged and each getter returns it. LpcCentroidImpl keeps arrays of these
 * entries.
 */
package gaia.cu1.mdb.cu3.localplanecoords.dmimpl;

import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link FovTransitInfo}.
 */
public class FovTransitInfoImpl extends GaiaRootImpl implements FovTransitInfo {

	/**
	 * Fixed, so serialization compatibility rests on this number, not on a hash of the fields; it
	 * must be raised by hand when old streams should be rejected.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long obsTime;
	private double scanPosAngle;
	private float varPiFactorAl;
	/**
	 * Positions and errors are floats, about seven significant digits, while scanPosAngle is a
	 * double; the setters take float, so a double value is narrowed by the caller.
	 */
	private float centroidPosAl;
	private float centroidPosErrorAl;
	private float varPiFactorAc;
	private float centroidPosAc;
	private float centroidPosErrorAc;
	private long transitId;

	/**
	 * Creates an empty record.
	 */
	public FovTransitInfoImpl() {
	}

	@Override
	public long getObsTime() {
		return obsTime;
	}

	@Override
	public void setObsTime(long obsTime) {
		this.obsTime = obsTime;
	}

	@Override
	public double getScanPosAngle() {
		return scanPosAngle;
	}

	@Override
	public void setScanPosAngle(double scanPosAngle) {
		this.scanPosAngle = scanPosAngle;
	}

	@Override
	public float getVarPiFactorAl() {
		return varPiFactorAl;
	}

	@Override
	public void setVarPiFactorAl(float varPiFactorAl) {
		this.varPiFactorAl = varPiFactorAl;
	}

	@Override
	public float getCentroidPosAl() {
		return centroidPosAl;
	}

	@Override
	public void setCentroidPosAl(float centroidPosAl) {
		this.centroidPosAl = centroidPosAl;
	}

	@Override
	public float getCentroidPosErrorAl() {
		return centroidPosErrorAl;
	}

	@Override
	public void setCentroidPosErrorAl(float centroidPosErrorAl) {
		this.centroidPosErrorAl = centroidPosErrorAl;
	}

	@Override
	public float getVarPiFactorAc() {
		return varPiFactorAc;
	}

	@Override
	public void setVarPiFactorAc(float varPiFactorAc) {
		this.varPiFactorAc = varPiFactorAc;
	}

	@Override
	public float getCentroidPosAc() {
		return centroidPosAc;
	}

	@Override
	public void setCentroidPosAc(float centroidPosAc) {
		this.centroidPosAc = centroidPosAc;
	}

	@Override
	public float getCentroidPosErrorAc() {
		return centroidPosErrorAc;
	}

	@Override
	public void setCentroidPosErrorAc(float centroidPosErrorAc) {
		this.centroidPosErrorAc = centroidPosErrorAc;
	}

	@Override
	public long getTransitId() {
		return transitId;
	}

	@Override
	public void setTransitId(long transitId) {
		this.transitId = transitId;
	}
}
