package gaia.cu1.tools.satellite.configuration;

import gaia.cu1.mdb.cu1.basictypes.dm.GsConfigParam;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable.DataType;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ingests table data to a data model.
 * Use the {@link GaiaTable} class for obtaining the table data.
 */
public class ConfigParamIngestor {

    /** Logger for this class. */
    private static final Logger LOG = LoggerFactory.getLogger(ConfigParamIngestor.class.getName());
    
    /**
     * Column names are looked up in the input table; name and configId are also read back from
     * stored records in getLastConfigId, name by the column mdb.properties maps it to.
     */
    private final String startTime = "startTime";
    private final String name = "name";
    private final String value = "value";
    private final String description = "description";
    private final String configId = "configId";
    
    private Store store;
    private Class<? extends GsConfigParam> dmClass;
    private SolutionIdFactory solIdFactory;
    
    /**
     * Ctor.
     * @param store Where to save DM objects
     * @param dmClass type of DM to ingest rows to.
     * Set to GsParameters if you wish to ingest rows to the db.CFG_PARAMETERS table.
     * Set to DpcParameters if you wish to ingest rows to the dpc/db/PARAMETERS table
     */
    public ConfigParamIngestor(Store store, Class<? extends GsConfigParam> dmClass) {
        this.store = store;
        this.dmClass = dmClass;
    }
    
    /**
     * Fetched on first use, so building an ingestor needs no factory.
     */
    private SolutionIdFactory getSolIdFactory() throws GaiaException {
        if (solIdFactory == null) {
            solIdFactory = GaiaFactory.<SolutionIdFactory>getSolutionIdFactory();
        }
        return solIdFactory;
    }

    /**
     * Ingests table data to GS or DPC depending on the data model class provided to the ctor.
     * @param table Data input
     * @return Number of rows successfully ingested
     * @throws GaiaException Problem to do the thing
     */
    public int ingest(GaiaTable table) throws GaiaException {
        // Runs before a solution ID is drawn, so a table with missing or mistyped columns stores
        // nothing.
        validateTable(table);
        // One solution ID is shared by every row of this table.
        long solutionId = getSolIdFactory().getNextSolutionId();
        GsConfigParam param;
        int iIngested = 0;
        try {
            while(table.next()) {
                long startTimeVal = table.getLong(startTime);
                String nameVal = table.getString(name);
                String valueVal = table.getString(value);
                String descrVal = table.getString(description);
                param = createParam(solutionId, startTimeVal, nameVal, valueVal, descrVal);
                // A row createParam could not build is logged and skipped, is not counted, and
                // does not stop the rest.
                if (param != null) {
                    store.addObject(param);
                    iIngested++;
                } else {
                    String row = Arrays.toString(
                        new String[]{"" + startTimeVal, nameVal, valueVal, descrVal});
                    LOG.warn("Failed to ingest row: " + row);
                    continue;
                }
            }
        } catch (GaiaDataAccessException e) {
            // A read failure discards the rows added so far, is logged and passed to the caller;
            // the finally block still commits after the rollback.
            LOG.error("Failed to read input table: " + e.getMessage(), e);
            store.rollback();
            iIngested = 0;
            throw e;
        } finally {
            store.commit();
        }
        return iIngested;
    }

    private void validateTable(GaiaTable table) throws GaiaInvalidDataException {
        checkColumnType(table, startTime, DataType.LONG);
        checkColumnType(table, name, DataType.STRING);
        checkColumnType(table, value, DataType.STRING);
        checkColumnType(table, description, DataType.STRING);
    }

    private void checkColumnType(
            GaiaTable table, String colName, DataType type)
    throws GaiaInvalidDataException, IndexOutOfBoundsException {
        // Throws GaiaInvalidDataException when no column has this exact, case-sensitive name; the
        // catch covers an index that getColumnType rejects.
        int col = getColumnIndex(table, colName);
        try {
            if (!type.equals(table.getColumnType(col))) {
                throw new GaiaInvalidDataException("Column " + colName + " has type " + 
                    table.getColumnType(col) + ". Expected " + type);
            }
        } catch (IndexOutOfBoundsException e) {
            throw new GaiaInvalidDataException(
                "No column with index " + col + ": " + e.getMessage(), e);
        }
    }

    private int getColumnIndex(GaiaTable table, String colName) 
    throws GaiaInvalidDataException {
        for (int i = 0; i < table.getNumCols(); i++) {
            if (table.getColumnName(i).equals(colName)) {
                return i;
            }
        }
        throw new GaiaInvalidDataException("No such column: " + colName);
    }

    private GsConfigParam createParam(
            long solutionId, long startTime, String nameVal, String valueVal, String descrVal) {
        try {
            // dmClass needs an accessible no-argument constructor; otherwise the row is skipped.
            GsConfigParam param = dmClass.newInstance();
            param.setStartTime(startTime);
            param.setName(nameVal);
            param.setValue(valueVal);
            param.setDescription(descrVal);
            param.setSolutionId(solutionId);
            // One above the highest stored config ID for this name, or 1 for a new name. Example:
            // stored IDs 3 and 5 give 6. Each call scans every stored record.
            param.setConfigId(getLastConfigId(nameVal) + 1);
            // Ingest time becomes activation time, so new rows outrank older ones in
            // ConfigParam.getValue for pipeline times after this.
            param.setActivationTime(ConfigParam.getTimeNow());
            // Must be enabled, or ConfigParam.addRawParam rejects the row.
            param.setEnabled(true);
            return param;
        } catch (IllegalAccessException | InstantiationException e) {
            LOG.error("Failed to execute constructor of " + dmClass.getName() + 
                ": " + e.getMessage(), e);
            return null;
        } catch (GaiaDataAccessException e) {
            LOG.error("Failed to create parameter: " + e.getMessage(), e);
            return null;
        }
    }

    private long getLastConfigId(String propName) throws GaiaDataAccessException {
        GaiaTable allRecords = store.load(dmClass);
        long maxConfigId = 0;
        String nameColumn = GaiaRootPersistanceManager.getMappedColumnName(dmClass, name);
        while(allRecords.next()) {
            if (propName.equals(allRecords.getString(nameColumn))) {
                maxConfigId = Math.max(maxConfigId, allRecords.getLong(configId));
            }
        }
        return maxConfigId;
    }
    
}
