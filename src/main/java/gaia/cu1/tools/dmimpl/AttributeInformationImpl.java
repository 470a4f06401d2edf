/*
 * Holds the table attributes stored for one data-model class, named by its class name. It also
 * keeps its own solution id.
 */
package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.AttributeInformation;

/**
 * Implementation of {@link AttributeInformation}.
 */
public class AttributeInformationImpl extends GaiaRootImpl implements AttributeInformation {

	private static final long serialVersionUID = 1L;

	/**
	 * A real field, so getSolutionId returns what was set, instead of GaiaRootImpl's fixed 0 and
	 * its setter that only logs a warning.
	 */
	private long solutionId;

	private String className;

	private GaiaRootTableAttributes tableAttributes;

	/**
	 * No-arg constructor.
	 */
	public AttributeInformationImpl() {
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
	public String getClassName() {
		return className;
	}

	@Override
	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public GaiaRootTableAttributes getTableAttributes() {
		return tableAttributes;
	}

	@Override
	public void setTableAttributes(GaiaRootTableAttributes tableAttributes) {
		this.tableAttributes = tableAttributes;
	}
}
