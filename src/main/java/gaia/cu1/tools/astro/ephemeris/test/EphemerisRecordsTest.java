/*
 * Checks ephemeris evaluation in two ways. The first test routes the GaiaFactory to simulated
 * auxiliary data and compares the Earth's interpolated state with the analytic orbit it was fitted
 * to. The second writes a small FITS file by hand and reads it back with
 * ChebyshevSpatialEphemeris.
 */
package gaia.cu1.tools.astro.ephemeris.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.astro.ephemeris.ChebyshevSpatialEphemeris;
import gaia.cu1.tools.astro.ephemeris.DetailedBody;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.ivoa.fits.Fits;
import net.ivoa.fits.FitsFactory;
import net.ivoa.fits.hdu.BasicHDU;

import org.junit.Assert;
import org.junit.Test;

/**
 * Positions and velocities evaluated from the Chebyshev coefficients of ephemeris data records.
 */
public class EphemerisRecordsTest extends GaiaJunit4TestCase {

    @Test
    public void testEphemerisFromRecords() throws Exception {
        // install returns the former property values; they are handed back in the finally block,
        // so a failed assertion still leaves the factory configured as before.
        String[] settings = SimulatedAuxDataProvider.install();
        try {
            checkEarth(GaiaFactory.getEphemerisProvider());
            Assert.assertEquals(150.0, GaiaFactory.getGaiaEphemeris().getPositionAccuracy(), 0.0);
        } finally {
            SimulatedAuxDataProvider.restore(settings);
        }
    }

    private void checkEarth(EphemerisProvider provider) throws Exception {
        // The simulated provider builds one ephemeris record per Body value, so every body must be
        // reported as available.
        Assert.assertEquals(Body.values().length, provider.getAvailableBodies().size());
        Ephemeris earth = provider.getEphemeris(Body.EARTH);
        Assert.assertEquals(Body.EARTH, earth.getBody());
        Assert.assertEquals(SimulatedAuxDataProvider.START, earth.getStartTime().getElapsedNanoSecs());
        // 8640000000000000 ns is 100 days and 3600000000000 ns is one hour, so t lies one
        // twenty-fourth of the way into a one-day granule rather than on a node, where the linear
        // fit would be exact.
        long ns = SimulatedAuxDataProvider.START + 8640000000000000L + 3600000000000L;
        GaiaTime t = new GaiaTime(TimeScale.TCB, ns);
        // one-day linear granules: chord errors below 6000 km and 1.2 m/s
        Assert.assertTrue(earth.getPosition(t).equals(new GVector3d(SimulatedAuxDataProvider.state(Body.EARTH, ns, false)), 6e6));
        Assert.assertTrue(earth.getVelocity(t).equals(new GVector3d(SimulatedAuxDataProvider.state(Body.EARTH, ns, true)), 1.2));
    }

    @Test
    public void testEphemerisFromFits() throws Exception {
        // one granule of 10 days: x = 1e11 + 1e9 T1(t), y = 2e9, z = 0; velocity 2e9 m per 10 days
        long[] times = { 0L, 864000000000000L };
        // Row 0 holds the position and row 1 the velocity, as (c0, c1) pairs for x, y and z. The
        // velocity is the slope of x: 1e9 m per half-granule of 432000 s, about 2314.8 m/s.
        double[][] coefs = { { 1e11, 1e9, 2e9, 0, 0, 0 }, { 1e9 / 432000.0, 0, 0, 0, 0, 0 } };
        FitsFactory.setUseAsciiTables(false);
        Fits fits = new Fits();
        for (int f = 0; f < 2; f++) {
            // Each of the two blocks, position and then velocity, gets three HDUs: the granule
            // times, the int column {2} and the coefficients, each tagged with the same solution,
            // body and granule keys.
            for (Object column : new Object[] { times, new int[] { 2 }, coefs[f] }) {
                BasicHDU hdu = Fits.makeHDU(new Object[] { column });
                hdu.addValue("SOLID", 7L, "");
                hdu.addValue("BODY", "MARS", "");
                hdu.addValue("NGRANPOS", 1, "");
                hdu.addValue("NDIMPOS", 3, "");
                hdu.addValue("EQUGRPOS", false, "");
                fits.addHDU(hdu);
            }
        }
        // Binary tables are only in force while the HDUs above are made; after that the factory is
        // set to ASCII tables.
        FitsFactory.setUseAsciiTables(true);
        File file = File.createTempFile("ephemeris", ".fits");
        file.deleteOnExit();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            fits.write(out);
        }
        ChebyshevSpatialEphemeris eph = new ChebyshevSpatialEphemeris(file.getPath());
        Assert.assertEquals(DetailedBody.MARS, eph.getBody());
        Assert.assertEquals(7L, eph.getSolutionId());
        // 216000000000000 ns is 2.5 days, a quarter of the 10-day granule. That maps to T1 = -0.5,
        // so x = 1e11 - 0.5 * 1e9 = 1e11 - 5e8.
        Assert.assertTrue(eph.getPosition(216000000000000L).equals(new GVector3d(1e11 - 5e8, 2e9, 0), 1e-3));
        Assert.assertEquals(1e9 / 432000.0, eph.getVelocity(216000000000000L).getX(), 1e-9);
    }
}
