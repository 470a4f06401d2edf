package gaia.cu1.mdb.cu1.solutionid.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.BurnedSolutionIds;
import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link BurnedSolutionIds}.
 */
public class BurnedSolutionIdsImpl extends GaiaRootImpl implements BurnedSolutionIds {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long id;
	private SolutionIdMetaData solutionIdMetaData;

	/**
	 * Creates an empty record.
	 */
	public BurnedSolutionIdsImpl() {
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
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public SolutionIdMetaData getSolutionIdMetaData() {
		return solutionIdMetaData;
	}

	@Override
	public void setSolutionIdMetaData(SolutionIdMetaData solutionIdMetaData) {
		this.solutionIdMetaData = solutionIdMetaData;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		SolutionIdMetaDataImpl o1 = new SolutionIdMetaDataImpl();
		o1.fillWithRandomValues();
		solutionIdMetaData = o1;
	}
}
