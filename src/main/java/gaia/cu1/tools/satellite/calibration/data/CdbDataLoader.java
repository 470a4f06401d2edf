package gaia.cu1.tools.satellite.calibration.data;

import gaia.cu1.mdb.cdb.fpa.dm.FpaParameter;
import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.RangeTreeMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;

import org.apache.commons.lang3.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is intended for loading CDB data from database. Converts raw data
 * to useful forms.
 * 
 */
public class CdbDataLoader {

    /** The container for CDB data. */
    private CdbData cdbData;

 
    private static Logger logger = LoggerFactory.getLogger(CdbDataLoader.class);

    /**
     * The constructor for the CDB Data Loader. Initializes the internal
     * CdbData. The following maps are initalized: VPU parameter map and
     * FPA parameter map.
     * 
     * @throws GaiaException
     *             if a error occurs while initializing the CdbData.
     */
    public CdbDataLoader() throws GaiaException {
	this.cdbData = new CdbData();
	// The BAM status map is left null here and is only created by loadBamStatusData.
	cdbData.setVpuParameterMap(new HashMap<Class<? extends VpuParameter>,Map<CCD_ROW,NavigableMap<Range<Long>,VpuParameter>>>());
        cdbData.setFpaParameterMap(new HashMap<Class<? extends FpaParameter>,Map<Integer,NavigableMap<Range<Long>,FpaParameter>>>());
    }

    /**
     * Get the CDB data container.
     * 
     * @return the CdbData container.
     */
    public CdbData getCdbData() {
	return this.cdbData;
    }

    /**
     * Load the BAM status data. The end time of each record is set to just
     * before the start time of the next record with the same nominal flag
     * and telescope, and the records are stored by nominal flag, FOV and
     * time range.
     * 
     * @throws GaiaException
     *             if the data cannot be loaded or a record has an illegal
     *             nominal flag.
     */
    public void loadBamStatusData() throws GaiaException {
	// Each call starts from a new map, so earlier BAM data is dropped rather than merged.
	cdbData.setBamStatus(new HashMap<Boolean,Map<FOV,Map<Range<Long>,BamStatus>>>());
	cdbData.getBamStatus().put(true, new HashMap<FOV,Map<Range<Long>,BamStatus>>());
	cdbData.getBamStatus().put(false, new HashMap<FOV,Map<Range<Long>,BamStatus>>());
	// Both flags and both FOVs get an empty map up front, so the lookup below finds a map for FOV1
	// and FOV2 even if they have no records.
	for (boolean isNominal : cdbData.getBamStatus().keySet()) {
	    cdbData.getBamStatus().get(isNominal).put(FOV.FOV1, new RangeTreeMap<BamStatus>());
	    cdbData.getBamStatus().get(isNominal).put(FOV.FOV2, new RangeTreeMap<BamStatus>());
	}
	Collection<BamStatus> bamData = GaiaFactory.getGenericDataProvider().loadData(BamStatus.class);

	Map<Range<Long>,BamStatus> map;
	BamStatus nextBamData;
	Range<Long> range;
	for (BamStatus bamItem : bamData) {
	    boolean isNominal;
	    // The flag must be exactly 0 or 1; any other value stops the whole load, leaving the maps
	    // partly filled.
	    if(bamItem.getIsNominal()==1) {
	        isNominal=true;
	    }
	    else if(bamItem.getIsNominal()==0) {
	        isNominal=false;
	    }
	    else {
	        throw new GaiaException("Illegal BamStatus.isNominal field value: "+bamItem.getIsNominal());
	    }
	    // Only FOV1 and FOV2 have maps, so the telescope must map to one of them.
	    FOV fov = FOV.getFov(bamItem.getTelescope());
	    map = cdbData.getBamStatus().get(isNominal).get(fov);
	    // This scans the whole collection for each record, so loading is quadratic in the record
	    // count.
	    nextBamData = findNextBamConfig(bamItem, bamData);
	    if (nextBamData != null) {
		// The loaded record is changed in place: its end becomes one tick before the next start.
		// For example, a next start of 5000 gives an end of 4999, so the ranges touch but do not
		// overlap. The last record keeps its stored end.
		bamItem.setTimeEnd(nextBamData.getTimeStart() - 1);
	    }
	    range = Range.between(bamItem.getTimeStart(),bamItem.getTimeEnd());
	    map.put(range, bamItem);
	}

    }
 
    /**
     * Load the VO Pattern Definition table.
     * 
     * @throws GaiaException
     */
    public void loadVoPatternDefinitionData() throws GaiaException {
	Collection<VoPatternDefinition> voPatternDefinitions = GaiaFactory.getGenericDataProvider().loadData(VoPatternDefinition.class);
	cdbData.setVoPatternDefinition(voPatternDefinitions);
    }
    

    /**
     * Load the VO Pattern Store table.
     * 
     * @throws GaiaException
     */
    
    public Collection<VoPatternStore> loadVoPatternStoreData() throws GaiaException {
        return GaiaFactory.getGenericDataProvider().loadData(VoPatternStore.class);
    }
    
    /**
     * Load the VPU parameters of the given type.
     * 
     * @throws GaiaException if an error occurs while loading data.
     */
    public <E  extends VpuParameter> void loadVpuParametersData(Class<E> vpuType) throws GaiaException {
	Collection<E> vpuData = GaiaFactory.getGenericDataProvider().loadData(vpuType);
	CCD_ROW ccdRow;
	VpuParameter nextVpuParam;
	
	for(VpuParameter vpuParam : vpuData) {
	    ccdRow = CCD_ROW.getCcdRow(vpuParam.getCcdRow());
	    // Maps for each type and row are created lazily. A row with no records has no entry.
	    // Repeated calls for the same type add to the existing maps.
	    if(cdbData.getVpuParameterMap().get(vpuType)==null){
		cdbData.getVpuParameterMap().put(vpuType, new HashMap<CCD_ROW,NavigableMap<Range<Long>,VpuParameter>>());
	    }
	    if(cdbData.getVpuParameterMap().get(vpuType).get(ccdRow) == null) {
		cdbData.getVpuParameterMap().get(vpuType).put(ccdRow, new RangeTreeMap<VpuParameter>());
	    }
	    // The successor is the earliest later start in the same CCD row. When there is one, both
	    // the record's end and the range key become that start minus one.
	    nextVpuParam = findNextVpuConfig(vpuParam, vpuData);
	    if(nextVpuParam!=null) {
		vpuParam.setTimeEnd(nextVpuParam.getTimeStart() -1);
		cdbData.getVpuParameterMap().get(vpuType).get(ccdRow).put(Range.between(vpuParam.getTimeStart(), nextVpuParam.getTimeStart() -1), vpuParam);
	    }
	    else {
		cdbData.getVpuParameterMap().get(vpuType).get(ccdRow).put(Range.between(vpuParam.getTimeStart(), vpuParam.getTimeEnd()), vpuParam);
	    }
	}
	
    }
    
    /**
     * Load the FPA parameters of the given type.
     * 
     * @throws GaiaException if an error occurs while loading data.
     */
    public <E  extends FpaParameter> void loadFpaParameterData(Class<E> fpaParameterType) throws GaiaException {
        Collection<E> fpaData = GaiaFactory.getGenericDataProvider().loadData(fpaParameterType);
        CCD_ROW ccdRow;
        CCD_STRIP ccdStrip;
        Integer ccdId;
        FpaParameter nextFpaParam;
        
        for(FpaParameter fpaParam : fpaData) {
            ccdRow = CCD_ROW.getCcdRow(fpaParam.getCcdRow());
            ccdStrip = CCD_STRIP.getCcdStrip(fpaParam.getCcdStrip());
            if(cdbData.getFpaParameterMap().get(fpaParameterType)==null){
                cdbData.getFpaParameterMap().put(fpaParameterType, new HashMap<Integer,NavigableMap<Range<Long>,FpaParameter>>());
            }
            // Performance records are keyed by PEM mode as well; other FPA types share one key per
            // row and strip.
            if(fpaParam instanceof Performance) {
                ccdId = getCcdAndModeId(ccdRow, ccdStrip, ((Performance)fpaParam).getPemMode());
                logger.debug("@@ "+ccdRow+" "+ccdStrip+" "+((Performance)fpaParam).getPemMode()+"  "+ccdId);
            }
            else {
                ccdId = getCcdAndModeId(ccdRow, ccdStrip, null);
            }
            if(cdbData.getFpaParameterMap().get(fpaParameterType).get(ccdId) == null) {
                cdbData.getFpaParameterMap().get(fpaParameterType).put(ccdId, new RangeTreeMap<FpaParameter>());
            }
            // The end time is cut to one tick before the successor's start, as for VPU data; the
            // last record keeps its own end.
            nextFpaParam = findNextFpaParameter(fpaParam, fpaData);
            if(nextFpaParam!=null) {
                fpaParam.setEndTime(nextFpaParam.getStartTime() -1);
                cdbData.getFpaParameterMap().get(fpaParameterType).get(ccdId).put(Range.between(fpaParam.getStartTime(), nextFpaParam.getStartTime() -1), fpaParam);
            }
            else {
                cdbData.getFpaParameterMap().get(fpaParameterType).get(ccdId).put(Range.between(fpaParam.getStartTime(), fpaParam.getEndTime()), fpaParam);
            }
        }
        
    }
    
    /**
     * Returns an identifier for a combination of CCD row, strip and a PEM mode.
     * @param ccdRow the CCD row.
     * @param ccdStrip the CCD strip.
     * @param pemMode the PEM mode. If no PEM mode should be applied then can be null.
     * @return an identifier for a combination of CCD row, strip and a PEM mode.
     */
    public static Integer getCcdAndModeId(CCD_ROW ccdRow, CCD_STRIP ccdStrip, PemMode pemMode) {
        // The id is row*1000 + strip*10 + mode, all as ordinals. For example, row 2, strip 3 and
        // mode 1 give 2031. It stays unique only while the strip ordinal is below 100 and the mode
        // ordinal below 10. A null mode gives the same id as the mode with ordinal 0.
        if(pemMode!=null) {
            return (ccdRow.ordinal()*1000 + ccdStrip.ordinal()*10 + pemMode.ordinal());
        }
        else {
            return (ccdRow.ordinal()*1000 + ccdStrip.ordinal()*10);
        }
    }

    /**
     * Find the BAM data that follows the given BAM data.
     * 
     * @param bamItem
     *            the original BAM database data.
     * @param bamData
     *            the collection with BAM data.
     * @return the BAM data that follows the original item. null if
     *         this was the last item.
     */
    private BamStatus findNextBamConfig(BamStatus bamItem, Collection<BamStatus> bamData) {
	BamStatus nextBamConfig = null;
	for (BamStatus v : bamData) {
	    // Only records with the same nominal flag and telescope and a strictly later start count.
	    // When several share the earliest later start, the first one met is kept.
	    if (v.getTimeStart() != bamItem.getTimeStart()
		    && v.getIsNominal() == bamItem.getIsNominal() 
		    && v.getTelescope() == bamItem.getTelescope()
		    && (v.getTimeStart() > bamItem.getTimeStart())) {
		if (nextBamConfig == null) {
		    nextBamConfig = v;
		} else if (v.getTimeStart() < nextBamConfig.getTimeStart()) {
		    nextBamConfig = v;
		}
	    }
	}
	return nextBamConfig;
    }

    /**
     * Find the VPU data that follows the given VPU data.
     * 
     * @param vpu
     *            the original VPU data.
     * @param vpuData
     *            the collection with VPU data.
     * @return the VPU data that follows the original item. null if
     *         this was the last item.
     */
    private VpuParameter findNextVpuConfig(VpuParameter vpu, Collection<? extends VpuParameter> vpuData) {
	VpuParameter nextVpuConfig = null;
	for (VpuParameter v : vpuData) {
	    // Only the CCD row and a strictly later start are checked. With equal candidates, the
	    // first one met wins.
	    if (v.getTimeStart() != vpu.getTimeStart()
		    && v.getCcdRow() == vpu.getCcdRow()
		    && (v.getTimeStart() > vpu.getTimeStart())) {
		if (nextVpuConfig == null) {
		    nextVpuConfig = v;
		} else if (v.getTimeStart() < nextVpuConfig.getTimeStart()) {
		    nextVpuConfig = v;
		}
	    }
	}
	return nextVpuConfig;
    }
    
    /**
     * Find the FPA parameter data that follows the given FPA parameter data.
     * 
     * @param param
     *            the original FPA parameter data.
     * @param paramData
     *            the collection with FPA parameter data.
     * @return the FPA parameter data that follows the original item. null if
     *         this was the last item.
     */
    private FpaParameter findNextFpaParameter(FpaParameter param, Collection<? extends FpaParameter> paramData) {
        FpaParameter nextFpaParameter = null;
        for (FpaParameter p : paramData) {
            // The CCD row, strip, PEM mode (for Performance data) and a strictly later start are checked.
            if (p.getStartTime() != param.getStartTime()
                    && p.getCcdRow() == param.getCcdRow()
                    && p.getCcdStrip() == param.getCcdStrip()
                    && (!(param instanceof Performance) || (p instanceof Performance
                            && ((Performance)p).getPemMode() == ((Performance)param).getPemMode()))
                    && (p.getStartTime() > param.getStartTime())) {
                if (nextFpaParameter == null) {
                    nextFpaParameter = p;
                } else if (p.getStartTime() < nextFpaParameter.getStartTime()) {
                    nextFpaParameter = p;
                }
            }
        }
        return nextFpaParameter;
    }
}
