package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.id.dm.AmbiguousMatch;
import gaia.cu1.tools.dmutils.raw.BaseObservationDmUtils;

/**
 * AmbiguousMatch dm utilities interface.
 *
 */
public interface AmbiguousMatchDmUtils extends BaseObservationDmUtils<AmbiguousMatch> {

    /**
     * Number of candidates. If it is at least 2, then the {@link AmbiguousMatch}
     * object reports an ambiguous match.
     * 
     * @param ambmatch
     *            The ambiguous matches block.
     * 
     * @return the number of candidates.
     */
    int getCandidatesNumber(AmbiguousMatch ambmatch);

    /**
     * Gets the source match distances for each candidate.
     * 
     * @param ambmatch
     *            The ambiguous matches block.
     * 
     * @return the match distances.
     */
    double[] getMatchDistanceArray(AmbiguousMatch ambmatch);
}
