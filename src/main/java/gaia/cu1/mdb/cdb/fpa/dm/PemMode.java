package gaia.cu1.mdb.cdb.fpa.dm;

/**
 * Data model enumeration PemMode.
 */
public enum PemMode {
	BAM, WFS, SM, AF1, AF, XP, RVS_LR, RVS_HR
}
