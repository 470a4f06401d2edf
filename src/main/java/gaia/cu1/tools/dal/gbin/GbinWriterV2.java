/*
 * Writes a list of data-model objects as one compressed record followed by file attributes.
 * `writeToFile` opens a buffered file stream and hands it to `writeToStream`. That method builds a
 * header holding the MDB version and row count, then writes the whole list through `writeObject`.
 * `writeObject` deflates the serialized list into a single in-memory zip entry and emits those
 * bytes as one serialized byte array. The compression level is a static field shared by every
 * instance, and the threshold-based variants only throw `UnsupportedOperationException`.
 */
package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.file.GaiaRootFileAttributeUpdater;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.DmVersion;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The GbinWriterV2 class writes a list of GaiaRoots to a file or OutputStream.
 */
public class GbinWriterV2 implements GbinWriter {

    private static final Logger logger = LoggerFactory.getLogger(GbinWriterV2.class);
    /**
     * Static, so calling `setCompressionLevel` on any writer changes the level used by all of
     * them.
     */
    private static int level = 5;

    @Override
    public void writeToFile(File file, List<? extends GaiaRoot> contents, boolean append)
            throws GaiaDataAccessException {
        OutputStream os;
        try {
            // The append flag goes to `FileOutputStream`; `writeToStream` never reads
            // `isStartOfFile`, so the true passed below does not change the output.
            os = new BufferedOutputStream(new FileOutputStream(file, append));
            try {
                writeToStream(os, contents, true);
            } finally {
                // Closing in finally releases the file even when writing throws; an `IOException`
                // from opening or closing is wrapped too.
                os.close();
            }
        } catch (IOException e) {
            throw new GaiaDataAccessException("Exception writing gbin file", e);
        }
    }

    @Override
    public void writeToStream(OutputStream os, List<? extends GaiaRoot> contents, boolean isStartOfFile)
            throws GaiaDataAccessException {
        try {
            // For three objects this gives "mdb:" plus the version, then "dpc:nullrows:3", which
            // becomes the zip entry name.
            String header = new StringBuilder().append("mdb:").append(DmVersion.getMdbVersion()).append("dpc:")
                    .append("null").append("rows:").append(contents.size()).toString();
            GbinWriterV2.writeObject(header, contents, os);
            // Write file attributes to stream
            List<GaiaRoot> checkList = new ArrayList<GaiaRoot>(1);
            // Attributes are written from at most the first element; an empty list passes an empty
            // check list.
            if (contents.size() > 0) {
                checkList.add(contents.get(0));
            }
            new GaiaRootFileAttributeUpdater().writeAttributesToGbin(os, checkList);
        } catch (Exception e) {
            throw new GaiaDataAccessException("Exception writing gbin file", e);
        }
    }

    /**
     * Write an object to the specified OutputStream. The object will be serialized and compressed using a
     * java.util.zip.ZipEntry
     *
     * @param header The header of the written object (e.g. the MDB version)
     * @param data This object will be serialized
     * @param os OutputStream where the object will be written
     * @throws IOException if error writing
     */
    public static void writeObject(String header, Object data, OutputStream os) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        zos.setMethod(ZipOutputStream.DEFLATED);
        zos.setLevel(level);
        ZipEntry zentry = new ZipEntry(header);
        zos.putNextEntry(zentry);
        ObjectOutputStream objOut = new ObjectOutputStream(zos);
        objOut.writeObject(data);
        objOut.flush();
        // Closing the zip stream finishes the entry and writes the zip directory, which must
        // happen before the buffer is read.
        zos.close();
        objOut.close();
        byte[] byteArr = bos.toByteArray(); // compressed gbin object
        logger.debug("Write object of size {} bytes", byteArr.length);
        // write it to stream
        ObjectOutputStream streamOut = new ObjectOutputStream(os);
        streamOut.writeObject(byteArr);
        streamOut.flush();
    }

    @Override
    public void setCompressionLevel(int level) {
        GbinWriterV2.level = level;
    }

    @Override
    public int writeToFile(File file, List<? extends GaiaRoot> contents, boolean append, long uncompressedThreshold,
            long compressedThreshold) throws GaiaDataAccessException, UnsupportedOperationException {
        // Both threshold variants always throw, whatever their arguments.
        throw new UnsupportedOperationException("Not implemented for GbinWriterV2");
    }

    @Override
    public int writeToStream(OutputStream os, List<? extends GaiaRoot> contents, boolean isStartOfFile,
            long uncompressedThreshold, long compressedThreshold)
            throws GaiaDataAccessException, UnsupportedOperationException {
        throw new UnsupportedOperationException("Not implemented for GbinWriterV2");
    }

}
