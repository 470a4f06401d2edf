package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.dmutils.DmUtils;

/**
 * Queries on the initialisation state of an Oga1 record. The three checks are separate methods, so
 * callers choose how to combine them.
 */
public interface Oga1DmUtils extends DmUtils {

    /**
     * Determines if the given input array contains values that has been initialised from iOga.
     * 
     * @param data
     * @return
     */
    public boolean isInitialisedFromIoga(Oga1 data);

    /**
     * Determines if the given input array contains values that has not been initialised.
     * 
     * @param data
     * @return
     */
    public boolean isNotInitialized(Oga1 data);

    /**
     * Determines if the initailisation was successful.
     * 
     * @param data
     * @return
     */
    public boolean isValid(Oga1 data);
}
