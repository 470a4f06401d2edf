package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkBooleanParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterType;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.HkParameterInfoHandler;
import gaia.cu1.tools.satellite.hk.utils.HkParameterInfoLoader;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides methods to read housekeeping values directly from <code>data</code> directories.
 * 
 *  Several parameters can be set to configure this class. For convenience a default setup is provided using constants.
 */
public class GbinHkReader implements HkReader
{
    private static final Logger logger = LoggerFactory.getLogger( GbinHkReader.class );
    
    /** Default number of threads in the pool */
    public static final int DEFAULT_NUMBER_OF_THREADS = 4;
    
    /** Number of threads to work concurrently */
    private int numberOfThreads = DEFAULT_NUMBER_OF_THREADS;
    
    private HkParameterInfoLoader hkparaminfoloader;
    
    /**
     * Every value-location and filter setter of this class delegates to this one finder, so
     * settings apply to all later reads.
     */
    private GbinFileFinder finder = new GbinFileFinderImpl();
    
    /**
     * Set location of the parameter value gbin(s)
     */
    public void setValueLocation( String valueLocation )
    {
        this.finder.setValueLocation( valueLocation );
    }
    
    /**
     * Gets location of the parameter value gbin(s)
     */
    public String getValueLocation()
    {
        return finder.getValueLocation();
    }
    
    /**
     * Set filter for HK parameter value directories.
     */
    public void setValueDirFilter( IOFileFilter filter ) {
        finder.setValueDirFilter( filter );
    }
    
    /**
     * Get filter for HK parameter value directories.
     */
    public IOFileFilter getValueDirFilter()
    {
        return finder.getValueDirFilter();       
    }    
    
    /**
     * Set file name filter for the parameter value files.
     */
    public void setValueFileNameFilter( IOFileFilter valueFileNameFilter )
    {
        this.finder.setValueFileNameFilter( valueFileNameFilter );        
    }

    /**
     *  Get file name filter for the parameter value files.
     */
    public IOFileFilter getValueFileNameFilter()
    {
        return finder.getValueFileNameFilter();
    }    
    
    /**
     * Sets whether to use just the file name to find the files (quicker) or
     * also open the file and decide based on the type of the records (slower)
     */
    public void setUseFileName( boolean useFileName )
    {
        finder.setUseFileName( useFileName );
    }
    
    /**
     * Returns whether to use just the file name to find the files (quicker) or
     * also open the file and decide based on the type of the records (slower)
     */
    public boolean isUseFileNameSet()
    {
        return finder.isUseFileNameSet();
    }    
    
    /**
     * Sets the number of threads in the pool.
     * 
     * @param numberOfThreads The number of threads
     */
    public void setNumberOfThreads( int numberOfThreads )
    {
        // Passed unchanged to Executors.newFixedThreadPool on each read, which throws
        // IllegalArgumentException for values below 1.
        this.numberOfThreads = numberOfThreads;
    }
    
    /**
     * Gets the number of threads in the pool.
     * 
     */   
    public int getNumberOfThreads()
    {
        return this.numberOfThreads;
    }    
    
    /*
     * Creates a new ExecutorService with the appropriate number of threads in the pool.
     */
    private ExecutorService createService()
    {
        // A new pool is created for every read and shut down in awaitTermination once all files
        // are submitted.
        ExecutorService service = Executors.newFixedThreadPool( this.numberOfThreads );
        logger.info( "ExecutorService configured with " + this.numberOfThreads + " thread(s)" );
        return service;
    }    
    
    @Override
    public void initialize()
    {
        // Parameter info is loaded from the same directories as the values, so the location must
        // be set first. This must run before any read, because the reads use hkparaminfoloader.
        checkLocation();
        hkparaminfoloader = new HkParameterInfoLoader();
        try
        {
            String directories = this.getValueLocation();
            hkparaminfoloader.loadHkParameterInfoData( directories );
        }
        catch ( GaiaException ex )
        {
            // initialize declares no checked exceptions, so load errors are wrapped in the
            // unchecked GaiaFailure.
            throw new GaiaFailure( "Problems loading HkParameterInfo data", ex );
        } 
    }
    
    
    
    /*
     * Checks whether the location of the gbins is set
     */
    private void checkLocation()
    {
        if ( finder.getValueLocation() == null )
            throw new GaiaFailure( "location for the parameter value gbins is not set. Please set this." );    
    }
        
    /**
     * Returns an <code>HkIterator</code> with the parameter values within the selected timeRange .
     * Just for one parameter name
     * @throws GaiaException
     */
    @Override
    public HkIterator readParamValues( String name, TimeQuery qType, TimeRange timeRange, long spid ) throws GaiaException
    {
        // A single-name group, so the value iterator for this name sits at index 0.
        String[] names = { name };
        HkGroupIterator groupIterator = this.readGroupValues( names, qType, timeRange, spid );
        return groupIterator.asHkIterator( 0 );
    }
    
    /**
     * Returns an <code>HkGroupIterator</code> with the parameter values within the selected timeRange .
     * 
     * @throws GaiaException
     */              
    @Override
    public HkGroupIterator readGroupValues( String[] names, TimeQuery qType, TimeRange timeRange, long spid ) 
    throws GaiaException
    {        
        int size = names.length;        
        // Entry i holds the parameter infos for names[i], and this index pairing is passed on to
        // readValues.
        @SuppressWarnings ( "unchecked" ) List<HkParameterInfo>[] paramInfoListArray = new List[ size ];
        int count = 0;
        for ( String name : names )
        {
            // An unknown name throws here, before any file is listed or opened.
            List<HkParameterInfo> paramInfoList = getParamInfoList( name );
            paramInfoListArray[ count ] = paramInfoList; 
            count++;
        }
        return readValues( spid, names, paramInfoListArray, qType, timeRange );
    }

    /*
     * Returns the list of HkParameterInfo associated with this parameter name.
     * Throws a GaiaException if none found.
     */
    private List<HkParameterInfo> getParamInfoList( String mnemonic )
        throws GaiaException
    {
        List<HkParameterInfo> pInfoList = hkparaminfoloader.find( mnemonic );
        // A null result and an empty result are treated alike.
        if ( pInfoList == null ||pInfoList.size() == 0 )
            throw new GaiaException( 
                "No parameter info found for parameter name " + mnemonic );
        // make sure they have the same type
        HkParameterType parameterType = null;
        // All infos that share a mnemonic must have the same parameter type; a mix throws instead
        // of returning values of different kinds.
        for ( HkParameterInfo pInfo : pInfoList ) {
            HkParameterType type = pInfo.getParameterType();
            if ( parameterType == null ) {
                parameterType = type;
            }
            else {
                if ( type != parameterType )
                    throw new GaiaException( 
                        "More than one type detected for " + mnemonic );
            }
        }
        
        logger.debug( 
            String.format( "For parameter %s got %d parameterid(s): %s", 
                mnemonic, pInfoList.size(), getParameterIdsAsString( pInfoList ) ) );                
        return pInfoList;
    }

    /*
     * Returns the parameterids associated with these parameter definitions as a string.
     */
    private String getParameterIdsAsString( List<HkParameterInfo> pInfoList )
    {
        // For example, ids 12 and 34 give "[ 12, 34 ]" and an empty list gives "[ ]".
        String text = "[ ]";
        if ( !pInfoList.isEmpty() )
        {
            text = "[ ";
            boolean first = true;
            for ( HkParameterInfo pInfo : pInfoList )
            {
                if ( first )
                {
                    text = text + Long.toString( pInfo.getParameterId() );
                    first = false;
                }
                else
                {
                    text = text + ", " + Long.toString( pInfo.getParameterId() );
                }
            }
            text = text + " ]";
        }
        return text;     
    }
    
    /**
     * Retrieve the values for a parameter that match a range and return it as a group of HkIterators.
     * 
     * @param spid
     * @param names
     * @param pInfoListArray - a list of hk parameter info for all parameters in the group
     * @param qType 
     * @param timeRange
     * @return  HkGroupIterator - the values group in the provided timeRange collected as group of HkIterators
     * @throws GaiaException
     */
    private HkGroupIterator readValues( 
            long spid, String[] names, 
            List<HkParameterInfo>[] pInfoListArray, TimeQuery qType, TimeRange timeRange   )
    throws GaiaException 
    {
        // One buffer is shared by every worker of this read, and the pool threads write into it
        // concurrently.
        GbinBuffer cache = 
            GbinBufferFactory.getInstance().newGbinBuffer( spid, names, qType, timeRange );
        
        HkParameterInfoHandler hkParameterInfoHandler = new HkParameterInfoHandler();
        List<List<HkParameterInfo>> group = Arrays.asList( pInfoListArray );
        // Search criteria must be set before any worker starts, because the workers call findIndex
        // on this handler.
        hkParameterInfoHandler.initSearchCriteria( group, hkparaminfoloader );
        
        // The file set covers every value class needed by any name in the group.
        Collection<File> files = this.getAllGbinFiles( pInfoListArray );
      
        //here creates the reading threads...
        ExecutorService service = this.createService();
        for ( File file : files )
        {
            GbinWorker worker = new GbinWorker( file, cache, hkParameterInfoHandler, qType, timeRange, spid );
            service.execute( worker );
        }
        // Must block until the workers have finished before the cache is turned into an iterator.
        awaitTermination( service ); 
        
        return cache.getAsHkGroupIterator();
    }
           
    /*
     * Blocks until all tasks have completed execution after a shutdown request.
     */
    private void awaitTermination( ExecutorService service )
    {
        try
        {
            // shutdown comes first so that awaitTermination can return once the queued workers
            // have drained.
            service.shutdown();
            // Long.MAX_VALUE nanoseconds is about 292 years, so this wait has no practical
            // timeout.
            service.awaitTermination( Long.MAX_VALUE, TimeUnit.NANOSECONDS );
        }
        catch ( InterruptedException ex )
        {
            logger.error( "InterruptedException waiting for the queue jobs to finish", ex );
            service.shutdownNow();
            Thread.currentThread().interrupt();
            throw new GaiaFailure( "Interrupted while waiting for the queue jobs to finish", ex );
        }        
    }    
    
    
    /*
     * Returns a list all gbin files for the paramaters in the group.
     */
    private List<File> getAllGbinFiles( List<HkParameterInfo>[] pInfoListArray )
        throws GaiaException
    {
        Class< ? extends HkParameterValue>[] ifces = getParameterClasses( pInfoListArray );
        return finder.findGbinFiles( ifces );
    }

    private Class< ? extends HkParameterValue>[] getParameterClasses( List<HkParameterInfo>[] pInfoListArray )
    {
        Set<Class< ? extends HkParameterValue>> set = new HashSet<Class< ? extends HkParameterValue>>(); 
        for ( List<HkParameterInfo> pInfoList : pInfoListArray )
        {
            for ( HkParameterInfo pInfo : pInfoList )
            {
                // Each parameter type maps to its value class; other types add nothing. The set
                // collapses duplicates, so two long parameters give one class.
                switch ( pInfo.getParameterType() ) {
                    case HkLong:
                        set.add( HkLongParameterValue.class );
                        break;
                    case HkDouble:
                        set.add( HkDoubleParameterValue.class );
                        break;
                    case HkBoolean:
                        set.add( HkBooleanParameterValue.class );
                        break;
                    default:
                        break;
                }
            }
        }
        // The array order follows HashSet iteration, which is unspecified; the finder sorts its
        // results regardless.
        int index = 0;
        @SuppressWarnings ( "unchecked" )
        Class< ? extends HkParameterValue>[] result = 
            new Class[ set.size() ];
        for ( Class< ? extends HkParameterValue> item : set )
            result[ index++ ] = item;
        
        return result;
    }
        
}
