/*
 * Loads the raw parameter rows of a chosen data-model class through the generic data provider and
 * groups the enabled ones by name into ConfigParam objects. Lookups then build a Properties
 * holding each name's most relevant value for an OBMT and a cut-off time. setDmType must be called
 * first: it stores the class and runs reloadData, which rebuilds the params list and then notifies
 * registered observers.
 */
package gaia.cu1.tools.satellite.configuration;

import gaia.cu1.mdb.cu1.basictypes.dm.GsConfigParam;
import gaia.cu1.tools.data.DataReloadedEvent;
import gaia.cu1.tools.data.DataReloaderObservable;
import gaia.cu1.tools.data.DataReloaderObserver;
import gaia.cu1.tools.data.GenericDataProvider;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks up the most relevant associations of parameters from db.CFG_PARAMETERS or any other
 * parameter table and provides the complete association for a specific OBMT value.
 * There may be several raw parameters for each parameter name. This situation is solved
 * by choosing the latest activation time, then the highest OBMT and then the highest configId.
 */
public class ConfigParamManagerImpl implements ConfigParamManager {

    /** Logger instance. */
    private static final Logger LOG = LoggerFactory.getLogger(ConfigParamManagerImpl.class.getName());
    
    private Class<? extends GsConfigParam> dmClass;
    private List<ConfigParam> params;
    private DataReloaderObservable observable = new DataReloaderObservable();

    @Override
    public void setDmType(Class<? extends GsConfigParam> clz) throws GaiaException {
        if (clz == null) {
            throw new IllegalArgumentException("Null not allowed for DM class");
        }
        // The class is stored before reloading because reloadData refuses to run while dmClass is
        // null.
        dmClass = clz;
        reloadData();
    }

    @Override
    public Properties getProperties(long obmt) {
        long nowMillis = ConfigParam.getTimeNow();
        return getPropertiesAt(obmt, nowMillis);
    }
    
    @Override
    public Properties getPropertiesAt(long obmt, long time) {
        if (dmClass == null) {
            throw new IllegalStateException("Must setDmType(...) first");
        }
        Properties props = new Properties();
        for (ConfigParam param: params) {
            String key = param.getName();
            String value = param.getValue(obmt, time);
            // A name whose rows all start after obmt, or were all activated after time, yields
            // null and is left out of the result.
            if (value != null) {
                props.setProperty(key, value);
            }
        }
        return props;
    }
  
    @Override
    public String getPropertyValue(long obmt, String name) {
        // The whole Properties is built at the current time on every call, so every name with a
        // match, not only the requested one, is recorded as input data used.
        Properties props = getProperties(obmt);
        return props.getProperty(name);
    }

    @Override
    public void reloadData() throws GaiaException {
        if (dmClass == null) {
            throw new IllegalStateException("Must set DM class first, using setDmType(...) method.");
        }
        GenericDataProvider provider = GaiaFactory.getGenericDataProvider();
        Collection<? extends GsConfigParam> rawParams = provider.loadData(dmClass);
        LOG.info("Got " + rawParams.size() + " params");
        Map<String, ConfigParam> map = new HashMap<String, ConfigParam>();
        for (GsConfigParam rawParam: rawParams) {
            // Disabled rows are skipped here because addRawParam throws on them.
            if (!rawParam.getEnabled()) {
                continue;
            }
            String name = rawParam.getName();
            // Example: three enabled rows named "a" create one ConfigParam on the first row, and
            // all three rows end up in it, ordered by priority.
            if (!map.containsKey(name)) {
                map.put(name, new ConfigParam(name));
            }
            ConfigParam param = map.get(name);
            param.addRawParam(rawParam);
        }
        // The list is replaced only once grouping has finished.
        this.params = new ArrayList<ConfigParam>(map.values());
        observable.dataReloaded(new DataReloadedEvent());
    }
    
    @Override
    public boolean registerObserver(DataReloaderObserver obs) {
        return observable.registerObserver(obs);
    }
    
    @Override
    public boolean unregisterObserver(DataReloaderObserver obs) {
        return observable.unregisterObserver(obs);
    }
}
