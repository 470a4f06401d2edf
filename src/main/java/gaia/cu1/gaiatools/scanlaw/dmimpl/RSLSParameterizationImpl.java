/*
 * Holds one reference scanning law as a file id plus the array of its segment models; both start
 * null, and the setters store what they receive without copying or checking it.
 */
package gaia.cu1.gaiatools.scanlaw.dmimpl;

import gaia.cu1.gaiatools.scanlaw.dm.RSLSParameterization;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawModel;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link RSLSParameterization}.
 */
public class RSLSParameterizationImpl extends GaiaRootImpl implements RSLSParameterization {

	private static final long serialVersionUID = 1L;

	private String fileId;
	private ScanLawModel[] models;

	@Override
	public String getFileId() { return fileId; }
	@Override
	public void setFileId(final String fileId) { this.fileId = fileId; }
	@Override
	public ScanLawModel[] getModels() { return models; }
	@Override
	public void setModels(final ScanLawModel[] models) { this.models = models; }
}
