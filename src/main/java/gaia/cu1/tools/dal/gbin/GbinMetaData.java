package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class holds information about the contents of a gbin file.<br>
 * The basic gbin data model consists of: <ul>
 * <li>header chunks</li>
 * <li>data chunks</li>
 * </ul>
 * Header chunks contain additional metadata, such as gbin format version. Each data chunk (the "payload" ) contains a set of objects. One or more data
 * chunks may be present in a file.
 * <p>
 * For gbin format v1, there is exactly one chunk in the file, and this chunk is both a header chunk (containing gbin format version) and a data chunk
 * (containing object instances). The ChunkMetaData object does not distinguish between these two chunk types, as this is not required by clients of GbinMetaData.
 * <p>
 * For gbin format v2, there are one or more chunks, each of which is a data chunk, and which has a header describing its contents. There is one
 * additional header chunk, containing the gbin format version. This header chunk is not stored inside this API, as GbinMetaData is instantiated in the
 * context of an existing, initialised, gbin file.
 */
public class GbinMetaData {
    private int gbinVersionNumber;
    private List<ChunkMetaData> chunkList;
    private static final String indent = "  ";
    static final String ATTRIBUTE_CHUNK       = "#Attribute";
    public GbinMetaData(int gbinVersionNumber, List<ChunkMetaData> chunks) {
        this.gbinVersionNumber = gbinVersionNumber;
        this.chunkList = chunks;
    }

    public int getGbinVersionNumber() {
        return gbinVersionNumber;
    }

    /**
     * Returns the total number of elements in all chunks.
     *
     * @return  the total number of elements in all chunks.
     */
    public long getTotalElementCount() {
        long total = 0;
        for (ChunkMetaData chunk : chunkList) {
            total += chunk.numElements;
        }
        return total;
    }

    /**
     * Returns an array containing unique solution_ID values from all chunks.
     * If any chunk contains null (meaning the data chunk either has no
     * information for the solution_ID value, or the metadata header is unreadable)
     * then null is returned.
     *
     * @return  an array containing unique solution_ID values found in the gbin
     * file, or null if the unique solution_ID list includes null.
     */
    public long[] getSolutionIdList() {
        boolean oneChunkIsNull = false;
        TreeSet<Long> solutionIdList = null;
        for (ChunkMetaData chunk : chunkList) {
            if (chunk.solutionIdList == null) {
                oneChunkIsNull = true;
            } else {
                if (solutionIdList == null){
                    solutionIdList = new TreeSet<Long>();
                }
                for (long l : chunk.solutionIdList) {
                    solutionIdList.add(l);
                }
            }
        }
        if (oneChunkIsNull) {
            return null;
        } else {
            // no chunks at all
            if (solutionIdList == null) {
                return new long[0];
            }
            long[] result = new long[solutionIdList.size()];
            int i = 0;
            for (long v : solutionIdList) {
                result[i++] = v;
            }
            return result;
        }
    }

    /**
     * This class holds metadata information from a chunk in a gbin file.<br>
     * Each gbin chunk is a repeating sequence of serialized elements.<br>
     * Each chunk's header consists of: <ul>
     * <li>mdbVersion - the model version of the mdb data model</li>
     * <li>dpcVersion - the model version of the dpc data model</li>
     * <li>className - the java classname of serialized objects stored in the chunk, or null if the chunk cannot be read as a Java serialized array</li>
     * </ul>
     * The chunk header information is extracted from the chunk's zipEntry name.
     * The payload information is extracted from the chunk's payload data.
     * <p>
     * String representations are provided for each field of this class.
     */
    public static class ChunkMetaData {
        public String unknownDm = null;
        public String mdbVersion;
        public String dpcVersion;
        public String className;
        public long numElements;
        public long[] solutionIdList;

        public String classKey() {
            return className;
        }

        public String dmKey() {
            if (unknownDm == null) {
                return dpcVersion + "#" + mdbVersion;
            } else {
                return unknownDm;
            }
        }

        private String getDmDesc() {
            StringBuilder chunkDesc = new StringBuilder();
            if (unknownDm != null) {
                chunkDesc.append(indent);
                chunkDesc.append("Header (unrecognised): " + unknownDm + "\n");
            } else {
                chunkDesc.append(indent);
                chunkDesc.append("Mdb data model version: " + mdbVersion + "\n");
                chunkDesc.append(indent);
                chunkDesc.append("Dpc data model version: " + dpcVersion + '\n');
            }
            return chunkDesc.toString();
        }

        private String getClassDesc() {
            String desc = className;
            if (desc != null) {
                try {
                    Class.forName(className);
                    desc = desc + " (confirmed class exists)";
                } catch(Throwable t) {
                    desc = desc + " (class not found)";
                }
            } else {
                desc =  "No objects found";
            }
            return desc;
        }

        private String getCountString() {
            StringBuilder chunkDesc = new StringBuilder();
            chunkDesc.append(numElements + " element");
            if (numElements != 1)
                chunkDesc.append("s");
            return chunkDesc.toString();
        }
    }

    /**
     * Returns a list of ChunkMetaData objects, each of which describes a data chunk found in the gbin file.
     * <p>
     * Note: the header (if present) is not included in this list.
     *
     * @return a list of ChunkMetaData objects, each of which describes a data chunk found in the gbin file.
     */
    public List<ChunkMetaData> getChunkList() {
        return chunkList;
    }

    @Override
    public String toString() {
        return buildDescription(false);
    }

    /**
     * Returns a human-readable description of the metadata read from a gbin file.
     *
     * @param showChunkBreakdown on entry, specifies whether a detailed chunk-by-chunk description is to be shown
     * @return a human-readable description of the metadata read from a gbin file
     */
    public String buildDescription(boolean showChunkBreakdown) {
        // analyse list of chunks seeing what's the same about them
        StringBuilder sbSummaryDescription = new StringBuilder();
        sbSummaryDescription.append("Summary\n\n");
        sbSummaryDescription.append(indent);
        sbSummaryDescription.append("Gbin format: v" + getGbinVersionNumber() + '\n');
        int refClassname = -1;
        int refDmKey = -1;
        long totalCount = 0;
        boolean allSameClass = true;
        boolean allSameDm = true;
        boolean hasUnrecognisedDms = false;
        int attributeChunks = 0;
        int dataChunks = 0;
        for (int i = 0; i < chunkList.size(); i++) {
            ChunkMetaData chunk = chunkList.get(i);
            if (ATTRIBUTE_CHUNK.equals(chunk.className)) {
                attributeChunks ++;
            } else {
                dataChunks ++;
                if (chunk.className != null) {
                    if (refClassname == -1) {
                        refClassname = i;
                    } else {
                        allSameClass &= chunkList.get(refClassname).className.equals(chunk.className);
                    }
                }
                // chunks may store objects in either mdb or dpc models, so need to consider them holistically
                if (refDmKey == -1) {
                    refDmKey = i;
                } else {
                    allSameDm &= chunkList.get(refDmKey).dmKey().equals(chunk.dmKey());
                }
                hasUnrecognisedDms |= chunk.unknownDm != null;

                totalCount += chunk.numElements;
            }
        }
        if (dataChunks != 0) {
            if (refDmKey == -1) {
                sbSummaryDescription.append(indent);
                sbSummaryDescription.append("No data model information");
            } else if (hasUnrecognisedDms) {
                sbSummaryDescription.append(indent);
                sbSummaryDescription.append("Unrecognised data model information\n");
            } else if (allSameDm) {
                ChunkMetaData chunk = chunkList.get(refDmKey);
                sbSummaryDescription.append(chunk.getDmDesc());
            } else {
                sbSummaryDescription.append(indent);
                sbSummaryDescription.append("Mixed data model versions\n");
            }
            sbSummaryDescription.append(indent);
            if (refClassname == -1) {
                sbSummaryDescription.append("Object type: No objects found\n");
            } else if (allSameClass) {
                ChunkMetaData chunk = chunkList.get(refClassname);
                sbSummaryDescription.append("Object type: " + chunk.getClassDesc() + '\n');
            } else {
                sbSummaryDescription.append("Object type: Mixed content\n");
            }
        }
        sbSummaryDescription.append(indent);
        sbSummaryDescription.append("Number of data chunks: " + dataChunks + '\n');
        if (attributeChunks != 0) {
            sbSummaryDescription.append(indent);
            sbSummaryDescription.append("Number of attribute chunks: " + attributeChunks + '\n');
        }
        sbSummaryDescription.append(indent);
        sbSummaryDescription.append("Total number of objects: " + totalCount + '\n');

        if (!showChunkBreakdown)
            return sbSummaryDescription.toString();

        StringBuilder sbFullDescription = new StringBuilder();
        for (int i = 0; i < chunkList.size(); i++) {
            ChunkMetaData chunk = chunkList.get(i);

            StringBuilder chunkDesc = new StringBuilder();
            chunkDesc.append("Chunk " + (i+1) + ":");
            if (ATTRIBUTE_CHUNK.equals(chunk.className)) {
                chunkDesc.append(" Attribute information");
            } else if (allSameDm && allSameClass) {
                chunkDesc.append(" " + chunk.getCountString());
            } else {
                chunkDesc.append('\n');
                if (!allSameDm) {
                    chunkDesc.append(chunk.getDmDesc());
                }
                if (!allSameClass) {
                    chunkDesc.append(indent);
                    chunkDesc.append("First object type: " + chunk.getClassDesc() + '\n');
                }
                chunkDesc.append(indent);
                chunkDesc.append("Number of elements: " + chunk.getCountString() + '\n');
            }
            sbFullDescription.append(chunkDesc);
            sbFullDescription.append('\n');
        }
        return sbSummaryDescription + "\n" + sbFullDescription;
    }

    /**
     * Reads all {@link gaia.cu1.tools.dal.gbin.GbinMetaData.ChunkMetaData} information contained in a gbin file.
     *
     * @param gbinVersion the gbin version of the file
     * @param zIt an iterator of ZipInputStream objects
     * @return the metadata, holding the information for each 'chunk' in the gbin file
     * @throws GaiaDataAccessException if there is an IO exception reading the metadata
     */
    public static GbinMetaData readMetaData(int gbinVersion, Iterator<ZipInputStream> zIt) throws GaiaDataAccessException {
        List<ChunkMetaData> list = new ArrayList<ChunkMetaData>();
        try {
            try {
                while (zIt.hasNext()) {
                    ZipInputStream zis = zIt.next();
                    ZipEntry ze = zis.getNextEntry();

                    ChunkMetaData metaData = new ChunkMetaData();
                    String name = ze.getName();
                    if (name.contains(GaiaRootTableAttributes.class.getSimpleName())) {
                        metaData.className = ATTRIBUTE_CHUNK;
                    } else {
                        Pattern pattern = Pattern.compile("mdb:(.*)dpc:(.*)rows:(.*)");
                        Matcher matcher = pattern.matcher(name);
                        if (matcher.matches()) {
                            metaData.mdbVersion = matcher.group(1);
                            String dpcModel = matcher.group(2);
                            if ("null".equals(dpcModel)) {
                                dpcModel = "not specified";
                            }
                            metaData.dpcVersion = dpcModel;
                        } else {
                            metaData.unknownDm = name;
                        }

                        ArrayListProperties arrayListProps = ArrayListProperties.discover(zis);
                        metaData.numElements = arrayListProps.getArrayListSize();
                        metaData.className = arrayListProps.getFirstObjectName();
                    }
                    zis.closeEntry();


                    list.add(metaData);
                }
            } catch (UndeclaredThrowableException ex ) {
                if (ex.getCause() instanceof IOException) {
                    throw (IOException)(ex.getCause());
                } else if (ex.getCause() instanceof ClassNotFoundException) {
                    throw (ClassNotFoundException)(ex.getCause());
                } else {
                    throw ex;
                }
            }
        } catch (IOException e) {
            throw new GaiaDataAccessException("IO error reading gbin file", e);
        } catch (ClassNotFoundException e) {
            throw new GaiaDataAccessException("Class exception reading gbin file", e);
        }
        return new GbinMetaData(gbinVersion, list);
    }


}
