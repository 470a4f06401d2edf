/*
 * Backs FpaPrescanCommand with solutionId, ccdRow, a time range and a two-dimensional array of
 * TSampleRequest entries. Getters and setters pass the array reference through unchanged.
 * fillWithRandomValues runs the base filling, then creates four TSampleRequestImpl instances,
 * fills each one, and arranges them in a new 2 by 2 array.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TSampleRequest;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TSampleRequestImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.FpaPrescanCommand;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link FpaPrescanCommand}.
 */
public class FpaPrescanCommandImpl extends GaiaRootImpl implements FpaPrescanCommand {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * This is an array of arrays, so rows may differ in length; the setter accepts any shape or
	 * null.
	 */
	private TSampleRequest[][] fpaPrescanCommand;

	/**
	 * Creates an empty record.
	 */
	public FpaPrescanCommandImpl() {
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
	public byte getCcdRow() {
		return ccdRow;
	}

	@Override
	public void setCcdRow(byte ccdRow) {
		this.ccdRow = ccdRow;
	}

	@Override
	public long getTimeStart() {
		return timeStart;
	}

	@Override
	public void setTimeStart(long timeStart) {
		this.timeStart = timeStart;
	}

	@Override
	public long getTimeEnd() {
		return timeEnd;
	}

	@Override
	public void setTimeEnd(long timeEnd) {
		this.timeEnd = timeEnd;
	}

	@Override
	public TSampleRequest[][] getFpaPrescanCommand() {
		// Returns the stored grid itself; replacing a row or element through it changes this
		// record.
		return fpaPrescanCommand;
	}

	@Override
	public void setFpaPrescanCommand(TSampleRequest[][] fpaPrescanCommand) {
		this.fpaPrescanCommand = fpaPrescanCommand;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// The base filling runs before the grid is rebuilt, and the earlier grid is discarded.
		super.fillWithRandomValues();
		TSampleRequestImpl o1 = new TSampleRequestImpl();
		o1.fillWithRandomValues();
		TSampleRequestImpl o2 = new TSampleRequestImpl();
		o2.fillWithRandomValues();
		TSampleRequestImpl o3 = new TSampleRequestImpl();
		o3.fillWithRandomValues();
		TSampleRequestImpl o4 = new TSampleRequestImpl();
		o4.fillWithRandomValues();
		// The rows are {o1, o2} and {o3, o4}, so fpaPrescanCommand[1][0] is o3 and
		// fpaPrescanCommand[0][1] is o2. Each of the four entries is a separate, separately filled
		// instance.
		fpaPrescanCommand = new TSampleRequest[][] {{o1, o2}, {o3, o4}};
	}
}
