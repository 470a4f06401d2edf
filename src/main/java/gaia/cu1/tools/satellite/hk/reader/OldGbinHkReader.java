/*
 * Loads housekeeping parameter info records from gbin files into an in-memory map keyed by
 * parameter name, then answers value queries by scanning value gbin files. initialize must run
 * after both locations are set; without it the map stays empty and every query returns an empty
 * iterator. readParamValues takes every info record stored under a name and checks that they share
 * one type. For each record it scans the value files of that type, filtering by parameter id, spid
 * and an exclusive time window, and wraps each non-empty result in its own array iterator.
 * readGroupValues repeats this for each name and combines the per-name iterators into a group
 * iterator.
 */
package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkBooleanParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterType;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;
import gaia.cu1.tools.data.GbinFileFinder;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.satellite.hk.utils.ArrayIterator;
import gaia.cu1.tools.satellite.hk.utils.AutoCloseableGbinReader;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIteratorWithArrays;
import gaia.cu1.tools.satellite.hk.utils.ParamData;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HK reader that scans gbin files for parameter info and parameter value records.
 */
public class OldGbinHkReader implements HkReader {

  private static final Logger logger = LoggerFactory.getLogger(OldGbinHkReader.class);

  /**
   * Passed to GbinFileFinder for both the info search and the value search.
   */
  private boolean useFileName = false;

  /**
   * Both locations must be non-null before initialize or any read, because checkLocation throws
   * otherwise.
   */
  private String infoLocation = null;
  private String valueLocation = null;

  // parameter name -> all parameter info records with that name
  private Map<String, List<HkParameterInfo>> pInfoMap = new HashMap<>();

  public void setUseFileName(boolean useFileName) {
    this.useFileName = useFileName;
  }

  public void setInfoLocation(String location) {
    infoLocation = location;
  }

  public void setValueLocation(String valueLocation) {
    this.valueLocation = valueLocation;
  }

  @Override
  public void initialize() {
    // Replaces the whole map, so a second call after changing infoLocation drops earlier info
    // rather than merging it.
    pInfoMap = loadAllParamInfo();
  }

  private Map<String, List<HkParameterInfo>> loadAllParamInfo() {
    logger.debug("Loading all HK parameterinfo data into memory...");
    checkLocation();
    Map<String, List<HkParameterInfo>> piMap = new HashMap<>();
    logger.debug("Finding all data files for type " + HkParameterInfo.class.getName() + " under location "
      + infoLocation + ", and using filename only to search=" + useFileName + "...");
    Collection<File> files;
    try {
      files = GbinFileFinder.getDataFiles(HkParameterInfo.class, infoLocation, useFileName);
    } catch (GaiaDataAccessException e) {
      throw new GaiaFailure("Cannot get files in location " + infoLocation + " and class "
        + HkParameterInfo.class, e);
    }
    for (File f : files) {
      logger.debug("Processing file " + f + "...");
      try (AutoCloseableGbinReader<GaiaRoot> reader = AutoCloseableGbinReader.getReader(f)) {
        int count = 0;
        while (reader.hasNext()) {
          logger.trace("Reading object " + count + "...");
          GaiaRoot root = reader.next();
          // A record of another type stops reading this file, but info records already read from
          // it stay in the map.
          if (!(root instanceof HkParameterInfo)) {
            logger.warn("First record in file " + f + " is not of type "
              + HkParameterInfo.class.getName() + ". SKIPPING file.");
            break;
          }
          HkParameterInfo pInfo = (HkParameterInfo) root;
          String name = pInfo.getName();
          // Records sharing a name accumulate in one list. For example, two records named X with
          // ids 5 and 7 give a list of two, and readParamValues then scans values for both ids.
          List<HkParameterInfo> list = piMap.get(name);
          if (list == null) {
            list = new ArrayList<>();
          }
          list.add(pInfo);
          piMap.put(name, list);
          count++;
        }
      } catch (GaiaException e) {
        // The exception leaves initialize before pInfoMap is assigned, so a failed load keeps the
        // previous map.
        throw new GaiaFailure("Cannot process file " + f, e);
      }
    }
    logger.debug("Found info for " + piMap.size() + " parameters");
    return piMap;
  }

  @Override
  public HkIterator readParamValues(String name, TimeQuery qType, TimeRange timeRange, long spid)
    throws GaiaException {
    checkLocation();
    List<ArrayIterator> listOfPairIterators = new ArrayList<>();
    // The lookup is an exact name match; unknown names fall through to the warning below.
    List<HkParameterInfo> pInfoList = pInfoMap.get(name);
    if (pInfoList != null && pInfoList.size() != 0) {
      logger.debug("For parameter " + name + " got " + pInfoList.size() + " parameterids.");
      // all info records of one parameter must share the same type
      HkParameterType type = pInfoList.get(0).getParameterType();
      for (HkParameterInfo pInfo : pInfoList) {
        HkParameterType parameterType = pInfo.getParameterType();
        logger.debug(String.format("Param: %s, id: %d, type: %s", pInfo.getName(),
          pInfo.getParameterId(), parameterType));
        // Mixed types abort the whole query, even after earlier records have already been scanned.
        if (parameterType != type) {
          throw new GaiaFailure("The type taken from the first parameter info record is " + type
            + ", but this is different from that of current record" + parameterType);
        }
        // Each call rescans every value file of the type, so n info records for one name cost n
        // full scans.
        List<ParamData> pairs = readValues(type, pInfo, qType, timeRange, spid);
        int size = pairs.size();
        logger.debug("Finding values for param id: " + pInfo.getParameterId() + " got size " + size);
        // Empty results are not added, so the iterator holds one array only for each info record
        // that had matching values.
        if (pairs != null && size > 0) {
          listOfPairIterators.add(new ArrayIterator(pairs.toArray(new ParamData[size])));
        }
      }
      return new HkIteratorWithArrays(listOfPairIterators);
    }
    logger.warn("There is no parameter info found for parameter name " + name);
    // Unknown names still get an empty iterator, never null.
    return new HkIteratorWithArrays(listOfPairIterators);
  }

  @Override
  public HkGroupIterator readGroupValues(String[] names, TimeQuery qType, TimeRange timeRange, long spid)
    throws GaiaException {
    List<HkIterator> iterList = new ArrayList<>();
    for (String name : names) {
      // An exception for any name propagates, and the iterators built for earlier names are
      // discarded.
      HkIterator iter = readParamValues(name, qType, timeRange, spid);
      logger.debug("Param name = " + name + " got " + iter.size() + " values");
      iterList.add(iter);
      if (logger.isDebugEnabled()) {
        // log the first few values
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
   * Both locations are required even when only parameter info is being loaded.
   */
  private void checkLocation() {
    if (infoLocation == null) {
      throw new GaiaFailure("location for the parameter info gbins is not set. Please set this.");
    }
    if (valueLocation == null) {
      throw new GaiaFailure("location for the parameter value gbins is not set. Please set this.");
    }
  }

  private List<ParamData> readValues(HkParameterType type, HkParameterInfo pInfo, TimeQuery qType,
    TimeRange timeRange, long spid) {
    List<ParamData> pList = new ArrayList<>();
    long parameterId = pInfo.getParameterId();
    Class<? extends HkParameterValue> hkValueClass;
    // The chosen class selects which files to search and is used to check each record. Any other
    // type fails before a file is opened.
    switch (type) {
      case HkBoolean:
        hkValueClass = HkBooleanParameterValue.class;
        break;
      case HkDouble:
        hkValueClass = HkDoubleParameterValue.class;
        break;
      case HkLong:
        hkValueClass = HkLongParameterValue.class;
        break;
      default:
        throw new GaiaFailure("Cannot handle type " + type);
    }
    logger.debug("Finding all data files for type " + hkValueClass.getName() + " under location " + valueLocation
      + ", and using filename only to search=" + useFileName + "...");
    Collection<File> files;
    try {
      files = GbinFileFinder.getDataFiles(hkValueClass, valueLocation, useFileName);
    } catch (GaiaDataAccessException e) {
      throw new GaiaFailure("Cannot get files in location " + valueLocation + " and class " + hkValueClass, e);
    }
    for (File f : files) {
      logger.debug("Processing file " + f + "...");
      try (AutoCloseableGbinReader<GaiaRoot> reader = AutoCloseableGbinReader.getReader(f)) {
        while (reader.hasNext()) {
          GaiaRoot root = reader.next();
          // isInstance also accepts subclasses of the value class.
          if (!hkValueClass.isInstance(root)) {
            logger.warn("First record in file " + f + " is not of type "
              + hkValueClass.getName() + ". SKIPPING file.");
            break;
          }
          HkParameterValue v = (HkParameterValue) root;
          // a spid of -1 matches any spid
          if (v.getParamId() != parameterId || spid != -1L && v.getSpid() != spid) {
            continue;
          }
          long timeValue;
          // OBMT50 selects getTime, and every other query type uses getScetTime.
          if (qType.equals(TimeQuery.OBMT50)) {
            timeValue = v.getTime();
          } else {
            timeValue = v.getScetTime();
          }
          if (timeRange != null) {
            long start = timeRange.getStart();
            long end = timeRange.getEnd();
            // The order of start and end does not matter. With start 200 and end 100, min is 100
            // and max is 200, so 150 is kept while 100 and 200 are dropped. Equal bounds keep
            // nothing, and a null range keeps all times.
            long min = start < end ? start : end;
            long max = start > end ? start : end;
            // both bounds are exclusive
            if (timeValue <= min || timeValue >= max) {
              continue;
            }
          }
          ParamData pd;
          // The cast to the concrete class picks the matching ParamData constructor. The first
          // switch has already rejected other types.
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
          pList.add(pd);
        }
      } catch (GaiaException e) {
        // Reading errors in any one file abort the whole query.
        throw new GaiaFailure("Cannot process file " + f, e);
      }
    }
    // Values are not sorted. They come in file order from the finder, and in read order within
    // each file.
    return pList;
  }
}
