package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.Collection;

public interface GbinReader<E extends GaiaRoot> extends AutoCloseable {
	
	@Override
	public abstract void close() throws GaiaDataAccessException;

	/**
	 * Returns number of items available in file
	 * 
	 * @return number of items
	 */
	public long getCount() throws GaiaDataAccessException;
	
	public void readAllToList(Collection<? super E> list) throws GaiaDataAccessException;
	
	/**
	 * Adds the next chunk of GaiaRoot objects to the specified collection.
	 * The definition of a chunk is opaque to calling clients: the chunk
	 * {@link gaia.cu1.tools.dal.gbin.GbinReader}
	 * implementation is responsible for reading and supplying objects
	 * in response to this request.  This gives Gbin formats flexibility
	 * to provide optimised "chunks" of gaia root objects in response
	 * to a clients request.  For example, v1 gbin format might return
	 * the entire file in a single chunk, while v2 gbin format might
	 * return 1 entry from file in a single chunk.
	 *
	 * @param list output list to which the chunk of objects will be added
	 * @return true if any data was returned; false if there is no more
	 * data to return
	 */
	public boolean readChunkToList(Collection<? super E> list) throws GaiaDataAccessException;

    /**
     * "iterator" style method to retrieve an item from the stream.  The size
     *  of the objects returned is opaque to calling clients.
     *
     * @return true if an object is available for obtaining from next()
     */
    public boolean hasNext() throws GaiaDataAccessException;

    /**
     * reader item method.  Specific behaviour will depend on
     * {@link GbinReader} underlying implementation.  {@link #next()}
     * will likely return null if reader has exhausted available objects.
     * Results will be undefined if {@link #hasNext()} has not been
     * called at least once after constructing a new {@link GbinReader}
     *
     * @return the object if available
     */
    public E next() throws GaiaDataAccessException;

    /**
     * Note: the header (if present) is not included in the list of returned metadata.
     * @return the metadata of the gbin file
     * @throws GaiaDataAccessException if the metadata cannot be read
     */
    public GbinMetaData getGbinMetaData() throws GaiaDataAccessException;

    public void setResolveClassLoader(ClassLoader cl);
}
