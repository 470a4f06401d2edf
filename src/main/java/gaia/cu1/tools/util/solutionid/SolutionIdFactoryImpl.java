package gaia.cu1.tools.util.solutionid;

import gaia.cu1.mdb.cu1.solutionid.dm.BurnedSolutionIds;
import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.util.ClassPath;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

/**
 * Facilitates generation of solutionIDs and storing them in the solutionId MDB. The
 * underlying logic for generating the solutionIDs and providing the metadata is provided
 * by a {@link SolutionIdGenerator}.
 * Implements {@link SolutionIdFactory}
 */
public class SolutionIdFactoryImpl implements SolutionIdFactory {

	/**
	 * Key to use in {@link StorePools#getPool(String)} for the solution id pool
	 */
	public static final String solutionIdPoolName = "solutionId";

	/**
	 * SolutionIdMetaData class (or sub class) specified in the system property
	 * gaia.cu1.tools.util.solutionid.SolutionIdMetaData
	 */
	private static Class<? extends SolutionIdMetaData> solutionIdMetadataClass;

	/**
	 * Set to true the metadata associated with a SolutionID are stored in a column in
	 * the BurnedSolutionsIds table, false in a separate metadata table. This is
	 * determined by the property gaia.cu1.tools.util.solutionid.embededMetaData
	 */
	private static boolean embeddedMetaData;

	/** Constant used when there are no burned solutions ids in the solutions id database */
	private static long NONE = 0L;

	/** Used to lookup the Set of {@link BurnedSolutionIds} */
	private ObjectFactory<BurnedSolutionIds> csFact;

	/** Used to lookup or add the {@link SolutionIdMetaData} */
	private ObjectFactory<SolutionIdMetaData> smFact;

	/** Helps with version info, and finding jars from this jvm */
	private ClassPath classPath = new ClassPath();

	/**
	 * Class which knows how to generate the solutionId and provides other services
	 * related to solutionIds.
	 */
    private SolutionIdGenerator generator;

	/**
	 * Constructor using the solution id generator provided by {@link GaiaFactory}. This
	 * object looks for a connection to the "solutionId" pool.
	 * 
	 * @throws GaiaException
	 *             if the solution id database representation cannot be created for some
	 *             reason or the generator cannot be loaded.
	 */
    public SolutionIdFactoryImpl() throws GaiaException {
		// Takes the generator from GaiaFactory; all table setup and property changes happen in the
		// constructor it delegates to.
		this(GaiaFactory.getSolutionIdUtil());
	}

    /**
     * Constructor using the given generator.
     * @param generator real implimentation of solutionId
     * @throws GaiaException if the solution id database representation cannot be created for some
     *             reason
     */
    public SolutionIdFactoryImpl(SolutionIdGenerator generator) throws GaiaException {
        this.generator = generator;
        // Both statics are shared by every instance, so building another factory re-reads the
        // properties and overwrites them for existing instances too.
        embeddedMetaData = PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionid.embededMetaData");
        try {
            // The metadata class name is read from a system property, not from PropertyLoader; a
            // name that cannot be loaded is rethrown as a GaiaConfigurationException.
            solutionIdMetadataClass = (Class.forName(System
                    .getProperty("gaia.cu1.tools.util.solutionid.SolutionIdMetaData")).asSubclass(SolutionIdMetaData.class));
            // The where clause is keyed by the resolved class name, so it can only be set after
            // Class.forName succeeds; smFact is created afterwards for the same class.
            System.setProperty(solutionIdMetadataClass.getName() + ".where", "solutionId=?");
        } catch (ClassNotFoundException e) {
            throw new GaiaConfigurationException(e.getMessage());
        }
        csFact = new ObjectFactory<BurnedSolutionIds>(BurnedSolutionIds.class);
        smFact = new ObjectFactory<SolutionIdMetaData>(solutionIdMetadataClass);
        
        // Check to see if we have to create the schemas for the metadata and BurnedSolutionIds
        DatabaseStore store = (DatabaseStore) StorePools.getPool("solutionId").borrowObject();
        // The borrowed store goes back to the pool in finally, so a failed table creation does not
        // keep a pooled store out. Every method below pairs borrow and return the same way.
        try {
        	// Only attempt if JdbcStore, only Jdbc type stores care about schemas. NoSql's don't
        	if (store instanceof JdbcStore) {
        		JdbcStore jstore = (JdbcStore) store;

        		// The BurnedSolutionIds table is needed in both metadata modes; the metadata table
        		// only when metadata is kept separately.
        		jstore.createTableIfMissing(BurnedSolutionIds.class);
				if (!embeddedMetaData) {
					// The createTable statements are rewritten before createTableIfMissing runs,
					// so a table created from these properties gets the CLOB classpath column. The
					// classpath stored by buildSolutionIdMetaData is the whole java.class.path.
					changeVarcharToClob(solutionIdMetadataClass);
					jstore.createTableIfMissing(solutionIdMetadataClass);
				}
        		// Commit only happens on the JDBC path; other stores get no schema work and have
        		// nothing to commit.
        		store.commit();
        	}
        } finally {
        	StorePools.getPool("solutionId").returnObject(store);
        }
	}

	/**
	 * Replaces the helper used to find the product jar and read its version attribute; every
	 * allocation and metadata build after this call uses it.
	 */
	public void setClassPathUtil(ClassPath cp) {
		this.classPath = cp;
	}

	/**
	 * Replaces the VARCHAR(4000) classpath column by a CLOB in the create table
	 * statements of the given metadata class.
	 * 
	 * @param solutionIdMetadataClass
	 */
	private void changeVarcharToClob(Class<?> solutionIdMetadataClass) {
		// Only these three database keys are rewritten; a createTable property under any other key
		// keeps its VARCHAR column.
		for (String db : new String[] { "Oracle", "MySQL", "OtherDb" }) {
			String createStmt = PropertyLoader.getProperty(solutionIdMetadataClass
					.getName()
					+ "." + db + ".createTable");
			// A database with no createTable property is skipped rather than given an empty
			// statement.
			if (createStmt == null)
				continue;
			// Matching is case sensitive and on exact text, so only these two spellings change,
			// e.g. "classpath VARCHAR2(4000)" becomes "classpath CLOB". The parentheses are
			// escaped because replaceAll takes a regular expression. A second run changes nothing,
			// since a CLOB column no longer matches.
			createStmt = createStmt.replaceAll("classpath VARCHAR2\\(4000\\)",
					"classpath CLOB");
			createStmt = createStmt.replaceAll("CLASSPATH VARCHAR\\(4000\\)",
					"CLASSPATH CLOB");
			// The rewritten statement goes back under the same key, so anything in this JVM that
			// reads it later sees the CLOB version.
			PropertyLoader.setProperty(solutionIdMetadataClass.getName() + "." + db
					+ ".createTable", createStmt);
		}
	}

	/**
	 * Thread safe method Retrieve the next valid solutionID to use. This solution ID is
	 * marked as used and data stored with it including metadata from {@link
	 * #buildSolutionIdMetaData(long)}. Note: 0 is special and will not be used.
	 * 
	 * @return the next solutionID that this <code>JvmID</code> can create. Will add the
	 *         solution id to the BurnedSolutionIds
	 * @throws GaiaDataAccessException
	 *             if unable to lookup last burned solutionId
	 * @throws {@link
	 *             GaiaConfigurationException} if unable to lookup the solution id values
	 */
	@Override
	public synchronized long getNextSolutionId() throws GaiaException {
		// 0 is special in the DPAC
        long maxSolutionIdBurned = getMaxSolutionId(generator.getMinId(), generator.getMaxId());

		// Check if none were found, start with min
        if (maxSolutionIdBurned == 0L) {
            // A 0 from getMaxSolutionId means nothing is burned in [getMinId(), getMaxId()], so
            // allocation starts at the range minimum.
            return addNewSolutionId(generator.getMinId());
        }
		// Doesn't make sense to check if next solutionId is used, since
		// maxSolutionIdBurned is the answer
		// Last, but not least, do it.
		return addNewSolutionId(maxSolutionIdBurned + 1);
	}

	/**
	 * Returns the largest burned id in the inclusive range [minVal, maxVal] (SQL BETWEEN includes
	 * both ends), or NONE (0). Because 0 also means "nothing burned", a burned id of 0 is
	 * indistinguishable from an empty range. The store is cast to JdbcStore, so the solutionId
	 * pool must hand out JDBC stores; any other kind throws ClassCastException here.
	 */
	private long getMaxSolutionId(long minVal, long maxVal) throws GaiaException {
		long maxSolutionIdBurned = NONE;
		// Get handle on the solution ID database connection, so we can do the
		// queries
		DatabaseStore store = (DatabaseStore) StorePools.getPool("solutionId")
				.borrowObject();
		try {
			// Find the highest solution id that was burned
			GaiaTable tab = ((JdbcStore) store)
					.executeQueryGT(
							"select max(id) from "
									+ AbstractStore.getMappedTable(BurnedSolutionIds.class)
									+ " where id between ? and ?", minVal, maxVal);
			// If the query returns no row, NONE is kept.
			if (tab.next())
				maxSolutionIdBurned = tab.getLong(0);
			tab.close();
			return maxSolutionIdBurned;
		} finally {
			StorePools.getPool("solutionId").returnObject(store);
		}
	}

	/**
	 * Thread safe method Retrieve the next valid solutionID to use. This solution ID is
	 * marked as used and data stored with it including metadata from {@link
	 * #buildSolutionIdMetaData(long)}.
	 * 
	 * @param nBitsInExecutionId
	 *            the number of bits used in the solution ID to store executionIDs (0 to
	 *            63).
	 * @param executionIdBaseValue
	 *            the base value to be used to compute the next full executionID within
	 *            the allowed range for this numer of bits. To ensure uniqueness, users
	 *            must specify which base value for executionIDs must be used. The actual
	 *            (including the base value) executionID to be used within its own JVM is
	 *            provided back by the function. It ranges from 2^nBitsExecutionId - 1 to
	 *            2^nBitsExecutionId.
	 * 
	 * @return the next solutionID that this <code>JvmID</code> can create. Will add the
	 *         solution id to the BurnedSolutionIds
	 * 
	 * @throws gaia.cu1.tools.exception.GaiaException
	 *             if there are not enough bits in the solutionID to hold the required
	 *             nBitsInExecutionId for execution IDs
	 * @throws gaia.cu1.tools.exception.GaiaException
	 *             if the executionIdBaseValue is larger than the range allowed for the
	 *             specified nBitsInExecutionId
	 */
	@Override
	public synchronized long getNextSolutionId(int nBitsInExecutionId,
			long executionIdBaseValue) throws GaiaException {

        long minSolutionId = generator.getMinId(nBitsInExecutionId, executionIdBaseValue);
        long maxSolutionId = generator.getMaxId(nBitsInExecutionId, executionIdBaseValue);

		// The lookup and the later insert use separate store borrows; synchronized orders them
		// only against other calls on this object.
		long maxSolutionIdBurned = getMaxSolutionId(minSolutionId, maxSolutionId);

		// Check if none were found, start with min
        if (maxSolutionIdBurned == 0L) {
            // Same value as minSolutionId: the first id for this bit count and base value.
            return addNewSolutionId(generator.getMinId(nBitsInExecutionId, executionIdBaseValue));
        }
		// check if next solution id is out of range
		long nextSolutionId = maxSolutionIdBurned + 1;
        // The bound is inclusive: with maxSolutionId = 1000 and 1000 already burned, next is 1001
        // and this throws.
        if (nextSolutionId > maxSolutionId)
			throw new GaiaConfigurationException(
					"All SolutionIds with nBitsInExecutionId: " + nBitsInExecutionId
							+ " and executionIdBaseValue: " + executionIdBaseValue
							+ " already burned, nextSolutionId: " + nextSolutionId
                            + " maxSolutionId: " + maxSolutionId);
		// Doesn't make sense to check if next solutionId is used, since
		// maxSolutionIdBurned is the answer
		// Last, but not least, do it.
		return addNewSolutionId(nextSolutionId);
	}

	/**
	 * Thread safe method Retrieve the next valid solutionID to use. This solution ID is
	 * marked as used and data stored with it including metadata from {@link
	 * #buildSolutionIdMetaData(long)}.
	 * 
	 * @param nBitsInExecutionId
	 *            the number of bits used in the solution ID to store executionIDs (0 to
	 *            63).
	 * @param increaseBaseValue
	 *            whether increase the base value by 1 for executionIDs. By default the
	 *            false value is chosen, this is done to ensure uniqueness between the
	 *            provided executionIds (can be from 2^nBitsExcList - 1 and up) and the
	 *            ExecutionId for this JVM. If the executionIds are needed though to be
	 *            within the allowed range and the user knows only its own executionIDs
	 *            values will be used this is possible. Set this flag to true then. In
	 *            this case the actual (including the base value) executionID to be used
	 *            within its own JVM is provided back by the function. It ranges from
	 *            2^nBitsExecutionId to 2^nBitsExecutionId +1.
	 * 
	 * @return the next solutionID that this <code>JvmID</code> can create. Will add the
	 *         solution id to the BurnedSolutionIds
	 * 
	 * @throws gaia.cu1.tools.exception.GaiaConfigurationException
	 *             if there are not enough bits in the solutionID to hold the required
	 *             nBitsInExecutionId for execution IDs or inconsistent results in case
	 *             of limited range
	 */
	@Override
	public synchronized long getNextSolutionId(int nBitsInExecutionId,
			boolean increaseBaseValue) throws GaiaException {
		// true starts a new base value one above the highest used; false keeps using the highest.
		// With nothing burned the highest used is 0, so the base becomes 1 or 0.
		if (increaseBaseValue)
			return getNextSolutionId(nBitsInExecutionId, getMaxBaseValueUsed(nBitsInExecutionId) + 1);
		else
			return getNextSolutionId(nBitsInExecutionId, getMaxBaseValueUsed(nBitsInExecutionId));
	}

	/**
	 * Retrieve the next valid solutionID to use in case there is no requirement imposed
	 * onto the execution ID coded within the solution ID. This solution ID is marked as
	 * used and data stored with it including metadata from {@link
	 * #buildSolutionIdMetaData(long)}.
	 * 
	 * @param nBitsInExecutionId
	 *            the number of bits used in the solution ID to store executionIDs (0 to
	 *            63). The user can specify how many bits to allocate for the executionID
	 *            but no specific requirement for the range of values within they are
	 *            present.
	 * @return the next solutionID that this <code>JvmID</code> can create. Will add the
	 *         solution id to the BurnedSolutionIds
	 * @throws gaia.cu1.tools.exception.GaiaConfigurationException
	 *             if there are not enough bits in the solutionID to hold the required
	 *             nBitsInExecutionId for execution IDs or inconsistent results in case
	 *             of limited range
	 */
	@Override
	public long getNextSolutionId(int nBitsInExecutionId) throws GaiaException {
		// Not synchronized itself; the lock is taken by the overload it calls.
		return getNextSolutionId(nBitsInExecutionId, false);
	}

	/**
	 * A secondary version of the getNextSolutionId method, in case the number of bits in
	 * usedForExecutionId field of the solutionId is 0. In this case, the getNextSolutionId
	 * call has to be given a software component jar file name so that the minimum and
	 * maximum solutionIds can be found. This solution ID is marked as used and data
	 * stored with it including metadata. If using this function do so only in serial mode
	 * (no parallel access) to ensure uniqueness of solution IDs!
	 * 
	 * Thread safe method Retrieve the next valid solutionID to use. This solution ID is
	 * marked as used and data stored with it including metadata from {@link
	 * #buildSolutionIdMetaData(long)}.
	 * 
	 * @param softwareComponentJarFile
	 *            name of the jar file of the software component produced by this jvm,
	 *            which is used to find the max and min allocated solution IDs
	 * 
	 * @return the next solutionID that this <code>JvmID</code> can create. Will add the
	 *         solution id to the BurnedSolutionIds
	 * 
	 * @throws gaia.cu1.tools.exception.GaiaConfigurationException
	 *             if there are not enough bits in the solutionID to hold the required
	 *             nBitsInExecutionId for execution IDs
	 */
	@Override
	public synchronized long getNextSolutionId(String softwareComponentJarFile)
			throws GaiaException {

        // These bounds depend only on the jar file, so every caller naming the same jar draws from
        // one range.
        long minId = generator.getMinId(softwareComponentJarFile);
        long maxId = generator.getMaxId(softwareComponentJarFile);

        long maxSolutionIdBurned = getMaxSolutionId(minId, maxId);

		// Check if none were found, start with min
        if (maxSolutionIdBurned == 0L) {
            return addNewSolutionId(minId, softwareComponentJarFile);
        }
        return addNewSolutionId(maxSolutionIdBurned + 1, softwareComponentJarFile);
    }

    /**
     * Thread safe method for searching within a given range for a specific software
     * component. It is important that this range of values is large enough
     * to cover all required solution IDs as indicated by the input parameters. Otherwise
     * there might arise multiple solution Ids for the same component, execution ID etc...
     * <p/>
     * Retrieve the next valid solutionID to use. This solution ID is marked as used and
     * data stored with it including metadata from {@link #buildSolutionIdMetaData(long)}.
     * 
     * @param nBitsInExecutionId
     *            the number of bits used in the solution ID to store executionIDs (0 to
     *            63).
     * @param executionIdBaseValue
     *            the base value to be used to compute the next full executionID within
     *            the allowed range for this numer of bits. To ensure uniqueness, users
     *            must specify which base value for executionIDs must be used. The actual
     *            (including the base value) executionID to be used within its own JVM is
     *            provided back by the function. It ranges from 2^nBitsExecutionId - 1 to
     *            2^nBitsExecutionId.
     * @param softwareComponentJarFile
     *            name of the jar file of the software component produced by this jvm,
     *            which is used to find the max and min allocated solution IDs
     * 
     * @return next solutionID for the given component name, nBitsInExecutionId and
     *         executionIdBaseValue. Will add the solution id to the BurnedSolutionIds
     * 
     * @throws gaia.cu1.tools.exception.GaiaConfigurationException
     *             if there are not enough bits in the solutionID to hold the required
     *             nBitsInExecutionId for execution IDs or all solution IDs already
     *             burned
     */
	@Override
	public synchronized long getNextSolutionId(int nBitsInExecutionId,
			long executionIdBaseValue, String softwareComponentJarFile)
            throws GaiaException {

        long minSolutionId = generator.getMinId(nBitsInExecutionId, executionIdBaseValue,
                softwareComponentJarFile);
        long maxSolutionId = generator.getMaxId(nBitsInExecutionId, executionIdBaseValue,
                softwareComponentJarFile);

		long maxSolutionIdBurned = getMaxSolutionId(minSolutionId, maxSolutionId);

		// Check if none were found, start with min
        if (maxSolutionIdBurned == 0L) {
            // Same value as minSolutionId; the jar file is also passed on so metadata is read from
            // that jar, not the product jar.
            return addNewSolutionId(generator.getMinId(nBitsInExecutionId,
                    executionIdBaseValue, softwareComponentJarFile), softwareComponentJarFile);
        }
		// check if next solution id is out of range
		long nextSolutionId = maxSolutionIdBurned + 1;
        // Same inclusive bound as above: the next id may equal maxSolutionId but not exceed it.
        if (nextSolutionId > maxSolutionId) {
			throw new GaiaConfigurationException(
					"All SolutionIds with nBitsInExecutionId "
							+ nBitsInExecutionId
							+ " executionIdBaseValue already burned, nextSolutionId "
                            + nextSolutionId + " maxSolutionId " + maxSolutionId);
        }
		// Doesn't make sense to check if next solutionId is used, since
		// maxSolutionIdBurned is the answer
		// Last, but not least, do it.
		return addNewSolutionId(nextSolutionId, softwareComponentJarFile);
	}

	@Override
	public synchronized long getMaxBaseValueUsed(int nBitsInExecutionId)
            throws GaiaException {

        // Starting at base value 0 and ending at the top base value makes the search span every
        // base value for this bit count.
        long minSolutionId = generator.getMinId(nBitsInExecutionId, 0);

		// specify max_val
		long maxExecutionId = nBitsInExecutionId < 2 ? 0 : (GMath
				.powerOfTwo(nBitsInExecutionId) - 2);
        // The top base value is 0 for fewer than 2 bits, otherwise powerOfTwo(n) - 2, e.g. n = 4
        // gives 16 - 2 = 14. It is passed as the executionIdBaseValue argument.
        long maxSolutionId = generator.getMaxId(nBitsInExecutionId, maxExecutionId);

		// The base value is read from the single highest burned id in that span, not by scanning
		// all ids.
		long maxSolutionIdBurned = getMaxSolutionId(minSolutionId, maxSolutionId);

		// Check if none were found, start with min
		if (maxSolutionIdBurned == 0)
			return 0L;

        String[] decodeId = generator.decodeId(maxSolutionIdBurned, nBitsInExecutionId);

		// The second-to-last decoded field is taken as the base value, tying this method to the
		// field order of decodeId(long, int). Long.parseLong throws NumberFormatException if that
		// field is not a plain decimal.
		return Long.parseLong(decodeId[decodeId.length - 2]);

	}

	/**
	 * Thread safe method Retrieve the next batch of valid solutionID to use. These
	 * solution ID are marked as used and data stored with them including metadata from
	 * {@link #buildSolutionIdMetaData(long)}. Note: 0 is special and will not be used. <p/>
	 * Note: this method is self-contained to avoid (multiple) creations/destrction of
	 * stores and threads!
	 * 
	 * @param nSolids
	 *            the number of solution IDs to retrieve
	 * @param nBitsInExecutionId
	 *            the number of bits used in the solution ID to store executionIDs (0 to
	 *            63).
	 * @param executionIdBaseValue
	 *            the base value to be used to compute the next full executionID within
	 *            the allowed range for this numer of bits. To ensure uniqueness, users
	 *            must specify which base value for executionIDs must be used. The actual
	 *            (including the base value) executionID to be used within its own JVM is
	 *            provided back by the function. It ranges from 2^nBitsExecutionId - 1 to
	 *            2^nBitsExecutionId.
	 * @return the next solutionID that this <code>JvmID</code> can create. Will add the
	 *         solution id to the BurnedSolutionIds
	 * @throws GaiaDataAccessException
	 *             if unable to lookup last burned solutionId
	 * @throws {@link
	 *             GaiaConfigurationException} if all solutionIds have been used
	 */
	@Override
	public synchronized long getNextBatchSolutionId(int nSolids, int nBitsInExecutionId,
			long executionIdBaseValue) throws GaiaException {

        long minSolutionId = generator.getMinId(nBitsInExecutionId, executionIdBaseValue);
        long maxSolutionId = generator.getMaxId(nBitsInExecutionId, executionIdBaseValue);

		long maxSolutionIdBurned = getMaxSolutionId(minSolutionId, maxSolutionId);

		// Check if none were found, start with min
		if (maxSolutionIdBurned == NONE)

            return addNewSolutionId(generator.getMinId(nBitsInExecutionId, executionIdBaseValue), nSolids);

		// check if next solution id is out of range
		long nextSolutionId = maxSolutionIdBurned + nSolids;

        // The bound is checked against the last id of the batch: with maxSolutionIdBurned = 100
        // and nSolids = 5 the batch is 101..105, so nextSolutionId = 105 must not exceed
        // maxSolutionId. Unlike the single-id overloads, nextSolutionId here is the last id, not
        // the first.
        if (nextSolutionId > maxSolutionId)
                throw new GaiaConfigurationException(
                        "All SolutionIds with nBitsInExecutionId: "
                                + nBitsInExecutionId
                                + " and executionIdBaseValue: "
                                + executionIdBaseValue
                                + " already burned, nextSolutionId: "
                                + nextSolutionId
                                + " maxSolutionId: "
                                + maxSolutionId);

		// Doesn't make sense to check if next solutionId is used, since
		// maxSolutionIdBurned is the answer
		// Last, but not least, do it.
		return addNewSolutionId(maxSolutionIdBurned + 1, nSolids);
	}

	/**
	 * Thread safe method Retrieve the next batch of valid solutionID to use. This solution
	 * ID is marked as used and data stored with it including metadata from {@link
	 * #buildSolutionIdMetaData(long)}.
	 * 
	 * @return the next solutionID that this <code>JvmID</code> can create. Will add the
     * solution id to the BurnedSolutionIds
     * @param nSolids number of solutionIds required
     * @throws GaiaDataAccessException
     *             if unable to lookup last burned solutionId
     * @throws {@link
     *             GaiaConfigurationException} if unable to lookup the solution id values
	 */
	@Override
	public synchronized long getNextBatchSolutionId(int nSolids) throws GaiaException {
        // The range comes from the generator's default bounds, as in the no-argument
        // getNextSolutionId.
        long minId = generator.getMinId();
        long maxId = generator.getMaxId();
		long maxSolutionIdBurned = getMaxSolutionId(minId, maxId);
		// Check if none were found, start with min
        if (maxSolutionIdBurned == 0L) {
            return addNewSolutionId(minId, nSolids);
        }
		// Doesn't make sense to check if next solutionId is used, since
		// maxSolutionIdBurned is the answer
		// Last, but not least, do it.
		return addNewSolutionId(maxSolutionIdBurned + 1, nSolids);

	}

	/**
	 * Thread safe method Retrieve the next batch of valid solutionID to use. These
	 * solution ID are marked as used and data stored with them including metadata from
	 * {@link #buildSolutionIdMetaData(long, String)}. Note: 0 is special and will
	 * not be used.
	 * 
	 * @param nSolids
	 *            the number of solution IDs to retrieve
	 * @param nBitsInExecutionId
	 *            the number of bits used in the solution ID to store executionIDs (0 to
	 *            63).
	 * @param executionIdBaseValue
	 *            the base value to be used to compute the next full executionID within
	 *            the allowed range for this numer of bits. To ensure uniqueness, users
	 *            must specify which base value for executionIDs must be used. The actual
	 *            (including the base value) executionID to be used within its own JVM is
	 *            provided back by the function. It ranges from 2^nBitsExecutionId - 1 to
	 *            2^nBitsExecutionId.
	 * @param softwareComponentJarFile
	 *            name of the jar file of the software component produced by this jvm,
	 *            which is used to find the max and min allocated solution IDs
	 * @return the next solutionID that this <code>JvmID</code> can create. Will add the
	 *         solution id to the BurnedSolutionIds
	 * @throws GaiaDataAccessException
	 *             if unable to lookup last burned solutionId
	 * @throws {@link
	 *             GaiaConfigurationException} if all solutionIds have been used
	 */
	@Override
	public synchronized long getNextBatchSolutionId(int nSolids, int nBitsInExecutionId,
			long executionIdBaseValue, String softwareComponentJarFile)
            throws GaiaException {

        long minSolutionId = generator.getMinId(nBitsInExecutionId, executionIdBaseValue,
                softwareComponentJarFile);
        long maxSolutionId = generator.getMaxId(nBitsInExecutionId, executionIdBaseValue,
                softwareComponentJarFile);

		long maxSolutionIdBurned = getMaxSolutionId(minSolutionId, maxSolutionId);

		// Check if none were found, start with min
        if (maxSolutionIdBurned == NONE) {
            return addNewSolutionId(minSolutionId, nSolids, softwareComponentJarFile);
        }
		// check if next solution id is out of range
		long nextSolutionId = maxSolutionIdBurned + nSolids;
        // Same last-of-batch bound as the other batch overload; the first id burned is
        // maxSolutionIdBurned + 1.
        if (nextSolutionId > maxSolutionId)
			throw new GaiaConfigurationException(
					"All solution IDs with nBitsInExecutionId: "
							+ nBitsInExecutionId
							+ " and executionIdBaseValue: "
							+ executionIdBaseValue
							+ " already burned.\n"
                            + "nextSolutionId: " + nextSolutionId + "\nmaxSolutionId: "
                            + maxSolutionId);

		// Doesn't make sense to check if next solutionId is used, since
		// maxSolutionIdBurned is the answer
		// Last, but not least, do it.

		return addNewSolutionId(maxSolutionIdBurned + 1, nSolids,
				softwareComponentJarFile);
	}

    /**
     * Thread safe method Retrieve the next batch of valid solutionID to use. These
     * solution ID are marked as used and data stored with them including metadata from
     * {@link #buildSolutionIdMetaData(long, String)}. Note: 0 is special and
     * will not be used.
     * 
     * @param nSolids
     *            number of nSolids users needs to be provided
     * @param softwareComponentJarFile
     *            name of the jar file of the software component produced by this jvm,
     *            which is used to find the max and min allocated solution IDs.
     * @return first solutionID out of the batch provided to the user. Will add the
     *         solution id to the BurnedSolutionIds
     * @throws GaiaException
     *             if the solution id range cannot be determined or if something goes
     *             wrong communicating with the solution id database
     */
    @Override
    public synchronized long getNextBatchSolutionId(int nSolids,
            String softwareComponentJarFile) throws GaiaException {
        long minId = generator.getMinId(softwareComponentJarFile);
        long maxId = generator.getMaxId(softwareComponentJarFile);

        long maxSolutionIdBurned = getMaxSolutionId(minId, maxId);
        // Check if none were found, start with min
        if (maxSolutionIdBurned == NONE) {
            // The jar file both selects the range and is the source of the batch metadata.
            return addNewSolutionId(minId, nSolids, softwareComponentJarFile);
        }
        // Doesn't make sense to check if next solutionId is used, since
        // maxSolutionIdBurned is the answer
        // Last, but not least, do it.
        return addNewSolutionId(maxSolutionIdBurned + 1, nSolids, softwareComponentJarFile);

    }

	/**
	 * Stores the new solution id in the MDB, with metadata taken from the product jar
	 * file.
	 * 
	 * @param solutionId
	 * @return the new solutionID
	 * @throws {@link
	 *             GaiaException} if data access fails
	 */
	private long addNewSolutionId(long solutionId) throws GaiaException {

		// Metadata for single ids comes from the product jar that classPath finds at call time.
		String jarFile = classPath.getProductJarFile();

		return addNewSolutionId(solutionId, jarFile);
	}

	/**
	 * Stores the new solution id in the MDB together with its metadata.
	 * 
	 * @param solutionId
	 *            the new solutionID to use.
	 * @param softwareComponentJarFile
	 *            the jar file of the software component produced by this jvm, which is
	 *            query for metadata.
	 * @return the new solutionID
	 * @throws {@link
	 *             GaiaException} if data access fails
	 */
	private long addNewSolutionId(long solutionId, String softwareComponentJarFile)
			throws GaiaException {
		BurnedSolutionIds cs = csFact.getObject();
		cs.setId(solutionId);

		// Metadata is built before the store is borrowed, so the pooled store is held only for the
		// writes.
		SolutionIdMetaData summary = buildSolutionIdMetaData(solutionId,
				softwareComponentJarFile);

		DatabaseStore store = (DatabaseStore) StorePools.getPool("solutionId")
				.borrowObject();
		try {
			// Embedded: the metadata travels inside the burned row and one storeObject call writes
			// both, with no commit here. Separate: the burned row and the metadata row are added
			// and then committed together.
			if (embeddedMetaData) {
				cs.setSolutionIdMetaData(summary);
				store.storeObject(cs);
			} else {
				store.addObject(cs);
				store.addObject(summary);
				store.commit();
			}
		} finally {
			StorePools.getPool("solutionId").returnObject(store);
		}
		// Returns the id passed in; the write above is what marks it burned.
		return solutionId;
	}

	/**
	 * Batch metadata is read from the product jar that classPath finds at call time.
	 */
	private long addNewSolutionId(long solutionId, int nSolids) throws GaiaException {
		String jarFile = classPath.getProductJarFile();
		return addNewSolutionId(solutionId, nSolids, jarFile);
	}

	private long addNewSolutionId(long solutionId, int nSolids,
			String softwareComponentJarFile) throws GaiaException {
		// One BurnedSolutionIds object is reused for every row, with its id and metadata reset on
		// each pass.
		BurnedSolutionIds cs = csFact.getObject();
		SolutionIdMetaData solIdMetaData = buildSolutionIdMetaData(solutionId,
				softwareComponentJarFile);
		DatabaseStore store = (DatabaseStore) StorePools.getPool("solutionId")
				.borrowObject();
		try {
			// Example: solutionId 101 with nSolids 3 burns 101, 102, 103 and returns 101. With
			// nSolids 0 or less nothing is added, only the commit runs, and solutionId is still
			// returned.
			for (int i = 0; i < nSolids; i++) {
				cs.setId(solutionId + i);
				// we store just one instance of solIdMetaData referring to the first
				// solution id of the batch of solids
				if (i == 0) {
					// Here the metadata is attached to the first burned row whatever
					// embeddedMetaData says; no separate metadata row is added, unlike the
					// single-id path.
					solIdMetaData.setSolutionId(solutionId + i);
					cs.setSolutionIdMetaData(solIdMetaData);
				} else
					cs.setSolutionIdMetaData(null);

				store.addObject(cs);
			}
			// One commit covers the whole batch.
			store.commit();
		} finally {
			StorePools.getPool("solutionId").returnObject(store);
		}

		return solutionId;
	}

	/**
	 * Function to build the metadata see {@link SolutionIdMetaData} for more details.
	 * <p/>
	 * Fills in the information from the system properties and the jar files.
	 * 
	 * @param solutionId
	 *            the solution id used
	 * @return the filled in metadata object, the caller must save/update.
	 */
	@Override
	public SolutionIdMetaData buildSolutionIdMetaData(long solutionId)
            throws GaiaException {
		// Uses the product jar found by classPath at call time.
		String jarFile = classPath.getProductJarFile();
		return buildSolutionIdMetaData(solutionId, jarFile);
	}

	@Override
	public SolutionIdMetaData buildSolutionIdMetaData(long solutionId,
			String productJarFile) throws GaiaException {

		// A new factory is made for the current static metadata class on each call; it shadows the
		// smFact field.
		ObjectFactory<SolutionIdMetaData> smFact = new ObjectFactory<SolutionIdMetaData>(
				solutionIdMetadataClass);
		SolutionIdMetaData summary = (SolutionIdMetaData) smFact.getObject();
		summary.setSolutionId(solutionId);
		// These values describe the JVM doing the build, so metadata built later (the fallback in
		// getSolutionIdMetaData) describes that later JVM, not the one that burned the id.
		summary.setClasspath(PropertyLoader.getProperty("java.class.path"));
		summary.setJavaVersion(PropertyLoader.getProperty("java.version"));
		summary.setGaiaToolsVersion(generator.getGaiaToolsVersion());
		summary.setGpdbVersion(generator.getGpdbVersion());
		summary.setMdbDmVersion(generator.getMdbVersion());
		summary.setGenerationTime(System.currentTimeMillis());
		// getSwIdentifier(long) returns a String; Short.valueOf throws NumberFormatException
		// unless it is a decimal in -32768..32767.
		summary.setSwId(Short.valueOf(generator.getSwIdentifier(solutionId)));

        summary.setProperties(PropertyLoader.getProperties());
        summary.setRunTimeOptions(getRunTimeOptions());

        // Only a missing version attribute falls back to a message; other failures propagate.
        try {
            summary.setSwVersion(classPath.getAttributeFromJar(
                    productJarFile, "version"));
        } catch (GaiaResourceAccessException e) {
            summary.setSwVersion("No version found in " + productJarFile);
        }

        // Uses getSvnUrl and getSvnRevision, not the deprecated getSvnInfoUrl and getSvnStatus.
        summary.setSvnInfoUrl(generator.getSvnUrl(productJarFile));
        summary.setSvnStatus(generator.getSvnRevision(productJarFile));

        return summary;
    }

    /**
     * Layout: a leading newline, tab-indented "VmName=", "VmVendor=" and "VmVersion=" lines, one
     * tab-indented line per JVM input argument, then "arguments: " followed by each program
     * argument and a space. With null program arguments the text ends at "arguments: ".
     */
    private String getRunTimeOptions() throws GaiaException {
        RuntimeMXBean RuntimemxBean = ManagementFactory.getRuntimeMXBean();
        List<String> aList = RuntimemxBean.getInputArguments();
        StringBuffer sb = new StringBuffer("\n");
        sb.append("\tVmName=" + RuntimemxBean.getVmName() + "\n");
        sb.append("\tVmVendor=" + RuntimemxBean.getVmVendor() + "\n");
        sb.append("\tVmVersion=" + RuntimemxBean.getVmVersion() + "\n");

        for (String key : aList) {
            sb.append("\t" + key + "\n");
        }

        sb.append("arguments: ");
        if (GaiaFactory.getArgumentParser().getArgs() != null)
            for (String s : GaiaFactory.getArgumentParser().getArgs()) {

                sb.append(s + " ");
            }
        return sb.toString();
	}

	/**
	 * Retrieves the metadata stored for the given solutionId. If no metadata is stored,
	 * it is built from the product jar file. If there is no entry found in the
	 * BurnedSolutionIds table for the solutionId an exception is thrown stating such.
	 * 
	 * @param solutionId
	 *            the id to look up
	 * @throws GaiaDataAccessException
	 *             if none or too many entries are found for the solutionId
	 */
	@Override
	public SolutionIdMetaData getSolutionIdMetaData(long solutionId) throws GaiaException {

		DatabaseStore store = (DatabaseStore) StorePools.getPool("solutionId")
				.borrowObject();
		BurnedSolutionIds[] bs = null;
		try {

			// Find the row with the solution id in it
			bs = csFact.lookup(store, solutionId);
			// Exactly one burned row is required; zero and several are both errors.
			if (bs.length == 0) {
				throw new GaiaDataAccessException(
						"No SolutionIdMetaData exists for solutionId " + solutionId);
			} else if (bs.length > 1) {
				throw new GaiaDataAccessException("Found too many (" + bs.length
						+ ")SolutionIdMetaData for solutionId " + solutionId);
			}
			// Metadata is in a separate table
			if (!embeddedMetaData) {
				// In separate mode zero metadata rows is allowed and falls through to the rebuild
				// below; more than one is an error.
				SolutionIdMetaData[] sm = smFact.lookupBySolutionId(store, solutionId);
				if (sm.length > 1) {
					throw new GaiaDataAccessException("Found too many (" + sm.length
							+ ")SolutionIdMetaData for solutionId " + solutionId);
				} else if (sm.length > 0)
					bs[0].setSolutionIdMetaData(sm[0]);
			}
			// Rebuilt metadata is returned but not stored, and describes the current JVM and
			// product jar.
			if (bs[0].getSolutionIdMetaData() == null) {
				String jarFile = classPath.getProductJarFile();
				bs[0].setSolutionIdMetaData(buildSolutionIdMetaData(solutionId, jarFile));
			}
			return bs[0].getSolutionIdMetaData();
		} finally {
			StorePools.getPool("solutionId").returnObject(store);
		}
	}

    /**
     * Retrieves the metadata of the given data model class stored for the given
     * solutionId. If there is no entry found for the solutionId an exception is thrown
     * stating such.
     * 
     * @param solutionId
     *            the id to look up
     * @param dmClassName
     *            name of the metadata class to look up
     * @throws GaiaConfigurationException
     *             if the metadata class cannot be found
     * @throws GaiaDataAccessException
     *             if none or too many entries are found for the solutionId
     */
    @Override
    public SolutionIdMetaData getSolutionIdMetaData(long solutionId, String dmClassName)
            throws GaiaException {

        DatabaseStore store = (DatabaseStore) StorePools.getPool("solutionId")
                .borrowObject();
        BurnedSolutionIds[] bs = null;
        try {

            // Find the row with the solution id in it
            bs = csFact.lookup(store, solutionId);
            if (bs.length == 0) {
                throw new GaiaDataAccessException(
                        "No SolutionIdMetaData exists for solutionId " + solutionId);
            } else if (bs.length > 1) {
                throw new GaiaDataAccessException("Found too many (" + bs.length
                        + ")SolutionIdMetaData for solutionId " + solutionId);
            }
            Class<? extends SolutionIdMetaData> metadataClass = null;

            try {
                // Each call loads the named class and sets its where property in the system
                // properties, as the constructor does for the configured class.
                metadataClass = (Class.forName(dmClassName)
                        .asSubclass(SolutionIdMetaData.class));

                System.setProperty(metadataClass.getName() + ".where", "solutionId=?");

            } catch (ClassNotFoundException e) {
                throw new GaiaConfigurationException(e);
            }

            ObjectFactory<SolutionIdMetaData> mdFact = new ObjectFactory<SolutionIdMetaData>(
                    metadataClass);
            // Unlike the one-argument overload, a missing metadata row is an error here and
            // nothing is rebuilt.
            SolutionIdMetaData[] sm = mdFact.lookupBySolutionId(store, solutionId);
			if (sm.length > 1) {
				throw new GaiaDataAccessException("Found too many (" + sm.length
						+ ")SolutionIdMetaData for solutionId " + solutionId);
			} else if (sm.length > 0) {
				return sm[0];
			} else
				throw new GaiaDataAccessException("No metadata found for solutionId "
						+ solutionId + " and dmClassName " + dmClassName);

		} finally {
			StorePools.getPool("solutionId").returnObject(store);
		}
	}

	/**
	 * Update the solution id MDB with the given metadata. If there is no entry found in
	 * the BurnedSolutionIds table for its solutionId an exception is thrown stating
	 * such.
	 * 
     * @param newSidMeta
     *            new value for the updating burnedSolutionIds
     * @throws GaiaDataAccessException
     *             if none or too many entries are found for the solutionId
	 */
	@Override
	public void updateSolutionIdMetaData(SolutionIdMetaData newSidMeta)
			throws GaiaException {

		DatabaseStore store = (DatabaseStore) StorePools.getPool("solutionId")
				.borrowObject();
		BurnedSolutionIds[] sm = null;
		try {
			// Find the row with the solution id in it
			sm = csFact.lookup(store, newSidMeta.getSolutionId());
			// The update requires exactly one burned row for the metadata's solution id.
			if (sm.length == 0) {
				throw new GaiaDataAccessException(
						"No SolutionIdMetaData exists for solutionId "
								+ newSidMeta.getSolutionId());
			} else if (sm.length > 1) {
				throw new GaiaDataAccessException("Found too many (" + sm.length
						+ ")SolutionIdMetaData for solutionId "
						+ newSidMeta.getSolutionId());
			}
			// Embedded: the new metadata replaces the one inside the burned row. Separate: the
			// metadata object is updated on its own.
			if (embeddedMetaData) {
				sm[0].setSolutionIdMetaData(newSidMeta);
				store.updateObject(sm[0]);
			} else
				store.updateObject(newSidMeta);
			// One commit covers both modes.
			store.commit();
		} finally {
			StorePools.getPool("solutionId").returnObject(store);
		}
	}
}
