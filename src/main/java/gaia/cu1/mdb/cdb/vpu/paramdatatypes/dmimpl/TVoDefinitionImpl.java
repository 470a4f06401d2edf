/*
 * Stores start and stop OBT values, a TDI1 period, an object count and an array of TObj records.
 * Accessors pass values and the array reference through without checks. fillWithRandomValues runs
 * the base filling, then replaces obj with two freshly filled TObjImpl instances.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TObj;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TVoDefinition;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TVoDefinition}.
 */
public class TVoDefinitionImpl extends GaiaRootImpl implements TVoDefinition {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Nothing here checks that startObt is not after stopObt; each is set on its own.
	 */
	private long startObt;
	private long stopObt;
	private long tdi1Period;
	/**
	 * Kept apart from obj: no setter reads or updates the other, so nObj and obj.length can
	 * differ.
	 */
	private short nObj;
	private TObj[] obj;

	/**
	 * Creates an empty record.
	 */
	public TVoDefinitionImpl() {
	}

	@Override
	public long getStartObt() {
		return startObt;
	}

	@Override
	public void setStartObt(long startObt) {
		this.startObt = startObt;
	}

	@Override
	public long getStopObt() {
		return stopObt;
	}

	@Override
	public void setStopObt(long stopObt) {
		this.stopObt = stopObt;
	}

	@Override
	public long getTdi1Period() {
		return tdi1Period;
	}

	@Override
	public void setTdi1Period(long tdi1Period) {
		this.tdi1Period = tdi1Period;
	}

	@Override
	public short getNObj() {
		return nObj;
	}

	@Override
	public void setNObj(short nObj) {
		this.nObj = nObj;
	}

	@Override
	public TObj[] getObj() {
		return obj;
	}

	@Override
	public void setObj(TObj[] obj) {
		this.obj = obj;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// The base filling runs first. Every call then sets obj to a new two-element array and
		// discards the earlier one.
		super.fillWithRandomValues();
		TObjImpl o1 = new TObjImpl();
		o1.fillWithRandomValues();
		TObjImpl o2 = new TObjImpl();
		o2.fillWithRandomValues();
		obj = new TObj[] {o1, o2};
	}
}
