/*
 * Mutable configuration parameter record: a solution id, a config id, activation and start times,
 * an enabled switch, and name, value and description strings. It can be built empty and filled
 * through the setters, or filled at once through the eight-argument constructor; after that every
 * getter returns its field and every setter overwrites it. Strings are stored as given, null
 * included, and a new empty instance has zeros, false and nulls.
 */
package gaia.cu1.mdb.cu3.idt.processing.dmimpl;

import gaia.cu1.mdb.cu3.idt.processing.dm.GsConfigParam;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link GsConfigParam}.
 */
public class GsConfigParamImpl extends GaiaRootImpl implements GsConfigParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long startTime;
	private long activationTime;
	/**
	 * Held as a String; this class does not parse or convert it by its name.
	 */
	private String value;
	private boolean enabled;
	private String name;
	private String description;
	private long configId;

	/**
	 * Creates an empty record.
	 */
	public GsConfigParamImpl() {
	}

	/**
	 * Creates a record with the given values.
	 */
	public GsConfigParamImpl(long solutionId, long configId, long activationTime, long startTime, boolean enabled, String name, String value, String description) {
		// The parameter order is solutionId, configId, activationTime, startTime, enabled, name,
		// value, description, which differs from the field declaration order, so positional
		// callers must follow the signature; for example, swapping the two time arguments silently
		// stores each time in the other field.
		this.solutionId = solutionId;
		this.configId = configId;
		this.activationTime = activationTime;
		this.startTime = startTime;
		this.enabled = enabled;
		this.name = name;
		this.value = value;
		this.description = description;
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
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public long getActivationTime() {
		return activationTime;
	}

	@Override
	public void setActivationTime(long activationTime) {
		this.activationTime = activationTime;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Named getEnabled rather than isEnabled, matching the interface it implements.
	 */
	@Override
	public boolean getEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public long getConfigId() {
		return configId;
	}

	@Override
	public void setConfigId(long configId) {
		this.configId = configId;
	}
}
