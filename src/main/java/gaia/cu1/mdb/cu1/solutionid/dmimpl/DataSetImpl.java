package gaia.cu1.mdb.cu1.solutionid.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link DataSet}.
 */
public class DataSetImpl extends GaiaRootImpl implements DataSet {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String mdbDataType;

	/**
	 * Creates an empty record.
	 */
	public DataSetImpl() {
	}

	/**
	 * Creates a record with the given values.
	 */
	public DataSetImpl(long solutionId, String mdbDataType) {
		this.solutionId = solutionId;
		this.mdbDataType = mdbDataType;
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
	public String getMdbDataType() {
		return mdbDataType;
	}

	@Override
	public void setMdbDataType(String mdbDataType) {
		this.mdbDataType = mdbDataType;
	}
}
