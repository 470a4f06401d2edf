/*
 * Stores the values of several parameters on one shared time grid. Each sample's scet or obmt50 is
 * rounded to a slot through a GbinBufferPeriod. configure must be called before any setValue call:
 * it fixes the grid start from the time range and sizes every array from the range end. Per slot,
 * the buffer keeps one spid, scet and obmt50 shared by all parameters, plus one long and one
 * double value for each parameter. A bitset marks which (parameter, slot) pairs hold a value.
 * getAsHkGroupIterator gives one inner iterator per parameter; each walks only the set slots in
 * time order.
 */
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
 * This is the default implementation of a buffer.</br>
 * The buffer can store the parameters in an approximate common time scale.
 */
public class GbinBufferSharedTime implements GbinBuffer {

    private static final Logger logger = LoggerFactory.getLogger(GbinBufferSharedTime.class);

    /**
     * Slot width, chosen once from a system property when the buffer is created.
     */
    private GbinBufferPeriod bufferPeriod;

    private String[] names;
    private int nParams;
    private TimeQuery qType;
    /**
     * Time at slot 0, taken from the start of the configured range.
     */
    private long offset;
    private long spid;
    /**
     * Per slot: 0 means no spid yet, -1 means parameters with different spids were stored in that
     * slot.
     */
    private long[] spids;
    private long[][] lValues;
    private double[][] dValues;
    /**
     * One time per slot, shared by all parameters: the last stored sample's time overwrites the
     * earlier one.
     */
    private long[] scetTimes;
    private long[] obmt50Times;
    private int size;
    private BitSet bSet;
    /**
     * Per parameter: the class (Long or Double) of the first value set. It decides which array and
     * iterator are used.
     */
    private Object[] firstValueType;
    /**
     * Per parameter: the number of distinct slots that hold a value.
     */
    private int[] counters;

    public GbinBufferSharedTime() {
        this.bufferPeriod = getSamplingPeriod();
        logger.info(bufferPeriod.toString());
    }

    @Override
    public void configure(long spid, String[] names, TimeQuery qType, TimeRange timeRange) {
        this.spid = spid;
        this.names = names;
        this.nParams = names.length;
        this.qType = qType;
        this.offset = timeRange.getStart();
        long lastTimeStamp = timeRange.getEnd();
        // The end time is passed as both scet and obmt50, so whichever query type is active maps
        // it to the last index. For example, a half-second period with a 10000000 us span gives
        // index 20, and so 21 slots.
        int maxIndex = getIndex(lastTimeStamp, lastTimeStamp);
        size = maxIndex + 1;
        logger.info("Internal array size per element: " + size + " element(s)");
        spids = new long[size];
        lValues = new long[nParams][size];
        dValues = new double[nParams][size];
        scetTimes = new long[size];
        obmt50Times = new long[size];
        int nbits = nParams * size;
        // One bit per parameter and slot, laid out as described at markAsSet.
        bSet = new BitSet(nbits);
        counters = new int[nParams];
        firstValueType = new Object[nParams];
    }

    private GbinBufferPeriod getSamplingPeriod() {
        final String propname = "gaia.cu1.tools.satellite.hk.reader.buffer.period";
        if (System.getProperty(propname) != null) {
            // A predefined name selects a constant; any other text is read as a slot width in
            // microseconds.
            String value = PropertyLoader.getProperty(propname).trim().toUpperCase();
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
                    // Try to see if this value is a number
                    logger.info("BufferPeriod: Not a predefined value: '" + value + "'");
                    try {
                        long NyquistSamplingPeriod = Long.parseLong(value);
                        return new GbinBufferPeriod(NyquistSamplingPeriod);
                    } catch (IllegalArgumentException ex) {
                        logger.error("BufferPeriod: Can't parse internal buffer scale: '" + value + "'");
                        // Default will be set
                        break;
                    }
            }
        }
        return GbinBufferPeriod.HALF_SECONDS;
    }

    /**
     * Picks the time field that matches the query type. Any other type puts every sample into slot
     * 0.
     */
    private int getIndex(long scet, long obmt50) {
        switch (qType) {
            case OBMT50:
                return bufferPeriod.obmt502Index(obmt50, offset);
            case SCET:
                return bufferPeriod.scet2Index(scet, offset);
            default:
                return 0;
        }
    }

    private long getSpid(int vIndex) {
        return spids[vIndex];
    }

    @Override
    public synchronized void setValue(int pIndex, long pSpid, long scet, long obmt50, long value) throws GaiaException {
        checkDataType(pIndex, java.lang.Long.class);
        int index = getIndex(scet, obmt50);
        // Past this check, the value, the slot times and the spid are overwritten, so the last
        // accepted sample wins.
        if (isNewerTime(pIndex, index, scet, obmt50)) {
            // When items are different spids, they are marked as negative
            if (spids[index] == 0) {
                spids[index] = pSpid;
            } else if (spids[index] != pSpid) {
                spids[index] = -1;
            }
            lValues[pIndex][index] = value;
            scetTimes[index] = scet;
            obmt50Times[index] = obmt50;
            // Only the first value in a slot increases the counter; a value that replaces another
            // in the same slot does not.
            if (markAsSet(pIndex, index)) {
                counters[pIndex] += 1;
            }
        }
    }

    private long getLongValue(int pIndex, int vIndex) {
        if (isSet(pIndex, vIndex)) {
            return lValues[pIndex][vIndex];
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public synchronized void setValue(int pIndex, long pSpid, long scet, long obmt50, double value) throws GaiaException {
        checkDataType(pIndex, Double.class);
        int index = getIndex(scet, obmt50);
        if (isNewerTime(pIndex, index, scet, obmt50)) {
            // When items are different spids, they are marked as negative
            if (spids[index] == 0) {
                spids[index] = pSpid;
            } else if (spids[index] != pSpid) {
                spids[index] = -1;
            }
            dValues[pIndex][index] = value;
            scetTimes[index] = scet;
            obmt50Times[index] = obmt50;
            if (markAsSet(pIndex, index)) {
                counters[pIndex] += 1;
            }
        }

    }

    private double getDoubleValue(int pIndex, int vIndex) {
        if (isSet(pIndex, vIndex)) {
            return dValues[pIndex][vIndex];
        } else {
            throw new NoSuchElementException();
        }
    }

    /**
     * With a single parameter, an older sample never replaces a newer one in the same slot. With
     * several parameters, every sample is accepted.
     */
    private boolean isNewerTime(int pIndex, int index, long scet, long obmt50) {
        if (nParams == 1) {
            return scet >= scetTimes[index];
        }
        return true;
    }

    private long getScet(int vIndex) {
        return scetTimes[vIndex];
    }

    private long getObmt50(int vIndex) {
        return obmt50Times[vIndex];
    }

    /**
     * Only records the type of the first value for each parameter; later values of another type
     * are still stored.
     */
    private void checkDataType(int pIndex, Class<?> type) throws GaiaException {
        if (firstValueType[pIndex] == null) {
            firstValueType[pIndex] = type;
        }
    }

    private boolean markAsSet(int pIndex, int vIndex) {
        // Parameters are interleaved within each slot. For example, with 3 parameters, parameter 1
        // in slot 4 uses bit 1 + 3*4 = 13.
        int bitIndex = pIndex + (nParams * vIndex);
        if (bSet.get(bitIndex)) {
            return false;
        } else {
            bSet.set(bitIndex);
            return true;
        }
    }

    private boolean isSet(int pIndex, int vIndex) {
        int bitIndex = pIndex + (nParams * vIndex);
        return bSet.get(bitIndex);
    }

    @Override
    public HkGroupIterator getAsHkGroupIterator() {
        List<HkIterator> hkIterList = new ArrayList<>();
        for (int pIndex = 0; pIndex < nParams; pIndex++) {
            // A parameter that was never set has a null type and gets no iterator, only an error
            // log.
            if (firstValueType[pIndex] == Long.class) {
                LongHkIterator iterator = new LongHkIterator(pIndex);
                hkIterList.add(iterator);
                logger.info(String.format("Creating a LongHkIterator for '%s' with %d element(s)", iterator.getPName(), iterator.size()));
            } else if (firstValueType[pIndex] == Double.class) {
                DoubleHkIterator iterator = new DoubleHkIterator(pIndex);
                hkIterList.add(iterator);
                logger.info(String.format("Creating a DoubleHkIterator for '%s' with %d element(s)", iterator.getPName(), iterator.size()));
            } else {
                logger.error("No values found for '" + names[pIndex] + "' !!");
            }
        }
        return new HkGroupIterator(hkIterList);
    }

    class LongHkIterator implements HkIterator {

        private int pIndex;
        private int vIndex;

        public LongHkIterator(int pIndex) {
            this.pIndex = pIndex;
            this.vIndex = 0;
        }

        private String getPName() {
            return names[pIndex];
        }

        private long getLongValue(int vIndex) {
            return GbinBufferSharedTime.this.getLongValue(pIndex, vIndex);
        }

        @Override
        public boolean hasNext() {
            // Skips unset slots. The loop stops once vIndex reaches size, where hasNext returns
            // false.
            while (!GbinBufferSharedTime.this.isSet(pIndex, vIndex) && vIndex < size) {
                vIndex += 1;
            }
            return vIndex < size;
        }

        @Override
        public ParamData next() {
            if (this.hasNext()) {
                String name = getPName();
                // The spid and times come from the slot's shared fields, so they can come from
                // another parameter's later sample in the same slot.
                long spid = GbinBufferSharedTime.this.getSpid(vIndex);
                long value = getLongValue(vIndex);
                long scet = GbinBufferSharedTime.this.getScet(vIndex);
                long obmt50 = GbinBufferSharedTime.this.getObmt50(vIndex);
                ParamData record = new ParamData(name, spid, scet, obmt50, value);
                // Moving past the slot just returned lets the next hasNext search from the
                // following slot.
                vIndex += 1;
                return record;
            } else {
                throw new NoSuchElementException();
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public long getNextScet() {
            if (this.hasNext()) {
                return GbinBufferSharedTime.this.getScet(vIndex);
            } else {
                // Long.MAX_VALUE stands for no next time once the iterator is exhausted, and it is
                // larger than any real time.
                return Long.MAX_VALUE;
            }
        }

        @Override
        public long size() {
            // Counts the distinct slots set, not the number of setValue calls.
            return GbinBufferSharedTime.this.counters[pIndex];
        }

        @Override
        public void reset() {
            // Restarts iteration from the first slot; the stored values are left as they are.
            vIndex = 0;
        }
    }

    class DoubleHkIterator implements HkIterator {

        private int pIndex;
        private int vIndex;

        public DoubleHkIterator(int pIndex) {
            this.pIndex = pIndex;
            this.vIndex = 0;
        }

        private String getPName() {
            return names[pIndex];
        }

        private double getDoubleValue(int vIndex) {
            return GbinBufferSharedTime.this.getDoubleValue(pIndex, vIndex);
        }

        @Override
        public boolean hasNext() {
            // Same skip over unset slots as in LongHkIterator, reading this parameter's bits.
            while (!GbinBufferSharedTime.this.isSet(pIndex, vIndex) && vIndex < size) {
                vIndex += 1;
            }
            return vIndex < size;
        }

        @Override
        public ParamData next() {
            if (this.hasNext()) {
                String name = getPName();
                long spid = GbinBufferSharedTime.this.getSpid(vIndex);
                double value = getDoubleValue(vIndex);
                long scet = GbinBufferSharedTime.this.getScet(vIndex);
                long obmt50 = GbinBufferSharedTime.this.getObmt50(vIndex);
                // The spid and times come from the slot's shared fields, as in LongHkIterator.
                ParamData record = new ParamData(name, spid, scet, obmt50, value);
                vIndex += 1;
                return record;
            } else {
                throw new NoSuchElementException();
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public long getNextScet() {
            if (this.hasNext()) {
                return GbinBufferSharedTime.this.getScet(vIndex);
            } else {
                // Exhausted: returns a sentinel larger than any real time.
                return Long.MAX_VALUE;
            }
        }

        @Override
        public long size() {
            return GbinBufferSharedTime.this.counters[pIndex];
        }

        @Override
        public void reset() {
            vIndex = 0;
        }
    }
}
