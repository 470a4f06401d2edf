package gaia.cu1.tools.satellite.sws;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.data.DataReloadedEvent;
import gaia.cu1.tools.data.DataReloaderObservable;
import gaia.cu1.tools.data.DataReloaderObserver;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.GRvsClass;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.RangeTreeMap;

import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class implementing the functionality of the interface {@link SwsDataManager}. Caches the
 * SwsInfo objects per OBMT applicability range.
 * 
 */
public class SwsDataManagerImpl implements SwsDataManager {

    /**
     * An internal {@link Logger} for messages.
     */
    protected Logger logger;

    /**
     * Map containing one SWS GPDB records per CCD strip and window class.
     */
    protected EnumMap<CCD_STRIP, Map<Byte, SwsGpdbInfo>> swsGpdbInfoMap;

    /**
     * A cache of SwsInfo objects over ranges of OBMT times. The nesting is first by FOV, row,
     * strip, window class, and OBMT range.
     */
    protected EnumMap<FOV, EnumMap<CCD_ROW, EnumMap<CCD_STRIP, Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>>>>> swsInfoCacheMap;

    /**
     * The observable item.
     */
    private DataReloaderObservable observable = new DataReloaderObservable();

    /**
     * Synching access to protected data structures.
     */
    private ReadWriteLock swsInfoCacheLock = new ReentrantReadWriteLock();

    /**
     * Constructor. Loads the nominal SWS parameters from the GPDB and creates the empty SwsInfo
     * cache structures for all available windows.
     * 
     * @throws GaiaException
     *             if anything goes wrong
     */
    public SwsDataManagerImpl() throws GaiaException {

        // Initialisation
        logger = LoggerFactory.getLogger(this.getClass());
        // Every strip gets an empty map before loading, so initNominalSwsInfoFromGpdb can put into
        // it without a null check. A strip with no SWS_WINDOWCLASS_ fields keeps an empty map, and
        // getSwsGpdbInfo then throws the window-class message for it.
        swsGpdbInfoMap = new EnumMap<CCD_STRIP, Map<Byte, SwsGpdbInfo>>(CCD_STRIP.class);
        for (CCD_STRIP ccdStrip : CCD_STRIP.values()) {
            swsGpdbInfoMap.put(ccdStrip, new TreeMap<Byte, SwsGpdbInfo>());
        }

        // Initialise the nominal SWS parameters from the GPDB
        try {
            // Any failure, including an unparsable window class suffix, aborts construction as a
            // configuration exception.
            this.initNominalSwsInfoFromGpdb();
        } catch (Exception e) {
            throw new GaiaConfigurationException("Exception initialisasing parameters from the GPDB",
                    e);
        }

        // Create all enum maps and other map objects for the SwsInfo cache
        swsInfoCacheMap = new EnumMap<FOV, EnumMap<CCD_ROW, EnumMap<CCD_STRIP, Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>>>>>(
                FOV.class);
        // The cache skeleton must be built after the GPDB load, because its window class keys are
        // copied from swsGpdbInfoMap. After this loop the nesting never changes; only the
        // innermost RangeTreeMaps are filled and cleared.
        for (FOV fov : FOV.values()) {
            EnumMap<CCD_ROW, EnumMap<CCD_STRIP, Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>>>> ccdRowMap = new EnumMap<CCD_ROW, EnumMap<CCD_STRIP, Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>>>>(
                    CCD_ROW.class);
            for (CCD_ROW ccdRow : CCD_ROW.values()) {
                EnumMap<CCD_STRIP, Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>>> ccdStripMap = new EnumMap<CCD_STRIP, Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>>>(
                        CCD_STRIP.class);
                for (CCD_STRIP ccdStrip : swsGpdbInfoMap.keySet()) {
                    Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>> winClassMap = new TreeMap<Byte, NavigableMap<Range<Long>, SwsInfo[]>>();
                    for (Byte winClass : swsGpdbInfoMap.get(ccdStrip).keySet()) {
                        winClassMap.put(winClass, new RangeTreeMap<SwsInfo[]>());
                    }
                    ccdStripMap.put(ccdStrip, winClassMap);
                }
                ccdRowMap.put(ccdRow, ccdStripMap);
            }
            swsInfoCacheMap.put(fov, ccdRowMap);
        }

        // register as observer on the CDB Manager
        GaiaFactory.getCdbDataManager().registerObserver(this);

    }

    /**
     * Clears all objects from the internal data structures.
     */
    private void clearData() {

        // The write lock keeps readers from seeing a partly cleared cache. Only the innermost maps
        // are emptied, so getSwsInfoMap still finds every key after a clear.
        swsInfoCacheLock.writeLock().lock();
        try {
            int cacheCount = 0;
            for (FOV fov : swsInfoCacheMap.keySet()) {
                EnumMap<CCD_ROW, EnumMap<CCD_STRIP, Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>>>> rowMap = swsInfoCacheMap
                        .get(fov);
                for (CCD_ROW ccdRow : rowMap.keySet()) {
                    EnumMap<CCD_STRIP, Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>>> stripMap = rowMap
                            .get(ccdRow);
                    for (CCD_STRIP ccdStrip : stripMap.keySet()) {
                        Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>> winClassMap = stripMap
                                .get(ccdStrip);
                        for (NavigableMap<Range<Long>, SwsInfo[]> swsInfoMap : winClassMap.values()) {
                            // Counted before clearing, for the debug message only.
                            cacheCount += swsInfoMap.size();
                            swsInfoMap.clear();
                        }
                    }
                }
            }
            logger.debug("Removed " + cacheCount + " SwsInfo records from cache!");
        } finally {
            swsInfoCacheLock.writeLock().unlock();
        }

    }

    /**
     * Empties internal data structures and notifies observers.
     * 
     * @see gaia.cu1.tools.data.DataReloaderObserver#dataReloaded(gaia.cu1.tools.data.DataReloadedEvent)
     */
    @Override
    public void dataReloaded(DataReloadedEvent event) {
        // The cache is cleared before observers are notified, so anything they look up afterwards
        // is rebuilt from the current CDB parameters. A fresh event is sent rather than the
        // received one.
        this.clearData();
        logger.info("SwsInfo cache cleared because of a CdbManager reload!");
        observable.dataReloaded(new DataReloadedEvent());
    }

    /**
     * Looks up the GPDB information loaded for the given CCD strip and window class.
     * 
     * @see gaia.cu1.tools.satellite.sws.SwsDataManager#getSwsGpdbInfo(gaia.cu1.tools.satellite.definitions.CCD_STRIP,
     *      byte)
     */
    @Override
    public SwsGpdbInfo getSwsGpdbInfo(CCD_STRIP ccdStrip, byte windowClass) throws GaiaException {

        SwsGpdbInfo swsGpdbInfo = null;
        Map<Byte, SwsGpdbInfo> winClassMap = swsGpdbInfoMap.get(ccdStrip);
        // Every strip has a map from construction, and EnumMap.get returns null for a null key. So
        // this else branch is reached only for a null ccdStrip.
        if (winClassMap != null) {
            swsGpdbInfo = winClassMap.get(windowClass);
            if (swsGpdbInfo == null) {
                throw new GaiaException("No SwsGpdbInfo available for " + ccdStrip
                        + " and window class " + windowClass);
            }
        } else {
            throw new GaiaException("No SwsGpdbInfo available for " + ccdStrip);
        }

        return swsGpdbInfo;

    }

    /**
     * Finds or creates the required SwsInfo for the given OBMT, FoV, CCD row, strip and window
     * class.
     * 
     * @see gaia.cu1.tools.satellite.sws.SwsDataManager#getSwsInfo(long,
     *      gaia.cu1.tools.satellite.definitions.FOV, gaia.cu1.tools.satellite.definitions.CCD_ROW,
     *      gaia.cu1.tools.satellite.definitions.CCD_STRIP, byte)
     */
    @Override
    public SwsInfo getSwsInfo(long obmt, FOV fov, CCD_ROW ccdRow, CCD_STRIP ccdStrip,
            byte windowClass) throws GaiaException {

        SwsInfo result;
        // Only a positive window class on an AF strip gets the normal window. Class 0 or below,
        // and every non-AF strip, get the wide variant.
        if ((windowClass > 0) && ccdStrip.isAf()) {
            // Non-automatic SWS windows
            result = getSwsInfo(obmt, fov, ccdRow, ccdStrip, windowClass, false);
        } else {
            // Minimum window class or non-AF CCD strip: use wide representation.
            result = getSwsInfo(obmt, fov, ccdRow, ccdStrip, windowClass, true);
        }
        return result;

    }

    /**
     * Finds or creates the required SwsInfo for the given OBMT, FoV, CCD row, strip and window
     * class.
     * <p>The cache is first searched under the shared read lock; only if no entry is found is the
     * exclusive write lock taken to populate it.
     * 
     * @see gaia.cu1.tools.satellite.sws.SwsDataManager#getSwsInfo(long,
     *      gaia.cu1.tools.satellite.definitions.FOV, gaia.cu1.tools.satellite.definitions.CCD_ROW,
     *      gaia.cu1.tools.satellite.definitions.CCD_STRIP, byte, boolean)
     */
    @Override
    public SwsInfo getSwsInfo(long obmt, FOV fov, CCD_ROW ccdRow, CCD_STRIP ccdStrip,
            byte windowClass, boolean wideWindow) throws GaiaException {

        SwsInfo[] swsInfoArray = null;
        // A single-point range is used as the key, so the lookup relies on RangeTreeMap matching
        // it against the stored applicability ranges.
        Range<Long> obmtRange = Range.between(obmt, obmt);

        // First try the read lock.
        NavigableMap<Range<Long>, SwsInfo[]> swsInfoMap = null;
        // The read lock is released before the write lock is taken. A ReentrantReadWriteLock
        // cannot upgrade, and asking for the write lock while holding the read lock would block
        // forever.
        swsInfoCacheLock.readLock().lock();
        try {
            swsInfoMap = getSwsInfoMap(fov, ccdRow, ccdStrip, windowClass);
            swsInfoArray = swsInfoMap.get(obmtRange);
        } finally {
            swsInfoCacheLock.readLock().unlock();
        }

        if (swsInfoArray == null) {
            // Didn't find it in the cache so take the write lock and populate
            swsInfoCacheLock.writeLock().lock();
            try {
                swsInfoMap = getSwsInfoMap(fov, ccdRow, ccdStrip, windowClass);
                // Try again - maybe got it while waiting for lock
                swsInfoArray = swsInfoMap.get(obmtRange);
                if (swsInfoArray == null) {
                    // Now we definitely have a lock and need to populate.
                    swsInfoArray = new SwsInfo[2];
                    // This cannot be null: getSwsInfoMap succeeded, and the cache has window class
                    // keys only for classes present in swsGpdbInfoMap.
                    SwsGpdbInfo swsGpdbInfo = swsGpdbInfoMap.get(ccdStrip).get(windowClass);
                    swsInfoArray[0] = new SwsInfo(swsGpdbInfo, fov, ccdRow);
                    // The entry is stored under the range returned by processCdbParameters, not
                    // the point range. Later OBMTs inside that range then hit the cache without
                    // reprocessing.
                    Range<Long> applicabilityRange = swsInfoArray[0].processCdbParameters(obmt);
                    // Both variants are always built together: index 0 is the normal window and
                    // index 1 the wide window. A cached array therefore never has an empty slot.
                    swsInfoArray[1] = swsInfoArray[0].asNewSwsInfo(true);
                    swsInfoMap.put(applicabilityRange, swsInfoArray);
                }
            } finally {
                swsInfoCacheLock.writeLock().unlock();
            }
        }

        // Depending on whether the "wide window" boolean is set
        // return either the SwsInfo object or its wide-window variant.
        SwsInfo swsInfo;
        if (wideWindow) {
            swsInfo = swsInfoArray[1];
        } else {
            swsInfo = swsInfoArray[0];
        }

        return swsInfo;

    }

    /**
     * Sees what is actually in the cache map, throwing exceptions if any lookups fail. Method calls
     * must be bracketed with locks on the {@link #swsInfoCacheLock}.
     * 
     * @param fov
     *            the field of view
     * @param ccdRow
     *            the CCD row
     * @param ccdStrip
     *            the CCD strip
     * @param windowClass
     *            the window class
     * @return the map from the cache. Will not be null (throws exeception instead).
     * @throws GaiaException
     */
    private NavigableMap<Range<Long>, SwsInfo[]> getSwsInfoMap(FOV fov, CCD_ROW ccdRow,
            CCD_STRIP ccdStrip, byte windowClass) throws GaiaException {
        NavigableMap<Range<Long>, SwsInfo[]> swsInfoMap = null;
        EnumMap<CCD_ROW, EnumMap<CCD_STRIP, Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>>>> rowMap = swsInfoCacheMap
                .get(fov);
        // The skeleton covers every FOV, row and strip value, so these three checks fail only for
        // a null argument. In practice the window class check is the one that fires.
        if (rowMap == null) {
            throw new GaiaException("No SwsInfo available for " + fov);
        }
        EnumMap<CCD_STRIP, Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>>> stripMap = rowMap
                .get(ccdRow);
        if (stripMap == null) {
            throw new GaiaException("No SwsInfo available for " + fov + " and " + ccdRow);
        }
        Map<Byte, NavigableMap<Range<Long>, SwsInfo[]>> winClassMap = stripMap.get(ccdStrip);
        if (winClassMap == null) {
            throw new GaiaException("No SwsInfo available for " + fov + " and " + ccdRow + " and "
                    + ccdStrip);
        }
        swsInfoMap = winClassMap.get(windowClass);
        if (swsInfoMap == null) {
            throw new GaiaException("No SwsInfo available for " + fov + " and " + ccdRow + ", "
                    + ccdStrip + " and window class " + windowClass);
        }
        return swsInfoMap;
    }

    /**
     * @param transitId
     *            the transit id
     * @param ccdStrip
     *            the CCD strip
     * @param windowClass
     *            the window class (can be derived from the xMag!)
     * @return the same {@link SwsInfo} object as would be derived using getSwsInfo(long, FOV,
     *         CCD_ROW, CCD_STRIP, byte)
     * @throws GaiaException
     */
    @Override
    public SwsInfo getTransitSwsInfo(long transitId, CCD_STRIP ccdStrip, byte windowClass)
            throws GaiaException {
        // The OBMT comes from TransitIdParser.getAf1Obmt whatever ccdStrip is, so all strips of
        // one transit are looked up at that same time.
        return getSwsInfo(TransitIdParser.getAf1Obmt(transitId, 0), TransitIdParser.getFovEnum(transitId),
                TransitIdParser.getCcdRowEnum(transitId), ccdStrip, windowClass);
    }

    /**
     * @param transitId
     *            the transit id
     * @param ccdStrip
     *            the CCD strip
     * @param windowClass
     *            the window class (can be derived from the xMag!)
     * @param wide
     *            whether wide windows should be used
     * @return the same {@link SwsInfo} object as would be derived using getSwsInfo(long, FOV,
     *         CCD_ROW, CCD_STRIP, byte, boolean)
     * @throws GaiaException
     */
    @Override
    public SwsInfo getTransitSwsInfo(long transitId, CCD_STRIP ccdStrip, byte windowClass, boolean wide)
            throws GaiaException {
        // Same OBMT rule as the overload above: the AF1 time from the transit id is used for every
        // strip.
        return getSwsInfo(TransitIdParser.getAf1Obmt(transitId, 0), TransitIdParser.getFovEnum(transitId),
                TransitIdParser.getCcdRowEnum(transitId), ccdStrip, windowClass, wide);
    }

    @Override
    public byte getWinClass(long obmt, FOV fov, CCD_ROW ccdRow, CCD_STRIP ccdStrip, double mag)
            throws GaiaException {

        // Ask the CdbDataManager for the SP1 / SP2 class
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        byte winClass;
        // RVS strips decode the SP2 class with GRvsClass. All other strips decode the SP1 class
        // with GClass and take element 2 for XP, 1 for AF and 0 for the rest.
        if (ccdStrip.isRvs()) {

            byte gClass = (byte) cdb.getSp2Class(ccdRow, fov, mag, obmt).ordinal();
            winClass = GRvsClass.decodeGRvsClass(gClass);

        } else if (ccdStrip.isXp()) {

            byte gClass = (byte) cdb.getSp1Class(ccdRow, fov, mag, obmt).ordinal();
            winClass = GClass.decodeGClass(gClass)[2];

        } else if (ccdStrip.isAf()) {

            byte gClass = (byte) cdb.getSp1Class(ccdRow, fov, mag, obmt).ordinal();
            winClass = GClass.decodeGClass(gClass)[1];

        } else {

            byte gClass = (byte) cdb.getSp1Class(ccdRow, fov, mag, obmt).ordinal();
            // decode G class
            winClass = GClass.decodeGClass(gClass)[0];

        }

        return winClass;

    }

    /**
     * Initialises the SWS information from parameters in the GPDB, using the parameter banks
     * SWS_WINDOWCLASS_n for each window class and each CCD strip.
     * 
     * @throws Exception
     *             if there is a problem accessing the GPDB parameters or if they have unrecognised
     *             formats
     */
    private void initNominalSwsInfoFromGpdb() throws Exception {

        // Initialise structures
        initNominalSwsInfoFromGpdb(CCD_STRIP.SM1, BasicParam.Satellite.SM.class);
        // SM1 and SM2 read the same SM bank, and RVS1 to RVS3 read the same RVS bank, so those
        // strips get equal but separate entries. AF9_WFS reads bank S9.
        initNominalSwsInfoFromGpdb(CCD_STRIP.SM2, BasicParam.Satellite.SM.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.AF1, BasicParam.Satellite.AF.S1.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.AF2, BasicParam.Satellite.AF.S2.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.AF3, BasicParam.Satellite.AF.S3.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.AF4, BasicParam.Satellite.AF.S4.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.AF5, BasicParam.Satellite.AF.S5.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.AF6, BasicParam.Satellite.AF.S6.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.AF7, BasicParam.Satellite.AF.S7.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.AF8, BasicParam.Satellite.AF.S8.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.AF9_WFS, BasicParam.Satellite.AF.S9.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.BP, BasicParam.Satellite.BP.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.RP, BasicParam.Satellite.RP.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.RVS1, BasicParam.Satellite.RVS.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.RVS2, BasicParam.Satellite.RVS.class);
        initNominalSwsInfoFromGpdb(CCD_STRIP.RVS3, BasicParam.Satellite.RVS.class);

        logger.debug("Nominal SWS parameters loaded from GPDB.");

    }

    /**
     * Loads the relevant parameter values from the parameter banks SWS_WINDOWCLASS_n from the
     * GPDB.
     * 
     * @param ccdStrip
     *            the CCD strip the parameters apply to
     * @param gpdb
     *            one of "GPDB block structure" java files containing the parameter bank names as
     *            variables
     * @throws Exception
     *             if there is a problem accessing the GPDB parameters or if they have unrecognised
     *             formats
     */
    private void initNominalSwsInfoFromGpdb(CCD_STRIP ccdStrip, Class<?> gpdb) throws Exception {

        Field[] fields = gpdb.getDeclaredFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            // HISTORY fields are skipped even when they start with SWS_WINDOWCLASS_. For example,
            // SWS_WINDOWCLASS_2 yields window class 2.
            if (fieldName.startsWith("SWS_WINDOWCLASS_") && !fieldName.contains("HISTORY")) {
                // Read back the window class as the end part of the parameter field name.
                byte winClass = Byte
                        .parseByte(fieldName.substring(fieldName.lastIndexOf("_") + 1));
                // get(null) reads the field as static, so only static parameter fields can be
                // loaded this way.
                String params = field.get(null).toString();
                SwsInfo swsInfo = new SwsInfo(null, null, ccdStrip, winClass, params);
                // A second field with the same suffix replaces the earlier entry for this strip.
                swsGpdbInfoMap.get(ccdStrip).put(winClass, new SwsGpdbInfo(swsInfo));
            }
        }

    }

    @Override
    public boolean registerObserver(DataReloaderObserver obs) {
        return observable.registerObserver(obs);
    }

    @Override
    public void reloadData() {
        // This does the same as dataReloaded, but is triggered directly instead of by a CDB
        // reload.
        this.clearData();
        logger.info("SwsInfo cache cleared to force data reload.");
        observable.dataReloaded(new DataReloadedEvent());
    }

    @Override
    public boolean unregisterObserver(DataReloaderObserver obs) {
        return observable.unregisterObserver(obs);
    }

}
