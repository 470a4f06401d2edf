/*
 * Data-model interface for a serializable record holding scalar measurements with errors
 * (background, flux, zeta, detection time), identifiers, CCD row, telescope and per-transit
 * arrays, each exposed as a getter and setter pair.
 */
package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.GaiaRootRange;

import java.io.Serializable;

public interface AstroElementary extends GaiaRoot, Serializable, GaiaRootRange {
	
	/**
	 * Declared to return the interface type, so callers do not see the implementing class through
	 * it.
	 */
	public AstroElementary copy();
	
	public long getId();

	public void setId(long id);

	public void setHTMID(long htmid);

	public long getHTMID();
	
	public void setHEALPIXID(long healpixid);

	public long getHEALPIXID();

	public void setBg(float bg);

	public float getBg();

	public void setBgError(float bgError);

	public float getBgError();

	public void setFlux(float flux);

	public float getFlux();

	public void setFluxError(float fluxError);

	public float getFluxError();

	public void setTelescope(short telescope);

	public short getTelescope();

	public void setZeta(double zeta);

	public double getZeta();

	public void setZetaError(double zetaError);

	public double getZetaError();

	public void setCcdRow(short ccdRow);

	public short getCcdRow();

	public void setTypeFlag(int typeFlag);

	public int getTypeFlag();

	public void setDetTime(long detTime);

	public long getDetTime();

	public short[] getPixelColumns();

	public void setPixelColumns(short[] pixelColumns);

	/**
	 * The transit time, transit error and eta arrays share no length rule in this interface.
	 */
	public long[] getTransitTimes();
	
	public void setTransitTimes(long[] transitTimes);

	public long[] getTransitTimeErrors();
	
	public void setTransitTimeErrors(long[] transitTimeErrors);
	
	public double[] getEtaObs();
	
	public void setEtaObs(double[] etaObs);

	public long getDetTimeError();

	public void setDetTimeError(long detTimeError);

	public long getSourceId();

	public void setSourceId(long sourceId);

    /**
     * A Source object is held beside the numeric sourceId, and nothing here keeps the two in step.
     */
    public void setSource(Source source);
    public Source getSource();
}
