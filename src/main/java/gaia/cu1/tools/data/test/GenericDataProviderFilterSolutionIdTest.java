/*
 * Checks that GBinStoreDataProvider filters SpacecraftEphemeris records by solution id, set either
 * through a per-class property or as a loadData argument. With no filter and with id 0, records
 * are returned; with id 5, none are. GaiaFactory entries are cleared between loads, so each
 * filtered load starts from a cleared factory.
 */
package gaia.cu1.tools.data.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.SpacecraftEphemeris;
import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.dal.SolutionIdTracker;
import gaia.cu1.tools.data.GBinStoreDataProvider;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Collection;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test filtering loaded data via solutionId property.
 * 
 */
public class GenericDataProviderFilterSolutionIdTest extends GaiaJunit4TestCase {

    /**
     * Test filtering a data provider via a solutionId.
     * 
     * @throws Exception
     *             if test fails
     */
    @Test
    public void testGenericDataSolutionIdFilter() throws Exception {
        Collection<SpacecraftEphemeris> ephem = (new GBinStoreDataProvider())
                .loadData(SpacecraftEphemeris.class);

        // The property key is the fixed prefix followed by the fully qualified class name of the
        // filtered type.
        String propKey = "gaia.cu1.tools.solutionId."
                + SpacecraftEphemeris.class.getName();
        Assert.assertTrue(ephem.size() > 0);
        PropertyLoader.setProperty(propKey, "0");

        GaiaFactory.clear(EphemerisProvider.class);
        ephem = (new GBinStoreDataProvider()).loadData(SpacecraftEphemeris.class);
        Assert.assertTrue(ephem.size() > 0);

        PropertyLoader.setProperty(propKey, "5");
        GaiaFactory.clearAll();

        ephem = (new GBinStoreDataProvider()).loadData(SpacecraftEphemeris.class);
        Assert.assertEquals(0L, ephem.size());

        // The property is removed and the SolutionIdTracker cleared, so the id 5 filter set here
        // does not stay in effect for later code in the same JVM.
        System.getProperties().remove(propKey);

        // cleanup clear solution id
        GaiaFactory.clear(SolutionIdTracker.class);

    }

    /**
     * Test setting solutionIds when calling loadData directly.
     * 
     * @throws Exception
     *             if test fails
     */
    @Test
    public void testGenericDataSolutionIds() throws Exception {
        Collection<SpacecraftEphemeris> ephem = (new GBinStoreDataProvider())
                .loadData(SpacecraftEphemeris.class);

        Assert.assertTrue(ephem.size() > 0);
        GaiaFactory.clear(EphemerisProvider.class);

        ephem = (new GBinStoreDataProvider()).loadData(SpacecraftEphemeris.class, 0L);
        Assert.assertTrue(ephem.size() > 0);

        // Both the tracker and the ephemeris provider are cleared before the id 5 load, so that
        // load starts from a cleared factory rather than after the id 0 load.
        GaiaFactory.clear(SolutionIdTracker.class);
        GaiaFactory.clear(EphemerisProvider.class);
        ephem = (new GBinStoreDataProvider()).loadData(SpacecraftEphemeris.class, 5L);

        Assert.assertEquals(0L, ephem.size());
    }

}
