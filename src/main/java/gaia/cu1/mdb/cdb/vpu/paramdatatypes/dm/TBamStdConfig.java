/*
 * Declares a record holding an array of TPattern entries with no fixed length.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TBamStdConfig.
 */
public interface TBamStdConfig extends GaiaRoot {

	TPattern[] getPattern();

	void setPattern(TPattern[] pattern);
}
