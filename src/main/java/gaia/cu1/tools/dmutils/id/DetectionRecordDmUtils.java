/*
 * Adds to the shared base-observation getters for DetectionRecord: its object type as an
 * SpObjectType, an AF-truncation flag and a moving-object flag.
 */
package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.id.dm.DetectionRecord;
import gaia.cu1.tools.dmutils.raw.BaseObservationDmUtils;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

/**
 * DetectionRecord dm utilities interface.
 *
 */
public interface DetectionRecordDmUtils extends BaseObservationDmUtils<DetectionRecord> {

    SpObjectType getSpObjectType(DetectionRecord d);

    boolean isAfTruncated(DetectionRecord d);

    boolean isMovingObject(DetectionRecord d);
}
