package gaia.cu1.gaiatools.test.dm;

/**
 * Test solution-id metadata, with the number of the cross-match it belongs to.
 */
public interface SolutionIdMetaData extends gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData {

	/** @return the number of the cross-match */
	int getIdtXmNumber();

	/** @param idtXmNumber the number of the cross-match */
	void setIdtXmNumber(int idtXmNumber);
}
