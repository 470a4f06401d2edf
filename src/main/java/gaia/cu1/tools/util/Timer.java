package gaia.cu1.tools.util;

/**
 * Elapsed times are kept in milliseconds by the base averager; every statistic getter below
 * divides by 1000 to report seconds.
 */
public class Timer extends LongAverager implements Measurement {

	static final long serialVersionUID = 1L;
	protected long lastStart;
	private boolean isRunning = false;
	

	public Timer() {
		super();
		isRunning = false;
	}
	

	public void start() {
		if(isRunning) {
			// Restarting a running timer first records the interval so far as one sample, so no
			// time is lost.
			stop();
		}
		lastStart = System.currentTimeMillis();
		isRunning = true;
	}
	

	public void stop() {
		long delta = System.currentTimeMillis() - lastStart;
		isRunning = false;
		// Samples are stored in milliseconds, e.g. 1500 for one and a half seconds.
		add(delta);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see gaia.cu1.tools.util.Measurement#min()
	 */
	@Override
	public Number min() {
		return super.min().doubleValue()/1000;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gaia.cu1.tools.util.Measurement#max()
	 */
	@Override
	public Number max() {
		return super.max().doubleValue()/1000;
	}
	
	@Override
	public Number last() {
		return super.last().doubleValue()/1000;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gaia.cu1.tools.util.Measurement#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		// Cleared so that the next start() begins a fresh interval.
		isRunning = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gaia.cu1.tools.util.Measurement#avg()
	 */
	@Override
	public double avg() {
		return super.avg()/1000;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see gaia.cu1.tools.util.Measurement#stdDev()
	 */
	@Override
	public double stdDev() {
		return super.stdDev()/1000;
	}

	/**
	 * Special add method for timer. Gives the same weight to timer1 as this one.
	 * @param timer1	the other timer, which stats will be integrated in 
	 * 					the current timer.
	 */
	public void add(Timer timer1) {
		//we can do an estimation
		double avg = timer1.avg()*1000;
		// avg() and stdDev() return seconds, so both are scaled back to milliseconds before being
		// added as samples.
		double dev = timer1.stdDev()*1000;
		double hi = Math.floor(avg + dev);
		double lo = Math.ceil(avg - dev);
		// Samples alternate avg+dev and avg-dev so the mean stays avg and the spread is about dev.
		// Example: avg 0.5 s, dev 0.1 s and 3 measurements add 600, 400, then 500 for the unpaired
		// last one.
		for (int i = 0 ; i < timer1.measurements() ; i++) {
			
			if (i%2 == 0) {
				if (i+1<timer1.measurements()){
				super.add(hi);} else {// make sure the average and standard deviation stay the same;
					super.add(avg);
				}
			} else {
					super.add(lo);
			}
		}
	}


	@Override
	public String stats() {
		StringBuffer sb = new StringBuffer();
		sb.append("Samples: ");
		sb.append(measurements()); //TODO could be cumbersome print code as string. Maybe we can implement an output support.
		sb.append(" Average time [s]: ");
		sb.append(avg());
		sb.append("+-");
		sb.append(stdDev());
		sb.append(" [");
		sb.append(min());
		sb.append(", ");
		sb.append(max());
		sb.append("]");
		return sb.toString();
	}

}
