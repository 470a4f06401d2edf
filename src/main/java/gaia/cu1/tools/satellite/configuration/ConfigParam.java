package gaia.cu1.tools.satellite.configuration;

import gaia.cu1.mdb.cu1.basictypes.dm.GsConfigParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A ConfigParam consists of all raw parameters of a specific property.
 * By calling getValue(obmt, pipelineStartTime), you will get the parameter 
 * value that is most relevant at that point in OBMT, given the specified
 * algorithm activation time. I.e. later activation times get higher 
 * priority than earlier ones. Among those with the same activation time,
 * higher OBMT values get higher priority, and among those with the same
 * activation time and OBMT, those with a higher config ID will get higher priority.
 */
public class ConfigParam {

    /** Logger instance. */
    private static final Logger LOG = LoggerFactory.getLogger(ConfigParam.class.getName());
    private String name;
    private SortedSet<GsConfigParam> params;

    /**
     * Constructs a parameter object for the given property name
     * @param name Property name (unique for a specific config version)
     */
    public ConfigParam(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Parameter name can't be null");
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException("Parameter name can't be empty string");
        }
        this.name = name;
        // Reverse order puts the highest-priority row first for getValue. The set treats rows
        // equal in name, activation time, start time and config ID as one, so a later duplicate
        // add is ignored.
        params = new TreeSet<GsConfigParam>(new GsConfigParamComparator(true));
    }
    
    /**
     * Constructs a parameter object for the given property name and collection of 
     * raw parameter rows
     * @param name Property name (unique for a specific config version)
     * @param params Collection of raw parameter rows of db.CFG_PARAMETERS table
     */
    public ConfigParam(String name, Collection<? extends GsConfigParam> params) {
        this(name);
        if (params == null) {
            throw new IllegalArgumentException("Null not allowed for params");
        }
        for (GsConfigParam param: params) {
            addRawParam(param);
        }
    }
    
    /**
     * Returns the property name
     * @return Property name
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param obmt Target OBMT value
     * @param pipelineStartTime Time on the clock of the activation times ({@link #getTimeNow()})
     * @return The most relevant parameter value for the given time stamp
     */
    public String getValue(long obmt, long pipelineStartTime) {
        // The first row, in priority order, with startTime <= obmt and activationTime <=
        // pipelineStartTime wins. Example: rows (activation 200, start 50) and (activation 100,
        // start 10), obmt 30, pipelineStartTime 300: the first fails on start, so the second is
        // returned. Returns null when no row qualifies.
        Iterator<GsConfigParam> iter = params.iterator();
        while(iter.hasNext()) {
            GsConfigParam rawParam = iter.next();
            if (rawParam.getStartTime() <= obmt &&
                rawParam.getActivationTime() <= pipelineStartTime) {
                recordInputDataUsed(rawParam);
                return rawParam.getValue();
            }
        }
        return null;
    }
    
    /**
     * The clock of the activation times: the ingestor stamps rows with it, the manager takes it as
     * the cut-off of getProperties.
     * @return Milliseconds since Linux epoch
     */
    public static long getTimeNow() {
        return System.currentTimeMillis();
    }

    /**
     * A tracking failure is only logged, so the lookup still returns its value.
     */
    private void recordInputDataUsed(GsConfigParam rawParam) {
        try {
            InputDataTracker.recordInputDataUsed(rawParam);
        } catch (GaiaException e) {
            LOG.warn("Failed to record input data used: " + e.getMessage(), e);
        }
    }

    /**
     * Adds a raw parameter row
     * @param param Raw parameter row from db.CFG_PARAMETERS
     */
    public void addRawParam(GsConfigParam param) {
        if (param == null) {
            throw new IllegalArgumentException("Null not allowed for param argument");
        }
        // Disabled rows are rejected here, so callers must filter them first.
        if (!param.getEnabled()) {
            throw new IllegalArgumentException(
                "Don't add parameters that are not enabled: " + param.getName());
        }
        if (!name.equals(param.getName())) {
            throw new IllegalArgumentException("Trying to add parameter with name " + 
                param.getName() + " to ConfigAlgoParam with name " + name);
        }
        params.add(param);
    }
}
