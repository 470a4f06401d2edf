package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.DataMap;

import java.util.Map;

/**
 * Implementation of {@link DataMap}.
 */
public class DataMapImpl extends DataSpecImpl implements DataMap {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private Map<String, Object> parameters;

	public DataMapImpl() {
	}

	@Override
	public Map<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}
}
