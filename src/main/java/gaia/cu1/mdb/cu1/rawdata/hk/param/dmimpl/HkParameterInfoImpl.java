/*
 * Describes one parameter by name, numeric id and type in a mutable record whose setters store
 * values exactly as given. Until they are set, the name and type read back as null and the numeric
 * fields as zero.
 */
package gaia.cu1.mdb.cu1.rawdata.hk.param.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterType;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link HkParameterInfo}.
 */
public class HkParameterInfoImpl extends GaiaRootImpl implements HkParameterInfo {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String name;
	/**
	 * Nothing here ties this id to the name; the two are stored independently.
	 */
	private long parameterId;
	/**
	 * Enum reference that is null on a fresh record, so callers switching on it must handle that
	 * case.
	 */
	private HkParameterType parameterType;

	/**
	 * Creates an empty record.
	 */
	public HkParameterInfoImpl() {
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
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public long getParameterId() {
		return parameterId;
	}

	@Override
	public void setParameterId(long parameterId) {
		this.parameterId = parameterId;
	}

	@Override
	public HkParameterType getParameterType() {
		return parameterType;
	}

	@Override
	public void setParameterType(HkParameterType parameterType) {
		this.parameterType = parameterType;
	}
}
