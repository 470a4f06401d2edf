/*
 * Declares four boolean queries on an RvsResolution record. They cover the direction of a
 * resolution switch and whether its command was generated or not acknowledged.
 */
package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.RvsResolution;
import gaia.cu1.tools.dmutils.DmUtils;

public interface RvsResolutionDmUtils extends DmUtils {

	public boolean isHighToLowResolutionSwitch(RvsResolution data);

	public boolean isLowToHighResolutionSwitch(RvsResolution data);

	public boolean isSwitchCmdGenerated(RvsResolution data);

	public boolean isSwitchCmdNotAck(RvsResolution data);

}
