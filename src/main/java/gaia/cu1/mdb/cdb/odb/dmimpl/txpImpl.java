/*
 * Implements txp as a mutable holder of a long solutionId and four Strings, each with a setter
 * that overwrites it and a getter that returns it as stored. A new instance starts with 0 and
 * nulls, and no rule is applied between the fields.
 */
package gaia.cu1.mdb.cdb.odb.dmimpl;

import gaia.cu1.mdb.cdb.odb.dm.txp;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link txp}.
 */
public class txpImpl extends GaiaRootImpl implements txp {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String txpNumbr;
	private String txpFrom;
	private String txpTo;
	private String txpAltxt;

	/**
	 * Creates an empty record.
	 */
	public txpImpl() {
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
	public String getTxpNumbr() {
		return txpNumbr;
	}

	@Override
	public void setTxpNumbr(String txpNumbr) {
		this.txpNumbr = txpNumbr;
	}

	@Override
	public String getTxpFrom() {
		return txpFrom;
	}

	@Override
	public void setTxpFrom(String txpFrom) {
		// txpFrom and txpTo are plain Strings; nothing here compares them or requires one to be
		// set before the other.
		this.txpFrom = txpFrom;
	}

	@Override
	public String getTxpTo() {
		return txpTo;
	}

	@Override
	public void setTxpTo(String txpTo) {
		this.txpTo = txpTo;
	}

	@Override
	public String getTxpAltxt() {
		return txpAltxt;
	}

	@Override
	public void setTxpAltxt(String txpAltxt) {
		// Stored as given, so null or an empty string is accepted.
		this.txpAltxt = txpAltxt;
	}
}
