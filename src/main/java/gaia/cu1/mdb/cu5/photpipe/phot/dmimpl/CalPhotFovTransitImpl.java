/*
 * Stores the two long ids of a CalPhotFovTransit in fields; setters write and getters return them
 * unchanged, and both start at 0 in a new record.
 */
package gaia.cu1.mdb.cu5.photpipe.phot.dmimpl;

import gaia.cu1.mdb.cu5.photpipe.phot.dm.CalPhotFovTransit;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link CalPhotFovTransit}.
 */
public class CalPhotFovTransitImpl extends GaiaRootImpl implements CalPhotFovTransit {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Independent of solutionId; no pairing between the two ids is checked here.
	 */
	private long transitId;

	/**
	 * Creates an empty record.
	 */
	public CalPhotFovTransitImpl() {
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
	public long getTransitId() {
		return transitId;
	}

	@Override
	public void setTransitId(long transitId) {
		this.transitId = transitId;
	}
}
