package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BasicObservation.
 */
public interface BasicObservation extends GaiaRoot {

	long getTransitId();

	void setTransitId(long transitId);
}
