/*
 * Gives the RVS object log its reference acquisition OBMT, computed by TransitIdParser from the
 * transitId and resRefTime in the same way as for the AF/XP log. All other derived fields,
 * including the TCB conversion of this time, come from the inherited base class.
 */
package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.ObjectLogRVS;
import gaia.cu1.tools.dmutils.raw.ObjectLogRvsDmUtils;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

/**
 * Implementation for {@link ObjectLogRvsDmUtils}.
 *
 */
public class ObjectLogRvsDmUtilsImpl 
    extends BaseObservationDmUtilsImpl<ObjectLogRVS> 
    implements ObjectLogRvsDmUtils {
	
	
	
    public ObjectLogRvsDmUtilsImpl() {
    	super(ObjectLogRVS.class);
    }
	
	
    // =========================================================================
    //                  ===== Derived parameter implementation =====
    // =========================================================================
    
    @Override
    public long getRefAcquisitionTimeObmt(ObjectLogRVS obj) {
        return TransitIdParser.getAf1Obmt(obj.getTransitId(), obj.getResRefTime());
    }
	
}
