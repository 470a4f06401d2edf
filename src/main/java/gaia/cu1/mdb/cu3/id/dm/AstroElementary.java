/*
 * Interface for a BasicObservation record of per-transit data. It adds gates, short transit-level
 * flags and short per-CCD flag arrays, an int objectType, int geometry values, byte acquisition
 * flags, short distToLastCi values, long observing times and a double mu array.
 */
package gaia.cu1.mdb.cu3.id.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;

/**
 * Data model record AstroElementary.
 */
public interface AstroElementary extends BasicObservation {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte[] getGates();

	void setGates(byte[] gates);

	/**
	 * Transit-level flags are single shorts; the per-CCD ones are arrays.
	 */
	short getTransitProcFlags();

	void setTransitProcFlags(short transitProcFlags);

	short[] getCcdProcFlags();

	void setCcdProcFlags(short[] ccdProcFlags);

	int getObjectType();

	void setObjectType(int objectType);

	int[] getCcdProcGeom();

	void setCcdProcGeom(int[] ccdProcGeom);

	short getTransitAcqFlags();

	void setTransitAcqFlags(short transitAcqFlags);

	byte[] getCcdAcqFlags();

	void setCcdAcqFlags(byte[] ccdAcqFlags);

	short[] getDistToLastCi();

	void setDistToLastCi(short[] distToLastCi);

	long[] getObservingTime();

	void setObservingTime(long[] observingTime);

	double[] getMu();

	void setMu(double[] mu);
}
