/*
 * Answers calibration-database queries about the satellite's on-board processing units and
 * focal-plane CCDs at a given on-board mission time (OBMT, nanoseconds). Each query goes through
 * one of a few lookup paths: it lazily loads one data type into the loader's cache, finds the row
 * or CCD map, and picks the record whose validity interval matches the time or a time range.
 * Higher-level methods combine these records into answers such as the processing mode, SM
 * detection state, phasing shifts, charge-injection settings, active gates and priority classes. A
 * read/write lock guards the loader and the per-version applicability intervals, which reloadData
 * replaces together. Each record returned is reported to InputDataTracker, and observers are told
 * after a reload.
 */
package gaia.cu1.tools.satellite.calibration.data;

import gaia.cu1.mdb.cdb.fpa.dm.FpaParameter;
import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPattern;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TSampleRequest;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.AfMagToCcdGate;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Asd4Param;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.CiParam;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.ExtWh;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.FpaPrescanCommand;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.RvsDefaultXrMode;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.VoDefinition;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H1Af;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H2Af;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.RpAcZoom;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.RvsPriorityLut;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.snapshotbamwfsparameters.dm.GBamManagerConfig;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuMode;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternStore;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.data.DataReloadedEvent;
import gaia.cu1.tools.data.DataReloaderObservable;
import gaia.cu1.tools.data.DataReloaderObserver;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.definitions.CCD_GATE;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.GMag;
import gaia.cu1.tools.satellite.telemetry.GRvsClass;
import gaia.cu1.tools.satellite.telemetry.GRvsMag;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CdbDataManagerImpl implements CdbDataManager {
    /**
     * The logger is keyed on the interface class rather than this implementation, so its output
     * appears under the interface's name.
     */
    private static Logger logger = LoggerFactory.getLogger(CdbDataManager.class);

    /**
     * Guards cdbDataLoader, its lazily filled cache and vpuSwVerAppIntervals. Lookups hold the
     * read lock. A first lookup of a type trades it for the write lock to load that type, and
     * reloadData holds the write lock to swap in a new loader.
     */
    private ReadWriteLock cdbDataLoaderLock = new ReentrantReadWriteLock();
    /**
     * Holds the cached CDB data. Replacing this instance in reloadData discards every cached type,
     * and the lookups then reload each type on demand.
     */
    private CdbDataLoader cdbDataLoader;

    /**
     * Maps a row and strip to the PEM mode used as the default key for Performance lookups. It is
     * filled only in the constructor and only read after that.
     */
    private Map<CCD_ROW, Map<CCD_STRIP, PemMode>> defaultPemMode;

    /**
     * Holds the registered DataReloaderObservers, which are told after each reloadData.
     */
    private DataReloaderObservable observable = new DataReloaderObservable();

    /** Keep track of applicability of VPU:<br>
     * - VPU 2.6 (until Asd4Params sent)<br>
     * - VPU 2.7 (from Asd4Params on, before RvsDefaultXrMode)<br>
     * - VPU 2.8 (from RvsDefaultXrMode)<br> */
    private EnumMap<VPU_SW_VERSION, EnumMap<CCD_ROW, Range<Long>>> vpuSwVerAppIntervals;

    /**
     * The different VPU software versions.
     */
    public enum VPU_SW_VERSION {
        /**
         * Constants are declared from oldest to newest, and getVpuSoftwareVersion relies on that
         * order when it scans from the last constant backwards.
         */
        VPU_2_6(2.6), VPU_2_7(2.7), VPU_2_8(2.8);

        private final double version;

        VPU_SW_VERSION(double version) {
            this.version = version;
        }

        public double getVersion() {
            return version;
        }
    }

    /**
     * Builds the fixed default PEM-mode table and then computes the version intervals. Because of
     * that last step, constructing the manager already loads the RvsDefaultXrMode and Asd4Param
     * data.
     */
    public CdbDataManagerImpl() throws GaiaException {
        cdbDataLoader = new CdbDataLoader();

        // Every row gets SM, AF, XP and AF9_WFS entries. BAM_WFS is set only for ROW1 and ROW2
        // (BAM) and ROW5 (WFS), and no RVS strip is entered, so a lookup for those pairs yields a
        // null PEM mode.
        defaultPemMode = new HashMap<>();
        for (CCD_ROW row : CCD_ROW.values()) {
            Map<CCD_STRIP, PemMode> rowMap = new HashMap<>();
            defaultPemMode.put(row, rowMap);

            if (row == CCD_ROW.ROW1) {
                rowMap.put(CCD_STRIP.BAM_WFS, PemMode.BAM);
            } else if (row == CCD_ROW.ROW2) {
                rowMap.put(CCD_STRIP.BAM_WFS, PemMode.BAM);
            } else if (row == CCD_ROW.ROW5) {
                rowMap.put(CCD_STRIP.BAM_WFS, PemMode.WFS);
            }
            rowMap.put(CCD_STRIP.SM1, PemMode.SM);
            rowMap.put(CCD_STRIP.SM2, PemMode.SM);
            rowMap.put(CCD_STRIP.AF1, PemMode.AF1); // TODO use TemPemConfig
            rowMap.put(CCD_STRIP.AF2, PemMode.AF);
            rowMap.put(CCD_STRIP.AF3, PemMode.AF);
            rowMap.put(CCD_STRIP.AF4, PemMode.AF);
            rowMap.put(CCD_STRIP.AF5, PemMode.AF);
            rowMap.put(CCD_STRIP.AF6, PemMode.AF);
            rowMap.put(CCD_STRIP.AF7, PemMode.AF);
            rowMap.put(CCD_STRIP.AF8, PemMode.AF);
            rowMap.put(CCD_STRIP.BP, PemMode.XP);
            rowMap.put(CCD_STRIP.RP, PemMode.XP);
            // ROW4's AF9_WFS CCD is read in WFS mode, and every other row's AF9_WFS in AF mode.
            if (row == CCD_ROW.ROW4) {
                rowMap.put(CCD_STRIP.AF9_WFS, PemMode.WFS);
            } else {
                rowMap.put(CCD_STRIP.AF9_WFS, PemMode.AF);
            }
        }

        // This needs the loader created above, because the interval loaders pull RvsDefaultXrMode
        // and Asd4Param data from it.
        loadVpuSwVerAppIntervals();
    }

    /**
     * Replaces the loader and recomputes the version intervals as one step under the write lock,
     * so no reader sees a new loader with the old intervals. Observers are notified only after the
     * lock is released and both are in place.
     */
    @Override
    public void reloadData() throws GaiaException {

        cdbDataLoaderLock.writeLock().lock();
        try {
            cdbDataLoader = new CdbDataLoader();
            logger.info("Got new internal CdbDataLoader instance to force data reload.");

            // This runs while the write lock is held. The interval loaders still work because
            // ReentrantReadWriteLock lets the write-lock holder also take the read lock and
            // re-enter the write lock.
            loadVpuSwVerAppIntervals();
            logger.info("Reloaded VPU software applicability intervals.");
        } finally {
            cdbDataLoaderLock.writeLock().unlock();
        }

        observable.dataReloaded(new DataReloadedEvent());
    }

    /**
     * Looks up the BAM status in nested maps, by nominal flag, then FOV, then validity interval.
     * The status data is loaded on first use, and the method throws GaiaDataAccessException when
     * no interval matches the time.
     */
    @Override
    public BamStatus getBamStatus(boolean isNominal, FOV fov, long obmtTime) throws GaiaException {
        BamStatus bamStatus = null;
        // Check-then-load pattern shared by the lookups: the read lock cannot be upgraded, so it
        // is released before the write lock is taken.
        cdbDataLoaderLock.readLock().lock();
        try {
            if (cdbDataLoader.getCdbData().getBamStatus() == null) {
                cdbDataLoaderLock.readLock().unlock();
                cdbDataLoaderLock.writeLock().lock();
                try {
                    // Checked again under the write lock because another thread may have loaded
                    // the data between the unlock and the lock.
                    if (cdbDataLoader.getCdbData().getBamStatus() == null) {
                        cdbDataLoader.loadBamStatusData();
                    }
                } finally {
                    // Taking the read lock before releasing the write lock is a downgrade. The
                    // thread keeps access without a gap, and the outer finally's read unlock stays
                    // balanced.
                    cdbDataLoaderLock.readLock().lock();
                    cdbDataLoaderLock.writeLock().unlock();
                }
            }
            // The key is a single-point range [obmt, obmt]. Which stored interval it hits is
            // decided by the ordering of the map built by the loader.
            bamStatus = cdbDataLoader.getCdbData().getBamStatus().get(isNominal).get(fov)
                .get(Range.between(obmtTime, obmtTime));
        } finally {
            cdbDataLoaderLock.readLock().unlock();
        }

        if (bamStatus == null)
            throw new GaiaDataAccessException(
                "Didn't find any Bam Status data for FOV: " + fov + " and obmt: " + obmtString(obmtTime));

        // Only a status that was actually found is recorded as used input.
        InputDataTracker.recordInputDataUsed(bamStatus);

        return bamStatus;

    }

    /**
     * Decides which field of view a BAM window belongs to by comparing its computed AC centre with
     * the centre of each FOV's BAM pattern. FOV1 is tried first. A centre that matches neither
     * pattern raises GaiaInvalidDataException.
     */
    @Override
    public FOV getBamFov(int acBamWindowPos, CCD_ROW row, long obmtTime) throws GaiaException {
        // getting bam pattern for fov1 and fov2
        TPattern fov1Pattern = getBamPattern(FOV.FOV1, row, obmtTime);
        TPattern fov2Pattern = getBamPattern(FOV.FOV2, row, obmtTime);

        // Both AC steps must be even. This check comes before the centres are computed.
        if ((fov1Pattern.getAcStep() % 2 != 0) || (fov2Pattern.getAcStep() % 2 != 0)) {
            throw new GaiaInvalidDataException(
                "TPattern AC step must be even " + fov1Pattern.getAcStep() + " " + fov2Pattern.getAcStep());
        }

        // centre = window position + window width × AC step / 2. For example, if the width were 10
        // samples with step 2 and position 100, the centre would be 100 + 20/2 = 110.
        int windowCentreFov1 =
            acBamWindowPos + (BasicParam.Satellite.BAM.WINDOW_WIDTH * fov1Pattern.getAcStep()) / 2;
        int windowCentreFov2 =
            acBamWindowPos + (BasicParam.Satellite.BAM.WINDOW_WIDTH * fov2Pattern.getAcStep()) / 2;

        if (windowCentreFov1 == fov1Pattern.getCentreAc()) {
            return FOV.FOV1;
        } else if (windowCentreFov2 == fov2Pattern.getCentreAc()) {
            return FOV.FOV2;
        } else {
            throw new GaiaInvalidDataException(
                "Given acCentres from SP4 [windowCentreFov1, windowCentreFov2] " + windowCentreFov1 + ", "
                    + windowCentreFov2 + " do not match any of the BAM acCentres from CDB/GBamManagerConfig: "
                    + fov1Pattern.getCentreAc() + " " + fov2Pattern.getCentreAc());
        }
    }

    /**
     * Takes the pattern from the standard (Std) BAM manager configuration that applies to the row
     * at the time. The FOV selects the array slot.
     */
    @Override
    public TPattern getBamPattern(FOV fov, CCD_ROW row, long obmtTime) throws GaiaException {
        // Taking bamConfig from STD config
        GBamManagerConfig bamConfig = getVpuParameter(GBamManagerConfig.class, row, obmtTime);

        // FOV1 reads slot 1 and FOV2 reads slot 0, so the two slots are in reverse FOV order.
        int index = getBamPatternOrder(fov);
        return bamConfig.getGBamManagerConfig().getStd().getPattern()[index];
    }

    /**
     * Any FOV other than FOV1 or FOV2 is rejected with a GaiaException.
     */
    private static int getBamPatternOrder(FOV fov) throws GaiaException {
        if (fov == FOV.FOV1)
            return 1;
        else if (fov == FOV.FOV2)
            return 0;
        else
            throw new GaiaException("Illegal field of view: " + fov.toString());
    }

    /**
     * Uses the lookup that returns null when nothing is found, and turns the null into a
     * GaiaDataAccessException naming the row and time.
     */
    @Override
    public gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION getVpuMode(CCD_ROW row, long obmtTime)
        throws GaiaException {
        VpuMode mode = getVpuParameter(VpuMode.class, row, obmtTime);
        if (mode != null) {
            return mode.getVpuMode();
        }

        throw new GaiaDataAccessException(
            "Didn't find any VpuMode data for row: " + row + " and obmt: " + obmtString(obmtTime));
    }

    /**
     * Returns true at the first row in OPERATIONAL mode. A row with no mode record makes
     * getVpuMode throw, which stops the scan even if a later row is operational.
     */
    @Override
    public boolean someVpuInOperationalMode(long obmtTime) throws GaiaException {
        boolean someInOpsMode = false;
        for (CCD_ROW row : CCD_ROW.values()) {
            if (getVpuMode(row, obmtTime) == VPUMODEDEFINITION.OPERATIONAL) {
                someInOpsMode = true;
                break;
            }
        }
        return someInOpsMode;
    }

    /**
     * Same scan over rows as the single-time version, but each row is checked over the whole time
     * range.
     */
    @Override
    public boolean someVpuInOperationalMode(long obmtTimeStart, long obmtTimeEnd) throws GaiaException {
        boolean someInOpsMode = false;
        for (CCD_ROW row : CCD_ROW.values()) {
            if (vpuInOperationalMode(row, obmtTimeStart, obmtTimeEnd)) {
                someInOpsMode = true;
                break;
            }
        }
        return someInOpsMode;
    }
    
    /**
     * Both conditions are tested on the same row, but each one over the whole range, so they need
     * not hold at the same instant. Rows are scanned until one passes both.
     */
    public boolean someVpuInOperationalModeAndSmDet(long obmtTimeStart, long obmtTimeEnd) throws GaiaException {
        boolean someInOpsMode = false;
        for (CCD_ROW row : CCD_ROW.values()) {
            if (vpuInOperationalMode(row, obmtTimeStart, obmtTimeEnd) && 
                isSmDetectionEnabled(row, obmtTimeStart, obmtTimeEnd)) {
                someInOpsMode = true;
                break;
            }
        }
        return someInOpsMode;
    }    

    /**
     * True if any VpuMode record for the row whose interval falls in the range is OPERATIONAL. The
     * range lookup returns an empty list when nothing is stored, and that gives false.
     */
    @Override
    public boolean vpuInOperationalMode(CCD_ROW row, long obmtTimeStart, long obmtTimeEnd) throws GaiaException {
        ArrayList<VpuMode> modeList = getVpuParameter(VpuMode.class, row, obmtTimeStart, obmtTimeEnd);
        if (modeList != null) {
            for (VpuMode vpuMode : modeList) {
                if (vpuMode.getVpuMode() == VPUMODEDEFINITION.OPERATIONAL) {
                    return true;
                }
            }
            return false;
        }
        
        throw new GaiaDataAccessException(
            "Didn't find any VpuMode data for row: " + row + " and obmt: " + obmtRangeString(obmtTimeStart,
                obmtTimeEnd));
    }

    /**
     * Reads the first mode-dependent parameter set (slot 0, the operational mode) for the row at
     * the time.
     */
    @Override
    public boolean isSmDetectionEnabled(CCD_ROW row, long obmtTime) throws GaiaException {
        GModeDependantParam gmode = getVpuParameter(GModeDependantParam.class, row, obmtTime);
        // parameters of the operational mode
        int modeIndex = 0;

        if ((gmode == null) || (gmode.getGModeDependantParam()[modeIndex].getSmSwProcessingStartTdi1() == null)) {
            throw new GaiaDataAccessException(
                "Didn't find any SmSwProcessingStartTdi1 data for row: " + row + " and obmt: " + obmtString(obmtTime));
        }

        // SM detection counts as enabled when either of the first two SM TDI1 start values is 0.
        // For example, {0, 5} gives true and {3, 5} gives false.
        return (gmode.getGModeDependantParam()[modeIndex].getSmSwProcessingStartTdi1()[0] == 0)
            || (gmode.getGModeDependantParam()[modeIndex].getSmSwProcessingStartTdi1()[1] == 0);
    }

    /**
     * Range form: returns true at the first record in the range whose slot-0 TDI1 start values
     * contain a 0 in the first two positions. Records with no such array are skipped, and an empty
     * range gives false.
     */
    @Override
    public boolean isSmDetectionEnabled(CCD_ROW row, long obmtTimeStart, long obmtTimeEnd) throws GaiaException {
        ArrayList<GModeDependantParam> gmodeList = getVpuParameter(GModeDependantParam.class, row, obmtTimeStart, obmtTimeEnd);
        // parameters of the operational mode
        int modeIndex = 0;

        if (gmodeList != null) {
            for (GModeDependantParam gmode : gmodeList) {
                TModeDependantParam param = gmode.getGModeDependantParam()[modeIndex];
                long[] tdis = param.getSmSwProcessingStartTdi1();
                if ((tdis != null) && ((tdis[0] == 0) || (tdis[1] == 0))) {
                    return true;
                }
            }
            return false;
        }

        throw new GaiaDataAccessException(
            "Didn't find any SmSwProcessingStartTdi1 data for row: " + row + " and obmt: " + obmtRangeString(
                obmtTimeStart, obmtTimeEnd));
    }
    
    /**
     * Stops at the first record in the range that enables SM detection, and returns whether the
     * row is operational anywhere in the whole range. When no record enables SM detection, the
     * result is false without checking the mode.
     */
    public boolean isSmDetectionEnabledAndOps(CCD_ROW row, long obmtTimeStart, long obmtTimeEnd) throws GaiaException {
        ArrayList<GModeDependantParam> gmodeList = getVpuParameter(GModeDependantParam.class, row, obmtTimeStart, obmtTimeEnd);
        // parameters of the operational mode
        int modeIndex = 0;

        if (gmodeList != null) {
            for (GModeDependantParam gmode : gmodeList) {
                TModeDependantParam param = gmode.getGModeDependantParam()[modeIndex];
                long[] tdis = param.getSmSwProcessingStartTdi1();
                if ((tdis != null) && ((tdis[0] == 0) || (tdis[1] == 0))) {
                    return vpuInOperationalMode(row, obmtTimeStart, obmtTimeEnd);
                }
            }
            return false;
        }

        throw new GaiaDataAccessException(
            "Didn't find any SmSwProcessingStartTdi1 data for row: " + row + " and obmt: " + obmtRangeString(
                obmtTimeStart, obmtTimeEnd));
    }    

    /**
     * Maps the row's current processing mode to the slot used in the mode-dependent parameter
     * arrays: OPERATIONAL 0, GATE 1, ZOOMGATE 2. Any other mode throws.
     */
    private int getModeIndex(CCD_ROW row, long obmtTime) throws GaiaException {
        int modeIndex;
        VPUMODEDEFINITION mode = getVpuMode(row, obmtTime);
        if (mode == VPUMODEDEFINITION.OPERATIONAL) {
            modeIndex = 0;
        } else if (mode == VPUMODEDEFINITION.GATE) {
            modeIndex = 1;
        } else if (mode == VPUMODEDEFINITION.ZOOMGATE) {
            modeIndex = 2;
        } else {
            throw new GaiaException("Uknonwn mode: " + mode);
        }
        return modeIndex;
    }

    /**
     * True if any row has SM detection enabled at the time. A row without mode-dependent data
     * throws from the per-row check and ends the scan.
     */
    @Override
    public boolean isSmDetectionEnabled(long obmtTime) throws GaiaException {
        boolean smEnabled = false;
        for (CCD_ROW row : CCD_ROW.values()) {
            if (isSmDetectionEnabled(row, obmtTime)) {
                smEnabled = true;
                break;
            }
        }
        return smEnabled;
    }
    
    /**
     * Range form of the scan over all rows, using each row's range check.
     */
    @Override public boolean isSmDetectionEnabled(long obmtTimeStart, long obmtTimeEnd) throws GaiaException {
        boolean smEnabled = false;
        for (CCD_ROW row : CCD_ROW.values()) {
            if (isSmDetectionEnabled(row, obmtTimeStart, obmtTimeEnd)) {
                smEnabled = true;
                break;
            }
        }
        return smEnabled;
    }
    
    /**
     * Checks whether SM detection is enabled and the VPU is in operational mode on any of the CCD ROWs.
     * @param obmtTimeStart
     * @param obmtTimeEnd
     * @return True if both hold on any of the rows.
     * @throws GaiaException
     */
    public boolean isSmDetectionEnabledAndOps(long obmtTimeStart, long obmtTimeEnd) throws GaiaException {
        // Per-row results come from isSmDetectionEnabledAndOps(row, ...), so on each row SM
        // detection and the operational mode are each checked over the whole range.
        boolean smEnabled = false;
        for (CCD_ROW row : CCD_ROW.values()) {
            if (isSmDetectionEnabledAndOps(row, obmtTimeStart, obmtTimeEnd)) {
                smEnabled = true;
                break;
            }
        }
        return smEnabled;
    }

    /**
     * Reads the propagation AL offset (a TDI counter) for the strip, from the parameter slot of
     * the row's current mode.
     */
    @Override
    public long getAlPhasingOffset(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {
        GModeDependantParam gmode = getVpuParameter(GModeDependantParam.class, row, obmtTime);
        int modeIndex = getModeIndex(row, obmtTime);

        // Per-strip arrays are read at strip.ordinal() + 1, so the strip with ordinal 0 reads
        // element 1. A missing record or entry raises GaiaDataAccessException.
        if ((gmode == null) || (gmode.getGModeDependantParam()[modeIndex].getPropagDeltaAl()[strip.ordinal() + 1] == null)) {
            throw new GaiaDataAccessException(
                "Didn't find any AL Phasing data for row: " + row + " strip: " + strip + " and obmt: " + obmtString(
                    obmtTime));
        }

        return gmode.getGModeDependantParam()[modeIndex].getPropagDeltaAl()[strip.ordinal() + 1].getTTdiCounter();
    }

    /**
     * Computes a TDI offset for the strip relative to AF1, which is the zero point. SM strips add
     * a sum built from VPU constants and per-row H0/H1/H2/ExtWh parameters. AF2–AF9_WFS, BP/RP and
     * RVS strips subtract constants from cR2Len. Any other strip throws.
     */
    @Override
    public long getAlgoPhasingAcShift(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {
        int cMaxDetectedObjectLatency = BasicParam.Satellite.VPU.CMAXDETECTEDOBJECTLATENCY;
        int afWinMinAlLen = BasicParam.Satellite.VPU.AFWINMINALLEN;
        int afWinMaxAlLen = BasicParam.Satellite.VPU.AFWINMAXALLEN;
        int cR2Len = BasicParam.Satellite.VPU.CR2LEN;

        long deltaTdi;
        if (strip == CCD_STRIP.SM1 || strip == CCD_STRIP.SM2) {
            long extWh = getVpuParameter(ExtWh.class, row, obmtTime).getExtWh();
            long h0Af = getVpuParameter(H0Af.class, row, obmtTime).getH0Af();
            long h1Af = getVpuParameter(H1Af.class, row, obmtTime).getH1Af();
            long h2Af = getVpuParameter(H2Af.class, row, obmtTime).getH2Af();

            // AF window lengths are divided by 2.0, so the whole bracketed sum is a double and the
            // (long) cast truncates it. For example, a sum of 57.5 adds 57.
            deltaTdi = getAlPhasingOffset(row, CCD_STRIP.SM2, obmtTime) - getAlPhasingOffset(row, CCD_STRIP.AF1, obmtTime)
                + (long) (cMaxDetectedObjectLatency + 1 + (extWh + 1) + (h2Af - 1) + (afWinMinAlLen / 2.0 - 1) + (afWinMaxAlLen / 2.0) + (h1Af
                    - 1) + (afWinMaxAlLen - 1) + (h0Af - 1));
        } else if (strip == CCD_STRIP.AF1) {
            // AF1 is the reference strip, so its shift is zero.
            deltaTdi = 0;
        } else if (strip.ordinal() >= CCD_STRIP.AF2.ordinal() && strip.ordinal() <= CCD_STRIP.AF9_WFS.ordinal()) {
            // The ordinal test covers every strip declared between AF2 and AF9_WFS inclusive, so
            // it depends on CCD_STRIP's declaration order.
            deltaTdi = -(cR2Len - 1);
        } else if (strip == CCD_STRIP.BP || strip == CCD_STRIP.RP) {
            deltaTdi = -(cR2Len - 4);
        } else if (strip == CCD_STRIP.RVS1 || strip == CCD_STRIP.RVS2 || strip == CCD_STRIP.RVS3) {
            // The RVS macro-sample length depends on the software version: element 0 applies by
            // default and element 1 inside the row's VPU 2.8 interval.
            long macroSample = BasicParam.Satellite.RVS.SWS_MACROSAMPLE_WITHHISTORY[0];
            Range<Long> intervals = this.getIntervalForVpuSwVersion(VPU_SW_VERSION.VPU_2_8, row);
            // A row without 2.8 data has the interval [Long.MAX_VALUE, Long.MAX_VALUE], which real
            // times never fall in, so element 0 is kept.
            if (intervals != null && intervals.contains(obmtTime)) {
                macroSample = BasicParam.Satellite.RVS.SWS_MACROSAMPLE_WITHHISTORY[1];
            }
            deltaTdi = -(cR2Len - macroSample);
        } else {
            throw new GaiaException("Invalid strip: " + strip);
        }

        return deltaTdi;
    }

    /**
     * These accessors use the lookup that throws when nothing is found, so they never return null.
     */
    @Override
    public DynAcShift getDynAcShift(CCD_ROW row, long obmtTime) throws GaiaException {
        return getVpuParameter(DynAcShift.class, row, obmtTime, true);
    }

    @Override
    public DynAlShift getDynAlShift(CCD_ROW row, long obmtTime) throws GaiaException {
        return getVpuParameter(DynAlShift.class, row, obmtTime, true);
    }

    @Override
    public short getDynAlShift(CCD_ROW row, FOV fov, int dynAlShiftCcdNumber, int acFirstPostScan, long obmtTime)
        throws GaiaException {
        // The table is indexed by the FOV's getIndex(), then the CCD number, then the first AC
        // post-scan value.
        return getDynAlShift(row, obmtTime).getDynAlShift()[fov.getIndex()][dynAlShiftCcdNumber][acFirstPostScan];
    }

    @Override
    public int[] getRpAcZoom(CCD_ROW row, FOV fov, long obmtTime) throws GaiaException {
        return getRpAcZoom(row, obmtTime).getRpAcZoom()[fov.getIndex()];
    }

    @Override
    public RpAcZoom getRpAcZoom(CCD_ROW row, long obmtTime) throws GaiaException {
        return getVpuParameter(RpAcZoom.class, row, obmtTime, true);
    }

    /**
     * Charge-injection settings per strip, read at strip.ordinal() + 1 like the other per-strip
     * arrays. The lookup throws if no CiParam record applies.
     */
    @Override
    public TCiParam getCiParam(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {
        return getVpuParameter(CiParam.class, row, obmtTime, true).getCiParam()[strip.ordinal() + 1];
    }

    @Override
    public long getCiPeriod(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {
        return getCiParam(row, strip, obmtTime).getMaxPeriod();
    }

    @Override
    public long getCiDuration(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {
        return getCiParam(row, strip, obmtTime).getDuration();
    }

    /**
     * Charge injection counts as enabled when the maximum period is not below the minimum period.
     */
    @Override
    public boolean isCiEnabled(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {
        TCiParam cip = getCiParam(row, strip, obmtTime);

        // XXX is this ok?
        return cip.getMaxPeriod() >= cip.getMinPeriod();
    }

    /**
     * Get VO pattern list from CDB.
     *
     * @return list of VO pattern definitions
     * @throws GaiaException see
     *         {@link gaia.cu1.tools.exception.GaiaCheckedException} subclasses.
     */
    @Override
    public Collection<VoPatternDefinition> getVoPatternDefinition() throws GaiaException {
        Collection<VoPatternDefinition> voPdCol = null;
        // Loaded lazily like the other lookups. The collection returned is the cached one, not a
        // copy made here.
        cdbDataLoaderLock.readLock().lock();
        try {
            if (cdbDataLoader.getCdbData().getVoPatternDefinition() == null) {
                cdbDataLoaderLock.readLock().unlock();
                cdbDataLoaderLock.writeLock().lock();
                try {
                    if (cdbDataLoader.getCdbData().getVoPatternDefinition() == null) {
                        cdbDataLoader.loadVoPatternDefinitionData();
                    }
                } finally {
                    cdbDataLoaderLock.readLock().lock();
                    cdbDataLoaderLock.writeLock().unlock();
                }
            }
            voPdCol = cdbDataLoader.getCdbData().getVoPatternDefinition();
        } finally {
            cdbDataLoaderLock.readLock().unlock();
        }
        return voPdCol;
    }

    /**
     * Returns the VO pattern name associated with the provided VO definition.
     *
     * @param voDefinition
     *            definition of VO
     * @return the VO pattern name
     * @throws GaiaException see
     *         {@link gaia.cu1.tools.exception.GaiaCheckedException} subclasses.
     */
    @Override
    public String getVoPatternName(VoDefinition voDefinition) throws GaiaException {
        // Returns null both when no pattern matches and when the matched definition has a null
        // name.
        VoPatternDefinition voPatDef = getVoPatternDefinition(voDefinition);
        if (voPatDef != null) {
            return voPatDef.getVoPatternName();
        }

        return null;
    }

    /**
     * Returns the VO pattern definition associated with the provided VO definition.
     *
     * @param voDefinition
     *            definition of VO
     * @return the VO pattern definition, or null if none matches
     * @throws GaiaException see
     *         {@link gaia.cu1.tools.exception.GaiaCheckedException} subclasses.
     */
    @Override
    public VoPatternDefinition getVoPatternDefinition(VoDefinition voDefinition) throws GaiaException {
        // Matching is done by VoPatternMatcher against the full cached definition list. A miss is
        // logged at debug level and returned as null, not thrown.
        VoPatternDefinition voPatternDefinition =
            VoPatternMatcher.findVoPattern(voDefinition, getVoPatternDefinition());

        if (voPatternDefinition == null) {
            logger.debug("Didn't find any VoPatternDefinition  for VoDefinition ROW "
                + voDefinition.getCcdRow() + " nObj: " + voDefinition.getVoDefinition().getNObj()
                + " and obmt: " + obmtRangeString(voDefinition.getTimeStart(), voDefinition.getTimeEnd()));
            return null;
        }

        return voPatternDefinition;
    }

    /**
     * Returns the VO pattern stores for the given row and storage index that start at obmtTimeStart.
     * Retrieves all VO pattern stores from CDB and keeps only the ones matching row, storage index
     * and start time.
     *
     * @param row
     *            ccd row
     * @param storageIndex
     *            storage index of pattern
     * @param obmtTimeStart
     *            start time in OBMT ns
     * @return list of VO pattern stores
     * @throws GaiaException see
     *         {@link gaia.cu1.tools.exception.GaiaCheckedException} subclasses.
     */
    @Override
    public Collection<VoPatternStore> getVoPatternStore(byte row, int storageIndex, long obmtTimeStart)
        throws GaiaException {
        // Takes no lock and does not use the lazy cache: each call asks the loader for the full
        // store list, then removes non-matching entries from that collection in place.
        Collection<VoPatternStore> voPatternStoreComplete = cdbDataLoader.loadVoPatternStoreData();
        Iterator<VoPatternStore> it = voPatternStoreComplete.iterator();
        while (it.hasNext()) {
            VoPatternStore pattern = it.next();
            // An entry is kept only if the row, the storage index and the exact start time all
            // match.
            if (pattern.getCcdRow() == row && pattern.getStorageIndex() == storageIndex
                && pattern.getTimeStart() == obmtTimeStart) {
                continue;
            } else {
                it.remove();
            }
        }
        return voPatternStoreComplete;
    }

    /**
     * Collects time intervals during which no row is both operational and SM-detection-enabled.
     * The candidates are the validity intervals of every VpuMode and GModeDependantParam record
     * for all rows in the range.
     */
    @Override
    public ArrayList<Range<Long>> getNoSp1DataTimeIntervals(long obmtStart, long obmtEnd) throws GaiaException {
        ArrayList<VpuMode> modeList = new ArrayList<>();

        // The range lookup always returns a list, possibly empty, so addAll needs no null check.
        for (CCD_ROW row : CCD_ROW.values()) {
            modeList.addAll(getVpuParameter(VpuMode.class, row, obmtStart, obmtEnd));
        }

        ArrayList<Range<Long>> noSp1Data = new ArrayList<>();
        for (VpuMode mode : modeList) {
            // Each mode record's own interval is tested across all rows. For example, [100, 200]
            // is added if no row is both operational and SM-enabled anywhere within it.
            if (!someVpuInOperationalModeAndSmDet(mode.getTimeStart(), mode.getTimeEnd())) {
                noSp1Data.add(Range.between(Long.valueOf(mode.getTimeStart()), Long.valueOf(mode.getTimeEnd())));
            }
        }

        ArrayList<GModeDependantParam> gmodeList = new ArrayList<>();

        for (CCD_ROW row : CCD_ROW.values()) {
            gmodeList.addAll(getVpuParameter(GModeDependantParam.class, row, obmtStart, obmtEnd));
        }

        for (GModeDependantParam gmode : gmodeList) {
            // Same test on the mode-dependent-parameter intervals. The stricter per-row check ties
            // the operational-mode test to rows that enable SM detection.
            if (!isSmDetectionEnabledAndOps(gmode.getTimeStart(), gmode.getTimeEnd())) {
                noSp1Data.add(Range.between(Long.valueOf(gmode.getTimeStart()), Long.valueOf(gmode.getTimeEnd())));
            }
        }

        // Drops a range when an already kept range contains or equals it. The result depends on
        // order: with [10,20] kept first, a later [12,15] is dropped, but if [12,15] came first
        // both stay.
        ArrayList<Range<Long>> noSp1DataFilterDups = new ArrayList<>();
        for (Range<Long> range : noSp1Data) {
            if (!rangeContained(noSp1DataFilterDups, range)) {
                noSp1DataFilterDups.add(range);
            }
        }

        return noSp1DataFilterDups;
    }

    /**
     * Linear scan that stops at the first kept range enclosing the candidate.
     */
    private boolean rangeContained(ArrayList<Range<Long>> rangeList, Range<Long> range) {
        boolean contained = false;

        for (Range<Long> r : rangeList) {
            if (r.containsRange(range) || r.equals(range)) {
                contained = true;
                break;
            }
        }

        return contained;
    }

    /**
     * Periodic-only injection: the period window is valid (max ≥ min) and the magnitude window is
     * empty (max < min), so injection is not triggered by stars.
     */
    @Override
    public boolean isPeriodicCi(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {
        TCiParam cip = getCiParam(row, strip, obmtTime);

        if (cip == null)
            throw new GaiaDataAccessException(
                "Didn't find any TCiParam data for row: " + row + " strip: " + strip + " and obmt: " + obmtString(
                    obmtTime));

        // For example, periods 10..20 with magnitudes max 5 < min 8 give true here and false in
        // the periodic-plus-triggered check.
        return cip.getMaxPeriod() >= cip.getMinPeriod() && cip.getMaxMagnitude() < cip.getMinMagnitude();
    }

    /**
     * Periodic plus star-triggered injection: a valid period window and a non-empty magnitude
     * window (max ≥ min).
     */
    @Override
    public boolean isPeriodicPlusTriggeredByStarCi(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {
        TCiParam cip = getCiParam(row, strip, obmtTime);

        if (cip == null)
            throw new GaiaDataAccessException(
                "Didn't find any TCiParam data for row: " + row + " strip: " + strip + " and obmt: " + obmtString(
                    obmtTime));

        return cip.getMaxPeriod() >= cip.getMinPeriod() && cip.getMaxMagnitude() >= cip.getMinMagnitude();
    }

    @Override
    public ArrayList<VoDefinition> getVoDefinition(CCD_ROW row, long obmtTimeStart, long obmtTimeEnd)
        throws GaiaException {
        return getVpuParameter(VoDefinition.class, row, obmtTimeStart, obmtTimeEnd);
    }

    /**
     * True if any VO definition of the row in the range maps to the pattern named "ROUT".
     */
    @Override
    public boolean voRoutinePatternActive(CCD_ROW row, long obmtTimeStart, long obmtTimeEnd) throws GaiaException {
        boolean routinePatternFound = false;
        for (VoDefinition vo : getVoDefinition(row, obmtTimeStart, obmtTimeEnd)) {
            // Calling equals on the literal makes a null pattern name count as a non-match.
            if ("ROUT".equals(getVoPatternName(vo))) {
                routinePatternFound = true;
                break;
            }
        }
        return routinePatternFound;
    }

    /**
     * Decodes the permanent gate from the FPA PEM configuration slot of the row's current mode.
     * The coded value is treated as a single set bit.
     */
    @Override
    public CCD_GATE getPermanentGate(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {

        GModeDependantParam gmode =
            getVpuParameter(GModeDependantParam.class, row, obmtTime, true);

        int modeIndex = getModeIndex(row, obmtTime);

        // Indexed at strip.ordinal() + 1, like the other per-strip arrays.
        short permGateCoded =
            gmode.getGModeDependantParam()[modeIndex].getFpaPemConfig()[strip.ordinal() + 1].getGate();

        // A coded value of 0 means no permanent gate.
        if (permGateCoded != 0) {
            // Computes log2(code) + 1 and truncates it to a short. For example, code 1 gives gate
            // 1, code 4 gives 2 + 1 = 3, and code 6 gives 2.58 + 1, truncated to 3.
            short permGate = (short) (Math.log10(permGateCoded) / Math.log10(2) + 1);
            return CCD_GATE.get(permGate);
        } else {
            return CCD_GATE.NOGATE;
        }
    }

    /**
     * Lists every distinct gate that can occur on the strip: all dynamic gate codes across every
     * AC slot and magnitude, plus the permanent gate, sorted ascending.
     */
    @Override
    public CCD_GATE[] getActiveGates(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {

        AfMagToCcdGate dynGate = getVpuParameter(AfMagToCcdGate.class, row, obmtTime, true);

        ArrayList<Short> gateList = new ArrayList<>();

        // Only strips from AF1 up to, but not including, RVS1 in declaration order have a dynamic
        // gate table. The table's first index is the strip's offset from AF1.
        if (strip.ordinal() >= CCD_STRIP.AF1.ordinal() && strip.ordinal() < CCD_STRIP.RVS1.ordinal()) {
            for (int acPixelIdx = 0; acPixelIdx < dynGate.getAfMagToCcdGate()[strip.ordinal() - CCD_STRIP.AF1
                .ordinal()].length; acPixelIdx++) {
                for (int gateIdx = 0; gateIdx < dynGate.getAfMagToCcdGate()[strip.ordinal() - CCD_STRIP.AF1
                    .ordinal()][acPixelIdx].length; gateIdx++) {

                    if (!gateList.contains(dynGate.getAfMagToCcdGate()[strip.ordinal() - CCD_STRIP.AF1
                        .ordinal()][acPixelIdx][gateIdx])) {
                        gateList.add(dynGate.getAfMagToCcdGate()[strip.ordinal() - CCD_STRIP.AF1
                            .ordinal()][acPixelIdx][gateIdx]);
                    }
                }
            }
        }

        // For strips outside that range only the permanent gate can be listed, and the result is
        // an empty array when there is none.
        CCD_GATE permGate = getPermanentGate(row, strip, obmtTime);

        // The permanent gate is added by its ordinal, and every entry is converted back through
        // CCD_GATE.get, so the sort below orders by those short values.
        if (permGate != CCD_GATE.NOGATE && !gateList.contains((short) permGate.ordinal())) {
            gateList.add((short) permGate.ordinal());
        }

        // Sorting the boxed shorts gives ascending gate numbers in the returned array.
        Collections.sort(gateList);

        // Transform the gateList to an easy to handle array
        CCD_GATE[] activeGates = new CCD_GATE[gateList.size()];
        for (int i = 0; i < activeGates.length; i++) {
            activeGates[i] = CCD_GATE.get(gateList.get(i));
        }
        return activeGates;
    }

    /**
     * Same as the overload above, but only the AC slot that contains acPixel is scanned (see
     * getAcIndex).
     */
    @Override
    public CCD_GATE[] getActiveGates(CCD_ROW row, CCD_STRIP strip, int acPixel, long obmtTime)
        throws GaiaException {

        AfMagToCcdGate dynGate = getVpuParameter(AfMagToCcdGate.class, row, obmtTime, true);

        ArrayList<Short> gateList = new ArrayList<>();

        // TODO introduce some FovResolver instance.. nicer - for now CU7
        // functionality will stay here (explicit checking for AF1)
        if (strip.ordinal() >= CCD_STRIP.AF1.ordinal() && strip.ordinal() < CCD_STRIP.RVS1.ordinal()) {
            // The strip and AC offsets are recomputed on each pass, and the table row read is the
            // same every time.
            for (int gateIdx = 0; gateIdx < dynGate.getAfMagToCcdGate()[strip.ordinal() - CCD_STRIP.AF1
                .ordinal()][getAcIndex(acPixel)].length; gateIdx++) {

                if (!gateList.contains(dynGate.getAfMagToCcdGate()[strip.ordinal() - CCD_STRIP.AF1
                    .ordinal()][getAcIndex(acPixel)][gateIdx])) {
                    gateList.add(dynGate.getAfMagToCcdGate()[strip.ordinal() - CCD_STRIP.AF1
                        .ordinal()][getAcIndex(acPixel)][gateIdx]);
                }
            }

        }

        CCD_GATE permGate = getPermanentGate(row, strip, obmtTime);

        // TODO check discrepancy with CU1 semantic..
        if (permGate != CCD_GATE.NOGATE && !gateList.contains((short) permGate.ordinal())) {
            gateList.add((short) permGate.ordinal());
        }

        Collections.sort(gateList);

        // Transform the gateList to an easy to handle array
        CCD_GATE[] activeGates = new CCD_GATE[gateList.size()];
        for (int i = 0; i < activeGates.length; i++) {
            activeGates[i] = CCD_GATE.get(gateList.get(i));
        }
        return activeGates;
    }

    /**
     * Reads the dynamic gate for a magnitude from the table [AF strip offset][AC slot][coded G
     * magnitude]. A strip before AF1 gives a negative offset, and the array access then throws.
     */
    @Override
    public CCD_GATE getDynamicGate(CCD_ROW row, CCD_STRIP strip, int acPixel, double gMag, long obmtTime)
        throws GaiaException {

        AfMagToCcdGate dynGate = getVpuParameter(AfMagToCcdGate.class, row, obmtTime, true);

        // GMag.codeGMagnitude turns the magnitude into the third index, and getAcIndex rounds the
        // pixel to a 128-pixel slot.
        short gate = dynGate.getAfMagToCcdGate()[strip.ordinal() - CCD_STRIP.AF1.ordinal()][getAcIndex(
            acPixel)][GMag.codeGMagnitude(gMag)];

        return CCD_GATE.get(gate);
    }

    /**
     * For each gate in the AC slot's table, gives the magnitude range {lower, upper}. upper is the
     * magnitude at the gate's first occurrence, scanning from the faint end. lower is the upper
     * bound of the nearest lower-numbered gate present, or -99.99 if there is none.
     */
    @Override
    public Map<CCD_GATE, double[]> getActiveGateToMagMap(CCD_ROW row, CCD_STRIP strip, int acPixel, long obmtTime)
        throws GaiaException {
        Map<CCD_GATE, double[]> activeGateToMagMap = new HashMap<>();

        AfMagToCcdGate dynGate = getVpuParameter(AfMagToCcdGate.class, row, obmtTime, true);

        short[] activeGates = dynGate.getAfMagToCcdGate()[strip.ordinal() - CCD_STRIP.AF1
            .ordinal()][getAcIndex(acPixel)];

        // Only a gate's first occurrence is stored. For example, a gate first seen at index 128
        // gets upper = 21 − 128/64 = 19.0.
        for (int vpuMag = 0; vpuMag < activeGates.length; vpuMag++) {
            if (activeGateToMagMap.get(CCD_GATE.get(activeGates[vpuMag])) == null) {
                activeGateToMagMap.put(CCD_GATE.get(activeGates[vpuMag]),
                    new double[] { 0, getMagFromVpuMag(vpuMag) });
            }
        }

        // Walks the gates in enum order. For example, gates first seen at indices 0 and 128 give
        // {-99.99, 21.0} and {21.0, 19.0}.
        for (CCD_GATE g : CCD_GATE.values()) {
            if (activeGateToMagMap.get(g) != null) {
                CCD_GATE nextGate = findPreviousGate(g, activeGateToMagMap);
                if (nextGate != CCD_GATE.NOGATE) {
                    activeGateToMagMap.get(g)[0] = activeGateToMagMap.get(nextGate)[1];
                } else {
                    activeGateToMagMap.get(g)[0] = -99.99;
                }
            }
        }

        return activeGateToMagMap;
    }

    /**
     * Searches downwards from g.ordinal() − 1, passing each index to CCD_GATE.get, and returns the
     * first gate present in the map, or NOGATE.
     */
    private CCD_GATE findPreviousGate(CCD_GATE g, Map<CCD_GATE, double[]> activeGateToMagMap) {
        CCD_GATE nextGate = CCD_GATE.NOGATE;
        for (int i = g.ordinal() - 1; i >= 0; i--) {
            if (activeGateToMagMap.get(CCD_GATE.get(i)) != null) {
                nextGate = CCD_GATE.get(i);
                break;
            }
        }

        return nextGate;
    }

    /**
     * 64 VPU steps per magnitude, counted down from 21. For example, vpuMag 0 gives 21.0 and
     * vpuMag 32 gives 20.5.
     */
    private double getMagFromVpuMag(int vpuMag) {
        double gMag = 21.0 - ((double) vpuMag / 64);
        return gMag;
    }

    /**
     * Rounds the pixel to the nearest multiple of 128. For example, 191 gives 1.49 + 0.5,
     * truncated to 1, and 192 gives 2.
     */
    private int getAcIndex(int acPixel) {
        int acIndex = (int) (((double) acPixel) / 128 + 0.5);
        return acIndex;
    }

    /**
     * Reads the SP1 priority class from the row's current mode slot at [FOV ordinal][coded G
     * magnitude]. Only FOV1 and FOV2 are accepted.
     */
    @Override
    public GClass.VALUES getSp1Class(CCD_ROW row, FOV fov, double gMag, long obmtTime) throws GaiaException {
        // The table has rows only for the first two FOVs, so FOV3 and FOV4 are rejected before any
        // lookup.
        if (fov == FOV.FOV3 || fov == FOV.FOV4) {
            throw new GaiaInvalidDataException("Can not get SP Class for FOV " + fov + " from GModeDependantParam");
        }

        GModeDependantParam gmode = getVpuParameter(GModeDependantParam.class, row, obmtTime, true);

        int modeIndex = getModeIndex(row, obmtTime);
        // The first index is fov.ordinal(), not fov.getIndex() as in the AC-shift tables. The
        // stored byte is then used directly as a GClass.VALUES ordinal.
        byte sp1Class = gmode.getGModeDependantParam()[modeIndex].getMagToPrioMngtAttr()[fov
            .ordinal()][GMag.codeGMagnitude(gMag)].getSp1Class();
        GClass.VALUES value = GClass.VALUES.values()[sp1Class];

        return value;
    }

    /**
     * Same idea for RVS: [FOV ordinal][coded RVS magnitude] gives the SP2 class ordinal. Unlike
     * SP1, the FOV is not checked first.
     */
    @Override
    public gaia.cu1.tools.satellite.telemetry.GRvsClass.VALUES getSp2Class(CCD_ROW row, FOV fov, double gMagRvs,
        long obmtTime) throws GaiaException {

        RvsPriorityLut rvsPriorityLut =
            getVpuParameter(RvsPriorityLut.class, row, obmtTime, true);

        short sp2Class =
            rvsPriorityLut.getRvsPriorityLut()[fov.ordinal()][GRvsMag.codeGMagnitude(gMagRvs)].getSp2Class();

        return GRvsClass.VALUES.values()[sp2Class];
    }

    /**
     * Non-throwing form: returns null when no record of the type applies to the row at the time.
     */
    @Override
    public <E extends VpuParameter> E getVpuParameter(Class<E> vpuType, CCD_ROW row, long obmtTime)
        throws GaiaException {
        return getVpuParameter(vpuType, row, obmtTime, false);
    }

    /**
     * Returns (AC binning, AC start) for the strip's two prescan sample requests, read at
     * strip.ordinal() + 1.
     */
    @Override
    public Pair<Byte, Short>[] getPrescanAcCoords(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long obmtTime)
        throws GaiaException {

        FpaPrescanCommand fpaPreScan = getVpuParameter(FpaPrescanCommand.class, ccdRow, obmtTime);
        // Uses the lookup that returns null when no FpaPrescanCommand record applies.
        TSampleRequest[] sampleRequest = fpaPreScan.getFpaPrescanCommand()[ccdStrip.ordinal() + 1];
        Pair<Byte, Short>[] preScanCoords  = new Pair[2];

        preScanCoords[0] = Pair.of(sampleRequest[0].getAcBinning(), sampleRequest[0].getAcStart());
        preScanCoords[1] = Pair.of(sampleRequest[1].getAcBinning(), sampleRequest[1].getAcStart());

        return preScanCoords;
    }

    /**
     * Core single-time VPU lookup. It loads the type on first use, then goes from type to row to
     * the interval matching the point range. Only a found record is reported to InputDataTracker,
     * and the flag chooses between a GaiaException and null when nothing is found.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends VpuParameter> E getVpuParameter(Class<E> vpuType, CCD_ROW row, long obmtTime,
        boolean exceptionIfNotFound) throws GaiaException {
        Map<CCD_ROW, NavigableMap<Range<Long>, VpuParameter>> vpuTypeMap = null;

        E vpuParam = null;
        cdbDataLoaderLock.readLock().lock();
        try {
            // The cache is keyed by the requested class, so each parameter type is loaded
            // separately and only once per loader.
            if (cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType) == null) {
                cdbDataLoaderLock.readLock().unlock();
                cdbDataLoaderLock.writeLock().lock();
                try {
                    if (cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType) == null) {
                        cdbDataLoader.loadVpuParametersData(vpuType);
                    }
                } finally {
                    cdbDataLoaderLock.readLock().lock();
                    cdbDataLoaderLock.writeLock().unlock();
                }
            }
            vpuTypeMap = cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType);
            if (vpuTypeMap != null) {
                NavigableMap<Range<Long>, VpuParameter> vpuRowMap = vpuTypeMap.get(row);
                if (vpuRowMap != null) {
                    // The unchecked cast holds because records are stored under their own class
                    // key.
                    vpuParam = (E) vpuRowMap.get(Range.between(obmtTime, obmtTime));
                }
            }
        } finally {
            cdbDataLoaderLock.readLock().unlock();
        }

        if (vpuParam != null) {
            InputDataTracker.recordInputDataUsed(vpuParam);
            return vpuParam;
        }

        else if (exceptionIfNotFound) {
            throw new GaiaException("Didn't find any data of type " + vpuType.getName() + " for CCD Row " + row
                + " and obmt " + obmtString(obmtTime));
        }

        else
            return null;
    }

    /**
     * Range lookup: returns every record of the row whose key lies between the point ranges
     * [start] and [end] inclusive, in map order. The list is never null, and it is empty when the
     * type or row has no data.
     */
    @Override
    public <E extends VpuParameter> ArrayList<E> getVpuParameter(Class<E> vpuType, CCD_ROW row, long obmtTimeStart,
        long obmtTimeEnd) throws GaiaException {

        Map<CCD_ROW, NavigableMap<Range<Long>, VpuParameter>> vpuTypeMap = null;
        ArrayList<E> vpuParamList = new ArrayList<>();

        cdbDataLoaderLock.readLock().lock();
        try {
            if (cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType) == null) {
                cdbDataLoaderLock.readLock().unlock();
                cdbDataLoaderLock.writeLock().lock();
                try {
                    if (cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType) == null) {
                        cdbDataLoader.loadVpuParametersData(vpuType);
                    }
                } finally {
                    cdbDataLoaderLock.readLock().lock();
                    cdbDataLoaderLock.writeLock().unlock();
                }
            }
            vpuTypeMap = cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType);
            if (vpuTypeMap != null) {
                NavigableMap<Range<Long>, VpuParameter> vpuTypeRowMap = vpuTypeMap.get(row);
                if (vpuTypeRowMap != null) {
                    // The bounds are single-point ranges, so which stored intervals fall inside is
                    // decided by the map's ordering.
                    Range<Long> subMapRangeStart = Range.is(obmtTimeStart);
                    Range<Long> subMapRangeEnd = Range.is(obmtTimeEnd);

                    NavigableMap<Range<Long>, VpuParameter> subMap =
                        vpuTypeRowMap.subMap(subMapRangeStart, true, subMapRangeEnd, true);

                    // Copies the sub-map values into a new list, so later reloads do not change
                    // the returned list.
                    vpuParamList = (ArrayList<E>) new ArrayList<VpuParameter>(subMap.values());
                }
            }
        } finally {
            cdbDataLoaderLock.readLock().unlock();
        }

        // Record the used input data
        for (VpuParameter vpuParam : vpuParamList) {
            // Every returned record is recorded as used input, even if the caller only inspects
            // some of them.
            InputDataTracker.recordInputDataUsed(vpuParam);
        }

        return vpuParamList;
    }

    /**
     * Both gain accessors throw when no Performance record applies. The first uses the row and
     * strip's default PEM mode, and the second an explicit mode.
     */
    @Override
    public double getFpaGain(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {
        Performance perf = getFpaParameter(Performance.class, row, strip, obmtTime, true);
        return perf.getGain();
    }

    @Override
    public double getFpaGainRvs(CCD_ROW row, CCD_STRIP strip, PemMode mode, long obmtTime) throws GaiaException {
        Performance perf = getFpaParameter(Performance.class, row, strip, mode, obmtTime, true);
        return perf.getGain();
    }

    @Override
    public Performance getFpaPerformance(CCD_ROW row, CCD_STRIP strip, long obmtTime) throws GaiaException {
        return getFpaParameter(Performance.class, row, strip, obmtTime, true);
    }

    @Override
    public <E extends FpaParameter> E getFpaParameter(Class<E> fpaType, CCD_ROW row, CCD_STRIP strip, long obmtTime)
        throws GaiaException {
        return getFpaParameter(fpaType, row, strip, obmtTime, false);
    }

    /**
     * Only Performance is keyed with a PEM mode. It gets the default from defaultPemMode, which is
     * null for strips not in the table. Every other type is looked up with a null mode.
     */
    @Override
    public <E extends FpaParameter> E getFpaParameter(Class<E> fpaType, CCD_ROW row, CCD_STRIP strip, long obmtTime,
        boolean exceptionIfNotFound) throws GaiaException {
        if (fpaType == Performance.class)
            return getFpaParameter(fpaType, row, strip, defaultPemMode.get(row).get(strip), obmtTime,
                exceptionIfNotFound);
        else
            return getFpaParameter(fpaType, row, strip, null, obmtTime, exceptionIfNotFound);
    }

    /**
     * Same load-then-lookup flow as the VPU lookup, but the per-type map is keyed by
     * CdbDataLoader.getCcdAndModeId(row, strip, pemMode) instead of by row.
     */
    @SuppressWarnings("unchecked")
    private <E extends FpaParameter> E getFpaParameter(Class<E> fpaType, CCD_ROW row, CCD_STRIP strip,
        PemMode pemMode, long obmtTime, boolean exceptionIfNotFound) throws GaiaException {
        Map<Integer, NavigableMap<Range<Long>, FpaParameter>> fpaTypeMap = null;

        E fpaParam = null;
        cdbDataLoaderLock.readLock().lock();
        try {
            if (cdbDataLoader.getCdbData().getFpaParameterMap().get(fpaType) == null) {
                cdbDataLoaderLock.readLock().unlock();
                cdbDataLoaderLock.writeLock().lock();
                try {
                    if (cdbDataLoader.getCdbData().getFpaParameterMap().get(fpaType) == null) {
                        cdbDataLoader.loadFpaParameterData(fpaType);
                    }
                } finally {
                    cdbDataLoaderLock.readLock().lock();
                    cdbDataLoaderLock.writeLock().unlock();
                }
            }
            // The debug message is built on every call, including when debug logging is off.
            logger.debug("%% " + row + " " + strip + " " + pemMode + "  " + CdbDataLoader.getCcdAndModeId(row, strip,
                pemMode));
            fpaTypeMap = cdbDataLoader.getCdbData().getFpaParameterMap().get(fpaType);
            if (fpaTypeMap != null) {
                // The combined CCD and mode id picks the per-CCD interval map, so the same row and
                // strip with a different PEM mode reach different records.
                NavigableMap<Range<Long>, FpaParameter> fpaRowMap =
                    fpaTypeMap.get(CdbDataLoader.getCcdAndModeId(row, strip, pemMode));
                if (fpaRowMap != null) {
                    fpaParam = (E) fpaRowMap.get(Range.between(obmtTime, obmtTime));
                }
            }
        } finally {
            cdbDataLoaderLock.readLock().unlock();
        }

        if (fpaParam != null) {
            InputDataTracker.recordInputDataUsed(fpaParam);
            return fpaParam;
        }

        else if (exceptionIfNotFound) {
            throw new GaiaException("Didn't find any data of type " + fpaType.getName() + " for CCD Row " + row
                + " strip " + strip + " pemMode " + pemMode + " and obmt time " + obmtString(obmtTime));
        }

        else
            return null;
    }

    /**
     * Range FPA lookup with the same inclusive point-range sub-map as the VPU range lookup. It
     * always uses a null PEM mode, so Performance records stored under a PEM mode are not reached
     * here.
     */
    @Override
    public <E extends FpaParameter> ArrayList<E> getFpaParameter(Class<E> fpaType, CCD_ROW row, CCD_STRIP strip,
        long obmtTimeStart, long obmtTimeEnd) throws GaiaException {

        Map<Integer, NavigableMap<Range<Long>, FpaParameter>> fpaTypeMap = null;
        ArrayList<E> fpaParamList = new ArrayList<>();

        cdbDataLoaderLock.readLock().lock();
        try {
            if (cdbDataLoader.getCdbData().getFpaParameterMap().get(fpaType) == null) {
                cdbDataLoaderLock.readLock().unlock();
                cdbDataLoaderLock.writeLock().lock();
                try {
                    if (cdbDataLoader.getCdbData().getFpaParameterMap().get(fpaType) == null) {
                        cdbDataLoader.loadFpaParameterData(fpaType);
                    }
                } finally {
                    cdbDataLoaderLock.readLock().lock();
                    cdbDataLoaderLock.writeLock().unlock();
                }
            }

            fpaTypeMap = cdbDataLoader.getCdbData().getFpaParameterMap().get(fpaType);

            if (fpaTypeMap != null) {
                // The null mode here differs from the single-time path, which would supply the
                // default PEM mode for Performance.
                NavigableMap<Range<Long>, FpaParameter> fpaTypeRowMap =
                    fpaTypeMap.get(CdbDataLoader.getCcdAndModeId(row, strip, null));
                if (fpaTypeRowMap != null) {
                    Range<Long> subMapRangeStart = Range.is(obmtTimeStart);
                    Range<Long> subMapRangeEnd = Range.is(obmtTimeEnd);
                    NavigableMap<Range<Long>, FpaParameter> subMap =
                        fpaTypeRowMap.subMap(subMapRangeStart, true, subMapRangeEnd, true);
                    fpaParamList = (ArrayList<E>) new ArrayList<FpaParameter>(subMap.values());
                }
            }
        } finally {
            cdbDataLoaderLock.readLock().unlock();
        }

        // Record the used input data
        for (FpaParameter fpaParam : fpaParamList) {
            InputDataTracker.recordInputDataUsed(fpaParam);
        }

        return fpaParamList;
    }

    /**
     * Explicit-mode Performance lookup that throws when nothing is found.
     */
    @Override
    public Performance getFpaPerformanceRvs(CCD_ROW row, CCD_STRIP strip, PemMode mode, long obmtTime)
        throws GaiaException {
        return getFpaParameter(Performance.class, row, strip, mode, obmtTime, true);
    }

    /**
     * Formats a time as raw nanoseconds plus days with two decimals, using NanoSecs for the
     * conversion.
     */
    private String obmtString(long obmt) {
        return String.format("%d ns (%.2f days)", obmt, new NanoSecs(obmt).asDays());
    }

    private String obmtRangeString(long start, long end) {
        return "[" + obmtString(start) + " to " + obmtString(end) + "]";
    }

    /**
     * Observer registration is handed to the shared DataReloaderObservable. These observers are
     * the ones told after reloadData.
     */
    @Override
    public boolean registerObserver(DataReloaderObserver obs) {
        return this.observable.registerObserver(obs);
    }

    @Override
    public boolean unregisterObserver(DataReloaderObserver obs) {
        return this.observable.unregisterObserver(obs);
    }

    /**
     * Scans versions from newest to oldest and returns the first whose interval starts at or
     * before the time. For example, with 2.8 starting at 500 and 2.7 at 200, time 300 gives
     * VPU_2_7. Only interval starts are compared, and a time before the VPU 2.6 start of 0 throws.
     */
    @Override
    public VPU_SW_VERSION getVpuSoftwareVersion(CCD_ROW row, long obmtTime) throws GaiaException {
        for (int i = VPU_SW_VERSION.values().length - 1; i >= 0; i--) {
            VPU_SW_VERSION vpuSwVersion = VPU_SW_VERSION.values()[i];
            Range<Long> interval = getIntervalForVpuSwVersion(vpuSwVersion, row);
            // A version with no data for the row starts at Long.MAX_VALUE, so real times skip it.
            if (obmtTime >= interval.getMinimum()) {
                return vpuSwVersion;
            }
        }

        throw new GaiaException(
            "No VPU_SW_VERSION found for provided CCD_ROW " + row + " and OBMT time " + obmtTime + ".");
    }

    /**
     * Element 1 of the macro-sample table applies to VPU 2.8, and element 0 to every other
     * version.
     */
    @Override
    public int getRvsMacroSampleLengthFromVersion(VPU_SW_VERSION vpuSwVersion) {

        double swsMacrosample = BasicParam.Satellite.RVS.SWS_MACROSAMPLE_WITHHISTORY[0];
        switch (vpuSwVersion) {
            case VPU_2_8:
                swsMacrosample = BasicParam.Satellite.RVS.SWS_MACROSAMPLE_WITHHISTORY[1];
                break;
            case VPU_2_6:
                // Fall through.
            case VPU_2_7:
                // Fall through.
            default:
                break;
        }
        // The table value is a double, and the int cast truncates any fraction.
        return (int) swsMacrosample;
    }

    /**
     * Read under the read lock because reloadData replaces the whole interval map under the write
     * lock.
     */
    @Override
    public Range<Long> getIntervalForVpuSwVersion(VPU_SW_VERSION vpuSwVersion, CCD_ROW row) throws GaiaException {
        cdbDataLoaderLock.readLock().lock();
        try {
            return vpuSwVerAppIntervals.get(vpuSwVersion).get(row);
        } finally {
            cdbDataLoaderLock.readLock().unlock();
        }
    }

    /**
     * Rebuilds all three version maps from scratch into a fresh EnumMap.
     */
    private void loadVpuSwVerAppIntervals() throws GaiaException {

        if (logger.isDebugEnabled()) {
            logger.debug("Loading VPU sw version intervals.");
        }

        vpuSwVerAppIntervals = new EnumMap<VPU_SW_VERSION, EnumMap<CCD_ROW, Range<Long>>>(VPU_SW_VERSION.class);

        // This order is required: the 2.7 intervals end where 2.8 begins, and the 2.6 intervals
        // end where 2.7 begins, so each step reads the map built before it.
        loadVpu28DataIntervals();
        loadVpu27DataIntervals();
        loadVpu26DataIntervals();
    }

    /**
     * For each row, the VPU 2.8 interval runs from the start of the first RvsDefaultXrMode record
     * to the end of the last one.
     */
    private void loadVpu28DataIntervals() throws GaiaException {
        
        Class<? extends VpuParameter> vpuType = RvsDefaultXrMode.class;
        Map<CCD_ROW, NavigableMap<Range<Long>, VpuParameter>> vpuTypeMap = null;

        cdbDataLoaderLock.readLock().lock();
        try {
            // Uses the same lazy-load and lock-downgrade pattern as the lookups, but keeps the
            // whole per-row map instead of one record.
            if (cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType) == null) {
                cdbDataLoaderLock.readLock().unlock();
                cdbDataLoaderLock.writeLock().lock();
                try {
                    if (cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType) == null) {
                        cdbDataLoader.loadVpuParametersData(vpuType);
                    }
                } finally {
                    cdbDataLoaderLock.readLock().lock();
                    cdbDataLoaderLock.writeLock().unlock();
                }
            }

            vpuTypeMap = cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType);
        } finally {
            cdbDataLoaderLock.readLock().unlock();
        }

        EnumMap<CCD_ROW, Range<Long>> intervalMap = new EnumMap<CCD_ROW, Range<Long>>(CCD_ROW.class);

        for (CCD_ROW ccdRow : CCD_ROW.values()) {
            // Each row gets an entry either way, so later lookups for any row find an interval.
            if (vpuTypeMap != null && vpuTypeMap.containsKey(ccdRow)) {
                NavigableMap<Range<Long>, VpuParameter> objMap = vpuTypeMap.get(ccdRow);
                Range<Long> firstKey = objMap.firstKey();
                Range<Long> lastKey = objMap.lastKey();

                // Built from the first and last keys, so any gaps between records are counted as
                // 2.8 time.
                Range<Long> interval = Range.between(firstKey.getMinimum(), lastKey.getMaximum());
                intervalMap.put(ccdRow, interval);
                if (logger.isDebugEnabled()) {
                    logger.debug("Interval [" + VPU_SW_VERSION.VPU_2_8 + ", "
                        + ccdRow + ", " + interval.getMinimum() + ", " + interval.getMaximum() + "]");
                }
            } else {
                // Rows without data get the point range [MAX, MAX], which no real time reaches.
                Range<Long> interval = Range.between(Long.MAX_VALUE, Long.MAX_VALUE);
                intervalMap.put(ccdRow, interval);
                if (logger.isDebugEnabled()) {
                    logger.debug("Interval [" + VPU_SW_VERSION.VPU_2_8 + ", "
                        + ccdRow + ", " + interval.getMinimum() + ", " + interval.getMaximum() + "]");
                }
            }
        }

        vpuSwVerAppIntervals.put(VPU_SW_VERSION.VPU_2_8, intervalMap);
    }

    /**
     * For each row, the VPU 2.7 interval starts at the first Asd4Param record and ends one
     * nanosecond before the row's 2.8 start. For example, Asd4Param from 100 and 2.8 from 500 give
     * [100, 499].
     */
    private void loadVpu27DataIntervals() throws GaiaException {

        Class<? extends VpuParameter> vpuType = Asd4Param.class;
        Map<CCD_ROW, NavigableMap<Range<Long>, VpuParameter>> vpuTypeMap = null;

        cdbDataLoaderLock.readLock().lock();
        try {
            if (cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType) == null) {
                cdbDataLoaderLock.readLock().unlock();
                cdbDataLoaderLock.writeLock().lock();
                try {
                    if (cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType) == null) {
                        cdbDataLoader.loadVpuParametersData(vpuType);
                    }
                } finally {
                    cdbDataLoaderLock.readLock().lock();
                    cdbDataLoaderLock.writeLock().unlock();
                }
            }
            vpuTypeMap = cdbDataLoader.getCdbData().getVpuParameterMap().get(vpuType);
        } finally {
            cdbDataLoaderLock.readLock().unlock();
        }

        EnumMap<CCD_ROW, Range<Long>> intervalMap27 = new EnumMap<CCD_ROW, Range<Long>>(CCD_ROW.class);

        // Reads the 2.8 map built just before, so loadVpu28DataIntervals must already have run.
        EnumMap<CCD_ROW, Range<Long>> intervalMap28 = vpuSwVerAppIntervals.get(VPU_SW_VERSION.VPU_2_8);

        for (CCD_ROW ccdRow : CCD_ROW.values()) {
            if (vpuTypeMap != null && vpuTypeMap.containsKey(ccdRow)) {
                NavigableMap<Range<Long>, VpuParameter> objMap = vpuTypeMap.get(ccdRow);
                Range<Long> firstInterval = objMap.firstKey();
                Range<Long> interval28 = intervalMap28.get(ccdRow);

                // When the row has no 2.8 data, its start is MAX, so the end becomes MAX − 1 and
                // 2.7 stays open-ended.
                long startTime = firstInterval.getMinimum();
                long endTime = interval28.getMinimum() - 1;

                // For example, Asd4Param from 600 and 2.8 from 500 give [500, MAX] instead of an
                // end before the start.
                if (firstInterval.getMinimum() > interval28.getMinimum()) {

                    // In case the Asd4Param data starts after RvsDefaultXrMode the
                    // VPU 2.7 interval goes to the end to the CCD row not to the
                    // beginning of RvsDefaultXrMode interval.
                    startTime = interval28.getMinimum();
                    endTime = Long.MAX_VALUE;
                }

                Range<Long> interval = Range.between(startTime, endTime);
                intervalMap27.put(ccdRow, interval);
                if (logger.isDebugEnabled()) {
                    logger.debug("Interval [" + VPU_SW_VERSION.VPU_2_7 + ", "
                        + ccdRow + ", " + interval.getMinimum() + ", " + interval.getMaximum() + "]");
                }
            } else {
                Range<Long> interval = Range.between(Long.MAX_VALUE, Long.MAX_VALUE);
                intervalMap27.put(ccdRow, interval);
                if (logger.isDebugEnabled()) {
                    logger.debug("Interval [" + VPU_SW_VERSION.VPU_2_7 + ", "
                        + ccdRow + ", " + interval.getMinimum() + ", " + interval.getMaximum() + "]");
                }
            }
        }

        vpuSwVerAppIntervals.put(VPU_SW_VERSION.VPU_2_7, intervalMap27);
    }

    /**
     * For each row, the VPU 2.6 interval runs from time 0 to one nanosecond before that row's 2.7
     * start. For example, a 2.7 start of 100 gives [0, 99], and with no 2.7 data it gives [0, MAX
     * − 1].
     */
    private void loadVpu26DataIntervals() throws GaiaException {

        EnumMap<CCD_ROW, Range<Long>> intervalMap = new EnumMap<CCD_ROW, Range<Long>>(CCD_ROW.class);

        EnumMap<CCD_ROW, Range<Long>> intervalMap27 = vpuSwVerAppIntervals.get(VPU_SW_VERSION.VPU_2_7);

        for (CCD_ROW ccdRow : CCD_ROW.values()) {
            // The 2.6 start is fixed at 0, so getVpuSoftwareVersion falls back to 2.6 for any
            // non-negative time not covered by a later version.
            long startTime = 0;
            long endTime = intervalMap27.get(ccdRow).getMinimum() - 1;
            Range<Long> interval = Range.between(startTime, endTime);
            intervalMap.put(ccdRow, interval);
            if (logger.isDebugEnabled()) {
                logger.debug("Interval [" + VPU_SW_VERSION.VPU_2_6 + ", "
                    + ccdRow + ", " + interval.getMinimum() + ", " + interval.getMaximum() + "]");
            }
        }

        vpuSwVerAppIntervals.put(VPU_SW_VERSION.VPU_2_6, intervalMap);
    }
}
