package gaia.cu1.tools.satellite.calibration.data;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TObj;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TVoDefinition;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.VoDefinition;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;

import java.util.Collection;

/**
 * Utility class for matching VO pattern definition.
 *
 */
public class VoPatternMatcher {

    /**
     * Find the VO pattern with the given VoDefinition and the collection
     * VoPatternDefinition.
     * 
     * @param voDefinition
     *            the definition of the VO.
     * @param voPatterns
     *            the VO pattern definitions to search.
     * @return the VO pattern that match this definition or null if not found.
     * @throws GaiaException 
     *             if an error occurs while searching for the VO pattern. 
     */
    public static VoPatternDefinition findVoPattern(VoDefinition voDefinition, Collection<VoPatternDefinition> voPatterns) throws GaiaException {
	VoPatternDefinition matchPattern = null;
	for(VoPatternDefinition vop : voPatterns) {
	    // The CCD row is 1-based: row 1 reads flag index 0. The first match in iteration order is
	    // returned.
	    if(vop.getVpuDestination()[voDefinition.getCcdRow()-1]) {
		if(equals(vop.getVoDefinition(), voDefinition.getVoDefinition())) {
		    matchPattern = vop;
		    break;
		}
	    }
	}
	
	return matchPattern;
    }
    
    /**
     * Compares two {@link TVoDefinition} objects.
     * 
     * @param tvo1
     *            the first compared {@link TVoDefinition}.
     * @param tvo2
     *            the second compared {@link TVoDefinition}.
     * @return {@code true} if the two objects represent the same {@link TVoDefinition},
     *         {@code false} otherwise.
     * @throws GaiaException 
     */
    private static boolean equals(TVoDefinition tvo1, TVoDefinition tvo2) throws GaiaException {
        // The object arrays must have the same length before they are compared element by element.
        // The declared object count is compared separately.
        boolean matches = tvo1.getStartObt() == tvo2.getStartObt() &&
        tvo1.getStopObt() == tvo2.getStopObt() &&
        tvo1.getTdi1Period() ==tvo2.getTdi1Period() &&
        tvo1.getNObj() == tvo2.getNObj() &&
        tvo1.getObj().length == tvo2.getObj().length;
        if(matches) {
            for(int i=0;i<tvo1.getObj().length;i++) {
                if(!equals(tvo1.getObj()[i], tvo2.getObj()[i], TObj.class)) {
                    matches =false;
                    break;
                }
            }
        }
        return matches;
    }

    /**
     * Compares two persisted objects field by field, recursing into nested
     * {@link GaiaRoot} fields.
     */
    private static boolean equals(Object gr1, Object gr2, Class<?> grClass) throws GaiaException {
	boolean matches=true;
	    // Fields are read by column index up to the column count of grClass. Nested GaiaRoot
	    // fields recurse using f1's runtime class.
	    int nCols = GaiaRootPersistanceManager.getColNames(grClass).length;
	    // The loop stops at the first mismatch, so the plain assignment in the nested branch
	    // cannot overwrite an earlier false.
	    for(int i=0;i<nCols && matches; i++) {
	        Object f1 = GaiaRootPersistanceManager.getField(gr1, i);
	        Object f2 = GaiaRootPersistanceManager.getField(gr2, i);
	        if(f1 instanceof GaiaRoot && f2 instanceof GaiaRoot) {
	            matches = equals(f1, f2, f1.getClass());
	        }
	        else {
	            matches = matches && f1.equals(f2);
	        }
	    }
	    return matches;
	}

}
