package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.jdbc.util.ResultSetUtility;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Allow to make updates to a table
 */
public class UpdateJdbcGaiaTable extends JdbcGaiaTable {

    /**
     * Instructs to not use batches but instead execute a record as soon as it
     * is created
     */
    public static final int NO_BATCHING = 0;

    /**
     * Instructs to not execute until the user explicitly requests for updates
     * to be completed
     */
    public static final int NO_AUTO_EXECUTE = -1;

    /**
     * The current number of items to be added to the current batch
     */
    private int batchCount = NO_BATCHING;

    /**
     * The number of items that should trigger the current batch to execute.
     * 0=disable batching (will execute the statement immediately) -1=exclude
     * batching (no automatic batching is performed) any other value should
     * execute the batch when the count is reached.
     */
    private int batchThreshold = NO_BATCHING;

    /**
     * the update timer to obtain basic statistics on updates
     */
    private JdbcObjectUpdater.JdbcUpdateTimer updateTimer;

    public UpdateJdbcGaiaTable(PreparedStatement ps, String sqlStmt,
            JdbcClassConfiguration in_queryInformation)
                    throws GaiaDataAccessException {
        super(ps, sqlStmt, in_queryInformation);
    }

    /**
     * Define the threshold to determine when a batch should be executed by the
     * JDBC driver (useful for performance)
     * 
     * @param in_batchThreshold
     *            how often to execute the batch. 0 assumes no batching and all
     *            executes are performed immediately. -1 disables automatic
     *            execution of the batch. Values from 1 upwards will
     *            trigger a batch execute when this is the number of batch
     *            objects added.
     */
    public void setBatchThreshold(int in_batchThreshold) {
        this.batchThreshold = in_batchThreshold;
    }

    /**
     * @return the setting for the batch threshold
     */
    public int getBatchThreshold() {
        return batchThreshold;
    }

    /**
     * @return the number of items that are queued for execution in the JDBC
     *         statement - will be 0 if batching is disabled or there are no items
     *         added to the batch yet
     */
    public int getBatchCount() {
        return batchCount;
    }

    /**
     * Process the current update, considering the batch mode
     * 
     * @return true if the statement or batch was executed
     */
    public boolean processUpdate() throws GaiaDataAccessException {
        boolean executePerformed;
        // With no batching the row runs at once and is never queued, so batchCount stays 0.
        if (batchThreshold == NO_BATCHING) {
            executeUpdate();
            executePerformed = true;
        } else {
            addBatch();
            batchCount++;
            if (batchThreshold == NO_AUTO_EXECUTE) {
                executePerformed = false;
            } else if (batchCount % batchThreshold == 0) {
                executeBatch();
                executePerformed = true;
            } else {
                executePerformed = false;
            }
        }
        return executePerformed;
    }

    /**
     * Flush any outstanding records (executing any existing batches)
     * 
     * @return an array containing update counts for all the objects in the
     *         batch, in the order the respective statements have been added
     * @throws GaiaDataAccessException
     *             when an error occurs when flushing the jdbc batch to the
     *             database
     */
    public int[] flush() throws GaiaDataAccessException {
        // Nothing is queued when batchCount is 0, including under NO_BATCHING. The empty array
        // saves a round trip to the driver.
        if (batchCount > 0) {
            return executeBatch();
        } else {
            return new int[] {};
        }
    }

    /**
     * Add the object state to the batch
     */
    public void addBatch() throws GaiaDataAccessException {
        try {
            myPS.addBatch();
        } catch (SQLException e) {
            throw new GaiaDataAccessException(
                    "Failed to add a new batch to the prepared statement: "
                            + getSqlStatement(),
                    e);
        }
    }

    /**
     * Populate the fields with values that were auto-generated
     * 
     * @param gaiaRoot
     *            The object instantiated
     * @throws GaiaDataAccessException
     */
    public void populateGeneratedFields(GaiaRoot gaiaRoot)
            throws GaiaDataAccessException {
        if (this.generatedColumns != null) {

            // obtain the autogenerated values from the executed statement
            ResultSet rs;
            try {
                rs = myPS.getGeneratedKeys();
            } catch (SQLException e) {
                throw new GaiaDataAccessException(
                        "An exception occured while trying to retrieve the values"
                                + " for the generated fields",
                        e);
            }
            // Wrap the generated-keys result with the same descriptors, so column labels resolve
            // as they do for the table.
            JdbcGaiaTable jdbcTable = new JdbcGaiaTable(rs, tableDescriptors);
            Object[] autoGenResult;
            try {
                autoGenResult = generatedColumns.getValuesByIndex(jdbcTable);
            } finally {
                ResultSetUtility.closeResultSetOnly(rs);
            }
            // assign the generated values to the object
            this.generatedColumns.setValues(gaiaRoot, autoGenResult);
        }
    }

    /**
     * Execute the updates
     * 
     * @return the number of records updated
     */
    public int executeUpdate() throws GaiaDataAccessException {
        int updateCount;
        try {
            long updateStart = System.currentTimeMillis();
            // Only the execute call is timed. The timing is logged only when a timer has been set.
            updateCount = myPS.executeUpdate();
            if (updateTimer != null) {
                updateTimer.logTiming(this.getSqlStatement(), updateStart,
                        System.currentTimeMillis(), updateCount);
            }
        } catch (SQLException e) {
            throw formatSQLException(e);
        }
        // and remove the parameters
        try {
            // Clear the parameters so the next row starts empty. This is skipped when the execute
            // throws.
            myPS.clearParameters();
        } catch (SQLException e) {
            throw new GaiaDataAccessException(e);
        }
        return updateCount;
    }

    /**
     * Execute the batch updates
     * 
     * @return an array containing update counts for all the objects in the
     *         batch, in the order the respective statements have been added
     */
    public int[] executeBatch() throws GaiaDataAccessException {
        int[] updateCount;
        // The counter is reset before execution, so it already reads 0 even if executeBatch
        // throws.
        batchCount = 0;
        try {
            long updateStart = System.currentTimeMillis();
            updateCount = myPS.executeBatch();
            if (updateTimer != null) {
                updateTimer.logTiming(this.getSqlStatement(), updateStart,
                        System.currentTimeMillis(), updateCount);
            }
        } catch (BatchUpdateException e) {
            throw formatBatchUpdateException(e);
        } catch (SQLException e) {
            throw formatSQLException(e);
        }
        try {
            // This runs only after a successful execute, so the driver batch is emptied for the
            // next set of rows.
            myPS.clearBatch();
        } catch (SQLException e) {
            throw new GaiaDataAccessException(e);
        }
        return updateCount;
    }

    /**
     * Create a descriptive GaiaDataAccessException for a failed batch update.
     * 
     * @param buException
     * @return the exception to be thrown
     */
    protected GaiaDataAccessException formatBatchUpdateException(
            BatchUpdateException buException) {

        // The failed, success-without-count and updated counts are all taken from the driver's
        // BatchUpdateException.
        long fail = JdbcUtils.getUpdateFailedCount(buException);
        long success = JdbcUtils.getUpdateSuccessNoInfoCount(buException);
        long updated = JdbcUtils.getRecordsUpdatedCount(buException);
        StringBuilder sb = new StringBuilder();
        sb.append("An exception occured updating a batch of records in the database.  ");
        if (fail > 0) {
            sb.append("There were ").append(fail)
                    .append(" failed item(s) in the batch.  ");
        }
        sb.append(updated).append(" ")
                .append("record(s) were successfully updated.  ");
        if (success > 0) {
            sb.append(success).append(" ")
                    .append("item(s) were updated but no number of records affected is available.  ");
        }
        appendGeneralSQLInformation(sb, buException);
        return new GaiaDataAccessException(sb.toString(), buException);
    }

    /**
     * Create a descriptive GaiaDataAccessException for a failed update.
     * 
     * @param sqlException
     * @return the exception to be thrown
     */
    protected GaiaDataAccessException formatSQLException(
            SQLException sqlException) {

        StringBuilder sb = new StringBuilder();
        sb.append("An exception occured updating records in the database.  ");
        appendGeneralSQLInformation(sb, sqlException);
        return new GaiaDataAccessException(sb.toString(), sqlException);
    }

    /**
     * Append the general update statement information to the exception
     * wrapping
     * 
     * @param sb
     * @param sqlException
     * @return the given string builder
     */
    protected StringBuilder appendGeneralSQLInformation(StringBuilder sb,
            SQLException sqlException) {
        sb.append("The sql statement was ").append(getSqlStatement())
                .append(".");
        // The chained exception is added only when it has a message that differs from the outer
        // one, so the same text is not repeated.
        if ((sqlException.getNextException() != null)
                && (sqlException.getNextException().getMessage() != null)
                && (!sqlException.getNextException().getMessage()
                        .equals(sqlException.getMessage()))) {
            sb.append("  Next exception: ")
                    .append(sqlException.getNextException().getMessage());
        }
        return sb;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void close() throws GaiaDataAccessException {
        // NB: the last set of batch statements will be lost if they were not
        // executed
        batchCount = NO_BATCHING;
        // Resetting the count means a later flush() will not execute rows still queued in the
        // driver.
        super.close();
    }

    /**
     * Clear the current batch
     * 
     * @throws GaiaDataAccessException
     */
    public void clear() throws GaiaDataAccessException {
        // NB: the last set of batch statements will be lost if they were not
        // executed
        try {
            myPS.clearBatch();
        } catch (SQLException e) {
            throw new GaiaDataAccessException(e);
        }
        batchCount = NO_BATCHING;
    }

    /**
     * To associate a timer to log the updates
     * 
     * @param in_updateTimer
     *            the timer. If null, it will be discarded and will not
     *            contribute to the timings
     */
    public void setJdbcUpdateTimer(JdbcObjectUpdater.JdbcUpdateTimer in_updateTimer) {
        updateTimer = in_updateTimer;
    }

    /**
     * @return the attached timer, or null if none were set
     */
    public JdbcObjectUpdater.JdbcUpdateTimer getJdbcUpdateTimer() {
        return updateTimer;
    }

    /**
     * Place a new row in the table - this is the equivalent to getMyDataObject,
     * without the need to access the contents. The object will need to be
     * processed on the batch queue (such that it is executed in the database)
     * 
     * @param gaiaRoot
     *            the object to be inserted into the table.
     * @throws GaiaDataAccessException
     *             To be thrown if there is problem with the data access layer
     *             parameters.
     */
    public void insertRow(GaiaRoot gaiaRoot) throws GaiaDataAccessException {
        addRow(gaiaRoot);

        // Generated keys can only be read straight after execution. These rows therefore always
        // run at once, whatever the batch threshold, and batchCount is left unchanged.
        if (generatedColumns != null){
            // the auto-columns must be retrieved while the statement is executed, otherwise, in batch mode, they will be lost
            this.executeUpdate();
            populateGeneratedFields(gaiaRoot);
        } else {
            this.processUpdate();
        }
    }
}
