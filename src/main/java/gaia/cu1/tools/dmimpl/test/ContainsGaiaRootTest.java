package gaia.cu1.tools.dmimpl.test;

import gaia.cu1.tools.dal.SolutionIdTracker;
import gaia.cu1.tools.test.dm.AstroGeomCal;
import gaia.cu1.tools.test.dmimpl.AstroGeomCalImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * A solution id set on a class that contains other data-model classes is passed on to them.
 */
public class ContainsGaiaRootTest extends GaiaJunit4TestCase {

    @Test
    public void testSolutionIdPassedToContainedClasses() throws Exception {
        GaiaFactory.clearAll();
        SolutionIdTracker tracker = GaiaFactory.getSolutionIdTracker();
        tracker.setSolutionId(AstroGeomCal.class, 4242L);
        for (Class<?> contained : new AstroGeomCalImpl().getClassReferences()) {
            Assert.assertEquals(contained.getName(), 4242L, tracker.getSolutionId(contained));
        }
    }
}
