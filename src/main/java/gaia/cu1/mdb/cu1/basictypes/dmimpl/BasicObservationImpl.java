/*
 * Keeps a solution id and a transit id in plain long fields that are read and written directly.
 */
package gaia.cu1.mdb.cu1.basictypes.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link BasicObservation}.
 */
public class BasicObservationImpl extends GaiaRootImpl implements BasicObservation {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Zero until setTransitId is called, so an unset record cannot be told apart from one set to
	 * zero.
	 */
	private long transitId;

	/**
	 * Creates an empty record.
	 */
	public BasicObservationImpl() {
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
