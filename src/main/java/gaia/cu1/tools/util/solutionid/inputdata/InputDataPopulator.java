/*
 * Declares the ways to record solution IDs found in input stores, to write input-data records for
 * an output solution, and to read them back.
 */
package gaia.cu1.tools.util.solutionid.inputdata;

import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.exception.GaiaException;

import java.util.ArrayList;

public interface InputDataPopulator {
  /**
   * Lets input and auxiliary stores differ.
   */
  public abstract void updateInputData(Store inputStore, Store auxStore) throws GaiaException;

  public abstract void updateInputData(Store inputStore) throws GaiaException;

  public abstract void updateInputData(Store inputStore, Store auxStore, Class<?>[] inputDmClasses)
      throws GaiaException;

  public abstract void updateInputData(Store auxStore, Class<?> outDmClass, long solutionId,
      Class<?>[] inputDmClasses, long[] inputSolutionIds, Dpc dpc) throws GaiaException;

  public abstract void updateInputData(Store auxStore, long solutionId,
      Class<?>[] inputDmClasses, long[] inputSolutionIds, Dpc dpc) throws GaiaException;

  /**
   * Returns the recorded input data from the auxiliary store.
   */
  public abstract ArrayList<InputDataUsed> getInputDataForSolutionId(long solutionId,
      Store auxStore) throws GaiaException;
}
