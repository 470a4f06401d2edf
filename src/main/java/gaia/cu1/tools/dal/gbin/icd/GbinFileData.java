package gaia.cu1.tools.dal.gbin.icd;

import java.io.Serializable;

/**
 * Class to store the information a simple data file summary would contain, useful for generating a Delivery Form.
 *
 */
public class GbinFileData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Relative path of the file compared to the root folder under which the data delivery folders reside.
     */
    private final String path;
    private final long objectCount;
    private final long fileSize;
    /**
     * Stored and returned as the same array instance, so changes made by a caller show through in
     * this object.
     */
    private final long[] solutionIds;
    private final String mdbVersion;

    /**
     * path is relative to the delivery root, fileSize is in bytes, and mdbVersion may be null when
     * the file carried none.
     */
    public GbinFileData(String path, long objectCount, long fileSize, long[] solutionIds, String mdbVersion) {
        super();
        this.path = path;
        this.objectCount = objectCount;
        this.fileSize = fileSize;
        this.solutionIds = solutionIds;
        this.mdbVersion = mdbVersion;
    }

    public String getPath() {
        return path;
    }

    public long getObjectCount() {
        return objectCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long[] getSolutionIds() {
        return solutionIds;
    }

    public String getMdbVersion() {
        return mdbVersion;
    }

}
