package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

/**
 * The GbinWriter interface.
 */
public interface GbinWriter {

    /** No threshold, write all to file */
    public static final long NO_THRESHOLD = -1;

    /**
     * Write the contents (list of GaiaRootImpl) to file.
     *
     * @param file
     *            file where to write the objects
     * @param contents
     *            list of GaiaRootImpl to write
     * @param append
     *            whether to append in an existing gbin file
     * @throws GaiaDataAccessException
     *             if error writing
     */
    void writeToFile(File file, List<? extends GaiaRoot> contents, boolean append) throws GaiaDataAccessException;

    /**
     * Write a number of objects to file based on thresholds on uncompressed and compressed file sizes.
     *
     * @param file destination file
     * @param contents data
     * @param append whether to append to an existing file
     * @param uncompressedThreshold max uncompressed size
     * @param compressedThreshold max compressed size
     * @return number of objects written
     * @throws GaiaDataAccessException error writing
     */
    int writeToFile(File file, List<? extends GaiaRoot> contents, boolean append, long uncompressedThreshold,
            long compressedThreshold) throws GaiaDataAccessException;

    /**
     * Write the contents (list of GaiaRootImpl) to stream.
     *
     * @param os
     *            stream where to write the objects (e.g. socket output stream)
     * @param contents
     *            list of GaiaRootImpl to write
     * @param isStartOfFile
     *            true if it is expected that no bytes have yet been written to the stream
     * @throws GaiaDataAccessException
     *             if error writing
     */
    void writeToStream(OutputStream os, List<? extends GaiaRoot> contents, boolean isStartOfFile)
            throws GaiaDataAccessException;

    /**
     * Write a number of objects to stream based on thresholds on uncompressed and compressed file sizes.
     *
     * @param os output stream
     * @param contents data
     * @param isStartOfFile true if it is expected that no bytes have yet been written to the stream
     * @param uncompressedThreshold max uncompressed size
     * @param compressedThreshold max compressed size
     * @return number of objects written
     * @throws GaiaDataAccessException error writing
     * @throws UnsupportedOperationException If this GbinWriter does not support writing to a stream
     */
    int writeToStream(OutputStream os, List<? extends GaiaRoot> contents, boolean isStartOfFile,
            long uncompressedThreshold, long compressedThreshold)
            throws GaiaDataAccessException, UnsupportedOperationException;

    /**
     * Set the compression level of the Gbin writer
     *
     * @param level the compression level
     */
    void setCompressionLevel(int level);
}
