/*
 * Stand-in for healpix.core.HealpixIndex of the HEALPix Java library, which no package registry
 * serves: pixel numbers of the HEALPix sphere tessellation (Gorski et al. 2005) at one resolution
 * nside, in the NESTED and the RING scheme. Angles are colatitude theta and longitude phi in radians.
 * Pixels are worked through their base face (0-3 north, 4-7 equator, 8-11 south) and the (x, y)
 * position in that face.
 */
package healpix.core;

import healpix.tools.SpatialVector;

import java.io.Serializable;

public class HealpixIndex implements Serializable {

    private static final long serialVersionUID = 1L;

    /** ring number (in units of nside) of the southern corner of each base face */
    private static final int[] JRLL = { 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4 };

    /** longitude (in units of pi/4) of the southern corner of each base face */
    private static final int[] JPLL = { 1, 3, 5, 7, 0, 2, 4, 6, 1, 3, 5, 7 };

    private static final double HALF_PI = Math.PI / 2;

    private final int nside;
    private final long npix;
    private final long ncap;

    /**
     * @param nside the resolution, a power of 2 from 1 to 2^29
     */
    public HealpixIndex(int nside) {
        if (nside < 1 || nside > (1 << 29) || (nside & (nside - 1)) != 0) {
            throw new IllegalArgumentException("nside must be a power of 2 from 1 to 2^29: " + nside);
        }
        this.nside = nside;
        this.npix = nside2Npix(nside);
        this.ncap = 2L * nside * (nside - 1);
    }

    public int getNside() {
        return nside;
    }

    /** @return the number of pixels at that nside, 12 nside^2 */
    public static long nside2Npix(int nside) {
        return 12L * nside * nside;
    }

    public long ang2pix_nest(double theta, double phi) {
        long[] xyf = ang2xyf(theta, phi);
        return xyf2nest(xyf[0], xyf[1], (int) xyf[2]);
    }

    public long ang2pix_ring(double theta, double phi) {
        long[] xyf = ang2xyf(theta, phi);
        return xyf2ring(xyf[0], xyf[1], (int) xyf[2]);
    }

    public long vec2pix_nest(SpatialVector v) {
        return ang2pix_nest(v.theta(), v.phi());
    }

    /** @return {theta, phi} of the centre of a NESTED pixel */
    public double[] pix2ang_nest(long pix) {
        long[] xyf = nest2xyf(pix);
        return xyf2ang(xyf[0], xyf[1], (int) xyf[2]);
    }

    /** @return {theta, phi} of the centre of a RING pixel */
    public double[] pix2ang_ring(long pix) {
        long[] xyf = ring2xyf(pix);
        return xyf2ang(xyf[0], xyf[1], (int) xyf[2]);
    }

    public long nest2ring(long pix) {
        long[] xyf = nest2xyf(pix);
        return xyf2ring(xyf[0], xyf[1], (int) xyf[2]);
    }

    public long ring2nest(long pix) {
        long[] xyf = ring2xyf(pix);
        return xyf2nest(xyf[0], xyf[1], (int) xyf[2]);
    }

    private void checkPix(long pix) {
        if (pix < 0 || pix >= npix) {
            throw new IllegalArgumentException("pixel " + pix + " not in [0, " + npix + ")");
        }
    }

    /** @return {x, y, face} of the pixel holding (theta, phi) */
    private long[] ang2xyf(double theta, double phi) {
        if (theta < 0 || theta > Math.PI) {
            throw new IllegalArgumentException("theta must be in [0, pi]: " + theta);
        }
        double z = Math.cos(theta);
        double za = Math.abs(z);
        double tt = (phi % (2 * Math.PI)) / HALF_PI;
        if (tt < 0) {
            tt += 4;
        }
        if (tt >= 4) {
            tt = 0;
        }
        long ix;
        long iy;
        int face;
        if (za <= 2. / 3.) {
            // equatorial zone: pixel edges are straight lines in (phi, z)
            double t1 = nside * (0.5 + tt);
            double t2 = nside * z * 0.75;
            long jp = (long) (t1 - t2);
            long jm = (long) (t1 + t2);
            long ifp = jp / nside;
            long ifm = jm / nside;
            face = (int) (ifp == ifm ? (ifp | 4) : (ifp < ifm ? ifp : ifm + 8));
            ix = jm % nside;
            iy = nside - (jp % nside) - 1;
        } else {
            // polar caps
            int ntt = Math.min((int) tt, 3);
            double tp = tt - ntt;
            double tmp = nside * Math.sqrt(3 * (1 - za));
            long jp = Math.min((long) (tp * tmp), nside - 1);
            long jm = Math.min((long) ((1 - tp) * tmp), nside - 1);
            if (z >= 0) {
                face = ntt;
                ix = nside - jm - 1;
                iy = nside - jp - 1;
            } else {
                face = ntt + 8;
                ix = jp;
                iy = jm;
            }
        }
        return new long[] { ix, iy, face };
    }

    /** @return {theta, phi} of the centre of pixel (x, y) of a face */
    private double[] xyf2ang(long ix, long iy, int face) {
        long nl4 = 4L * nside;
        long jr = (long) JRLL[face] * nside - ix - iy - 1;
        long nr;
        double z;
        long kshift = 0;
        if (jr < nside) {
            nr = jr;
            z = 1 - nr * nr * 4. / npix;
        } else if (jr > 3L * nside) {
            nr = nl4 - jr;
            z = nr * nr * 4. / npix - 1;
        } else {
            nr = nside;
            z = (2L * nside - jr) * 2. / (3. * nside);
            kshift = (jr - nside) & 1;
        }
        long jp = (JPLL[face] * nr + ix - iy + 1 + kshift) / 2;
        if (jp > nl4) {
            jp -= nl4;
        } else if (jp < 1) {
            jp += nl4;
        }
        double phi = (jp - (kshift + 1) * 0.5) * (HALF_PI / nr);
        return new double[] { Math.acos(z), phi };
    }

    private long xyf2nest(long ix, long iy, int face) {
        long p = 0;
        for (int b = 0; b < 30; b++) {
            p |= ((ix >> b) & 1L) << (2 * b);
            p |= ((iy >> b) & 1L) << (2 * b + 1);
        }
        return (long) face * nside * nside + p;
    }

    private long[] nest2xyf(long pix) {
        checkPix(pix);
        long nsq = (long) nside * nside;
        long p = pix % nsq;
        long ix = 0;
        long iy = 0;
        for (int b = 0; b < 30; b++) {
            ix |= ((p >> (2 * b)) & 1L) << b;
            iy |= ((p >> (2 * b + 1)) & 1L) << b;
        }
        return new long[] { ix, iy, pix / nsq };
    }

    private long xyf2ring(long ix, long iy, int face) {
        long nl4 = 4L * nside;
        long jr = (long) JRLL[face] * nside - ix - iy - 1;
        long nr;
        long before;
        long kshift = 0;
        if (jr < nside) {
            nr = jr;
            before = 2 * nr * (nr - 1);
        } else if (jr > 3L * nside) {
            nr = nl4 - jr;
            before = npix - 2 * (nr + 1) * nr;
        } else {
            nr = nside;
            before = ncap + (jr - nside) * nl4;
            kshift = (jr - nside) & 1;
        }
        long jp = (JPLL[face] * nr + ix - iy + 1 + kshift) / 2;
        if (jp > nl4) {
            jp -= nl4;
        } else if (jp < 1) {
            jp += nl4;
        }
        return before + jp - 1;
    }

    private long[] ring2xyf(long pix) {
        checkPix(pix);
        long nl2 = 2L * nside;
        long iring;
        long iphi;
        long kshift;
        long nr;
        int face;
        if (pix < ncap) {
            // north cap: ring i holds 4 i pixels
            iring = (1 + isqrt(1 + 2 * pix)) >> 1;
            iphi = pix + 1 - 2 * iring * (iring - 1);
            kshift = 0;
            nr = iring;
            face = (int) ((iphi - 1) / nr);
        } else if (pix < npix - ncap) {
            long ip = pix - ncap;
            long tmp = ip / (4L * nside);
            iring = tmp + nside;
            iphi = ip - tmp * 4L * nside + 1;
            kshift = (iring + nside) & 1;
            nr = nside;
            long ire = iring - nside + 1;
            long irm = nl2 + 2 - ire;
            long ifm = (iphi - ire / 2 + nside - 1) / nside;
            long ifp = (iphi - irm / 2 + nside - 1) / nside;
            face = (int) (ifp == ifm ? (ifp | 4) : (ifp < ifm ? ifp : ifm + 8));
        } else {
            long ip = npix - pix;
            iring = (1 + isqrt(2 * ip - 1)) >> 1;
            iphi = 4 * iring + 1 - (ip - 2 * iring * (iring - 1));
            kshift = 0;
            nr = iring;
            iring = 2 * nl2 - iring;
            face = (int) (8 + (iphi - 1) / nr);
        }
        long irt = iring - (long) JRLL[face] * nside + 1;
        long ipt = 2 * iphi - JPLL[face] * nr - kshift - 1;
        if (ipt >= nl2) {
            ipt -= 8L * nside;
        }
        return new long[] { (ipt - irt) >> 1, (-ipt - irt) >> 1, face };
    }

    private static long isqrt(long v) {
        long r = (long) Math.sqrt((double) v);
        while (r * r > v) {
            r--;
        }
        while ((r + 1) * (r + 1) <= v) {
            r++;
        }
        return r;
    }
}
