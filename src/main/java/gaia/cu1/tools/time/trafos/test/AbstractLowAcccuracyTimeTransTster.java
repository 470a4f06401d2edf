package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.LowAccuracyTimeTransformations;
import gaia.cu1.tools.time.trafos.test.datagen.GenerateLowAccTrafoData;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactoryImpl;
import gaia.cu1.tools.util.test.MockClassPath;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * All this class does is test OBMT {@literal ->} UTC {@literal ->} TCB transformations
 * for {@link LowAccuracyTimeTransformations}. 
 */
public abstract class AbstractLowAcccuracyTimeTransTster extends GaiaJunit4TestCase {

	/** Strict tolerance of LowAccuracyTimeTransformations = 1ms */
	private static final long TOLERANCE_STRICT = (long)1e6;

	/**
	 * Used only to obtain the expected epochs. getDataGenerator builds a separate instance with a
	 * mock solution id factory.
	 */
	final GenerateLowAccTrafoData generator = new GenerateLowAccTrafoData();

	private LowAccuracyTimeTransformations l;
	private TestDatabase db;

	/**
	 * The TCB at which OBMT 0 is expected: the OBT epoch moved back by the generator's initial
	 * OBT-OBMT offset, given in days.
	 */
	public PhysicalTime getModifiedObtEpochTcb() {
		double offset = generator.getInitialObtObmtOffset();
		return getObtEpochTcb().minusNew(new Days(offset));
	}

	public PhysicalTime getObtEpochTcb() {
		return generator.getTcbObtEpoch();
	}

	/**
	 * Returns the specific instance of {@link BasicTimeTransformer}
	 * used by this test.
	 * @return the transformations under test
	 */
	protected LowAccuracyTimeTransformations getTransformations() {
		return l;
	}

	/**
	 * Get the {@link LowAccuracyTimeTrafoData} to be tested. This is put in a rather
	 * awkward method so that implementations make (or connect to) the data.
	 * @return the data to be used by this test.
	 * @throws GaiaException if things go wrong
	 */
	protected abstract LowAccuracyTimeTrafoData getData() throws GaiaException;

	/**
	 * Helper to create a data generator using a mock class path for the solution ids.
	 * @return the data generator.
	 * @throws GaiaException if the generator cannot be set up
	 */
	protected GenerateLowAccTrafoData getDataGenerator() throws GaiaException{
		GenerateLowAccTrafoData dataGen = new GenerateLowAccTrafoData();
		SolutionIdFactoryImpl factory = new SolutionIdFactoryImpl();
		factory.setClassPathUtil(new MockClassPath());
		dataGen.setSolutionIdFactory(factory);
		return dataGen;
	}

	/**
	 * Before each test, make sure to use {@link DefaultGaiaFactory} again
	 * instead of some other implementation.
	 * @throws GaiaException if the set up fails
	 */
	@Before
	public void setup() throws GaiaException {
		// The default factory is restored before getData() and the constructor run, so providers
		// swapped in by an earlier test do not leak in.
		GaiaFactory.setFactory(new DefaultGaiaFactory());
		l = new LowAccuracyTimeTransformations(getData());
		// Each test gets a fresh in-memory database. tearDown disposes of it.
		db = TestDatabase.inMemoryDatabase();
	}

	/**
	 * After each test, remember to reset the GaiaFactory and PropertyLoader
	 */
	@After
	public void tearDown() {
		// Properties are reset before the factory is replaced, so GenericDataProvider changes made
		// by a test do not reach the next one.
		PropertyLoader.reset();
		GaiaFactory.setFactory(new DefaultGaiaFactory());
		db.dispose();
	}

	// Tests for the default constructor
	@Test
	public void testDefaultConstructor() throws GaiaException {
		// should work using the current JDBC setting
		new LowAccuracyTimeTransformations();
		
		// and should also work using a different JDBC setting, but then there needs to be a table so load the test data first
		createWithDifferentDb(true); //with test data
	}

	/**
	 * With the JDBC provider pointed at an empty database, loadData has nothing to load and the
	 * constructor throws.
	 */
	@Test(expected=GaiaException.class)
	public void testDefaultConstructor_noData() throws GaiaException {
		// using a different JDBC setting without loading the test data should fail
		createWithDifferentDb(false); //no test data
	}
	
	private void createWithDifferentDb(boolean loadTestData) throws GaiaException {
		logger.info("Create with different DB");
		// Order matters: switch the provider property, apply the database defaults, optionally
		// load the table, then construct. The finally block restores the property even when the
		// constructor throws.
		GaiaFactory.setFactory(new DefaultGaiaFactory());
		// Change the property for the generic data provider.
		final String prefix = "gaia.cu1.tools.data.";
		String key = prefix + "GenericDataProvider";
		final String oldValue = PropertyLoader.getProperty(key);
		PropertyLoader.setProperty(key,  prefix + "JdbcStoreDataProvider");
		try {
			db.withDefaultPropertiesSet();
			if (loadTestData) {
				logger.info("Loading test data from DB");
				LowAccuracyTimeTransformationsTest.loadTestData(db);
			}
			new LowAccuracyTimeTransformations();
		} finally {
			logger.info("Setting "+key+" back to "+oldValue+" (loaded test data: "+loadTestData+")");
			PropertyLoader.setProperty(key, oldValue);
		}
	}

	/**
	 * Checks various the OBMT {@literal ->} UTC {@literal ->} TCB transformations (and inverse).
	 * @throws Exception in case of disaster.
	 */
	@Test
	public void testObmt0() throws Exception {
		long obmt = 0;
		// OBMT 0 must map to the modified OBT epoch itself.
		long tcbNs = getModifiedObtEpochTcb().getElapsedNanoSecs();
		check(obmt,tcbNs);
	}

	@Test
	public void testObmtDay100() throws Exception {
		Days days100 = new Days(100);
		long obmt = days100.asNanoSecs();
		// Expected TCB advances exactly as far as OBMT; 100 days is 8.64e15 ns.
		long tcbNs =  getModifiedObtEpochTcb().plusNew(days100).getElapsedNanoSecs();
		check(obmt,tcbNs);
	}
	/**
	 * Check the OBMT {@literal <-} {@literal ->} TCB calculations (and round trips), using 
	 * the implementation specific messages
	 * @param obmt OBMT in nanoseconds
	 * @param tcbNs the expected TCB in nanoseconds
	 * @throws GaiaException if a transformation fails
	 */
	public void check(long obmt, long tcbNs) throws GaiaException {
		checkObmtToTcb(l, obmt, tcbNs);
		checkTcbToObmt(l, tcbNs,obmt);
	}
	
	/**
	 * Check the conversion of an OBMT value on a low accuracy timing transformation, checks the result is as expected within {@link #TOLERANCE_STRICT}.
	 * @param l  the low accuracy object to be tested
	 * @param obmt OBMT in nanoseconds
	 * @param expectedTcbNs the expected value
	 * @throws GaiaException if the transformation fails
	 */
	public void checkObmtToTcb(LowAccuracyTimeTransformations l, long obmt,long expectedTcbNs) throws GaiaException {
		long tcbNs = l.obmtToTcb(obmt, PhysicalTime.JD_REF_EPOCH);
		logger.info("Input obmt of " + obmt + " [ns] corresponds to a tcb of " + tcbNs + " [ns] or "+TimeFactory.newGaiaTimeFromNsTcb(tcbNs).asIsoDate());
		String msg = "Difference is "+getDiff(expectedTcbNs, tcbNs);
		logger.info(msg);
		org.junit.Assert.assertEquals(msg, expectedTcbNs,tcbNs, (double)TOLERANCE_STRICT);
	}
	
	long transformToTcb(long obmt) throws GaiaException {
		long tcbNs = l.obmtToTcb(obmt, PhysicalTime.JD_REF_EPOCH);
		logger.info("Input obmt of " + obmt + " [ns] corresponds to a tcb of " + tcbNs + " [ns] or "+TimeFactory.newGaiaTimeFromNsTcb(tcbNs).asIsoDate());
		return tcbNs;
	}
	/**
	 * Check the conversion of a TCB value on a low accuracy timing transformation, checks the result is as expected within {@link #TOLERANCE_STRICT}.
	 * @param l  the low accuracy object to be tested
	 * @param tcbNs TCB in nanoseconds
	 * @param expectedObmt the expected value
	 * @throws GaiaException if the transformation fails
	 */
	public void checkTcbToObmt(LowAccuracyTimeTransformations l, long tcbNs,long expectedObmt) throws GaiaException {
		long obmt = transformToObmt(l, tcbNs);
		Assert.assertEquals("Difference is "+getDiff(expectedObmt, obmt), expectedObmt, obmt, (double)TOLERANCE_STRICT);
	}
	
	long transformToObmt(long tcbNs) throws GaiaException {
		return transformToObmt(l, tcbNs);
	}
	
	long transformToObmt(LowAccuracyTimeTransformations l, long tcbNs) throws GaiaException {
		long obmt = l.tcbToObmt(tcbNs, PhysicalTime.JD_REF_EPOCH);
		logger.info("Input tcb of " + tcbNs + " [ns] or "+TimeFactory.newGaiaTimeFromNsTcb(tcbNs).asIsoDate()+" corresponds to an obmt of " + obmt + " [ns]");
		return obmt;
	}
	String getDiff(long expected, long actual) {
		// The difference is taken as a long before conversion to double. The sign is kept
		// separately for the formatted output.
		double diff = Math.abs(expected - actual);
		double sign = Math.signum(expected - actual);
		String diffStr =  diff + " ns";
		// Above 1 ms the difference is shown in seconds; for example, 2 500 000 000 ns is shown as
		// 2.500 sec.
		if (diff > 1e6) {
			diff /= 1e9;
			diffStr =  String.format("%.3f sec",sign * diff);
		}
		if (Math.abs(expected - actual) > 1e6 && diff > 10e3) {
			diff /= 24*60*60;
			diffStr =  String.format("%.3f days",sign * diff);
		}

		return diffStr;
	}
	
	@Test
	public void testMocUtcToObmt() throws GaiaException {
		// UTC days 500 to 999, counted from the OBT epoch passed as refEpoch in getObmtForUtcDay.
		for (int i=500; i < 1000; i++) {
			checkMocUtcToObmt(i);
		}
	}

	/**
	 * Check that {@link LowAccuracyTimeTransformations#mocUtcToObmt(long, double)} maps two consecutive
	 * UTC days to OBMT values one day apart (within 2 ms).
	 * @throws GaiaException if the transformation fails
	 */
	private void checkMocUtcToObmt(long utcDay) throws GaiaException {
		long obmt1 = getObmtForUtcDay(utcDay);
		long obmt2 = getObmtForUtcDay(utcDay+1);
		final String diff = getDiff((long)(24*60*60*1e9), obmt2-obmt1);
		long tolerance = new NanoSecs(2000000).asNanoSecs(); // 2 ms
		// One UTC day should span 86 400e9 ns of OBMT. The tolerance is 2 ms because each of the
		// two conversions may be off by up to 1 ms.
		Assert.assertEquals("For day "+utcDay+" the difference is "+diff, 24*60*60*1e9, obmt2-obmt1, tolerance);
	}
	
	long getObmtForUtcDay(double utcDay) throws GaiaException {
		double[] days = getObtEpochTcb().getJulianDayNumber();
		// The two Julian day parts are added into one refEpoch for mocUtcToObmt.
		double refEpoch = days[1] + days[0];
		// For example, day 500 gives 4.32e16 ns.
		long utcDayNs = Math.round(utcDay*(24*60*60*1e9));
		return l.mocUtcToObmt(utcDayNs,refEpoch);
	}
	
	void obmtRoundTrip(long obmt, double obmtDay) throws GaiaException {
		// 100 ns is far tighter than the 1 ms absolute tolerance. It checks only that the forward
		// and inverse conversions agree with each other.
		long tolerance = 100;
		long tcb = transformToTcb(obmt);
		long obmtRoundTrip = transformToObmt(l, tcb);
		final String diff = getDiff(obmt, obmtRoundTrip);
		Assert.assertTrue("For OBMT day "+String.format("%.2f got a difference of ",obmtDay)+diff, Math.abs(obmt-obmtRoundTrip) < tolerance);
	}
	
	void tcbRoundTrip(long tcb, double tcbDay)  throws GaiaException {
		long tolerance = 100;
		long obmt = transformToObmt(l, tcb);
		try {
			long tcbRoundTrip = transformToTcb(obmt);
			final String diff = getDiff(tcb, tcbRoundTrip);
			Assert.assertTrue("For TCB day "+String.format("%.2f got a difference of ",tcbDay)+diff, Math.abs(tcb-tcbRoundTrip) < tolerance);
		} catch (GaiaException e) {
			logger.error(e.getMessage(), e);
			// A failure on the way back is turned into a test failure that reports both times in
			// days.
			Assert.fail(String.format("Cannot transform OBMT of %.2f days (TCB %.2f days)", new NanoSecs(obmt).asDays(), tcbDay));
		}
	}
}
