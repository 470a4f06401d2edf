package gaia.cu1.mdb.cu3.idt.xm.dmimpl;

import gaia.cu1.mdb.cu3.idt.xm.dm.MatchCandidate;

/**
 * Implementation of {@link MatchCandidate}.
 */
public class MatchCandidateImpl extends gaia.cu1.mdb.cu3.id.dmimpl.MatchCandidateImpl implements MatchCandidate {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Creates an empty record.
	 */
	public MatchCandidateImpl() {
	}
}
