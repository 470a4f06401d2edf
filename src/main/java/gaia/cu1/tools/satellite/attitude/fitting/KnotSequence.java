package gaia.cu1.tools.satellite.attitude.fitting;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeUtils;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.util.RangeTreeMap;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.lang3.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In order to work with B-splines one must first define the sequence of knots which split the range of definition of the spline
 * into intervals of definition for each piece of the piecewise function and determine the order (or equivalently the
 * polynomial degree) of the spline. For splines of order \( M \) the knot sequence consists of \(N+M\) knots,
 * where \(N\) is the degree of freedom of the spline, i.e. the number of spline basis functions.
 *
 * B-splines use an internal representation based on the knot sequence and the order of the basis
 *
 */

public class KnotSequence implements Serializable {

	/**
	 * Knot times are stored as long values; the Spline class turns them into TCB times and treats
	 * them as nanoseconds.
	 */
	private static final long serialVersionUID = 1L;
	private int splineOrderM;
	private int nDegsFreedomN;
	private long[] knots;
	private boolean regular;
	private long startTime;
	private long endTime;
	/** The knot interval only makes sense if the internal knots are equally spaced. */
	private long knotInterval;
	private static Logger logger = LoggerFactory.getLogger(KnotSequence.class);

	/**
	 * Construct from the list of knots from the fitted attitude data. The knot times are copied.
	 */
	public KnotSequence(final BSplineFittedAttitudeData attitude) {
		if (attitude == null) {
			throw new IllegalArgumentException("The argument may not be null.");
		}

		splineOrderM = attitude.getSplineOrder();
		startTime = attitude.getStartTime();
		endTime = attitude.getEndTime();
		nDegsFreedomN = attitude.getNDegFree();

		long[] knotTimes = attitude.getKnotTimes();
		int splineOrder = attitude.getSplineOrder();

		// Spacing is only tested when there is at least one knot past the first M. Otherwise
		// regular stays false, so findLeft uses the binary search. knotInterval stays 0.
		if (knotTimes != null && knotTimes.length > splineOrder) {
			// Reference spacing is the first internal gap, knots[M] - knots[M-1]. Every later
			// internal gap up to index NDegFree must equal it exactly.
			long knotInterval = knotTimes[(splineOrder)] - knotTimes[(splineOrder - 1)];

			// Check if all the internal knots are equally spaced
			regular = true;

			for (int i = splineOrder + 1; i <= attitude.getNDegFree(); i++) {
				long cmpKnotInterval = knotTimes[i] - knotTimes[i - 1];

				if (knotInterval != cmpKnotInterval) {
					regular = false;
					break;
				}
			}

			this.knotInterval = knotInterval;
		}

		// With null knot times the knots array stays null, and any later lookup on it fails.
		if (knotTimes != null) {
			knots = new long[knotTimes.length];
			System.arraycopy(knotTimes, 0, knots, 0, knotTimes.length);
		}
	}

	/**
	 * Constructor that sets an equally spaced knot sequence of order M (order) for an interval (tBeg, tEnd).
	 *
	 * <p>
	 * The first M knots are set to tBeg, the knots with M <= i < N are set to tBeg + (i-M+1)*dt, where
	 * dt = (tEnd - tBeg)/(N - M + 1), and the last M knots are set to tEnd.
	 *
	 * @param order
	 *            order of the spline
	 * @param nDegsFreedomN
	 *            is the total number of spline vectors
	 * @param tBeg
	 *            start time for first knot, whose first M multiplicity will be set to tBeg
	 * @param tEnd
	 *            end time for last knot, whose last M multiplicity will be set to tEnd
	 */
	public KnotSequence(final int order, final int nDegsFreedomN, final long tBeg, final long tEnd) {

		// Set the spline order
		splineOrderM = order;

		this.nDegsFreedomN = nDegsFreedomN;
		knots = new long[nDegsFreedomN + order];

		startTime = tBeg;
		endTime = tEnd;

		// Set first M knots of multiplicity M to tBeg
		for (int k = 0; k < order; k++) {
			knots[k] = startTime;
		}

		// Compute time interval between consecutive knots
		knotInterval = (endTime - startTime) / (nDegsFreedomN - order + 1);

		// The knots inside the interval (tBeg, tEnd) are simple
		for (int k = order; k < nDegsFreedomN; k++) {
			knots[k] = knots[k - 1] + knotInterval;
		}

		// Set last M knots of multiplicity M to tEnd
		for (int k = nDegsFreedomN; k < nDegsFreedomN + order; k++) {
			knots[k] = endTime;
		}

		regular = true;
	}

	/**
	 * Constructs a KnotSequence of given order with the given knots. The array is not copied - the knots object given is simply
	 * referenced.
	 *
	 * @param knotTimes
	 *            the knots to use
	 * @param splineOrder
	 *            the order of the spline, should obviously match the knot sequence also given
	 */
	public KnotSequence(final long[] knotTimes, final int splineOrder) {

		// Set the spline order
		splineOrderM = splineOrder;

		nDegsFreedomN = knotTimes.length - splineOrder;

		startTime = knotTimes[0];
		endTime = knotTimes[knotTimes.length - 1];

		// Reference the given knots - can be later modified somewhat
		knots = knotTimes;

		// This is only the mean spacing, because regular is false and findLeft never uses it here.
		// A length of 2M-1 makes the divisor zero.
		knotInterval = (endTime - startTime) / (nDegsFreedomN - splineOrder + 1);

		// The given knots are not assumed to be equally spaced
		regular = false;
	}

	/**
	 * Copy constructor. The knot array of the given sequence is referenced, not copied.
	 *
	 * @param ks
	 */
	public KnotSequence(final KnotSequence ks) {
		// Set the spline order
		splineOrderM = ks.getSplineOrderM();

		// Number of degree of freedom
		nDegsFreedomN = ks.getNDegsFreedomN();

		startTime = ks.getStartTime();
		endTime = ks.getEndTime();

		// Reference the given knots - can be later modified somewhat
		knots = ks.getKnots();

		regular = ks.isRegular();

		// Recomputed as the mean spacing over the time range, not copied from ks. A regular copy's
		// direct index in findLeft uses this value.
		knotInterval = (endTime - startTime) / (nDegsFreedomN - splineOrderM + 1);
	}

	/**
	 * Constructs the KnotSequence with the specified spline order and time range. Generates a knot sequence aimed to be
	 * regularly spaced, with extra knots inserted at the boundaries of gaps.
	 *
	 * <p>
	 * Algorithm:
	 *
	 * <ul>
	 * <li>A regular sequence is created with the given knot interval.
	 *
	 * <li>Knots that fall inside gaps are removed.
	 *
	 * <li>For large or important gaps, knots of multiplicity M are placed at the start and end of the gap.
	 * </ul>
	 *
	 * @param splineOrderM
	 *            order M of the spline
	 * @param tBeg
	 *            start time of the sequence
	 * @param tEnd
	 *            end time of the sequence
	 * @param knotInterval
	 *            the time interval between regular knots
	 * @param gaps
	 *            the gaps in the data
	 */
	public KnotSequence(final int splineOrderM, final long tBeg, final long tEnd, final long knotInterval,
			final TimeInterval[] gaps) {

		// Set the spline order
		this.splineOrderM = splineOrderM;

		// The maxKnotsInGap property is read under this.getClass(), so a subclass reads its own
		// property name.
		knots = generateKnotSequence(splineOrderM, tBeg, tEnd, knotInterval, gaps);

		nDegsFreedomN = knots.length - splineOrderM;

		startTime = tBeg;
		endTime = tEnd;

		// Time interval between consecutive knots
		this.knotInterval = knotInterval;

		// The generated sequence is no longer equally spaced
		regular = false;
	}

	/**
	 * Generates a regular knot sequence, removes the knots inside gaps and places knots of multiplicity M at the start and end
	 * of gaps that are important or longer than maxKnotsInGap knot intervals.
	 *
	 * @param splineOrderM
	 * @param tBeg
	 * @param tEnd
	 * @param dt
	 *            the regular knot interval
	 * @param gaps
	 *            set of gaps
	 * @return A long array, the new knot sequence to be used as the basis for internal representation of B-splines
	 */
	private long[] generateKnotSequence(final int splineOrderM, final long tBeg, final long tEnd, final long dt,
			final TimeInterval[] gaps) {

		ArrayList<Long> knotList = new ArrayList<Long>();

		// First: create a regular sequence of knots with boundary multiplicity splineOrderM
		for (int n = 0; n < splineOrderM; n++) {
			knotList.add(tBeg);
		}

		// dt must be positive or this never ends. The strict < keeps tEnd out of the interior.
		// Example: tBeg=0, tEnd=10, dt=4 gives interior knots 4 and 8, with a last interval of 2.
		for (long counter = tBeg + dt; counter < tEnd; counter += dt) {
			knotList.add(counter);
		}

		for (int n = 0; n < splineOrderM; n++) {
			knotList.add(tEnd);
		}

		long[] knotSequence = new long[knotList.size()];

		for (int i = 0; i < knotSequence.length; i++) {
			knotSequence[i] = knotList.get(i);
		}

		knotList.clear();

		/**
		 * Here we place knots at the start and end of important gaps that are not close to the edge of a supported interval.
		 */

		// May not have too many knots in a gap
		int maxKnotsInGap = 3;
		// The default of 3 regular intervals can be overridden by the property.
		if (PropertyLoader.getProperty(this.getClass().getName() + ".maxKnotsInGap") != null) {
			maxKnotsInGap = PropertyLoader.getPropertyAsInt(this.getClass().getName() + ".maxKnotsInGap");
		}

		logger.debug("maxKnotsInGap " + maxKnotsInGap);

		TreeSet<Long> toRemove = new TreeSet<Long>();

		RangeTreeMap<TimeInterval> gapMap = new RangeTreeMap<TimeInterval>();

		// gaps must not be null. Each gap is keyed by a Range from its start to its end time.
		for (TimeInterval ti : gaps) {
			gapMap.put(Range.between(ti.getStartTime(), ti.getEndTime()), ti);
		}

		int removed = 0;
		// Step1 - remove knots inside gaps
		for (int i = 0; i < knotSequence.length; i++) {

			if (i % 100000 == 0) {
				logger.debug("Analysed " + i + "/" + knotSequence.length);
			}

			if (gapMap.get(knotSequence[i]) != null) {
				// Removal is by value, so every copy of a repeated knot time goes. This includes
				// the M boundary copies if tBeg or tEnd lies in a gap.
				toRemove.add(knotSequence[i]);
				removed++;
			}
		}

		for (int i = 0; i < knotSequence.length; i++) {

			if (i % 100000 == 0) {
				logger.debug("Remove " + i + "/" + knotSequence.length);
			}
			if (!toRemove.contains(knotSequence[i])) {
				knotList.add(knotSequence[i]);
			}
		}

		logger.debug("Knots removed " + removed);

		knotSequence = new long[knotList.size()];

		for (int i = 0; i < knotSequence.length; i++) {
			knotSequence[i] = knotList.get(i);
		}

		// Start times of the gaps already handled
		TreeSet<Long> processedGaps = new TreeSet<Long>();

		// Gap boundaries to be added as knots
		TreeSet<Long> toAdd = new TreeSet<Long>();
		toRemove.clear();

		// start after the first supporting knots
		for (int i = splineOrderM; i < knotSequence.length - 1; i++) {

			if (i % 100000 == 0) {
				logger.debug("Analyse Supp " + i + "/" + knotSequence.length);
			}
			// After step 1, a spacing above 2*dt can only come from removed knots. The midpoint of
			// the pair then lies in the gap that caused it.
			if (knotSequence[i + 1] - knotSequence[i] > 2 * dt) {
				TimeInterval mygap = gapMap.get((knotSequence[i + 1] + knotSequence[i]) / 2);

				if (mygap != null) {
					processedGaps.add(mygap.getStartTime());

					// Example: with dt=10 and maxKnotsInGap=3, only holes spanning at least 30, or
					// marked important, get boundary knots.
					if (mygap.isImportant() || knotSequence[i + 1] - knotSequence[i] >= dt * maxKnotsInGap) {
						toAdd.add(mygap.getStartTime());
						toAdd.add(mygap.getEndTime());

						// if the original knot is very close (or exactly at) the gap times - remove old ones
						if ((mygap.getStartTime() - knotSequence[i]) < dt / 2) {
							toRemove.add(knotSequence[i]);
						}

						if ((knotSequence[i + 1] - mygap.getEndTime()) < dt / 2) {
							toRemove.add(knotSequence[i + 1]);
						}
					} else {
						logger.debug("Gap shorter than " + (new NanoSecs(dt * maxKnotsInGap)).asSecs() + " at "
								+ (new NanoSecs(knotSequence[i])).asRevs() + " sec no extra knots needed "
								+ (new NanoSecs(knotSequence[i + 1] - knotSequence[i])).asSecs() + " "
								+ (new NanoSecs(dt)).asSecs());
					}
				} else {
					logger.error("missing gap");
				}
			}
		}

		// An important gap not detected above, for example one leaving a hole of at most 2*dt,
		// still gets boundary knots. The two knots around its start are then replaced.
		for (TimeInterval mygap : gaps) {
			// If the gap is important and not handled yet - add knots at its boundaries
			if (!processedGaps.contains(mygap.getStartTime()) && mygap.isImportant()) {
				int i = AttitudeUtils.findLeftIndexBisection(mygap.getStartTime(), knotSequence);

				// Need to remove old knots
				toRemove.add(knotSequence[i]);
				toRemove.add(knotSequence[i + 1]);

				toAdd.add(mygap.getStartTime());
				toAdd.add(mygap.getEndTime());

			}
		}

		// Rebuild knot-sequence, substitute marked begin-end pairs
		knotList = new ArrayList<Long>();

		for (long t : knotSequence) {
			// Values already in toAdd are dropped here so they end up exactly M times after the
			// next loop.
			if ((!toRemove.contains(t)) & (!toAdd.contains(t))) {
				knotList.add(t);
			}
		}

		for (long t : toAdd) {
			for (int n = 0; n < splineOrderM; n++) {
				knotList.add(t);
			}
		}

		// Boundary knots were appended at the end, so sorting restores non-decreasing order.
		Collections.sort(knotList);

		knotSequence = new long[knotList.size()];

		for (int i = 0; i < knotSequence.length; i++) {
			knotSequence[i] = knotList.get(i);
		}

		// Violations are only logged; the sequence is returned either way.
		check(knotSequence, splineOrderM, dt);

		return knotSequence;

	}

	/**
	 * Check the most important properties of a knot sequence. Every violation is logged as an error.
	 *
	 * @return true if the knots satisfy all the conditions
	 */

	public static boolean check(long[] ks, int order, long dt) {

		// t is the previous distinct knot, mult is the length of the current run, and
		// multOld/multOldOld are the two runs before it. The initial 0 and -1 keep the first runs
		// from matching. ks must not be empty.
		boolean res = true;

		long t = ks[0];
		int multOld, multOldOld, mult;
		multOld = 0;
		multOldOld = -1;
		mult = 1;

		for (int i = 1; i < ks.length; i++) {
			if (t == ks[i]) {
				mult++;

				if (mult > order) {
					res = false;
					logger.error("knot multiplicity larger than order at i=" + i);
				}

			} else if (t > ks[i]) {
				res = false;
				logger.error("non increasing knot sequence at i=" + i);
			} else {
				// With dt < 2, dt/2 is 0 and this spacing test never fires.
				if ((ks[i] - t) < dt / 2) {
					res = false;
					logger.error("knot interval smaller than " + (dt / 2) + " at " + i);
				}

				// At this point mult is the run just finished. The test fires when three
				// successive distinct knots each have multiplicity equal to order.
				if ((mult == order) && (multOld == order) && (multOldOld == order)) {
					res = false;
					logger.error(" more than 3 sucessive knots with multiplicity equal to " + order);
				}
				multOldOld = multOld;
				multOld = mult;
				mult = 1;
			}

			t = ks[i];
		}

		return res;
	}

	int extraKnots = 0;

	public int getNumberExtraKnots() {
		return extraKnots;
	}

	public void markForDeletion(long[] arr, HashMap<Long, Integer> deleteMap, int from, int to) {
		// Both ends are inclusive; the map value is always 1.
		for (int i = from; i <= to; i++) {
			deleteMap.put(arr[i], 1);
		}
	}

	/**
	 * Counts how many times each value was requested.
	 */
	public void markForInsertion(long value, HashMap<Long, Integer> changeMap) {
		Integer n = changeMap.get(value);

		if (n == null) {
			changeMap.put(value, 1);
		} else {
			changeMap.put(value, n + 1);
		}
	}

	/**
	 * Insert the knots supplied with the given multiplicity into the current knot sequence, replacing the knots array.
	 *
	 * @param tInsert
	 *            new knots array, must be in non decreasing order
	 * @param multiplicity
	 *            how many times the knots provided will be inserted in the new sequence
	 * @return the new degree of freedom N. A new spline interval, using the new knot sequence has to be created after each
	 *         (useful) knot insertion
	 */
	public int insertKnots(final long[] tInsert, int multiplicity) {
		long[] oldKnots = knots;

		int nNewKnots = 0;
		long[] newKnots = new long[tInsert.length];

		// Gather all the offending knots (that are outside the current knot sequence's range, if any. These will be ignored,
		// and a warning message should be logged specifying the offending knots.
		String offendingKnots = null;
		long first = oldKnots[0];
		long last = oldKnots[oldKnots.length - 1];

		for (int i = 0; i < tInsert.length; i++) {
			// Only knots within [first, last) are kept. The others are reported once in a single
			// warning.
			if (tInsert[i] >= first && tInsert[i] < last) {
				newKnots[nNewKnots] = tInsert[i];
				nNewKnots++;
			} else {
				if (offendingKnots == null) {
					offendingKnots = Long.toString(tInsert[i]);
				} else {
					offendingKnots = offendingKnots + ", " + Long.toString(tInsert[i]);
				}
			}
		}

		if (offendingKnots != null) {
			LoggerFactory.getLogger(this.getClass()).warn(
					"Some knots to be inserted are outside the original range of this KnotSequence (" + first + " - "
							+ last + ") and will be ignored. The affected knots are " + offendingKnots);
		}

		long[] filteredKnots = new long[nNewKnots];

		for (int i = 0; i < nNewKnots; i++) {
			filteredKnots[i] = newKnots[i];
		}

		// Example: 11 knots (N=7, M=4) plus 2 new knots of multiplicity 1 gives 13 slots.
		knots = new long[nDegsFreedomN + multiplicity * nNewKnots + splineOrderM];

		int count = 0;

		knots[0] = oldKnots[0];

		for (int k = 1; k < oldKnots.length; k++) {

			long knot = oldKnots[k];

			// Insert the new knots lying between the previous and the current old knot
			for (int i = 0; i < filteredKnots.length; i++) {
				long insertTime = filteredKnots[i];

				// Each new knot goes in the half-open interval [old k-1, old k). tInsert must be
				// sorted so that several knots in one interval keep their order.
				if ((insertTime < knot) && (insertTime >= oldKnots[k - 1])) {
					for (int m = 0; m < multiplicity; m++) {
						// count shifts every later old knot right by the number of knots inserted
						// so far.
						knots[k + count] = insertTime;
						count++;
					}
				}
			}

			knots[k + count] = knot;

		}

		// Update number of degrees of freedom
		nDegsFreedomN = nDegsFreedomN + multiplicity * filteredKnots.length;

		oldKnots = null;
		regular = false;

		return nDegsFreedomN;
	}

	/**
	 * Deletes knots from the knot sequence.
	 *
	 * @param knotsToRemove
	 *            list of indices of knots to be removed - must be in ascending order and contain only indices of non-boundary
	 *            knots
	 * @return new number of degrees of freedom
	 */
	public int removeKnots(final List<Integer> knotsToRemove) {
		// At most the interior knots, length - 2M, can be removed.
		if (knotsToRemove.size() > knots.length - 2 * splineOrderM) {
			throw new IllegalArgumentException("Too many knots to remove (" + knotsToRemove.size()
					+ ") for a knot sequence with " + knots.length + " knots.");
		}

		long[] newKnots = new long[knots.length - knotsToRemove.size()];

		int oldIdx = 0;
		int newIdx = 0;

		for (int idxToRemove : knotsToRemove) {
			// Only indices M to N-1 are accepted. Example: M=4, N=7 allows 4, 5 and 6.
			if (idxToRemove < splineOrderM || idxToRemove >= nDegsFreedomN) {
				// Boundary knots cannot be removed
				throw new IllegalArgumentException("The knot with index " + idxToRemove + "can't be removed because it is"
						+ " not within the valid range. (Either below spline order or above degree of freedom.)");
			}

			int nKnotsToCopy = idxToRemove - oldIdx;

			// A repeated or decreasing index gives a negative count and is rejected. Any earlier
			// copies into newKnots are discarded with it.
			if (nKnotsToCopy < 0) {
				throw new IllegalArgumentException("The list of knot indices to remove is not in ascending order.");
			}

			System.arraycopy(knots, oldIdx, newKnots, newIdx, nKnotsToCopy);

			// Skip the knot to be removed
			oldIdx += nKnotsToCopy + 1;
			newIdx += nKnotsToCopy;
		}

		// Copy last items of knots
		System.arraycopy(knots, oldIdx, newKnots, newIdx, knots.length - oldIdx);

		// Switch knots array
		knots = newKnots;
		nDegsFreedomN -= knotsToRemove.size();

		regular = false;

		return nDegsFreedomN;
	}

	/** Order M of the splines involved. */
	public int getSplineOrderM() {
		return splineOrderM;
	}

	/** Number of degrees of freedom N, i.e. the number of spline basis functions. */
	public int getNDegsFreedomN() {
		return nDegsFreedomN;
	}

	/** The first knot, ie the initial time of definition of the B-splines involved. */
	public long getStartTime() {
		return startTime;
	}

	/** The last knot, ie the final time of definition of the B-splines involved. */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * Returns a reference to the knots used.
	 */
	public long[] getKnots() {
		return knots;
	}

	/**
	 * True if the internal knots are regularly spaced. In that case findLeft(t) computes the index directly instead of
	 * using a binary search.
	 */
	public boolean isRegular() {
		return regular;
	}

	/**
	 * Computes the splineOrderM non-zero B-splines of order M (splineOrderM) at time t for a generic knot sequence.
	 *
	 * @param t - time at which the evaluation is of interest
	 * @param left - index of the knot interval containing t, i.e. knots[left] <= t < knots[left + 1]
	 */
	public double[] bSplines(final long t, final int left) {

		// Only M basis functions are non-zero on [knots[left], knots[left+1]); b[k] belongs to
		// basis index left-M+1+k. left must be in [M-1, length-M]. Coinciding knots at left-i+j
		// and left+j+1 give a zero denominator.
		double[] b = new double[splineOrderM];
		double[] R = new double[splineOrderM - 1];
		double[] L = new double[splineOrderM - 1];

		double u;

		// Terms for degree 0
		b[0] = 1;

		// Loop until the degree of the b-splines is achieved
		for (int i = 0; i < splineOrderM - 1; i++) {
			R[i] = knots[left + i + 1] - t;
			L[i] = t - knots[left - i];

			double s = 0.0;

			for (int j = 0; j <= i; j++) {
				// Example for M=2: knots[left]=0, knots[left+1]=10, t=3 gives R0=7, L0=3 and b =
				// [0.7, 0.3]. The values always sum to 1.
				u = (b[j]) / (R[j] + L[i - j]);
				b[j] = s + R[j] * u;
				s = L[i - j] * u;
			}
			b[i + 1] = s;
		}

		return b;
	}

	/**
	 * Computes the splineOrderM non-zero B-splines of order M (splineOrderM) at time t for a generic knot sequence, and also
	 * their first and second derivatives.
	 *
	 * @param t - time at which the evaluation is of interest
	 * @param left - index of the knot interval containing t, i.e. knots[left] <= t < knots[left + 1]
	 *
	 * Returns a 3-row array with [0] values, [1] first derivatives and [2] second derivatives.
	 */
	public double[][] bSplinesDerivs(final long t, final int left) {
		double[][] b = new double[3][splineOrderM];
		double[] R = new double[splineOrderM - 1];
		double[] L = new double[splineOrderM - 1];

		double u0, u1, u2, s0, s1, s2;

		// Terms for degree 0
		b[0][0] = 1;
		b[1][0] = 0;
		b[2][0] = 0;

		// Loop until the degree of the b-splines is achieved
		for (int i = 0; i < splineOrderM - 1; i++) {

			R[i] = knots[left + (i + 1)] - t;

			L[i] = t - knots[left - i];

			s0 = 0.0;
			s1 = 0.0;
			s2 = 0.0;

			for (int j = 0; j <= i; j++) {
				u0 = (b[0][j]) / (R[j] + L[i - j]);
				u1 = (b[1][j]) / (R[j] + L[i - j]);
				u2 = (b[2][j]) / (R[j] + L[i - j]);

				b[0][j] = s0 + R[j] * u0;
				// This differentiates the value recurrence in t, where dR/dt = -1 and dL/dt = +1.
				// The factor 2 comes from the product rule for the second derivative. Derivatives
				// are per knot time unit.
				b[1][j] = s1 - u0 + R[j] * u1;
				b[2][j] = s2 - 2 * u1 + R[j] * u2;

				s0 = L[i - j] * u0;
				s1 = L[i - j] * u1 + u0;
				s2 = L[i - j] * u2 + 2 * u1;

			}
			b[0][i + 1] = s0;
			b[1][i + 1] = s1;
			b[2][i + 1] = s2;
		}

		return b;
	}

	/**
	 * Find the index of the knot interval containing t.
	 *
	 * @param t
	 * @return the index left with knots[left] <= t
	 */
	public int findLeft(final long t) {
		int left = 0;

		if (regular) {
			// Equally spaced internal knots: compute the index directly
			left = splineOrderM - 1 + (int) ((t - startTime) / knotInterval);

			if (left < splineOrderM - 1) {
				// left can be negative if t < tBeg
				left = nearbySearch(splineOrderM, t);
			} else if (left >= nDegsFreedomN)
			{
				// This is reached for t at or beyond the last internal knot; the search starts
				// from the last internal interval.
				left = nearbySearch(nDegsFreedomN - 1, t);
			}
		}
		// if nonequal knots
		else {
			left = binarySearch(t);
		}

		return left;
	}

	/**
	 * Binary search over the internal knots. Returns the index i such that knots[i] <= value < knots[i+1], the last internal
	 * index if value is at or above it, or -1 if value is below the range.
	 *
	 * @return The index i.
	 */
	private int binarySearch(final long value) {
		// We start with high and low across the internal knots,
		// which are guaranteed to be monotonously increasing
		int low = splineOrderM - 1;
		// high = N-1 is the last internal interval. Returning it for value at or above knots[N-1]
		// lets t = endTime be evaluated there.
		int high = knots.length - 1 - splineOrderM;

		// Value outside (above) range
		if (value >= knots[high]) {
			return high;
		}

		// Value outside (below) range
		if (value < knots[low]) {
			return -1;
		}

		// Start actual binary search
		while (high - low > 1) {
			// Determine midpoint (rounds down)
			int k = (high + low) / 2;

			if (knots[k] > value) {
				high = k;
			} else {
				low = k;
			}
		}

		// The low will always be >= splineOrderM - 1, so this should not happen.
		if (low == -1) {
			logger.debug("SS");
		}

		return low;
	}

	/** Linear search for the knot interval containing value, starting at the given index. */
	private int nearbySearch(final int here, final long value) {
		// Both out-of-range returns lie outside the index range bSplines accepts.
		if (value > knots[knots.length - 1]) {
			return knots.length - 1;
		}

		if (value < knots[0]) {
			return -1;
		}

		int left = here;
		while (knots[left] > value) {
			left--;
		}
		// The strict < stops before a knot equal to value. The result then satisfies knots[left]
		// <= value <= knots[left+1].
		while (left + 1 < knots.length && knots[left + 1] < value) {
			left++;
		}

		return left;
	}
}
