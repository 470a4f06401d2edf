/*
 * Extends the basic observation record with three sample arrays, three shape arrays, window
 * coordinates, update and resolution arrays, a truncation flag, magnitude, class, object type and
 * resolution reference time.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;

/**
 * Data model record SpectroObservation.
 */
public interface SpectroObservation extends BasicObservation {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	int[] getRvs1Samples();

	void setRvs1Samples(int[] rvs1Samples);

	int[] getRvs2Samples();

	void setRvs2Samples(int[] rvs2Samples);

	int[] getRvs3Samples();

	void setRvs3Samples(int[] rvs3Samples);

	byte getObjectType();

	void setObjectType(byte objectType);

	byte[] getRvsAocsUpdate();

	void setRvsAocsUpdate(byte[] rvsAocsUpdate);

	short[] getResolution();

	void setResolution(short[] resolution);

	short[] getRvsAcWinCoord();

	void setRvsAcWinCoord(short[] rvsAcWinCoord);

	short[] getRvsAlWinCoord();

	void setRvsAlWinCoord(short[] rvsAlWinCoord);

	/**
	 * Named getRvsTruncated rather than isRvsTruncated, while still returning a primitive boolean.
	 */
	boolean getRvsTruncated();

	void setRvsTruncated(boolean rvsTruncated);

	byte[] getRvs1Shape();

	void setRvs1Shape(byte[] rvs1Shape);

	byte[] getRvs2Shape();

	void setRvs2Shape(byte[] rvs2Shape);

	byte[] getRvs3Shape();

	void setRvs3Shape(byte[] rvs3Shape);

	/**
	 * One short magnitude value for the record, not one per sample array.
	 */
	short getRvsMag();

	void setRvsMag(short rvsMag);

	byte getRvsClass();

	void setRvsClass(byte rvsClass);

	short getResRefTime();

	void setResRefTime(short resRefTime);
}
