package gaia.cu1.tools.satellite.attitude;

import gaia.cu1.tools.data.DataReloader;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Provides the attitude at any time. A reloader: GaiaFactory keeps the instance and reloads its data
 * instead of replacing it.
 *
 * @param <A> the attitude type served
 */
public interface AttitudeDataServer<A extends Attitude> extends DataReloader {

	/** @return the attitude at the given time */
	A getAttitude(GaiaTime t) throws GaiaException;

	/** @return the attitude at a time [ns] given in the current time context */
	A getAttitude(long t) throws GaiaException;

	/** @return the attitude at a time [ns] given in the native time context */
	A getAttitudeNative(long t) throws GaiaException;

	/** @return whether the time [ns, native context] is inside a gap of the attitude */
	boolean inGap(long t) throws GaiaException;

	/** @return the time context of the long times passed to {@link #getAttitude(long)} */
	TimeContext getTimeContext();

	/** @param timeContext the time context of the long times passed to {@link #getAttitude(long)} */
	void setTimeContext(TimeContext timeContext);

	/** @param timeContext the native time context of the server */
	void setNativeTimeContext(TimeContext timeContext) throws GaiaException;

	/** @param with whether attitudes carry uncertainties and correlations */
	void withUncertaintiesCorrelations(boolean with);
}
