/*
 * Data-model interface holding an object id, a time, and position and velocity coefficient counts
 * that are set together by one call.
 */
package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

public interface EphemerisBase extends GaiaRoot {

	public void setObjectId(int v);
	public int getObjectId();
	
	public void setTime(long time);
	public long getTime();

	public void setNCoef(short nPosCoef, short vPosCoef);
	public short getNPosCoef();
	public short getNVelCoef();

	
}
