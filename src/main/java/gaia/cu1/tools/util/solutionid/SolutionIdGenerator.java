/*
 * Declares what a solution-id scheme must provide to the factory that burns ids in the solutionId
 * database. The factory asks a generator for the min and max id of a range, chosen by execution-id
 * bit count and base value, by software component jar, by both, or by neither. It then finds the
 * highest burned id inside that range and burns the id after it. The generator also supplies the
 * version strings, repository url and revision, and software identifier stored in each id's
 * metadata.
 */
package gaia.cu1.tools.util.solutionid;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;

public interface SolutionIdGenerator {

    public long makeId(long solutionId) throws GaiaException;

    long makeId(int nBitsInExecutionId, long executionIdBaseValue, long executionId)
            throws GaiaException;

    long makeId(long solutionId, String softwareComponentJarFile)
            throws GaiaException;

    long makeId(int nBitsInExecutionId, long executionIdBaseValue, long executionId,
            String softwareComponentJarFile) throws GaiaException;

    /**
     * Lower end of the default range; the factory burns this id first when nothing in the range is
     * burned yet.
     */
    long getMinId() throws GaiaException;

    /**
     * Paired with getMaxId on the same arguments, this bounds a range the factory searches with
     * SQL between, which includes both ends. The factory throws once the next id would pass the
     * max.
     */
    long getMinId(int nBitsInExecutionId, long executionIdBaseValue)
            throws GaiaException;

    long getMaxId(int nBitsInExecutionId, long executionIdBaseValue)
            throws GaiaException;

    long getMinId(int nBitsInExecutionId, long executionIdBaseValue,
            String softwareComponentJarFile) throws GaiaException;

    long getMaxId(int nBitsInExecutionId, long executionIdBaseValue,
            String softwareComponentJarFile) throws GaiaException;

    long getMinId(String softwareComponentJarFile) throws GaiaException;

    public long getMaxId() throws GaiaException;

    /**
     * Get the maximum number of solutions for this software.
     * 
     * @return maxId for this JvmId
     * @throws GaiaException
     */
    public long getMaxIdForSw() throws GaiaException;

    long getMaxId(String softwareComponentJarFile) throws GaiaException;

    String getGpdbVersion() throws GaiaException;

    String getGaiaToolsVersion() throws GaiaException;

    String getMdbVersion() throws GaiaException;

    String getVersion(String softwareComponentJarFile) throws GaiaException;

    int getSwIdentifier(String softwareComponentJarFile) throws GaiaException;

    @Deprecated
    String getSvnInfoUrl(String softwareComponentJarFile) throws GaiaException;

    String getSvnUrl(String softwareComponentJarFile) throws GaiaException;

    @Deprecated
    String getSvnStatus(String softwareComponentJarFile) throws GaiaException;

    String getSvnRevision(String softwareComponentJarFile) throws GaiaException;

    String extractComponent(ModifiableLong id, int nBitsInExecutionId);

    /**
     * The factory parses the second-to-last element as the execution-id base value, so that
     * element must hold it as a decimal number.
     */
    String[] decodeId(long solutionId, int nBitsInExecutionId);

    String[] decodeId(long solutionId);

    String[] getComponentNames();

    /**
     * Its result goes through Short.valueOf when metadata is built, so it must be a decimal string
     * within short range.
     */
    String getSwIdentifier(long solutionId);

    String getSwVersion(long solutionId);

    long getExecutionId(long solutionId) throws GaiaInvalidDataException;

    long getExecutionId(long solutionId, int nBitsInExecutionId)
            throws GaiaInvalidDataException;

    long getExecutionIdBaseValue(long solutionId, int nBitsInExecutionId)
            throws GaiaInvalidDataException;

    int getExecutionIdBaseValueAsInt(long solutionId, int nBitsInExecutionId)
            throws GaiaInvalidDataException;

}
