/*
 * Extends the basic observation record with gate, flag, class and distance properties and
 * redeclares the solution id accessors.
 */
package gaia.cu1.mdb.cu3.idt.interm.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;

/**
 * Data model record PhotoElementary.
 */
public interface PhotoElementary extends BasicObservation {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	short getBpGate();

	void setBpGate(short bpGate);

	short getAcqFlags();

	void setAcqFlags(short acqFlags);

	short getRpGate();

	void setRpGate(short rpGate);

	byte getGClass();

	void setGClass(byte gClass);

	short getDistToLastCiBp();

	void setDistToLastCiBp(short distToLastCiBp);

	/**
	 * Unlike the other flag, gate and distance properties here, which are short or byte, this one
	 * is a full int.
	 */
	int getProcFlags();

	void setProcFlags(int procFlags);

	short getDistToLastCiRp();

	void setDistToLastCiRp(short distToLastCiRp);
}
