/*
 * Interprets a DetectionRecord's flags field and transit id. Masks 1 and 2 are tested through
 * checkBitMask, and bits 2 to 4 hold an index into SpObjectType. The reference time comes from
 * TransitIdParser.getAf1Obmt50 with argument 0.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.id.dm.DetectionRecord;
import gaia.cu1.tools.dmutils.dm1200.raw.BaseObservationDmUtilsImpl;
import gaia.cu1.tools.dmutils.id.DetectionRecordDmUtils;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

public class DetectionRecordDmUtilsImpl extends
		BaseObservationDmUtilsImpl<DetectionRecord> implements
		DetectionRecordDmUtils {

	public DetectionRecordDmUtilsImpl() {
		super(DetectionRecord.class);
	}

	@Override
	public long getRefAcquisitionTimeObmt(DetectionRecord obj) {
		return TransitIdParser.getAf1Obmt50(obj.getTransitId(), 0);
	}

	@Override
	public SpObjectType getSpObjectType(DetectionRecord obj) {
		byte VPU_OBJECT_TYPE = 28;
		// Mask 28 (binary 11100) keeps bits 2 to 4, and the shift brings them down to 0 to 7; for
		// flags 13 (binary 1101) this gives 12 >> 2 = 3, the fourth SpObjectType constant.
		int objectType = (obj.getFlags() & VPU_OBJECT_TYPE) >> 2;
		return SpObjectType.values()[objectType];
	}

	@Override
	public boolean isAfTruncated(DetectionRecord obj) {
		byte AF_TRUNCATED = 2;
		return checkBitMask(obj.getFlags(), AF_TRUNCATED);
	}

	@Override
	public boolean isMovingObject(DetectionRecord obj) {
		byte MOVING_OBJECT = 1;
		return checkBitMask(obj.getFlags(), MOVING_OBJECT);
	}

}
