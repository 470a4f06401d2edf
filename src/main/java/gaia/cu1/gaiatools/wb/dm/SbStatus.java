package gaia.cu1.gaiatools.wb.dm;

/**
 * The status of a set of jobs published together.
 */
public enum SbStatus {
	PUBLISHING, PUBLISHED, WAITING, RUNNING, SUCCESS, ABORTED, FAILED
}
