/*
 * Wraps a GbinReader so it can be closed by try-with-resources. Every GbinReader method, and
 * close, forwards to the one wrapped reader. getReader builds the wrapper around the reader that
 * GbinFactory returns for a file.
 */
package gaia.cu1.tools.satellite.hk.utils;

import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.util.Collection;

public class AutoCloseableGbinReader<E extends GaiaRoot> implements AutoCloseable, GbinReader<E> {
    private GbinReader<E> reader;
    
    public AutoCloseableGbinReader(GbinReader<E> in_reader) {
        reader = in_reader;
    }

    /**
     * Asks GbinFactory for a reader on the given file and wraps it; any GaiaException from the
     * factory reaches the caller unchanged.
     */
    public static <E extends GaiaRoot> AutoCloseableGbinReader<E> getReader(File gbinFile) throws GaiaException {
        GbinReader<E> realReader = GbinFactory.getGbinReader(gbinFile);
        return new AutoCloseableGbinReader<>(realReader);
    }

    @Override
    public void close() throws GaiaDataAccessException {
        // Closes the wrapped reader, so a try-with-resources block closes the underlying file
        // reader on exit.
        reader.close();
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public long getCount() throws GaiaDataAccessException {
        return reader.getCount();
    }

    /** 
     * {@inheritDoc} 
     */
    @Override
    public void readAllToList(Collection<? super E> contents) throws GaiaDataAccessException {
        reader.readAllToList(contents);
    }

    /** 
     * {@inheritDoc} 
     */
    @Override
    public boolean hasNext() throws GaiaDataAccessException {
        return reader.hasNext();
    }
    
    /** 
     * {@inheritDoc} 
     */
    @Override
    public E next() throws GaiaDataAccessException {
        return reader.next();
    }
    
    /** 
     * {@inheritDoc} 
     */
    @Override
    public GbinMetaData getGbinMetaData() throws GaiaDataAccessException {
        return reader.getGbinMetaData();
    }
    
    /** 
     * Get wrapped reader. 
     */
    public GbinReader<E> getWrappedReader() {
        // Returns the delegate itself; since close forwards to it, closing either one closes the
        // same reader.
        return reader;
    }

    @Override
    public boolean readChunkToList(Collection<? super E> contents) throws GaiaDataAccessException {
        return reader.readChunkToList(contents);
    }

    @Override
    public void setResolveClassLoader(ClassLoader resolveClassLoader) {
        reader.setResolveClassLoader(resolveClassLoader);        
    }

}
