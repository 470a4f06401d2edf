package gaia.cu1.gaiatools.scanlaw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record of a reference scanning law: its file id and its chain of scanning-law models.
 */
public interface RSLSParameterization extends GaiaRoot {

	String getFileId();

	void setFileId(String fileId);

	ScanLawModel[] getModels();

	void setModels(ScanLawModel[] models);
}
