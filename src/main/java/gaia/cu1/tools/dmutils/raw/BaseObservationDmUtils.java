package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;
import gaia.cu1.tools.dmutils.DmUtils;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Accessors shared by observation interfaces. T is bound to BasicObservation, so each
 * sub-interface fixes the one record type its methods accept.
 */
public interface BaseObservationDmUtils<T extends BasicObservation> extends DmUtils {

	/**
	 * CCD row is declared in both raw byte and enum form. Field of view follows the same pattern.
	 */
	public byte getCcdRow(T data);

	public CCD_ROW getCcdRowEnum(T data);

	public FOV getFovEnum(T data);

	public byte getFovId(T data);

	/**
	 * Gets the acquisition time of the observation
	 * 
	 * @param data
	 * @return
	 */
	public GaiaTime getRefAcquisitionTime(T data);

	/**
	 * Gets the acquisition time of the observation in OBMT
	 * 
	 * @param data
	 * @return
	 */
	public long getRefAcquisitionTimeObmt(T data);

	/**
	 * Gets the across-scan position of the observation at the moment of
	 * acquisition
	 * 
	 * @param data
	 * @return
	 */
	public short getRefAcWinCoord(T data);
}
