package gaia.cu1.tools.satellite.calibration.data;

import gaia.cu1.mdb.cdb.fpa.dm.FpaParameter;
import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

import java.util.Collection;
import java.util.Map;
import java.util.NavigableMap;

import org.apache.commons.lang3.Range;

/**
 * Container for various CDB data.
 * 
 */
public class CdbData {

    /** The BAM status per nominal flag, FOV and time range. */
    private Map<Boolean,Map<FOV,Map<Range<Long>,BamStatus>>> bamStatus;

    /** The VO pattern definition data. */
    private Collection<VoPatternDefinition> voPatterns;

    /** The VPU rows parameter map. */
    private Map<Class<? extends VpuParameter>,Map<CCD_ROW,NavigableMap<Range<Long>,VpuParameter>>> vpuParameterMap;
    /** The FPA parameter map. */
    private Map<Class<? extends FpaParameter>,Map<Integer,NavigableMap<Range<Long>,FpaParameter>>> fpaParameterMap;
    

    /**
     * Get the VPU parameter map.
     * 
     * @return the VPU parameter map.
     */
    public Map<Class<? extends VpuParameter>,Map<CCD_ROW,NavigableMap<Range<Long>,VpuParameter>>> getVpuParameterMap() {
	// The stored map is returned as is, so changes made through it are seen by every later reader.
	return vpuParameterMap;
    }

    /**
     * Set the VPU parameter map
     * 
     * @param vpuPMap
     *            the VPU parameter map.
     */
    public void setVpuParameterMap(
	    Map<Class<? extends VpuParameter>,Map<CCD_ROW,NavigableMap<Range<Long>,VpuParameter>>> vpuPMap) {
	// The given map is kept by reference and not copied.
	this.vpuParameterMap = vpuPMap;
    }

    /**
     * Get the BAM status map.
     * 
     * @return the BAM status map.
     */
    public Map<Boolean,Map<FOV,Map<Range<Long>,BamStatus>>> getBamStatus() {
	// Null until CdbDataLoader.loadBamStatusData has run; the loader constructor only sets the VPU
	// and FPA maps.
	return bamStatus;
    }

    /**
     * Set the BAM status map.
     * 
     * @param bStatus
     *            the BAM status map.
     */
    public void setBamStatus(Map<Boolean,Map<FOV,Map<Range<Long>,BamStatus>>> bStatus) {
	// Kept by reference; each loadBamStatusData call replaces it with a freshly built map.
	this.bamStatus = bStatus;
    }

    /**
     * Get the FPA parameter map.
     * @return the FPA parameter map.
     */
    public Map<Class<? extends FpaParameter>,Map<Integer,NavigableMap<Range<Long>,FpaParameter>>> getFpaParameterMap() {
        return fpaParameterMap;
    }

    /**
     * Set the FPA parameter map.
     * @param fpaParameterMap the FPA parameter map. 
     */
    public void setFpaParameterMap(
        Map<Class<? extends FpaParameter>,Map<Integer,NavigableMap<Range<Long>,FpaParameter>>> fpaParameterMap) {
        // The given map is kept by reference and not copied.
        this.fpaParameterMap = fpaParameterMap;
    }

    
    /**
     * Get the VO pattern definition table data.
     * 
     * @return the VO pattern definition table data.
     */
    public Collection<VoPatternDefinition> getVoPatternDefinition() {
	// Null until CdbDataLoader.loadVoPatternDefinitionData has run.
	return voPatterns;
    }

    /**
     * Set the VO pattern definition table data.
     * 
     * @param voPatternDef
     *            the VO pattern definition table data.
     */
    public void setVoPatternDefinition(Collection<VoPatternDefinition> voPatternDef) {
	this.voPatterns = voPatternDef;
    }

}
