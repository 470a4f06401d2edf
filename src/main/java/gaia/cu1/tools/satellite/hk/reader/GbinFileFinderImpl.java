/*
 * Finds the gbin value files for a set of housekeeping value classes. The location string is split
 * into folders, and each folder is checked and then walked recursively with a directory filter and
 * a file filter. The matches from all folders are merged into one sorted list. The settings are
 * kept in fields between calls, so valueLocation must be set before findGbinFiles. A file name
 * filter set explicitly replaces the filter that would otherwise be built from the requested
 * classes and the use-file-name flag.
 */
package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.utils.DmIOFileFilter;
import gaia.cu1.tools.satellite.hk.utils.MdbIOFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation class that finds files and corresponding directories on the filesystem.
 */
class GbinFileFinderImpl implements GbinFileFinder {
    
    /**
     * Log output appears under the GbinFileFinder interface name, not this class's name.
     */
    private static final Logger logger = LoggerFactory.getLogger(GbinFileFinder.class);
    
    /** Location of the gbin data */
    private String valueLocation = null;
    
    /** Whether to use only the filename to search (don't open it) */
    private boolean useFileName = false;
    
    /** Filter for the value directories */
    private IOFileFilter valueDirFilter = TrueFileFilter.INSTANCE;
    
    /** Value of file name filter for the value files */
    private IOFileFilter valueFileNameFilter = null;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueLocation( String valueLocation )
    {
        this.valueLocation = valueLocation;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getValueLocation()
    {
        return this.valueLocation;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueDirFilter( IOFileFilter filter ) {
        this.valueDirFilter = filter;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IOFileFilter getValueDirFilter()
    {
        return valueDirFilter;
    }    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueFileNameFilter( IOFileFilter valueFileNameFilter )
    {
        this.valueFileNameFilter = valueFileNameFilter;
    }

    /**
     * {@inheritDoc}
     */
    @Override 
    public IOFileFilter getValueFileNameFilter()
    {
        return valueFileNameFilter;
    }    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setUseFileName( boolean useFileName )
    {
        this.useFileName = useFileName;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUseFileNameSet()
    {
        return useFileName;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see gaia.cu1.tools.satellite.hk.reader.GbinFileFinder#findGbinFiles(java.lang.Class[])
     */
    @Override
    public List<File> findGbinFiles( Class< ? extends HkParameterValue>[] ifces ) throws GaiaException
    {
        logger.info( String.format(
            "Finding all gbin files of type(s) %s under location [%s], and using filename "
            + "only to search=%b ... ", 
            classes2String(ifces), this.valueLocation, this.useFileName ) );
        
        // Each folder's files are appended as they are found, and nothing removes a file that
        // turns up under more than one folder.
        List<File> result = new ArrayList< File>();
        List<File> directories = this.getValueLocationFolders();
        for ( File directory : directories )
        {
            List<File> fileList = this.getAllGbinFilesAt( directory, ifces );
            if ( !fileList.isEmpty() )
                result.addAll( fileList );
        }
        // Sorting the combined list by pathname gives one order across all folders, whatever order
        // the folders were listed in.
        Collections.sort( result );
        if ( !result.isEmpty() )
            logger.info( result.size() + " file(s) found" );
        else
            logger.warn( "No files found!" );
        // When nothing matches, an empty list comes back with only a warning; exceptions come only
        // from an unset or invalid location.
        return result;
    }    
    
    /*
     * Returns all gbin files underneath the specified folder.
     */    
    private List<File> getAllGbinFilesAt( File folder, Class< ? extends HkParameterValue>[] ifces )
    {
        String location = folder.getAbsolutePath();                
        logger.info("Finding all gbin files under location " + location);    
        
        // The directory filter is fetched anew for each folder because an MdbIOFilter is re-rooted
        // at that folder before the scan.
        IOFileFilter dirFilter = this.getValueDirFilter( folder );
        IOFileFilter fileFilter = this.getValueFileNameFilter( ifces );
        // listFiles descends only into subdirectories the directory filter accepts, tests each
        // file with the file filter, and does not return the directories themselves.
        Collection<File> files = FileUtils.listFiles( folder, fileFilter, dirFilter );
        List<File> list = new ArrayList<File>( files );
        Collections.sort( list );
        return list;
    }    

    /*
     * Regular expression to parse a comma separated list of items
     * with optional spaces around the commas.
     */
    private final String COMMA_SEPARATED_REGEX = "\\s*,\\s*";

    /*
     * Returns a list of folder(s) to be scanned as specified by the value location
     * property. Each folder must exist and it is a folder.
     */
    private List<File> getValueLocationFolders() throws GaiaException
    {
        if ( this.valueLocation == null )
            throw new GaiaException( "Data folder is not set!" );
        List<File> folders = new ArrayList<File>();
        // Spaces around commas are dropped, so "/a , /b" yields "/a" and "/b".
        String[] dirs = this.valueLocation.split( COMMA_SEPARATED_REGEX );
        for ( String dirname : dirs )
        {
            File folder = new File( dirname );
            // Existence is checked before type, so a missing path is reported as missing rather
            // than as "not a folder".
            if ( !folder.exists() )
                throw new GaiaException(
                    "Specified folder doesn't exist: " + dirname );
            if ( !folder.isDirectory() )
                throw new GaiaException(
                    "Specified folder is not a folder: " + dirname );
            folders.add( folder );
        }
        // This is reached when the location holds only commas: "," splits to an empty array
        // because trailing empty strings are removed.
        if ( folders.isEmpty() )
            throw new GaiaException(
                "Specified data folder is not valid: " + this.valueLocation );
        // log the value locations
        final String CURRENT_CYCLE_FOLDER = " (current cycle) ";
        // Replacing every character with a space gives blank padding of the same width as the
        // label, so the later paths line up under the first.
        final String OTHERS_CYCLE_FOLDERS = 
            CURRENT_CYCLE_FOLDER.replaceAll( ".", " " );
        // Only the first folder gets the "(current cycle)" label; from the second folder on, the
        // padding is used.
        String tab = CURRENT_CYCLE_FOLDER;        
        StringBuilder sb = new StringBuilder( "Value location(s):" );
        for ( File folder : folders )
        {
            sb.append( '\n' ).append( tab ).
                append( folder.getAbsolutePath() );
            tab = OTHERS_CYCLE_FOLDERS;
        }
        logger.info( sb.toString() );
        return folders;    
    }    

    /**
     * Builds a list of simple class names, e.g. two classes give "[ HkLongParameterValue
     * HkDoubleParameterValue ]", and an empty array gives "[ ]".
     */
    private String classes2String( Class< ? extends HkParameterValue>[] ifces )
    {
        StringBuilder sb = new StringBuilder();
        sb.append( '[' );
        for ( Class<?> hkpvClass : ifces )
            sb.append( ' ' ).append( hkpvClass.getSimpleName() );
        sb.append( ' ' ).append( ']' );
        return sb.toString();
    }            
    
    /*
     * Returns a filename filter for gbins that contain parameter values.
     */
    private IOFileFilter getValueFileNameFilter( Class<?>[] dmClasses )
    {
        // An explicit filter wins outright, so dmClasses and useFileName have no effect once one
        // is set.
        if ( this.valueFileNameFilter != null )
            return this.valueFileNameFilter;
        return new DmIOFileFilter( dmClasses, this.useFileName );
    }

    /*
     * Returns a directory filename filter for parameter value files. 
     */    
    private IOFileFilter getValueDirFilter( File folder )
    {
        // The shared filter instance is changed in place; its root stays at the last scanned
        // folder until the next call sets it again.
        if ( this.valueDirFilter instanceof MdbIOFilter )
        {
            MdbIOFilter filter = ( MdbIOFilter ) this.valueDirFilter;
            String location = folder.getAbsolutePath();
            filter.setRootFolder( location );
        }
        return this.valueDirFilter;
    }
    
}
