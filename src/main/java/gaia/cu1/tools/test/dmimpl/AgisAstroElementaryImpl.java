package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AgisAstroElementary;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/**
 * <p>
 * Title: GAIA DATA MODEL
 * </p>
 * <p>
 * Description: AGIS reduced version of the Astrometric Elementary - see PDR
 * Data Model
 * </p>
 */
public class AgisAstroElementaryImpl extends GaiaRootImpl
        implements AgisAstroElementary {
	
	 /**
	  * Kept fixed so that serialized instances stay readable after the class changes.
	  */
	 static final long serialVersionUID = 1L;

	/**
	 * Static, so setField changes the value for every instance.
	 */
	private static int field = 0;

	private long id;
	private long transitId;
	private long sourceId;

	protected long[] transitTimes; // in BJD_tref

	protected double[] alPositionErrors; // in mas

	private byte[] strips;

	// in mas, 3 first in FL, 3 second in BLB
	private double[] acPositions;
	// in mas, 3 first in FL, 3 second in BLB
	private double[] acPositionErrors;

	// telescope number (0, 1 out-of-focus/important),
	// followed by number of strip within telescope
	private byte[] acPositionStrips;

	private short ccdRow;

	protected short[] pixelColumns;

	/**
	 * @return acPositionErrors An array containing 6 observed AC positions
	 *         errors. first 3 in the FLg2 telescope. Second 3 in the BLB
	 *         telescope.
	 */
	@Override
	public double[] getAcPositionErrors() {
		return acPositionErrors;
	}

	/**
	 * @return acPositions An array of length 6 containing the measured positions
	 *         in the ac direction, from -0.75 to 0.75, relative to the window
	 *         centre. with 3 positions for transits in the first telescope
	 *         Followed by three positions for transits in the second telescope.
	 */
	@Override
	public double[] getAcPositions() {
		return acPositions;
	}

	/**
	 * @return acPositionsStrips Followed by the output array containing:
	 *         ([first telescope(1/0),strip number, observed position in AC,
	 *         uncertainty], [second telescope(1/0),strip number, observed
	 *         position in AC, uncertainty], and [third telescope
	 *         ((1/0),strip number, observed position in AC, uncertainty]). This
	 *         array is ordered by increasing TDi.
	 */
	@Override
	public byte[] getAcPositionStrips() {
		return acPositionStrips;
	}

	/**
	 * @return the ccdRow
	 */
	@Override
	public short getCcdRow() {
		return ccdRow;
	}

	/**
	 * @return the first transit time
	 */
	@Override
	public long getDetectionTime() {
		// Needs transitTimes to hold at least one element. Otherwise this throws.
		return transitTimes[0];
	}

	/**
	 * @return the first AL position error.
	 */
	public double getSmPositionError() {
		return alPositionErrors[0];
	}

	/**
	 * @return always 1
	 */
	public int getAuxSourceUpdateResults() {
		return 1;
	}

	/**
	 * @see #setId
	 */
	@Override
	public long getId() {
		return id;
	}

	/**
	 * @return the pixelColumns
	 */
	@Override
	public short[] getPixelColumns() {
		return pixelColumns;
	}

	/**
	 * @return always 2
	 */
	public int getPhotoSpectroObject() {
		return 2;
	}

	/**
	 * @return The source this observation belongs to.
	 */
	@Override
	public long getSourceId() {
		return sourceId;
	}

	/**
	 * @return strips Positionstrip - An array of lenght 6 containing the Telescope
	 *         (0/1 and Gate Assignment) The first 3 telescope values relate to
	 *         the FL transit that is ordered by increasing observation TDi then
	 *         the second 3 values relate to the BLB transit that is also
	 *         ordered by increasing TDi (orientation of the
	 *         satellite=direction... hence same order.
	 */
	@Override
	public byte[] getStrips() {
		return strips;
	}

	/**
	 * @return the telescope, taken from the first strip entry
	 */
	@Override
	public byte getTelescope() {
		// Needs strips to hold at least one element. The first byte is taken as the telescope.
		return strips[0];
	}

	/**
	 * @return <code>true</code> if this observation originates from
	 *          FL Telescope.
	 */
	@Override
	public boolean isPrecedingTelescope() {
		// True only when the first strip byte is exactly 1.
		return (getTelescope() == 1) ? true : false;
	}

	public double[] celestialPosition() throws GaiaException {
		return null;
	}

	/**
	 * @return Array of observed AL position errors respectively from FL & BLB(in mas).
	 *         and follwed by a third position for magnitude of complementary
	 *         errors. [FL,BLB,MAG ERR] This array is ordered by increasing TDi.
	 */
	@Override
	public double[] getAlPositionErrors() {
		return this.alPositionErrors;
	}

	/**
	 * @return Array containing the observed Transit times in BJD_tref for the 6
	 *         strips, first 3 for FL. second 3 for BLB transits are already
	 *         corrected for light time effects and ordered by increasing
	 *         detection time.
	 */

	@Override
	public long[] getTransitTimes() {
		return this.transitTimes;
	}

	/**
	 * @param acPositionErrors
	 */
	@Override
	public void setAcPositionErrors(double[] acPositionErrors) {
		this.acPositionErrors = acPositionErrors;
	}

	/**
	 * @param acPositions
	 */
	@Override
	public void setAcPositions(double[] acPositions) {
		this.acPositions = acPositions;
	}

	/**
	 * @param acPositionStrips
	 */
	@Override
	public void setAcPositionStrips(byte[] acPositionStrips) {
		this.acPositionStrips = acPositionStrips;
	}

	/**
	 * @param ccdRow
	 */
	@Override
	public void setCcdRow(short ccdRow) {
		this.ccdRow = ccdRow;
	}

	/**
	 * Does nothing.
	 * @param auxSrcUpdtRes
	 */
	public void setAuxSourceUpdateResults(int auxSrcUpdtRes) {

	}

	/**
	 * @see #getId
	 */
	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the transitId
	 */
	@Override
	public long getTransitId() {
		return transitId;
	}

	/**
	 * @param transitId the transitId to set
	 */
	@Override
	public void setTransitId(long transitId) {
		this.transitId = transitId;
	}

	/**
	 * @param pixelColumns the pixelColumns to set
	 */
	@Override
	public void setPixelColumns(short[] pixelColumns) {
		this.pixelColumns = pixelColumns;
	}

	/**
	 * Does nothing.
	 * @param object
	 */
	public void setPhotoSpectroObject(int object) {

	}

	/**
	 * @param sourceId The sourceId to set.
	 */
	@Override
	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * @param strips the strips to set
	 */
	@Override
	public void setStrips(byte[] strips) {
		this.strips = strips;
	}

	/**
	 * @param alPositionErrors The alPositionErrors to set.
	 */
	@Override
	public void setAlPositionErrors(double[] alPositionErrors) {
		this.alPositionErrors = alPositionErrors;
	}

	/**
	 * @param transitTimes The transitTimes to set.
	 */
	@Override
	public void setTransitTimes(long[] transitTimes) {
		this.transitTimes = transitTimes;
	}

	// /////////
	// HELPER
	// ////////
	public AgisAstroElementary copy() {
		// The arrays are shared by reference, not duplicated, so a change to an element shows in
		// both objects.
		AgisAstroElementaryImpl ae = new AgisAstroElementaryImpl();
		ae.id = id;
		ae.transitId = transitId;
		ae.transitTimes = transitTimes;
		ae.ccdRow = ccdRow;
		ae.pixelColumns = pixelColumns;
		ae.sourceId = sourceId;
		ae.strips = strips;
		ae.acPositions = acPositions;
		ae.alPositionErrors = alPositionErrors;
		ae.acPositionErrors = acPositionErrors;
		ae.acPositionStrips = acPositionStrips;
		
		return ae;
	}

	public int size() {
		// Byte estimate from field widths: 8 per long or double element, 1 per byte and 2 per
		// short. With 6 transit times, 3 AL errors, 6 AC positions, 6 AC errors, 6 strips, 6 AC
		// strips and 6 pixel columns, this is 32 + 8*21 + 12 + 2*7 = 226. It throws if any array
		// is null.
		int size = 32 + 8
				* ((transitTimes.length)
						+ (alPositionErrors.length) + (acPositions.length)
						+ (acPositionErrors.length)) + (1 * (strips.length + acPositionStrips.length))
						+ (2 * (1 + pixelColumns.length));

		return size;
	}

	public int sizeOverhead() {
		int size = 32 + 8
				* ((transitTimes.length)
						+ (alPositionErrors.length) + (acPositions.length)
						+ (acPositionErrors.length)) + (1 * (strips.length + acPositionStrips.length))
						+ (2 * (1 + pixelColumns.length));

		// Same estimate as size() plus a fixed 189.
		size += 189;
		return size;
	}

	public int sizeSer() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(b);
		// The count includes the stream header and the superclass state, so it is larger than
		// size() for the same object.
		os.writeObject(this);
		os.flush();
		return b.toByteArray().length;
	}

	public static void setField(int i) {
		field = i;
	}

	@Override
	public String toString() {
		// Entries are appended with no separators. strips and transitTimes must be non-empty, and
		// alPositionErrors and pixelColumns must be non-null.
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getCanonicalName());
		sb.append("id=" + getId());
		sb.append("telescope=" + getTelescope());
		sb.append("ccdRow=" + getCcdRow());
		sb
				.append("sourceId=" + getSourceId());
		sb.append("detTime=" + getDetectionTime());
		for (int i = 0; i < transitTimes.length; i++)
			sb.append("transitTimes[" + i + "]=" + transitTimes[i]);
		for (int i = 0; i < alPositionErrors.length; i++)
			sb.append("alPositionErrors[" + i + "]=" + alPositionErrors[i]);
		for (int i = 0; i < pixelColumns.length; i++)
			sb.append("pixelColumns[" + i + "]=" + pixelColumns[i]);
		return sb.toString();
	}
	
	

}
