/*
 * Implements caf as a mutable holder in which each setter overwrites one private field and the
 * matching getter returns it unchanged, with no validation, defaulting or copying. A new instance
 * starts with solutionId at 0 and all four Strings null, and they stay that way until a setter
 * runs. The setters can be called in any order, and calling one again replaces the earlier value.
 */
package gaia.cu1.mdb.cdb.odb.dmimpl;

import gaia.cu1.mdb.cdb.odb.dm.caf;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link caf}.
 */
public class cafImpl extends GaiaRootImpl implements caf {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String cafNumbr;
	private String cafRadix;
	private String cafDescr;
	private String cafUnit;

	/**
	 * Creates an empty record.
	 */
	public cafImpl() {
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
	public String getCafNumbr() {
		return cafNumbr;
	}

	@Override
	public void setCafNumbr(String cafNumbr) {
		// Stores the reference as given, so null and the empty string are both accepted and kept.
		this.cafNumbr = cafNumbr;
	}

	@Override
	public String getCafRadix() {
		return cafRadix;
	}

	@Override
	public void setCafRadix(String cafRadix) {
		this.cafRadix = cafRadix;
	}

	@Override
	public String getCafDescr() {
		return cafDescr;
	}

	@Override
	public void setCafDescr(String cafDescr) {
		this.cafDescr = cafDescr;
	}

	@Override
	public String getCafUnit() {
		return cafUnit;
	}

	@Override
	public void setCafUnit(String cafUnit) {
		// No cross-check against the other fields, so the unit may be set without a number or
		// description.
		this.cafUnit = cafUnit;
	}
}
