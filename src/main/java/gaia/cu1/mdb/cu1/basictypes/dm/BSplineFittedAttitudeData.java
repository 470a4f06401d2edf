/*
 * Declares getter and setter pairs for a B-spline record. It covers knot times, a short spline
 * order, start and end times, an nDegFree count, four coefficient arrays and an interval id. It
 * adds left and right knot multiplicities with positions and the solution id from GaiaRoot.
 */
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BSplineFittedAttitudeData.
 */
public interface BSplineFittedAttitudeData extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long[] getKnotTimes();

	void setKnotTimes(long[] knotTimes);

	short getSplineOrder();

	void setSplineOrder(short splineOrder);

	long getStartTime();

	void setStartTime(long startTime);

	long getEndTime();

	void setEndTime(long endTime);

	int getNDegFree();

	void setNDegFree(int nDegFree);

	/**
	 * The four coefficient arrays are separate accessors with no declared length relation to each
	 * other or to knotTimes.
	 */
	double[] getCoefficients0();

	void setCoefficients0(double[] coefficients0);

	double[] getCoefficients1();

	void setCoefficients1(double[] coefficients1);

	double[] getCoefficients2();

	void setCoefficients2(double[] coefficients2);

	double[] getCoefficients3();

	void setCoefficients3(double[] coefficients3);

	int getIntervalId();

	void setIntervalId(int intervalId);

	short getLeftKnotMult();

	void setLeftKnotMult(short leftKnotMult);

	short getLeftKnotMultPos();

	void setLeftKnotMultPos(short leftKnotMultPos);

	short getRightKnotMult();

	void setRightKnotMult(short rightKnotMult);

	short getRightKnotMultPos();

	void setRightKnotMultPos(short rightKnotMultPos);
}
