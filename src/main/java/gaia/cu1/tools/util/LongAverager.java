package gaia.cu1.tools.util;

/**
 * Holds a simple statistical distribution to average a series of Longs
 *
 */
public class LongAverager implements Measurement {
    private static final long serialVersionUID = 1L;
    /**
     * Number of measurements
     */
    protected long n;
    /**
     * Mean 
     */
    protected double mean=0;
    /**
     * Running sum of squared deviations, updated following the Knuth approach
     */
    protected double S=0;
    /**
     * Current minimum
     */
    protected long currentMin;
    /**
     * Current maximum
     */
    protected long currentMax;
    /**
     * Accumulated sum of added values
     */
    protected long accumDeltas;

    protected long last;


    /**
     * Simple measurement of average and standard deviation 
     */
    public LongAverager() {
        n=0;
        // Sentinels so the first sample replaces both. With no samples, min() reports
        // Long.MAX_VALUE and max() Long.MIN_VALUE.
        currentMin = Long.MAX_VALUE;
        currentMax = Long.MIN_VALUE;
    }

    /* (non-Javadoc)
	 * @see gaia.cu1.tools.util.Measurement#add(java.lang.Number)
	 */
    @Override
    public void add(Number l) {
        add(l.longValue());
    }
    /**
     * Add this sample to set
     * @param l value to add
     */
    public void add(long l) {
        n+=1;
        // Running update of mean and squared deviations. Delta uses the old mean; the next line
        // must follow the mean update, since it uses the new mean. Example: add 2 then 4 gives
        // mean 2, S 0, then delta 2, mean 3, S 2, so stdDev is sqrt(2/1), about 1.414.
        double delta=(l-mean);
        mean+=(delta)/n;
        S+=(delta)*((l-mean));
        currentMin=Math.min(currentMin, l);
        currentMax=Math.max(currentMax, l);
        // Plain long sum, so it wraps on overflow even though the mean stays finite.
        accumDeltas+=l;
        last=l;
    }

    /* (non-Javadoc)
	 * @see gaia.cu1.tools.util.Measurement#measurements()
	 */
    @Override
    public long measurements() {
        return n;
    }

    /* (non-Javadoc)
	 * @see gaia.cu1.tools.util.Measurement#min()
	 */
    @Override
    public Number min() {
        return currentMin;
    }

    /* (non-Javadoc)
	 * @see gaia.cu1.tools.util.Measurement#max()
	 */
    @Override
    public Number max() {
        return currentMax;
    }

    /* (non-Javadoc)
	 * @see gaia.cu1.tools.util.Measurement#avg()
	 */
    @Override
    public double avg() {
        return mean;
    }

    /* (non-Javadoc)
	 * @see gaia.cu1.tools.util.Measurement#stdDev()
	 */
    @Override
    public double stdDev() {
        double variance=0;
        // Sample variance with n-1. Fewer than two samples give a deviation of 0.
        if(n>1) {
            variance=S/(n-1);
        }
        return Math.sqrt(variance);
    }

    /* (non-Javadoc)
	 * @see gaia.cu1.tools.util.Measurement#stats()
	 */
    @Override
    public String stats() {
        StringBuffer sb=new StringBuffer();
        sb.append("Samples: ");
        sb.append(measurements());
        sb.append(" Average: ");
        sb.append(this.avg());
        sb.append("+-");
        sb.append(this.stdDev());
        sb.append(" [");
        sb.append(min());
        sb.append(", ");
        sb.append(max());
        sb.append("]");
        return sb.toString();
    }

    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
    @Override
    public String toString() {
        return stats();
    }
    
    /* (non-Javadoc)
	 * @see gaia.cu1.tools.util.Measurement#last()
	 */
    @Override
    public Number last() {
        return last;
    }

    /* (non-Javadoc)
	 * @see gaia.cu1.tools.util.Measurement#reset()
	 */
    @Override
    public void reset() {
        n=0;
        currentMin = Long.MAX_VALUE;
        currentMax = Long.MIN_VALUE;
        accumDeltas=0;
        S=0;
        mean=0;
    }


    /* (non-Javadoc)
	 * @see gaia.cu1.tools.util.Measurement#value()
	 */
	@Override
	public Number value() {
		// The sum of samples added since the last reset, not the mean.
		return accumDeltas;
	}

}
