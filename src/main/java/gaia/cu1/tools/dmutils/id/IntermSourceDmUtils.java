package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.id.dm.IntermSource;
import gaia.cu1.tools.dmutils.DmUtils;

/**
 * IntermSource dm utilities interface.
 * 
 */
public interface IntermSourceDmUtils extends DmUtils {
    
    /**
     * An intermediate source is part of a multiple star system if it has been
     * identified as a multiple star by at least one of the cross-matching pipelines
     * (CU4, CU5 SEA, IDT or IDU XM)
     */
    boolean isMultipleStar(IntermSource d);
    
    /**
     * Per its doc, isMultipleStar combines these four pipeline flags. The AGIS and ODAS flags
     * below are not part of that rule.
     */
    boolean isMultipleStarFromCU4(IntermSource d);

    boolean isMultipleStarFromCU5SEA(IntermSource d);

    boolean isMultipleStarFromIDT(IntermSource d);

    boolean isMultipleStarFromIDUXM(IntermSource d);
    
    /**
     * An intermediate source is part of a multiple star system according to the
     * astrometric global iterative solution (AGIS)
     */
    boolean isMultipleStarFromAGIS(IntermSource d);
    
    /**
     * An intermediate source is part of a multiple star system according to
     * the OCS database of astrometric solutions (ODAS)
     */
    boolean isMultipleStarFromODAS(IntermSource d);
    
}
