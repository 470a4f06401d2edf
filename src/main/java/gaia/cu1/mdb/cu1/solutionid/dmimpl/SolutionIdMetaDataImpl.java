/*
 * Implements the solution-id metadata record as plain fields with pass-through accessors. It
 * overrides fillWithRandomValues so that the Properties field gets a fresh object with one random
 * entry. Until they are set or filled, all strings and the Properties reference are null and the
 * numbers are zero.
 */
package gaia.cu1.mdb.cu1.solutionid.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Properties;
import java.util.Random;

/**
 * Implementation of {@link SolutionIdMetaData}.
 */
public class SolutionIdMetaDataImpl extends GaiaRootImpl implements SolutionIdMetaData {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String gaiaToolsVersion;
	private String gpdbVersion;
	private String mdbDmVersion;
	private long generationTime;
	/**
	 * Short field, so values passed to setSwId are already limited to -32768..32767 by the
	 * parameter type.
	 */
	private short swId;
	private String runTimeOptions;
	private String swVersion;
	private String svnInfoUrl;
	private String svnStatus;
	private String logFilesLocation;
	private String javaVersion;
	private String classpath;
	/**
	 * Held by reference: the getter returns the live Properties object, so setProperty calls made
	 * by a caller change this record.
	 */
	private Properties properties;

	/**
	 * Creates an empty record.
	 */
	public SolutionIdMetaDataImpl() {
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public String getGaiaToolsVersion() {
		return gaiaToolsVersion;
	}

	@Override
	public void setGaiaToolsVersion(String gaiaToolsVersion) {
		this.gaiaToolsVersion = gaiaToolsVersion;
	}

	@Override
	public String getGpdbVersion() {
		return gpdbVersion;
	}

	@Override
	public void setGpdbVersion(String gpdbVersion) {
		this.gpdbVersion = gpdbVersion;
	}

	@Override
	public String getMdbDmVersion() {
		return mdbDmVersion;
	}

	@Override
	public void setMdbDmVersion(String mdbDmVersion) {
		this.mdbDmVersion = mdbDmVersion;
	}

	@Override
	public long getGenerationTime() {
		return generationTime;
	}

	@Override
	public void setGenerationTime(long generationTime) {
		this.generationTime = generationTime;
	}

	@Override
	public short getSwId() {
		return swId;
	}

	@Override
	public void setSwId(short swId) {
		this.swId = swId;
	}

	@Override
	public String getRunTimeOptions() {
		return runTimeOptions;
	}

	@Override
	public void setRunTimeOptions(String runTimeOptions) {
		this.runTimeOptions = runTimeOptions;
	}

	@Override
	public String getSwVersion() {
		return swVersion;
	}

	@Override
	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

	@Override
	public String getSvnInfoUrl() {
		return svnInfoUrl;
	}

	@Override
	public void setSvnInfoUrl(String svnInfoUrl) {
		this.svnInfoUrl = svnInfoUrl;
	}

	@Override
	public String getSvnStatus() {
		return svnStatus;
	}

	@Override
	public void setSvnStatus(String svnStatus) {
		this.svnStatus = svnStatus;
	}

	@Override
	public String getLogFilesLocation() {
		return logFilesLocation;
	}

	@Override
	public void setLogFilesLocation(String logFilesLocation) {
		this.logFilesLocation = logFilesLocation;
	}

	@Override
	public String getJavaVersion() {
		return javaVersion;
	}

	@Override
	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	@Override
	public String getClasspath() {
		return classpath;
	}

	@Override
	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	@Override
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// A new Random is created on each call, so two filled records almost surely get different
		// keys.
		Random r = new Random();
		// A fresh Properties object replaces any earlier one instead of adding to it.
		Properties p1 = new Properties();
		// Adds one entry whose key is "key" followed by a random int, for example key-12345 when
		// nextInt returns -12345, and whose value is always the literal value.
		p1.setProperty("key" + r.nextInt(), "value");
		// Assigned after the base fill, so the base call cannot overwrite this entry.
		properties = p1;
	}
}
