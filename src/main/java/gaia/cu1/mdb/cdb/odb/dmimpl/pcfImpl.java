/*
 * Implements pcf as a mutable holder in which each setter overwrites one private field and its
 * getter returns it as stored, with no checks or conversion. A new instance has solutionId 0 and
 * all four Strings null, and the setters may be called in any order or repeatedly, with the last
 * call winning.
 */
package gaia.cu1.mdb.cdb.odb.dmimpl;

import gaia.cu1.mdb.cdb.odb.dm.pcf;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link pcf}.
 */
public class pcfImpl extends GaiaRootImpl implements pcf {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String pcfName;
	private String pcfCateg;
	private String pcfCurtx;
	private String pcfUnit;

	/**
	 * Creates an empty record.
	 */
	public pcfImpl() {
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
	public String getPcfName() {
		return pcfName;
	}

	@Override
	public void setPcfName(String pcfName) {
		this.pcfName = pcfName;
	}

	@Override
	public String getPcfCateg() {
		return pcfCateg;
	}

	@Override
	public void setPcfCateg(String pcfCateg) {
		this.pcfCateg = pcfCateg;
	}

	@Override
	public String getPcfCurtx() {
		return pcfCurtx;
	}

	@Override
	public void setPcfCurtx(String pcfCurtx) {
		// Stored as given; nothing links pcfCurtx to pcfCateg or pcfUnit here.
		this.pcfCurtx = pcfCurtx;
	}

	@Override
	public String getPcfUnit() {
		return pcfUnit;
	}

	@Override
	public void setPcfUnit(String pcfUnit) {
		// Null is accepted and returned as is by getPcfUnit.
		this.pcfUnit = pcfUnit;
	}
}
