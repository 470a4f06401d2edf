/*
 * Declares read accessors for a BamObservation record. CCD row and field of view are each offered
 * as a raw byte and as an enum, alongside the across-scan coordinate and a switch-acknowledgement
 * flag.
 */
package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.BamObservation;
import gaia.cu1.tools.dmutils.DmUtils;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

public interface BamObservationDmUtils extends DmUtils {

	public short getAcCoord(BamObservation data);

	public byte getCcdRow(BamObservation data);

	public CCD_ROW getCcdRowEnum(BamObservation data);

	public FOV getFovEnum(BamObservation data);

	public byte getFovId(BamObservation data);

	public boolean hasSwitchComAck(BamObservation data);
}
