package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPattern;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TPattern}.
 */
public class TPatternImpl extends GaiaRootImpl implements TPattern {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private int acStep;
	private int centreAc;

	/**
	 * Creates an empty record.
	 */
	public TPatternImpl() {
	}

	@Override
	public int getAcStep() {
		return acStep;
	}

	@Override
	public void setAcStep(int acStep) {
		this.acStep = acStep;
	}

	@Override
	public int getCentreAc() {
		return centreAc;
	}

	@Override
	public void setCentreAc(int centreAc) {
		this.centreAc = centreAc;
	}
}
