/*
 * Builds a small GBIN file once for the whole class and checks that GbinPickler.main can process
 * it without throwing. The @BeforeClass setup writes the file into the shared temp folder, and
 * testPickle then passes that file's path to the pickler, so setup must run first.
 */
package gaia.cu1.tools.gbinpickler.test;

import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.gbinpickler.GbinPickler;
import gaia.cu1.tools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.test.dm.AstroElementaryGroup;
import gaia.cu1.tools.test.dmimpl.AgisAstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.AstroElementaryGroupImpl;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class PickleTest {
    
    private static File tempFolder;
    
    @BeforeClass
    public static void setup() throws GaiaDataAccessException, GaiaException {
        PropertyLoader.load();

        tempFolder = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
        tempFolder.mkdirs();
        
        // Creates 20 groups of 10 elements each, 200 elements in all. Ids restart at 0 in every
        // group, so ids 0 to 9 each appear 20 times in the file.
        AstroElementaryGroup[] list = new AstroElementaryGroup[20];
        for (int i = 0; i < 20; i++) {
            AstroElementaryGroup gp1 = new AstroElementaryGroupImpl();
            gp1.setAstroElementaryArr(new AgisAstroElementary[10]);
            for (int j=0; j < 10; j++) {
                AgisAstroElementary elem = new AgisAstroElementaryImpl();
                elem.setId(j);
                gp1.getAstroElementaryArr()[j] =  elem;
            }
            list[i] = gp1;
        }
        
        // Arrays.asList is wrapped in a new ArrayList so the writer receives an independent,
        // resizable list rather than a view backed by the array.
        GbinFactory.getGbinWriter().writeToFile(new File(tempFolder, "out.gbin"), new ArrayList(Arrays.asList(list)), false);
    }
    
    @Test
    public void testPickle() throws Throwable {
        try {
            // The path is rebuilt from tempFolder plus "/out.gbin", so it must stay in step with
            // the file name written in setup.
            GbinPickler.main(new String[] { "--gbinFile=" + tempFolder.getPath()+ "/out.gbin" });
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail(e.toString());
        }
    }
    
    @After
    public void cleanup() {

    }
}
