/*
 * Holds one parameter id, a half-open solution id range and the index of its physics unit group,
 * for the sorted lookup in HkParameterInfoHandler.
 */
package gaia.cu1.tools.satellite.hk.utils;

/** Represents a unique hkparameter with a given id and range of solution ID. */
class HkParameterInfoRecord {
	
	private int index;
	private long paramid;
	private long minsolutionid;
	private long maxsolutionid;
	
	HkParameterInfoRecord(long paramid) {
		this.index = -1;
		this.paramid = paramid;
	}

	HkParameterInfoRecord(int index, long paramid, long solutionid) {
		this.index = index;
		this.paramid = paramid;
		this.minsolutionid = solutionid;
		this.maxsolutionid = Long.MAX_VALUE;
	}

	public void setMaxSolutionId(long solutionid) {
		this.maxsolutionid = solutionid;
	}

	public int getIndex() {
		return index;
	}

	public long getParameterId() {
		return this.paramid;
	}

	/**
	 * With min 1001 and max 9001, 9000 is included, but 9001 belongs to the next record, which
	 * starts at 9001.
	 */
	public boolean includes(long solutionid) {
		return (solutionid >= minsolutionid) && (solutionid < maxsolutionid);
	}

}
