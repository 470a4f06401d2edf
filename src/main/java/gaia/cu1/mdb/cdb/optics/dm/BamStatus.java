/*
 * Declares one record's full state: a long solution id, int fields such as isNominal, telescope,
 * inOrbit and isSimulation, a long timeStart and timeEnd, scalar doubles such as gain and
 * readNoise, a one-dimensional background array, two-dimensional bias and prnu arrays, and a map
 * from BamVariableNames to BamVariable entries. Every property is a plain getter and setter pair,
 * so the interface sets no ordering or range rule between them; for example, it does not compare
 * timeStart with timeEnd.
 */
package gaia.cu1.mdb.cdb.optics.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.Map;

/**
 * Data model record BamStatus.
 */
public interface BamStatus extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	int getIsNominal();

	void setIsNominal(int isNominal);

	int getTelescope();

	void setTelescope(int telescope);

	long getTimeStart();

	void setTimeStart(long timeStart);

	long getTimeEnd();

	void setTimeEnd(long timeEnd);

	/**
	 * Keyed by the BamVariableNames enum, so the map holds at most one BamVariable per name at any
	 * time.
	 */
	Map<BamVariableNames, BamVariable> getVariableMap();

	void setVariableMap(Map<BamVariableNames, BamVariable> variableMap);

	double[] getBackground();

	void setBackground(double[] background);

	int getBackgroundDetection();

	void setBackgroundDetection(int backgroundDetection);

	double getBaseline();

	void setBaseline(double baseline);

	/**
	 * Two-dimensional with no fixed shape; rows may differ in length.
	 */
	double[][] getBias();

	void setBias(double[][] bias);

	int getBiasDetection();

	void setBiasDetection(int biasDetection);

	int getCosmicsDetection();

	void setCosmicsDetection(int cosmicsDetection);

	int getCosmicsRejectionFlag();

	void setCosmicsRejectionFlag(int cosmicsRejectionFlag);

	double getFocalLength();

	void setFocalLength(double focalLength);

	double getGain();

	void setGain(double gain);

	int getInOrbit();

	void setInOrbit(int inOrbit);

	int getIsSimulation();

	void setIsSimulation(int isSimulation);

	double[][] getPrnu();

	void setPrnu(double[][] prnu);

	double getQuantumEfficiency();

	void setQuantumEfficiency(double quantumEfficiency);

	double getReadNoise();

	void setReadNoise(double readNoise);

	double getTimeBam();

	void setTimeBam(double timeBam);

	int getWindowBinningAl();

	void setWindowBinningAl(int windowBinningAl);

	int getWindowBinningAc();

	void setWindowBinningAc(int windowBinningAc);

	int getXSamples();

	void setXSamples(int xSamples);

	int getYSamples();

	void setYSamples(int ySamples);
}
