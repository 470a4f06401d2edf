/*
 * Reads the values of one housekeeping parameter type from the database into a shared DbBuffer, as
 * a task that can run on its own thread. run builds one SQL query for every parameter id in the
 * info matrix, narrowed by an optional time window and spid. It runs the query through the store
 * and passes the result table and the buffer to ParamUtils for conversion. The last query built is
 * kept so that a failure message can quote it.
 */
package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterType;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.satellite.hk.utils.ParamUtils;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DbWorker implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(DbWorker.class);

    private HkParameterType type;
    private List<List<HkParameterInfo>> paramInfoQueryMatrix;
    private TimeQuery qType;
    private TimeRange timeRange;
    private long spid;
    private DatabaseStore store;
    private DbBuffer buffer;
    /**
     * Holds the query being run, so the failure raised in run can name it; it keeps its
     * placeholder if the query was never built.
     */
    private String currentQuery = "not-set-yet";

    /**
     * Creates a worker that reads the given parameters into the buffer.
     */
    DbWorker(HkParameterType type,
             List<List<HkParameterInfo>> paramInfoQueryMatrix,
             TimeQuery qType,
             TimeRange timeRange,
             long spid,
             DatabaseStore store,
             DbBuffer buffer) {
        this.type = type;
        this.paramInfoQueryMatrix = paramInfoQueryMatrix;
        this.qType = qType;
        this.timeRange = timeRange;
        this.spid = spid;
        this.store = store;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        try {
            readValues(type, paramInfoQueryMatrix, qType, timeRange, spid, store, buffer);
        } catch (GaiaException ex) {
            // Turns the checked GaiaException into a GaiaFailure, since run can't declare checked
            // exceptions, and keeps the cause attached.
            throw new GaiaFailure("Can not execute the query: " + currentQuery, ex);
        }
    }

    private void readValues(HkParameterType type,
                            List<List<HkParameterInfo>> paramInfoQueryMatrix,
                            TimeQuery qType,
                            TimeRange timeRange,
                            long spid,
                            DatabaseStore store,
                            DbBuffer buffer) throws GaiaException {

        // The value type picks the data model class, and the store maps that class to the table to
        // query.
        Class<?> dmClass = ParamUtils.getDmClass(type);
        String tableName = store.getTableName(dmClass);
        String range = getParamIdRangeQuery(paramInfoQueryMatrix);
        String query = String.format("SELECT * FROM %s where PARAMID in (%s)", tableName, range);

        if (timeRange != null) {
            // OBMT50 queries filter on the gmdbtime column; every other query type filters on
            // scettime.
            String cName = (qType == TimeQuery.OBMT50) ? "gmdbtime" : "scettime";
            long start = timeRange.getStart();
            long end = timeRange.getEnd();

            // Accepts a range given in either order. For example, start 900 and end 100 give the
            // filter "> 100 and < 900". Both bounds are exclusive.
            long min = start < end ? start : end;
            long max = start > end ? start : end;

            query = String.format("%s and %s > %d and %s < %d", query, cName, min, cName, max);
        }

        // A spid of -1 means any spid, so no spid condition is added.
        if (spid != -1) {
            String cName = "spid";

            query = String.format("%s and %s = %d", query, cName, spid);
        }

        // Rows come back grouped by parameter id and, within each parameter, in scettime order.
        query = query + " order by paramid, scettime";
        logger.debug("Query: " + query);

        // Set before the query runs, so a failure inside executeQueryGT still reports this query.
        currentQuery = query;
        GaiaTable gt = store.executeQueryGT(query);
        ParamUtils.castValues(type, gt, buffer);
    }

    /**
     * Joins every parameter id in the matrix, across all its lists, with commas. For example, [[5,
     * 7], [9]] gives "5,7,9".
     */
    private String getParamIdRangeQuery(List<List<HkParameterInfo>> paramInfoMatrix) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (List<HkParameterInfo> paramInfoList : paramInfoMatrix) {
            for (HkParameterInfo paramInfo : paramInfoList) {
                long parameterId = paramInfo.getParameterId();
                if (first) {
                    sb.append(parameterId);
                    first = false;
                } else {
                    sb.append(',').append(parameterId);
                }
            }
        }
        return sb.toString();
    }
}
