/*
 * Interface for a spline-fitted attitude record that adds per-fit statistics to
 * BSplineFittedAttitudeData. It adds float arrays of sigma2 values in Stat and Fit variants, three
 * pairwise correlation arrays, an integer multiple, and a decomposed normals array with an int
 * column profile. Oga3Impl holds each of these as a plain field.
 */
package gaia.cu1.mdb.cu3.agis.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;

/**
 * Data model record Oga3.
 */
public interface Oga3 extends BSplineFittedAttitudeData {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	float[] getSigma2AlStat();

	void setSigma2AlStat(float[] sigma2AlStat);

	float[] getSigma2AcpStat();

	void setSigma2AcpStat(float[] sigma2AcpStat);

	float[] getSigma2AcfStat();

	void setSigma2AcfStat(float[] sigma2AcfStat);

	float[] getSigma2AlFit();

	void setSigma2AlFit(float[] sigma2AlFit);

	float[] getSigma2AcpFit();

	void setSigma2AcpFit(float[] sigma2AcpFit);

	float[] getSigma2AcfFit();

	void setSigma2AcfFit(float[] sigma2AcfFit);

	float[] getAlAcpCorr();

	void setAlAcpCorr(float[] alAcpCorr);

	float[] getAlAcfCorr();

	void setAlAcfCorr(float[] alAcfCorr);

	float[] getAcpAcfCorr();

	void setAcpAcfCorr(float[] acpAcfCorr);

	/**
	 * A single int beside the array fields; nothing here ties it to any array length.
	 */
	int getAStatMultiple();

	void setAStatMultiple(int aStatMultiple);

	float[] getLinDecompNormals();

	void setLinDecompNormals(float[] linDecompNormals);

	int[] getColProfLinDecompNormals();

	void setColProfLinDecompNormals(int[] colProfLinDecompNormals);
}
