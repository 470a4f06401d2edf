package gaia.cu1.mdb.cu3.idt.processing.dmimpl;

import gaia.cu1.mdb.cu3.idt.processing.dm.InputDataUsed;

/**
 * Implementation of {@link InputDataUsed}.
 */
public class InputDataUsedImpl extends gaia.cu1.mdb.cu1.solutionid.dmimpl.InputDataUsedImpl implements InputDataUsed {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Creates an empty record.
	 */
	public InputDataUsedImpl() {
	}
}
