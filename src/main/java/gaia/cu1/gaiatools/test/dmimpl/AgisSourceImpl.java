/*
 * Flat holder for one test source of the astrometric solution: identifiers, a type code, position,
 * errors, parallax, proper motions, radial velocity and an optional flux array. Every getter
 * returns its field and every setter overwrites it with no checks. fillWithRandomValues replaces
 * all fields at once, so a test can build a populated record without setting each one.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Random;

/**
 * Implementation of {@link AgisSource}.
 */
public class AgisSourceImpl extends GaiaRootImpl implements AgisSource {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private long sourceId;
	private long solutionId;
	/**
	 * A short, so codes outside -32768..32767 cannot be held here.
	 */
	private short sourceType;
	private double alpha;
	private double gMag;
	private double deltaError;
	private double muDeltaError;
	private double varpiError;
	private double nuEff;
	private double delta;
	private double varpi;
	private double muAlphaStar;
	private double muDelta;
	private double radialVelocity;
	/**
	 * May stay null, unlike the scalar fields, which default to 0.0; the array is kept by
	 * reference, so changes the caller makes later show through getPhotoFlux.
	 */
	private double[] photoFlux;

	/**
	 * No-arg constructor.
	 */
	public AgisSourceImpl() {
	}

	@Override
	public long getSourceId() {
		return sourceId;
	}

	@Override
	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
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
	public short getSourceType() {
		return sourceType;
	}

	@Override
	public void setSourceType(short sourceType) {
		this.sourceType = sourceType;
	}

	@Override
	public double getAlpha() {
		return alpha;
	}

	@Override
	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	@Override
	public double getGMag() {
		return gMag;
	}

	@Override
	public void setGMag(double gMag) {
		this.gMag = gMag;
	}

	@Override
	public double getDeltaError() {
		return deltaError;
	}

	@Override
	public void setDeltaError(double deltaError) {
		this.deltaError = deltaError;
	}

	@Override
	public double getMuDeltaError() {
		return muDeltaError;
	}

	@Override
	public void setMuDeltaError(double muDeltaError) {
		this.muDeltaError = muDeltaError;
	}

	@Override
	public double getVarpiError() {
		return varpiError;
	}

	@Override
	public void setVarpiError(double varpiError) {
		this.varpiError = varpiError;
	}

	@Override
	public double getNuEff() {
		return nuEff;
	}

	@Override
	public void setNuEff(double nuEff) {
		this.nuEff = nuEff;
	}

	@Override
	public double getDelta() {
		return delta;
	}

	@Override
	public void setDelta(double delta) {
		this.delta = delta;
	}

	@Override
	public double getVarpi() {
		return varpi;
	}

	@Override
	public void setVarpi(double varpi) {
		this.varpi = varpi;
	}

	@Override
	public double getMuAlphaStar() {
		return muAlphaStar;
	}

	@Override
	public void setMuAlphaStar(double muAlphaStar) {
		this.muAlphaStar = muAlphaStar;
	}

	@Override
	public double getMuDelta() {
		return muDelta;
	}

	@Override
	public void setMuDelta(double muDelta) {
		this.muDelta = muDelta;
	}

	@Override
	public double getRadialVelocity() {
		return radialVelocity;
	}

	@Override
	public void setRadialVelocity(double radialVelocity) {
		this.radialVelocity = radialVelocity;
	}

	@Override
	public double[] getPhotoFlux() {
		return photoFlux;
	}

	@Override
	public void setPhotoFlux(double[] photoFlux) {
		this.photoFlux = photoFlux;
	}

	@Override
	public void fillWithRandomValues() {
		// A fresh unseeded generator per call: two records filled in a row get unrelated values,
		// and runs are not repeatable.
		Random rnd = new Random();
		sourceId = rnd.nextLong();
		solutionId = rnd.nextLong();
		// The cast keeps only the low 16 bits of the random int, so the whole short range can
		// occur; for example 65537 becomes 1 and 32768 becomes -32768.
		sourceType = (short) rnd.nextInt();
		// nextDouble lies in [0, 1), so the angles, magnitude, errors and motions all come out in
		// that interval, whatever units they nominally carry.
		alpha = rnd.nextDouble();
		gMag = rnd.nextDouble();
		deltaError = rnd.nextDouble();
		muDeltaError = rnd.nextDouble();
		varpiError = rnd.nextDouble();
		nuEff = rnd.nextDouble();
		delta = rnd.nextDouble();
		varpi = rnd.nextDouble();
		muAlphaStar = rnd.nextDouble();
		muDelta = rnd.nextDouble();
		radialVelocity = rnd.nextDouble();
		// Three fluxes, so a filled record never has a null photoFlux.
		photoFlux = new double[] { rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble() };
	}
}
