/*
 * Checks how the detection-record utility reads the flags byte: the moving-object and AF
 * truncation predicates, and the SpObjectType decoded from the same byte. Flags 0 gives both
 * predicates false and type S, and flags 3 turns both predicates on. Multiples of 4 from 4 to 24
 * step through the other types, leaving the two low bits to the predicates.
 */
package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.id.dm.DetectionRecord;
import gaia.cu1.mdb.cu3.id.dmimpl.DetectionRecordImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.DetectionRecordDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

import org.junit.Test;

public class DetectionRecordsDmUtilTest extends BaseDmUtilsTester {

    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    @Test
    public void test() {

        DetectionRecordDmUtils parser = dmParserFac.getDetectionRecordDmUtils();
        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        assertEquals("Error retrieving DM interface", DetectionRecord.class, parser.getDmInterface());

        DetectionRecord obj = new DetectionRecordImpl();
        obj.setFlags((byte) 0);

        assertFalse("Moving Object check failed", parser.isMovingObject(obj));
        assertFalse("AF2-9 truncated check failed", parser.isAfTruncated(obj));
        assertEquals("ObjectType = S check failed", SpObjectType.S, parser.getSpObjectType(obj));

        // Value 3 sets both low bits at once, so this block cannot tell which bit feeds which
        // predicate.
        obj.setFlags((byte) 3);

        assertTrue("Moving Object check failed", parser.isMovingObject(obj));
        assertTrue("AF2-9 truncated check failed", parser.isAfTruncated(obj));

        // From here each value is a multiple of 4 with the low bits clear: 4 maps to AOCS, 8 to
        // CFS, and so on up to 24, the sixth step.
        obj.setFlags((byte) 4);

        assertEquals("ObjectType = AOCS check failed", SpObjectType.AOCS, parser.getSpObjectType(obj));

        obj.setFlags((byte) 8);

        assertEquals("ObjectType = CFS check failed", SpObjectType.CFS, parser.getSpObjectType(obj));

        obj.setFlags((byte) 12);

        assertEquals("ObjectType = SMO check failed", SpObjectType.SMO, parser.getSpObjectType(obj));

        obj.setFlags((byte) 16);

        assertEquals("ObjectType = VS check failed", SpObjectType.VS, parser.getSpObjectType(obj));

        obj.setFlags((byte) 20);

        assertEquals("ObjectType = SG check failed", SpObjectType.SG, parser.getSpObjectType(obj));
        
        obj.setFlags((byte) 24);

        assertEquals("ObjectType = CI check failed", SpObjectType.SI, parser.getSpObjectType(obj));
        
        
    }
}
