package gaia.cu1.tools.satellite.attitude;

/**
 * An attitude server based on a B-spline fit of the attitude.
 */
public interface SplineFittedAttitudeDataServer extends AttitudeDataServer<BSplineAttitude> {

	long[] getKnotTimes();

	int getSplineOrder();
}
