package gaia.cu1.tools.satellite.attitude.impl.analytical;

import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;

/**
 * The ecliptic pole scanning law until the switch time (the reference time), the nominal scanning
 * law after it.
 */
public class EpslAndNsl extends AnalyticalAttitudeDataServer {

	/** Default length of the EPSL phase from J2010 [day] */
	private static final double DEFAULT_EPSL_DAYS = 28.0;

	public EpslAndNsl() {
		this(new GaiaTime().plus(new Days(DEFAULT_EPSL_DAYS)), Epsl.Mode.PRECEDING);
	}

	/**
	 * @param tSwitch end of the EPSL
	 * @param mode the EPSL mode, giving nu before the switch
	 */
	public EpslAndNsl(final GaiaTime tSwitch, final Epsl.Mode mode) {
		setRefTime(tSwitch);
		setNuRef(mode.getNu());
	}

	@Override
	protected double getNuDot(final double tDays, final double nu, final double lSunDot) {
		return tDays < 0 ? 0.0 : getNslNuDot(nu, lSunDot);
	}
}
