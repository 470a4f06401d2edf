package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.id.dm.Match;
import gaia.cu1.tools.dmutils.raw.BaseObservationDmUtils;

/**
 * Match dm utilities interface.
 *
 */
public interface MatchDmUtils extends BaseObservationDmUtils<Match> {

    /**
     * Source match distance with the associated input source. The value must be
     * 0 if this is a new source.
     * 
     * @param m
     *            the match.
     * 
     * @return the match distance.
     */
    double getMatchDistance(Match m);

    /**
     * Number of candidates. If it is at least 2, then the {@link Match} object
     * reports an ambiguous match.
     * 
     * @param m
     *            the match.
     * 
     * @return the number of candidates.
     */
    int getCandidatesNumber(Match m);

    /**
     * Flag for ambiguous match.
     * 
     * @param m
     *            the match.
     * 
     * @return true if it is an ambiguous match.
     */
    boolean isAmbiguous(Match m);

    /**
     * Flag for n-s (new source).
     * 
     * @param m
     *            the match.
     * 
     * @return true if n-s (new source).
     */
    boolean isNewSource(Match m);

    /**
     * Flag for n-sBM (new source by merging).
     * 
     * @param m
     *            the match.
     * 
     * @return true if n-sBM (new source by merging).
     */
    boolean isNewSourceByMerging(Match m);

    /**
     * Flag for n-sBS (new source by splitting).
     * 
     * @param m
     *            the match.
     * 
     * @return true if n-sBS (new source by splitting).
     */
    boolean isNewSourceBySpliting(Match m);

    /**
     * Flag for match of double detection.
     * 
     * @param m
     *            the match.
     * 
     * @return true if this is the match of a double detection.
     */
    boolean isMatchOfDoubleDetection(Match m);

    /**
     * Flag for high priority match of double detection.
     * 
     * @param m
     *            the match.
     * 
     * @return true if this is the high priority match of a double detection.
     */
    boolean isHighPrioMatchOfDoubleDetection(Match m);
}
