/*
 * Serves HK parameter values from memory. Parameter info and the long, double and boolean value
 * records are loaded once from a GenericDataProvider, so setProvider and then initialize must run
 * before any read. readParamValues gathers the info records matching a name and chooses the value
 * collection by the type of the first match. It then filters values by parameter id, spid and an
 * open time window, wrapping each info's matches in an ArrayIterator that is combined into one
 * HkIteratorWithArrays. readGroupValues repeats this per name and bundles the iterators into an
 * HkGroupIterator.
 */
package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkBooleanParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterType;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;
import gaia.cu1.tools.data.GenericDataProvider;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.satellite.hk.utils.ArrayIterator;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIteratorWithArrays;
import gaia.cu1.tools.satellite.hk.utils.ParamData;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads HK data using (obviously) data provider.
 */
public class DataProviderHkReader implements HkReader {
    
    private static final Logger logger = LoggerFactory.getLogger(DataProviderHkReader.class);

    private GenericDataProvider provider = null;
    /**
     * These stay null until initialize runs; a read before that fails with a NullPointerException
     * when it loops over hkParamInfoData.
     */
    private Collection<HkParameterInfo> hkParamInfoData;
    private Collection<HkLongParameterValue> hkLongValueData;
    private Collection<HkDoubleParameterValue> hkDoubleValueData;
    private Collection<HkBooleanParameterValue> hkBooleanValueData;

    /**
     * Setter for property <code>provider</code>.
     * 
     * @param provider value to assign.
     */
    public void setProvider(GenericDataProvider provider) {
        this.provider = provider;
    }

    /**
     * Initialization. Loads entities in memory.
     */
    @Override
    public void initialize() {
        // Any GaiaException from the four loads is rethrown as GaiaFailure, so initialize needs no
        // throws clause. Collections loaded before the failing one stay assigned.
        try {
            logger.debug("Loading HK param info..");
            hkParamInfoData = provider.loadData(HkParameterInfo.class);
            logger.debug("Loading HK long values..");
            hkLongValueData = provider.loadData(HkLongParameterValue.class);
            logger.debug("Loading HK double values..");
            hkDoubleValueData = provider.loadData(HkDoubleParameterValue.class);
            logger.debug("Loading HK boolean values..");
            hkBooleanValueData = provider.loadData(HkBooleanParameterValue.class);
        }
        catch (GaiaException e) {
            throw new GaiaFailure("Problems loading data", e);
        }
    }

    /**
     * Reads values for the given mnemonic.
     * 
     * @param name the mnemonic name.
     * @param qType query type (either scet or obmt50).
     * @param timeRange the time range to apply.
     * @param spid an spid id (<code>-1</code> to ignore it).
     * @return iterator.
     * @throws GaiaException if any error occurs.
     */
    @Override
    public HkIterator readParamValues(String name, TimeQuery qType, TimeRange timeRange,
            long spid) throws GaiaException {
        // Only the provider is checked here. The collections come from initialize and are not
        // checked.
        if (provider == null) {
            throw new GaiaFailure("data provider is not set. Please set this.");
        }

        List<HkParameterInfo> pInfoList = new ArrayList<HkParameterInfo>();
        for (HkParameterInfo hpi : hkParamInfoData) {
            // The stored name is trimmed but the argument is not, and the match is case-sensitive.
            // A stored "NEI00035  " matches "NEI00035", but " NEI00035" matches nothing.
            if (hpi.getName().trim().equals(name)) {
                logger.debug("adding param info for name=" + name + " and paramid="
                        + hpi.getParameterId() + "..");
                pInfoList.add(hpi);
            }
        }
        List<ArrayIterator> listOfPairIterators = new ArrayList<ArrayIterator>();
        // An unknown name yields an empty iterator rather than null or an exception.
        if (pInfoList.size() == 0) {
            logger.warn("There are no matches for parameter name " + name);
            return new HkIteratorWithArrays(listOfPairIterators);
        }

        // Deal with the first parameter info and then with all others with
        // same name
        HkParameterType type = pInfoList.get(0).getParameterType();
        Collection<? extends HkParameterValue> hkValueData;
        // The value collection is chosen once from the first record's type. Every later record
        // with the same name must share that type.
        switch (type) {
        case HkBoolean: {
            hkValueData = hkBooleanValueData;
            break;
        }
        case HkDouble: {
            hkValueData = hkDoubleValueData;
            break;
        }
        case HkLong: {
            hkValueData = hkLongValueData;
            break;
        }
        default:
            throw new GaiaFailure("Cannot handle type " + type);
        }

        for (HkParameterInfo pInfo : pInfoList) {
            HkParameterType parameterType = pInfo.getParameterType();
            logger.debug(String.format("Param: %s, id: %d, type: %s", pInfo.getName(), pInfo.getParameterId(),
                    parameterType));
            // A mismatch stops the read, because readValues casts every value to the class of the
            // chosen type.
            if (parameterType != type) {
                throw new GaiaFailure("The type taken from the first parameter info record is "
                        + type + ", but this is different from that of current record" + parameterType);
            }
            
            List<ParamData> pairs = readValues(hkValueData, type, pInfo, qType, timeRange, spid);
            int size = pairs.size();
            logger.debug("Finding values for param id: " + pInfo.getParameterId() + " got size "
                    + size);
            // Parameter ids with no surviving values add no array, so the combined iterator holds
            // only non-empty arrays.
            if (pairs != null && size > 0) {
                listOfPairIterators.add(new ArrayIterator(pairs.toArray(new ParamData[size])));
            }
        }
        return new HkIteratorWithArrays(listOfPairIterators);
    }

    /**
     * Reads group of values for the given mnemonic names.
     * 
     * @param names an array of mnemonics to are wanted.
     * @param qType query type (either scet or obmt50).
     * @param timeRange the time range to apply.
     * @param spid an spid id (<code>-1</code> to ignore it).
     * @return iterator.
     * @throws GaiaException if any error occurs.
     */    
    @Override
    public HkGroupIterator readGroupValues(String[] names, TimeQuery qType,
            TimeRange timeRange, long spid) throws GaiaException {
        List<HkIterator> iterList = new ArrayList<HkIterator>();
        for (String name : names) {
            // Each name is read on its own, and each read scans the whole value collection of its
            // type.
            HkIterator iter = readParamValues(name, qType, timeRange, spid);
            logger.debug("Param name = " + name + " got " + iter.size() + " values");
            iterList.add(iter);
            // The peek calls next() on the same iterator object that was already added to
            // iterList, up to ten times.
            if (logger.isDebugEnabled()) {
                for (int i = 0; i < 10; i++) {
                    if (!iter.hasNext()) {
                        logger.debug("No more than " + i + " element(s)");
                        break;
                    }
                    logger.debug(i + ". " + iter.next());
                }
            }
        }
        return new HkGroupIterator(iterList);
    }
    
    /**
     * Scans every value in the given collection once. Values are kept in the collection's
     * iteration order, with no sorting.
     */
    private List<ParamData> readValues(Collection<? extends HkParameterValue> hkValueData, HkParameterType type, 
            HkParameterInfo pInfo, TimeQuery qType, TimeRange timeRange, long spid) {
        List<ParamData> pList = new ArrayList<ParamData>();

        long parameterId = pInfo.getParameterId();
        for (HkParameterValue v : hkValueData) {
            if (v.getParamId() == parameterId) {
                // A spid of -1 turns the spid filter off.
                if ((spid == -1 || v.getSpid() == spid)) {
                    long timeValue;
                    // OBMT50 compares against getTime(); any other query type uses getScetTime().
                    if (qType.equals(TimeQuery.OBMT50)) {
                        timeValue = v.getTime();
                    }
                    else {
                        // default: SCET
                        timeValue = v.getScetTime();
                    }
                    if (timeRange != null) {
                        long start = timeRange.getStart();
                        long end = timeRange.getEnd();
                        // The bounds are put in order, so a reversed range behaves like the
                        // forward one. Both ends are excluded: for start 100 and end 200, times
                        // 101 to 199 are kept and 100 and 200 are dropped. A null range keeps all
                        // times.
                        long min = start < end ? start : end;
                        long max = start > end ? start : end;
                        if (timeValue <= min || timeValue >= max) {
                            continue;
                        }
                    }

                    ParamData pd;
                    // The casts match because the collection was picked for this same type in
                    // readParamValues.
                    switch (type) {
                    case HkBoolean:
                        pd = new ParamData(pInfo.getName(), (HkBooleanParameterValue) v);
                        break;
                    case HkDouble: 
                        pd = new ParamData(pInfo.getName(), (HkDoubleParameterValue) v);
                        break;
                    case HkLong:
                        pd = new ParamData(pInfo.getName(), (HkLongParameterValue) v);
                        break;
                    default:
                        throw new GaiaFailure("Cannot handle type " + type);
                    }
                    logger.debug("Adding name=" + pd.getName() + " scet=" + pd.getScet() + " obmt50=" + pd.getObmt50()
                            + " value=" + pd.getDoubleValue());
                    pList.add(pd);
                }
            }
        }
        return pList;
    }    
}
