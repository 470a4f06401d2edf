package gaia.cu1.tools.satellite.attitude;

/**
 * The time context in which the long times of an attitude (server) are given: elapsed TCB
 * nanoseconds since J2010, or OBMT nanoseconds.
 */
public enum TimeContext {
	TCB, OBMT;
}
