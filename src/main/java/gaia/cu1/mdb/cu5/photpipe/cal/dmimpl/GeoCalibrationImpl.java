/*
 * Stores a GeoCalibration record as plain fields: solution id and id, start and end times, a
 * metadata string and four double arrays of Al and Ac values and errors. The getters and setters
 * other than the solution id pair carry @Override, so they come from a supertype, since
 * GeoCalibration itself names only the solution id pair.
 */
package gaia.cu1.mdb.cu5.photpipe.cal.dmimpl;

import gaia.cu1.mdb.cu5.photpipe.cal.dm.GeoCalibration;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link GeoCalibration}.
 */
public class GeoCalibrationImpl extends GaiaRootImpl implements GeoCalibration {

	/**
	 * Fixed serialization id; it does not change when fields change.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long id;
	/**
	 * The four arrays are held by reference, with no length check between a value array and its
	 * error array.
	 */
	private double[] rawDataAc;
	private String metaData;
	private double[] rawDataAl;
	private double[] rawDataAlError;
	private double[] rawDataAcError;
	/**
	 * No check keeps startTime at or before endTime; each setter writes its own field alone.
	 */
	private long endTime;
	private long startTime;

	/**
	 * Creates an empty record.
	 */
	public GeoCalibrationImpl() {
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
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public double[] getRawDataAc() {
		return rawDataAc;
	}

	@Override
	public void setRawDataAc(double[] rawDataAc) {
		this.rawDataAc = rawDataAc;
	}

	@Override
	public String getMetaData() {
		return metaData;
	}

	@Override
	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	@Override
	public double[] getRawDataAl() {
		return rawDataAl;
	}

	@Override
	public void setRawDataAl(double[] rawDataAl) {
		this.rawDataAl = rawDataAl;
	}

	@Override
	public double[] getRawDataAlError() {
		return rawDataAlError;
	}

	@Override
	public void setRawDataAlError(double[] rawDataAlError) {
		this.rawDataAlError = rawDataAlError;
	}

	@Override
	public double[] getRawDataAcError() {
		return rawDataAcError;
	}

	@Override
	public void setRawDataAcError(double[] rawDataAcError) {
		this.rawDataAcError = rawDataAcError;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
