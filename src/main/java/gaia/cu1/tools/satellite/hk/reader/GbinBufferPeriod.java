/*
 * Maps timestamps to slot indexes of a fixed width in microseconds, and slot indexes back to
 * timestamps. Times are measured from an offset and rounded to the nearest slot. obmt50 values are
 * divided by 20 before scaling, so one scale unit spans 20 obmt50 ticks. The named constants cover
 * common widths; other widths can be made through the constructor.
 */
package gaia.cu1.tools.satellite.hk.reader;

class GbinBufferPeriod {

    static final GbinBufferPeriod SECONDS = new GbinBufferPeriod(1000000);
    static final GbinBufferPeriod HALF_SECONDS = new GbinBufferPeriod(500000);
    static final GbinBufferPeriod HALF_MILLISECONDS = new GbinBufferPeriod(500);
    static final GbinBufferPeriod MICROSECONDS = new GbinBufferPeriod(1);

    private long scale;
    private long round;

    /**
     * Creates a buffer period.
     *
     * @param scale scale in microseconds
     */
    GbinBufferPeriod(long scale) {
        init(scale);
    }

    private void init(long scale) {
        this.scale = scale;
        // Half the scale is added before dividing, so times round to the nearest slot.
        round = scale / 2;
    }

    public int scet2Index(long scet, long offset) {
        long relative = scet - offset;
        // With scale 500000, a relative time of 749999 gives (749999+250000)/500000 = 1, and
        // 750000 gives 2.
        return (int) ((relative + round) / scale);
    }

    public int obmt502Index(long obmt50, long offset) {
        long relative50ns = obmt50 - offset;
        long relative = relative50ns / 20L;
        return (int) ((relative + round) / scale);
    }

    /**
     * Gives the slot's exact start; the rounding done in scet2Index is not undone.
     */
    public long index2Scet(int vIndex, long offset) {
        long relative = vIndex * scale;
        return relative + offset;
    }

    public long index2Obmt50(int vIndex, long offset) {
        long relative = vIndex * scale;
        return 20 * relative + offset;
    }

    @Override
    public String toString() {
        // The reported frequency is half the slot rate. For example, 500000 us gives 1 Hz.
        double nqFrequency = 1000000.0 / (2.0 * scale);
        return String.format("GbinBufferPeriod: %d us (for a max sampling frequency of %f Hz)", scale, nqFrequency);
    }
}
