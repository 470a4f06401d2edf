package gaia.cu1.tools.satellite.attitude.rsls.utils.test;

import gaia.cu1.tools.satellite.attitude.rsls.utils.Place;

import java.util.Random;

import junit.framework.TestCase;

/**
 * TestCase for Place.
 */
public class PlaceTest extends TestCase {

    /**
     * Randomly distributes points in a spherical cap of half opening angle 1.5
     * around a centre and prints the fraction of them lying within an angle
     * of 1.0 from the centre.
     */
    public void testPlace1Long() {

        // The fixed seed 2 makes the centre the same on every run.
        Random rnd = new Random(2);
        Place centre = new Place(rnd);

        System.out.println("centre = " + centre.toString());

        // The unseeded generator means the printed fraction differs from run to run.
        rnd = new Random();
        // A single Place is reused and moved on each iteration.
        Place p = new Place();

        int n = 1000000;
        int in = 0;

        for (int i = 0; i < n; i++) {
            double maxAngle = 1.5;
            p.moveToRandom(rnd, centre, maxAngle);
            double a = p.getAngleTo(centre);

            if (a < 1.0) {
                in++;
            }
        }

        System.out.println("n = " + n + ", in = " + in + ", fraction = " + (double) in / n);

    }

}
