package gaia.cu1.mdb.cu1.rawdata.hk.param.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue;

/**
 * Implementation of {@link HkLongParameterValue}.
 */
public class HkLongParameterValueImpl extends HkParameterValueImpl implements HkLongParameterValue {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long value;

	/**
	 * Creates an empty record.
	 */
	public HkLongParameterValueImpl() {
	}

	@Override
	public long getValue() {
		return value;
	}

	@Override
	public void setValue(long value) {
		this.value = value;
	}
}
