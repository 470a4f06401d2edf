/*
 * Extends the basic observation record with window coordinates, shapes, centring, gates, sample
 * values, class, magnitude, object type, acquisition flags, distances and a resolution reference
 * time. Most properties are arrays, read and replaced as a whole; the rest are single byte or
 * short values.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;

/**
 * Data model record AstroObservation.
 */
public interface AstroObservation extends BasicObservation {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte[] getAcWinCoord();

	void setAcWinCoord(byte[] acWinCoord);

	byte[] getShapeAf();

	void setShapeAf(byte[] shapeAf);

	short[] getAlWinCoord();

	void setAlWinCoord(short[] alWinCoord);

	byte[] getAf19Centring();

	void setAf19Centring(byte[] af19Centring);

	byte[] getGates();

	void setGates(byte[] gates);

	int[] getAfSamples();

	void setAfSamples(int[] afSamples);

	byte getGClass();

	void setGClass(byte gClass);

	byte[] getAocsUpdate();

	void setAocsUpdate(byte[] aocsUpdate);

	short getGMag();

	void setGMag(short gMag);

	/**
	 * A byte here, while the interm astro record stores its objectType as an int, so copying
	 * between them needs a narrowing cast.
	 */
	byte getObjectType();

	void setObjectType(byte objectType);

	short getTransitAcqFlags();

	void setTransitAcqFlags(short transitAcqFlags);

	byte[] getCcdAcqFlags();

	void setCcdAcqFlags(byte[] ccdAcqFlags);

	short[] getDistToLastCi();

	void setDistToLastCi(short[] distToLastCi);

	short getResRefTime();

	void setResRefTime(short resRefTime);
}
