/*
 * Declares the provenance kept for a solution id. This is a set of strings for versions, run
 * options, repository state, log location and classpath, plus a generation time, a short software
 * id and a Properties bag, each with a getter and setter pair.
 */
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.Properties;

/**
 * Data model record SolutionIdMetaData.
 */
public interface SolutionIdMetaData extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getGaiaToolsVersion();

	void setGaiaToolsVersion(String gaiaToolsVersion);

	String getGpdbVersion();

	void setGpdbVersion(String gpdbVersion);

	String getMdbDmVersion();

	void setMdbDmVersion(String mdbDmVersion);

	long getGenerationTime();

	void setGenerationTime(long generationTime);

	/**
	 * A short, so software ids must fit in -32768..32767.
	 */
	short getSwId();

	void setSwId(short swId);

	String getRunTimeOptions();

	void setRunTimeOptions(String runTimeOptions);

	String getSwVersion();

	void setSwVersion(String swVersion);

	String getSvnInfoUrl();

	void setSvnInfoUrl(String svnInfoUrl);

	String getSvnStatus();

	void setSvnStatus(String svnStatus);

	String getLogFilesLocation();

	void setLogFilesLocation(String logFilesLocation);

	String getJavaVersion();

	void setJavaVersion(String javaVersion);

	String getClasspath();

	void setClasspath(String classpath);

	/**
	 * Returns java.util.Properties, whose keys and values are meant to be strings.
	 */
	Properties getProperties();

	void setProperties(Properties properties);
}
