/*
 * Mutable bean for ASD4DataVar1 built on GaiaRootImpl, with seventeen int-array fields and one int
 * field, each behind its own get/set pair. Setters store what they receive without copies or
 * checks, and getters return it as stored, so the arrays are shared with the caller. On a new
 * instance the arrays are null and pdhuPktSif is zero.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4DataVar1;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link ASD4DataVar1}.
 */
public class ASD4DataVar1Impl extends GaiaRootImpl implements ASD4DataVar1 {

	/**
	 * Serialization compares this number with the one in a stream, so changing it makes earlier
	 * serialized counters unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The seven fc arrays, like the others here, carry no length rule, so a caller indexing them
	 * together must check each one.
	 */
	private int[] fcMultipleMatchingMaxima;

	private int[] fcNegFlux;

	private int[] fcNoMaxima;

	private int[] fcLowHighMaxima;

	private int[] fcLowMaxima;

	private int[] fcHighMaxima;

	private int[] fcErrorMaxima;

	/**
	 * The aocs error counters are split by axis and sign into four separate arrays, followed by
	 * separate invalidated and confirmed arrays.
	 */
	private int[] aocsAlErrorPos;

	private int[] aocsAlErrorNeg;

	private int[] aocsAcErrorPos;

	private int[] aocsAcErrorNeg;

	private int[] aocsInvalidated;

	private int[] aocsConfirmed;

	/**
	 * This is the only scalar field, so it stays 0 rather than null until set, and it cannot be
	 * shared with the caller the way the arrays are.
	 */
	private int pdhuPktSif;

	private int[] pdhuPktSp;

	private int[] pdhuPktAsd;

	private int[] discardedFaint;

	private int[] discardedSaturated;

	public ASD4DataVar1Impl() {
	}

	@Override
	public int[] getFcMultipleMatchingMaxima() {
		return fcMultipleMatchingMaxima;
	}

	@Override
	public void setFcMultipleMatchingMaxima(int[] fcMultipleMatchingMaxima) {
		this.fcMultipleMatchingMaxima = fcMultipleMatchingMaxima;
	}

	@Override
	public int[] getFcNegFlux() {
		return fcNegFlux;
	}

	@Override
	public void setFcNegFlux(int[] fcNegFlux) {
		this.fcNegFlux = fcNegFlux;
	}

	@Override
	public int[] getFcNoMaxima() {
		return fcNoMaxima;
	}

	@Override
	public void setFcNoMaxima(int[] fcNoMaxima) {
		this.fcNoMaxima = fcNoMaxima;
	}

	@Override
	public int[] getFcLowHighMaxima() {
		return fcLowHighMaxima;
	}

	@Override
	public void setFcLowHighMaxima(int[] fcLowHighMaxima) {
		this.fcLowHighMaxima = fcLowHighMaxima;
	}

	@Override
	public int[] getFcLowMaxima() {
		return fcLowMaxima;
	}

	@Override
	public void setFcLowMaxima(int[] fcLowMaxima) {
		this.fcLowMaxima = fcLowMaxima;
	}

	@Override
	public int[] getFcHighMaxima() {
		return fcHighMaxima;
	}

	@Override
	public void setFcHighMaxima(int[] fcHighMaxima) {
		this.fcHighMaxima = fcHighMaxima;
	}

	@Override
	public int[] getFcErrorMaxima() {
		return fcErrorMaxima;
	}

	@Override
	public void setFcErrorMaxima(int[] fcErrorMaxima) {
		this.fcErrorMaxima = fcErrorMaxima;
	}

	@Override
	public int[] getAocsAlErrorPos() {
		return aocsAlErrorPos;
	}

	@Override
	public void setAocsAlErrorPos(int[] aocsAlErrorPos) {
		this.aocsAlErrorPos = aocsAlErrorPos;
	}

	@Override
	public int[] getAocsAlErrorNeg() {
		return aocsAlErrorNeg;
	}

	@Override
	public void setAocsAlErrorNeg(int[] aocsAlErrorNeg) {
		this.aocsAlErrorNeg = aocsAlErrorNeg;
	}

	@Override
	public int[] getAocsAcErrorPos() {
		return aocsAcErrorPos;
	}

	@Override
	public void setAocsAcErrorPos(int[] aocsAcErrorPos) {
		this.aocsAcErrorPos = aocsAcErrorPos;
	}

	@Override
	public int[] getAocsAcErrorNeg() {
		return aocsAcErrorNeg;
	}

	@Override
	public void setAocsAcErrorNeg(int[] aocsAcErrorNeg) {
		this.aocsAcErrorNeg = aocsAcErrorNeg;
	}

	@Override
	public int[] getAocsInvalidated() {
		return aocsInvalidated;
	}

	@Override
	public void setAocsInvalidated(int[] aocsInvalidated) {
		this.aocsInvalidated = aocsInvalidated;
	}

	@Override
	public int[] getAocsConfirmed() {
		return aocsConfirmed;
	}

	@Override
	public void setAocsConfirmed(int[] aocsConfirmed) {
		this.aocsConfirmed = aocsConfirmed;
	}

	@Override
	public int getPdhuPktSif() {
		return pdhuPktSif;
	}

	/**
	 * Takes any int, including negatives, with no bound applied.
	 */
	@Override
	public void setPdhuPktSif(int pdhuPktSif) {
		this.pdhuPktSif = pdhuPktSif;
	}

	@Override
	public int[] getPdhuPktSp() {
		return pdhuPktSp;
	}

	/**
	 * Keeps the caller's array itself: after setPdhuPktSp(a), writing a[0] = 7 makes
	 * getPdhuPktSp()[0] return 7.
	 */
	@Override
	public void setPdhuPktSp(int[] pdhuPktSp) {
		this.pdhuPktSp = pdhuPktSp;
	}

	@Override
	public int[] getPdhuPktAsd() {
		return pdhuPktAsd;
	}

	@Override
	public void setPdhuPktAsd(int[] pdhuPktAsd) {
		this.pdhuPktAsd = pdhuPktAsd;
	}

	@Override
	public int[] getDiscardedFaint() {
		return discardedFaint;
	}

	@Override
	public void setDiscardedFaint(int[] discardedFaint) {
		this.discardedFaint = discardedFaint;
	}

	@Override
	public int[] getDiscardedSaturated() {
		return discardedSaturated;
	}

	/**
	 * Null is accepted, and afterwards getDiscardedSaturated returns null again.
	 */
	@Override
	public void setDiscardedSaturated(int[] discardedSaturated) {
		this.discardedSaturated = discardedSaturated;
	}
}
