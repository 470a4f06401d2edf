package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.BaseAttitudeDataServer;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Gti;
import gaia.cu1.tools.time.GtiList;
import gaia.cu1.tools.time.PhysicalTime;

/**
 * 
 * The class <code>NumericalAttitudeDataServer</code> extends <code>BaseAttitudeDataServer</code>
 * to provide abstract methods, properties, and implementations 
 * common to numerical AttitudeDataServers based on a list of valid time intervals.
 * 
 * 
 * @param <A> The specific Attitude implementation (subclass) this server is using.
 *
 */
public abstract class NumericalAttitudeDataServer<A extends Attitude> extends BaseAttitudeDataServer<A> {

    
    /** The list of interval for which attitude is valid */
    protected GtiList<PhysicalTime> gtis;
    
    
    /**
     * Initialization of the attitude data server
     */
    public abstract void initialize() throws GaiaException ;


	@Override
	public boolean isValid(GaiaTime t) {
		// Valid only when t lies inside one of the intervals; inside() gives null otherwise.
		return gtis.inside(t) != null;
	}
	

	@Override
	public GtiList<PhysicalTime> getGtis() {

		// A new list is built interval by interval, so adding to the result does not change gtis.
		GtiList<PhysicalTime> gtisCopy = new GtiList<PhysicalTime>();
		int nGtis = gtis.size();
		for (int n = 0; n < nGtis; n++) {
			Gti<PhysicalTime> gti = gtis.get(n);
			PhysicalTime tStart = gti.getStart();
			PhysicalTime tEnd = gti.getEnd();
			try {
				gtisCopy.add(tStart, tEnd);
			} catch (GaiaInvalidDataException e) {
				// This should never happen, because the times copied out of the original list
				// should fit into the new list.
				e.printStackTrace();
			}
		}
		return gtisCopy;
	}
	
	@Override
	public GaiaTime getStartTime() {
		// Uses the first interval's start, so gtis must hold at least one interval and be in time
		// order.
		Gti<PhysicalTime> gti = gtis.get(0);
		return gti.getStart();
	}
	
	@Override
	public GaiaTime getStopTime() {
		Gti<PhysicalTime> gti = gtis.get(gtis.size() - 1);
		return gti.getEnd();
	}	
	
    /**
	 * Sets the Native Time Reference for this AttitudeDataServer
	 * and re-initialises the server.
	 **/
    @Override
	public void setNativeTimeContext(TimeContext natTimeContext) throws GaiaException{
		this.nativeTimeContext = natTimeContext;
		// The context is set before initialize() so that re-initialisation uses the new context.
		this.initialize();
	}
 
}
