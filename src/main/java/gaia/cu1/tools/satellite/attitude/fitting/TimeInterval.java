package gaia.cu1.tools.satellite.attitude.fitting;

/**
 * A time interval [ns], e.g. a gap in the attitude data; an important gap always gets knots of
 * full multiplicity at its ends.
 */
public class TimeInterval {

	private final long startTime;
	private long endTime;
	private final boolean important;

	public TimeInterval(final long startTime, final long endTime) {
		this(startTime, endTime, false);
	}

	public TimeInterval(final long startTime, final long endTime, final boolean important) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.important = important;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(final long endTime) {
		this.endTime = endTime;
	}

	public boolean isImportant() {
		return important;
	}

	@Override
	public String toString() {
		return "[" + startTime + ", " + endTime + (important ? "] important" : "]");
	}
}
