/*
 * Implements the data qualifier record as plain fields with pass-through accessors. It overrides
 * fillWithRandomValues to also build the qualified-data list, which is the one field filled here.
 * That list holds two separately filled DataSetImpl records wrapped in a new mutable ArrayList.
 */
package gaia.cu1.mdb.cu1.solutionid.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implementation of {@link DataQualifier}.
 */
public class DataQualifierImpl extends GaiaRootImpl implements DataQualifier {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Held by reference: the getter returns the live list, so callers adding or removing entries
	 * change this record. It is null on a fresh record.
	 */
	private ArrayList<DataSet> qualifiedData;
	private DataStatus status;
	private Dpc qualifierDpc;
	private long generationTimeMillis;
	private String comment;

	/**
	 * Creates an empty record.
	 */
	public DataQualifierImpl() {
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
	public ArrayList<DataSet> getQualifiedData() {
		return qualifiedData;
	}

	@Override
	public void setQualifiedData(ArrayList<DataSet> qualifiedData) {
		this.qualifiedData = qualifiedData;
	}

	@Override
	public DataStatus getStatus() {
		return status;
	}

	@Override
	public void setStatus(DataStatus status) {
		this.status = status;
	}

	@Override
	public Dpc getQualifierDpc() {
		return qualifierDpc;
	}

	@Override
	public void setQualifierDpc(Dpc qualifierDpc) {
		this.qualifierDpc = qualifierDpc;
	}

	@Override
	public long getGenerationTimeMillis() {
		return generationTimeMillis;
	}

	@Override
	public void setGenerationTimeMillis(long generationTimeMillis) {
		this.generationTimeMillis = generationTimeMillis;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// Each element is filled on its own before it enters the list, so the two entries get
		// independent random values.
		DataSetImpl o1 = new DataSetImpl();
		o1.fillWithRandomValues();
		DataSetImpl o2 = new DataSetImpl();
		o2.fillWithRandomValues();
		// Arrays.asList gives a fixed-size view, and copying it into a new ArrayList makes the
		// stored list growable. For example, the result has size 2 and still accepts a third add.
		qualifiedData = new ArrayList<DataSet>(Arrays.<DataSet>asList(o1, o2));
	}
}
