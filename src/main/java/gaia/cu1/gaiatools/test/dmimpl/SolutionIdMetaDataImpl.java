package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.SolutionIdMetaData;

/**
 * Implementation of {@link SolutionIdMetaData}.
 */
public class SolutionIdMetaDataImpl extends gaia.cu1.mdb.cu1.solutionid.dmimpl.SolutionIdMetaDataImpl implements SolutionIdMetaData {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private int idtXmNumber;

	/**
	 * No-arg constructor.
	 */
	public SolutionIdMetaDataImpl() {
	}

	@Override
	public int getIdtXmNumber() {
		return idtXmNumber;
	}

	@Override
	public void setIdtXmNumber(int idtXmNumber) {
		this.idtXmNumber = idtXmNumber;
	}
}
