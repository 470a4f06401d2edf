/*
 * Checks the solution id tracker obtained from GaiaFactory in four cases: a per-class id read from
 * a property, the Long.MIN_VALUE fallback for an unconfigured class, overwriting an id with
 * setSolutionId, and the toString output. Only the first two tests call GaiaFactory.clearAll
 * before fetching the tracker.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.SolutionIdTracker;
import gaia.cu1.tools.test.dm.AttitudeParam;
import gaia.cu1.tools.test.dm.Source;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test class for the SolutionIdTracker
 */
public class SolutionIdTrackerTest extends GaiaJunit4TestCase {

    /**
     * Expected result for a class that has neither a configured nor an explicitly set solution id.
     */
    long defaultId = Long.MIN_VALUE;
    SolutionIdTracker tracker = null;
    
    @Test
    public void testInit() throws Exception {
        
        GaiaFactory.clearAll();
        // The key is "gaia.cu1.tools.solutionId." followed by the fully qualified class name, and
        // it is set after clearAll but before the tracker is fetched.
        PropertyLoader.setProperty("gaia.cu1.tools.solutionId.gaia.cu1.tools.test.dm.AttitudeParam", "168");
                
        tracker = GaiaFactory.getSolutionIdTracker();
        Assert.assertEquals("Ids do not match ",168, tracker.getSolutionId(AttitudeParam.class));
        
    }
    
    @Test
    public void testSetDefaultSolutionId() throws Exception {
        
        GaiaFactory.clearAll();
        tracker = GaiaFactory.getSolutionIdTracker();
        Assert.assertEquals("Default id not returned ",defaultId, tracker.getSolutionId(Source.class));
        
    }
    
    @Test
    public void testSetSolutionId() throws Exception {
        tracker = GaiaFactory.getSolutionIdTracker();
        
        long sid = 10101;
        
        tracker.setSolutionId(Source.class, sid);
        Assert.assertEquals("Ids do not match ", sid, tracker.getSolutionId(Source.class));
        
        sid = 100;
        // The second set replaces the first: 10101 is stored, then 100, and only 100 is expected
        // back.
        tracker.setSolutionId(Source.class, sid);
        Assert.assertEquals("Ids do not match ", sid, tracker.getSolutionId(Source.class));
    }
    
    @Test
    public void testToString() throws Exception {
        tracker = GaiaFactory.getSolutionIdTracker();
        
        tracker.setSolutionId(Source.class, 999);
        String str = tracker.toString();
        int ind = str.indexOf("Source");
        // The check ind > 0 requires "Source" to appear after the first character of the string.
        Assert.assertTrue("No source in string ", ind > 0);
        
    }
}
