package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.ParamData;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Class that implements the {@link GbinBuffer} in a strict way by using explicit time indexing
 *
 * # For forcing the internal matrix values scale, use one of the predefined values
 * # SECONDS, HALF_SECONDS, HALF_MILLISECONDS, MICROSECONDS
 * # or a long, taken as the Nyquist sampling period. Defaults to HALF_SECONDS.
 * gaia.cu1.tools.satellite.hk.reader.buffer.period = SECONDS
 *
 */

public class GbinBufferStrictTime implements GbinBuffer {

    private static final Logger logger = LoggerFactory.getLogger(GbinBufferStrictTime.class);

    // The HK gbin buffer period.
    private GbinBufferPeriod bufferPeriod;

    /**
     * The 'cannonical' names of datatypes/names.
     */
    private String[] names;
    private int nParams;

    /**
     * The type of query to be used whenever a new param is read
     */
    private TimeQuery qType;

    // Start of the time range, origin of the time indexing.
    private long offset;

    /** Time-scale spids */
    private long spid;
    private long[] spids;

    /** Value storage */
    private long[][] lValues; /** longs */    private double[][] dValues;    /** doubles */

    /** Times are also stored for further checks: scet and obmt50 */
    private long[][] scetTimes;    private long[][] obmt50Times;

    // There is no way to avoid having the total number of timetags
    private int size;

    // In this case, mantain a BitSet for tracking which elements are set
    private BitSet bSet;

    // The data type of each parameter
    private Object[] firstValueType;

    // Per param count of actual values set.
    private int[] counters;

    // Downsampling records
    private DownsamplingRegister downsampling = new DownsamplingRegister();
    
    public GbinBufferStrictTime(){
        // The period is fixed here, before configure, because configure sizes every array from it.
        bufferPeriod = getSamplingPeriod();
        logger.info(bufferPeriod.toString());
    }

    @Override
    public void configure(long spid, String[] names, TimeQuery qType, TimeRange timeRange) {
        this.spid = spid;
        this.names = names;
        nParams = names.length;
        this.qType = qType;
        // offset and qType must be set before getIndex below, which reads both.
        offset = timeRange.getStart();
        long lastTimeStamp = timeRange.getEnd();

        // The end time is passed as both scet and obmt50, so the slot is right whichever query
        // type is active. The end slot is itself kept, hence the +1: an end that maps to slot 7
        // gives 8 slots.
        final int maxIndex = getIndex(lastTimeStamp, lastTimeStamp);
        size = maxIndex + 1; // Calculate the size of each array
        logger.info("Internal array size per element: " + size + " element(s)");

        spids = new long[size];
        lValues = new long[nParams][size];
        dValues = new double[nParams][size];
        scetTimes = new long[nParams][size];
        obmt50Times = new long[nParams][size];
        // One bit per (param, slot) pair, counted in an int; for example 4 params over 100 slots
        // need 400 bits.
        final int nbits = nParams * size;
        bSet = new BitSet(nbits);
        counters = new int[nParams];
        firstValueType = new Object[nParams];

    }

    private GbinBufferPeriod getSamplingPeriod() {
        // Predefined periods, or a custom long value; HALF_SECONDS otherwise
        String propname = "gaia.cu1.tools.satellite.hk.reader.buffer.period";
        String value;
        // Whether the property is present is checked on the system properties, but its value is
        // read through PropertyLoader. Names match after trim regardless of case.
        if (System.getProperty(propname) != null) {
            value = PropertyLoader.getProperty(propname).trim().toUpperCase();
            switch (value) {
                case "SECONDS":
                    return GbinBufferPeriod.SECONDS;
                case "HALF_SECONDS":
                    return GbinBufferPeriod.HALF_SECONDS;
                case "HALF_MILLISECONDS":
                    return GbinBufferPeriod.HALF_MILLISECONDS;
                case "MICROSECONDS":
                    return GbinBufferPeriod.MICROSECONDS;
                default:
                    logger.info("BufferPeriod: Not a predefined value: '" + value + "'");
                    // Your deal!! Let me carefully parse a long
                    try {
                        final long NyquistSamplingPeriod = Long.parseLong(value);
                        return new GbinBufferPeriod(NyquistSamplingPeriod);
                    } catch (IllegalArgumentException ex) {
                        logger.error("BufferPeriod: Can't parse internal buffer scale: '" + value + "'");
                    }
            }
        }
        return GbinBufferPeriod.HALF_SECONDS;
    }

    /**
     * Maps a time to its slot relative to offset, using obmt50 or scet according to qType. Any
     * other query type puts every sample in slot 0.
     */
    private int getIndex(long scet, long obmt50) {
        switch (qType) {
            case OBMT50:
                return bufferPeriod.obmt502Index(obmt50, offset);
            case SCET:
                return bufferPeriod.scet2Index(scet, offset);
        }
        return 0;
    }

    private long getSpid(int vIndex) {
        return spids[vIndex];
    }

    /**
     * Stores a long sample in its time slot for one parameter. Only the first setValue call for a
     * parameter fixes its type, and that type decides which value array its iterator reads. The
     * type is recorded even when the sample is then rejected as older.
     */
    @Override
    public synchronized void setValue(int pIndex, long pSpid, long scet, long obmt50, long value) throws GaiaException {

        // Record the data type of the parameter on first use
        checkDataType(pIndex, Long.class);

        // And now... the trick, where to save each element
        final int index = getIndex(scet, obmt50);

        // Control high sampling, just keep the most recent parameter value
        if (!isNewerTime(pIndex, index, scet, obmt50)) {
            // A sample older than the one already in the slot is dropped. An equal or later scet
            // overwrites it.
            return;
        }

        // Finally, write for this parameter
        if (spids[index] == 0) {
            // A slot spid of 0 means the slot is unclaimed, and the first spid written claims it.
            // A different spid from any parameter in the same slot marks it -1, and later
            // different spids leave it at -1.
            spids[index] = pSpid;
        } else if (spids[index] != pSpid) {
            spids[index] = -1;
        }
        lValues[pIndex][index] = value;
        scetTimes[pIndex][index] = scet;
        obmt50Times[pIndex][index] = obmt50;

        // markAsSet has side effects
        if (markAsSet(pIndex, index)) {
            // counters count distinct filled slots, so overwriting a slot does not raise them.
            ++counters[pIndex];
        }
    }

    private long getLongValue(int pIndex, int vIndex) {
        if (isSet(pIndex, vIndex)) {
            return lValues[pIndex][vIndex];
        }
        // Reached only for a slot never written for this parameter.
        throw new NoSuchElementException();
    }

    @Override
    public synchronized void setValue(int pIndex, long pSpid, long scet, long obmt50, double value) throws GaiaException {

        // Record the data type of the parameter on first use
        checkDataType(pIndex, Double.class);

        // And now... the trick, where to save each element
        final int index = getIndex(scet, obmt50);

        // Control high sampling, just keep the most recent parameter value
        if (!isNewerTime(pIndex, index, scet, obmt50)) {
            return;
        }

        // Finally, write for this parameter
        if (spids[index] == 0) {
            spids[index] = pSpid;
        } else if (spids[index] != pSpid) {
            spids[index] = -1;
        }
        dValues[pIndex][index] = value;
        scetTimes[pIndex][index] = scet;
        obmt50Times[pIndex][index] = obmt50;

        if (markAsSet(pIndex, index)) {
            ++counters[pIndex];
        }
    }

    private double getDoubleValue(int pIndex, int vIndex) {
        if (isSet(pIndex, vIndex)) {
            return dValues[pIndex][vIndex];
        }
        throw new NoSuchElementException();
    }

    /**
     * High frequency samplings are allowed for bookkeeping: a different time already stored
     * in the slot is registered as downsampling.
     * @return whether the given scet is not older than the one stored in the slot
     */
    private boolean isNewerTime(int pIndex, int index, long scet, long obmt50) {
        // Retrieve the stored scet
        long sampleScet = scetTimes[pIndex][index];
        // Check for multiple values and use the 'latest',
        if (sampleScet != 0 && sampleScet != scet) {
            // A stored scet of 0 marks an empty slot. Any differing time, newer or older, is
            // registered here, even though only the newer one is kept.
            downsampling.register(scet, obmt50);
        }
        // An equal scet returns true, so a repeat at the same time overwrites the slot without
        // counting as downsampling.
        return scet >= sampleScet;
    }

    private long getScet(int pIndex, int vIndex) {
        return scetTimes[pIndex][vIndex];
    }

    private long getObmt50(int pIndex, int vIndex) {
        return obmt50Times[pIndex][vIndex];
    }

    // Records the data type of the first value set for each parameter
    private void checkDataType(int pIndex, Class<?> type) throws GaiaException {
        if (firstValueType[pIndex] == null) {
            firstValueType[pIndex] = type;
        }
    }

    // Recording the position of a unique valid parameter, with side effects...
    private boolean markAsSet(int pIndex, int vIndex) {
        // Parameters are interleaved within each slot: with nParams 3, pIndex 1 and vIndex 2 give
        // bit 7. Bits are unique as long as pIndex < nParams.
        final int bitIndex = pIndex + nParams * vIndex;
        if (bSet.get(bitIndex)) {
            // Already set, so the caller must not count this slot again.
            return false; // Early exit
        }
        bSet.set(bitIndex);
        return true;
    }

    // Checks whether a value was set at the given position
    private boolean isSet(int pIndex, int vIndex) {
        final int bitIndex = pIndex + nParams * vIndex;
        return bSet.get(bitIndex);
    }

    /**
     * Transforms the stored long and double values into an {@link HkGroupIterator},
     * with one iterator per parameter that has values.
     *
     * @return An {@link HkGroupIterator} over the {@link ParamData} of every parameter with values
     */
    @Override
    public HkGroupIterator getAsHkGroupIterator() {

        // Report any downsampling detected while filling the buffer
        if (downsampling.isDownsamplingDetected()) {
            logger.warn(downsampling.report());
        } else {
            logger.debug("No downsampling detected");
        }
        List<HkIterator> hkIterList = new ArrayList<>();

        // For every entry in the passed names array
        for (int pIndex = 0; pIndex < nParams; pIndex++) {
            // Iterators follow the order of names. A parameter never set gets no iterator, so the
            // list can be shorter than names.
            if (firstValueType[pIndex] == Long.class) {
                LongHkIterator iterator = new LongHkIterator(pIndex);
                hkIterList.add(iterator);
                logger.info(String.format("Creating a LongHkIterator for '%s' with %d element(s)", iterator.getPName(), iterator.size()));
            } else if (firstValueType[pIndex] == Double.class) {
                DoubleHkIterator iterator = new DoubleHkIterator(pIndex);
                hkIterList.add(iterator);
                logger.info(String.format("Creating a DoubleHkIterator for '%s' with %d element(s)", iterator.getPName(), iterator.size()));
            } else {
                // No value was set for this parameter
                logger.error("No values found for '" + this.names[pIndex] + "' !!");
            }
        }

        return new HkGroupIterator(hkIterList);
    }
   
    //<editor-fold defaultstate="collapsed" desc="HkIterator definitions">
    class LongHkIterator implements HkIterator {

        private int pIndex;
        private int vIndex;

        /**
         * Walks only the slots set for this parameter, in ascending slot order and so in time
         * order.
         */
        public LongHkIterator(int pIndex) {
            this.pIndex = pIndex;
            vIndex = 0;
        }

        private String getPName() {
            return names[pIndex];
        }

        private long getLongValue(int vIndex) {
            return GbinBufferStrictTime.this.getLongValue(pIndex, vIndex);
        }

        /**
         * Leaves vIndex on the next set slot, so repeated calls skip nothing. At vIndex == size
         * the tested bit lies past all set bits, BitSet.get returns false, and the size test ends
         * the loop.
         */
        @Override
        public boolean hasNext() {
            // Skip all unset values
            while(!isSet(pIndex, vIndex) && vIndex < size){
                vIndex++;
            }
            return vIndex < size;
        }

        @Override
        public ParamData next() {
            if (hasNext()) {
                final String name = getPName();
                final long spid = getSpid(vIndex);  // -1 when several spids share the slot
                // Cannot throw here, since hasNext just stopped on a set slot.
                final long value = getLongValue(vIndex);
                final long scet = getScet(pIndex, vIndex);
                final long obmt50 = getObmt50(pIndex, vIndex);
                final ParamData record = new ParamData(name, spid, scet, obmt50, value);
                // Moves past the returned slot so the next hasNext search starts after it.
                ++vIndex;
                return record;
            }
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public long getNextScet() {
            if(hasNext()){
                return getScet(pIndex, vIndex);                        
            }
            // An exhausted iterator reports the largest time, so it compares after any real one.
            return Long.MAX_VALUE;
        }

        @Override
        public long size() {
            // The total of filled slots, unaffected by the iteration position.
            return counters[pIndex];
        }

        @Override
        public void reset() {
            // Rewinds to slot 0; hasNext skips the empty slots again.
            vIndex = 0;
        }
    }

    class DoubleHkIterator implements HkIterator {

        private int pIndex;
        private int vIndex;

        /**
         * Same walk as LongHkIterator, reading dValues instead.
         */
        public DoubleHkIterator(int pIndex) {
            this.pIndex = pIndex;
            vIndex = 0;
        }

        private String getPName() {
            return names[pIndex];
        }

        private double getDoubleValue(int vIndex) {
            return GbinBufferStrictTime.this.getDoubleValue(pIndex, vIndex);
        }

        @Override
        public boolean hasNext() {
            // Skip all unset values
            while(!isSet(pIndex, vIndex) && vIndex < size){
                vIndex++;
            }
            return vIndex < size;
        }

        @Override
        public ParamData next() {
            if (hasNext()) {
                final String name = getPName();
                final long spid = getSpid(vIndex);  // -1 when several spids share the slot
                final double value = getDoubleValue(vIndex);
                final long scet = getScet(pIndex, vIndex);
                final long obmt50 = getObmt50(pIndex, vIndex);
                final ParamData record = new ParamData(name, spid, scet, obmt50, value);
                ++vIndex;
                return record;
            }
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public long getNextScet() {
            if(hasNext()){
                return getScet(pIndex, vIndex);                        
            }
            // Largest time once exhausted, as in LongHkIterator.
            return Long.MAX_VALUE;
        }

        @Override
        public long size() {
            return counters[pIndex];
        }

        @Override
        public void reset() {
            vIndex = 0;
        }
    }
    
//</editor-fold>
}
