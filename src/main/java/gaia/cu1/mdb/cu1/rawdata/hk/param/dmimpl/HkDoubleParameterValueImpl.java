/*
 * Holds one double parameter sample: the shared solutionId, time, paramId, spid, scetTime and
 * quality fields, plus a double value. It can be built empty, which leaves every field at 0, or
 * filled in one step through the seven-argument constructor. The getters and setters then read or
 * write single fields with no checks, so NaN or infinite values are kept as given.
 */
package gaia.cu1.mdb.cu1.rawdata.hk.param.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link HkDoubleParameterValue}.
 */
public class HkDoubleParameterValueImpl extends GaiaRootImpl implements HkDoubleParameterValue {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long time;
	private long paramId;
	private long spid;
	private long scetTime;
	private int quality;
	private double value;

	/**
	 * Creates an empty record.
	 */
	public HkDoubleParameterValueImpl() {
	}

	/**
	 * Creates a record with the given values.
	 */
	public HkDoubleParameterValueImpl(long solutionId, long paramId, long spid, long scetTime, long time, int quality, double value) {
		// The parameters arrive in a different order from the fields, with scetTime before time.
		// Two long arguments given in the wrong order still compile and swap the two times.
		this.solutionId = solutionId;
		this.paramId = paramId;
		this.spid = spid;
		this.scetTime = scetTime;
		this.time = time;
		this.quality = quality;
		this.value = value;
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
	public long getTime() {
		return time;
	}

	@Override
	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public long getParamId() {
		return paramId;
	}

	@Override
	public void setParamId(long paramId) {
		this.paramId = paramId;
	}

	@Override
	public long getSpid() {
		return spid;
	}

	@Override
	public void setSpid(long spid) {
		this.spid = spid;
	}

	@Override
	public long getScetTime() {
		return scetTime;
	}

	@Override
	public void setScetTime(long scetTime) {
		this.scetTime = scetTime;
	}

	@Override
	public int getQuality() {
		return quality;
	}

	@Override
	public void setQuality(int quality) {
		this.quality = quality;
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public void setValue(double value) {
		this.value = value;
	}
}
