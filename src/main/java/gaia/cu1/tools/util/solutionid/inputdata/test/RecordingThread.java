/*
 * Stress-tests a ThreadRecordedData recorder from one thread by repeatedly instantiating
 * data-model classes and recording each object. Whenever the buffer was full before a record, the
 * buffer is drained and cleared. The class list is either given by the caller or built by
 * getDmClasses, which scans loaded property keys under gaia.cu1.mdb. containing .dm., strips the
 * last key segment to get a class name, and resolves interfaces and abstract classes through the
 * GaiaFactory class map. Only classes that can be instantiated and extend GaiaRoot are kept. A
 * failure while recording sets the error flag, which the test reads through isError after the
 * thread ends.
 */
package gaia.cu1.tools.util.solutionid.inputdata.test;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.inputdata.ThreadRecordedData;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread for {@link ThreadRecordedDataTest testMultiThreadedRecording}.
 */
class RecordingThread extends Thread {

    /**
     * Shared by all instances, so each started thread gets a distinct name suffix: rec-0, rec-1,
     * and so on.
     */
    private static final AtomicInteger seq = new AtomicInteger( 0 );
    private static final Logger logger = LoggerFactory.getLogger( RecordingThread.class );
    /**
     * Number of record calls per run; with 50 classes, for example, each class is instantiated
     * 200,000 times.
     */
    private int nOperations = 10_000_000;
    private ThreadRecordedData recorder;
    private List<Class<? extends GaiaRoot>> dmClasses;

    /**
     * Written by the recording thread and read through isError once the thread has finished.
     */
    private boolean error = false;

    public RecordingThread() throws GaiaException {
        this( getDmClasses() );
    }

    public RecordingThread( Set<Class<? extends GaiaRoot>> dmClasses ) throws GaiaException {
        recorder = new ThreadRecordedData();
        // Copied into a list so classes can be picked by index; the buffer size equals the number
        // of distinct classes, so one pass through the list fills it.
        this.dmClasses = new ArrayList<>( dmClasses );
        recorder.setMaxBufferSize( dmClasses.size() );
    }

    @Override
    public void run() {
        // Naming happens inside run, on the new thread, so the numbering follows start order
        // rather than construction order.
        setName( "rec-" + seq.getAndIncrement() );
        record( recorder, nOperations );
        logger.info( "Finished with " + nOperations + " ops" );
    }

    /**
     * @return the error
     */
    public boolean isError() {
        return error;
    }



    private void record( ThreadRecordedData record, int nOperations ) {
        for( int i = 0; i < nOperations; i++ ) {
            try {
                // Round-robin over the classes: with 3 classes, i = 0, 1, 2, 3 picks indices 0, 1,
                // 2, 0.
                Class<? extends GaiaRoot> clz = dmClasses.get( i % dmClasses.size() );
                Object data = clz.newInstance();
                // Fullness is sampled before recording, so collect-and-clear happens right after a
                // record added to a buffer that was already full.
                boolean wasFull = recorder.isBufferFull();
                record.recordInputDataUsed( data, true );

                if( wasFull ) {
                    // collect and clear
                    record.getRecordedInputDataUsed();
                    record.clearRecords();
                }
            } catch( Exception e ) {
                logger.error( "TEST FAILED" );
                e.printStackTrace();
                error = true;
                // Assert.fail throws an AssertionError, which the Exception handler does not
                // catch, so it ends run; error is set first so the test can still see the failure.
                Assert.fail( "Failed to record object " + i + ": " + e );
            }
        }
    }

    /**
     * Retrieves the {@link GaiaRoot} classes defined by property entries starting
     * with <code>gaia.cu1.mdb</code> with <code>dm</code> among the class
     * package name segments.
     * 
     * @return The collection of data model classes defined.
     * @throws GaiaException If the properties or the factory fail.
     */
    public static Set<Class<? extends GaiaRoot>> getDmClasses() throws GaiaException {
        Set<String> dmClassNames = new HashSet<>();
        for( Object keyObj : PropertyLoader.getProperties().keySet() ) {
            String key = (String)keyObj;
            // For example, the key gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed.x yields
            // gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed; the set collapses several keys for the
            // same class into one name.
            if( key.startsWith( "gaia.cu1.mdb." ) && key.contains( ".dm." ) ) {
                dmClassNames.add( getClassNameFromPropKey( key ) );
            }
        }

        Set<Class<? extends GaiaRoot>> dmClasses = new HashSet<>();
        for( String name : dmClassNames ) {
            Class<? extends GaiaRoot> clz = getDmClass( name );
            // Null means the name did not resolve to an instantiable GaiaRoot class; such names
            // are only logged and skipped.
            if( clz != null ) {
                dmClasses.add( clz );
            }
        }
        logger.info( "Collected " + dmClasses.size() + " classes" );
        return dmClasses;
    }

    private static String getClassNameFromPropKey( String key ) {
        // Cuts at the last dot: a.b.C.prop becomes a.b.C.
        int index = key.lastIndexOf( '.' );
        return key.substring( 0, index );
    }

    /**
     * Converts the class name into a class that extends {@link GaiaRoot}.
     * 
     * @param name Fully qualified class name.
     * @return Class extending {@link GaiaRoot}, or <code>null</code>.
     * @throws GaiaException Error in factory.
     */
    private static Class<? extends GaiaRoot> getDmClass( String name ) throws GaiaException {
        Class<?> clz = null;
        try {
            clz = Class.forName( name );

            // Interfaces and abstract classes cannot be instantiated directly, so the factory's
            // registered implementation takes their place.
            if( clz.isInterface() || Modifier.isAbstract( clz.getModifiers() ) ) {
                clz = GaiaFactory.getClassMap().getImplementation( clz );
            }
            // Trial instantiation whose result is discarded; classes that cannot be created are
            // filtered out here through the catch blocks instead of failing later in record.
            clz.newInstance();

            // Tested against the possibly substituted implementation class, not the originally
            // named type.
            if( GaiaRoot.class.isAssignableFrom( clz ) ) {
                return (Class<? extends GaiaRoot>)clz;
            }

            logger.info( name + " does not extend GaiaRoot" );
            return null;
        } catch( ClassNotFoundException e ) {
            logger.debug( "No such class: " + name );
            return null;

        } catch( InstantiationException | IllegalAccessException e ) {
            String exName = " (" + e.getClass().getSimpleName() + ")";
            logger.info( "Failed to instantiate: " + clz.getName() + " for name " + name + exName );
            return null;

        } catch( GaiaFailure e ) {
            logger.info( "GaiaFailure: " + clz.getName() + " for name " + name + ": " + e.getMessage() );
            return null;
        }
    }

}
