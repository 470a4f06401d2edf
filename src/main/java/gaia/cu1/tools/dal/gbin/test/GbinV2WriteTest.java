/*
 * Runs the inherited write test cases against the V2 writer by setting the GbinWriter property to
 * the GbinWriterV2 class name once, before any test in the class. It adds one check of its own. A
 * V2 file is written with items carrying two solution IDs and then appended to with a third ID.
 * Its metadata must report no solution ID list at all, where GbinV3Test expects the distinct IDs.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dal.gbin.GbinWriterV2;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test writing by GbinWriterV2 using abstract test cases defined in
 * GbinWriteTestAbstract.
 */
public class GbinV2WriteTest extends GbinWriteTestAbstract {
    
    @BeforeClass
    public static void setType() {
        // The key is the GbinWriter class name and the value is the V2 class name. Any writer
        // selection keyed on that property therefore picks V2 for every test in this class.
        PropertyLoader.setProperty(GbinWriter.class.getName(), GbinWriterV2.class
                .getName());

    }

    /**
     * v2 cannot handle solution IDs.
     */
    @Test
    public void checkNoSolutionIds() throws Exception {
        ArrayList<BSplineFittedAttitudeDataImpl> list = new ArrayList<BSplineFittedAttitudeDataImpl>();
        int size = 100;
        int size1 = 56;
        // 100 items in total: 56 carry 7788990 and 44 carry 2211225.
        int size2 = size - size1;
        for (int i = 0; i < size1; ++i) {
            BSplineFittedAttitudeDataImpl item = new BSplineFittedAttitudeDataImpl();
            item.setSolutionId(7788990L);
            list.add(item);
        }
        for (int i = 0; i < size2; ++i) {
            BSplineFittedAttitudeDataImpl item = new BSplineFittedAttitudeDataImpl();
            item.setSolutionId(2211225L);
            list.add(item);
        }
        GbinWriter writer = new GbinWriterV2();
        // The append flag is false, so this call starts the file afresh. The second call passes
        // true and appends.
        writer.writeToFile(testFile, list, false);

        // The list is never cleared, so the appending write passes 200 items. These are the first
        // 100 again, plus 12 with 11001100 and 88 with 7788990.
        size1 = 12;
        size2 = size - size1;
        for (int i = 0; i < size1; ++i) {
            BSplineFittedAttitudeDataImpl item = new BSplineFittedAttitudeDataImpl();
            item.setSolutionId(11001100L);
            list.add(item);
        }
        for (int i = 0; i < size2; ++i) {
            BSplineFittedAttitudeDataImpl item = new BSplineFittedAttitudeDataImpl();
            item.setSolutionId(7788990L);
            list.add(item);
        }
        writer.writeToFile(testFile, list, true);

        GbinReader<BSplineFittedAttitudeData> reader = GbinFactory
                .getGbinReader(testFile);
        GbinMetaData meta = reader.getGbinMetaData();
        long[] solutionIdList = meta.getSolutionIdList();
        reader.close();
        // Three distinct IDs were written across 300 items, yet V2 metadata yields null rather
        // than an empty or filled array.
        Assert.assertNull(solutionIdList);
    }
}
