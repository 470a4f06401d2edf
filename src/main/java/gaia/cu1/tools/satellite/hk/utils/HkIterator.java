package gaia.cu1.tools.satellite.hk.utils;

/**
 * Interface implemented by all HK files Iterator<ParamData>. Add the getNextScet method.
 */
public interface HkIterator extends ResettableIterator<ParamData> {
    /**
     * Gets the scet of the next HkParameter.
     */
    long getNextScet();

    /**
     * Size of iterator.
     */
    long size();
}
