/*
 * Holds one VO pattern definition as plain fields: solution id, pattern name, a boolean array of
 * destinations and a TVoDefinition object, with no CCD row or time fields. Accessors pass
 * references through unchanged, so the array and nested object are shared with the caller.
 * fillWithRandomValues runs the base fill and then assigns a freshly filled TVoDefinitionImpl.
 */
package gaia.cu1.mdb.cdb.vpu.vopatternstore.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TVoDefinition;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TVoDefinitionImpl;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link VoPatternDefinition}.
 */
public class VoPatternDefinitionImpl extends GaiaRootImpl implements VoPatternDefinition {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String voPatternName;
	/**
	 * The setter accepts any length, including an empty array or null.
	 */
	private boolean[] vpuDestination;
	private TVoDefinition voDefinition;

	/**
	 * Creates an empty record.
	 */
	public VoPatternDefinitionImpl() {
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
	public String getVoPatternName() {
		return voPatternName;
	}

	@Override
	public void setVoPatternName(String voPatternName) {
		this.voPatternName = voPatternName;
	}

	@Override
	public boolean[] getVpuDestination() {
		return vpuDestination;
	}

	@Override
	public void setVpuDestination(boolean[] vpuDestination) {
		this.vpuDestination = vpuDestination;
	}

	@Override
	public TVoDefinition getVoDefinition() {
		return voDefinition;
	}

	@Override
	public void setVoDefinition(TVoDefinition voDefinition) {
		this.voDefinition = voDefinition;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// Only voDefinition is set here; what voPatternName and vpuDestination hold after a random
		// fill depends on the base class.
		TVoDefinitionImpl o1 = new TVoDefinitionImpl();
		o1.fillWithRandomValues();
		voDefinition = o1;
	}
}
