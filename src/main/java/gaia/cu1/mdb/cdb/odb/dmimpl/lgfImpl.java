package gaia.cu1.mdb.cdb.odb.dmimpl;

import gaia.cu1.mdb.cdb.odb.dm.lgf;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link lgf}.
 */
public class lgfImpl extends GaiaRootImpl implements lgf {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String lgfIdent;

	/**
	 * Creates an empty record.
	 */
	public lgfImpl() {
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
	public String getLgfIdent() {
		return lgfIdent;
	}

	@Override
	public void setLgfIdent(String lgfIdent) {
		this.lgfIdent = lgfIdent;
	}
}
