package gaia.cu1.gaiatools.wb.dm;

/**
 * The status of a job. The order is fixed: the ordinals are stored in the whiteboard database, and
 * the statuses after RUNNING are those of a finished job.
 */
public enum Status {
	SUBMITTED, PUBLISHED, PRELOADING, ASSIGNED, RUNNING, PAUSED, KILLED, SUCCEEDED, ABORTED, FAILED, IGNORED
}
