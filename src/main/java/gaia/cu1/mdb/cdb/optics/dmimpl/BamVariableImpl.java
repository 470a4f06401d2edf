package gaia.cu1.mdb.cdb.optics.dmimpl;

import gaia.cu1.mdb.cdb.optics.dm.BamVariable;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link BamVariable}.
 */
public class BamVariableImpl extends GaiaRootImpl implements BamVariable {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private boolean fit;
	private double value;

	/**
	 * Creates an empty record.
	 */
	public BamVariableImpl() {
	}

	@Override
	public boolean getFit() {
		return fit;
	}

	@Override
	public void setFit(boolean fit) {
		this.fit = fit;
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public void setValue(double value) {
		this.value = value;
	}
}
