/*
 * Records samples lost to downsampling: it tracks the smallest and largest scet seen and counts
 * the calls to register. The first call sets both bounds; later calls widen them. report gives
 * that range and count, or a fixed message when nothing has been registered.
 */
package gaia.cu1.tools.satellite.hk.reader;

class DownsamplingRegister {

    private static int LOWER_BOUND = 0;
    private static int UPPER_BOUND = 1;

    /**
     * Null until the first register call; after that, holds the [lower, upper] scet bounds.
     */
    private long[] timeRange = null;
    private long count = 0;

    public void register(long scet, long obmt50) {

        if (timeRange == null) {
            timeRange = new long[]{scet, scet};
        } else if (scet < timeRange[LOWER_BOUND]) {
            timeRange[LOWER_BOUND] = scet;
        } else if (scet > timeRange[UPPER_BOUND]) {
            timeRange[UPPER_BOUND] = scet;
        }
        count += 1;
    }

    public boolean isDownsamplingDetected() {
        return timeRange != null;
    }

    public String report() {
        if (timeRange != null) {
            return String.format("Downsampling: [%d - %d][scet us], lost samples: %d",
                                 timeRange[LOWER_BOUND],
                                 timeRange[UPPER_BOUND],
                                 count);
        } else {
            return "No downsampling detected";
        }
    }

}
