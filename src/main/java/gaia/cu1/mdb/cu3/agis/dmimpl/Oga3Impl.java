package gaia.cu1.mdb.cu3.agis.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu3.agis.dm.Oga3;

/**
 * Implementation of {@link Oga3}.
 */
public class Oga3Impl extends BSplineFittedAttitudeDataImpl implements Oga3 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private float[] sigma2AlStat;
	private float[] sigma2AcpStat;
	private float[] sigma2AcfStat;
	private float[] sigma2AlFit;
	private float[] sigma2AcpFit;
	private float[] sigma2AcfFit;
	private float[] alAcpCorr;
	private float[] alAcfCorr;
	private float[] acpAcfCorr;
	private int aStatMultiple;
	private float[] linDecompNormals;
	private int[] colProfLinDecompNormals;

	/**
	 * Creates an empty record.
	 */
	public Oga3Impl() {
	}

	@Override
	public float[] getSigma2AlStat() {
		return sigma2AlStat;
	}

	@Override
	public void setSigma2AlStat(float[] sigma2AlStat) {
		this.sigma2AlStat = sigma2AlStat;
	}

	@Override
	public float[] getSigma2AcpStat() {
		return sigma2AcpStat;
	}

	@Override
	public void setSigma2AcpStat(float[] sigma2AcpStat) {
		this.sigma2AcpStat = sigma2AcpStat;
	}

	@Override
	public float[] getSigma2AcfStat() {
		return sigma2AcfStat;
	}

	@Override
	public void setSigma2AcfStat(float[] sigma2AcfStat) {
		this.sigma2AcfStat = sigma2AcfStat;
	}

	@Override
	public float[] getSigma2AlFit() {
		return sigma2AlFit;
	}

	@Override
	public void setSigma2AlFit(float[] sigma2AlFit) {
		this.sigma2AlFit = sigma2AlFit;
	}

	@Override
	public float[] getSigma2AcpFit() {
		return sigma2AcpFit;
	}

	@Override
	public void setSigma2AcpFit(float[] sigma2AcpFit) {
		this.sigma2AcpFit = sigma2AcpFit;
	}

	@Override
	public float[] getSigma2AcfFit() {
		return sigma2AcfFit;
	}

	@Override
	public void setSigma2AcfFit(float[] sigma2AcfFit) {
		this.sigma2AcfFit = sigma2AcfFit;
	}

	@Override
	public float[] getAlAcpCorr() {
		return alAcpCorr;
	}

	@Override
	public void setAlAcpCorr(float[] alAcpCorr) {
		this.alAcpCorr = alAcpCorr;
	}

	@Override
	public float[] getAlAcfCorr() {
		return alAcfCorr;
	}

	@Override
	public void setAlAcfCorr(float[] alAcfCorr) {
		this.alAcfCorr = alAcfCorr;
	}

	@Override
	public float[] getAcpAcfCorr() {
		return acpAcfCorr;
	}

	@Override
	public void setAcpAcfCorr(float[] acpAcfCorr) {
		this.acpAcfCorr = acpAcfCorr;
	}

	@Override
	public int getAStatMultiple() {
		return aStatMultiple;
	}

	@Override
	public void setAStatMultiple(int aStatMultiple) {
		this.aStatMultiple = aStatMultiple;
	}

	@Override
	public float[] getLinDecompNormals() {
		return linDecompNormals;
	}

	@Override
	public void setLinDecompNormals(float[] linDecompNormals) {
		this.linDecompNormals = linDecompNormals;
	}

	@Override
	public int[] getColProfLinDecompNormals() {
		return colProfLinDecompNormals;
	}

	@Override
	public void setColProfLinDecompNormals(int[] colProfLinDecompNormals) {
		this.colProfLinDecompNormals = colProfLinDecompNormals;
	}
}
