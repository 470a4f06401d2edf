/*
 * Turns the integer-encoded fields of a MatchCandidate into doubles. Alpha and delta are
 * fixed-point values scaled by 1e8, theta is scaled by 1e3, and the G magnitude is decoded by
 * GMag. getDirectionMatchCandidate builds on the two coordinate getters, so a change to the
 * coordinate scale also changes the direction.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.id.dm.MatchCandidate;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.id.MatchCandidateDmUtils;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.telemetry.GMag;

public class MatchCandidateDmUtilsImpl extends BaseDmUtils implements
		MatchCandidateDmUtils {

	/**
	 * With an int source, 1e8 gives eight decimal places but caps the magnitude at 2147483647 /
	 * 1e8, about 21.47; an encoded 314159265 decodes to 3.14159265.
	 */
	public static final double matchCandidateCoordFactor = 1.0E8;
	public static final double matchCandidateThetaFactor = 1.0E3;

	public MatchCandidateDmUtilsImpl() {
		super(MatchCandidate.class);
	}

	@Override
	public double getAlphaMatchCandidate(MatchCandidate mc) {
		return decodeCoordinate(mc.getAlpha());
	}

	@Override
	public GVector3d getDirectionMatchCandidate(MatchCandidate mc) {
		double alpha = getAlphaMatchCandidate(mc);
		double delta = getDeltaMatchCandidate(mc);
		return new GVector3d(alpha, delta);
	}

	@Override
	public double getDeltaMatchCandidate(MatchCandidate mc) {
		return decodeCoordinate(mc.getDelta());
	}

	// decode the integer-encoded coordinate
	private double decodeCoordinate(int coord) {
		return coord / matchCandidateCoordFactor;
	}

	@Override
	public double getThetaMatchCandidate(MatchCandidate mc) {
		return mc.getTheta() / matchCandidateThetaFactor;
	}

	@Override
	public double getGMagMatchCandidate(MatchCandidate mc) {
		return GMag.decodeGMagnitude(mc.getGMag());
	}

	@Override
	public boolean hasCandidateSources(MatchCandidate mc) {
		// Only a strictly positive flags value counts; zero and any negative value report no
		// candidate sources.
		if (mc.getFlags() > 0) {
			return true;
		}else
			return false;
	}

}
