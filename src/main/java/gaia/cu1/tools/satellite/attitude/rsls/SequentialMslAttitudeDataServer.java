/*
 * Computes attitude by moving a supplied modified scanning law to each requested TCB time and
 * converting its heliotropic angles and rates into quaternions.
 */
package gaia.cu1.tools.satellite.attitude.rsls;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.BaseAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteAttitude;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeConverter;

/**
 * Sequential MSL generator. The MSL is advanced to each requested time.
 */
public class SequentialMslAttitudeDataServer extends BaseAttitudeDataServer<Attitude>
{
	private ModifiedScanningLaw msl;
	
	public SequentialMslAttitudeDataServer(ModifiedScanningLaw msl)
	{
		super();
		nativeTimeContext = TimeContext.TCB;
		
		this.msl = msl;
		initialized = true;
	}
	@Override
	public Attitude getAttitudeNative(long t) throws GaiaException
	{
		// The law object holds state and is shared with the caller, so each request first moves it
		// to t and only then reads its angles.
		msl.advanceScanningTo(t);

		// The sun longitude, angles and their rates must all be read after the advance so they
		// refer to the same time t.
		Quaternion[] qq = AttitudeConverter.heliotropicToQuaternions(msl.getLSun(), msl.getXi(), msl.getNu(), msl.getOmega(),
				msl.getLSunDot(), msl.getNuDot(), msl.getOmegaDot());
		
		return new ConcreteAttitude(t, nativeTimeContext, qq[0], qq[1], false);
	}

	@Override
	public boolean inGap(long time)
	{
		return false;
	}
}
