package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.Source;

import java.util.Date;
import java.util.Random;

/**
 * <p>
 * Title: GAIA DATA MODEL
 * </p>
 * 
 * <p>
 * Description: AstroElementary interface implementation.
 * </p>
 */
public class AstroElementaryImpl extends GaiaRootImpl implements
    AstroElementary {

  static final long serialVersionUID = 1L;

  protected long[] transitTimes;

  protected long[] transitTimeErrors;

  protected long HEALPIXID;

  protected long HTMID;
  protected double[] etaObs;
  protected double zeta;
  protected double zetaError;

  protected float flux;

  protected float fluxError;
  protected float bg;

  protected float bgError;

  protected short telescope;

  protected short ccdRow;

  protected short[] pixelColumns;

  protected long detTime;

  protected long detTimeError;

  protected int typeFlag;

  protected long id;

  protected long sourceId;

  /**
   * One-to-one link held alongside sourceId. Neither setter updates the other.
   */
  protected Source source;
  

  /**
   * Default constructor of the object.
   */
  public AstroElementaryImpl() {
  }

  /**
   * @param transitTimes Transit times, one per strip.
   * @param transitTimeErrors Transit time errors.
   * @param telescope The telescope.
   * @param ccdRow Object-Plane Pixel Row Numbers
   * @param pixelColumns Object-Plane Pixel Columns Numbers.
   * @param zeta Object-Plane Projection.
   * @param zetaError Projection Error
   * @param detTime The detection time.
   * @param sourceId The source id.
   * @throws GaiaException if the number of transit times does not match the number of strips.
   */
  public AstroElementaryImpl(long[] transitTimes, long[] transitTimeErrors,
      short telescope, short ccdRow, short[] pixelColumns, double zeta,
      double zetaError, long detTime, long sourceId) throws GaiaException {
    super();
    
    // Only the length of transitTimes is checked against this count. A null transitTimes throws
    // before the check. The other arrays are stored as given.
    int NSTRIPS = BasicParam.Satellite.AF.CCD_NUMBER_AL[0] + BasicParam.Satellite.RP.CCD_NUMBER_AL + BasicParam.Satellite.RP.CCD_NUMBER_AL;
    if (transitTimes.length != NSTRIPS)
    	throw new GaiaException("Expected to see "+NSTRIPS+" transit times.");

    // A new observation always starts with id 0 and typeFlag 0, whatever the caller passes.
    this.id = 0L;
    this.telescope = telescope;
    this.ccdRow = ccdRow;

    this.pixelColumns = pixelColumns;
    this.transitTimes = transitTimes;
    this.transitTimeErrors = transitTimeErrors;
    this.typeFlag = 0;
    this.zeta = zeta;
    this.zetaError = zetaError;
    this.detTime = detTime;
    this.sourceId = sourceId;
  }

  /**
   * Returns a copy of the current object.
   * @return AstroElementary a copy of the current object.
   */
  @Override
  public AstroElementary copy() {
    // The arrays and the Source are shared by reference with this object, not duplicated.
    AstroElementaryImpl ae = new AstroElementaryImpl();
    ae.transitTimes = transitTimes;
    ae.transitTimeErrors = transitTimeErrors;
    ae.HEALPIXID = HEALPIXID;
    ae.HTMID = HTMID;
    ae.etaObs = etaObs;
    ae.zeta = zeta;
    ae.zetaError = zetaError;
    ae.flux = flux;
    ae.fluxError = fluxError;
    ae.bg = bg;
    ae.bgError = bgError;
    ae.telescope = telescope;
    ae.ccdRow = ccdRow;
    ae.pixelColumns = pixelColumns;
    ae.detTime = detTime;
    ae.detTimeError = detTimeError;
    ae.typeFlag = typeFlag;
    ae.sourceId = sourceId;
    ae.source = source;
    
    return ae;
  }

  public void fillValues() {

    // Seeded from the wall clock, so two calls within the same millisecond produce identical
    // values.
    Random random = new Random(new Date().getTime());

    // Random id, which may be negative.
    this.id = random.nextLong();
    this.bg = random.nextFloat();
    // Always 0 or 1.
    this.telescope = (short) (random.nextBoolean() ? 0 : 1);
    // nextFloat is in [0, 1), so the row is always 0 to 7 after truncation.
    this.ccdRow = (short) (random.nextFloat() * 8);
    // The cast keeps the low 16 bits, so a column can be any short value, negatives included.
    this.pixelColumns = new short[] { (short) random.nextInt(),
        (short) random.nextInt(), (short) random.nextInt(),
        (short) random.nextInt(), (short) random.nextInt(),
        (short) random.nextInt() };

    // Eight times are assigned directly. The constructor's strip-count check is not applied here.
    this.transitTimes = new long[] { random.nextLong(), random.nextLong(),
        random.nextLong(), random.nextLong(), random.nextLong(),
        random.nextLong(), random.nextLong(), random.nextLong() };
    this.transitTimeErrors = new long[] { random.nextLong(), random.nextLong(),
        random.nextLong(), random.nextLong(), random.nextLong(),
        random.nextLong(), random.nextLong(), random.nextLong() };
    this.typeFlag = 0;
    this.zeta = random.nextFloat();
    this.zetaError = random.nextFloat();
    // The detection time is current epoch milliseconds, not a random value.
    this.detTime = new Date().getTime();
    this.sourceId = random.nextLong();
  }

  public void fillValues2() {

    // Fixed values, so two objects filled this way compare equal field by field. The array sizes
    // match fillValues: 6 pixel columns and 8 transit times and errors.
    this.id = 123456789;
    this.bg = 0.2F;
    this.telescope = (short) 1;
    this.ccdRow = (short) 7;
    this.pixelColumns = new short[] { 1, 2, 3, 4, 5, 6 };
    this.transitTimes = new long[] { 1, 2, 3, 4, 5, 6, 7, 8 };
    this.transitTimeErrors = new long[] { 1, 2, 3, 4, 5, 6, 7, 8 };
    this.typeFlag = 0;
    this.zeta = 2.0;
    this.zetaError = 3.0;
    this.detTime = 2346789;
    this.sourceId = 987654321;
  }

  /**
   * @see #setId
   */
  @Override
  public long getId() {
    return id;
  }

  /**
   * @see #getId
   */
  @Override
  public void setId(long id) {
    this.id = id;
  }

  /**
   * @return the telescope
   */
  @Override
  public short getTelescope() {
    return telescope;
  }

  /**
   * @param telescope the telescope to set
   */
  @Override
  public void setTelescope(short telescope) {
    this.telescope = telescope;
  }

  /**
   * @return the ccdRow
   */
  @Override
  public short getCcdRow() {
    return ccdRow;
  }

  /**
   * @param ccdRow the ccdRow to set
   */
  @Override
  public void setCcdRow(short ccdRow) {
    this.ccdRow = ccdRow;
  }

  /**
   * @return the pixelColumns
   */
  @Override
  public short[] getPixelColumns() {
    return pixelColumns;
  }

  /**
   * @param pixelColumns the pixelColumns to set
   */
  @Override
  public void setPixelColumns(short[] pixelColumns) {
    this.pixelColumns = pixelColumns;
  }

  /**
   * @return the transitTimes
   */
  @Override
  public long[] getTransitTimes() {
    return transitTimes;
  }

  /**
   * @param transitTimes the transitTimes to set
   */
  @Override
  public void setTransitTimes(long[] transitTimes) {
    this.transitTimes = transitTimes;
  }

  /**
   * @return the transitTimeErrors
   */
  @Override
  public long[] getTransitTimeErrors() {
    return transitTimeErrors;
  }

  /**
   * @param transitTimeErrors the transitTimeErrors to set
   */
  @Override
  public void setTransitTimeErrors(long[] transitTimeErrors) {
    this.transitTimeErrors = transitTimeErrors;
  }

  /**
   * @return the etaObs
   */
  @Override
  public double[] getEtaObs() {
    return etaObs;
  }

  /**
   * @param etaObs the etaObs to set
   */
  @Override
  public void setEtaObs(double[] etaObs) {
    this.etaObs = etaObs;
  }

  /**
   * @return the typeFlag
   */
  @Override
  public int getTypeFlag() {
    return typeFlag;
  }

  /**
   * @param typeFlag the typeFlag to set
   */
  @Override
  public void setTypeFlag(int typeFlag) {
    this.typeFlag = typeFlag;
  }

  /**
   * @return the zeta
   */
  @Override
  public double getZeta() {
    return zeta;
  }

  @Override
  public double getZetaError() {
    return zetaError;
  }

  /**
   * @param zeta the zeta to set
   */
  @Override
  public void setZeta(double zeta) {
    this.zeta = zeta;
  }

  @Override
  public void setZetaError(double z) {
    this.zetaError = z;
  }

  /**
   * @return the detTime
   */
  @Override
  public long getDetTime() {
    return detTime;
  }

  /**
   * @param detTime the detTime to set
   */
  @Override
  public void setDetTime(long detTime) {
    this.detTime = detTime;
  }

  /**
   * @return the bg
   */
  @Override
  public float getBg() {
    return bg;
  }

  /**
   * @param bg the bg to set
   */
  @Override
  public void setBg(float bg) {
    this.bg = bg;
  }

  /**
   * @return the bgerror
   */
  @Override
  public float getBgError() {
    return bgError;
  }

  /**
   * 
   * @param bgErr bg error
   */
  @Override
  public void setBgError(float bgErr) {
    bgError = bgErr;
  }

  /**
   * @return the flux
   */
  @Override
  public float getFlux() {
    return flux;
  }

  /**
   * @param flux the flux to set
   */
  @Override
  public void setFlux(float flux) {
    this.flux = flux;
  }

  /**
   * @return the fluxError
   */
  @Override
  public float getFluxError() {
    return fluxError;
  }

  /**
   * @param f the fluxError to set
   */
  @Override
  public void setFluxError(float f) {
    this.fluxError = f;
  }

  /**
   * @return the healpixid
   */
  @Override
  public long getHEALPIXID() {
    return HEALPIXID;
  }

  /**
   * @param healpixid the healpixid to set
   */
  @Override
  public void setHEALPIXID(long healpixid) {
    HEALPIXID = healpixid;
  }

  /**
   * @return the htmid
   */
  @Override
  public long getHTMID() {
    return HTMID;
  }

  /**
   * @param htmid the htmid to set
   */
  @Override
  public void setHTMID(long htmid) {
    HTMID = htmid;
  }

  /**
   * @return the detTimeError
   */
  @Override
  public long getDetTimeError() {
    return detTimeError;
  }

  /**
   * @param detTimeError the detTimeError to set
   */
  @Override
  public void setDetTimeError(long detTimeError) {
    this.detTimeError = detTimeError;
  }

  @Override
  public void setSourceId(long sourceId) {
    this.sourceId = sourceId;
  }

  @Override
  public long getSourceId() {
    return sourceId;
  }
  
  /**
   * This is a 1..1 relation.
   */
  @Override
  public Source getSource() {
  	return source;
  }
  
  /**
   * This is a 1..1 relation.
   */
  @Override
  public void setSource(Source source) {
  	this.source = source;
  }

}
