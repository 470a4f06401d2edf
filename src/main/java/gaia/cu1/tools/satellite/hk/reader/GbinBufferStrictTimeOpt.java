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
 * Class that implements the {@link GbinBuffer} interface in a strict way,
 * by using explicit time indexing, with the values stored in matrices.
 *
 */
public class GbinBufferStrictTimeOpt implements GbinBuffer {

    private static final Logger logger = LoggerFactory.getLogger(GbinBufferStrictTimeOpt.class);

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
    private MatrixLong lValues; /** longs */    private MatrixDouble dValues;    /** doubles */

    /** Times are also stored for further checks: scet and obmt50 */
    private MatrixLong scetTimes;    private MatrixLong obmt50Times;

    // There is no way to avoid having the total number of timetags
    private int size;

    // In this case, maintain a BitSet for tracking which elements are set
    private BitSet bSet;

    // The data type of each parameter
    private Object[] firstValueType;

    // Per param count of actual values set.
    private int[] counters;

    // Downsampling records
    private DownsamplingRegister downsampling = new DownsamplingRegister();

    public GbinBufferStrictTimeOpt(){
        // The period is fixed before configure, which derives the slot count from it.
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

        // The end time fills both arguments so either query type yields the last slot. Size is
        // that slot plus one: an end in slot 7 gives 8 slots.
        final int maxIndex = getIndex(lastTimeStamp, lastTimeStamp);
        size = maxIndex + 1; // Calculate the size of each array
        logger.info("Timeline slots: " + size);

        spids = new long[size];
        // Matrices have one row per slot and nParams columns. Every get and set below passes
        // (slot, param) in that order, the reverse of the method parameters.
        lValues = new MatrixLong(size, nParams);
        dValues = new MatrixDouble(size, nParams);
        scetTimes = new MatrixLong(size, nParams);
        obmt50Times = new MatrixLong(size, nParams);
        // One bit per (param, slot) pair, counted in an int: 4 params over 100 slots need 400
        // bits.
        final int nbits = nParams * size;
        bSet = new BitSet(nbits);
        counters = new int[nParams];
        firstValueType = new Object[nParams];

    }

    private GbinBufferPeriod getSamplingPeriod() {
        // Predefined periods, or a custom long value; HALF_SECONDS otherwise
        String propname = "gaia.cu1.tools.satellite.hk.reader.buffer.period";
        String value;
        // Presence is tested on the system properties, but the value comes from PropertyLoader.
        // Matching is case-insensitive after trim.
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
     * Slot index relative to offset, taken from obmt50 or scet according to qType. Other query
     * types map every sample to slot 0.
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
     * Stores a long sample in its time slot. The first setValue call for a parameter fixes its
     * type, which picks the matrix its iterator reads, even if that sample is then dropped as
     * older.
     */
    @Override
    public synchronized void setValue(int pIndex, long pSpid, long scet, long obmt50, long value) throws GaiaException {

        // Record the data type of the parameter on first use
        checkDataType(pIndex, Long.class);

        // And now... the trick, where to save each element
        final int index = getIndex(scet, obmt50);

        // Control high sampling, just keep the most recent parameter value
        if (!isNewerTime(pIndex, index, scet, obmt50)) {
            // The sample is older than the stored one, so it is discarded. An equal or later scet
            // replaces it.
            return;
        }

        // Finally, write for this parameter
        if (spids[index] == 0) {
            // 0 means no spid has claimed the slot yet. A second, different spid from any
            // parameter marks it -1, and further different spids keep it there.
            spids[index] = pSpid;
        } else if (spids[index] != pSpid) {
            spids[index] = -1;
        }
        lValues.set(index, pIndex, value);
        scetTimes.set(index, pIndex, scet);
        obmt50Times.set(index, pIndex, obmt50);

        // markAsSet has side effects
        if (markAsSet(pIndex, index)) {
            // Counts filled slots, not writes, so an overwrite leaves the counter as it is.
            ++counters[pIndex];
        }
    }

    private long getLongValue(int pIndex, int vIndex) {
        if (isSet(pIndex, vIndex)) {
            return lValues.get(vIndex, pIndex);
        }
        // Only for a slot never written for this parameter.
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
        dValues.set(index, pIndex, value);
        scetTimes.set(index, pIndex, scet);
        obmt50Times.set(index, pIndex, obmt50);

        if (markAsSet(pIndex, index)) {
            ++counters[pIndex];
        }
    }

    private double getDoubleValue(int pIndex, int vIndex) {
        if (isSet(pIndex, vIndex)) {
            return dValues.get(vIndex, pIndex);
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
        long sampleScet = scetTimes.get(index, pIndex);
        // Check for multiple values and use the 'latest',
        if (sampleScet != 0 && sampleScet != scet) {
            // A stored scet of 0 means the slot is empty. Any other differing time is registered
            // whether it wins or not.
            downsampling.register(scet, obmt50);
        }
        // Ties return true: the same time overwrites without counting as downsampling.
        return scet >= sampleScet;
    }

    private long getScet(int pIndex, int vIndex) {
        return scetTimes.get(vIndex, pIndex);
    }

    private long getObmt50(int pIndex, int vIndex) {
        return obmt50Times.get(vIndex, pIndex);
    }

    // Records the data type of the first value set for each parameter
    private void checkDataType(int pIndex, Class<?> type) throws GaiaException {
        if (firstValueType[pIndex] == null) {
            firstValueType[pIndex] = type;
        }
    }

    // Recording the position of a unique valid parameter, with side effects...
    private boolean markAsSet(int pIndex, int vIndex) {
        // Bits interleave parameters within a slot: nParams 3, pIndex 1, vIndex 2 give bit 7. They
        // are unique only while pIndex < nParams.
        final int bitIndex = pIndex + nParams * vIndex;
        if (bSet.get(bitIndex)) {
            // Already counted, so the caller must skip the counter.
            return false; // Early exit
        }
        bSet.set(bitIndex); // No access check (You asked for it)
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
            // Iterators follow the order of names. Parameters never set are left out, so the list
            // may be shorter.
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
         * Yields this parameter's set slots in ascending slot order, which is time order.
         */
        public LongHkIterator(int pIndex) {
            this.pIndex = pIndex;
            vIndex = 0;
        }

        private String getPName() {
            return names[pIndex];
        }

        private long getLongValue(int vIndex) {
            return GbinBufferStrictTimeOpt.this.getLongValue(pIndex, vIndex);
        }

        /**
         * Parks vIndex on the next set slot, so calling it repeatedly loses nothing. At vIndex ==
         * size the bit is beyond every set bit, get returns false, and the size test stops the
         * loop.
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
                // Safe from throwing, as hasNext has just stopped on a set slot.
                final long value = getLongValue(vIndex);
                final long scet = getScet(pIndex, vIndex);
                final long obmt50 = getObmt50(pIndex, vIndex);
                final ParamData record = new ParamData(name, spid, scet, obmt50, value);
                // Step past this slot before the next search.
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
            // Exhausted iterators report the largest time and so compare after any real one.
            return Long.MAX_VALUE;
        }

        @Override
        public long size() {
            // Filled slots in total, independent of the iteration position.
            return counters[pIndex];
        }

        @Override
        public void reset() {
            // Back to slot 0; hasNext skips empty slots again.
            vIndex = 0;
        }
    }

    class DoubleHkIterator implements HkIterator {

        private int pIndex;
        private int vIndex;

        /**
         * Same walk as LongHkIterator, over dValues.
         */
        public DoubleHkIterator(int pIndex) {
            this.pIndex = pIndex;
            vIndex = 0;
        }

        private String getPName() {
            return names[pIndex];
        }

        private double getDoubleValue(int vIndex) {
            return GbinBufferStrictTimeOpt.this.getDoubleValue(pIndex, vIndex);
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
