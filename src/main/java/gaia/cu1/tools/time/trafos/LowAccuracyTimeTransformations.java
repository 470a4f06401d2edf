package gaia.cu1.tools.time.trafos;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class performs low accuracy (~ milli second) transformations
 * between OBMT {@literal <-}{@literal ->} UTC and OBMT {@literal <-}{@literal ->} TCB.
 */
public class LowAccuracyTimeTransformations extends AbstractTimeTransformations implements BasicTimeTransformer {

	private static final Logger logger = LoggerFactory.getLogger(LowAccuracyTimeTransformations.class);

	/** Reference time used by DPAC to described time (reference time in the MJD sense) */
	private static final double dpacTimeReferenceEpoch = PhysicalTime.JD_REF_EPOCH;

	// --- constructor and methods based on the timing information/table

	/** Data defining the relationship between OBMT, UTC, elapsed nanoseconds and other information. */
	private  LowAccuracyTimeTrafoData data = null;

	public LowAccuracyTimeTransformations() throws GaiaException {
		// Loads every stored record and keeps the one with the latest UTC validity start, so which
		// record is used depends on the table contents at construction time.
		this(loadData());
	}

	public LowAccuracyTimeTransformations(LowAccuracyTimeTrafoData data) throws GaiaException {
		this.data = data;
		// The field is assigned before the check. Every conversion assumes the four arrays are
		// non-null and of equal length, because one index i is shared across them.
		checkData(data);
	}
	@Override
	public void reloadData() throws GaiaException {
		// super.reloadData() is reached only if the newly loaded record passes checkData.
		LowAccuracyTimeTrafoData newData = loadData();
		checkData(newData);
		data = newData;
		super.reloadData();
	}

	private static LowAccuracyTimeTrafoData loadData() throws GaiaException {
		 Collection<? extends LowAccuracyTimeTrafoData> lowAccTimeData = null;
		 try {
			 //load all LowAccuracyTimeTrafoData records
			 lowAccTimeData = GaiaFactory.getGenericDataProvider().loadData(LowAccuracyTimeTrafoData.class);
		} catch (GaiaException e) {					
			String msg = "Failure trying to load the LowAccuracyTimeTrafoData.";
			// The hint is added only when some caller on the current stack has a class name ending
			// in "Test".
			if (isUnitTest()) {
				msg += "\n\nIt looks like you may be running a unit test. To load the test data, call: "+
						"LowAccuracyTimeTransformationsTest.loadTestData(TestDatabase)\n";
			}
			throw new GaiaException(msg,e);
		}
		 //get the record that is valid for the "latest" UTC time
		 if(lowAccTimeData.isEmpty()) {
			 throw new GaiaException("Didn't find any LowAccuracyTimeTrafoData, the table was empty.");
		 } 
		 // The chosen record is the one holding the single largest UTC validity start across all
		 // records. Because the comparison is strict, on a tie the record met first wins.
		 long maxUtcTime = Long.MIN_VALUE;
		 LowAccuracyTimeTrafoData data = null;
		 for (LowAccuracyTimeTrafoData d : lowAccTimeData) {
			 for (long t : d.getUtcValidityStart()) {
				 if (t > maxUtcTime) {
					 maxUtcTime = t;
					 data = d;
				 }
			 }
		 }
		 logger.debug("Using LowAccuracyTimeTrafoData with solutionid "+data.getSolutionId());
		return data;
	}


	private static boolean isUnitTest() {
		// Walks the whole stack from the outermost frame inwards. Any frame whose class name ends
		// in "Test" counts.
		StackTraceElement[] stack = new Exception().getStackTrace();
		for (int i=stack.length-1; i >= 0; i--) {
			if (stack[i].getClassName().endsWith("Test")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the data defining granules and times.
	 * @return the data 
	 */
	public LowAccuracyTimeTrafoData getLowAccuracyTimeTransformationData() {
		return data;
	}
	/**
	 * Find the minimal UTC at which the given data will take place
	 * @return the minimal UTC at which the conversion is valid
	 */
	public final long getMinimalUTC() {
		return data.getUtcValidityStart()[0];
	}
	/**
	 * Find the minimal OBMT at which the given data will take place
	 * @return the minimal OBMT at which the conversion is valid
	 */
	public final long getMinimalOBMT() {
		return data.getObmtValidityStart()[0];
	}
	// --- basic methods shared by OBMT {<->} UTC / TCB {<->} OBMT transformations
	/**
	 * Transforms a given UTC to the approximate OBMT equivalent for a
	 * specific time.
	 * @param nsUTC and UTC time in nanoseconds (elapsed) with respect to the given reference epoch
	 * @param refEpoch the julian day reference epoch of the given UTC
	 * @return the OBMT (gaia specific) value in nanoseconds
	 * @throws GaiaException if the given UTC time is not in the right range of defined UTC data.
	 */
	public long mocUtcToObmt(long nsUTC, double refEpoch) throws GaiaException {

		// This is 86 400 000 000 000 ns per day. A refEpoch one day after the DPAC epoch shifts
		// the input by +86 400 000 000 000 ns.
		final double nsPerJulianDay = 24 * 60 * 60 * 1e9;
		// shift the UTC to the DPAC time reference epoch
		final long utcDpacEpoch = nsUTC + Math.round((refEpoch - dpacTimeReferenceEpoch) * nsPerJulianDay);

		long[] times =  data.getUtcValidityStart();
		int i=0;
		// The validity start arrays are treated as sorted ascending, so times[0] is the earliest
		// covered UTC. Nothing before it can be converted.
		if (utcDpacEpoch < times[0]) {
			throw new GaiaInvalidDataException("Requested UTC is not covered by the supplied data: "+utcDpacEpoch +  " ns. Data is starting at "+times[0] +" ns");
		}
		// From the last start onwards the final granule applies with no upper bound. The binary
		// search therefore only handles times[0] <= t < times[last].
		if (utcDpacEpoch >= times[times.length-1]) {
			i = times.length-1;
		} else {
			i = binarySearchOfGranule(utcDpacEpoch, times);
		}
		// This inverts utc = gradient * obmt + offset. For example, gradient 1.0, offset 5e9 and
		// UTC 7e9 ns give an OBMT of 2e9 ns.
		long dUTC = utcDpacEpoch - data.getOffset()[i];
		double coef = 1.0/data.getGradient()[i];
		// The record is registered as used input only after the range check has passed.
		InputDataTracker.recordInputDataUsed(data);
		return Math.round(coef*dUTC);
	}

	/**
	 * Transform a given OBMT to a UTC time.
	 * @param obmt in nanoseconds
	 * @param refEpoch the julian day ref epoch
	 * @return UTC value in nanoseconds
	 * @throws GaiaException if the given OBMT is not covered by the given
	 *          data.
	 */
	public long mocObmtToUtc(long obmt, double refEpoch) throws GaiaException {
		// The table's UTC is relative to the DPAC reference epoch; the result is shifted back to
		// refEpoch, as mocUtcToObmt shifts its input the other way.
		final long shift = Math.round((refEpoch - dpacTimeReferenceEpoch) * 24 * 60 * 60 * 1e9);
		long[] times =  data.getObmtValidityStart();
		int i=0;
		if (obmt < times[0]) {
			throw new GaiaInvalidDataException("requested OBMT is not covered by the supplied data: "+obmt +  " ns");
		}
		if (obmt >= times[times.length-1]) {
			i = times.length-1;
		} else {
			i = binarySearchOfGranule(obmt, times);
		}
		double coef = data.getGradient()[i];
		InputDataTracker.recordInputDataUsed(data);
		return Math.round(coef*obmt)+data.getOffset()[i] - shift;
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.time.trafos.BasicTimeTransformer#obmtToTcb(long, double)
	 */	
	@Override
	public long obmtToTcb(long nsOBMT, double refEpoch) throws GaiaException {
		long nsUTC = mocObmtToUtc(nsOBMT, refEpoch);
		// Two steps: the OBMT is first mapped to UTC by the table, then to TCB. tcbToObmt applies
		// the same steps in reverse order.
		long nsTCB = AdditionalTimeTransformations.UTC2TCBAtGaia(nsUTC, refEpoch);
		return nsTCB;
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.time.trafos.BasicTimeTransformer#tcbToObmt(long, double)
	 */
	@Override
	public long tcbToObmt(long nsTCB, double refEpoch) throws GaiaException {
		long nsUTC = AdditionalTimeTransformations.TCB2UTCAtGaia(nsTCB, refEpoch);
		long nsOBMT = mocUtcToObmt(nsUTC, refEpoch);
		return nsOBMT;
	}
	
	@Override
	public long obmtToTg(long nsOBMT, double refEpoch)
			throws GaiaException {
		long nsTCB = obmtToTcb(nsOBMT, refEpoch);
		return BasicTimeTransformations.TCB2TG(nsTCB, refEpoch);
	}
	
	@Override
	public long tgToObmt(long nsTG, double refEpoch)
			throws GaiaException {
		long nsTCB = BasicTimeTransformations.TG2TCB(nsTG, refEpoch);
		return tcbToObmt(nsTCB, refEpoch);
	}



	/**
	 * Method to handle times before first entry found (in which case index 0 is used) and beyond the last entry (in which case the last index is used).
	 * @param ns the integer to find
	 * @param times sorted array of OBMT or UTC values to search within
	 * @return the index within the sorted arrays where the time is found.
	 */
	private int binarySearchOfGranule(long ns, final long[] times) {
		// Invariant: times[low] <= ns < times[high], with high starting one past the end. The
		// result is the last index whose start is <= ns; for example, times {0, 10, 20} and ns 15
		// give 1. The unsigned shift keeps low + high from turning negative on overflow.
		int low = 0;
		int high = times.length;

		int lowPlus1 = low + 1;
		while (high > lowPlus1) {
			int mid = (low + high) >>> 1;
			if (times[mid] <= ns)
				low = mid;
			else
				high = mid;
			lowPlus1 = low + 1;
		}
		return low;
	}

	/**
	 * Checks if the 4 data arrays are not null and have the same lengths. Otherwise, throws a GaiaException.
	 * @param timeTrafoData the data to check
	 * @throws GaiaException if the data is not consistent
	 */
	private void checkData(LowAccuracyTimeTrafoData timeTrafoData) throws GaiaException {
		boolean ok = false;

		// A null gradient array fails at once. Null or wrong-length arrays among the other three
		// fail in isCorrectSize.
		if (timeTrafoData.getGradient() != null) {
			int n = timeTrafoData.getGradient().length;
			ok = isCorrectSize(timeTrafoData.getOffset(),n) &&
				isCorrectSize(timeTrafoData.getObmtValidityStart(), n) &&
				isCorrectSize(timeTrafoData.getUtcValidityStart(), n);
		} else {
			ok = false;
		}

		if (!ok) {
			throw new GaiaException("Low-accuracy time transformation data with solutionId " +
					timeTrafoData.getSolutionId() +
					" is not consistent - one ore more arrays is/are empty and/or have not the same length");
		}
	}

	/**
	 * Checks that the argument has the expected size.
	 * @param arr the array to check
	 * @param n the expected length
	 * @return true if correct. False otherwise.
	 */
	private boolean isCorrectSize(long[] arr, int n) {
		return arr != null && arr.length == n;
	}
}
