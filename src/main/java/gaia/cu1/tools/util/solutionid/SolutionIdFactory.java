/*
 * Declares how callers obtain solution ids, one at a time or as a batch sized by nSolids, and how
 * they build, fetch and update the SolutionIdMetaData of an id. The overloads differ in which
 * inputs the caller gives: the execution-id bit count, an explicit base value or a flag to raise
 * it, and a software or product jar file. Every operation may throw GaiaException.
 */
package gaia.cu1.tools.util.solutionid;

import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Hands out ("burns") solution ids kept in the solution id database, and the metadata recorded
 * with each of them. The ids are made by the {@link SolutionIdGenerator} of the GaiaFactory.
 */
public interface SolutionIdFactory {

    long getNextSolutionId() throws GaiaException;

    long getNextSolutionId(int nBitsInExecutionId, long executionIdBaseValue) throws GaiaException;

    /**
     * This overload takes a flag where its neighbours take an explicit executionIdBaseValue.
     */
    long getNextSolutionId(int nBitsInExecutionId, boolean increaseBaseValue) throws GaiaException;

    long getNextSolutionId(int nBitsInExecutionId) throws GaiaException;

    long getNextSolutionId(String softwareComponentJarFile) throws GaiaException;

    long getNextSolutionId(int nBitsInExecutionId, long executionIdBaseValue, String softwareComponentJarFile)
            throws GaiaException;

    /**
     * Shares the nBitsInExecutionId parameter with the id overloads, and returns a base value
     * rather than an id.
     */
    long getMaxBaseValueUsed(int nBitsInExecutionId) throws GaiaException;

    long getNextBatchSolutionId(int nSolids, int nBitsInExecutionId, long executionIdBaseValue) throws GaiaException;

    long getNextBatchSolutionId(int nSolids) throws GaiaException;

    long getNextBatchSolutionId(int nSolids, int nBitsInExecutionId, long executionIdBaseValue,
            String softwareComponentJarFile) throws GaiaException;

    long getNextBatchSolutionId(int nSolids, String softwareComponentJarFile) throws GaiaException;

    SolutionIdMetaData buildSolutionIdMetaData(long solutionId) throws GaiaException;

    SolutionIdMetaData buildSolutionIdMetaData(long solutionId, String productJarFile) throws GaiaException;

    SolutionIdMetaData getSolutionIdMetaData(long solutionId) throws GaiaException;

    /**
     * The second argument names a data-model class as a string, as against the jar-file variant of
     * buildSolutionIdMetaData.
     */
    SolutionIdMetaData getSolutionIdMetaData(long solutionId, String dmClassName) throws GaiaException;

    void updateSolutionIdMetaData(SolutionIdMetaData newSidMeta) throws GaiaException;
}
