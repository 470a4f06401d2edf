package gaia.cu1.tools.infra.wbimpl;

import gaia.cu1.gaiatools.wb.dm.DataFile;
import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.DataSpec;
import gaia.cu1.gaiatools.wb.dm.Id;
import gaia.cu1.gaiatools.wb.dm.JobException;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.StatementUtility;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.infra.wb.WhiteboardEvent;
import gaia.cu1.tools.infra.wb.WhiteboardEvent.EventType;
import gaia.cu1.tools.infra.wb.WhiteboardEventListener;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A JDBC implementation of the whiteboard.
 *
 */
public class JdbcWhiteboard implements Whiteboard {

    /**
     * Creates the tables needed for this whiteboard if they are missing.
     * If these exist, they are left as they are.
     * @throws GaiaException thrown if a missing table can't be created,
     * or a store cannot be obtained, for example.
     */
    public JdbcWhiteboard() throws GaiaException {

        jobfac = new ObjectFactory<SimpleJob>(SimpleJob.class);
        jefac = new ObjectFactory<JobException>(JobException.class);

        // This locks on a static object, so table creation is serialized across every instance in
        // this JVM.
        synchronized (lock) {
            JdbcStore store = borrowStore();
            try {
                store.createTableIfMissing(Id.class);
                store.createTableIfMissing(SimpleJob.class);
                store.createTableIfMissing(DataRange.class);
                store.createTableIfMissing(DataFile.class);
                store.createTableIfMissing(JobException.class);
            } finally {
                // The commit runs even if a table creation fails. The nested finally returns the
                // store to the pool even if that commit throws.
                try { 
                    store.commit();
                } finally {
                    returnStore(store);
                }
            }
        }
    }
    
    /**
     * Convenience method for returning a JdbcStore.
     * @param store
     */
    protected void returnStore(JdbcStore store) {
        // A failure to return the store is only logged. It must not hide the result or exception
        // of the calling method.
        try {
            StorePools.getWhiteboardPool().returnObject(store);
        } catch (GaiaException e) {
            logger.error("Failed to return Store :", e);
        }
    }
    
    /**
     * Convenience method for borrowing a JdbcStore.
     * 
     * @return store instance
     * @throws WhiteboardAccessException if error borrowing store.
     */
    protected JdbcStore borrowStore() throws WhiteboardAccessException {
        // Every borrowed store must go back through returnStore, or the whiteboard pool runs dry.
        try {
            return (JdbcStore) StorePools.getWhiteboardPool().borrowObject();
        } catch (GaiaDataAccessException | GaiaConfigurationException e) {
            throw this.getWbException("Failed to borrowStore:", e);
        }
    }
    
    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#submitJob(gaia.cu1.gaiatools.wb.dm.SimpleJob)
     */
    @Override
    public synchronized List<SimpleJob> submitJob(SimpleJob... jobs) throws WhiteboardAccessException {
        JdbcStore store = borrowStore();
        try {
            List<SimpleJob> list = new ArrayList<SimpleJob>();
            try {
               for (SimpleJob job : jobs) {
                    // The id is taken and committed through a separate store before this job is
                    // added on the current one.
                    this.setNewJobId(job);
                    job.setCreationTime(new Date().getTime());
                    job.setStatus(Status.SUBMITTED);
                    store.addObject(job);
                    list.add(job);
                }
            } catch (Exception e) {
                throw getWbException("Failed to add object", e);
            }
            return list;
        } finally {
            // The commit in finally runs even if adding failed part way, so jobs added before the
            // failure stay stored. A commit failure here replaces the original exception, and the
            // store is still returned.
            try {
                store.commit();
            } catch (GaiaDataAccessException e1) {
                throw new WhiteboardAccessException("Error committing changes", e1);
            } finally {
                returnStore(store);
            }
        }       
    }
    
    /*(non-Javadoc)
     * @see gaia.cu1.tools.infra.wb.Whiteboard#submitAndPublishJob(gaia.cu1.gaiatools.wb.dm.SimpleJob[])
     */
    @Override
    public synchronized List<SimpleJob> submitAndPublishJob(SimpleJob... jobs) 
            throws WhiteboardAccessException {
        JdbcStore store = borrowStore();
        try {
            List<SimpleJob> list = new ArrayList<SimpleJob>();
            try {
               // The ids are collected in argument order so one event can carry the whole batch.
               long[] jobIds = new long[jobs.length];
               int i = 0;
               for (SimpleJob job : jobs) {
                    this.setNewJobId(job);
                    job.setCreationTime(new Date().getTime());
                    job.setStatus(Status.PUBLISHED);
                    store.addObject(job);
                    list.add(job);
                    jobIds[i] = job.getId();
                    i++;
                }
               // Listeners are told before the commit in the finally block runs. An exception
               // thrown by a listener is wrapped like a storage failure, yet the jobs added so far
               // are still committed.
               this.fireWhiteboardEvent(EventType.JOB_CREATED, jobIds);
            } catch (Exception e) {
                throw getWbException("Failed to add object", e);
            }
            return list;
        } finally {
            try {
                store.commit();
            } catch (GaiaDataAccessException e1) {
                throw new WhiteboardAccessException("Error committing changes", e1);
            } finally {
                returnStore(store);
            }
        }
    }
    
    /*(non-Javadoc)
     * @see gaia.cu1.tools.infra.wb.Whiteboard#publishJob(gaia.cu1.gaiatools.wb.dm.SimpleJob)
     */
    @Override
    public synchronized void publishJob(SimpleJob... jobs) 
            throws WhiteboardAccessException {
        try { 
            long[] jobIds = new long[jobs.length];
            int i = 0;
            for (SimpleJob job : jobs) {
                job.setStatus(Status.PUBLISHED);
                jobIds[i] = job.getId();
                i++;
            }
            // updateJob stores the new status and fires JOB_UPDATED. The line after then fires
            // JOB_CREATED for the same ids, so listeners get both events. The lock is reentrant,
            // so the nested synchronized call does not block.
            this.updateJob(jobs);
            this.fireWhiteboardEvent(EventType.JOB_CREATED, jobIds);
        } catch (Exception e) {
            throw this.getWbException("Failed to update job status", e);
        }
    }

    @Override
    public SimpleJob offerJob(String... taskTypes) throws WhiteboardAccessException {
        SimpleJob job = null;
        // The monitor is taken before the store is borrowed. Taking it in the other order can
        // deadlock with a thread that holds a pooled store and waits here. Other methods use the
        // instance lock instead, so an offer never blocks them.
        synchronized (offerJobConnectionMonitor) {
            GaiaTable gt = null;
            String[] tlist = taskTypes;
            // An empty argument list becomes the single pattern "%". Every task type then goes
            // through the same one-parameter path.
            if (tlist.length == 0) {
                tlist =  new String[1];
                tlist[0] = "%";
            }
            JdbcStore store = borrowStore();
            try {
                // The connection is created lazily and kept for the life of the instance, outside
                // the pool. Auto-commit is off, so the select and the status update commit or roll
                // back together.
                if (offerJobConnection == null) {
                    offerJobConnection = store.getNewConnection();
                    offerJobConnection.setAutoCommit(false);
                    offerJobConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                }
                // The statement gets one "?" per entry in tlist, so tlist and params must always
                // have the same length.
                String offerStmt = this.makeOfferJobStatement(tlist);
                Object[] params = this.makeOfferJobParams(tlist);
                // The status goes in the slot after the task types, matching the last placeholder
                // of the offer statement. With two types the params are [type0, type1, PUBLISHED
                // ordinal].
                params[tlist.length] = Status.PUBLISHED.ordinal();
                gt = store.executeQueryGT(offerJobConnection, offerStmt, params);
                if (gt.next()) {
                    job = GaiaFactory.getInstance(false, SimpleJob.class);
                    GaiaRootPersistanceManager.populate(job, gt);
                }
                // No matching row returns null. The finally block below still runs the rollback
                // and returns the store.
                if (job == null) {
                    return job;
                }
                job.setStatus(Status.ASSIGNED);
                store.executeSQL(offerJobConnection, updateJobStatement, 
                        Status.ASSIGNED.ordinal(), job.getId());
                // The commit comes before the event, so listeners only hear of assignments that
                // are already stored.
                offerJobConnection.commit();
                this.fireWhiteboardEvent(EventType.JOB_UPDATED, job.getId());
                return job;
            } catch (Exception e) {
                throw this.getWbException("A problem occured trying to get a job from the whiteboard", e);
            } finally {
                if (gt != null) {
                    try {
                        gt.close();
                    } catch (Exception ex) {
                        logger.error("Failed to close GaiaTable", ex);
                    }
                }
                // This rollback runs on every exit. After the commit it has nothing left to undo.
                // After an exception it discards the ASSIGNED update, so the job stays PUBLISHED.
                // After an empty query it just ends the read transaction.
                try {
                    offerJobConnection.rollback();
                } catch (Exception e) {
                    // A failed rollback is taken to mean the connection is unusable. It is closed
                    // and set to null, so the next offer opens a fresh one at the null check
                    // above.
                    logger.error("Failed to rollback connection.", e);
                    logger.error("Assuming connection is bad.  Will close it and stop using it.");
                    try {
                        offerJobConnection.close();
                    } catch (SQLException ex) {
                        logger.error("Exception closing offerJobConnection", ex);
                    }
                    offerJobConnection = null;
                    try {
                        // This pause runs while the offer monitor is still held. Every other offer
                        // waits the full second before it can try a new connection.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e1) {
                        // Set the interrupt flag so the thread handles it
                        Thread.currentThread().interrupt();
                    }
                }
                returnStore(store);
            }
        }
    }

    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#updateJob(gaia.cu1.gaiatools.wb.dm.SimpleJob)
     */
    @Override
    public synchronized void updateJob(SimpleJob... jobs) throws WhiteboardAccessException {
        JdbcStore store = borrowStore();
        try {
            long[] jobIds = new long[jobs.length];
            int i = 0;
            for (SimpleJob job : jobs) {
                String message = job.getMessage();
                // A message longer than MAX_MESSAGE_LENGTH is cut to MAX_MESSAGE_LENGTH-1
                // characters. With 4000 it keeps 3999. The full text is logged first so nothing is
                // lost.
                if (message != null && message.length() > MAX_MESSAGE_LENGTH) {
                    logger.warn("Message too long for job, truncating. Original message: " + message);
                    job.setMessage(message.substring(0, MAX_MESSAGE_LENGTH-1) );
                }
                // This relies on the declaration order of Status: any status declared after
                // RUNNING counts as ended and gets an end time.
                if (job.getStatus().ordinal() > Status.RUNNING.ordinal()) {
                    job.setEndTime(new Date().getTime());
                }
                store.updateObject(job);
                jobIds[i] = job.getId();
                i++;
            }
            // The event is fired before the commit in the finally block, so listeners can see
            // updates that are not yet committed.
            this.fireWhiteboardEvent(EventType.JOB_UPDATED, jobIds);
        } catch (Exception e) {
            logger.error("Caught exception updating job", e);
            throw this.getWbException("Failed to update object", e);
        } finally {
            // The commit runs even after an exception, so the rows updated before the failure are
            // kept. A commit failure thrown here replaces the earlier exception.
            try { 
                store.commit();
            } catch (GaiaDataAccessException e) {
                throw new WhiteboardAccessException("Error committing changes", e);
            } finally {
                returnStore(store);
            }
        }
    }
    
    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#removeJob(gaia.cu1.gaiatools.wb.dm.SimpleJob)
     */
    @Override
    public synchronized void removeJob(SimpleJob... jobs) throws WhiteboardAccessException {
        JdbcStore store = borrowStore();
        try {
            // The ids are read before the event is fired. The job objects themselves are only
            // handed to removeObject.
            long[] jobIds = new long[jobs.length];
            int i = 0;
            for (SimpleJob job : jobs) {
                logger.debug("Removing job " + job.getId());
                store.removeObject(job);
                jobIds[i] = job.getId();
                i++;
            }
            this.fireWhiteboardEvent(EventType.JOB_DELETED, jobIds);
        } catch (Exception e) {
            throw this.getWbException("Failed to remove object", e);
        } finally {
            try { 
                store.commit();
            } catch (GaiaDataAccessException e) {
                throw new WhiteboardAccessException("Error committing changes", e);
            } finally {
                returnStore(store);
            }
        }
    }
    
    /*(non-Javadoc)
     * @see gaia.cu1.tools.infra.wb.Whiteboard#getJobList(long)
     */
    @Override
    public List<SimpleJob> getJobList(long solId) throws WhiteboardAccessException {
        List<SimpleJob> jobList = new ArrayList<SimpleJob>();
        JdbcStore store = borrowStore();
        try {
            // The id is joined straight into the filter text. Being a long, it needs no quoting.
            GaiaTable gt = store.search(SimpleJob.class, "solutionid=" + solId);
            try {
                while (gt.next()) {
                    SimpleJob job = jobfac.getObject(gt);
                    jobList.add(job);
                }
            } finally {
                gt.close();
            }
        } catch (Exception e) {
            throw this.getWbException("Failed to execute query", e);
        } finally {
            this.returnStore(store);
        }
        return jobList;
    }

    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#getJobList(long, java.lang.String[])
     */
    @Override
    public List<SimpleJob> getJobList(long solId, String... taskTypes) 
            throws WhiteboardAccessException {
        List<SimpleJob> jobList = new ArrayList<SimpleJob>();
        JdbcStore store = borrowStore();
        try {
            // An empty taskTypes gives an empty list here, because this overload has no "%"
            // fallback.
            for (String taskType : taskTypes) {
                try {
                    GaiaTable gt = store.executeQueryGT(getJobsByTypeSolIdStatement, solId, taskType);
                    try {
                        while (gt.next()) {
                            SimpleJob job = GaiaFactory.getInstance(false, SimpleJob.class);
                            GaiaRootPersistanceManager.populate(job, gt);
                            jobList.add(job);
                        }
                    } finally {
                        gt.close();
                    }
                } catch (Exception e) {
                    throw this.getWbException("Failed to execute query", e);
                }
            }
        } finally {
            this.returnStore(store);
        }
        return jobList;
    }
    
    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#getJobList(java.lang.String[])
     */
    @Override
    public List<SimpleJob> getJobList(String... taskTypes) throws WhiteboardAccessException {
        List<SimpleJob> jobList = new ArrayList<SimpleJob>();
        JdbcStore store = borrowStore();
        // The "%" fallback makes an empty argument mean every task type. Jobs are appended type by
        // type in argument order.
        String[] tlist = taskTypes;
        if (tlist.length == 0) {
            tlist =  new String[1];
            tlist[0] = "%";
        }
        try {
            for (String taskType : tlist) {
                try {
                    GaiaTable gt = store.executeQueryGT(getJobsByTypeStatement, taskType);
                    try {
                        while (gt.next()) {
                            SimpleJob job = jobfac.getObject(gt);
                            jobList.add(job);
                        }
                    } finally {
                        gt.close();
                    }
                } catch (Exception e) {
                    throw this.getWbException("Failed to execute query", e);
                }
            }
        } finally {
            this.returnStore(store);
        }
        return jobList; 
    }
    
    /*(non-Javadoc)
     * @see gaia.cu1.tools.infra.wb.Whiteboard#countFinishedJobs()
     */
    @Override
    public synchronized long countFinishedJobs() throws WhiteboardAccessException {
        long n = 0;
        ResultSet rs = null;
        JdbcStore store = borrowStore();
        try {
            // PAUSED's ordinal is the only parameter. Which statuses count as finished is decided
            // by the configured statement.
            rs = store.executeQuerySQL(countFinishedJobsStatement, 
                    Status.PAUSED.ordinal());
            if (rs.next()) {
                n += rs.getLong(1);
            }
        } catch (Exception e) {
            throw this.getWbException("Failed to execute query " + countFinishedJobsStatement, e);
        } finally {
            StatementUtility.closeStatement(rs, null);
            try {
               // The commit only ends the read transaction. Its failure is logged and the count is
               // still returned.
               store.commit();
            } catch (Exception e) {
                logger.error("Failed to commit store", e);
            }
            this.returnStore(store);
        }
        return n;
    }

    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#countJobs(gaia.cu1.gaiatools.wb.dm.Status, java.lang.String[])
     */
    @Override
    public synchronized long countJobs(Status jobStatus, String... taskTypes) 
            throws WhiteboardAccessException {
        long n = 0;
        String[] tlist = taskTypes;
        if (tlist.length == 0) {
            tlist =  new String[1];
            tlist[0] = "%";
        }
        JdbcStore store = borrowStore();
        try {
            for (String taskType : tlist) {
                ResultSet rs = null;
                try {
                    // A type listed twice is counted twice, since the counts of each query are
                    // simply added.
                    rs = store.executeQuerySQL(countFinishedJobsByTypeAndStatusStatement, 
                            jobStatus.ordinal(), taskType);
                    if (rs.next()) {
                        n += rs.getLong(1);
                    }
                } catch (Exception e) {
                    throw this.getWbException("Failed to execute query", e);
                } finally {
                    StatementUtility.closeStatement(rs, null);
                    try {
                        // Committing after each query ends that read before the next type is
                        // queried. A commit failure is logged, not thrown.
                        store.commit();
                    } catch (Exception e) {
                        logger.error("Failed to commit store", e);
                    }
                }
            }
        } finally {
            this.returnStore(store);
        }
        return n;
    }
    
    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#countFinishedJobs(java.lang.String[])
     */
    @Override
    public synchronized long countFinishedJobs(String... taskTypes) 
            throws WhiteboardAccessException {
        long n = 0;
        String[] tlist = taskTypes;
        if (tlist.length == 0) {
            tlist =  new String[1];
            tlist[0] = "%";
        }
        JdbcStore store = borrowStore();
        try {
            for (String taskType : tlist) {
                ResultSet rs = null;
                try {
                    rs = store.executeQuerySQL(countFinishedJobsByTypeStatement, 
                            Status.PAUSED.ordinal(), taskType);
                    if (rs.next()) {
                        n += rs.getLong(1);
                    }
                } catch (Exception e) {
                    throw this.getWbException("Failed to execute query", e);
                } finally {
                    StatementUtility.closeStatement(rs, null);
                    try {
                        store.commit();
                    } catch (Exception e) {
                        logger.error("Failed to commit store", e);
                    }
                }
            }
        } finally {
            this.returnStore(store);
        }
        return n;
    }
    
    /**
     * Sets a new job id for the given job.  
     * @param job
     * @throws WhiteboardAccessException 
     */
    protected void setNewJobId(SimpleJob job) throws WhiteboardAccessException {
        // When the database generates ids, the job id is not touched here and is left to the
        // store.
        if (!useAutoGeneratedIdFlag) {
            long jid = this.getNewJobId();
            job.setId(jid);
        }
    }
    
    /**
     * Sets a new spec id for the given jobspec.  
     * @param spec
     * @throws WhiteboardAccessException 
     */
    protected void setNewDataSpecId(DataSpec spec) throws WhiteboardAccessException {
        if (!useAutoGeneratedIdFlag) {
            long nid = getNewDataSpecId();
            spec.setId(nid);
        }
    }
    
    /**
     * Gets a new id for jobs.  
     * @return
     * @throws WhiteboardAccessException 
     */
    protected long getNewJobId() throws WhiteboardAccessException {
        return this.getNewId(jobIdQueryStatement, jobIdInsertStatement, jobIdUpdateStatement);
    }
    
    /**
     * Gets a new id for data specs.  
     * @return
     * @throws WhiteboardAccessException 
     */
    protected long getNewDataSpecId() throws WhiteboardAccessException {
        return this.getNewId(dataSpecIdQueryStatement, dataSpecIdInsertStatement, 
                dataSpecIdUpdateStatement);
    }
    
    /**
     * Gets a new id one above the highest stored one and stores it back,
     * with the update statement if an id was present, else with the insert statement.
     * @param queryStatement
     * @param insertStatement
     * @param updateStatement
     * @return
     * @throws WhiteboardAccessException 
     */
    protected synchronized long getNewId(String queryStatement, 
            String insertStatement, String updateStatement) 
            throws WhiteboardAccessException {
        // Only the instance lock guards this read-increment-write. Two instances, or two processes
        // on the same tables, may read the same maximum.
        long id = -1;
        boolean present = false;
        ResultSet rs = null;
        JdbcStore store = borrowStore();
        try {
            // Every row returned is read and the largest value is kept, so the query may return
            // several rows.
            rs = store.executeQuerySQL(queryStatement);
            while (rs.next()) {
                long curId = rs.getLong(1);
                logger.debug("getNewId(): cur id: " + curId);
                id = Math.max(id, curId);
                present = true;
            }
            // The id starts at -1, so an empty query result yields 0, which is stored with the
            // insert statement. With stored ids 7 and 41 the result is 42, and the update
            // statement writes it back.
            id = id + 1;
            logger.debug("getNewId(): new id: " + id);
            if (present) {
                store.executeSQL(updateStatement, id);
            } else {
                store.executeSQL(insertStatement, id);
            }
            // The new id is committed on its own pooled store before the caller adds its object.
            // The number stays used even if that add later fails.
            store.commit();
        } catch (Exception e) {
            throw this.getWbException("Failed to execute query: " + queryStatement, e);
        } finally {
            StatementUtility.closeStatement(rs, null);
            returnStore(store);
        }
        return id;
    }

    /**
     * Convenience method that creates the WhiteboardException to throw after logging it.
     * @param s
     * @param e
     * @return WhiteboardAccessException as a GaiaException
     */
    protected WhiteboardAccessException getWbException(String s, Exception e) {
        // The cause is logged once here. Callers just throw the returned exception.
        logger.error(s, e);
        return new WhiteboardAccessException(s, e);
    }
    
    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#getJob(long)
     */
    @Override
    public synchronized SimpleJob getJob(long jobId) throws WhiteboardAccessException {
        
        GaiaTable gt = null;
        JdbcStore store = borrowStore();
        try {
            SimpleJob job;
            logger.debug("looking up job with id " + jobId);
            gt = store.lookup(SimpleJob.class, jobId);
            gt.next();
            job = GaiaFactory.getInstance(false, SimpleJob.class);
            GaiaRootPersistanceManager.populate(job, gt);
            return job;
        } catch (GaiaDataAccessException e) {
            throw this.getWbException("Failed to obtain job " + jobId, e);
        } catch (GaiaException e) {
            throw this.getWbException("Failed to populate job " + jobId, e);
        } finally {
           try {
            if (gt != null) {
                gt.close();
            }
           } catch (GaiaDataAccessException e) {
               logger.warn("Exception when closing GaiaTable", e);
           }
           this.returnStore(store);
        }
    }
    
    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#countJobs(java.lang.String[])
     */
    @Override
    public synchronized long countJobs(String... taskTypes) throws WhiteboardAccessException {
        long n = 0;
        String[] tlist = taskTypes;
        if (tlist.length == 0) {
            tlist =  new String[1];
            tlist[0] = "%";
        }
        JdbcStore store = borrowStore();
        try {
            for (String taskType : tlist) {
                ResultSet rs = null;
                try {                    
                    rs = store.executeQuerySQL(countJobsByTypeStatement, taskType);
                    if (rs.next()) {
                        n += rs.getLong(1);
                    }
                } catch (Exception e) {
                    throw this.getWbException("Failed to execute query", e);
                } finally {
                    StatementUtility.closeStatement(rs, null);
                    try {
                        store.commit();
                    } catch (Exception e) {
                        logger.error("Failed to commit store", e);
                    }
                }
            }
        } finally {
            this.returnStore(store);
        }
        return n;
    }

    /**
     * Adds the type list as an IN clause to the offer job statement 
     * @param taskTypeList
     * @return
     */
    protected String makeOfferJobStatement(String[] taskTypeList) {
        // Example: three task types give "?,?,?". An empty array gives "", but offerJob never
        // passes one.
        String inClause = "";                
        for (int i = 0; i < taskTypeList.length; i++) {
            inClause = inClause + "?"; 
            if (i < taskTypeList.length-1) {
                inClause = inClause + ",";
            }
        }
        // Only the first "#IN_CLAUSE#" in the configured statement is replaced.
        String realOfferJobStatement = offerJobStatement.replaceFirst("#IN_CLAUSE#", inClause);
        return realOfferJobStatement;
    }

    /**
     * Returns the parameters for the offer job statement; the last slot
     * is left empty for the caller to fill in.
     * @param taskTypeList
     * @return
     */
    protected Object[] makeOfferJobParams(String[] taskTypeList) {
        // The array is one longer than the type list. The last slot is left null for the caller.
        Object[] params = new Object[taskTypeList.length + 1]; 
        for (int i = 0; i < taskTypeList.length; i++) {
            params[i] = taskTypeList[i];
        }
        return params;
    }

    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#getDataSpecs(gaia.cu1.gaiatools.wb.dm.SimpleJob, java.lang.Class)
     */
    @Override
    public <T extends DataSpec> List<T> getDataSpecs(SimpleJob job, 
            Class<T> specType) throws WhiteboardAccessException {
        long jid = job.getId();
        List<T> specs = new ArrayList<T>();
        GaiaTable gt = null;
        JdbcStore store = borrowStore();
        try {
            T sp;
            ObjectFactory<T> fac = new ObjectFactory<T>(specType);
            // The job id is joined into the filter text, so every spec type must have a jobid
            // column.
            gt = store.search(specType, "jobid=" + jid);
            while (gt.next()) {
                sp = fac.getObject();
                GaiaRootPersistanceManager.populate(sp, gt);
                specs.add(sp);
            }
        } catch (GaiaDataAccessException e) {
            throw new WhiteboardAccessException("Failed to get DataSpecs for " 
                    + jid, e);
        } catch (GaiaException e) {
            throw new WhiteboardAccessException("Failed for " 
                    + jid, e);
        } finally {
            try { 
                if (gt != null) {
                    gt.close();
                }
            } catch (GaiaDataAccessException e) {
                logger.warn("Exception when closing GaiaTable", e);
            }
            this.returnStore(store);
        }
        return specs;
    }

    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#updateDataSpec(gaia.cu1.gaiatools.wb.dm.DataSpec)
     */
    @Override
    public void updateDataSpec(DataSpec... specs) throws WhiteboardAccessException {
        JdbcStore store = borrowStore();
        try { 
            for (DataSpec sp : specs) {
                store.updateObject(sp);
            }
            // All updates share this one commit. The distinct job ids are gathered only after it
            // succeeds.
            store.commit();
            // A set keeps each job id once. Ten specs of one job fire a single event with one id.
            Set<Long> jobs = new HashSet<Long>();
            for (DataSpec spec : specs) {
                jobs.add(spec.getJobId());
            }
            int i = 0;
            long[] jobIds = new long[jobs.size()];
            for (Long id : jobs.toArray(new Long[0])) {
                jobIds[i]=id;
                i++;
            }
            this.fireWhiteboardEvent(EventType.DATASPEC_UPDATED, jobIds);
        } catch (GaiaDataAccessException e) {
            throw new WhiteboardAccessException(e);
        } finally {
            this.returnStore(store);
        }
    }

    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#submitDataSpec(gaia.cu1.gaiatools.wb.dm.SimpleJob, gaia.cu1.gaiatools.wb.dm.DataSpec)
     */
    @Override
    public DataSpec submitDataSpec(SimpleJob job, DataSpec sp) 
             throws WhiteboardAccessException {
        JdbcStore store = borrowStore();
        // The job id is set before the store is used. If the spec id lookup fails, sp already
        // carries the job id.
        sp.setJobId(job.getId());
        try {
            this.setNewDataSpecId(sp);
            store.addObject(sp);
            store.commit();
            this.fireWhiteboardEvent(EventType.DATASPEC_UPDATED, job.getId());
        } catch (GaiaDataAccessException e) {
            throw new WhiteboardAccessException("Failed to add DataSpec", e);
        } finally {
            this.returnStore(store);
        }
        return sp;
    }

    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#removeDataSpec(gaia.cu1.gaiatools.wb.dm.DataSpec)
     */
    @Override
    public void removeDataSpec(DataSpec... specs) throws WhiteboardAccessException {
        JdbcStore store = borrowStore();
        try {
            // Each removal is committed on its own, so removals before a failure stay done. No
            // event is fired for removals.
            for (DataSpec sp : specs) {
                store.removeObject(sp);
                store.commit();
            }
        } catch (GaiaDataAccessException e) {
            throw new WhiteboardAccessException(e);
        } finally {
            this.returnStore(store);
        }
    }

    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#recordException(gaia.cu1.gaiatools.wb.dm.SimpleJob, java.lang.Exception)
     */
    @Override
    public void recordException(SimpleJob job, Exception e) 
            throws WhiteboardAccessException {
        JdbcStore store = borrowStore();
        try {
            JobException je = GaiaFactory.getInstance(JobException.class);
            je.setJobId(job.getId());
            // The exception is stored as given, so the stored trace shows where e was first
            // thrown.
            je.setEx(e);
            store.addObject(je);
            store.commit();
        } catch (GaiaException ex) {
            throw new WhiteboardAccessException("Failed to add Exception", ex);
        } finally { 
            returnStore(store);
        }
    }
    
    /*(non-Javadoc)
     * @throws WhiteboardAccessException 
     * @see gaia.cu1.tools.infra.wb.Whiteboard#getException(gaia.cu1.gaiatools.wb.dm.SimpleJob)
     */
    @Override
    public Throwable getException(SimpleJob job) 
            throws WhiteboardAccessException {
        JobException je = null;
        JdbcStore store = borrowStore();
        Throwable thrown = null;
        try {
            // The exception row is looked up by the job's id, so at most one stored exception per
            // job is read back.
            GaiaTable gt = store.lookup(JobException.class, job.getId());
            try {
                if (gt.next()) {
                    je = jefac.getObject(gt);
                }
            } finally {
                gt.close();
            }
            // This commit only ends the read.
            store.commit();
        } catch (GaiaException e) {
            thrown = e;
            throw new WhiteboardAccessException("Failed to retrieve Exception", e);
        } catch (Throwable t) {
            thrown = t;
            throw t;
        } finally { 
            // The rollback happens only when something was thrown. Errors and unchecked exceptions
            // are rethrown unchanged after it.
            this.returnStoreWithRollback(store, thrown);
        }
        // If no exception was recorded for the job, the result is null.
        if (je != null) {
            return je.getEx();
        }
        return null;
    }
    
    /**
     * Performs a rollback and returns a store.  Used as convenience in methods where a
     * rollback is likely needed.
     * @param store
     * @param throwable if null, no rollback performed.
     */
    protected void returnStoreWithRollback(JdbcStore store, Throwable throwable) {
        try {
            // A null throwable means success: there is no rollback and the store is simply
            // returned. A failed rollback is logged, and the store is returned anyway.
            if (throwable != null) {
                try {
                    store.rollback();
                } catch (GaiaDataAccessException ex) {
                    logger.warn("Failed to rollback store", ex);
                }
            }
        } finally { 
            this.returnStore(store);
        }
    }
    
    /**
     * Registers a listener for whiteboard events.
     * @param listener must not be null
     */
    public void addWhiteboardEventListener(WhiteboardEventListener listener) {
        // A null listener would make the first event fail with a NullPointerException, so it is
        // refused here.
        if (listener != null) {
            listeners.add(listener);
        } else {
            throw new IllegalArgumentException("The listener instance can not be null");
        }
    }
    
    /**
     * Unregisters a listener for whiteboard events.
     * @param listener
     */
    public void removeWhiteboardEventListener(WhiteboardEventListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Inform all the registered listener about the event
     * @param type
     */
    protected void fireWhiteboardEvent(EventType type, long... jobId){
		// An empty id array fires nothing. Calls with no jobs or specs stay silent.
		if (jobId.length > 0) {
            WhiteboardEvent event = new WhiteboardEvent(type, jobId);
            // Listeners run on the calling thread, and often while the caller holds the instance
            // lock or before its commit. A slow listener delays the whiteboard call.
            for(WhiteboardEventListener listener : listeners) {
                listener.processEvent(event);
            }
        }
	}
        
    private static ObjectFactory<SimpleJob> jobfac = null;
    private static ObjectFactory<JobException> jefac = null;
    private static String lock = "lock";
        
    /**
     * Those listeners that wants to get notifications from the whiteboard
     */
    private List<WhiteboardEventListener> listeners = new ArrayList<WhiteboardEventListener>();
    
    private static Logger logger = LoggerFactory.getLogger(JdbcWhiteboard.class);
    
    /**
     * Property for the sql statement used to offer a job from the wb
     */
    protected static final String offerJobStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.offerJobStatement"); 

    /**
     * Property for the sql statement updating the status of a job in the wb
     */
    protected static final String updateJobStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.updateJobStatement"); 

    /**
     * Property for the sql query statement of task type ids
     */
    protected static final String taskTypeIdQueryStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.taskTypeIdQueryStatement");
    
    /**
     * Property for the sql query statement to get all job types
     */
    protected static final String jobAllJobTypeQueryStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.getAllJobTypeStatement");

    /**
     * Property for the sql insert statement of task type ids
     */
    protected static final String taskTypeIdInsertStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.taskTypeIdInsertStatement");

    /**
     * Property for the sql update statement of task type ids
     */
    protected static final String taskTypeIdUpdateStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.taskTypeIdUpdateStatement");
    
    /**
     * Property for the sql insert statement of job ids
     */
    protected static final String jobIdInsertStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.jobIdInsertStatement");

    /**
     * Property for the sql query statement of job ids
     */
    protected static final String jobIdQueryStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.jobIdQueryStatement");

    /**
     * Property for the sql update statement of job ids
     */
    protected static final String jobIdUpdateStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.jobIdUpdateStatement");

    /**
     * Property for the sql insert statement of data spec ids
     */
    protected static final String dataSpecIdInsertStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.dataSpecIdInsertStatement");

    /**
     * Property for the sql query statement of data spec ids
     */
    protected static final String dataSpecIdQueryStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.dataSpecIdQueryStatement");

    /**
     * Property for the sql update statement of data spec ids
     */
    protected static final String dataSpecIdUpdateStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.dataSpecIdUpdateStatement");

    /**
     * Property for the sql query statement to get new sol ids from the wb
     */
    protected static final String solutionIdQueryStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.solutionIdQueryStatement");
    
    /**
     * Property for the sql query statement to get new sol ids from the wb
     */
    protected static final String solutionIdBlockingQueryStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.solutionIdBlockingQueryStatement");
    
    /**
     * Property for the sql query statement to get all jobs in wb
     */
    protected static final String getJobsStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.getJobsStatement");
    
    /**
     * Property for the sql query statement to get all jobs in wb for a given task type
     */
    protected static final String getJobsByTypeStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.getJobsByTypeStatement");
    
    /**
     * Property for the sql query statement to get all jobs in wb for a given solution id and task type
     */
    protected static final String getJobsByTypeSolIdStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.getJobsByTypeSolIdStatement");
    
    /**
     * Property for the sql query statement to get the count of jobs in wb
     */
    protected static final String countJobsStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.countJobsStatement");
    
    /**
     * Property for the sql query statement to get the count of finished jobs in wb
     */
    protected static final String countFinishedJobsStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.countFinishedJobsStatement");
    
    /**
     * Property for the sql statement to get the count of jobs in wb for a given task type
     */
    protected static final String countJobsByTypeStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.countJobsByTypeStatement");
    
    /**
     * Property for the sql statement to get the count of jobs in wb for a given task type and status
     */
    protected static final String countFinishedJobsByTypeAndStatusStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.countJobsByTypeAndStatusStatement");
    
    /**
     * Property for the sql statement to get the count of finished jobs in wb for a given task type
     */
    protected static final String countFinishedJobsByTypeStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.countFinishedJobsByTypeStatement");

    /**
     * Property for a statement to publish all jobs in a given state for the given type
     */
    protected static final String publishJobsByTypeStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.publishJobsByTypeStatement");
    
    /**
     * Property for the sql query statement to get the set of solution ids in wb
     */
    protected static final String getSolutionsStatement = PropertyLoader
            .getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.getSolutionsStatement");
    
    /**
     * Property indicating if JdbcStore should let the RDBMS generate ids for jobs.
     */
    protected static final boolean useAutoGeneratedIdFlag = PropertyLoader
            .getPropertyAsBoolean("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.useAutoGeneratedIdFlag");
    
    /**
     * This connection is used just for offerJob.  
     */
    private Connection offerJobConnection = null;

    /**
     * Monitor just for offerJob.  
     * This monitor is used instead of synchronizing methods to avoid blocking
     * the other methods while doing an offer.
     * CAREFUL: To avoid DEADLOCK, the offerJobConnectionMonitor object must be 
     * synchonized first before borrowing any store or performing any call to a store
     * pool.
     */
    private final Object offerJobConnectionMonitor = new Object();
    
    /**
     * Maximum number of characters for a message field in the Job object.
     */
    public static int MAX_MESSAGE_LENGTH  = 4000;
}
