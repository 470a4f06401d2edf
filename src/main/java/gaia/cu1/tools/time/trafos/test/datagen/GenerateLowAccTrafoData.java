/*
 * Builds low-accuracy time transformation records for tests. Each segment holds a gradient, an
 * offset, an OBMT validity start and a UTC validity start. The public builders call the private
 * createTrafoData once per segment, starting from an empty record. Each call appends one segment
 * to every array and returns a new record carrying a fresh solution id, so segments end up in call
 * order. Gradient and offset come from AdditionalTimeTransformations.TCB2UTCAtGaia, evaluated at
 * the OBT epoch (2010-01-01 converted to TCB). When enableWriteToFile(true) was called, each
 * builder also hands the record to LowAccWriter.
 */
package gaia.cu1.tools.time.trafos.test.datagen;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.mdb.cu1.timetransformations.dmimpl.LowAccuracyTimeTrafoDataImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.AdditionalTimeTransformations;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.math3.util.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates low accuracy time transformation data (gradient, offset and
 * validity starts per segment) for tests.
 * 
 */
public class GenerateLowAccTrafoData {

    private static final Logger logger = LoggerFactory
            .getLogger(GenerateLowAccTrafoData.class);

    /**
     * If set to true, the low acc trafo data is written to a file.
     */
    private boolean writeToFile = false;

    /**
     * Writes the initial low accuracy trafo data file ...
     * 
     * @param args
     *            - not used
     * @throws GaiaException
     *             - TCB conversion exception
     */
    public static void main(String[] args) throws GaiaException {
        // Properties are loaded before the store location is overridden, so the override is not
        // replaced by the loaded files.
        PropertyLoader.load();
        PropertyLoader.loadGtProps();
        PropertyLoader.load("gaiatest.properties", true);

        String dataDir = "/home/jdoe/data/OPSRepo";
        PropertyLoader.setProperty(
                "gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation",
                dataDir);

        GenerateLowAccTrafoData generator = new GenerateLowAccTrafoData();
        generator.enableWriteToFile(true);

        generator.createInitialOpsFile();

        logger.info("Process COMPLETE");
    }

    private SolutionIdFactory solIdFactory;

    /**
     * Lazily takes the GaiaFactory's factory on first use, unless setSolutionIdFactory supplied
     * one earlier.
     */
    private SolutionIdFactory getSolIdFactory() throws GaiaException {
        if (solIdFactory == null) {
            solIdFactory = GaiaFactory.getSolutionIdFactory();
        }
        return solIdFactory;
    }

    /**
     * Sets the solutionId factory; by default the one of the GaiaFactory is
     * used.
     * 
     * @param factory
     *            - solution id factory
     */
    public void setSolutionIdFactory(SolutionIdFactory factory) {
        solIdFactory = factory;
    }

    /**
     * Enables writing of low acc trafo data to a file
     * 
     * @param enable
     *            enable or not ..
     */
    public void enableWriteToFile(boolean enable) {
        this.writeToFile = enable;
    }

    /**
     * Offset between OBMT day and OBT, initialised to arbitrary value of 50
     * days.
     */
    public double getInitialObtObmtOffset() {
        return 50d /* days */;
    }

    /**
     * The difference from the initial offset, 70.73 days, is the jump that the two-segment data
     * and the reset test use.
     */
    public double getSecondObtObmtOffset() {
        return 120.73d /* days */;
    }

    /**
     * @return OBT epoch
     */
    public PhysicalTime getTcbObtEpoch() {
        return TimeFactory.newGaiaTime("2010-01-01T00:00:00.000").toTcb();
    }

    /**
     * Adds the two parts held in the Julian day array to give one Julian date as a double.
     */
    public double getTcbObtEpochInJulianDays() {
        PhysicalTime epoch = getTcbObtEpoch();
        double[] days = epoch.getJulianDayNumber();
        return days[0] + days[1];
    }

    public LowAccuracyTimeTrafoData createInitialOpsFile()
            throws GaiaException {
        PhysicalTime obtEpoch = getTcbObtEpoch();
        double offset50d = getInitialObtObmtOffset();
        Pair<Double, Long> gradOffset50day = getGradOffset(obtEpoch, offset50d);

        // With the 50-day offset, this segment's OBMT validity start is at -1400.75 days.
        double obtDayValidityStart = -1450.75;

        // The gradient/offset pair here only feeds this log line; createTrafoData recomputes its
        // own pair.
        String prettyObmt = ObmtObtUtils.printObmt50((long) (gradOffset50day
                .getSecond() / offset50d));
        logger.info("offset for single obmt-obt offset=" + prettyObmt);

        LowAccuracyTimeTrafoData data = new LowAccuracyTimeTrafoDataImpl();
        data = createTrafoData(data, obtDayValidityStart, offset50d);

        if (writeToFile) {
            LowAccWriter writer = new LowAccWriter();
            writer.add(data);
            logger.info("Contents:");
            writer.printContents();
            writer.writeToFile(offset50d);
        }

        return data;
    }

    public LowAccuracyTimeTrafoData createSingleSemgentFile()
            throws GaiaException {
        PhysicalTime cu2TcbObtEpoch = getTcbObtEpoch();

        double offset50d = getInitialObtObmtOffset();
        // One second in days, 1/86400, about 1.157e-5.
        double oneSec = new Secs(1).asDays();

        Pair<Double, Long> gradOffset50day = getGradOffset(cu2TcbObtEpoch,
                offset50d);
        String prettyObmt = ObmtObtUtils.printObmt50((long) (gradOffset50day
                .getSecond() / offset50d));
        logger.info("offset for single obmt-obt offset=" + prettyObmt);

        LowAccuracyTimeTrafoData data = new LowAccuracyTimeTrafoDataImpl();
        // The first segment starts at OBT day -50, so its OBMT start is -50 + 50 = 0. The second
        // starts at the leap-second OBT day, with the offset raised by one second.
        data = createTrafoData(data, -offset50d, offset50d);
        data = createTrafoData(data, getObtDayForLeapSecondDay(), offset50d
                + oneSec);

        if (writeToFile) {
            LowAccWriter writer = new LowAccWriter();
            writer.add(data);
            logger.info("Contents:");
            writer.printContents();
            writer.writeToFile(offset50d);
        }

        return data;
    }

    public LowAccuracyTimeTrafoData createTwoSegmentFile() throws GaiaException {

        double oneSec = new Secs(1).asDays();
        double offset50d = getInitialObtObmtOffset();
        double offset120d = getSecondObtObmtOffset();

        LowAccuracyTimeTrafoData data = new LowAccuracyTimeTrafoDataImpl();
        // Three segments, with OBMT starts at 0, at 200 + 120.73 days + 1 s, and at the
        // leap-second OBT day + 120.73 days + 1 s. The second segment sets up the jump, and the
        // third keeps its offset.
        data = createTrafoData(data, -offset50d, offset50d);
        data = createTrafoData(data, 200, offset120d + oneSec);
        data = createTrafoData(data, getObtDayForLeapSecondDay(), offset120d
                + oneSec);

        if (writeToFile) {
            LowAccWriter writer = new LowAccWriter();
            writer.add(data);
            logger.info("Contents:");
            writer.printContents();

            writer.writeToFile(offset120d);
        }

        return data;
    }

    /*
     * OBT days elapsed between the OBT epoch and the 2012-07-01 leap second.
     */
    private double getObtDayForLeapSecondDay() throws GaiaInvalidDataException {
        // The leap-second instant and the epoch are both taken in TCB. The elapsed days are then
        // OBT days since the epoch, roughly 912.
        GaiaTime leapSecondTimeTCB = TimeFactory
                .newGaiaTime("2012-07-01T00:00:00.000").toTcb();
        PhysicalTime epoch = getTcbObtEpoch();
        double daysElapsed = leapSecondTimeTCB.getElapsedDurationSince(epoch)
                .asDays();
        return daysElapsed;
    }

    /*
     * Returns a copy of data with one segment appended.
     */
    private LowAccuracyTimeTrafoData createTrafoData(
            LowAccuracyTimeTrafoData data, double obtDay, double offset)
            throws GaiaException {
        // OBMT start = (obtDay + offset) days in ns. For example, obtDay -50 with offset 50 gives
        // 0 ns.
        long obmtSecondSegmentValidityStart = new Days(obtDay + offset)
                .asNanoSecs();
        long utcSegmentValidityStart = getUtcSegmentValidityStart(obtDay);

        PhysicalTime cu2TcbObtEpoch = getTcbObtEpoch();
        Pair<Double, Long> gradOffset = getGradOffset(cu2TcbObtEpoch, offset);
        // Each array grows by one in the same position, so index i of every array describes
        // segment i.
        double[] gradient = addToArray(data.getGradient(),
                gradOffset.getFirst());
        long[] offsetArr = addToArray(data.getOffset(), gradOffset.getSecond());
        long[] obmtValidityStart = addToArray(data.getObmtValidityStart(),
                obmtSecondSegmentValidityStart);
        long[] utcValidityStart = addToArray(data.getUtcValidityStart(),
                utcSegmentValidityStart);
        // The incoming record is not modified; the caller must use the returned record.
        return createTrafoData(gradient, offsetArr, obmtValidityStart,
                utcValidityStart);
    }

    private long getUtcSegmentValidityStart(double obtDay)
            throws GaiaInvalidDataException {
        PhysicalTime cu2TcbObtEpoch = getTcbObtEpoch();
        // The segment start is the OBT epoch plus obtDay, converted to UTC-at-Gaia nanoseconds
        // using the standard reference epoch JD as the reference.
        long segmentTcb = cu2TcbObtEpoch.plusNew(new Days(obtDay))
                .getElapsedNanoSecs();
        // Converts the segment's TCB start to UTC-at-Gaia nanoseconds, with
        // PhysicalTime.JD_REF_EPOCH as the reference epoch.
        long utcSegmentValidityStart = AdditionalTimeTransformations
                .TCB2UTCAtGaia(segmentTcb, PhysicalTime.JD_REF_EPOCH);

        GaiaTime gtTcb = TimeFactory.newGaiaTime(segmentTcb);
        logger.info(String.format(
                "Creating segment starting at %.1f days OBT = " + gtTcb.asTruncIsoDate(),
                obtDay));
        return utcSegmentValidityStart;
    }

    /**
     * A null array counts as empty, so the first segment yields a length-1 array. The result is
     * always a new array one element longer, built by boxing into a list and unboxing.
     */
    private double[] addToArray(double arr[], double val) {
        if (arr == null) {
            arr = new double[0];
        }
        Double[] objArr = ArrayUtils.toObject(arr);
        List<Double> objList = new ArrayList<>(Arrays.asList(objArr));
        objList.add(val);
        Double[] newObjArr = objList.toArray(new Double[arr.length + 1]);
        return ArrayUtils.toPrimitive(newObjArr);
    }

    private long[] addToArray(long arr[], long val) {
        if (arr == null) {
            arr = new long[0];
        }
        Long[] objArr = ArrayUtils.toObject(arr);
        List<Long> objList = new ArrayList<>(Arrays.asList(objArr));
        objList.add(val);
        Long[] newObjArr = objList.toArray(new Long[arr.length + 1]);
        return ArrayUtils.toPrimitive(newObjArr);
    }

    /**
     * Builds the record through ObjectFactory and sets all four arrays as given. Each call draws
     * the next solution id, so every built record gets its own.
     */
    public LowAccuracyTimeTrafoData createTrafoData(
            double[] gradient, long[] offset, long[] obmtValidityStart,
            long[] utcValidityStart) throws GaiaException {
        ObjectFactory<LowAccuracyTimeTrafoData> objFact = new ObjectFactory<>(
                LowAccuracyTimeTrafoData.class);
        LowAccuracyTimeTrafoData lowAcc = objFact.getObject();
        lowAcc.setGradient(gradient);
        lowAcc.setOffset(offset);
        lowAcc.setObmtValidityStart(obmtValidityStart);
        lowAcc.setUtcValidityStart(utcValidityStart);
        lowAcc.setSolutionId(this.getSolIdFactory().getNextSolutionId());
        return lowAcc;
    }

    /**
     * The offset is UTC-at-Gaia at the epoch minus the UTC-at-Gaia span covered by the OBMT-OBT
     * offset after the epoch. For 50 days that span is close to 50 × 86400e9 = 4.32e15 ns.
     */
    private Pair<Double, Long> getGradOffset(PhysicalTime cu2TcbObtEpoch,
            double obmtObtOffsetDays) throws GaiaInvalidDataException {
        long nsTCB = cu2TcbObtEpoch.getElapsedNanoSecs();
        long nsUTC = AdditionalTimeTransformations.TCB2UTCAtGaia(nsTCB,
                PhysicalTime.JD_REF_EPOCH);
        double grad = computeGradient(nsTCB, nsUTC);

        double refEpoch = PhysicalTime.JD_REF_EPOCH;
        long tcb0d = cu2TcbObtEpoch.getElapsedNanoSecs();
        long nsUtc0d = AdditionalTimeTransformations.TCB2UTCAtGaia(tcb0d,
                refEpoch);
        long tcbAtOffset = tcb0d + new Days(obmtObtOffsetDays).asNanoSecs();
        long nsUtcAtOffset = AdditionalTimeTransformations.TCB2UTCAtGaia(
                tcbAtOffset, refEpoch);
        long diffUtc = nsUtcAtOffset - nsUtc0d;
        return new Pair<Double, Long>(grad, nsUtc0d - diffUtc);
    }

    /**
     * The gradient is the UTC-at-Gaia time elapsed over a TCB step of new Days(100d) divided by
     * that step in ns. This gives a dimensionless rate close to 1.
     */
    private double computeGradient(long nsTCB, long nsUtc0d)
            throws GaiaInvalidDataException {
        long ns1000d = new Days(100d).asNanoSecs();
        long nsTCB1000d = nsTCB + ns1000d;
        long nsUTC1000d = AdditionalTimeTransformations.TCB2UTCAtGaia(
                nsTCB1000d, PhysicalTime.JD_REF_EPOCH);
        logger.info("UTC-at-gaia:" + TimeFactory.newEarthTimeFromNsTcb(nsUTC1000d).asIsoDate());

        long diff = nsUTC1000d - nsUtc0d;
        logger.info("diff=" + diff);
        double grad = (double) diff / (double) ns1000d;
        logger.info("grad=" + grad);
        return grad;
    }

}
