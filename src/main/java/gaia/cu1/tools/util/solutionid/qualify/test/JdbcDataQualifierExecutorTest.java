/*
 * Tests JdbcDataQualifierExecutor against a temporary database by seeding tables with rows tagged
 * by solution id, applying DataQualifiers, and checking which rows remain and which
 * AppliedDataQualifiers records were written. Each test fills tables through writeData or
 * writeConstraintData and builds qualifiers with DqBuilder. It then applies them in one of four
 * ways: directly to the shared store, through the default store pool, from a gbin file written by
 * toFile, or through runMain command-line arguments. assertObjects does the checking, counting
 * rows per solution id or, with -1, in the whole table. The constraint tests add a primary key and
 * a foreign key so that deleting the flagged data fails, and they expect the failed work to be
 * rolled back.
 */
package gaia.cu1.tools.util.solutionid.qualify.test;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataSetImpl;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.idt.interm.dm.PhotoElementary;
import gaia.cu1.mdb.cu3.idt.interm.dmimpl.PhotoElementaryImpl;
import gaia.cu1.mdb.cu3.idt.processing.dm.ProcessingStatus;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.DbTestUtility;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.qualify.JdbcDataQualifierExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.hamcrest.CoreMatchers;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Every test runs against a fresh database set up in setup and torn down in after, so row counts
 * never carry over between tests.
 */
public class JdbcDataQualifierExecutorTest extends GaiaJunit4TestCase {
    /**
     * The per-test temporary database; it is created in setup and disposed in after.
     */
    private TestDatabase testDatabase;
    /**
     * The JDBC store that all helpers and most tests read and write through; the pool-based and
     * command-line tests obtain their own stores but inspect results through this one.
     */
    private JdbcStore store;
    
    
    @Before
    public void setup() throws GaiaException {
        // The AppliedDataQualifiers table is created empty, so checks for the number of applied
        // qualifiers start from zero.
        testDatabase = TestDatabase.temporaryDatabase()
                .withDefaultPropertiesSet().withEmptyTable(AppliedDataQualifiers.class);
        store = testDatabase.jdbcStore();
    }
    
    @After
    public void after() throws GaiaDataAccessException {
        // The store and the store pools are released before the database they connect to is
        // disposed.
        store.close();
        StorePools.clearAllPools();
        testDatabase.dispose();
    }

    @Test
    public void testSimpleOneDataSet() throws GaiaException{
        // 100 AstroElementary rows get solution id 10101 and 81 get 20202; the qualifier flags
        // only 10101, so the expected counts afterwards are 0 and 81.
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).build();
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(store, dq, true);
        
        // check DQ stored
        assertAppliedObject(55L);
        
        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        // The unflagged dataset keeps all 81 rows, showing that removal is limited to the flagged
        // solution id.
        assertObjects(AstroElementary.class, 20202L, 81);
    }
    
    @Test
    public void testSimpleOneDataSetStatusSuperseeded() throws GaiaException{
        // Same data as the RETRACTED case, and SUPERSEDED is expected to remove the flagged rows
        // in the same way.
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.SUPERSEDED, 55)
                .with(AstroElementary.class, 10101).build();
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(store, dq, true);
        
        // check DQ stored
        assertAppliedObject(55L);
        
        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        assertObjects(AstroElementary.class, 20202L, 81);
    }
    
    @Test
    public void testSimpleOneDataSetStatusIsNull() throws GaiaException{
        // With a null status, the qualifier is still expected to be recorded under 55, but no rows
        // are expected to be removed, so 10101 keeps 100.
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(null, 55)
                .with(AstroElementary.class, 10101).build();
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(store, dq, true);
        
        // check DQ stored
        assertAppliedObject(55L);
        
        // check data not filtered
        assertObjects(AstroElementary.class, 10101L, 100);
        // Both datasets keep their original counts, 100 and 81, because a qualifier with no status
        // removes nothing.
        assertObjects(AstroElementary.class, 20202L, 81);
    }
    
    @Test
    public void testSimpleOneDataSetAutoCommitFalse() throws GaiaException{
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        // Autocommit is switched off before the update, so the executor runs inside an open
        // transaction on this store.
        store.setAutoCommit(false);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).build();
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(store, dq, true);
        
        // check DQ stored
        assertAppliedObject(55L);
        
        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        assertObjects(AstroElementary.class, 20202L, 81);
        // Autocommit is restored so that after() closes the store in its usual mode.
        store.setAutoCommit(true);
    }
    
    @Test
    public void testSimpleOneDataSetStoreFlagFalse() throws GaiaException{
        // The third argument of updateData is false here; the test expects no applied-qualifier
        // record, yet still expects the flagged rows to be removed.
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).build();
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(store, dq, false);
        
        // check DQ not stored
        assertObjects(AppliedDataQualifiers.class, -1L, 0);
        
        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        // The unflagged 20202 dataset keeps all 81 rows even when no applied record is written.
        assertObjects(AstroElementary.class, 20202L, 81);
    }
    
    @Test
    public void testSimpleOneDataSetNoAppliedDataQualifiersTable() throws GaiaException{
        // drop applied data qaulifiers table
        store.dropTable(AppliedDataQualifiers.class);
        // The drop is committed before data is written, so the executor starts with no
        // AppliedDataQualifiers table; finding record 55 afterwards shows it is recreated.
        store.commit();
        
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).build();
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(store, dq, true);
        
        // check DQ stored (committed)
        assertAppliedObject(55L);
        
        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        assertObjects(AstroElementary.class, 20202L, 81);
    }

    @Test
    public void testSimpleTwoDataSets() throws GaiaException{
        // One qualifier lists both datasets, so both solution ids lose all their rows while only
        // one applied record, 55, is written.
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).with(AstroElementary.class, 20202).build();
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(store, dq, true);
        
        // check DQ stored (committed)
        assertAppliedObject(55L);
        
        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        // Both datasets are emptied, 100 rows for 10101 and 81 for 20202.
        assertObjects(AstroElementary.class, 20202L, 0);
    }
    
    @Test
    public void testSimpleTwoDifferentClasses() throws GaiaException{
        // Both classes hold the same two solution ids; each DataSet pairs a class with an id, so
        // only (AstroElementary, 10101) and (PhotoElementary, 20202) are removed, while
        // PhotoElementary 10101 keeps its 100 rows.
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        writeData(PhotoElementary.class, 10101, 100);
        writeData(PhotoElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).with(PhotoElementary.class, 20202).build();
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(store, dq, true);
        
        // check DQ stored (committed)
        assertAppliedObject(55L);
        
        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        assertObjects(AstroElementary.class, 20202L, 81);
        assertObjects(PhotoElementary.class, 10101L, 100);
        // PhotoElementary 20202 is emptied even though AstroElementary 20202 keeps its 81 rows.
        assertObjects(PhotoElementary.class, 20202L, 0);
    }
    
    @Test
    public void testEnumSkipped() throws GaiaException{
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(ProcessingStatus.class, 10101).build();
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(store, dq, true);
        
        // check DQ stored (committed)
        assertAppliedObject(55L);
        
        // check data not filtered
        assertObjects(AstroElementary.class, 10101L, 100);
        assertObjects(AstroElementary.class, 20202L, 81);
    }
    
    @Test
    public void testMissingTableSkipped() throws GaiaException{
        // Precondition: no PhotoElementary table exists, so the qualifier below targets a missing
        // table, which is expected to be skipped rather than to fail.
        Assert.assertFalse(store.hasTable(PhotoElementary.class));
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(PhotoElementary.class, 10101).build();
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(store, dq, true);
        
        // check DQ stored (committed)
        assertAppliedObject(55L);
        
        // check data not filtered
        assertObjects(AstroElementary.class, 10101L, 100);
        // Both AstroElementary datasets keep their rows, because the only flagged dataset lives in
        // the missing table.
        assertObjects(AstroElementary.class, 20202L, 81);
        
    }
    
    @Test
    public void testRollback() throws GaiaException{
        // Runs the shared rollback scenario with autocommit on.
        store.setAutoCommit(true);
        doTestRollback();
    }

    @Test
    public void testRollbackCompleteness() throws GaiaException{
        // Same scenario with autocommit off; the checks inside doTestRollback read through this
        // same open transaction, and the commit after it ends that transaction.
        store.setAutoCommit(false);
        doTestRollback();
        // NOW commit
        store.commit();
    }
    
    /**
     * The qualifier flags AstroObservation 30303, which has no constraints, and PhotoElementary
     * 10101, whose single row is referenced by 100 AstroElementary rows through fk1. Deleting that
     * row must fail, and the test expects the whole update to be undone, including the
     * AstroObservation rows flagged first.
     */
    public void doTestRollback() throws GaiaException{
        
        // write some objects
        writeConstraintData();
    
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroObservation.class, 30303).with(PhotoElementary.class, 10101).build();
        
        // store, store DQ, Exception expected 
        // (AstroElementary has a foreign key on PhotoElementary solid=10101)
        try{
            // The GaiaException from the foreign-key violation is expected to come out of
            // updateData.
            new JdbcDataQualifierExecutor().updateData(store, dq, true);
            // Assert.fail throws an AssertionError, which is not a GaiaException, so it is not
            // swallowed by the catch below.
            Assert.fail("Exception expected");
        }
        catch (GaiaException e){
            // The expected exception is only printed, so the test log shows what the constraint
            // failure looked like.
            System.out.println("EXPECTED EXCEPION");
            e.printStackTrace(System.out);
        }
        
        // check DQ not stored
        assertObjects(AppliedDataQualifiers.class, -1L, 0);
        
        // check data not filtered (constraints violated)
        assertObjects(AstroObservation.class, 30303L, 201);
        // All 201 AstroObservation rows and all 100 AstroElementary rows are still present,
        // showing the partial delete was rolled back.
        assertObjects(AstroElementary.class, 10101L, 100);
        // Using -1 counts the whole PhotoElementary table, which holds exactly the one constrained
        // row.
        assertObjects(PhotoElementary.class, -1L, 1);
    }
    
    
    @Test
    public void testFileWithTwoQualifiers() throws GaiaException, IOException{
        // Both classes are seeded with both ids; the two qualifiers, 55 and 60, are written to one
        // gbin file and applied from it.
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        writeData(PhotoElementary.class, 10101, 100);
        writeData(PhotoElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).build();
        // A second qualifier with its own solution id, 60, so each qualifier in the file leaves a
        // separate applied record.
        DataQualifier dq2 = DqBuilder.forStatus(DataStatus.RETRACTED, 60)
                .with(PhotoElementary.class, 20202).build();

        // write to file
        File tmpFile = toFile(dq,dq2);
        
        // apply from file
        new JdbcDataQualifierExecutor().applyDataQualifiers(tmpFile, store);
        
        // check DQ's stored
        assertObjects(AppliedDataQualifiers.class, -1L, 2);
        // The file yields two applied records in total, one per qualifier id.
        assertObjects(AppliedDataQualifiers.class, 55L, 1);
        assertObjects(AppliedDataQualifiers.class, 60L, 1);
        
        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        assertObjects(AstroElementary.class, 20202L, 81);
        assertObjects(PhotoElementary.class, 10101L, 100);
        // Each qualifier removed only its own dataset: AstroElementary 10101 and PhotoElementary
        // 20202 are emptied, and the other two datasets keep 81 and 100 rows.
        assertObjects(PhotoElementary.class, 20202L, 0);
    }
    

    /**
     * Each qualifier in a file is expected to be applied on its own. Qualifier 55 removes the
     * unconstrained AstroObservation rows and is kept, while 60 fails on fk1 and is rolled back
     * without undoing 55.
     */
    @Test
    public void testFileWithTwoQualifiersOneRollback() throws GaiaException, IOException{
        // write some objects
        writeConstraintData();
    
        // the flagged datasets
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroObservation.class, 30303L).build();
        // Qualifier 60 targets the PhotoElementary row that the AstroElementary foreign key
        // depends on, so it is the one expected to fail.
        DataQualifier dq2 = DqBuilder.forStatus(DataStatus.RETRACTED, 60)
                .with(PhotoElementary.class, 10101L).build();

        // write to file
        File tmpFile = toFile(dq,dq2);

        // store, store DQ's, Exception expected 
        // (AstroElementary has a foreign key on PhotoElementary)
        try{
            // The failure of the second qualifier is expected to surface as a GaiaException from
            // applyDataQualifiers.
            new JdbcDataQualifierExecutor().applyDataQualifiers(tmpFile, store);
            Assert.fail("Exception expected");
        }
        catch (GaiaException e){
            System.out.println("EXPECTED EXCEPION");
            e.printStackTrace(System.out);
        }
        
        // check DQ 60 not stored (rollback), DQ 55 stored
        assertObjects(AppliedDataQualifiers.class, -1L, 1);
        // Only one applied record exists, and it belongs to 55.
        assertObjects(AppliedDataQualifiers.class, 55L, 1);
        
        // check DQ 60 not filtered (rollback), DQ 55  filtered
        assertObjects(AstroObservation.class, 30303L, 0);
        // AstroObservation 30303 went from 201 rows to 0, while the single PhotoElementary 10101
        // row survives because its removal was rolled back.
        assertObjects(PhotoElementary.class, 10101L, 1);
        
    }
    
   
    @Test
    public void testSimpleOneDataSetUsingPool() throws GaiaException{
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).build();
        
        // The pool has no active stores before and after the store-less updateData call, which
        // shows the executor borrows a store from the default pool and returns it.
        Assert.assertEquals(0L, StorePools.getDefaultPool().getNumActive());
        
        // store, store DQ
        new JdbcDataQualifierExecutor().updateData(dq);
        
        Assert.assertEquals(0L, StorePools.getDefaultPool().getNumActive());
        
        // check DQ stored
        assertAppliedObject(55L);
        
        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        // The pooled path gives the same outcome as the direct one: 10101 emptied, 20202 keeps 81.
        assertObjects(AstroElementary.class, 20202L, 81);
    }
    
    @Test
    public void testFileWithTwoQualifiersUsingPool() throws GaiaException, IOException{
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        writeData(PhotoElementary.class, 10101, 100);
        writeData(PhotoElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).build();
        DataQualifier dq2 = DqBuilder.forStatus(DataStatus.RETRACTED, 60)
                .with(PhotoElementary.class, 20202).build();
        
        // write to file
        File tmpFile = toFile(dq,dq2);
        
        // apply from file using the pooled store
        Assert.assertEquals(0L, StorePools.getDefaultPool().getNumActive());
        // The overload without a store is expected to borrow from the default pool; the active
        // counts on either side check that the store is returned.
        new JdbcDataQualifierExecutor().applyDataQualifiers(tmpFile);
        Assert.assertEquals(0L, StorePools.getDefaultPool().getNumActive());
        
        // check DQ's stored
        assertObjects(AppliedDataQualifiers.class, -1L, 2);
        assertObjects(AppliedDataQualifiers.class, 55L, 1);
        assertObjects(AppliedDataQualifiers.class, 60L, 1);
        
        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        assertObjects(AstroElementary.class, 20202L, 81);
        assertObjects(PhotoElementary.class, 10101L, 100);
        // The results match testFileWithTwoQualifiers, so the pooled file path removes exactly the
        // same datasets.
        assertObjects(PhotoElementary.class, 20202L, 0);
    }
    
    /**
     * Drives the executor through runMain with only the path of a one-qualifier gbin file, the
     * same way a command-line run would.
     */
    @Test
    public void testCommandLine() throws Exception{
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).build();

        // write to file
        File tmpFile = toFile(dq);
    
        // run
        JdbcDataQualifierExecutor.runMain(new String[] { "--dataQualifierFile",
            tmpFile.getAbsolutePath() });

        // check DQ stored (committed)
        assertAppliedObject(55L);

        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        assertObjects(AstroElementary.class, 20202L, 81);
    }
    
    /**
     * The properties file sets foo.value, and reading it back through PropertyLoader afterwards
     * shows that runMain loaded the --runProperties file before applying the qualifiers.
     */
    @Test
    public void testCommandLineWithProperties() throws Exception{
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).build();

        // write to file
        File tmpFile = toFile(dq);
        
        // write properties to file (dummy)
        File tempProps = GenerateDataQualifierTest.writeTestPropertiesFile("foo.value", "nonsense");
        
        // run
        JdbcDataQualifierExecutor.runMain(new String[] { "--runProperties",
            tempProps.getAbsolutePath(),"--dataQualifierFile",
            tmpFile.getAbsolutePath() });

        // check property set
        Assert.assertEquals("nonsense",PropertyLoader.getProperty("foo.value"));
        
        // check DQ stored (committed)
        assertAppliedObject(55L);

        // check data filtered
        assertObjects(AstroElementary.class, 10101L, 0);
        assertObjects(AstroElementary.class, 20202L, 81);
    }
    
    /**
     * One qualifier flags both the unconstrained AstroObservation rows and the constrained
     * PhotoElementary row, so the single qualifier fails as a whole and nothing is expected to
     * change.
     */
    @Test
    public void testCommandLineException() throws Exception{
        // write some objects
        writeConstraintData();
    
        // the flagged datasets
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroObservation.class, 30303L).with(PhotoElementary.class, 10101L).build();

        // write to file
        File tmpFile = toFile(dq);

        // store, store DQ's, Exception expected (no actual filtering occurs, because of constraint)
        try{
            // runMain is expected to let the failure propagate; the catch takes any Exception,
            // while the AssertionError from Assert.fail is an Error and still escapes it.
            JdbcDataQualifierExecutor.runMain(new String[] { "--dataQualifierFile",
                tmpFile.getAbsolutePath() });
            Assert.fail("Exception expected");
        }
        catch (Exception e){
            System.out.println("EXPECTED EXCEPION");
            e.printStackTrace(System.out);
        }
        
        // check dq not stored
        assertObjects(AppliedDataQualifiers.class, -1L, 0);
    
        // check no data has been filtered (because of constrained AstroElementary)
        assertObjects(AstroObservation.class, 30303L, 201);
        assertObjects(AstroElementary.class, 10101L, 100);
        // Counts match the state written by writeConstraintData: 201, 100 and one row.
        assertObjects(PhotoElementary.class, -1L, 1);
    }
    
    
    /**
     * First checks that --help applies nothing, then that a path to a deleted file raises a
     * GaiaDataAccessException.
     */
    @Test
    public void testCommandLineArgs() throws Exception{
        writeData(AstroElementary.class, 10101, 100);
        writeData(AstroElementary.class, 20202, 81);
        
        // run
        JdbcDataQualifierExecutor.runMain(new String[] { "--help" });

        // check nothing has been filtered
        assertObjects(AppliedDataQualifiers.class, -1L, 0);
        assertObjects(AstroElementary.class, 10101L, 100);
        // After --help the applied table is still empty and both datasets keep 100 and 81 rows.
        assertObjects(AstroElementary.class, 20202L, 81);


        // the flagged dataset
        DataQualifier dq = DqBuilder.forStatus(DataStatus.RETRACTED, 55)
                .with(AstroElementary.class, 10101).build();

        // write to file
        File tmpFile = toFile(dq);
        // The gbin file is deleted on purpose, so the path given to runMain points to nothing.
        Assert.assertTrue(tmpFile.delete());
    
        // run
        try{
            JdbcDataQualifierExecutor.runMain(new String[] { "--dataQualifierFile",
                tmpFile.getAbsolutePath() });
            Assert.fail("Exception expected");
        }
        catch(GaiaDataAccessException e){
            // The message must contain this phrase, which ties the failure to reading the file
            // rather than to some other data access error.
            Assert.assertThat(e.getMessage(),CoreMatchers.containsString("Cannot read the file"));
        }
        
    }
    
    
    // ---------------------------------------------------------------
    //---------------------- HELPER FUNCTIONS ------------------------
    // ---------------------------------------------------------------
    
    /**
     * Asserts that exactly one applied data qualifier with the given solution id is stored.
     * @param solutionId
     * @throws GaiaException
     */
    private void assertAppliedObject(long solutionId) throws GaiaException{
        // assertObjects has already checked that exactly one record has this id; the returned
        // element is read to compare its solution id directly.
        AppliedDataQualifiers[] list = assertObjects(AppliedDataQualifiers.class, solutionId, 1);
        Assert.assertEquals(solutionId,list[0].getSolutionId());
    }
    
    /**
     * @param clazz
     * @param solutionId use -1 to get all
     * @param count 
     * @return 
     * @throws GaiaException
     */
    public <E extends GaiaRoot> E[] assertObjects(Class<E> clazz, long solutionId, int count) throws GaiaException{
        // A factory for the requested class turns the rows of the search result into typed
        // objects.
        ObjectFactory<E> fact = new ObjectFactory<>( clazz );
        GaiaTable gt;
        // -1 is the sentinel for "whole table"; a null criterion makes the search return every
        // row.
        if (solutionId==-1){
            gt = store.search(clazz, null);
        }
        else{
            // A parameterised query on the solutionId column; for example, id 10101 after a
            // retraction should give an empty array.
            gt = store.search(clazz, "solutionId = ?", solutionId);
        }
        E[] objects = fact.getObjects(gt);
        // The count is checked first, so the loop below never indexes past the array.
        Assert.assertEquals(count, objects.length);
        if (solutionId!=-1){
            for (int i =0;i<count;i++){
                // Each returned object must carry the requested id, which confirms that the query
                // filtered on solutionId.
                Assert.assertEquals(solutionId,objects[i].getSolutionId());
            }
        }
        // The objects are returned so callers can inspect them further, as assertAppliedObject
        // does.
        return objects;
    }
    
    /**
     * @param clazz
     * @param solutionId
     * @param count
     * @throws GaiaException
     */
    public <E extends GaiaRoot> void writeData(Class<E> clazz, long solutionId, int count) throws GaiaException{
        // The table is created first, so a call with count 0 only creates the table, which
        // writeConstraintData relies on.
        store.createTableIfMissing(clazz);
        ObjectFactory<E> fact = new ObjectFactory<>( clazz );
        for (int i=0;i<count; i++){
            E object = fact.getObject();
            // Random values fill the other fields; the solution id is set afterwards, so it is
            // never left random.
            object.fillWithRandomValues();
            object.setSolutionId(solutionId);
            store.addObject(object);
        }
        // One commit after all the rows, so the seeded data is persisted even when autocommit is
        // off.
        store.commit();    
    }
    
    /**
     * Inserts objects of three different classes for testing constraints
     * @throws GaiaException 
     */
    public void writeConstraintData() throws GaiaException{
        // trigger table creation (no set solid)
        writeData(PhotoElementary.class,0,0);
        
        // write photo elementary object 10101
        PhotoElementary pElem = new PhotoElementaryImpl();
        // A single PhotoElementary row with id 10101 is the row the foreign key will later
        // reference, and the one the rollback tests try to delete.
        pElem.setSolutionId(10101);
        store.addObject(pElem);

        // constraint
        String notNullDefn = String.format(DbTestUtility.getNotNullStatement(store.getDbType()),store.getTableName(PhotoElementary.class),"solutionId");
        // The not-null statement comes from DbTestUtility for the current database type and is
        // filled with the table name and column; solutionId is made not null before the primary
        // key is added.
        store.executeSQL(notNullDefn);
        // The primary key on solutionId allows only one PhotoElementary row per id and gives the
        // foreign key a target.
        store.executeSQL("ALTER TABLE " + store.getTableName(PhotoElementary.class) + " ADD CONSTRAINT uni1 PRIMARY KEY (solutionId)");
        
        // write astro elementary objects 10101 and constraint
        writeData(AstroElementary.class, 10101, 100);
        // The 100 AstroElementary rows with id 10101 now reference the PhotoElementary row, so
        // deleting that row violates fk1.
        store.executeSQL("ALTER TABLE " + store.getTableName(AstroElementary.class) + " ADD CONSTRAINT fk1 FOREIGN KEY (solutionId) REFERENCES " + store.getTableName(PhotoElementary.class) + "(solutionId)");
        // The constraints are committed before the unconstrained AstroObservation rows, 201 with
        // id 30303, are added by the next writeData.
        store.commit();
        
        // write some Astro objects
        writeData(AstroObservation.class,30303L, 201);
    }
    
    /**
     * Writes the data qualifiers to a temporary gbin file.
     * @param dqList
     * @return
     * @throws IOException
     * @throws GaiaException 
     */
    public File toFile(DataQualifier... dqList) throws IOException, GaiaException {

        // The temporary data directory is created if it is absent, since createTempFile needs an
        // existing directory.
        File tmpDir = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
        tmpDir.mkdirs();
        File tmpFile = File.createTempFile("tmpDataQualifier", ".gbin", tmpDir);
        // The file is removed when the JVM exits; testCommandLineArgs deletes one earlier on
        // purpose.
        tmpFile.deleteOnExit();
        
        ArrayList<DataQualifier> list = new ArrayList<>();
        // The varargs array is copied into an ArrayList, the list form that is passed to the gbin
        // writer.
        list.addAll(Arrays.asList(dqList));
        
        // write to gbin file
        GbinFactory
                .getGbinWriter()
                .writeToFile(tmpFile, list, false);
        
        // The returned file holds the qualifiers in the order they were passed, for
        // applyDataQualifiers or runMain to read.
        return tmpFile;
    }
    
    /**
     * Helper class
     */
    public static class DqBuilder {

        /**
         * One DataQualifierImpl per builder; build returns this same instance, so calling with
         * after build still changes the built qualifier.
         */
        private DataQualifierImpl dataQualifier = new DataQualifierImpl();

        public static DqBuilder forStatus(DataStatus status, long solid) {
            return new DqBuilder(status, solid);
        }

        /**
         * Sets a fixed comment, the DPCE qualifier DPC, the current time and the given status and
         * id; status may be null, as in testSimpleOneDataSetStatusIsNull.
         */
        public DqBuilder(DataStatus status, long solid) {
            dataQualifier.setComment("Test comment");
            dataQualifier.setSolutionId(solid);
            dataQualifier.setQualifierDpc(Dpc.DPCE);
            dataQualifier.setStatus(status);
            dataQualifier.setGenerationTimeMillis(System.currentTimeMillis());
            // The qualified-data list starts empty, so with() has a list to add to and a qualifier
            // built without datasets flags nothing.
            dataQualifier.setQualifiedData(new ArrayList<>());
        }

        /**
         * Each call appends one DataSet naming the class by its fully qualified name together with
         * the solution id to flag; the same class may appear several times with different ids.
         */
        public DqBuilder with(Class<?> clazz, long solId) {
            DataSet ds = new DataSetImpl(solId, clazz.getName());
            dataQualifier.getQualifiedData().add(ds);
            // Returning the builder lets with() calls be chained before build.
            return this;
        }

        public DataQualifier build() {
            return dataQualifier;
        }
    }
    
    
}
