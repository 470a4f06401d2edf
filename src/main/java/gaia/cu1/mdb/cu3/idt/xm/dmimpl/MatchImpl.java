package gaia.cu1.mdb.cu3.idt.xm.dmimpl;

import gaia.cu1.mdb.cu3.idt.xm.dm.Match;

/**
 * Implementation of {@link Match}.
 */
public class MatchImpl extends gaia.cu1.mdb.cu3.id.dmimpl.MatchImpl implements Match {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long sourceId;

	/**
	 * Creates an empty record.
	 */
	public MatchImpl() {
	}

	@Override
	public long getSourceId() {
		return sourceId;
	}

	@Override
	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}
}
