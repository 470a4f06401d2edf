/*
 * Records which solution IDs occur in the tables of a JDBC-backed input store, keeping them in one
 * SolutionIdsPresentInStore record in an auxiliary store, and writes and reads InputDataUsed
 * records. The Store-typed overloads cast their arguments to DatabaseStore and delegate. The
 * table-listing overload maps table names to data-model classes and passes them to the class-array
 * overload. That overload loads or creates the record, merges each class's IDs into it through the
 * private helper, then stores or updates it.
 */
package gaia.cu1.tools.util.solutionid.inputdata;

import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdsPresentInStore;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.InputDataUsedImpl;
import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.DataModel;
import gaia.cu1.tools.dal.DataModelFactory;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.TimeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This utility class can be used to record the solution Ids of the input data
 * used to generate data.
 */
public class DefaultInputDataPopulator implements InputDataPopulator {

  /**
   * Shared by all instances; problems with single tables or classes are only logged here, never
   * thrown.
   */
  private static Logger logger = LoggerFactory.getLogger(DefaultInputDataPopulator.class);

  /**
   * Records the solution Ids from all tables in the supplied store, using the
   * same store as the auxiliary store.
   */
  public void updateInputData(DatabaseStore inputStore) throws GaiaException {
    // Both arguments are DatabaseStore, so this resolves to the two-store overload that lists the
    // tables.
    updateInputData(inputStore, inputStore);
  }

  public ArrayList<InputDataUsed> getInputDataForSolutionId(long solutionId, Store auxStore) throws GaiaException {
    // The cast throws ClassCastException for a store that is not a DatabaseStore.
    return getInputDataForSolutionId(solutionId, (DatabaseStore)auxStore);
  }

  /**
   * Casts the stores to {@link DatabaseStore} and delegates.
   */
  public void updateInputData(Store inputStore, Store auxStore) throws GaiaException {
    updateInputData((DatabaseStore)inputStore, (DatabaseStore)auxStore);
  }

  /**
   * Casts the store to {@link DatabaseStore} and delegates.
   */
  public void updateInputData(Store inputStore) throws GaiaException {
    // The cast makes this resolve to the DatabaseStore overload rather than calling itself.
    updateInputData((DatabaseStore)inputStore);
  }

  /**
   * Casts the stores to {@link DatabaseStore} and delegates.
   */
  public void updateInputData(Store inputStore, Store auxStore, Class<?>[] inputDmClasses) throws GaiaException {
    updateInputData((DatabaseStore)inputStore, (DatabaseStore)auxStore, inputDmClasses);
  }

  public void updateInputData(DatabaseStore inputStore, DatabaseStore auxStore)
      throws GaiaException {

    // The input store must be a JdbcStore, since the table names are read from its JDBC
    // connection.
    ArrayList<String> tableList = JdbcUtils.getTableNames(((JdbcStore)inputStore).getConnection());
    ArrayList<Class<?>> dmClasses = new ArrayList<Class<?>>();

    DataModel dataModel = DataModelFactory.instance().getDefaultDataModel();

    // A table that cannot be mapped is logged and skipped, so one bad table does not stop the
    // rest.
    for (String table : tableList) {
      try {
        // Get the DM class based on the table name
        Class<?> dmClass = dataModel.getClassFromTableName(table.toLowerCase());

        if (dmClass != null) {
          dmClasses.add(dmClass);
          logger.debug("Inspecting " + dmClass.getName());
        } else
          logger.debug("Skipping table {}", table.toLowerCase());
      } catch (Exception e) {
        logger.warn("Failed to process table " + table);
      }
    }
    Class<?>[] dmClassArr = new Class[dmClasses.size()];
    dmClasses.toArray(dmClassArr);

    // Only tables that map to a data-model class reach the class-array overload.
    updateInputData(inputStore, auxStore, dmClassArr);
  }

  // Calls updateInputData with (inputDmClasses.toArray())
  public void updateInputData(DatabaseStore inputStore, DatabaseStore auxStore,
      ArrayList<Class<?>> inputDmClasses) throws GaiaException {
    // Converts the list to an array so the class-array overload does the work.
    Class<?>[] inputDClassesArr = new Class[inputDmClasses.size()];
    inputDmClasses.toArray(inputDClassesArr);
    updateInputData(inputStore, auxStore, inputDClassesArr);
  }

  /**
   * Updates the SolutionIdsPresentInStore record in the auxiliary database
   * with the solution Ids found in the supplied input database "inputStore".
   * 
   * @param inputStore The input data to explore
   * @param auxStore The auxiliary database where the SolutionIdsPresentInStore
   *          record will be stored or updated
   * @param inputDmClasses The list of GaiaRoot classes that describe the input
   *          data
   */
  public void updateInputData(DatabaseStore inputStore, DatabaseStore auxStore,
      Class<?>[] inputDmClasses) throws GaiaException {

    ObjectFactory<SolutionIdsPresentInStore> currSolFact =
        new ObjectFactory<SolutionIdsPresentInStore>(SolutionIdsPresentInStore.class);
    // Creates the table first so the lookup over the full ID range works on a fresh auxiliary
    // store.
    auxStore.createTableIfMissing(SolutionIdsPresentInStore.class);
    SolutionIdsPresentInStore[] solutionIdsPresentInStore =
        currSolFact.lookupRange(auxStore, Long.MIN_VALUE, Long.MAX_VALUE);
    SolutionIdsPresentInStore currSolId;
    // With no record yet, a new one starts with an empty class map and solution ID 0; otherwise
    // only the first record found is updated.
    if (solutionIdsPresentInStore.length == 0) {
      currSolId = currSolFact.getObject();
      currSolId.setCurrentSolutions(new HashMap<Class, ArrayList<Long>>());
      currSolId.setSolutionId(0);
    } else
      currSolId = solutionIdsPresentInStore[0];

    // A failing class is logged at debug level and skipped, so the others are still merged.
    for (Class<?> dmClass : inputDmClasses) {
      try {
        updateInputData(currSolId, inputStore, dmClass);
      } catch (Exception e) {
        logger.debug("Error extracting solutionIds for class {} ",
            dmClass.getName() + " " + e.getMessage());
      }
    }

    // A new record is stored; an existing one is updated and then committed.
    if (solutionIdsPresentInStore.length == 0)
      auxStore.storeObject(currSolId);
    else {
      auxStore.updateObject(currSolId);
      auxStore.commit();
    }
  }

  private void updateInputData(SolutionIdsPresentInStore currSolId, DatabaseStore inputStore,
      Class<?> dmClass) throws GaiaDataAccessException {
    String tableName = AbstractStore.getMappedTable(dmClass);
    logger.debug("Inspecting " + dmClass.getName());

    // Query for solution Ids
    String sqlQuery = "select distinct solutionId as solid from " + tableName;
    // The distinct select returns each solution ID of the class's mapped table once.
    GaiaTable tab = inputStore.executeQueryGT(sqlQuery);
    ArrayList<Long> currentSolutionIds = new ArrayList<Long>();
    while (tab.next())
      currentSolutionIds.add(tab.getLong("solid"));

    // The first time a class is seen, its list is put in as is; later runs add only the IDs not
    // yet listed, so an existing [1, 2] merged with [2, 3] becomes [1, 2, 3].
    if (currSolId.getCurrentSolutions().get(dmClass) == null)
      currSolId.getCurrentSolutions().put(dmClass, currentSolutionIds);
    else
      for (Long solId : currentSolutionIds)
        if (!currSolId.getCurrentSolutions().get(dmClass).contains(solId))
          currSolId.getCurrentSolutions().get(dmClass).add(solId);
  }

  /**
   * Walks every stored record, class and solution ID and builds one InputDataUsed for each pair,
   * stamped with the current time as it is built.
   */
  public ArrayList<InputDataUsed> getInputDataForSolutionId(long solutionId, DatabaseStore auxStore)
      throws GaiaException {
    ObjectFactory<SolutionIdsPresentInStore> currSolFact =
        new ObjectFactory<SolutionIdsPresentInStore>(SolutionIdsPresentInStore.class);
    auxStore.createTableIfMissing(SolutionIdsPresentInStore.class);
    SolutionIdsPresentInStore[] solutionIdsPresentInStore =
        currSolFact.lookupRange(auxStore, Long.MIN_VALUE, Long.MAX_VALUE);

    ArrayList<InputDataUsed> inputData = new ArrayList<InputDataUsed>();

    for (SolutionIdsPresentInStore solIdInStore : solutionIdsPresentInStore) {
      for (Class<? extends GaiaRoot> dmClass : solIdInStore.getCurrentSolutions().keySet()) {
        Map<Class, ArrayList<Long>> solIdMap = solIdInStore.getCurrentSolutions();
        ArrayList<Long> solIds = solIdMap.get(dmClass);
        for (long solId : solIds) {
          InputDataUsed d = new InputDataUsedImpl();
          d.setInputDmType(dmClass.getName());
          d.setInputSolutionId(solId);
          d.setGenerationTime(TimeFactory.newEarthTime("now").getElapsedNanoSecs());
          inputData.add(d);
        }
      }
    }

    return inputData;
  }

  /**
   * Casts the store to {@link DatabaseStore} and delegates.
   */
  public void updateInputData(Store auxStore, Class<?> outDmClass, long solutionId,
      Class<?>[] inputDmClasses, long[] inputSolutionIds, Dpc dpc) throws GaiaException {
    updateInputData((DatabaseStore)auxStore, (Class<? extends GaiaRoot>)outDmClass, solutionId,
        (Class<? extends GaiaRoot>[])inputDmClasses, inputSolutionIds, dpc);
  }

  /**
   * One InputDataUsed object is refilled for each index and passed to addObject, with a single
   * commit at the end.
   */
  public void updateInputData(DatabaseStore auxStore, Class<? extends GaiaRoot> outDmClass,
      long solutionId, Class<? extends GaiaRoot>[] newInputDmClasses, long[] newInputSolutionIds,
      Dpc dpc) throws GaiaException {

    auxStore.createTableIfMissing(InputDataUsed.class);
    ObjectFactory<InputDataUsed> sf = new ObjectFactory<InputDataUsed>(InputDataUsed.class);
    InputDataUsed inputData = sf.getObject();
    inputData.setSolutionId(solutionId);
    inputData.setGenerationTime(TimeFactory.newEarthTime("now").getElapsedNanoSecs());
    inputData.setSolutionId(solutionId);

    // Index i pairs a class with an ID, so newInputSolutionIds must be at least as long as
    // newInputDmClasses, or the loop throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < newInputDmClasses.length; i++) {
      inputData.setInputDmType(newInputDmClasses[i].getName());
      inputData.setInputSolutionId(newInputSolutionIds[i]);
      auxStore.addObject(inputData);
    }
    auxStore.commit();

  }

  /**
   * Delegates using {@link GaiaRoot} as the output data model class.
   */
  public void updateInputData(Store auxStore, long solutionId, Class<?>[] inputDmClasses,
      long[] inputSolutionIds, Dpc dpc) throws GaiaException {
    // auxStore is a Store here, so this calls the Store overload, which casts and delegates again.
    updateInputData(auxStore, GaiaRoot.class, solutionId, inputDmClasses, inputSolutionIds, dpc);
  }
}
