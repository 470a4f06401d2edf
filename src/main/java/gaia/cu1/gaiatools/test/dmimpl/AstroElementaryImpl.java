/*
 * Holds one transit of a source, keyed by transit, source and solution ids, with its AC window
 * coordinates and AL centroids. The accessors pass values straight through, arrays by reference.
 * fillWithRandomValues sets every field, so tests get a fully populated record.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Random;

/**
 * Implementation of {@link AstroElementary}.
 */
public class AstroElementaryImpl extends GaiaRootImpl implements AstroElementary {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private long transitId;
	private long sourceId;
	private long solutionId;
	/**
	 * May be null; as a short array, each coordinate is limited to -32768..32767.
	 */
	private short[] afAcWinCoord;
	private double[] afAlCentroid;

	/**
	 * No-arg constructor.
	 */
	public AstroElementaryImpl() {
	}

	@Override
	public long getTransitId() {
		return transitId;
	}

	@Override
	public void setTransitId(long transitId) {
		this.transitId = transitId;
	}

	@Override
	public long getSourceId() {
		return sourceId;
	}

	@Override
	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public short[] getAfAcWinCoord() {
		return afAcWinCoord;
	}

	@Override
	public void setAfAcWinCoord(short[] afAcWinCoord) {
		this.afAcWinCoord = afAcWinCoord;
	}

	@Override
	public double[] getAfAlCentroid() {
		return afAlCentroid;
	}

	@Override
	public void setAfAlCentroid(double[] afAlCentroid) {
		this.afAlCentroid = afAlCentroid;
	}

	@Override
	public void fillWithRandomValues() {
		Random rnd = new Random();
		transitId = rnd.nextLong();
		sourceId = rnd.nextLong();
		solutionId = rnd.nextLong();
		// Two coordinates from truncated random ints, for example 70000 casts to 4464; the
		// centroid array below gets three entries, so the two lengths differ.
		afAcWinCoord = new short[] { (short) rnd.nextInt(), (short) rnd.nextInt() };
		afAlCentroid = new double[] { rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble() };
	}
}
