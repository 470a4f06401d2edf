/*
 * Plain mutable holder behind the interm AstroElementary interface: sixteen private fields, each
 * returned by its getter and replaced by its setter, with no validation or derived values. Array
 * properties are stored and returned by reference, so changing an array after setting it, or
 * changing one obtained from a getter, changes this record itself. Nothing checks the lengths of
 * the arrays against each other. A new instance holds zero in every scalar field and null in every
 * array field until the setters run.
 */
package gaia.cu1.mdb.cu3.idt.interm.dmimpl;

import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AstroElementary}.
 */
public class AstroElementaryImpl extends GaiaRootImpl implements AstroElementary {

	/**
	 * Fixed at 1, so the serialized form is treated as compatible across builds; if fields are
	 * added or removed without changing it, fields absent from an old stream are left at their
	 * defaults.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long transitId;
	private byte[] gates;
	private short transitProcFlags;
	private short[] ccdProcFlags;
	/**
	 * Held as an int here, while the raw AstroObservation and SpectroObservation records declare
	 * objectType as a byte.
	 */
	private int objectType;
	private int[] ccdProcGeom;
	private short transitAcqFlags;
	private byte[] ccdAcqFlags;
	private short[] distToLastCi;
	private long[] observingTime;
	private double[] mu;
	/**
	 * Of all the accessors, only these four array properties are declared by the interm
	 * AstroElementary interface itself; the rest override methods from the interfaces it extends.
	 */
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
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public long getTransitId() {
		return transitId;
	}

	@Override
	public void setTransitId(long transitId) {
		this.transitId = transitId;
	}

	@Override
	public byte[] getGates() {
		// Returns the stored array itself, so a caller writing into it alters this record.
		return gates;
	}

	@Override
	public void setGates(byte[] gates) {
		// Keeps the caller's array rather than a copy; null is accepted and later returned as
		// null.
		this.gates = gates;
	}

	@Override
	public short getTransitProcFlags() {
		return transitProcFlags;
	}

	@Override
	public void setTransitProcFlags(short transitProcFlags) {
		this.transitProcFlags = transitProcFlags;
	}

	@Override
	public short[] getCcdProcFlags() {
		return ccdProcFlags;
	}

	@Override
	public void setCcdProcFlags(short[] ccdProcFlags) {
		this.ccdProcFlags = ccdProcFlags;
	}

	@Override
	public int getObjectType() {
		return objectType;
	}

	@Override
	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	@Override
	public int[] getCcdProcGeom() {
		return ccdProcGeom;
	}

	@Override
	public void setCcdProcGeom(int[] ccdProcGeom) {
		this.ccdProcGeom = ccdProcGeom;
	}

	@Override
	public short getTransitAcqFlags() {
		return transitAcqFlags;
	}

	@Override
	public void setTransitAcqFlags(short transitAcqFlags) {
		this.transitAcqFlags = transitAcqFlags;
	}

	@Override
	public byte[] getCcdAcqFlags() {
		return ccdAcqFlags;
	}

	@Override
	public void setCcdAcqFlags(byte[] ccdAcqFlags) {
		this.ccdAcqFlags = ccdAcqFlags;
	}

	@Override
	public short[] getDistToLastCi() {
		return distToLastCi;
	}

	@Override
	public void setDistToLastCi(short[] distToLastCi) {
		this.distToLastCi = distToLastCi;
	}

	@Override
	public long[] getObservingTime() {
		return observingTime;
	}

	@Override
	public void setObservingTime(long[] observingTime) {
		this.observingTime = observingTime;
	}

	@Override
	public double[] getMu() {
		return mu;
	}

	@Override
	public void setMu(double[] mu) {
		this.mu = mu;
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
		// The entries are shorts, so each is limited to -32768 to 32767, while the neighbouring
		// gof entries are doubles.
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
