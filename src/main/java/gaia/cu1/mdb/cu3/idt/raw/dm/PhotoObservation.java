/*
 * Extends the basic observation record with paired BP and RP properties: window coordinates,
 * update bytes, gates, shape arrays and distances, plus a shared magnitude, class, acquisition
 * flags and resolution reference time.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;

/**
 * Data model record PhotoObservation.
 */
public interface PhotoObservation extends BasicObservation {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	short getBpAcWinCoord();

	void setBpAcWinCoord(short bpAcWinCoord);

	short getBpAlWinCoord();

	void setBpAlWinCoord(short bpAlWinCoord);

	byte getBpAocsUpdate();

	void setBpAocsUpdate(byte bpAocsUpdate);

	/**
	 * A single short here, whereas GateInfoPhoto declares bpGate and rpGate as byte arrays.
	 */
	short getBpGate();

	void setBpGate(short bpGate);

	byte[] getBpShape();

	void setBpShape(byte[] bpShape);

	short getGMag();

	void setGMag(short gMag);

	short getAcqFlags();

	void setAcqFlags(short acqFlags);

	short getRpAcWinCoord();

	void setRpAcWinCoord(short rpAcWinCoord);

	short getRpAlWinCoord();

	void setRpAlWinCoord(short rpAlWinCoord);

	byte getRpAocsUpdate();

	void setRpAocsUpdate(byte rpAocsUpdate);

	short getRpGate();

	void setRpGate(short rpGate);

	byte[] getRpShape();

	void setRpShape(byte[] rpShape);

	byte getGClass();

	void setGClass(byte gClass);

	short getDistToLastCiBp();

	void setDistToLastCiBp(short distToLastCiBp);

	short getDistToLastCiRp();

	void setDistToLastCiRp(short distToLastCiRp);

	short getResRefTime();

	void setResRefTime(short resRefTime);
}
