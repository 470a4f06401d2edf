package gaia.cu1.tools.util;

/**
 * Handles selected fields of the objects read from a set of gbin files, one object at a time.
 */
public interface GaiaRootFieldProcessor {

    /**
     * @param fields the values of the selected fields of the next object, as text
     * @param params extra values of the caller
     */
    void process(String[] fields, Object... params);

    /** Called once after the last file was read */
    void allGbinFilesProcessed();
}
