/*
 * Binds the shared observation accessors to ObjectLogRVS without adding methods.
 */
package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.ObjectLogRVS;

public interface ObjectLogRvsDmUtils extends BaseObservationDmUtils<ObjectLogRVS> {
}
