/*
 * Implements cap as a mutable holder in which each setter overwrites one private field and its
 * getter returns it as stored, with no parsing or checks. A fresh instance has solutionId 0 and
 * null Strings, so a caller reading before setting must handle null.
 */
package gaia.cu1.mdb.cdb.odb.dmimpl;

import gaia.cu1.mdb.cdb.odb.dm.cap;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link cap}.
 */
public class capImpl extends GaiaRootImpl implements cap {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String capNumbr;
	private String capXvals;
	private String capYvals;

	/**
	 * Creates an empty record.
	 */
	public capImpl() {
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
	public String getCapNumbr() {
		return capNumbr;
	}

	@Override
	public void setCapNumbr(String capNumbr) {
		this.capNumbr = capNumbr;
	}

	@Override
	public String getCapXvals() {
		return capXvals;
	}

	@Override
	public void setCapXvals(String capXvals) {
		// capXvals and capYvals are kept as independent Strings; nothing here requires them to
		// match in content or length.
		this.capXvals = capXvals;
	}

	@Override
	public String getCapYvals() {
		return capYvals;
	}

	@Override
	public void setCapYvals(String capYvals) {
		this.capYvals = capYvals;
	}
}
