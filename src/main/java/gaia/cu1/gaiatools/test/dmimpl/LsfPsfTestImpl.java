/*
 * Holds an id, a solution id, two coefficient arrays and a two-dimensional PSF grid, used to
 * exercise array columns. The accessors hand arrays over by reference. fillWithRandomValues builds
 * new arrays on each call, replacing whatever the fields held.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.LsfPsfTest;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Random;

/**
 * Implementation of {@link LsfPsfTest}.
 */
public class LsfPsfTestImpl extends GaiaRootImpl implements LsfPsfTest {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private long id;
	private long solutionId;
	private double[] coefficients;
	private double[] lsfParams;
	/**
	 * Rows may differ in length and may be null; nothing ties its shape to the other arrays.
	 */
	private float[][] psf;

	/**
	 * No-arg constructor.
	 */
	public LsfPsfTestImpl() {
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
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
	public double[] getCoefficients() {
		return coefficients;
	}

	@Override
	public void setCoefficients(double[] coefficients) {
		this.coefficients = coefficients;
	}

	@Override
	public double[] getLsfParams() {
		return lsfParams;
	}

	@Override
	public void setLsfParams(double[] lsfParams) {
		this.lsfParams = lsfParams;
	}

	@Override
	public float[][] getPsf() {
		return psf;
	}

	@Override
	public void setPsf(float[][] psf) {
		this.psf = psf;
	}

	@Override
	public void fillWithRandomValues() {
		Random rnd = new Random();
		id = rnd.nextLong();
		solutionId = rnd.nextLong();
		// Three values each, in [0, 1), from an unseeded generator, so each run differs.
		coefficients = new double[] { rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble() };
		lsfParams = new double[] { rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble() };
		// A square 2 by 2 grid of floats in [0, 1); readers that assume larger grids see only
		// these four samples.
		psf = new float[][] { { rnd.nextFloat(), rnd.nextFloat() }, { rnd.nextFloat(), rnd.nextFloat() } };
	}
}
