package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.ObmtUtils;
import gaia.cu1.tools.util.GaiaFactory;

/*******************************************************************************
 * Simple class to encode-decode a long bamId into [obmt50][2:fov][3:ccdRow][12:ac]
 * 
 ******************************************************************************/
public class BamIdParser {

  /**
   * Covers OBMT50 bits 12..53. Dropping the low 12 bits means a bamId resolves time only to 4096
   * OBMT50 units.
   */
  public static final long BIT_MASK_OBMT50 = 0x003FFFFFFFFFF000L;

  public static final byte BIT_MASK_FOV = 0x03;

  public static final short BIT_MASK_AC = 0x0FFF;

  public static final byte BIT_MASK_CCDROW = 0x07;

  public static final byte BIT_OFFSET_CCDROW = 12;

  public static final byte BIT_OFFSET_FOV = 12 + 3; // FOV bit range is higher than CCDROW

  public static final byte BIT_OFFSET_OBMT50 = 5;

  /**
   * One step of the kept time bits, 4096 OBMT50 units, expressed in OBMT.
   */
  public static final long BAMID_OBMT_RESOLUTION = 4096L * ObmtUtils.OBMT50_TO_OBMT_FACTOR;

  
  /**
   * BamId generation function.
   * 
   * Layout from LSB to MSB: [12:ac]-[3:ccdRow]-[2:fov]-[obmt50 with its lowest 12 bits cleared]
   * 
   * @param refAcquisitionObmt50
   * @param fovId
   * @param ccdId
   * @param acqg
   * @return the bamId
   * @throws GaiaInvalidDataException
   */
  public static long generateBamId(final long refAcquisitionObmt50, final byte fovId,
      final byte ccdId, final short acqg) throws GaiaInvalidDataException {

    // Fields are range-checked rather than masked, so an oversized value never spills into a
    // neighbouring field.
    if (refAcquisitionObmt50 < TransitIdParser.TRANSITID_MIN_OBMT50
        || refAcquisitionObmt50 > TransitIdParser.TRANSITID_MAX_OBMT50) {
      throw new GaiaInvalidDataException("Invalid OnBoard Mission Time [OBMT50]! "
          + refAcquisitionObmt50);
    }
    if (!(fovId >= 0 && fovId <= 3)) {
      throw new GaiaInvalidDataException("Invalid FOV index! " + fovId);
    }
    if (!(ccdId >= 0 && ccdId <= 7)) {
      throw new GaiaInvalidDataException("Invalid CCD row number! " + ccdId);
    }
    if (!(acqg >= 0 && acqg <= 4095)) {
      throw new GaiaInvalidDataException("Invalid AC coord! " + acqg);
    }

    // Shifting by 5 moves time bit 12 to bit 17, just above the FOV bits (15-16). Time then
    // occupies bits 17..58 and stays clear of the sign bit.
    long id = (refAcquisitionObmt50 & BIT_MASK_OBMT50) << BIT_OFFSET_OBMT50; // Lowest 12 bits of
    // the time are dropped
    id = id | (((long) fovId & BIT_MASK_FOV) << BIT_OFFSET_FOV);
    id = id | (((long) ccdId & BIT_MASK_CCDROW) << BIT_OFFSET_CCDROW);
    id = id | ((long) acqg & BIT_MASK_AC);

    return id;
  }

  
  /**
   * Extract AC coord (acq grain) from bamId
   * 
   * @param bamId
   * @return the AC coordinate
   */
  public static short getAcCoord(final long bamId) {

    // AC sits in the low 12 bits, so the result is always 0..4095 and never negative.
    return (short) (bamId & BIT_MASK_AC);
  }


  /**
   * Builds the bamId of a SP4 packet
   * 
   * @param packet
   * @param obtCorrection Correction added to the packet reference acquisition time to get OBMT50
   * @return the bamId
   * @throws GaiaException
   */
  public static long getBamId(final SP4Packet packet, final long obtCorrection) throws GaiaException {

    // The correction is applied before generateBamId validates the OBMT50 range.
    long obmt50 = packet.getRefAcquisitionTime() + obtCorrection;
    long obmt = obmt50 * ObmtUtils.OBMT50_TO_OBMT_FACTOR;

    // The FOV comes from the CDB lookup by AC, CCD row and time, not from the packet.
    FOV fov = GaiaFactory.getCdbDataManager().getBamFov(packet.getAc(),
        CCD_ROW.getCcdRow(packet.getCcdRow()), obmt);

    return generateBamId(obmt50, fov.getIndex(), packet.getCcdRow(), packet.getAc());
  }


  /**
   * Extract CCD row id from a bamId
   * @param bamId
   * @return the CCD row id
   */
  public static byte getCcdRow(final long bamId) {

    return (byte) ((bamId >> BIT_OFFSET_CCDROW) & BIT_MASK_CCDROW);
  }


  public static CCD_ROW getCcdRowEnum(final long bamId) {

    return CCD_ROW.getCcdRow(getCcdRow(bamId));
  }


  /**
   * Extract FOV index from bam ID
   * 
   * @param bamId
   * @return the FOV index
   */
  public static byte getFov(final long bamId) {

    return (byte) ((bamId >> BIT_OFFSET_FOV) & BIT_MASK_FOV);
  }


  /**
   * 
   * @return FOV enum
   * @see #getFov(long)
   */
  public static FOV getFovEnum(final long bamId) {

    return FOV.getFov(getFov(bamId));
  }

  
  /**
   * @return The reference time in OBMT
   */
  public static long getRefObmt(long bamId) {

    return getRefObmt50(bamId) * ObmtUtils.OBMT50_TO_OBMT_FACTOR;
  }

  
  /**
   * @return The reference time in OBMT50, with its lowest 12 bits cleared
   */
  public static long getRefObmt50(long bamId) {
    
    // Returns the time with its low 12 bits zero. Example: an OBMT50 of 0x12345 comes back as
    // 0x12000.
    return (bamId >> BIT_OFFSET_OBMT50) & BIT_MASK_OBMT50;
  }
}
