package gaia.cu1.tools.satellite.attitude;

import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.GaiaTime;

/**
 * The attitude of the satellite at one time: the quaternion giving the orientation of the
 * scanning reference system (SRS) relative to the ICRS, its time derivative (per day), and the
 * quantities derived from them.
 */
public interface Attitude {

	/** @return time [ns] in the time context of the attitude */
	long getTime();

	/** @return the time as a GaiaTime (TCB) */
	GaiaTime getGaiaTime();

	/** @return the time context of {@link #getTime()} */
	TimeContext getTimeContext();

	/** @return the attitude quaternion */
	Quaternion getQuaternion();

	/** @return the time derivative of the quaternion [1/day] */
	Quaternion getQuaternionDot();

	/** @return the SRS axes x, y, z in the ICRS */
	GVector3d[] getSrsAxes();

	/** @return the viewing directions of the preceding [0] and following [1] FOV in the ICRS */
	GVector3d[] getFovDirections();

	/** @return the inertial spin vector in the SRS [rad/day] */
	GVector3d getSpinVectorInSrs();

	/** @return the inertial spin vector in the ICRS [rad/day] */
	GVector3d getSpinVectorInIcrs();

	/** @return heliotropic angles [rad] and rates [rad/day] */
	HeliotropicAnglesRates getHeliotropicAnglesRates();

	/** @return equatorial angles of the spin axis and scan position angle, with rates */
	EquatorialAnglesRates getEquatorialAnglesRates();

	/**
	 * @param phi field angle phi [rad]
	 * @param zeta field angle zeta [rad]
	 * @return AL [0] and AC [1] rates [rad/day] of a fixed direction at the given field angles
	 */
	double[] getAlAcRates(double phi, double zeta);

	/**
	 * @param fov the FOV
	 * @param eta AL field angle relative to the FOV centre [rad]
	 * @param zeta AC field angle [rad]
	 * @return AL [0] and AC [1] rates [rad/day]
	 */
	double[] getAlAcRates(FOV fov, double eta, double zeta);

	/** @return uncertainties and correlations, or null if not computed */
	UncertaintiesCorrelations getUncertaintiesCorrelations();
}
