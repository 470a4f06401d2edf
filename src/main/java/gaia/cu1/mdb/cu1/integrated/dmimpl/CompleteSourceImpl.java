/*
 * Holds a combined source record as plain fields, with one getter and setter pair per field and no
 * checks. The nested gMean record is kept by reference and is null on a new instance.
 * fillWithRandomValues fills the base-class part first and then attaches a separately randomized
 * PhotometricMeanImpl as gMean.
 */
package gaia.cu1.mdb.cu1.integrated.dmimpl;

import gaia.cu1.mdb.cu1.integrated.dm.CompleteSource;
import gaia.cu1.mdb.cu1.integrated.dm.PhotometricMean;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link CompleteSource}.
 */
public class CompleteSourceImpl extends GaiaRootImpl implements CompleteSource {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * This field is shared, not copied, so changes made to the object passed to setGMean show
	 * through getGMean.
	 */
	private PhotometricMean gMean;
	private long sourceId;
	private double alpha;
	private double delta;
	private double muAlphaStar;
	private double muDelta;

	/**
	 * Creates an empty record.
	 */
	public CompleteSourceImpl() {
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
	public PhotometricMean getGMean() {
		return gMean;
	}

	@Override
	public void setGMean(PhotometricMean gMean) {
		this.gMean = gMean;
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
	public double getAlpha() {
		return alpha;
	}

	@Override
	public void setAlpha(double alpha) {
		this.alpha = alpha;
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

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// A fresh nested record is made on each call and filled through its own
		// fillWithRandomValues before it is attached, so gMean never refers to a half-filled
		// object.
		PhotometricMeanImpl o1 = new PhotometricMeanImpl();
		o1.fillWithRandomValues();
		gMean = o1;
	}
}
