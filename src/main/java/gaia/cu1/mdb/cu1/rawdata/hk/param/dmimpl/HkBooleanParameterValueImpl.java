package gaia.cu1.mdb.cu1.rawdata.hk.param.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkBooleanParameterValue;

/**
 * Implementation of {@link HkBooleanParameterValue}.
 */
public class HkBooleanParameterValueImpl extends HkParameterValueImpl implements HkBooleanParameterValue {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private boolean value;

	/**
	 * Creates an empty record.
	 */
	public HkBooleanParameterValueImpl() {
	}

	@Override
	public boolean getValue() {
		return value;
	}

	@Override
	public void setValue(boolean value) {
		this.value = value;
	}
}
