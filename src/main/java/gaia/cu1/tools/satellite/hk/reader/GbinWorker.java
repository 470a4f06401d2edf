package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.satellite.hk.utils.AutoCloseableGbinReader;
import gaia.cu1.tools.satellite.hk.utils.HkParameterInfoHandler;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a class that processes a gbin file given a file: it iterates
 * through the records and uses a HkParameterInfoHandler to select some records 
 * and store them in the buffer provided. Looks for the hkParamInfo records that 
 * match the paramDefIds.
 * Implements the Runnable interface so that it can be executed in separate threads of execution.
 *
 */
/* package-private */ class GbinWorker implements Runnable
{
    private static final Logger logger = LoggerFactory.getLogger( GbinWorker.class );

    private File file;
    private GbinBuffer cache;
    private long spid;
    private TimeQuery qType;    
    private TimeRange timeRange;
    
    private HkParameterInfoHandler hkparaminfohandler;

    /**
     * 
     * @param file the gbin file to be processed
     * @param cache buffer that stores the result
     * @param compactor handler that does the selection of records based on criteria 
     * @param qType type of query - SCET or OBMT
     * @param timeRange filter record based on time
     * @param spid filter records based on their spid
     */
    /* package-private */ GbinWorker( 
        File file, GbinBuffer cache, HkParameterInfoHandler compactor, TimeQuery qType, TimeRange timeRange, long spid )
    {
        this.file = file;
        this.cache = cache;
        this.qType = qType;
        this.timeRange = timeRange;
        this.spid = spid;
        // The handler is shared with the other workers of the same read; this class only calls
        // findIndex on it.
        this.hkparaminfohandler = compactor;
    }
    
    @Override
    public void run()
    {
        logger.debug( "Processing file " + file + "..." );        
        // The reader is closed on every exit path, including the early return and thrown failures.
        try (
            AutoCloseableGbinReader< GaiaRoot > reader = AutoCloseableGbinReader.getReader( file ) )
        {
            while ( reader.hasNext() )
            {
                GaiaRoot root = reader.next();
                // The first record that is not a long or double value ends the whole file. Values
                // already stored from earlier records stay in the cache.
                if ( !checkGbinType( root ) )
                {
                    // (should be 'end loop' if same gbin type in all file
                    // however if in the future we have in the gbin other types
                    // then this will not process them)
                    logger.warn( 
                        "First record in file " + file + " is not of expected type: HkLongParameterValue/HKDoubleParameterValue"
                        + ". SKIPPING file." );
                    return;
                }
                
                HkParameterValue v = ( HkParameterValue ) root;
                long pSpid = v.getSpid();
                
                // we are using spid = -1 to mean "all spids (not a specific one)"
                // check the spid before looking at anything else
                if ( ( spid != -1 ) && ( pSpid != spid ) )
                    continue;
                   
                // filter on time, using SCET or OBMT depending on the query type.
                long scet = v.getScetTime();
                // Both times are read for every record: one is used for filtering, and both are
                // stored.
                long obmt50 = v.getTime();                
                long timestamp = ( qType == TimeQuery.SCET ? scet : obmt50 ); 
                if ( timeRange != null )
                {
                    long start = timeRange.getStart();  
                    long end = timeRange.getEnd();
                    // Start and end are accepted in either order. Both bounds are exclusive:
                    // 100..200 keeps 101 to 199 and drops 100 and 200.
                    long min = ( start < end ? start : end );
                    long max = ( start > end ? start : end );
                    if ( !( timestamp > min && timestamp < max ) )
                         continue;
                }
                //here we get the other important fields to discriminate
                long paramId = v.getParamId();
                long solutionId = v.getSolutionId(); 
                // A negative index means the id and solution pair is not part of the requested
                // group.
                int pIndex = hkparaminfohandler.findIndex( paramId, solutionId );
                if ( pIndex < 0 ) continue;
         
                if ( v instanceof HkLongParameterValue )
                {
                    long value = ( ( HkLongParameterValue ) v ).getValue();
                    cache.setValue( pIndex, pSpid, scet, obmt50, value );
                }
                else
                {
                    // checkGbinType already limits records to long and double values, so the
                    // failure below can only trigger if HKVALUE_CLASSES gains a class.
                    if ( v instanceof HkDoubleParameterValue )
                    {
                        double value = ( ( HkDoubleParameterValue ) v ).getValue();
                        cache.setValue( pIndex, pSpid, scet, obmt50, value );
                    }
                    else
                        throw new GaiaFailure( "Cannot handle value with class: " +  v.getClass() );
                }
            }
        }
        catch ( GaiaException e )
        {
            // This is thrown inside a pool thread, so it is not rethrown to the thread that
            // submitted the worker.
            throw new GaiaFailure( "Cannot process file " + file, e );
        }
    }
    
    @SuppressWarnings( "unchecked" )
    private static Class< ? extends HkParameterValue>[] 
        HKVALUE_CLASSES = new Class[]{ HkLongParameterValue.class, HkDoubleParameterValue.class };
   
    private boolean checkGbinType( GaiaRoot root )
    {
        for ( Class< ? extends HkParameterValue> hkValueClass : HKVALUE_CLASSES )
            if ( hkValueClass.isInstance( root ) )
                return true;
        return false;
    }
    
}
