package gaia.cu1.gaiatools.scanlaw.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Data model record of the parameters of a scanning law, in the units of the RSLS XML: scan rate
 * [arcsec/s], solar aspect angle [deg], precession rate [rev/yr], phases [deg].
 */
public interface ScanLawParameters extends GaiaRoot {

	double getScanRate();

	void setScanRate(double scanRate);

	double getSolarAspectAngle();

	void setSolarAspectAngle(double solarAspectAngle);

	double getPrecessionRate();

	void setPrecessionRate(double precessionRate);

	double getPrecessPhase();

	void setPrecessPhase(double precessPhase);

	double getScanPhase();

	void setScanPhase(double scanPhase);

	double getMinCoordAC();

	void setMinCoordAC(double minCoordAC);

	double getMaxCoordAC();

	void setMaxCoordAC(double maxCoordAC);

	double getRedPrecFactor();

	void setRedPrecFactor(double redPrecFactor);

	double getS1min();

	void setS1min(double s1min);

	GaiaTime getRefEpoch();

	void setRefEpoch(GaiaTime refEpoch);
}
