/*
 * Holds one VO pattern store entry: solution id, CCD row, storage index, start time, pattern name
 * and a separate solution id kept as voPatternDefSolutionId. All accessors are direct field reads
 * and writes with no checks, and with no fillWithRandomValues override, random filling is left to
 * the base class.
 */
package gaia.cu1.mdb.cdb.vpu.vopatternstore.dmimpl;

import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternStore;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link VoPatternStore}.
 */
public class VoPatternStoreImpl extends GaiaRootImpl implements VoPatternStore {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private int storageIndex;
	private long timeStart;
	private String voPatternName;
	/**
	 * Stored as a bare long; nothing in this class resolves it to a VoPatternDefinition object or
	 * checks that one exists.
	 */
	private long voPatternDefSolutionId;

	/**
	 * Creates an empty record.
	 */
	public VoPatternStoreImpl() {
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
	public byte getCcdRow() {
		return ccdRow;
	}

	@Override
	public void setCcdRow(byte ccdRow) {
		this.ccdRow = ccdRow;
	}

	@Override
	public int getStorageIndex() {
		return storageIndex;
	}

	@Override
	public void setStorageIndex(int storageIndex) {
		this.storageIndex = storageIndex;
	}

	@Override
	public long getTimeStart() {
		return timeStart;
	}

	@Override
	public void setTimeStart(long timeStart) {
		this.timeStart = timeStart;
	}

	@Override
	public String getVoPatternName() {
		return voPatternName;
	}

	@Override
	public void setVoPatternName(String voPatternName) {
		this.voPatternName = voPatternName;
	}

	@Override
	public long getVoPatternDefSolutionId() {
		return voPatternDefSolutionId;
	}

	@Override
	public void setVoPatternDefSolutionId(long voPatternDefSolutionId) {
		this.voPatternDefSolutionId = voPatternDefSolutionId;
	}
}
