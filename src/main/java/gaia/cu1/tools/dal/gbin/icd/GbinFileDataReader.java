package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinReaderV1;
import gaia.cu1.tools.dal.gbin.GbinReaderV2;
import gaia.cu1.tools.dal.gbin.GbinReaderV3;
import gaia.cu1.tools.dal.gbin.GbinUtility;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;

/**
 * Utility class to read a gbin file and collect the summary information a Delivery Form needs for it.
 *
 */
public class GbinFileDataReader {

    //attributes to store the state of the reader
    private final Path topPath;
    /**
     * Per-file results, cleared by reset() before each file. These fields are shared state, so one
     * instance handles one file at a time.
     */
    private long[] solIds;
    private long objectCount;
    private String className = null;
    /**
     * Also cleared by reset(). If a V1/V2 file has no chunk with an mdb version, none is reported.
     */
    private String version;

    //regex to fix redundant ".dmimpl." string
    private static final Pattern pattern = Pattern.compile("(gaia\\..*)\\.dmimpl\\.(\\w+)Impl");

    /**
     * Constructor
     * @param topPath path to the top of our folder tree/
     */
    public GbinFileDataReader(Path topPath) {
        this.topPath = topPath;
    }

    /**
     * reset the reader state
     */
    public void reset() {
        solIds = null;
        objectCount = -1;
        className = null;
        version = null;
    }

    /**
     * Process the gbin file provided, and generate a pair containing the data model class name of the data
     * it contains and the relevant information required for a delivery form to add a row for the current file.
     * @param file the file to be processed
     * @return
     * @throws GaiaDataAccessException
     */
    public Pair<String, GbinFileData> generateGbinFileData(Path file) throws GaiaDataAccessException {
        Matcher matcher;

        reset();

        Path relativePath = topPath.relativize(file);
        String relativeName = relativePath.toString();
        long fileSize;
        try {
            fileSize = Files.size(file);
        } catch (IOException e) {
            throw new GaiaDataAccessException("Failed to get file size for " + file + ": " + e.getMessage(), e);
        }

        GbinReader<GaiaRoot> reader;
        // Records the first failure so that a close() error in finally is attached to it rather
        // than replacing it.
        Throwable exception = null;
        try {
            reader = GbinFactory.getGbinReader(file.toFile());
        } catch (GaiaException e) {
            throw new GaiaDataAccessException("Failed to open gbin file " + file + ": " + e.getMessage(), e);
        }
        try {
            // V1 and V2 files are read in full. Any other reader goes to the metadata path, which
            // casts it to GbinReaderV3.
            if (reader instanceof GbinReaderV2 || reader instanceof GbinReaderV1) {
                processFileV1or2(reader, file);
            } else {
                processFileV3orHigher(reader, file);
            }
        } catch (Throwable t) {
            exception = t;
            // Rethrowing the caught Throwable compiles because the try body can only throw
            // GaiaDataAccessException or unchecked exceptions.
            throw t;
        } finally {
            // keep the original failure, attaching any failure on close to it
            try {
                reader.close();
            } catch (GaiaDataAccessException e) {
                if (exception == null) {
                    throw e;
                }
                exception.addSuppressed(e);
            }
        }

        // A file without objects names no class, and the delivery form needs one for its summary.
        if (className == null) {
            throw new GaiaDataAccessException("No data model class found in " + file + ": it holds no objects");
        }
        // fix any mistake in data model naming (removing the ".dmimpl." that was there before)
        matcher = pattern.matcher(className);
        // Example: "gaia.cu1.foo.dmimpl.SourceImpl" becomes "gaia.cu1.foo.dm.Source". Names
        // without the dmimpl package and Impl suffix pass through unchanged.
        if (matcher.matches()) {
            className = matcher.group(1) + ".dm." + matcher.group(2);
        }

        GbinFileData fileData = new GbinFileData(relativeName, objectCount, fileSize, solIds, version);    
        return new Pair<String, GbinFileData>(className, fileData);
        
    }

    /**
     * Specific implementation of processing files using GbinReaderV3 and above,
     * which can use the meta data to get the necessary information without reading the whole file.
     * @param reader
     * @param file
     * @throws GaiaDataAccessException
     */
    protected void processFileV3orHigher(GbinReader<GaiaRoot> reader, Path file) throws GaiaDataAccessException {
        GbinMetaData meta = reader.getGbinMetaData();
        objectCount = meta.getTotalElementCount();
        solIds = meta.getSolutionIdList();
        // Requires a GbinReaderV3 or a subclass. The version comes from the "MdbVersion" entry of
        // the file header.
        version = (String) ((GbinReaderV3) reader).getGbinFileHeader().get("MdbVersion");

        // Every chunk must hold the same data model class, and the first chunk's class is the
        // reference.
        for (GbinMetaData.ChunkMetaData chunk : meta.getChunkList()) {
            if (className == null) {
                className = chunk.className;
            } else if (!className.equals(chunk.className)) {
                throw new GaiaDataAccessException("The gbin file " + file + " has different types of data model classes inside (" +
                        className + " and " + chunk.className + " seen)");
            }
        }
    }

    /**
     * Specific implementation of processing files using GbinReaderV1 or V2, which need to be read in its entirety
     * to find all the relevant metadata.
     * @param reader
     * @param file
     * @throws GaiaDataAccessException
     */
    protected void processFileV1or2(GbinReader<GaiaRoot> reader, Path file) throws GaiaDataAccessException {
        ArrayList<GaiaRoot> list = new ArrayList<>();
        // TreeSet drops duplicate ids and keeps them ascending, so solIds ends up sorted and
        // unique. For example, chunks with {5,2} and {2,9} give [2,5,9].
        TreeSet<Long> solutionIdList = new TreeSet<>();
        long[] chunkSolIdList;
        int count = 0;
        String firstClassName = null, elementClassName;
        boolean hasMore;
        long[] longArray;
        int i = 0;
        GbinMetaData meta;
        GbinReader<GaiaRoot> metaDataReader = null;

        do {
            // reading chunks from the gbin file and process
            hasMore = reader.readChunkToList(list);
            count += list.size();
            chunkSolIdList = GbinUtility.getSolutionIdList(list);
            for (long solutionId : chunkSolIdList) {
                solutionIdList.add(solutionId);
            }

            // check if all objects of this file have the same class type
            for (GaiaRoot root : list) {
                elementClassName = root.getClass().getName();
                if (firstClassName == null) {
                    firstClassName = elementClassName;
                } else if (!firstClassName.equals(elementClassName)) {
                    throw new GaiaDataAccessException("The gbin file " + file + " has different types of data model classes inside (" +
                            firstClassName + " and " + elementClassName + " seen)");
                }
            }
            // The list is reused across chunks, so it must be emptied before the next
            // readChunkToList call.
            list.clear();
        } while (hasMore);

        // read chunks meta data and check mdbversions
        try {
            // A second reader is opened just for the chunk metadata. It is closed again here, even
            // when reading the metadata fails.
            metaDataReader = GbinFactory.getGbinReader(file.toFile());
            meta = metaDataReader.getGbinMetaData();
        } catch (GaiaException e) {
            throw new GaiaDataAccessException("Failed to open gbin file " + file + ": " + e.getMessage(), e);
        } finally {
            if (metaDataReader != null) {
                metaDataReader.close();
            }
        }

        HashSet<String> versionSet = new HashSet<>();
        for (GbinMetaData.ChunkMetaData chunk : meta.getChunkList()) {
            // Blank versions are ignored. Two or more distinct versions fail the file, and none at
            // all leaves version unchanged.
            if (!StringUtils.isBlank(chunk.mdbVersion)) {
                versionSet.add(chunk.mdbVersion);
            }
        }
        if (versionSet.size() > 1) {
            throw new GaiaDataAccessException("Multiple mdb versions found (" + versionSet.toString() +
                    ") in " + file);
        } else if (versionSet.size() == 1) {
            version = (String) versionSet.toArray()[0];
        }

        longArray = new long[solutionIdList.size()];
        for (long solId : solutionIdList) {
            longArray[i++] = solId;
        }
        solIds = longArray;
        className = firstClassName;
        objectCount = count;
    }

    /**
     * Set the class of data stored in the object.
     * @param className
     */
    protected void setClassName(String className) {
        this.className = className;
    }

    /**
     * Set the version.
     * @param version
     */
    protected void setVersion(String version) {
        this.version = version;
    }
}
