package gaia.cu1.mdb.cu3.idt.processing.dmimpl;

import gaia.cu1.mdb.cu3.idt.processing.dm.GsConfigParam;

/**
 * Implementation of {@link GsConfigParam}.
 */
public class GsConfigParamImpl extends gaia.cu1.mdb.cu1.basictypes.dmimpl.GsConfigParamImpl implements GsConfigParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Creates an empty record.
	 */
	public GsConfigParamImpl() {
	}

	/**
	 * Creates a record with the given values.
	 */
	public GsConfigParamImpl(long solutionId, long configId, long activationTime, long startTime, boolean enabled, String name, String value, String description) {
		super(solutionId, configId, activationTime, startTime, enabled, name, value, description);
	}
}
