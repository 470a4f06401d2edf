package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.id.dm.MatchCandidate;
import gaia.cu1.tools.dmutils.DmUtils;
import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * MatchCandidate dm utilities interface.
 *
 */
public interface MatchCandidateDmUtils extends DmUtils {

    /**
     * Get the alpha of the match candidate.
     */
    public abstract double getAlphaMatchCandidate(MatchCandidate candidate);
    
    /**
     * Get the direction of the match candidate.
     */
    public abstract GVector3d getDirectionMatchCandidate(MatchCandidate candidate);
    
    /**
     * Get the delta of the match candidate.
     */
    public abstract double getDeltaMatchCandidate(MatchCandidate candidate);
    
    /**
     * Get if the match candidate has candidate sources.
     */
    public abstract boolean hasCandidateSources(MatchCandidate candidate);
    
    /**
     * Get the theta of the match candidate.
     */
    public abstract double getThetaMatchCandidate(MatchCandidate candidate);
    
    /**
     * Get the G magnitude of the match candidate.
     */
    public abstract double getGMagMatchCandidate(MatchCandidate candidate);
    
}
