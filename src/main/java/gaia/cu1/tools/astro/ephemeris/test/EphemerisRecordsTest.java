package gaia.cu1.tools.astro.ephemeris.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.astro.ephemeris.DefaultEphemerisProvider;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.data.GenericDataProvider;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * Positions and velocities evaluated from the Chebyshev coefficients of ephemeris data records.
 */
public class EphemerisRecordsTest {

    @After
    public void reset() {
        PropertyLoader.reset();
        GaiaFactory.clearAll();
    }

    @Test
    public void testEphemerisFromRecords() throws Exception {
        PropertyLoader.setProperty(GenericDataProvider.class.getName(), SimulatedAuxDataProvider.class.getName());
        PropertyLoader.setProperty(EphemerisProvider.class.getName(), DefaultEphemerisProvider.class.getName());
        GaiaFactory.clearAll();
        EphemerisProvider provider = GaiaFactory.getEphemerisProvider();
        Assert.assertEquals(Body.values().length, provider.getAvailableBodies().size());
        Ephemeris earth = provider.getEphemeris(Body.EARTH);
        Assert.assertEquals(Body.EARTH, earth.getBody());
        Assert.assertEquals(SimulatedAuxDataProvider.START, earth.getStartTime().getElapsedNanoSecs());
        long ns = SimulatedAuxDataProvider.START + 8640000000000000L + 3600000000000L;
        GaiaTime t = new GaiaTime(TimeScale.TCB, ns);
        // one-day linear granules: chord errors below 6000 km and 1.2 m/s
        Assert.assertTrue(earth.getPosition(t).equals(new GVector3d(SimulatedAuxDataProvider.state(Body.EARTH, ns, false)), 6e6));
        Assert.assertTrue(earth.getVelocity(t).equals(new GVector3d(SimulatedAuxDataProvider.state(Body.EARTH, ns, true)), 1.2));
        Assert.assertEquals(150.0, GaiaFactory.getGaiaEphemeris().getPositionAccuracy(), 0.0);
    }
}
