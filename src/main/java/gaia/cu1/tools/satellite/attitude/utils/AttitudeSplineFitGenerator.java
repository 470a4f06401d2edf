/*
 * Fits B-splines to the four quaternion components of a satellite attitude and packs the
 * coefficients and knot times into a persistable BSplineFittedAttitudeData. Samples come either
 * from a whitespace-separated text file through loadAttitudeData or from an AttitudeDataServer
 * through one of the generateAttitudeData overloads. Each of these fills the shared attQuatToFit
 * and timeGridForFit arrays. calculateSplines reads those arrays and then releases them, leaving
 * coeffs, knots, splineOrder and endKnotMult for getAttitude, validateSpline and store. A sampling
 * call must therefore come before calculateSplines, which must come before any output call. The
 * main method parses command-line options, picks the sample source, runs this sequence, stores the
 * result and can plot the reloaded fit against an Nsl37 attitude.
 */
package gaia.cu1.tools.satellite.attitude.utils;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dataset.XYDataSet;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.numeric.leastsquares.Block1d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.fitting.FitBSplineBlock;
import gaia.cu1.tools.satellite.attitude.fitting.KnotSequence;
import gaia.cu1.tools.satellite.attitude.fitting.TimeInterval;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl17;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParser.ArgumentType;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Load quaternion values either from file or from Attitude Server and perform spline fit
 */
public class AttitudeSplineFitGenerator {

    private static Logger logger = LoggerFactory.getLogger(AttitudeSplineFitGenerator.class);

    /**
     * Sample quaternion values indexed [component][sample]. Row i holds component i for the time
     * timeGridForFit[sample]. A loading or generating method fills the rows, and calculateSplines
     * sets them to null at its end.
     */
    private double[][] attQuatToFit;   // fit quaternion components

    /**
     * Sample times in nanoseconds, in step with the columns of attQuatToFit. Set to null once
     * calculateSplines has added every sample to the fit.
     */
    private long[] timeGridForFit;
    /**
     * Number of spline coefficients per component, equal to knots.length minus splineOrder. It is
     * also the length of each row of coeffs.
     */
    private int numDegFree;
    /**
     * Spline order last passed to calculateSplines. The generateAttitudeData overload that takes
     * sampleTime reads this field, so until calculateSplines has run it sees the default of zero.
     */
    private int splineOrder;
    /**
     * Four entries in this order: left multiplicity, left position, right multiplicity, right
     * position. getAttitude copies them into the data model. The field refers to the caller's
     * array, which calculateSplines may overwrite.
     */
    private int[] endKnotMult;

    /**
     * Knots from the fitted KnotSequence, in nanoseconds. The first and last entries become the
     * start and end times of the produced attitude object.
     */
    private long[] knots;   // knot times

    /**
     * Fitted coefficients indexed [component][coefficient], with each row numDegFree long. Null
     * until calculateSplines has run.
     */
    double[][] coeffs;

    /**
     * Interval identifier copied into every produced data model object. It stays zero when the
     * no-argument constructor is used.
     */
    int intervalId;

    /**
     * Leaves intervalId at zero. A sampling method and then calculateSplines must still be called
     * before getAttitude or store can produce output.
     */
    public AttitudeSplineFitGenerator() {

    }

    /**
     * @param intervalId Interval ID
     */
    public AttitudeSplineFitGenerator(int intervalId) {

        this.intervalId = intervalId;

    }

    /**
     * @param attitudeDataServer Attitude data server
     * @param dmClass data manager class used to store generated attitude
     * 
     * @param startTime Start time for data
     * @param endTime End time for data
     * @param stepTime Time step for data
     * @param dt Interval between spline knots        
     * @param splineOrder Order of cubic spline to fit
     * @param endKnotMult Multiplicity of end knots
     * @param sampleGapArr Time intervals not covered by attitude data
     * @param gapArr Gaps in the knot sequence of the spline
     *     
     * @return BSplineFittedAttitudeData object created with fitted attitude
     * 
     * @throws GaiaException
     */
    public BSplineFittedAttitudeData fittAttitude(AttitudeDataServer<?> attitudeDataServer, Class<?> dmClass,
            long startTime, long endTime, long stepTime, long dt, int splineOrder, int[] endKnotMult,
            TimeInterval[] sampleGapArr, TimeInterval[] gapArr) throws GaiaException, GaiaException {

        // Load or generate attitude
        generateAttitudeData(attitudeDataServer, startTime, endTime, splineOrder, stepTime,
                sampleGapArr);

        // Knots are placed dt apart, independent of the sample step stepTime, and they skip gapArr
        // rather than sampleGapArr. Sampling and fitting can therefore leave out different
        // intervals.
        calculateSplines(startTime, endTime, gapArr, dt, splineOrder, endKnotMult);

        // Create BSplineFittedAttitudeData object and return it ready to be persisted
        BSplineFittedAttitudeData attitudeDm = getAttitude(dmClass);

        return attitudeDm;
    }

    /** 
     * Loads attitude data from gass output file
     * @param inputFile File name of GASS attitude output
     * @param skipRecords Number of records to skip between samples
     * @param startTime Start time of data
     * @param endTime End time of data
     * @param stepTime Time step between samples
     * @param refTimeOffset Nanoseconds between attitude reference epoch and TCB=0.0 ephemeris epoch
     * @throws GaiaException Thrown when run out of lines of attitude file to read
     * @throws Exception 
     */
    public void loadAttitudeData(String inputFile, int skipRecords, long startTime, long endTime,
            long stepTime, long refTimeOffset) throws GaiaException, Exception {

        logger.info("Trying to load all attitude data in interval [" + startTime + ", " + endTime
                + "] from `" + inputFile + "' ...");
        if (skipRecords > 0) {
            logger.info("Skipping " + skipRecords + " records after every read one");
        }

        // The first pass only counts lines. Each hasNext call reads and splits one whole line, so
        // the empty loop body still moves through the file.
        SimpleScanner scan = new SimpleScanner(new File(inputFile));
        int nRecords = 0;
        while (scan.hasNext()) {
            nRecords++;
        }
        // Closes the counting reader through the scanner's field directly, because SimpleScanner
        // has no close method of its own.
        scan.reader.close();

        attQuatToFit = new double[4][nRecords];
        timeGridForFit = new long[nRecords];

        TimeInterval[] gaps = new TimeInterval[0];
        // An order-0 sequence from startTime to endTime at the step of the kept records
        // (stepTime times skipRecords + 1) only fixes the record count.
        // From main stepTime is 1 s, so a 3-day span asks for roughly 259200 records.
        KnotSequence ks = new KnotSequence(0, startTime, endTime, stepTime * (skipRecords + 1), gaps);
        // Rows keep the full line count. Reading n records needs at least n lines, so index n
        // stays in range. If the lines run out before the grid is full, the GaiaException below is
        // thrown.
        attQuatToFit = new double[4][nRecords];
        timeGridForFit = ks.getKnots();

        // The second pass reopens the file from the start to read the values themselves.
        scan = new SimpleScanner(new File(inputFile));

        try {
            for (int n = 0; n < timeGridForFit.length; n++) {
                // read quaternion record

                if (scan.hasNext()) {
                    // Each record begins with a time in seconds, converted to nanoseconds and
                    // shifted by refTimeOffset. For example, 1.5 with offset 0 gives 1500000000.
                    // The next four fields fill components 0 to 3 in file order.
                    timeGridForFit[n] = new Secs(scan.nextDouble()).asNanoSecs() + refTimeOffset;
                    attQuatToFit[0][n] = scan.nextDouble();
                    attQuatToFit[1][n] = scan.nextDouble();
                    attQuatToFit[2][n] = scan.nextDouble();
                    attQuatToFit[3][n] = scan.nextDouble();
                    for (int s = 0; s < skipRecords; s++) {
                        scan.hasNext();
                    }
                } else {
                    throw new GaiaException("Run out of lines to read at n = " + n);
                }
            }
        } finally {
            // The finally block closes the reader whether all records were read or an exception
            // ended the loop early.
            scan.reader.close();
        }

        logger.info("Generated " + timeGridForFit.length + " attitude records");
    }

    /**
     * Generates attitude data using and Attitude Server
     * @param qGen Quaternion generator
     * @param startTime Start time of data interval
     * @param endTime End time of data interval
     * @param splineOrder Spline order
     * @param stepTime Time step between samples
     * @param sampleGapArr Intervals for which no attitude is required
     * @throws GaiaException
     */
    public void generateAttitudeData(AttitudeDataServer<?> qGen, long startTime, long endTime,
            int splineOrder, long stepTime, TimeInterval[] sampleGapArr) throws GaiaException {

        logger.info("Trying to generate all attitude data in interval [" + startTime + ", "
                + endTime + "] " + "`" + "' ...");

        // Sample times come from a knot sequence of the given spline order, spaced stepTime apart
        // and skipping sampleGapArr. Their placement near the ends and gaps therefore follows
        // KnotSequence, not a plain step grid.
        KnotSequence ks = new KnotSequence(splineOrder, startTime, endTime, stepTime, sampleGapArr);
        int numKnots = ks.getKnots().length;
        attQuatToFit = new double[4][numKnots];
        timeGridForFit = ks.getKnots();

        for (int n = 0; n < timeGridForFit.length; n++) {

            // read quaternion record
            double[] q = qGen.getAttitude(timeGridForFit[n]).getQuaternion().getAsArray();

            // A null array leaves that column at its initial zeros. calculateSplines still adds
            // that sample to the fit.
            if (q == null) {
                logger.info("Got null for time "
                        + new NanoSecs(timeGridForFit[n]).asDays());
            } else {
                attQuatToFit[0][n] = q[0];
                attQuatToFit[1][n] = q[1];
                attQuatToFit[2][n] = q[2];
                attQuatToFit[3][n] = q[3];
            }
        }

        logger.info("Generated " + timeGridForFit.length + " attitude records");
    }

    /**
     * @param startTime Start time for data
     * @param endTime End time for data
     * @param gaps Gaps in the knot sequence of the spline
     * @param dt Interval between spline knots        
     * @param splineOrder Order of cubic spline to fit
     * @param endKnotMult Multiplicity of end knots
     * 
     * @throws GaiaException
     */
    public void calculateSplines(long startTime, long endTime, TimeInterval[] gaps, long dt,
            int splineOrder, int[] endKnotMult) throws GaiaException {

        // Stored for getAttitude and validateSpline, which index knots relative to the spline
        // order.
        this.splineOrder = splineOrder;

        KnotSequence ks = new KnotSequence(splineOrder, startTime, endTime, dt, gaps);

        knots = ks.getKnots();
        // A B-spline of order k on m knots has m - k basis functions, so each component gets that
        // many coefficients. For example, 20 knots of order 4 give 16.
        numDegFree = knots.length - splineOrder;
        // Keeps a reference to the caller's array, so the reset below also changes the array the
        // caller passed in.
        this.endKnotMult = endKnotMult;

        // Only [splineOrder, 0, splineOrder, 0] is kept. Any other vector is replaced, including
        // one that passed the wider checks in main, such as [3,1,2,2] for order 4. Indexes 0 to 3
        // are read, so a shorter array throws ArrayIndexOutOfBoundsException.
        if (endKnotMult[0] != splineOrder || endKnotMult[2] != splineOrder || endKnotMult[1] != 0
                || endKnotMult[3] != 0) {
            logger.warn("You requested an invalid end knot multiplicity vector, "
                    + "it is set to: [spineOrder,0,splineOrder,0]");
            this.endKnotMult[0] = splineOrder;
            this.endKnotMult[1] = 0;
            this.endKnotMult[2] = splineOrder;
            this.endKnotMult[3] = 0;
        }

        // create spline fitter
        FitBSplineBlock spl = new FitBSplineBlock(4, ks);

        logger.info("Number of degrees of freedom of the spline: " + numDegFree);
        // knots[splineOrder - 1] and knots[numDegFree] bound the range where a full set of
        // splineOrder basis functions overlaps. For order 4 with 20 knots, these are knots[3] and
        // knots[16].
        logger.info("adjusted start time = " + knots[splineOrder - 1]);
        logger.info("adjusted end time   = " + knots[numDegFree]);

        // prepare normal equation matrices
        spl.fitSetup();
        logger.info("spline fitting initialized");

        // add data to the fit
        double qIn[] = new double[4];
        // qIn and qq are reused for every sample and refilled before each fitAddBlockData call.
        Block1d qq = new Block1d(4);
        for (int k = 0; k < timeGridForFit.length; k++) {
            for (int i = 0; i < 4; i++) {
                qIn[i] = attQuatToFit[i][k];
                // An infinite component is only logged. The sample still enters the fit.
                if (Double.isInfinite(qIn[i])) {
                    logger.error("Got Infinity at qIn[" + i + "]=" + qIn[i]);
                }
            }

            qq.set(qIn);
            // Adds one observation of all four components at its sample time to the normal
            // equations, which fitSetup must already have prepared.
            spl.fitAddBlockData(timeGridForFit[k], qq);
        }
        logger.info("added data to the fit");

        // solve the fit
        spl.fitSolve();
        // The rank defect is only logged. A positive value does not stop the coefficients from
        // being extracted below.
        logger.info("fit solved - rank defect = " + spl.fitGetRankDefect());

        // Copies the solution into a component-major array with numDegFree columns. getCoeff(k)
        // returns the four-component block for basis function k.
        coeffs = new double[4][numDegFree];
        for (int k = 0; k < numDegFree; k++) {
            coeffs[0][k] = spl.getCoeff(k).toArray()[0];
            coeffs[1][k] = spl.getCoeff(k).toArray()[1];
            coeffs[2][k] = spl.getCoeff(k).toArray()[2];
            coeffs[3][k] = spl.getCoeff(k).toArray()[3];
        }

        // Releases the sample arrays after the fit. Calling calculateSplines again without
        // reloading or regenerating samples therefore fails on the null time grid.
        attQuatToFit[0] = null;
        attQuatToFit[1] = null;
        attQuatToFit[2] = null;
        attQuatToFit[3] = null;
        timeGridForFit = null;
    }

    /**
     * Scans coefficient row i (0 to 3) for NaN and logs each hit with knots[n + splineOrder], the
     * knot paired with that index. It only reports and never throws. calculateSplines must have
     * run first.
     */
    public void validateSpline(int i) {
        logger.info("Validating spline " + i + " ...");
        for (int n = 0; n < coeffs[i].length; n++) {
            if (Double.isNaN(coeffs[i][n])) {
                logger.error("Coefficient " + n + " [" + knots[n + splineOrder] + "] is NaN");
            }
        }
    }

    /**
     * Creates a dmClass instance through ObjectFactory and fills it from the fitted state: the
     * four coefficient rows, the knots, the first and last knots as start and end times, the
     * order, the degrees of freedom and the end knot vector. The solution id is not set here; the
     * three-argument overload sets it.
     */
    public BSplineFittedAttitudeData getAttitude(Class dmClass) throws GaiaException {

        ObjectFactory<BSplineFittedAttitudeData> attFact = new ObjectFactory<BSplineFittedAttitudeData>(
                dmClass);
        BSplineFittedAttitudeData attitude = attFact.getObject();

        attitude.setCoefficients0(getCoeffs()[0]);
        attitude.setCoefficients1(getCoeffs()[1]);
        attitude.setCoefficients2(getCoeffs()[2]);
        attitude.setCoefficients3(getCoeffs()[3]);
        attitude.setKnotTimes(getKnots());
        attitude.setStartTime(getKnots()[0]);
        attitude.setEndTime(getKnots()[getKnots().length - 1]);
        attitude.setIntervalId(intervalId);
        attitude.setSplineOrder((short) splineOrder);
        // Degrees of freedom are taken from the length of a coefficient row, which equals
        // numDegFree.
        attitude.setNDegFree(coeffs[0].length);
        attitude.setLeftKnotMult((short) endKnotMult[0]);
        attitude.setLeftKnotMultPos((short) endKnotMult[1]);
        attitude.setRightKnotMult((short) endKnotMult[2]);
        attitude.setRightKnotMultPos((short) endKnotMult[3]);

        return attitude;
    }

    /**
     * Builds the data model object for solutionId, then tries to delete an existing copy. It
     * converts times to OBMT when asObmt is set, creates the table when useDbStore is set, and
     * persists the object. Every exception is logged inside, so a failed store is not reported to
     * the caller.
     */
    public void store(long solutionId, GaiaTime refEpoch, String dmClassName, boolean asObmt,
            boolean useDbStore) {

        DatabaseStore dbs = null;
        try {

            logger.info("Storing... " + dmClassName);
            BSplineFittedAttitudeData att = getAttitude(solutionId, refEpoch, Class
                    .forName(dmClassName));

            //first delete if exists
            try {
                // The store is borrowed from the default pool here and handed back in the finally
                // block. A failed delete is only logged, and storing continues.
                dbs = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
                dbs.removeObject(att);
            } catch (Exception e) {
                logger.info("Failed to delete");
            }

            if (asObmt) {
                // Each knot time is replaced in place by its OBMT value, computed through a
                // GaiaTime built from the TCB nanoseconds. Start and end times are converted the
                // same way so they match the first and last knots.
                for (int i = 0; i < att.getKnotTimes().length; i++) {
                    att.getKnotTimes()[i] = TimeFactory.newGaiaTimeFromNsTcb(
                            att.getKnotTimes()[i]).toObmt();
                }

                att.setStartTime(TimeFactory.newGaiaTimeFromNsTcb(att.getStartTime()).toObmt());
                att.setEndTime(TimeFactory.newGaiaTimeFromNsTcb(att.getEndTime()).toObmt());

            }

            // The table for dmClassName is created only when the database store is in use, through
            // the store borrowed above.
            if (useDbStore) {
                dbs.createTableIfMissing(Class.forName(dmClassName));
            }
            att.persist();
            logger.info("Stored");

        } catch (Exception ex) {
            logger.error("Caught exception writing to db", ex);
        } finally {

            try {
                // Runs on every path so the borrowed store goes back to the pool. If borrowing
                // failed, dbs is still null when it is handed back.
                StorePools.getDefaultPool().returnObject(dbs);
            } catch (Exception e) {
                logger.error("Problem returning store to pool:", e);
            }
        }
    }

    /**
     * Sets the same fields as getAttitude(Class), plus solutionId. This is the form that store
     * uses.
     */
    public BSplineFittedAttitudeData getAttitude(long solutionId, GaiaTime refEpoch, Class dmClass)
            throws GaiaException, ClassNotFoundException {

        ObjectFactory<BSplineFittedAttitudeData> attFact = new ObjectFactory<BSplineFittedAttitudeData>(
                dmClass);
        BSplineFittedAttitudeData attitude = attFact.getObject();

        attitude.setCoefficients0(getCoeffs()[0]);
        attitude.setCoefficients1(getCoeffs()[1]);
        attitude.setCoefficients2(getCoeffs()[2]);
        attitude.setCoefficients3(getCoeffs()[3]);
        attitude.setKnotTimes(getKnots());
        attitude.setStartTime(getKnots()[0]);
        attitude.setEndTime(getKnots()[getKnots().length - 1]);
        attitude.setIntervalId(intervalId);
        attitude.setSolutionId(solutionId);
        attitude.setSplineOrder((short) splineOrder);
        attitude.setNDegFree(coeffs[0].length);
        attitude.setLeftKnotMult((short) endKnotMult[0]);
        attitude.setLeftKnotMultPos((short) endKnotMult[1]);
        attitude.setRightKnotMult((short) endKnotMult[2]);
        attitude.setRightKnotMultPos((short) endKnotMult[3]);

        return attitude;
    }

    /**
     * @return the coeffs
     */
    public double[][] getCoeffs() {
        // Returns the internal array, not a copy, so callers share the fitted coefficients with
        // this object.
        return coeffs;
    }

    /**
     * @return the knots
     */
    public long[] getKnots() {
        // Returns the internal knot array, so a change made through it also changes what
        // getAttitude later writes.
        return knots;
    }

    /**
     *  Add options to application ArgumentParser
     *  @param parser extension to generic java CLI
     *  @throws GaiaException
     */
    private static void addOptions(ArgumentParser parser) throws GaiaException {
        // The comma separator lets array options such as endKnotMultPos be given as a list, for
        // example 4,0,4,0.
        parser.setSeparator(',');
        parser.addSwitch("help", 'h', "help", "Print this message");
        parser.addFlaggedOption("inputFile", ArgumentType.STRING, "attitude.dat", true, 'f',
                "inputFile", "Name of the input attitude file (=GASS output)");
        parser.addFlaggedOption("startAtZero", ArgumentType.BOOL, "true", true, 'x',
                "startAtZero", "Knot Times should start at zero or at nanosecs since reference epoch");
        parser.addFlaggedOption("useNsl37", ArgumentType.BOOL, "false", false, 'w',
                "useNsl37", "Use Nsl37 instead of input file");
        parser.addFlaggedOption("useNsl17", ArgumentType.BOOL, "false", false, 'z',
                "useNsl17", "Use Nsl17 instead of input file");
        parser.addFlaggedOption("useDbStore", ArgumentType.BOOL, "true", false, 'c',
                "useDbStore", "Write data to a temporary Database Store");
        parser.addFlaggedOption("storeLocation", ArgumentType.STRING, "", false, 'l',
                "storeLocation", "FileStore location");
        parser.addFlaggedOption("useNoisyNsl", ArgumentType.BOOL, "false", false, 'n',
                "useNoisyNsl", "Use noisy Nsl instead of input file");
        parser.addFlaggedOption("skipRecord", ArgumentType.INT, "0", false, 'r', "skipRecord",
                "Skip so many records after one has been read, i.e. 0 reads everything");
        parser.addFlaggedOption("startTime", ArgumentType.DOUBLE, "0.0", true, 's',
                "startTime", "Start Time [days]");
        parser.addFlaggedOption("endTime", ArgumentType.DOUBLE, "3", true, 'e', "endTime",
                "End Time [days]");
        // Given in seconds and converted to nanoseconds in main. The long name of this option is
        // k.
        parser.addFlaggedOption("dt", ArgumentType.DOUBLE, "30.", false, 't', "k",
                "Spline knot separation [s]");
        parser.addFlaggedOption("sampleTime", ArgumentType.INT, "30", false, 'j', "sampleTime",
                "Sample time interval to generate the quaternions for the fit [s]");
        parser.addFlaggedOption("splineOrder", ArgumentType.INT, "4", false, 'o', "splineOrder",
                "Order of the spline to fit");

        parser.addFlaggedOption("attitudeRefTime", ArgumentType.DOUBLE, "2012.0", false,
                'p', "attitudeRefTime", "Attitude Reference Time in years");
        // The default 4,0,4,0 is the only vector calculateSplines keeps when the order is 4.
        parser.addFlaggedOption("endKnotMultPos",
                                ArgumentType.INT,
                                "4,0,4,0",
                                true,
                                true,
                                'm',
                                "endKnotMult",
                                "Multiplicity and position of left and right end knots (4-element vector");
        // With the null default, main uses an empty interval array, so no gaps apply.
        parser.addFlaggedOption("intervalFile", ArgumentType.STRING, null, Boolean.FALSE, 'a', "intervalFile",
                "File containing attitude intervals (single column list of times in days)");
        parser.addFlaggedOption("solutionId", ArgumentType.LONG, "0", true, 'i',
                "solutionId", "solutionId into which to ingest the computed attitude");
        parser.addFlaggedOption("intervalId", ArgumentType.INT, "0", false, 'g',
                "intervalId", "id to give to the data interval in the range [startTime, endTime]");
        parser.addFlaggedOption("plotInterval", ArgumentType.DOUBLE, "60", false, 'q', "plotInterval",
                "Interval in secs to plot the errors");
        parser.addFlaggedOption("dmClassName", ArgumentType.STRING,
                "gaia.cu1.mdb.cu3.agis.dm.Attitude", false, 'd', "dmClassName", "dmClassName");
        parser.addFlaggedOption("timeFormat", ArgumentType.STRING, "tcb", Boolean.FALSE, 'b', "timeFormat",
                "How should times be stored in the database - tcb or obmt");
        parser.addSwitch("skipPlot", 'k', "skipPlot", "Skip the plot of the attitude misalignment after generating the attitude.");

    }

    /**
     * Parses options and checks the times, knot spacing, order and end knot vector, then picks the
     * data provider. It runs sampling, fitting and storing for exactly one source, tried in order:
     * Nsl37, then Nsl17, then the input file. Any Throwable is caught and logged.
     */
    public static void main(String[] args) {
        try {

            // 1. Load properties
            PropertyLoader.load();

            ArgumentParser parser = GaiaFactory.getArgumentParser();
            addOptions(parser);
            parser.parse(args);

            if (parser.getBoolean("help")) {
                logger.info(parser.getHelpString(AttitudeSplineFitGenerator.class));
                System.exit(0);
            }

            // A non-empty storeLocation switches the DAL store to a file store at that path
            // through system properties, set before any store is used.
            if (parser.getString("storeLocation").length() > 0) {
                System.setProperty("gaia.cu1.tools.dal.Store",
                        "gaia.cu1.tools.dal.file.FileStore");
                System.setProperty("gaia.cu1.tools.dal.file.FileStore.location", parser
                        .getString("storeLocation"));
            }
            String inputFile = parser.getString("inputFile");

            int skipRecord = parser.getInt("skipRecord");
            // Start and end are given in days. The default end of 3 days becomes 259200000000000
            // ns.
            long startTime = new Days(parser.getDouble("startTime")).asNanoSecs();
            long endTime = new Days(parser.getDouble("endTime")).asNanoSecs();

            // This offset is the nanoseconds in the attitude attitude reference time at 
            // TCB=0.0
            // first attitude reference time in Gaia Time and convert to nanoseconds 

            GaiaTime refTime = new GaiaTime(TimeScale.TG, parser.getDouble("attitudeRefTime"));
            GaiaTime refEpoch = new GaiaTime(TimeScale.TG, 2010.);
            // timeOffset is the time elapsed from the TG epoch 2010.0 to attitudeRefTime. With the
            // default 2012.0, it is about two years in nanoseconds.
            long timeOffset = refTime.getElapsedDurationSince(refEpoch).asNanoSecs();

            logger.info("Calculate time offset: " + timeOffset);
            logger
                    .info("This must match the difference in time between the attitude and observation epoch!");

            // An end time equal to the start time passes this check.
            if (endTime < startTime)
                throw new GaiaException("End time (" + endTime
                        + ") cannot lie before start time (" + startTime + ")");

            long dt = new Secs(parser.getDouble("dt")).asNanoSecs();
            // Zero or negative spacing is rejected before any knot sequence is built. A fractional
            // value such as 0.5 s gives 500000000 ns.
            if (dt <= 0)
                throw new GaiaException("Cannot have non-positive spline knot separation");

            short splineOrder = (short) parser.getInt("splineOrder");
            if (splineOrder < 2)
                throw new GaiaException("Invalid spline order: " + splineOrder);

            int[] endKnotMultPos = parser.getIntArray("endKnotMultPos");

            // Each end multiplicity must lie between 1 and splineOrder, and its position may not
            // exceed splineOrder minus that multiplicity. For order 4, [4,0,4,0] and [3,1,2,2]
            // pass, but [3,2,4,0] is rejected.
            if ((endKnotMultPos.length != 4) || (endKnotMultPos[0] < 1)
                    || (endKnotMultPos[0] > splineOrder) || (endKnotMultPos[2] < 1)
                    || (endKnotMultPos[2] > splineOrder)
                    || (endKnotMultPos[1] > (splineOrder - endKnotMultPos[0]))
                    || (endKnotMultPos[3] > (splineOrder - endKnotMultPos[2])))
                throw new GaiaException("Invalid end knot multiplicity vector");

            int intervalId = parser.getInt("intervalId");

            AttitudeSplineFitGenerator loader = new AttitudeSplineFitGenerator(intervalId);

            boolean startAtZero = parser.getBoolean("startAtZero");
            if (!startAtZero) {
                //If the start at zero is false then we need
                //to add the timeOffset to the start and end times
                startTime += timeOffset;
                endTime += timeOffset;
            }

            TimeInterval[] timeIntervals = null;

            // Each day value in the file becomes a gap one knot spacing long, merged as in
            // getTimeIntervalsFromFile. These intervals are later passed as gaps for both sampling
            // and knots.
            if (parser.getString("intervalFile") != null) {
                timeIntervals = loader.getTimeIntervalsFromFile(
                        new File(parser.getString("intervalFile")), dt, splineOrder);
            } else {
                timeIntervals = new TimeInterval[0];
            }

            // "obmt" in any letter case selects OBMT storage. Every other value, including the
            // default tcb, keeps TCB.
            boolean asObmt = ("obmt".equalsIgnoreCase(parser.getString("timeFormat")));
            if (asObmt)
                logger.info("Storing knot times as OBMT.");
            else
                logger.info("Storing knot times as TCB.");

            //Set the properties for the chosen store
            if (parser.getBoolean("useDbStore")) {
                // The database branch sets up the persisted test database and a JDBC data
                // provider. The other branch reads through a GBin provider from a fixed directory.
                TestDatabase.persistedDatabase()
                        .withDefaultPropertiesSet();
                System.setProperty("gaia.cu1.tools.data.GenericDataProvider",
                        "gaia.cu1.tools.data.JdbcStoreDataProvider");
            } else {
                System.setProperty("gaia.cu1.tools.data.GenericDataProvider",
                        "gaia.cu1.tools.data.GBinStoreDataProvider");
                System.setProperty(
                        "gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation",
                        "data/MdbTestDataGaiaEphemerisv1/");
            }

            //The attitude to fit can also be generated using either Nsl 37 or Nsl 17
            if (parser.getBoolean("useNsl37")) {
                AttitudeDataServer<Attitude> nsl = new Nsl37();
                logger.info("Using Nsl37");
                // With startAtZero, sample times are shifted by timeOffset only when querying the
                // server, so the knots start near zero. Otherwise startTime and endTime already
                // include the offset, and 0 is added.
                loader.generateAttitudeData(nsl, startTime, endTime, timeIntervals,
                        startAtZero ? timeOffset : 0, parser.getInt("sampleTime"));
                loader.calculateSplines(startTime, endTime, timeIntervals, dt, splineOrder,
                        endKnotMultPos);

                loader.store(parser.getLong("solutionId"), new GaiaTime(TimeScale.TG, parser
                        .getDouble("attitudeRefTime")), parser.getString("dmClassName"),
                        asObmt, parser.getBoolean("useDbStore"));

            } else if (parser.getBoolean("useNsl17")) {
                logger.info("Using Nsl17");
                AttitudeDataServer<Attitude> nsl = new Nsl17();
                loader.generateAttitudeData(nsl, startTime, endTime, timeIntervals,
                        startAtZero ? timeOffset : 0, parser.getInt("sampleTime"));
                loader.calculateSplines(startTime, endTime, timeIntervals, dt, splineOrder,
                        endKnotMultPos);

                loader.store(parser.getLong("solutionId"), new GaiaTime(TimeScale.TG, parser
                        .getDouble("attitudeRefTime")), parser.getString("dmClassName"),
                        asObmt, parser.getBoolean("useDbStore"));

            } else {
                // The file branch applies the offset the other way round. With startAtZero, file
                // times are used as read; otherwise timeOffset is added, matching the shifted
                // start and end. The 1 s step only sets how many records are read.
                loader.loadAttitudeData(inputFile, skipRecord, startTime, endTime, new Secs(1.)
                        .asNanoSecs(), startAtZero ? 0 : timeOffset);
                loader.calculateSplines(startTime, endTime, timeIntervals, dt, splineOrder,
                        endKnotMultPos);

                // Only the file branch checks the fitted coefficients for NaN before storing.
                for (int i = 0; i < 4; i++)
                    loader.validateSpline(i);

                loader.store(parser.getLong("solutionId"), new GaiaTime(TimeScale.TG, parser
                        .getDouble("attitudeRefTime")), parser.getString("dmClassName"),
                        asObmt, parser.getBoolean("useDbStore"));

            }

            // Plotting reloads every stored object of dmClassName through the data provider chosen
            // above. Each fit is compared with Nsl37, whichever source produced the fit.
            if (!parser.getBoolean("skipPlot")) {
                //Load the stored attitude and plot its misalignment
                System
                        .setProperty(
                                "gaia.cu1.tools.satellite.attitude.DefaultSplineAttitudeServer.dmAttitudeClass",
                                parser.getString("dmClassName"));
                // These where and whererange properties give the query filters for dmClassName,
                // keyed on intervalId and solutionid.
                System.setProperty(parser.getString("dmClassName") + ".where",
                        "intervalId = ? and solutionid = ?");
                System.setProperty(parser.getString("dmClassName") + ".whererange",
                        "intervalId between ? and ? and solutionid = ?");
                System
                        .setProperty(
                                "gaia.cu1.tools.satellite.attitude.DefaultSplineAttitudeServer.dmAttitudeClass",
                                parser.getString("dmClassName"));
                Class<BSplineFittedAttitudeData> dmClass = (Class<BSplineFittedAttitudeData>) Class
                        .forName(parser.getString("dmClassName"));
                Collection<BSplineFittedAttitudeData> attData = GaiaFactory
                        .getGenericDataProvider().loadData(dmClass);

                for (BSplineFittedAttitudeData att : attData) {

                    OgaAttitudeDataServer fittedAtt = new OgaAttitudeDataServer(att);
                    // For OBMT storage, the plot offset is reduced by a fixed 80 days. When
                    // startAtZero is false, a fixed negative 600 s offset is passed instead.
                    long timeOffsetPlot = timeOffset;
                    if (asObmt)
                        timeOffsetPlot -= new Days(80).asNanoSecs();

                    new PlotAttitudeMisalignment().generatePlot(fittedAtt, new Nsl37(),
                            timeIntervals, parser.getDouble("plotInterval"), startAtZero ? timeOffsetPlot
                                    : -(new Secs(600).asNanoSecs()));

                }
            }

        } catch (Throwable ex) {
            logger.error("Caught exception running attitude ingestor:", ex);
        }
    }

    /**
     * Get attitude fit intervals from file
     * @param file Input file
     * @param knotSeparation Interval between knots
     * @param splineOrder Order of spline fit
     * @return Array of intervals
     * @throws GaiaException
     */
    public TimeInterval[] getTimeIntervalsFromFile(File file, long knotSeparation, int splineOrder)
            throws FileNotFoundException, GaiaException {

        logger.info("Reading intervals from file: " + file.getAbsolutePath());

        ArrayList<TimeInterval> intervalList = new ArrayList<TimeInterval>();
        String line;
        BufferedReader reader = new BufferedReader(new FileReader(file));
        double dVal;
        try {
            // Each line holds one time in days. A blank or non-numeric line raises
            // NumberFormatException, which is rethrown as a GaiaException naming the file.
            while ((line = reader.readLine()) != null) {
                dVal = Double.parseDouble(line.trim());
                long dayNs = new Days(dVal).asNanoSecs();
                long duration = knotSeparation;
                // The margin is zero, so each interval spans exactly one knot spacing from its day
                // value. For example, 1.0 with 30 s spacing gives [86400000000000, 86430000000000]
                // ns.
                long safetyMargin = new Secs(0).asNanoSecs();
                long startTime = dayNs - safetyMargin;
                long endTime = dayNs + duration + safetyMargin;
                TimeInterval interval = new TimeInterval(startTime, endTime);
                intervalList.add(interval);
                logger.info("Added interval " + interval.toString());
            }
        } catch (NumberFormatException e) {
            throw new GaiaException(
                    "There was a problem parsing a value in the file " + file.getAbsolutePath(),
                    e);
        } catch (IOException e) {
            throw new GaiaException("An IO error occurred reading the file "
                    + file.getAbsolutePath(), e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                logger.error("Problem closing file " + file.getAbsolutePath(), e);
            }
        }

        int oldSize = intervalList.size();
        // Only each interval and the one after it are compared, so merging relies on the file
        // listing times in ascending order.
        for (int i = 0; i < intervalList.size() - 1; i++) {
            // Intervals whose starts are closer than splineOrder knot spacings are joined, e.g.
            // under 120 s apart for order 4 and 30 s spacing. After a merge the same index is
            // checked again, so a widened interval can absorb several successors.
            if (intervalList.get(i + 1).getStartTime() < intervalList.get(i).getStartTime()
                    + splineOrder * knotSeparation) {
                logger.info("Remove " + (new NanoSecs(intervalList.get(i + 1).getEndTime())).asDays());
                // The earlier interval keeps its start and takes the later end. For example,
                // starts at 0 s and 60 s with order 4 and 30 s spacing merge into one interval
                // from 0 s to 90 s. A later start at 200 s stays separate, since 200 is not below
                // 120.
                intervalList.get(i).setEndTime(intervalList.get(i + 1).getEndTime());
                intervalList.remove(i + 1);
                i--;
            }
        }
        logger.info(oldSize + " intervals merged to " + intervalList.size() + " intervals.");

        return intervalList.toArray(new TimeInterval[intervalList.size()]);
    }

    /**
     * Method to generate attitude from an attitude server
     * Note addition of timeOffset to the sample times
     */
    public void generateAttitudeData(AttitudeDataServer<Attitude> attServer, long startTime,
            long endTime, TimeInterval[] gaps, long timeOffset, int sampleTime)
            throws GaiaException, Exception {
        logger.info("Trying to generate all attitude data in interval [" + startTime + ", "
                + endTime + "] " + "`" + "' ...");

        // The knot sequence uses the splineOrder field, not a parameter. In main this runs before
        // calculateSplines, so the field is still zero here. sampleTime is in whole seconds: 30
        // gives a spacing of 30000000000 ns.
        KnotSequence ks = new KnotSequence(splineOrder, startTime, endTime, new Secs(sampleTime)
                .asNanoSecs(), gaps);
        int numKnots = ks.getKnots().length;
        attQuatToFit = new double[4][numKnots];
        // Grid times are kept without timeOffset, so the fit and its knots use unshifted times;
        // only the server query below is shifted.
        timeGridForFit = ks.getKnots();

        for (int n = 0; n < timeGridForFit.length; n++) {

            // read quaternion record

            Attitude att = attServer.getAttitude(TimeFactory
                    .newGaiaTimeFromNsTcb(timeGridForFit[n] + timeOffset));
            Quaternion q = att.getQuaternion();
            // Components are stored in x, y, z, w order as rows 0 to 3, the order calculateSplines
            // passes on to the fitter.
            attQuatToFit[0][n] = q.getX();
            attQuatToFit[1][n] = q.getY();
            attQuatToFit[2][n] = q.getZ();
            attQuatToFit[3][n] = q.getW();
        }
        logger.info("Generated " + timeGridForFit.length + " attitude records");
    }

    /**
     * Minimal reader of whitespace-separated numeric fields, one record per line
     */
    class SimpleScanner {

        /**
         * State shared by the methods: hasNext replaces line and field and resets fieldIndex, and
         * nextDouble and nextLong then advance fieldIndex.
         */
        BufferedReader reader = null;
        String line = null;
        String[] field = null;
        int fieldIndex = 0;

        public SimpleScanner(File file) throws IOException {
            reader = new BufferedReader(new FileReader(file));
        }

        /**
         * Reads the next line at once, so every call consumes a line whether or not its fields are
         * used. Splitting on runs of whitespace means a line with leading spaces yields an empty
         * first field.
         */
        public boolean hasNext() throws IOException {
            line = reader.readLine();
            if (line != null)
                field = line.split("\\s+");
            fieldIndex = 0;
            return line != null;
        }

        public double nextDouble() {
            // Parses the current field and advances. Reading past the line's last field throws
            // ArrayIndexOutOfBoundsException, and a non-numeric field throws
            // NumberFormatException.
            double v = Double.parseDouble(field[fieldIndex]);
            fieldIndex++;
            return v;
        }

        public long nextLong() {
            long v = Long.parseLong(field[fieldIndex]);
            fieldIndex++;
            return v;
        }
    }

    /**
     * Create an XY-plot
     * 
     * @param rs Array of XYDataSets to be plotted
     * @param label Array of labels for curves
     * @param xLabel Label for abscissa axis
     * @param yLabel Label for ordinate axis
     * @return XYPlot object
     * @throws GaiaException
     */
    public XYPlot createPlot(XYDataSet[] rs, String[] label, String xLabel, String yLabel)
            throws GaiaException {
        // Each XYDataSet becomes one series named by the matching label entry, so label must be at
        // least as long as rs.
        XYDataset dataset = createDataset(rs, label);
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();

        NumberAxis domainAxis = new NumberAxis(xLabel);
        NumberAxis rangeAxis = new NumberAxis(yLabel);
        XYPlot plot = new XYPlot(dataset, domainAxis,
                rangeAxis, renderer);

        // Turns on lines and point shapes for every series index from 0 to rs.length - 1.
        for (int n = 0; n < rs.length; n++) {
            renderer.setSeriesLinesVisible(n, true);
            renderer.setSeriesShapesVisible(n, true);
        }
        plot.setRenderer(renderer);
        return plot;
    }

    /**
     * Pairs abscissa j with ordinate j. The loop bound comes from the abscissa array, so the
     * ordinate array must be at least as long. A JFreeChart XYSeries built with only a key sorts
     * by x and allows repeated x values.
     */
    private XYDataset createDataset(XYDataSet[] rs, String[] label) {
        XYSeries[] series = new XYSeries[rs.length];

        for (int i = 0; i < rs.length; i++) {
            series[i] = new XYSeries(label[i]);
            for (int j = 0; j < rs[i].getAbscissaValues().length; j++) {
                series[i].add(rs[i].getAbscissaValues()[j], rs[i].getOrdinateValues()[j]);
            }
        }

        XYSeriesCollection dataset = new XYSeriesCollection();

        for (int i = 0; i < rs.length; i++) {
            dataset.addSeries(series[i]);
        }

        return dataset;
    }

}
