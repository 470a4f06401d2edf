package gaia.cu1.mdb.cu1.rawdata.hk.param.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;

/**
 * Implementation of {@link HkDoubleParameterValue}.
 */
public class HkDoubleParameterValueImpl extends HkParameterValueImpl implements HkDoubleParameterValue {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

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
		setSolutionId(solutionId);
		setParamId(paramId);
		setSpid(spid);
		setScetTime(scetTime);
		setTime(time);
		setQuality(quality);
		this.value = value;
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
