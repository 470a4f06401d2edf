package gaia.cu1.tools.gbinpickler;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;

/**
 * This class defines the interface for a class that can convert a gbin
 * file into a pickle file with a variety of strategies.
 */
public interface PickleStrategy {

    /**
     * Initializes the output stream.
     * @param outputPickleFile - pickle object
     * @param pyClassListFile - python class definition file
     * @param itemCount - number of items in the given file
     * @throws GaiaException - exception from file manipulation
     */
    public abstract void beginOutput(File outputPickleFile, File pyClassListFile, int itemCount)
            throws GaiaException;

    /**
     * Adds the next pickleable object to the output stream.
     * @param item - {@link GaiaRoot} to add to pickle string
     */
    public abstract void addItem(GaiaRoot item);

    /**
     * Closes the output stream
     * @throws GaiaException - exception from file manipulation
     */
    public abstract void endOutput() throws GaiaException;

}
