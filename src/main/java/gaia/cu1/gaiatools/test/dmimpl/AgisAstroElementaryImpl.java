/*
 * Holds an id, a solution id and a list of observation times, and can fill all three with random
 * data for tests. The getters and setters pass values straight through; the observation-time array
 * is stored and returned by reference.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Random;

/**
 * Implementation of {@link AgisAstroElementary}.
 */
public class AgisAstroElementaryImpl extends GaiaRootImpl implements AgisAstroElementary {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private long id;
	private long solutionId;
	private long[] observationTimes;

	/**
	 * No-arg constructor.
	 */
	public AgisAstroElementaryImpl() {
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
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
	public long[] getObservationTimes() {
		return observationTimes;
	}

	@Override
	public void setObservationTimes(long[] observationTimes) {
		this.observationTimes = observationTimes;
	}

	@Override
	public void fillWithRandomValues() {
		// Unseeded, so each call yields different values; any long, including negatives and zero,
		// can come out.
		Random rnd = new Random();
		id = rnd.nextLong();
		solutionId = rnd.nextLong();
		// Always exactly three times, with no ordering between them.
		observationTimes = new long[] { rnd.nextLong(), rnd.nextLong(), rnd.nextLong() };
	}
}
