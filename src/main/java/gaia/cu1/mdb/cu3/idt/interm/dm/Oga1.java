/*
 * Extends the fitted-spline record with one byte quality value and redeclares the solution id
 * accessors unchanged.
 */
package gaia.cu1.mdb.cu3.idt.interm.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;

/**
 * Data model record Oga1.
 */
public interface Oga1 extends BSplineFittedAttitudeData {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte getQuality();

	void setQuality(byte quality);
}
