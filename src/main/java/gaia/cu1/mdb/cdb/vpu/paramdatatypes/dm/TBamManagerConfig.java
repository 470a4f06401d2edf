/*
 * Declares a record grouping one TBamCommonConfig and one TBamStdConfig, each replaceable through
 * its own setter.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TBamManagerConfig.
 */
public interface TBamManagerConfig extends GaiaRoot {

	TBamCommonConfig getCommon();

	void setCommon(TBamCommonConfig common);

	TBamStdConfig getStd();

	void setStd(TBamStdConfig std);
}
