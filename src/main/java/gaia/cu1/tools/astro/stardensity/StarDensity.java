package gaia.cu1.tools.astro.stardensity;

import edu.jhu.htm.core.Vector3d;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.coordinate.CoordinateTransformation;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.interpolation.HouseholderSpline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Star-density model: stars per square degree in 0.5-mag bins as a function of the galactic
 * latitude, read from the table stardensity.txt beside this class on the class path. Positions are
 * in degrees (ICRS); a magnitude selects the bin whose upper bound is nearest to it.
 */
public class StarDensity {

    /** The table, a class-path resource. */
    public static final String TABLE = "gaia/cu1/tools/astro/stardensity/stardensity.txt";

    private final StarDensityMagnitudes magnitudes;

    /** Upper edges of the |b| bands [deg]. */
    private final double[] bandEdges;

    /** Density per band and bin [stars/deg^2]. */
    private final double[][] density;

    /** Cumulative density per band up to each bin [stars/deg^2]. */
    private final double[][] cumul;

    /**
     * Loads the table.
     * @throws GaiaException if it cannot be read
     */
    public StarDensity() throws GaiaException {
        InputStream in = StarDensity.class.getClassLoader().getResourceAsStream(TABLE);
        if (in == null) {
            throw new GaiaException("Star-density table " + TABLE + " not found on the class path");
        }
        List<double[]> rows = new ArrayList<double[]>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] tok = line.split("\\s+");
                double[] row = new double[tok.length];
                for (int i = 0; i < tok.length; i++) {
                    row[i] = Double.parseDouble(tok[i]);
                }
                rows.add(row);
            }
        } catch (IOException | NumberFormatException e) {
            throw new GaiaException("Cannot read the star-density table " + TABLE, e);
        }
        float[] upper = new float[rows.get(0).length];
        for (int i = 0; i < upper.length; i++) {
            upper[i] = (float) rows.get(0)[i];
        }
        magnitudes = new StarDensityMagnitudes(upper);
        int nBands = rows.size() - 1;
        bandEdges = new double[nBands];
        density = new double[nBands][upper.length];
        cumul = new double[nBands][upper.length];
        for (int b = 0; b < nBands; b++) {
            double[] row = rows.get(b + 1);
            if (row.length != upper.length + 1) {
                throw new GaiaException("Star-density table row " + (b + 1) + " has " + row.length + " values");
            }
            bandEdges[b] = row[0];
            for (int m = 0; m < upper.length; m++) {
                density[b][m] = row[m + 1];
                cumul[b][m] = (m == 0 ? 0 : cumul[b][m - 1]) + row[m + 1];
            }
        }
    }

    public StarDensityMagnitudes getMagnitudes() {
        return magnitudes;
    }

    private int band(GVector3d icrs) {
        GVector3d gal = CoordinateTransformation.fromICRSToGal.times(new GVector3d(icrs).normalize());
        double absB = Math.toDegrees(Math.asin(Math.min(1.0, Math.abs(gal.getZ()))));
        int b = 0;
        while (b < bandEdges.length - 1 && absB >= bandEdges[b]) {
            b++;
        }
        return b;
    }

    private static GVector3d dir(double raDeg, double decDeg) {
        return new GVector3d(Math.toRadians(raDeg), Math.toRadians(decDeg));
    }

    private static GVector3d dir(Vector3d v) {
        return new GVector3d(v.x(), v.y(), v.z());
    }

    /** @return stars per deg^2 in the magnitude bin of mag at (ra, dec) [deg] */
    public double getDensity(double raDeg, double decDeg, double mag) {
        return density[band(dir(raDeg, decDeg))][magnitudes.getIndex(mag)];
    }

    public double getDensity(Vector3d v, double mag) {
        return density[band(dir(v))][magnitudes.getIndex(mag)];
    }

    /** @return the sum of the densities in the two fields of view */
    public double getDensity2Fov(double ra1, double dec1, double ra2, double dec2, double mag) {
        return getDensity(ra1, dec1, mag) + getDensity(ra2, dec2, mag);
    }

    public double getDensity2Fov(Vector3d v1, Vector3d v2, double mag) {
        return getDensity(v1, mag) + getDensity(v2, mag);
    }

    /** @return stars per deg^2 from the faintest bin up to the bin of mag, at (ra, dec) [deg] */
    public double getCumulDensity(double raDeg, double decDeg, double mag) {
        return cumul[band(dir(raDeg, decDeg))][magnitudes.getIndex(mag)];
    }

    public double getCumulDensity(Vector3d v, double mag) {
        return cumul[band(dir(v))][magnitudes.getIndex(mag)];
    }

    public double getCumulDensity2Fov(double ra1, double dec1, double ra2, double dec2, double mag) {
        return getCumulDensity(ra1, dec1, mag) + getCumulDensity(ra2, dec2, mag);
    }

    public double getCumulDensity2Fov(Vector3d v1, Vector3d v2, double mag) {
        return getCumulDensity(v1, mag) + getCumulDensity(v2, mag);
    }

    private static double extreme(double[][] t, int m, boolean max) {
        double e = t[0][m];
        for (double[] row : t) {
            e = max ? Math.max(e, row[m]) : Math.min(e, row[m]);
        }
        return e;
    }

    /** @return the largest density over the sky in the bin of mag */
    public double getDensityMax(double mag) {
        return extreme(density, magnitudes.getIndex(mag), true);
    }

    public double getDensityMin(double mag) {
        return extreme(density, magnitudes.getIndex(mag), false);
    }

    public double getCumulDensityMax(double mag) {
        return extreme(cumul, magnitudes.getIndex(mag), true);
    }

    public double getCumulDensityMin(double mag) {
        return extreme(cumul, magnitudes.getIndex(mag), false);
    }

    /** @return the number of stars on the whole sky up to the bin of mag */
    public long getNumStars(double mag) {
        int m = magnitudes.getIndex(mag);
        double sqDegPerUnitSinB = 2 * 360.0 * Math.toDegrees(1.0);
        double n = 0;
        double sinLow = 0;
        for (int b = 0; b < bandEdges.length; b++) {
            double sinHigh = Math.sin(bandEdges[b] * BasicParam.Nature.DEGREE_RADIAN);
            n += cumul[b][m] * sqDegPerUnitSinB * (sinHigh - sinLow);
            sinLow = sinHigh;
        }
        return Math.round(n);
    }

    /**
     * @return a linear spline through the cumulative densities at (ra, dec) [deg] at the bin upper
     *         bounds from magMin to magMax
     */
    public HouseholderSpline getCumulDensityFit(double raDeg, double decDeg, float magMin, float magMax) {
        List<Double> mags = new ArrayList<Double>();
        for (float u : magnitudes.getUpperBounds()) {
            if (u >= magMin && u <= magMax) {
                mags.add((double) u);
            }
        }
        double[] x = new double[mags.size()];
        double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            x[i] = mags.get(i);
            y[i] = getCumulDensity(raDeg, decDeg, x[i]);
        }
        HouseholderSpline fit = new HouseholderSpline(x.length, x, 1);
        fit.setSample(new GVectorNd(x), new GVectorNd(y));
        return fit;
    }
}
