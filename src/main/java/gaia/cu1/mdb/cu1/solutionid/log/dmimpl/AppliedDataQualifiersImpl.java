/*
 * Implements the applied-qualifier record as a qualifier reference plus a string timestamp. It
 * overrides fillWithRandomValues to attach a filled DataQualifierImpl. Filling therefore cascades:
 * this record fills its qualifier, which in turn fills two DataSetImpl entries.
 */
package gaia.cu1.mdb.cu1.solutionid.log.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AppliedDataQualifiers}.
 */
public class AppliedDataQualifiersImpl extends GaiaRootImpl implements AppliedDataQualifiers {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private DataQualifier dataQualifier;
	/**
	 * Free text; nothing here parses or checks its format.
	 */
	private String appliedTime;

	/**
	 * Creates an empty record.
	 */
	public AppliedDataQualifiersImpl() {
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
	public DataQualifier getDataQualifier() {
		return dataQualifier;
	}

	@Override
	public void setDataQualifier(DataQualifier dataQualifier) {
		this.dataQualifier = dataQualifier;
	}

	@Override
	public String getAppliedTime() {
		return appliedTime;
	}

	@Override
	public void setAppliedTime(String appliedTime) {
		this.appliedTime = appliedTime;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// A new qualifier is built on each call, so a second fill replaces the old qualifier
		// rather than refilling it.
		DataQualifierImpl o1 = new DataQualifierImpl();
		o1.fillWithRandomValues();
		dataQualifier = o1;
	}
}
