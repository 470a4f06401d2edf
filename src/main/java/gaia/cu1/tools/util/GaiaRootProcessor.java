package gaia.cu1.tools.util;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Handles the objects read from a set of gbin files, one at a time.
 */
public interface GaiaRootProcessor {

    /**
     * @param gaiaRoot the next object read
     */
    void process(GaiaRoot gaiaRoot);

    /** Called once after the last file was read */
    void allGbinFilesProcessed();
}
