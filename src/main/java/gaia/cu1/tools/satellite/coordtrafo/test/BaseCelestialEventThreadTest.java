/*
 * Checks that GaiaCoordinateCentral.get() hands each thread its own BarycentricReferenceFrame. Two
 * threads each add the frame they obtain to a shared list, and the test asserts that both adds
 * happened and that the two entries are different objects.
 */
package gaia.cu1.tools.satellite.coordtrafo.test;

import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class BaseCelestialEventThreadTest extends GaiaJunit4TestCase {

    @Test
    public void checkThread() throws InterruptedException {

        final ArrayList<BarycentricReferenceFrame> list = new ArrayList<BarycentricReferenceFrame>();

        Runnable makeObject = new Runnable() {
            @Override
            public void run() {
                // ArrayList is not thread-safe, so the adds lock on the list to keep the two
                // concurrent writes from corrupting it.
                synchronized (list) {
                    list.add(GaiaCoordinateCentral.get().getBarycentricReferenceFrame());
                }
            }
        };

        Thread t1 = new Thread(makeObject);
        t1.start();
        Thread t2 = new Thread(makeObject);
        t2.start();

        // Joining both threads before the list is read ensures the size check sees both adds.
        t1.join();
        t2.join();

        Assert.assertEquals("Two objects should have been added to the list, one for each thread",
                    2, list.size());
        Assert.assertNotSame(
            "The two threads should be using different instances of FullGaiaRelativityModel, but they are not:  ",
            list.get(0), list.get(1));
    }
}
