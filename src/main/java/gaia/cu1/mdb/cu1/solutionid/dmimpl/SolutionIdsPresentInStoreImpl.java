/*
 * Implements the record that maps classes to solution-id lists as a single HashMap field. It
 * overrides fillWithRandomValues to give that map one random entry.
 */
package gaia.cu1.mdb.cu1.solutionid.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdsPresentInStore;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

/**
 * Implementation of {@link SolutionIdsPresentInStore}.
 */
public class SolutionIdsPresentInStoreImpl extends GaiaRootImpl implements SolutionIdsPresentInStore {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Held by reference; the setter accepts any map, including null, and the getter returns that
	 * same map.
	 */
	private HashMap<Class, ArrayList<Long>> currentSolutions;

	/**
	 * Creates an empty record.
	 */
	public SolutionIdsPresentInStoreImpl() {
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
	public HashMap<Class, ArrayList<Long>> getCurrentSolutions() {
		return currentSolutions;
	}

	@Override
	public void setCurrentSolutions(HashMap<Class, ArrayList<Long>> currentSolutions) {
		this.currentSolutions = currentSolutions;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// A new Random on each call, so repeated fills produce different ids.
		Random r = new Random();
		HashMap<Class, ArrayList<Long>> m1 = new HashMap<Class, ArrayList<Long>>();
		// The only key used is String.class, mapped to a growable list of two random longs. The
		// filled map therefore has size 1 and its list has size 2, with duplicates possible.
		m1.put(String.class, new ArrayList<Long>(Arrays.<Long>asList(r.nextLong(), r.nextLong())));
		currentSolutions = m1;
	}
}
