/*
 * Implements TCiParam as a mutable holder of three long fields and two short fields, each with a
 * setter that overwrites it and a getter that returns it unchanged. A new instance holds 0 in
 * every field. No rule links the min and max pairs or duration, so the setters can run in any
 * order.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TCiParam}.
 */
public class TCiParamImpl extends GaiaRootImpl implements TCiParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long maxPeriod;
	private long minPeriod;
	private short maxMagnitude;
	private short minMagnitude;
	private long duration;

	/**
	 * Creates an empty record.
	 */
	public TCiParamImpl() {
	}

	@Override
	public long getMaxPeriod() {
		return maxPeriod;
	}

	@Override
	public void setMaxPeriod(long maxPeriod) {
		// Stored as given; minPeriod is not compared with it, so a record may hold a min above its
		// max.
		this.maxPeriod = maxPeriod;
	}

	@Override
	public long getMinPeriod() {
		return minPeriod;
	}

	@Override
	public void setMinPeriod(long minPeriod) {
		this.minPeriod = minPeriod;
	}

	@Override
	public short getMaxMagnitude() {
		return maxMagnitude;
	}

	@Override
	public void setMaxMagnitude(short maxMagnitude) {
		// A short holds -32768 to 32767. An int caller must cast, and a larger value wraps; for
		// example, (short) 40000 is stored as -25536.
		this.maxMagnitude = maxMagnitude;
	}

	@Override
	public short getMinMagnitude() {
		return minMagnitude;
	}

	@Override
	public void setMinMagnitude(short minMagnitude) {
		this.minMagnitude = minMagnitude;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public void setDuration(long duration) {
		// Any long is accepted, including zero and negative values.
		this.duration = duration;
	}
}
