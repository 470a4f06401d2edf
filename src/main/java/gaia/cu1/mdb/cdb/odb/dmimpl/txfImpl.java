/*
 * Implements txf as a mutable holder of a long solutionId and two Strings, where each setter
 * replaces one field and its getter returns it unchanged. A fresh record holds 0 and null until
 * set.
 */
package gaia.cu1.mdb.cdb.odb.dmimpl;

import gaia.cu1.mdb.cdb.odb.dm.txf;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link txf}.
 */
public class txfImpl extends GaiaRootImpl implements txf {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String txfNumbr;
	private String txfDescr;

	/**
	 * Creates an empty record.
	 */
	public txfImpl() {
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
	public String getTxfNumbr() {
		return txfNumbr;
	}

	@Override
	public void setTxfNumbr(String txfNumbr) {
		// Plain assignment with no format check on the value.
		this.txfNumbr = txfNumbr;
	}

	@Override
	public String getTxfDescr() {
		return txfDescr;
	}

	@Override
	public void setTxfDescr(String txfDescr) {
		this.txfDescr = txfDescr;
	}
}
