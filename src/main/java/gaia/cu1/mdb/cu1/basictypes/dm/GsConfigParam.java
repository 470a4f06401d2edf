/*
 * Declares a named configuration entry: a string value with a description, an enabled flag, a
 * config id, start and activation times as longs, and the solution id redeclared from GaiaRoot.
 */
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record GsConfigParam.
 */
public interface GsConfigParam extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getStartTime();

	void setStartTime(long startTime);

	long getActivationTime();

	void setActivationTime(long activationTime);

	String getValue();

	void setValue(String value);

	boolean getEnabled();

	void setEnabled(boolean enabled);

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	long getConfigId();

	void setConfigId(long configId);
}
