/*
 * Steps a scanning-law attitude through a time interval and counts the HEALPix pixels crossed by
 * its first two field-of-view directions in equatorial, ecliptic and galactic frames. It then
 * saves each count map as a PNG sky plot. main parses the command-line options, builds the time
 * range and the attitude server, and hands them to simulate. simulate fills three count maps and
 * three matching last-hit-time maps in one time loop. It then plots each count map with a colour
 * scale spanning that map's own minimum and maximum.
 */
package gaia.cu1.tools.satellite.attitude.examples;

import gaia.cu1.tools.astro.coordinate.CoordinateTransformation;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.JFreeChartPlotter;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl;
import gaia.cu1.tools.graphics.projection.HammerAitoffProjection;
import gaia.cu1.tools.graphics.util.LongitudeUnit;
import gaia.cu1.tools.graphics.util.RainbowGradient;
import gaia.cu1.tools.numeric.algebra.DirectionCosineMatrix;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import healpix.core.AngularPosition;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a plot of the sky coverage of the scanner at the ecliptic, the equator
 * and in galactic coordinates for a given NSL.
 */
public class TransitMap {

    private static final Logger logger = LoggerFactory.getLogger(TransitMap.class);

    private static final String FILENAME_PREFIX = "skyCoverage";

    /**
     * The same depth is passed as the HEALPix order to all six maps and as the plotter's minimum
     * depth, so pixel size matches across the three outputs.
     */
    private static final long DEPTH = 6; // depth of healpix map



    /**
     * Walks from tFrom in steps of deltaT until time reaches tTo or the progress counter reaches
     * 100%. tFrom is cloned first, because time.plus changes the object it is called on and would
     * otherwise move the caller's start time.
     */
    public void simulate(
            AttitudeDataServer<Attitude> nsl,
            GaiaTime tFrom, GaiaTime tTo, Duration deltaT) throws Exception {

        FileUtils fileutils = new FileUtils();
        File[] files = {
                fileutils.getTempFile(FILENAME_PREFIX+"-equatorial.png"),
                fileutils.getTempFile(FILENAME_PREFIX+"-ecliptic.png"),
                fileutils.getTempFile(FILENAME_PREFIX+"-galactic.png")};
        // Index k means the same frame in dataset, timestamps, trafos and files: 0 equatorial, 1
        // ecliptic, 2 galactic.
        HealpixDatasetImpl[] dataset = {
                new HealpixDatasetImpl("NSLCOVEQU", (short)DEPTH),
                new HealpixDatasetImpl("NSLCOVECL", (short)DEPTH),
                new HealpixDatasetImpl("NSLCOVGAL", (short)DEPTH)};

        // Per pixel, stores the Julian year of the last counted hit. A pixel swept by many
        // consecutive steps is therefore counted once per pass, not once per step.
        HealpixDatasetImpl[] timestamps = {
                new HealpixDatasetImpl("NSLCOVEQU", (short)DEPTH),
                new HealpixDatasetImpl("NSLCOVECL", (short)DEPTH),
                new HealpixDatasetImpl("NSLCOVGAL", (short)DEPTH)};

        // These matrices rotate ICRS field-of-view vectors into each output frame. The first entry
        // is a default-constructed matrix, used for the equatorial map.
        DirectionCosineMatrix[] trafos = {
                new DirectionCosineMatrix(),
                CoordinateTransformation.fromICRSToEcl,
                CoordinateTransformation.fromICRSToGal
                };

        GaiaTime time = tFrom.clone();
        Duration span = tTo.getElapsedDurationSince(tFrom);
        // Expected number of steps, used only for the progress percentage. For example, a one-day
        // span with 1min steps gives 86400 / 60 = 1440.
        double N = span.asSecs() / deltaT.asSecs();
        int n = 0;
        long oldperc = -1;
        while(time.isEarlierThan(tTo)) {
            Attitude att = nsl.getAttitude(time);
            GVector3d[] dirs = att.getFovDirections();
            GVector3d a1Dir = dirs[0];
            GVector3d a2Dir = dirs[1];
            for(int k = 0; k < trafos.length; ++k) { // loop over output coordinate systems
                // The result of times is not kept, so the transform acts on the vector passed in.
                // Cloning keeps the original ICRS direction for the next frame.
                GVector3d a1 = a1Dir.clone();
                GVector3d a2 = a2Dir.clone();
                trafos[k].times(a1);
                trafos[k].times(a2);
                // x holds longitude and y latitude, while AngularPosition takes colatitude first.
                // Hence Math.PI/2 - y below: a latitude of 0 becomes a colatitude of π/2.
                GVector2d a1Sph = a1.toSphericalCoordinates();
                GVector2d a2Sph = a2.toSphericalCoordinates();
                // count a pixel again only if its last count is more than one hour (in years of 365 days) ago
                if(time.getJulianYearNumber() - timestamps[k].get(new AngularPosition(Math.PI/2 - a1Sph.y(), a1Sph.x())) > 0.00011415525114155251) {
                    timestamps[k].set(new AngularPosition(Math.PI/2 - a1Sph.y(), a1Sph.x()), time.getJulianYearNumber());
                    dataset[k].add(new AngularPosition(Math.PI/2 - a1Sph.y(), a1Sph.x()), 1.);
                }
                // Same test for the second direction. If both directions land in one pixel at the
                // same step, the first sets the timestamp, so the second is not counted.
                if(time.getJulianYearNumber() - timestamps[k].get(new AngularPosition(Math.PI/2 - a2Sph.y(), a2Sph.x())) > 0.00011415525114155251) {
                    timestamps[k].set(new AngularPosition(Math.PI/2 - a2Sph.y(), a2Sph.x()), time.getJulianYearNumber());
                    dataset[k].add(new AngularPosition(Math.PI/2 - a2Sph.y(), a2Sph.x()), 1.);
                }
            }

            // progress bar
            long perc = (long) (100*(n++)/N);
            if (perc != oldperc) {
                logger.info(perc + "% done");
                oldperc = perc;
            }
            // Ends the loop once the counter reaches N, even if time is still before tTo.
            if (perc == 100){
                break;
            }
            time.plus(deltaT);
        }

        for(int k = 0; k < dataset.length; ++k) {
            Font titleFont = new Font("SansSerif", Font.PLAIN, 18);
            Font axisFont = new Font("SansSerif", Font.PLAIN, 15);
            Plotter plotter = new JFreeChartPlotter();
            // The count range is truncated to whole numbers and sets the ends of the colour scale.
            long lo = (long) dataset[k].getMinZValue();
            long hi = (long) dataset[k].getMaxZValue();
            plotter.setHealpixMinDepth((short)DEPTH);
            plotter.setAbscissaAxisFont(axisFont);
            plotter.setTitleFont(titleFont);
            plotter.setRenderTarget(Plotter.RenderTarget.PNG);
            plotter.setLongitudeUnit(LongitudeUnit.HOURS);
            plotter.setProjection(new HammerAitoffProjection());
            // Six colour stops at equal fifths between lo and hi. With lo = 0 and hi = 100 they
            // sit at 0, 20, 40, 60, 80 and 100.
            plotter.setColorGradient(
                    new RainbowGradient(new Color[] {
                            new Color(160, 32, 240), Color.blue, Color.green, Color.yellow, Color.orange, Color.red
                    }, new double[] {
                            lo, 0.8*lo + 0.2*hi, 0.6*lo + 0.4*hi, 0.4*lo + 0.6*hi, 0.2*lo + 0.8*hi, hi}
                    ));
            // Writes this frame's map to the temp file prepared for it at the start of simulate.
            plotter.plot(files[k], 1400, dataset[k]);
            plotter.plot(700, dataset[k]);
        }
    }


    /**
     * Registers every command-line option, with its short flag, long name, default and help text,
     * so parse can recognise it.
     */
    private static void addOptions(ArgumentParser parser) throws GaiaException {
        parser.addSwitch("help",  Character.valueOf('h'), "help",  "Print this message");
        parser.addSwitch("withMyNslParams",  Character.valueOf('w'), "withMyNslParams",  "Provide NSL parameters explicitly?");

        // The comma separator applies to the nslParams list. Its default holds six comma-separated
        // values in the order given by its help text.
        parser.setSeparator(',');
        parser.addFlaggedOption("nslParams",
                ArgumentParser.ArgumentType.STRING,
                "J2012.0 TCB,45.,0.,0.,60.,5.8", // default
                Boolean.valueOf(true),
                Boolean.valueOf(true),
                Character.valueOf('p'),
                "nslParams",
                "NSL parameters: reference epoch [GaiaTime]|solar aspect angle [deg]|initial revolving phase [deg]|initial scan phase [deg]|scan rate [\"/s]|precession rate [rev/year]"
        );

        parser.addFlaggedOption("tfrom",
                ArgumentParser.ArgumentType.STRING,
                "J2012.0 TCB",  // default
                Boolean.valueOf(false),
                Character.valueOf('f'),
                "tfrom",
                "Compute sky coverage from this time"
        );

        parser.addFlaggedOption("runto",
                ArgumentParser.ArgumentType.STRING,
                "1yr", // default
                Boolean.valueOf(false), // not required
                Character.valueOf('r'),
                "runto",
                "Solve from tfrom plus this duration [duration]"
        );

        parser.addFlaggedOption("deltat",
                ArgumentParser.ArgumentType.STRING,
                "1min",  // default
                Boolean.valueOf(false),
                Character.valueOf('d'),
                "deltat",
                "Step size [duration]"
        );

        parser.addFlaggedOption("mapName",
                ArgumentParser.ArgumentType.STRING,
                "nslmap.ds", // default
                Boolean.valueOf(false), // not required
                Character.valueOf('m'),
                "mapName",
                "Name of NSL coverage map"
        );
    }


    /**
     * Example parameters:
     * -tfrom "2012y 0d 00h 0m 0s TCB" -runto "1yr" -deltat "2min" -nslParams "J2012.0 TCB, 50.4392, 0., 0., 60., 5." -mapName "sky.ds"
     */
    public static void main(String[] args) throws Exception {

        PropertyLoader.load();

        ArgumentParser parser = GaiaFactory.getArgumentParser();
        addOptions(parser);
        parser.parse(args);
        // The help check runs before any time string is parsed, so help works even if the time
        // options are malformed.
        if (parser.getBoolean("help")) {
            logger.info(parser.getHelpString(TransitMap.class));
            System.exit(0);
        }
        GaiaTime startTime = TimeFactory.newGaiaTime(parser.getString("tfrom"));
        Duration toT = TimeFactory.newDuration(parser.getString("runto"));
        Duration deltaT = TimeFactory.newDuration(parser.getString("deltat"));
        // The end time is tfrom plus runto. The same runto duration is also passed to the attitude
        // server constructor, so its span matches the simulated interval.
        GaiaTime endTime = startTime.plusNew(toT);
        AttitudeDataServer<Attitude> nsl = new Nsl37NumericallyIntegratedOmega(startTime, toT);
        logger.info("Simulating NSL:");
        logger.info(nsl.toString());

        logger.info("in interval [" + startTime.asIsoDate() + " - " + endTime.asIsoDate() + " in steps of " + deltaT.asMins() + "min");

        new TransitMap().simulate(nsl, startTime, endTime, deltaT);
    }

}
