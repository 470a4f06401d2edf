/*
 * Declares accessors for BP and RP gate sample masks of a GateInfoPhoto record, each as a current
 * and a previous byte array.
 */
package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.GateInfoPhoto;
import gaia.cu1.tools.dmutils.DmUtils;

public interface GateInfoPhotoDmUtils extends DmUtils {

    public byte[] getBpGateSampleMask(GateInfoPhoto data);

    public byte[] getRpGateSampleMask(GateInfoPhoto data);

    public byte[] getRpGatePreviousSampleMask(GateInfoPhoto data);

    public byte[] getBpGatePreviousSampleMask(GateInfoPhoto data);

}
