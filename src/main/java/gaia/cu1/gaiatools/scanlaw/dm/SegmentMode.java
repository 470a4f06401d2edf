package gaia.cu1.gaiatools.scanlaw.dm;

/**
 * The kinds of scanning-law segment of a reference scanning law.
 */
public enum SegmentMode {
	NSL, NSL_SMOOTH, EPSL_P, EPSL_F, EPSL_SMOOTH, MSL;
}
