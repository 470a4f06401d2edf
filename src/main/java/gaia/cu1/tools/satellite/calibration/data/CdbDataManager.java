package gaia.cu1.tools.satellite.calibration.data;

import gaia.cu1.mdb.cdb.fpa.dm.FpaParameter;
import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPattern;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.VoDefinition;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.RpAcZoom;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternStore;
import gaia.cu1.tools.data.DataReloader;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_GATE;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.GRvsClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.tuple.Pair;

/**
 * The CDB Data Manager is intended for accessing CDB data.
 * 
 * Note: The manager provides just convenience methods for accessing and
 * interpreting certain data. None of the access method must be used to provide
 * the corresponding functionality but the direct access through GaiaFactory can
 * be used as well.
 * 
 */
public interface CdbDataManager extends DataReloader {

    /**
     * Returns the BAM status for a given nominal status, FOV and time.
     * @param isNominal flag indicating whether the nominal configuration was meant (nominal BAM status).
     * @param fov the FOV for which the BAM status should be returned.
     * @param time the time for which the BAM status should be returned.
     * @return the BAM status for the given nominal status, FOV and time.
     * @throws GaiaException if the BAM status could not be obtained.
     */
    BamStatus getBamStatus(boolean isNominal, FOV fov, long time) throws GaiaException;
    
    /**
     * Return the AF1 BAM configuration pattern for the given field of view and row at the given time.
     * @param fov the field of view telescope for which the BAM pattern should be obtained.
     * @param ccdRow the field of view row for which the BAM pattern should be obtained.
     * @param time the OBT time for which the BAM pattern should be obtained.
     * @return the AF1 BAM configuration pattern for the given field of view and row at the given time. or null if no configuration was found for the given time.
     * @throws GaiaException if a BAM configuration for the given ccd row and time could not be obtained/determined or there is no such data available. 
     */
    TPattern getBamPattern(FOV fov, CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Return the FOV for a given telescope and row at the given time,
     * or null if there is no corresponding BAM pattern active at the given time.
     * @param telescope the nominal telescope.
     * @param ccdRow the row for which the FOV should be obtained.
     * @param time the time for which the FOV should be obtained.
     * @return the FOV for a given telescope and row, or null if there is no corresponding BAM pattern active at the given time.
     * @throws GaiaException if the BAM status for the given time cannot be obtained and thus the FOV could not be determined.
     */
    FOV getBamFov(int telescope, CCD_ROW ccdRow, long time) throws GaiaException;

    /**
     * Get the phasing offset for AL windowing for the given row, gate and time.<br>
     * Note: The value must be interpreted depending on the row: see {@link CCD_ROW#isReversedAlWindowing(CCD_ROW)}.
     * @param ccdRow the row for which the offset should be obtained.
     * @param gate the gate for which the offset should be obtained.
     * @param time the time for which the value should be obtained.
     * @return the phasing offset for AL windowing for the given row, gate and time.
     * @exception GaiaException if the phasing offset cannot be found for the given input parameters.
     * 
     * @see CCD_ROW#isReversedAlWindowing(CCD_ROW)
     */
    long getAlPhasingOffset(CCD_ROW ccdRow, CCD_STRIP gate, long time) throws GaiaException;

    /**
     * Get the phasing shift applied to the AL window position as part of algorithmic AC shifts.
     * @param ccdRow the row for which the phasing shift should be obtained.
     * @param gate the gate within the row.
     * @param time the time for which the phasing shift should be obtained.
     * @return the phasing shift applied to the AL window position as part of algorithmic AC shifts.
     * @exception GaiaException if the phasing offset cannot be found for the given input parameters.
     */
    long getAlgoPhasingAcShift(CCD_ROW ccdRow, CCD_STRIP gate, long time) throws GaiaException;
    
    /**
     * Get the dynamic AL window shift definitions for a given row and time.
     * @param ccdRow the AF CCD row.
     * @param time the time for which the definitions should be obtained.
     * @return the dynamic AL window shift definitions for a given row and time.
     * @throws GaiaException if an error occurs while obtaining the dynamic AL window shift definition.
     */
    DynAlShift getDynAlShift(CCD_ROW ccdRow, long time) throws GaiaException;

    /**
     * Get the dynamic AL window shift definition for a given row, FOV, tdi index and time.
     * @param ccdRow the AF CCD row.
     * @param fov the field of view of interest.
     * @param tdiIndex the tdi position within the gate.
     * @param alGateIndex the index of the alGate within the AL FPEs.
     * @param time the time for which the definitions should be obtained.
     * @return the dynamic AL window shift definition for a given row, FOV, tdi index and time.
     * @throws GaiaException if the shift could not be obtained.
     */
    short getDynAlShift(CCD_ROW ccdRow, FOV fov, int tdiIndex, int alGateIndex, long time) throws GaiaException;
    
    /**
     * Get the dynamic AC shift definitions for a given row and time.
     * @param ccdRow the AF CCD row.
     * @param time the time for which the definitions should be obtained.
     * @return the dynamic AC shift definitions for a given row and time.
     * @throws GaiaException if an error occurs while obtaining the dynamic AC shift definition.
     */
    DynAcShift getDynAcShift(CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Get the RP AC zoom values for a given row, FOV and time.
     * @param ccdRow the CCD row for which the values should be obtained.
     * @param fov the FOV for which the values should be obtained.
     * @param time the time for which the values should be obtained.
     * @return the RP AC zoom values for the given row, FOV and time.
     * @exception GaiaException if an error occurs while obtaining the rpAcZoom data.
     */
    int[] getRpAcZoom(CCD_ROW ccdRow, FOV fov, long time) throws GaiaException;

    /**
     * Get the RP AC zoom parameter for a given row and time.
     * @param ccdRow the CCD row for which the values should be obtained.
     * @param time the time for which the values should be obtained.
     * @return the RP AC zoom parameter for the given row and time.
     * @exception GaiaException if an error occurs while obtaining the rpAcZoom data.
     */
    RpAcZoom getRpAcZoom(CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Get the calibration insertion parameter for a given row, time and gate.
     * @param ccdRow the AF3 to AF9 row.
     * @param gate the strip number within the row.
     * @param time the time for which the CI parameter should be obtained.
     * @return the calibration insertion parameter for a given row, time and gate.
     * @throws GaiaException if the CI parameter cannot be obtained for whatever reason.
     */
    TCiParam getCiParam(CCD_ROW ccdRow, CCD_STRIP gate, long time) throws GaiaException;
    
    /**
     * Whether CI is enabled for a given row, time and gate.
     * @param ccdRow the AF3 to AF9 row.
     * @param gate the strip number within the row.
     * @param time the time for which the CI parameter should be obtained.
     * @return whether CI is enabled for a given row, time and gate.
     * @throws GaiaException if the CI parameter cannot be obtained for whatever reason.
     */
    boolean isCiEnabled(CCD_ROW ccdRow, CCD_STRIP gate, long time) throws GaiaException;

    /**
     * Whether the periodic CIs are set for a given row, time and gate.
     * @param ccdRow the AF3 to AF9 row.
     * @param gate the strip number within the row.
     * @param time the time for which the CI parameter should be obtained.     
     * @return whether the periodic CIs are set for a given row, time and gate. 
     * @throws GaiaException if the CI parameter cannot be obtained for whatever reason.
     */
    boolean isPeriodicCi(CCD_ROW ccdRow, CCD_STRIP gate, long time) throws GaiaException;

    /**
     * Whether the CI mode is set to 'periodic plus triggered-by-star ci'.
     * @param ccdRow the AF3 to AF9 row.
     * @param gate the strip number within the row.
     * @param time the time for which the CI parameter should be obtained.     
     * @return whether the CI mode is set to 'periodic plus triggered-by-star ci'.
     * @throws GaiaException if the CI parameter cannot be obtained for whatever reason.
     */
    boolean isPeriodicPlusTriggeredByStarCi(CCD_ROW ccdRow, CCD_STRIP gate, long time) throws GaiaException;

    /**
     * Get the period between two calibration charge insertions (CIs)  for a given row, time and gate.
     * @param ccdRow the AF3 to AF9 row.
     * @param gate the strip number within the row.
     * @param time the time for which the CI period should be obtained.     
     * @return the period between two calibration charge insertions (CIs)  for a given row, time and gate.
     * @throws GaiaException if the CI parameter cannot be obtained for whatever reason.
     */
    long getCiPeriod(CCD_ROW ccdRow, CCD_STRIP gate, long time) throws GaiaException;
    
    /**
     * Get the duration of the charge insertions (CIs) for a given row, time and gate.
     * @param ccdRow the AF3 to AF9 row.
     * @param gate the strip number within the row.
     * @param time the time for which the CI parameter should be obtained.
     * @return the duration of the charge insertions (CIs) for a given row, time and gate.
     * @throws GaiaException if the CI parameter cannot be obtained for whatever reason.
     */
    long getCiDuration(CCD_ROW ccdRow, CCD_STRIP gate, long time) throws GaiaException;

    
    /**
     * Get the VO pattern name that declared in the given VoDefinition
     * 
     * @param voDefinition
     *            the definition of the VO.
     * @return the VO pattern name that declared in the given VoDefinition
     * @throws GaiaException
     *             if an error occurs while searching for the VO pattern . 
     */
    String getVoPatternName(VoDefinition voDefinition) throws GaiaException;

    /**
     * Search for the VO pattern definition declared in the given VoDefinition
     * 
     * @param voDefinition
     *            the definition of the VO.
     * @return the VoPatternDefinition Data that match the given Voparameters.
     * @throws GaiaException
     *             if an error occurs while searching for the VO pattern . 
     */
    VoPatternDefinition getVoPatternDefinition(VoDefinition voDefinition) throws GaiaException;

    /**
     * get the Vpu Mode
     * @param ccdRow the vpu for which the mode should be obtained.
     * @param time the time for which the mode should be obtained.
     * @return the Vpu Mode
     * @throws GaiaException if the VPU mode could not be obtained.
     */
    VPUMODEDEFINITION getVpuMode(CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Returns whether at least one VPU was in operational mode at the given time.
     * @param time the time for which the status should be obtained.
     * @return whether at least one VPU was in operational mode at the given time.
     * @throws GaiaException if the VPU mode could not be obtained.
     */
    boolean someVpuInOperationalMode(long time) throws GaiaException;
    
    /**
     * Returns whether at least one VPU was in operational mode in the given time interval.
     * @param startTime the start time of the interval.
     * @param endTime the end time of the interval.
     * @return whether at least one VPU was operational mode in the given time interval.
     * @throws GaiaException if the VPU mode could not be obtained.
     */
    boolean someVpuInOperationalMode(long startTime, long endTime) throws GaiaException;

    /**
     * Returns whether the vpu was in operational mode at the given time interval.
     * @param ccdRow the vpu for which the status should be returned.
     * @param startTime the start time of the interval.
     * @param endTime the end time of the interval.
     * @return whether the vpu was in the given time interval operational mode at the given time.
     * @throws GaiaException if the VPU mode could not be obtained.
     */
    boolean vpuInOperationalMode(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException;
    
    /**
     * Whether star map detection is enabled for a given row and time.
     * @param ccdRow the AF1 to AF20 row.
     * @param time the time for which the VPU mode should be obtained.
     * @return whether star map detection is enabled for a given row and time.
     * @throws GaiaException if the state could not be obtained.
     */
    boolean isSmDetectionEnabled(CCD_ROW ccdRow, long time) throws GaiaException;

    /**
     * Whether star map detection is enabled at a given time.
     * @param time the time for which the VPU mode should be obtained.
     * @return whether star map detection is enabled at the given time.
     * @throws GaiaException if the state could not be obtained.
     */
    boolean isSmDetectionEnabled(long time) throws GaiaException;
    
    /**
     * Whether star map detection is enabled for a given time interval.
     * @param startTime the start time of the interval.
     * @param endTime the end time of the interval.
     * @return whether star map detection is enabled for the given time interval.
     * @throws GaiaException if the VPU mode cannot be obtained.
     */
    boolean isSmDetectionEnabled(long startTime, long endTime) throws GaiaException;

    /**
     * Whether star map detection is enabled for a given time interval and row.
     * @param ccdRow the AF1 to AF20 row.
     * @param startTime the start time of the interval.
     * @param endTime the end time of the interval.
     * @return whether star map detection is enabled for the given time interval.
     * @throws GaiaException if the VPU mode cannot be obtained.
     */
    boolean isSmDetectionEnabled(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException;
    
    /**
     * Compute the time intervals (in OBT times) for which no SP1 detection was enabled within the given time interval.
     * @param startTime the start time of the interval for which intervals without SP1 data should be obtained.
     * @param endTime the end time of the interval for which intervals without SP1 data should be obtained.
     * @return the time intervals (in OBT times) for which no SP1 detection was enabled within the given time interval.
     * @throws GaiaException if an error occurs while obtaining the intervals without SP1 data.
     */
    ArrayList<Range<Long>> getNoSp1DataTimeIntervals(long startTime, long endTime) throws GaiaException;
    
    /**
     * Return the VO Pattern Definition Table
     * 
     * @return Collection of VO pattern definitions. 
     * @throws GaiaException
     *             if an error occurs while obtain the Collection . 
     */
    Collection<VoPatternDefinition> getVoPatternDefinition() throws GaiaException;
    
    
    /**
     * Get the available Vo Definitions for a given vpu row.
     * @param ccdRow the AF1 - AF20 CCD row. 
     * @param startTime the start time of the interval. 
     * @param endTime  the end time of the interval.
     * @return the VO definitions for this row.
     * @throws GaiaException if the Vo Definition for this row could not be obtained.
     */
    ArrayList<VoDefinition> getVoDefinition(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException;
    
    
    /**
     * returns the pattern stores for the given module and parameter at the given time
     * 
     * @param moduleId
     *        identifies the Vpu 
     * @param paramId
     *        identifies the algorithm
     * @param time
     *        the time for which the pattern store should be returned.
     * @return the instances of VoPatternStore matching the provided parameters.
     */
    Collection<VoPatternStore> getVoPatternStore(byte moduleId, int paramId, long time) throws GaiaException;
    
    
    
    /**
     * Whether the routine VO pattern is active for a given row and OBT interval.
     * @param ccdRow the AF3 to AF9 row.
     * @param startTime the start time of the interval.
     * @param endTime the end time of the interval.
     * @return whether the routine VO pattern is active in at least some portion of the specified time interval.
     * @throws GaiaException if the active VO pattern could not be obtained.
     */
    boolean voRoutinePatternActive(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException;

    /**
     * Get the SP1 G-Class for a given row, fov at the specified time and for the provided background magntiude.
     * @param ccdRow the AF1 to AF20 row.
     * @param fov the FOV for which the source class should be provided.
     * @param magnitude the magnitude of the background.
     * @param time the time for which the source class should be obtained.
     * @return the SP1 G-Class for a given row, fov, magnitude and time.
     * @throws GaiaException if an error occurs while obtaining the  SP1 G-Class for the required key.
     */
    GClass.VALUES getSp1Class(CCD_ROW ccdRow, FOV fov, double magnitude, long time) throws GaiaException;
    
    /**
     * Get the SP2 G_RVS class for a given row, fov, time and the provided magnitude.
     * @param ccdRow the AF1 to AF20 row.
     * @param fov the FOV for which the source class should be provided.
     * @param magnitude the magnitude of the background.
     * @param time the time for which the source class should be obtained.
     * @return the SP2 G_RVS class for a given row, fov, time and magnitude. 
     * @throws GaiaException if an error occurs while obtaining the  SP2 G_RVS class for the required key.
     */
    GRvsClass.VALUES getSp2Class(CCD_ROW ccdRow, FOV fov, double magnitude, long time) throws GaiaException;
    
    /**
     * Get the permanent gate for a given row, gate at the specified time.
     * @param ccdRow the AF1 to AF20 row.
     * @param ccdStrip the CCD strip for which the permanent gates/s should be obtained.
     * @param time the time for which the permanent gate should be obtained.
     * @return the permanent gate for a given row, gate at the specified time.
     * @throws GaiaException if an error occurs while obtaining the ICU parameters for the given row and time.
     */
    CCD_GATE getPermanentGate(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * Get the (static) active gates for a given row, gate at the specified time.
     * @param ccdRow the AF1 to AF20 row.
     * @param ccdStrip the CCD strip for which the active gate/s should be obtained.
     * @param time the time for which the active gate should be obtained.
     * @return the gates that are active, including dynamic ones, for a given row and gate at the specified time or null if the given row and gate is not active.
     * @throws GaiaException if an error occurs while obtaining the ICU parameters for the given row and time.
     */
    CCD_GATE[] getActiveGates(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * Get the active gates for a given row, gate, tdi and time. Depending on whether the specified tdi is prescanned, the gate does not have any active gates.
     * @param ccdRow the AF1 to AF20 row.
     * @param ccdStrip the CCD strip for which the active gate/s should be obtained.
     * @param tdi the TDI within the row for which the gates should be obtained.
     * @param time the time for which the active gate should be obtained.
     * @return the active gates for a given row, gate, tdi and time, or null if the tdi is currently prescanned or the gate is not active.
     * @throws GaiaException if an error occurs while obtaining the ICU parameters for the given row and time.
     */
    CCD_GATE[] getActiveGates(CCD_ROW ccdRow, CCD_STRIP ccdStrip, int tdi, long time) throws GaiaException;
    
    /**
     * Get the active gate for a given row, gate, tdi, magnitude and time. Depending on whether the specified tdi is prescanned, the gate does not have any active gates.
     * @param ccdRow the AF1 to AF20 row.
     * @param ccdStrip the CCD strip for which the active gate/s should be obtained.
     * @param tdi the TDI within the row for which the gates should be obtained.
     * @param mag the magnitude of the source.
     * @param time the time for which the active gate should be obtained.
     * @return the active gate for a given row, gate, tdi, magnitude and time, or null if the tdi is currently prescanned or the gate or magnitude is not active.
     * @throws GaiaException if an error occurs while obtaining the ICU parameters for the given row and time.
     */
    CCD_GATE getDynamicGate(CCD_ROW ccdRow, CCD_STRIP ccdStrip, int tdi, double mag, long time) throws GaiaException;
    
    /**
     * Get the mapping form active gates to the dynamic gate magnitudes.
     * @param ccdRow the AF1 to AF20 row.
     * @param ccdStrip the CCD strip for which the active gate/s should be obtained.
     * @param tdi the TDI within the row for which the gates should be obtained.
     * @param time the time for which the active gate should be obtained.
     * @return the mapping from active gate to the magnitudes, including dynamic ones, for a given row and time.
     * @throws GaiaException if an error occurs while obtaining the ICU parameters for the given row and time.
     * 
     * @see gaia.cu1.tools.satellite.definitions.CCD_GATE
     */
    Map<CCD_GATE,double[]> getActiveGateToMagMap(CCD_ROW ccdRow, CCD_STRIP ccdStrip, int tdi, long time) throws GaiaException;

    
    /**
     * Returns the AC/AL coordinates of the corners of the prescan windows for the given row and strip at the given time.
     * @param ccdRow the AF1 to AF20 row.
     * @param strip the CCD strip for which the positions should be obtained.
     * @param time the OBT time for which the parameters should be obtained.
     * @return an array of window corner positions, each an AC, AL coordinate pair.
     * @throws GaiaException if an error occurs while obtaining the pre-scan AC windows positions array.
     */
    Pair<Byte, Short>[] getPrescanAcCoords(CCD_ROW ccdRow, CCD_STRIP strip, long time) throws GaiaException;
    
    /**
     * Returns the CCD parameter data for the given row and time. <br>
     * The normal usage of this method is mainly intended for the situations when the detection of the CCD parameter change (which part the change) is of interest.<br>
     * In the case only parameters corresponding to the time are needed (but not the start and end times), the method {@link #getVpuParameter(Class, CCD_ROW, long)}
     * returning the parameters without the start and end times modifications should be used.
     * @param vpuType the VPU class for which the parameters should be obtained.
     * This must be a class implementing {@link VpuParameter} interface.
     * @param ccdRow the CCD row for which the data should be obtained.
     * @param time the time for which the data should be obtained.
     * @param adjustTime flag for whether the start and end times should be those for the obtained instance, thus updated to the range in which the actual instance takes place.
     * @return the CCD parameter data for the given row and time.
     * @throws GaiaException if an error occurs while obtaining ICU parameters for the given row and time.
     */
    <E  extends VpuParameter> E getVpuParameter(Class<E> vpuType, CCD_ROW ccdRow, long time, boolean adjustTime) throws GaiaException;

    /**
     * Returns the CCD parameter data for the given row and time.
     * @param vpuType the VPU class for which the parameters should be obtained.
     * This must be a class implementing {@link VpuParameter} interface.
     * @param ccdRow the CCD row for which the data should be obtained.
     * @param time the time for which the data should be obtained.
     * @return the CCD parameter data for the given row and time.
     * @throws GaiaException if an error occurs while obtaining ICU parameters for the given row and time.
     */
    <E  extends VpuParameter> E getVpuParameter(Class<E> vpuType, CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Returns all available instances of the given parameter that overlap with the provided time interval. 
     * 
     * In the case one wants to have the parameters including the start and end time values of the requested interval
     * the {@link #getVpuParameter(Class, CCD_ROW, long)} should be used for the corresponding times.
     * @param vpuType the VPU class for which the parameters should be obtained.
     * This must be a class implementing {@link VpuParameter} interface.
     * @param ccdRow the CCD row for which the data should be obtained.
     * @param startTime the start time of the interval.
     * @param endTime the end time of the interval.
     * @return all available instances of the given parameter for the given row that overlap with the provided time interval.
     * @throws GaiaException if an error occurs while obtaining ICU parameters for the given row and time interval.
     */
    <E extends VpuParameter> ArrayList<E> getVpuParameter(Class<E> vpuType, CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException;

    /**
     * Returns the FPA parameter data for the given row, strip and time.
     * @param fpaParameterType the FPA parameter class for which the parameters should be obtained.
     * This must be a class implementing {@link FpaParameter} interface, such as {@link Performance}.
     * @param ccdRow the CCD row for which the data should be obtained.
     * @param ccdStrip the strip for which the data should be obtained.
     * @param time the time for which the data should be obtained.
     * @return the FPA parameter data for the given row, strip and time.
     * @throws GaiaException if an error occurs while obtaining the parameters for the given row and time.
     */
    <E  extends FpaParameter> E getFpaParameter(Class<E> fpaParameterType, CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;

    /**
     * Returns the FPA parameter data for the given row, strip and time.
     * @param fpaParameterType the FPA parameter class for which the parameters should be obtained.
     * This must be a class implementing {@link FpaParameter} interface, such as {@link Performance}.
     * @param ccdRow the CCD row for which the data should be obtained.
     * @param ccdStrip the strip for which the data should be obtained.
     * @param time the time for which the data should be obtained.
     * @param adjustTime flag for whether to adjust the returned instance start and end time to match the time interval
     *                   for which the returned instance is valid and the provided time falls in.
     *  
     * @return the FPA parameter data for the given row, strip and time.
     * @throws GaiaException if an error occurs while obtaining the parameters for the given row and time.
     */
    <E extends FpaParameter> E getFpaParameter(Class<E> fpaParameterType, CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time, boolean adjustTime) throws GaiaException;

    /**
     * Returns all available instances of the given FPA parameter that overlap with the provided time interval. 
     * 
     * In the case one wants to have the parameters including the start and end time values of the requested interval
     * the {@link #getFpaParameter(Class, CCD_ROW, CCD_STRIP, long)} or {@link #getFpaParameter(Class, CCD_ROW, CCD_STRIP, long, boolean)} 
     * should be used for the corresponding times.
     * @param fpaParameterType the FPA parameter class for which the parameters should be obtained.
     * This must be a class implementing {@link FpaParameter} interface, such as {@link Performance}.
     * @param ccdRow the CCD row for which the data should be obtained.
     * @param ccdStrip the strip for which the data should be obtained.
     * @param startTime the start time of the interval.
     * @param endTime the end time of the interval.
     * @return all available instances of the given parameter for the given row that overlap with the provided time interval.
     * @throws GaiaException if an error occurs while obtaining the parameters for the given row and time interval.
     */
    <E extends FpaParameter> ArrayList<E> getFpaParameter(Class<E> fpaParameterType, CCD_ROW ccdRow, CCD_STRIP ccdStrip, long startTime, long endTime) throws GaiaException;

    /**
     * The method returns the gain for a given row, gate and time.
     * @param ccdRow the AF1 to AF9 row.
     * @param ccdStrip the CCD_STRIP for which the Gain should be obtained.
     * @param time the time for which the Gain should be obtained.
     * @return the gain for a given row, gate and time.
     * @throws GaiaException if an error occurs while obtaining the parameters for the given row and time.
     */
    double getFpaGain(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * The method returns the FPA performance for a given row, gate and time.
     * @param ccdRow the AF1 to AF9 row.
     * @param ccdStrip the CCD strip for which the FPA Performance should be obtained.
     * @param time the time for which the FPA Performance should be obtained.
     * @return the FPA Performance for a given row, gate and time.
     * @throws GaiaException if an error occurs while obtaining the parameters for the given row and time.
     */
    Performance getFpaPerformance(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * The method returns the gain for a given row, gate, mode and time for RVS metadata.
     * @param ccdRow the AF1 to AF9 row.
     * @param ccdStrip the CCD strip for which the Gain should be obtained.
     * @param pemMode the PEM mode for which the Gain should be obtained.
     * @param time the time for which the Gain should be obtained.
     * @return the gain for a given row, gate, mode and time.
     * @throws GaiaException if an error occurs while obtaining the parameters for the given row and time.
     */
    double getFpaGainRvs(CCD_ROW ccdRow, CCD_STRIP ccdStrip, PemMode pemMode, long time) throws GaiaException;
    
    /**
     * The method returns the FPA performance for a given row, gate, mode and time for RVS metadata.
     * @param ccdRow the AF1 to AF9 row.
     * @param ccdStrip the CCD strip for which the FPA Performance should be obtained.
     * @param pemMode the PEM mode for which the FPA Performance should be obtained.
     * @param time the time for which the FPA Performance should be obtained.
     * @return the FPA Performance for a given row, gate, mode and time.
     * @throws GaiaException if an error occurs while obtaining the parameters for the given row and time.
     */
    Performance getFpaPerformanceRvs(CCD_ROW ccdRow, CCD_STRIP ccdStrip, PemMode pemMode, long time) throws GaiaException;
    
    /**
     * Return the VPU software version for the CCD row specified and the time provided.
     * @param ccdRow CCD row for which the VPU software version should be determined.
     * @param time time for which the VPU software version should be returned.
     * @return the VPU software version.
     * @throws GaiaException in case the version cannot be determined for the given row and time.
     */
    CdbDataManagerImpl.VPU_SW_VERSION getVpuSoftwareVersion(CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Return the length of macro sample in RVS for the particular version of the VPU software version.
     * @param version the VPU software version.
     * @return the length of macro sample in RVS for the given version of the VPU software version.
     */
    int getRvsMacroSampleLengthFromVersion(CdbDataManagerImpl.VPU_SW_VERSION version);
    
    /**
     * Get the interval corresponding to the given VPU software version.
     * @param version the VPU software version whose interval should be returned.
     * @param row the AF row for which the interval should be returned.
     * @return the time interval in which the given VPU software version is used for the given row.
     * @throws GaiaException in case the interval cannot be determined for the given version and row.
     */
    Range<Long> getIntervalForVpuSwVersion(CdbDataManagerImpl.VPU_SW_VERSION version, CCD_ROW row) throws GaiaException;
    
}
