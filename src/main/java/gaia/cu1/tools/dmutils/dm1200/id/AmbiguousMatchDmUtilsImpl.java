/*
 * Decodes the packed fields of an AmbiguousMatch record. It gets the candidate count from the low
 * flag bits and the match distances through the shared decoder in MatchDmUtilsImpl. It takes the
 * reference acquisition time from the transit id.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.id.dm.AmbiguousMatch;
import gaia.cu1.tools.dmutils.dm1200.raw.BaseObservationDmUtilsImpl;
import gaia.cu1.tools.dmutils.id.AmbiguousMatchDmUtils;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

public class AmbiguousMatchDmUtilsImpl extends BaseObservationDmUtilsImpl<AmbiguousMatch>
		implements
			AmbiguousMatchDmUtils {

	public AmbiguousMatchDmUtilsImpl() {
		super(AmbiguousMatch.class);
	}

	@Override
	public int getCandidatesNumber(AmbiguousMatch obj) {
		// The low three bits hold the count minus one, so flags 0b101 gives 5 + 1 = 6 candidates,
		// and results range from 1 to 8.
		final byte AMOUNT_OF_AMBIGUOUS_SOURCEIDS = 0x00000007;
		return (obj.getFlags() & AMOUNT_OF_AMBIGUOUS_SOURCEIDS) + 1;
	}

	@Override
	public double[] getMatchDistanceArray(AmbiguousMatch obj) {
		short[] codeDist = obj.getDistances();
		double[] decodeDist = new double[codeDist.length];
		for (int ii = 0; ii < codeDist.length; ii++) {
			decodeDist[ii] = MatchDmUtilsImpl.decodeMatchDistance(codeDist[ii]);
		}
		return decodeDist;
	}

	@Override
	public long getRefAcquisitionTimeObmt(AmbiguousMatch obj) {
		return TransitIdParser.getAf1Obmt50(obj.getTransitId(), 0);
	}
}
