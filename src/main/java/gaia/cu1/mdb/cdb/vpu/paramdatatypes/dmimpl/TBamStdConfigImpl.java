package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TBamStdConfig;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPattern;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TBamStdConfig}.
 */
public class TBamStdConfigImpl extends GaiaRootImpl implements TBamStdConfig {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private TPattern[] pattern;

	/**
	 * Creates an empty record.
	 */
	public TBamStdConfigImpl() {
	}

	@Override
	public TPattern[] getPattern() {
		return pattern;
	}

	@Override
	public void setPattern(TPattern[] pattern) {
		this.pattern = pattern;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		TPatternImpl o1 = new TPatternImpl();
		o1.fillWithRandomValues();
		TPatternImpl o2 = new TPatternImpl();
		o2.fillWithRandomValues();
		pattern = new TPattern[] {o1, o2};
	}
}
