package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.idt.interm.dm.BamElementary;
import gaia.cu1.tools.dmutils.DmUtils;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * BamElementary dm utilities interface.
 *
 */
public interface BamElementaryDmUtils extends DmUtils {

    /**
     * BAM algorithm enumerator.
     */
    enum BamAlgorithm {
        /**
         * The only two BAM algorithms that getAlgorithm can return and setAlgorithm accepts. The
         * names are used as they stand. Both ordinal() and values() depend on this declaration
         * order, so inserting or reordering constants changes the position of each algorithm for
         * any code that relies on them. Add a new algorithm at the end so the existing positions
         * stay the same.
         */
        OATO, ESAC;
    }

    /**
     * Gets the AC coordinate.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return the AC coordinate.
     */
    short getAcCoord(BamElementary obj);

    /**
     * Gets the BAM algorithm.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return the algorithm, as {@link BamAlgorithm}.
     */
    BamAlgorithm getAlgorithm(BamElementary obj);

    /**
     * Gets the CCD row as integer.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return the CCD row.
     */
    byte getCcdRow(BamElementary obj);

    /**
     * Gets the CCD row given as enumerator.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return the CCD row enumeration: {@link CCD_ROW}.
     */
    CCD_ROW getCcdRowEnum(BamElementary obj);

    /**
     * Gets the FOV given as enumerator.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return the FOV enumeration: {@link FOV}.
     */
    FOV getFovEnum(BamElementary obj);

    /**
     * Gets the FOV id code.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return the FOV id code.
     */
    byte getFovId(BamElementary obj);

    /**
     * Gets the check of the BAM information.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return true, if the BAM information is valid.
     */
    boolean isInfoValid(BamElementary obj);

    /**
     * Gets the flag indicating if the fringe CCD image is invalid.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return true, if the fringe CCD image is invalid.
     */
    boolean isInvalidFringeImage(BamElementary obj);

    /**
     * Gets the flag indicating if the fringe position is invalid.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return true, if the fringe position is invalid.
     */
    boolean isInvalidFringePosition(BamElementary obj);

    /**
     * Gets the flag indicating if the number of valid fringe samples is not
     * sufficient.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return true, if the number of valid fringe samples is not sufficient.
     */
    boolean isInvalidSampleSize(BamElementary obj);

    /**
     * Gets the check of the BAM information.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @return true, if the BAM information is NOT valid.
     */
    boolean isNotInfoValid(BamElementary obj);

    /**
     * Sets the BAM algorithm.
     * 
     * @param obj
     *            the BamElementary object
     * 
     * @param algorithm
     *            the algorithm name, as {@link BamAlgorithm}.
     */
    void setAlgorithm(BamElementary obj, BamAlgorithm algorithm);

    /**
     * Sets flag for the invalid fringe CCD image.
     * 
     * @param obj
     *            the BamElementary object
     */
    void setInfoInvalidFringeImage(BamElementary obj);

    /**
     * Sets flag for the invalid fringe position.
     * 
     * @param obj
     *            the BamElementary object
     */
    void setInfoInvalidFringePosition(BamElementary obj);

    /**
     * Sets flag for the insufficient valid fringe samples.
     * 
     * @param obj
     *            the BamElementary object
     */
    void setInfoInvalidSampleSize(BamElementary obj);

    /**
     * Sets flag for the valid BAM information.
     * 
     * @param obj
     *            the BamElementary object
     */
    void setInfoValid(BamElementary obj);
}
