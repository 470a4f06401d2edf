/*
 * Data-model interface for an attitude record: a settable node time and spline coefficient array,
 * four single-coefficient getters and a read-only solution id.
 */
package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

public interface AttitudeParam extends GaiaRoot {

	public double getCoef0();

	public double getCoef1();

	public double getCoef2();

	public double getCoef3();

	public long getNodeTime();

	public long getSolutionId();

	public double[] getSplineCoef();

	public void setNodeTime(long nodeTime);

	public void setSplineCoef(double[] splineCoef);
}
