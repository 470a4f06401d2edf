package gaia.cu1.tools.util.solutionid.inputdata.test;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.FileEntryImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.inputdata.ThreadRecordedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

/**
 * Tests the recording of input data.
 */
public class ThreadRecordedDataTest extends GaiaJunit4TestCase {

    public static Object getObject() {
        // Returns a concrete implementation, so getClass() gives the Impl class, not the
        // interface.
        return new AstroElementaryImpl();
    }

    /**
     * Set up once.
     * 
     * @throws GaiaException If the test class properties fail to load.
     */
    @BeforeClass
    public static void setUpOnce() throws GaiaException {
        // getDmClasses scans the properties loaded here for "gaia.cu1.mdb." keys.
        PropertyLoader.load( "conf/mdb.properties" );
    }

    @Test
    public void testShouldRecord() throws GaiaException, ClassNotFoundException {
        // With new behaviour determiner interface must be recorded

        ThreadRecordedData rec = createRecorder();
        Assert.assertTrue( rec.shouldRecord( getObject().getClass(), true ) );
        Assert.assertTrue( rec.shouldRecord( getObject().getClass(), false ) );

        Class<AstroElementary> interfaceClass = AstroElementary.class;
        Class<AstroElementaryImpl> implClass = AstroElementaryImpl.class;

        Assert.assertTrue( rec.shouldRecord( interfaceClass, false ) );
        Assert.assertTrue( rec.shouldRecord( interfaceClass, true ) );
        Assert.assertTrue( rec.shouldRecord( implClass, false ) );
        Assert.assertTrue( rec.shouldRecord( implClass, true ) );

        // Precondition for the skipClasses checks: the class map must map the Impl back to the
        // interface.
        Class<? super AstroElementaryImpl> clz = GaiaFactory.getClassMap().getDefinition( implClass );
        Assert.assertEquals( clz.getName(), interfaceClass, clz );
        // The recorder is rebuilt after each change of this property so that the new value is
        // used.
        PropertyLoader
                .setProperty( "gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker.skipClasses", interfaceClass.getName() );

        // Test the skipClasses behavior changes only for the interface
        rec = createRecorder();
        Assert.assertTrue( rec.shouldRecord( interfaceClass, false ) );
        // Skipping applies only when the second argument is true. With false the class is still
        // recorded.
        Assert.assertFalse( rec.shouldRecord( interfaceClass, true ) );
        Assert.assertTrue( rec.shouldRecord( implClass, false ) );
        Assert.assertFalse( rec.shouldRecord( implClass, true ) );

        // Test we need to check the concrete class
        PropertyLoader
                .setProperty( "gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker.skipClasses", implClass.getName() );
        rec = createRecorder();
        Assert.assertTrue( rec.shouldRecord( interfaceClass, false ) );
        Assert.assertTrue( rec.shouldRecord( interfaceClass, true ) );
        Assert.assertTrue( rec.shouldRecord( implClass, false ) );
        Assert.assertTrue( rec.shouldRecord( implClass, true ) );

    }

    private static ThreadRecordedData createRecorder() throws GaiaException {
        // Clears the static recorder state so the skipClasses property is read fresh. The buffer
        // limit of 1000 is fixed for these tests.
        ThreadRecordedData.reset();
        ThreadRecordedData rec = new ThreadRecordedData();
        rec.setMaxBufferSize( 1000 );
        return rec;
    }


    /**
     * Run a bunch of recording threads concurrently and check that none of them
     * reports an error.
     */
    @Ignore( "I have a simplified test below that really tests the same thing" )
    @Test( timeout = 60000 )
    public void testMultiThreadedRecording() throws InterruptedException, GaiaException {
        List<RecordingThread> threads = new ArrayList<>();
        int nThreads = 4;
        Set<Class<? extends GaiaRoot>> dmClasses = RecordingThread.getDmClasses();
        for( int i = 0; i < nThreads; i++ ) {
            threads.add( new RecordingThread( dmClasses ) );
        }

        // start threads
        for( Thread t : threads ) {
            t.start();
        }

        // wait for threads to start
        for( Thread t : threads ) {
            // Waits until every thread has left NEW. join on a thread that is not yet alive
            // returns at once.
            while( t.getState().equals( Thread.State.NEW ) ) {
                Thread.sleep( 100 );
            }
        }

        // wait for them all to finish
        for( Thread t : threads ) {
            t.join();
            if( t instanceof RecordingThread ) {
                RecordingThread rt = (RecordingThread)t;
                Assert.assertFalse( "An error occurred in thread " + rt.getName(), rt.isError() );
            }
        }
    }

    @Test
    public void testGetSolutionIdMethod() throws GaiaException {
        ThreadRecordedData rec = createRecorder();
        // A class without a solution id getter gives null rather than an exception.
        Assert.assertNull( rec.getGetSolutionIdMethod( AstroElementaryImpl.class ) );
        Assert.assertNotNull( rec.getGetSolutionIdMethod( FileEntryImpl.class ) );
    }

    @Test
    public void testGetInputDataUsedAfterFlushes() throws GaiaException {
        // A buffer of one starts a flush thread for nearly every record; all records must come
        // back. Repeated, since whether a flush is still running at the get is a matter of timing.
        for( int n = 0; n < 5; n++ ) {
            ThreadRecordedData rec = createRecorder();
            rec.setMaxBufferSize( 1 );
            for( int i = 0; i < 100; i++ ) {
                FileEntryImpl data = new FileEntryImpl();
                data.setSolutionId( i );
                rec.recordInputDataUsed( data, false );
            }
            Assert.assertEquals( 100, rec.getRecordedInputDataUsed().size() );
        }
    }

    @Test( timeout = 60000 )
    public void testRecording() throws InterruptedException, GaiaException {
        RecordingThread thread = new RecordingThread();
        // Running on the test thread lets Assert.fail reach JUnit and lets the timeout apply.
        thread.run(); // yes we want the actual test to run on the main test thread
        Assert.assertFalse( "An error occurred in thread " + thread.getName(), thread.isError() );
    }

    @Test( timeout = 60000 )
    public void testMultiThreadedGetInputDataUsed() throws InterruptedException, GaiaException {

        List<Thread> threads = new ArrayList<>();

        // We want to only run two recording threads
        for( int i = 0; i < 2; i++ ) {
            // Each default constructor calls getDmClasses again, so each thread has its own class
            // list.
            threads.add( new RecordingThread() );
        }

        // Have 5 threads try to fetch the inputdata
        final AtomicBoolean error = new AtomicBoolean( false );
        for( int i = 0; i < 5; i++ ) {
            Thread getDataThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Each fetch thread calls the static reset while the recording threads are
                        // running, so fetching overlaps with reset and recording.
                        ThreadRecordedData recorder = createRecorder();
                        recorder.getRecordedInputDataUsed();
                    } catch( GaiaException e ) {
                        e.printStackTrace();
                        error.set( true );
                        // This failure only ends the worker thread. The flag carries the result to
                        // the final assertion.
                        Assert.fail( e.getClass().getSimpleName() + ": " + e.getMessage() );
                    }
                };
            };
            getDataThread.setName( "getData-" + i );
            threads.add( getDataThread );
        }

        // start all threads
        for( Thread t : threads ) {
            t.start();
        }

        // wait for them all to start
        for( Thread t : threads ) {
            while( t.getState().equals( Thread.State.NEW ) ) {
                Thread.sleep( 100 );
            }
        }

        // wait for them all to finish
        for( Thread t : threads ) {
            t.join();
        }

        Assert.assertFalse( "An error occurred", error.get() );
    }

}
