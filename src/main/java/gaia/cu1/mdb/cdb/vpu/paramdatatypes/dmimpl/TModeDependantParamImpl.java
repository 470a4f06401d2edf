/*
 * Holds one mode-dependent parameter set as four arrays: longs, TPropagDeltaAl records,
 * TFpaPemConfig records, and a grid of TMagToPrioMngtAttr records. Getters and setters pass the
 * array references straight through, with no copy, null check or length check.
 * fillWithRandomValues first runs the GaiaRootImpl filling. It then builds fresh sibling Impl
 * instances, fills each one, and wraps them in fixed-size arrays.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TFpaPemConfig;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TMagToPrioMngtAttr;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPropagDeltaAl;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TModeDependantParam}.
 */
public class TModeDependantParamImpl extends GaiaRootImpl implements TModeDependantParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * No length or content rule is enforced on any of these arrays; null is accepted as well.
	 */
	private long[] smSwProcessingStartTdi1;
	private TPropagDeltaAl[] propagDeltaAl;
	private TFpaPemConfig[] fpaPemConfig;
	/**
	 * This is an array of arrays, so each row may have its own length. fillWithRandomValues always
	 * builds a 2 by 2 grid.
	 */
	private TMagToPrioMngtAttr[][] magToPrioMngtAttr;

	/**
	 * Creates an empty record.
	 */
	public TModeDependantParamImpl() {
	}

	@Override
	public long[] getSmSwProcessingStartTdi1() {
		// Returns the stored array itself, so writes into it change this record.
		return smSwProcessingStartTdi1;
	}

	@Override
	public void setSmSwProcessingStartTdi1(long[] smSwProcessingStartTdi1) {
		this.smSwProcessingStartTdi1 = smSwProcessingStartTdi1;
	}

	@Override
	public TPropagDeltaAl[] getPropagDeltaAl() {
		return propagDeltaAl;
	}

	@Override
	public void setPropagDeltaAl(TPropagDeltaAl[] propagDeltaAl) {
		this.propagDeltaAl = propagDeltaAl;
	}

	@Override
	public TFpaPemConfig[] getFpaPemConfig() {
		return fpaPemConfig;
	}

	@Override
	public void setFpaPemConfig(TFpaPemConfig[] fpaPemConfig) {
		this.fpaPemConfig = fpaPemConfig;
	}

	@Override
	public TMagToPrioMngtAttr[][] getMagToPrioMngtAttr() {
		return magToPrioMngtAttr;
	}

	@Override
	public void setMagToPrioMngtAttr(TMagToPrioMngtAttr[][] magToPrioMngtAttr) {
		this.magToPrioMngtAttr = magToPrioMngtAttr;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// The base filling runs before the nested arrays are assigned below, so the arrays built
		// here are what the record ends up holding.
		super.fillWithRandomValues();
		TPropagDeltaAlImpl o1 = new TPropagDeltaAlImpl();
		o1.fillWithRandomValues();
		TPropagDeltaAlImpl o2 = new TPropagDeltaAlImpl();
		o2.fillWithRandomValues();
		// Each element is its own instance, filled independently. Any array held before this call
		// is dropped.
		propagDeltaAl = new TPropagDeltaAl[] {o1, o2};
		TFpaPemConfigImpl o3 = new TFpaPemConfigImpl();
		o3.fillWithRandomValues();
		TFpaPemConfigImpl o4 = new TFpaPemConfigImpl();
		o4.fillWithRandomValues();
		fpaPemConfig = new TFpaPemConfig[] {o3, o4};
		TMagToPrioMngtAttrImpl o5 = new TMagToPrioMngtAttrImpl();
		o5.fillWithRandomValues();
		TMagToPrioMngtAttrImpl o6 = new TMagToPrioMngtAttrImpl();
		o6.fillWithRandomValues();
		TMagToPrioMngtAttrImpl o7 = new TMagToPrioMngtAttrImpl();
		o7.fillWithRandomValues();
		TMagToPrioMngtAttrImpl o8 = new TMagToPrioMngtAttrImpl();
		o8.fillWithRandomValues();
		// The rows are {o5, o6} and {o7, o8}, so magToPrioMngtAttr[1][0] is o7 and
		// magToPrioMngtAttr[0][1] is o6.
		magToPrioMngtAttr = new TMagToPrioMngtAttr[][] {{o5, o6}, {o7, o8}};
	}
}
