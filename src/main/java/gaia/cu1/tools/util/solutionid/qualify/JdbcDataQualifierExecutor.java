package gaia.cu1.tools.util.solutionid.qualify;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.SQLUpdateGenerator;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes the removal of any data described by {@link DataQualifier} objects,
 * by deleting all matching records and generating and writing the
 * corresponding {@link AppliedDataQualifiers} object to the database.
 */
public class JdbcDataQualifierExecutor {

	private static Logger logger = LoggerFactory.getLogger(JdbcDataQualifierExecutor.class);
	
	/**
	 * Name of the command-line option giving the GBIN file containing the data qualifiers.
	 */
	public static final String dataQualifierFlagId = "dataQualifierFile";
	
	/**
	 * Main launch method.
	 * 
	 * @param args command-line arguments
	 */
	public static void main(String[] args) {
		
		PropertyLoader.load();
		
		try {
			// Every error is logged and not rethrown, so main returns normally even when applying
			// fails.
			runMain(args);
		} catch (Throwable e) {
			logger.error("Exception applying data qualifier", e);
		}
		
	}

	/**
	 * Run-main logic.
	 * 
	 * @param args Control arguments.
	 * 
	 * @throws Exception
	 */
	public static void runMain(String[] args) throws Exception {
		
    	ArgumentParserImpl parser = new ArgumentParserImpl();
    	addOptions(parser);

    	CommandLineProperties.addOption(parser);
    	
        parser.parse(args);
        
        // Help is printed and the method returns before run properties are processed or any file
        // is read.
        if (parser.getBoolean("help")) {
            logger.info(parser.getHelpString(JdbcDataQualifierExecutor.class));
            return;
        }
        
        CommandLineProperties.processRunPropertiesArgument(parser);
		
		String fileName = parser.getString(dataQualifierFlagId);
		
		JdbcDataQualifierExecutor qualifier = new JdbcDataQualifierExecutor();
		
		qualifier.applyDataQualifiers(new File(fileName));
		
	}
	
    /**
     * Add the command line parameters.
     * 
     * @param parser argument parser instance
     * @throws GaiaException
     */
    private static void addOptions(ArgumentParserImpl parser) throws GaiaException {
        parser.addSwitch("help", 'h', "help", "Print this message.");

        parser.addFlaggedOption(dataQualifierFlagId, ArgumentParser.ArgumentType.STRING,
        		"DataQualifier_0001.gbin", true, 'd', "dataQualifierFile", 
        		"Gbin file containing one or more DataQualifier objects to be applied");
    }

    /**
	 * Main logic.
	 * 
     * Reads all the {@link DataQualifier} objects in the input file and executes
     * the data qualification described by each one.  The activity for each
     * input data qualifier is performed within its own transaction, which will
     * be committed if no errors occur, or rolled back if any error is
     * encountered.
     * 
     * @param dataQualifierFile The File containing one or more serialized 
     *        instances of a DataQualifier.
	 * @throws GaiaException
     */
    public void applyDataQualifiers(File dataQualifierFile) throws GaiaException {
		// The borrowed store is always returned to the pool, even when applying fails.
		DatabaseStore store = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
    	
		try {
			applyDataQualifiers(dataQualifierFile, store);
		} finally {
			StorePools.getDefaultPool().returnObject(store);
		}
    }
    
    /**
	 * Main logic with a given database store.
	 * 
     * Reads all the {@link DataQualifier} objects in the input file and executes
     * the data qualification described by each one.  The activity for each
     * input data qualifier is performed within its own transaction, which will
     * be committed if no errors occur, or rolled back if any error is
     * encountered.
     * 
     * @param dataQualifierFile The File containing one or more serialized 
     * instances of a DataQualifier.
	 * @throws GaiaException
     */
    public void applyDataQualifiers(File dataQualifierFile, DatabaseStore dbStore) throws GaiaException {
    	// This overload always stores the AppliedDataQualifiers records.
    	applyDataQualifiers(dataQualifierFile, dbStore, true);
    }
    
    
    /**
     * Main logic.
     * 
     * Reads all the {@link DataQualifier} objects in the input file and executes the data
     * qualification described by each one. The activity for each input data
     * qualifier is performed within its own transaction, which will be
     * committed if no errors occur, or rolled back if any error is
     * encountered.
     * 
     * @param storeAppliedDataQualifierFlag
     *            set to true if the qualifiers should be written to the
     *            AppliedDataQualifiers table, false otherwise
     * @param dataQualifierFile The File containing one or more serialized 
     *        instances of a DataQualifier.
     * @throws GaiaException
     */
    public void applyDataQualifiers(File dataQualifierFile, DatabaseStore dbStore, 
    		boolean storeAppliedDataQualifierFlag) throws GaiaException {

			// Checked up front to give a clear message before any reader is opened.
			if (!dataQualifierFile.canRead()) {
				throw new GaiaDataAccessException(
						"Cannot read the file " + dataQualifierFile.getAbsolutePath() + 
						".  Check it exists and is read permissions.");
			}

			logger.info("Applying data qualifier(s) from file {}", dataQualifierFile.getAbsolutePath());
			
			int count = 0;
			
	    	GbinReader<DataQualifier> dqReader = GbinFactory.getGbinReader(dataQualifierFile);
	    	// Remembers whether the loop failed so that a failure to close the reader does not
	    	// replace the original exception.
	    	Throwable caught = null;
	    	try {
	    		// Each qualifier commits on its own. A failure stops the loop, and qualifiers
	    		// already applied from this file stay committed.
	    		while (dqReader.hasNext()) {
	    			count++;
	    			logger.info("Data qualifier #{}", count);
		    		// The count is incremented before reading, so the log numbers qualifiers from
		    		// 1.
		    		DataQualifier dQualifier = dqReader.next();
		    		updateData(dbStore, dQualifier, storeAppliedDataQualifierFlag);
	    		}
	    	} catch (Throwable t) {
	    		caught = t;
	    		throw t;
	    	} finally {
	    		try {
					dqReader.close();
				} catch (GaiaDataAccessException e) {
					if (caught == null)
						throw e;
					else 
						caught.addSuppressed(e);
				}
	    	}

			logger.info("Finished applying {} data qualifier(s) from file {}.", 
					count, dataQualifierFile.getAbsolutePath());

    }
    
    /**
	 * Updates the data from the {@link DataQualifier}. I.e. integrates the result. 
  	 * 
     * Will create any required tables in the target database.
     * 
     * @param qualifier A DataQualifier describing the deletion required.
	 * @return an {@link AppliedDataQualifiers} object corresponding to the {@link DataQualifier}.
	 * 
     * @throws GaiaException On any error.  This includes database access errors.
     */
    public AppliedDataQualifiers updateData(DataQualifier qualifier) throws GaiaException {
		// The borrowed store is always returned to the pool, even when applying fails.
		DatabaseStore store = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
    	
    	AppliedDataQualifiers result = null;
		try {
			// Records are always stored through this overload.
			result = updateData(store, qualifier, true);
		} finally {
			StorePools.getDefaultPool().returnObject(store);
		}
    	return result;
    }

    /**
	 * Updates the data from the {@link DataQualifier}. I.e. integrates the result. 
  	 * 
     * Will create the AppliedDataQualifiers table in the target database if
     * the qualifiers are to be stored.
     * 
     * @param qualifier A DataQualifier describing the deletion required.
     * @param storeAppliedDataQualifierFlag
     *            set to true if the qualifiers should be written to the
     *            AppliedDataQualifiers table, false otherwise
	 * @param dbStore the {@link DatabaseStore} to be updated
     * @return an {@link AppliedDataQualifiers} object corresponding to the {@link DataQualifier}.
     *     
	 * 
     * @throws GaiaException On any error.  This includes database access errors.
     */
    public AppliedDataQualifiers updateData(DatabaseStore dbStore, DataQualifier qualifier, boolean storeAppliedDataQualifierFlag) throws GaiaException {
    	
        // Both checks come before logging, because the description iterates over
        // getQualifiedData().
        Objects.requireNonNull(qualifier, "The DataQualifier argument cannot be null.");
        Objects.requireNonNull(qualifier.getQualifiedData(),"The DataQualifier.getQualifiedData() cannot be null.");
        
        if (logger.isInfoEnabled()) {
            logger.info("Applying the following DataQualifier:\n\n" + getDataQualifierDescription(qualifier));
        }
        
        // The table is created and committed in its own transaction before autocommit is changed.
        // A later failure while applying the qualifier does not undo the table creation.
        if (storeAppliedDataQualifierFlag) {
	        // Create/Update all required tables.
	        createAppliedDataQualifiersTable(dbStore);
        }
        
        AppliedDataQualifiers appliedQualifier; 
        // Autocommit is switched off only for a JdbcStore whose connection had it on. In that case
        // this returns true, and only then is it turned back on afterwards. Any other store is
        // left as it was.
        boolean needSetTrue = setAutoCommitFalse(dbStore);
        Throwable caught = null;
        try {
        	appliedQualifier = processDataQualifier(dbStore, qualifier, storeAppliedDataQualifierFlag);
    	} catch (Throwable ex) {
    		caught = ex;
    		throw ex;
    	} finally {
    		// restore autoCommit state after commit/rollback
    		if (needSetTrue) {
    			// By this point processDataQualifier has already committed or rolled back. If
    			// restoring autocommit fails while an exception is already propagating, that
    			// failure is attached as suppressed so the original error is not masked.
    			setAutoCommitTrue(dbStore, caught);
    		}
    	}
        return appliedQualifier;
    }

	private AppliedDataQualifiers processDataQualifier(DatabaseStore dbStore, DataQualifier qualifier,
			boolean storeAppliedDataQualifierFlag) throws GaiaException {
		AppliedDataQualifiers appliedQualifier;
		try { 
		    // Perform the actual deletion required.
		    deleteMatchingRecords(dbStore, qualifier);

		    // create required AppliedDataQualifiers object
		    appliedQualifier = 
		    		generateAppliedDataQualifiers(qualifier);

		    // The applied record is written in the same transaction as the deletions, so a commit
		    // keeps both and a rollback drops both.
		    if (storeAppliedDataQualifierFlag) {
		    	// Write AppliedDataQualifiers to database.
			    logger.info("Writing AppliedDataQualifiers...");
			    dbStore.addObject(appliedQualifier);
		    }

		    // Commit transaction if everything appears succesful.
		    dbStore.commit();

		    logger.info("Commited transaction after applying data qualifier.");

	    } catch (Throwable ex) {
	        logger.error("An exception occurred while applying the data qualifier.  The transaction will now be rolled back.", ex);
	    	try {
		        dbStore.rollback();
		        logger.info("Transaction rolled back.");
	    	} catch (GaiaDataAccessException e) {
	    		logger.error("Exception rolling back", e);
	    		ex.addSuppressed(e);
	    	}
	        throw ex;
	    }
		return appliedQualifier;
	}

	/*
     * Delete all objects in the data store from each of the QualifiedData types
     * listed in the {@link DataQualifier}, where the SolutionIds match those
     * provided in each {@link DataSet}.
     * 
     * Enumeration types and types whose table is missing are skipped.
     */
    private void deleteMatchingRecords(DatabaseStore st, DataQualifier qualifier) throws GaiaException {
    	
    	// Only RETRACTED and SUPERSEDED qualifiers delete anything. For any other status this
    	// returns early, yet the caller still generates, optionally stores and commits an
    	// AppliedDataQualifiers record.
    	if (! (DataStatus.RETRACTED.equals(qualifier.getStatus()) || 
    			DataStatus.SUPERSEDED.equals(qualifier.getStatus()))) {
            logger.info("No action required for qualifier with status '{}'", qualifier.getStatus());
    		return;
    	}
    	
        Class<?> dataType = null;
        String error = "";
        // For each qualified data set, delete the records of its type with its solution id.
        for (DataSet qd : qualifier.getQualifiedData()) {
            try {
				// An unknown class name fails the whole qualifier at once, unlike deletion errors,
				// which are collected.
				dataType = Class.forName(qd.getMdbDataType());
			} catch (ClassNotFoundException e1) {
				throw new GaiaException(e1);
			}
            // Enumeration types have no records of their own to delete, so they are skipped.
            if (dataType.isEnum()) {
                logger.info("Skipping data type '{}' because it is an enumeration type.", dataType);
            	continue;
            }
            // A missing table means there is nothing to delete for that type. It is skipped rather
            // than reported as an error.
            if (!st.hasTable(dataType)) {
            	logger.info("Skipping data type '{}' because the table {} does not exist in the database.", dataType, st.getTableName(dataType));
            	continue;
            }
            // Deletion errors are collected rather than thrown, so the remaining data sets are
            // still attempted. The combined error is thrown afterwards and causes the caller to
            // roll back the whole transaction.
            try {
            	logger.info("Deleting records for {} with solutionId {} ...", dataType.getName(), qd.getSolutionId());
				String removePredicateStatement = 
						new SQLUpdateGenerator(st, dataType).generateRemoveStatement(dataType,  "where solutionId =  ?" );
				// The solution id is bound to the single "?" in the predicate. Zero rows removed
				// is logged, not treated as an error.
				int countRemoved = st.executeSQL(removePredicateStatement, qd.getSolutionId());
            	logger.info("{} records deleted for {} with solutionId {}.", countRemoved, dataType.getName(), qd.getSolutionId());
			} catch (Exception e) {
				error += e.getMessage() + "\n";
				logger.error("Error removing objects", e);
			}
        }
        // Any caught exception makes this non-empty, even one with a null message, because that
        // appends "null\n".
        if (error.length() > 0) {
        	throw new GaiaException(error);
        }
    }
    
	/**
	 * Sets autoCommit false for the JdbcStore, if needed.
	 * 
	 * @param dbStore
	 * @return the value of the prior autoCommit
	 * 
	 * @throws GaiaDataAccessException
	 */
	private boolean setAutoCommitFalse(DatabaseStore dbStore) throws GaiaDataAccessException {

		// Stores that are not a JdbcStore report false, so nothing is restored for them.
		boolean oldAutoCommit = false;

		if (dbStore instanceof JdbcStore) {
			try {
				oldAutoCommit = ((JdbcStore) dbStore).getConnection().getAutoCommit();
			} catch (SQLException e) {
				throw new GaiaDataAccessException("Failed to get existing autoCommit value.", e);
			}
			// If autocommit is already off, it is left off and false is returned, so the caller's
			// transaction handling is not disturbed.
			if (oldAutoCommit)
				((JdbcStore) dbStore).setAutoCommit(false);
		}
		return oldAutoCommit;
	}

	/**
	 * Sets autoCommit true for the JdbcStore, if needed. Should be set true 
	 * after commit/rollback.
	 *  
	 * @param dbStore
	 * @param caught exception thrown while processing the qualifier, or null
	 * 
	 * @throws GaiaDataAccessException
	 */
	private void setAutoCommitTrue(DatabaseStore dbStore, Throwable caught) throws GaiaDataAccessException {

		if (dbStore instanceof JdbcStore) {
			try {
				((JdbcStore) dbStore).setAutoCommit(true);
			} catch (GaiaDataAccessException e) {
				if (caught == null)
					throw e;
				else
					caught.addSuppressed(e);
			}
		}
	}

	private AppliedDataQualifiers generateAppliedDataQualifiers(DataQualifier qualifier) throws GaiaException {
    	ObjectFactory<AppliedDataQualifiers> appliedFact = new ObjectFactory<AppliedDataQualifiers>(AppliedDataQualifiers.class);
    	AppliedDataQualifiers appliedQualifier = appliedFact.getObject();
    	
    	appliedQualifier.setSolutionId(qualifier.getSolutionId());
    	appliedQualifier.setDataQualifier(qualifier);
    	// The time recorded is when the record is generated, which is before the commit.
    	appliedQualifier.setAppliedTime(TimeFactory.newEarthTime("now").asIsoDate());
    	return appliedQualifier;

	}
    
    /**
     * Create the AppliedDataQualifiers table if missing and commit; the
     * transaction is rolled back on any error.
     * 
     * @param store database to update.
     * @throws GaiaDataAccessException on errors.
     */
    private void createAppliedDataQualifiersTable(DatabaseStore store) throws GaiaDataAccessException {
    	
    	try {
    		store.createTableIfMissing(AppliedDataQualifiers.class);
    		store.commit();
    	} catch (Throwable t) {
    		try {
    			logger.warn("Rolling back transaction following exception");
    			// The rollback discards a partial table creation. A rollback failure is kept as
    			// suppressed on the original error.
    			store.rollback();
    		}  catch (GaiaDataAccessException e) { t.addSuppressed(e);}
    		throw t;
    	}
    	
    }

    /** 
     * Generate a string which describes the contents of the DataQualifier.
     * 
     * <pre>
     * E.g.
     *   Status:           RETRACTED
     *   Qualified Data:   +-----------------------------------------------------------
     *                     | SolutionId             | Class
     *                     +-----------------------------------------------------------
     *                     | 342                    | gaia.an.mdb.pm.ObsPmAnalytical
     *                     | 4242                   | gaia.an.mdb.etc.Etc1OXS
     *                     | 76876877675765         | gaia.an.mdb.etc.Etc1Histogram
     *                     +-----------------------------------------------------------
     *   Generation Time:  Mon Feb 29 14:56:15 GMT 2016
     *   Qualifying DPC:   XOB
     *   SolutionId:       324234324234
     *   Comment:          This is a test comment added to check the generation works.
     * </pre>
     * 
     * @param qualifier The DataQualifier for which we want the description.
     * @return A {@link String} containing a description of the DataQualifier
     */
    public static String getDataQualifierDescription(DataQualifier qualifier) {
        
        StringBuilder sb = new StringBuilder();
        
		// The id is left-aligned in 22 characters to match the "%-22s" heading. For example, 342
		// becomes "342" followed by 19 spaces.
		final String idFormat = "%-22d";
		final String idString = "SolutionId";
		final String classString = "Class";
		final String classFormat = "%s";
		final String headingCellDivider = " | ";
        
        sb.append("  Status:           ").append(qualifier.getStatus()).append("\n");

        // The 59 dashes give the fixed width of the table borders. The same width is repeated
        // below the heading and after the last row.
        sb.append("  Qualified Data:   +").append(StringUtils.repeat('-', 59)).append("\n");
		sb.append("                    | " + String.format("%-22s" + headingCellDivider + classFormat, idString, classString)).append("\n");
		
		sb.append("                    +").append(StringUtils.repeat('-', 59)).append("\n");
		
		// Rows are separated by newlines with none after the last. The closing border supplies the
		// final line break.
		boolean first = true;
        for (DataSet dt : qualifier.getQualifiedData()) {
        	if (!first) {
        		sb.append("\n");
        	}
        	first = false;
        	// One table entry
			sb.append("                    | ");
        	String formatted = String.format(idFormat, dt.getSolutionId())+headingCellDivider+String.format(classFormat, dt.getMdbDataType());
        	sb.append(formatted);
		} 
        
        sb.append("\n").append("                    +").append(StringUtils.repeat('-', 59)).append("\n");

        // The generation time is in milliseconds since the epoch. It is rendered with
        // Date.toString in the default time zone.
        sb.append("  Generation Time:  ").append((new Date(qualifier.getGenerationTimeMillis())).toString()).append("\n");
        
        sb.append("  Qualifying DPC:   ").append(qualifier.getQualifierDpc()).append("\n");
        
        sb.append("  SolutionId:       ").append(qualifier.getSolutionId()).append("\n");
        
        sb.append("  Comment:          ").append(qualifier.getComment()).append("\n");
        
        return sb.toString();
    }

}
