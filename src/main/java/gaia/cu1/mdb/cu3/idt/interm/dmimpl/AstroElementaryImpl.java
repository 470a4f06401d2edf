package gaia.cu1.mdb.cu3.idt.interm.dmimpl;

import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;

/**
 * Implementation of {@link AstroElementary}.
 */
public class AstroElementaryImpl extends gaia.cu1.mdb.cu3.id.dmimpl.AstroElementaryImpl implements AstroElementary {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private double[] alCentroidError;
	private double[] gof;
	private short[] dof;
	private double[] muError;

	/**
	 * Creates an empty record.
	 */
	public AstroElementaryImpl() {
	}

	@Override
	public double[] getAlCentroidError() {
		return alCentroidError;
	}

	@Override
	public void setAlCentroidError(double[] alCentroidError) {
		this.alCentroidError = alCentroidError;
	}

	@Override
	public double[] getGof() {
		return gof;
	}

	@Override
	public void setGof(double[] gof) {
		this.gof = gof;
	}

	@Override
	public short[] getDof() {
		return dof;
	}

	@Override
	public void setDof(short[] dof) {
		this.dof = dof;
	}

	@Override
	public double[] getMuError() {
		return muError;
	}

	@Override
	public void setMuError(double[] muError) {
		this.muError = muError;
	}
}
