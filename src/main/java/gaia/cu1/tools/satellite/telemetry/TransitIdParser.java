package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3PrimaryHeader;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.Params;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.ObmtUtils;

/**
 * {@link Transit} ID parser
 * <p>
 * <u>Raw + calibrated:</u>
 * <p>Generate Transit ID:
 * <br><code>{@link #generateTransitId(long, byte, byte, short)}</code>
 * <p>Extract CCD row: <code>{@link #getCcdRow(long)}</code>
 * <br>Extract CCD row enumeration: <code>{@link #getCcdRowEnum(long)}</code>
 * <p>Extract FOV index: <code>{@link #getFovId(long)}</code>
 * <br> Extract FOV enumeration: <code>{@link #getFovEnum(long)}</code>
 * <br>Extract AC coordinate: <code>{@link #getAf1AcCoord(long)}</code>
 * <p><u>Raw only:</u>
 * <p>Convert from OBMT time range to Transit ID range<br>
 * <code>{@link #fromTimeToTransitIdRange(long, long)}</code>
 * <p>Get AF1 OBMT50 reference time: <code>{@link #getAf1Obmt50(SpectroObservation)}</code>
 * <br>or <code>{@link #getAf1Obmt50(PhotoObservation)}</code>
 * <br>or <code>{@link #getAf1Obmt50(long, long)}</code>
 * <p>Get AF1 OBMT reference time: <code>{@link #getAf1Obmt(SpectroObservation)}</code>
 * <br>or <code>{@link #getAf1Obmt(PhotoObservation)}</code>
 * <br>or <code>{@link #getAf1Obmt(long, long)}</code>
 * <p>String representation of a Transit: <code>{@link #toString(long)}</code>
 * <p><u>Compressed telemetry packets only:</u>
 * <p>Generate Transit ID:
 * <br><code>{@link #getTransitId(SP1Packet, long)}</code>
 * <br><code>{@link #getTransitId(SP2Packet, long)}</code>
 * <br><code>{@link #getTransitId(SP3Packet, long)}</code>
 */
public class TransitIdParser {

	/**
	 * Resolution of the OBMT stored in a Transit ID, i.e. 2<sup>12</sup> OBMT50 ticks expressed in OBMT units.
	 * <p><u>Transit ID structure:</u>
	 * <br>| OBMT50 without its 12 least significant bits (42 bits, [58:17]) | FOV (2 bits, [16:15]) | CCD row (3 bits, [14:12]) | AC (12 bits, [11:0]) |
	 * </p>
	 */
	public static final long TRANSITID_OBMT_RESOLUTION = (1l << 12) * ObmtUtils.OBMT50_TO_OBMT_FACTOR;
	/** 
	 * Maximum OBMT value that can be encoded in a Transit ID.
	 */
	public static final long TRANSITID_MAX_OBMT = (1L << 42) * TRANSITID_OBMT_RESOLUTION - TRANSITID_OBMT_RESOLUTION;
	/** 
	 * Maximum OBMT@AF1 50 ns value that can be encoded in a Transit ID.
	 */
	public static final long TRANSITID_MAX_OBMT50 = TRANSITID_MAX_OBMT / ObmtUtils.OBMT50_TO_OBMT_FACTOR;
	/** TRANSIT: Minimum value allowed for OBMT */
	public static final long TRANSITID_MIN_OBMT = 0;
	/** TRANSIT: Minimum value allowed for OBMT50 */
	public static final long TRANSITID_MIN_OBMT50 = TRANSITID_MIN_OBMT / ObmtUtils.OBMT50_TO_OBMT_FACTOR;
	/** Transit ID minimum value (decimal 0) */
	public static final long MIN_TRANSITID = 0L;
	/** Transit ID maximum value (decimal 576460752303423487) */
	public static final long MAX_TRANSITID = 0x07FFFFFFFFFFFFFFL;
	/** Bit mask for the OBMT50 part stored in a Transit ID */
	protected static final long BIT_MASK_OBMT50 = 0x003FFFFFFFFFF000L;
	/** Bit offset for OBMT */
	protected static final byte BIT_OFFSET_OBMT50 = 5;
	/** Bit offset for FOV */
	protected static final byte BIT_OFFSET_FOV = 15;
	/** Bit mask for FOV */
	protected static final byte BIT_MASK_FOV = 0x03;
	/** Minimum FOV index */
	protected static final byte MIN_FOV = 0;
	/** Maximum FOV index */
	protected static final byte MAX_FOV = 3;
	/** Maximum AC coordinate */
	protected static final short MAX_AC = 4095;
	/** Minimum AC coordinate */
	protected static final short MIN_AC = 0;
	/** Bit mask for AC coordinate */
	protected static final short BIT_MASK_AC = 0x0FFF;
	/** Bit mask for CCD row */
	protected static final byte BIT_MASK_CCDROW = 0x07;
	/** Maximum CCD row number */
	protected static final byte MAX_CCDROW = 7;
	/** Minimum CCD row number */
	protected static final byte MIN_CCDROW = 0;
	/** Bit offset for CCD row */
	protected static final byte BIT_OFFSET_CCDROW = 12;

	/**
	 * Generate a {@link Transit} ID from an OBMT@AF1 reference time 50 ns, FOV identifier, CCD row and AC coordinate within a Window.
	 *
	 * @param af1Obmt50 [2<sup>4</sup>*50ns] OBMT@AF1 50 ns
	 * @param fovId [0-based index] FOV identifier
	 * @param ccdRow [0-based] CCD row
	 * @param af1AcCoord [0-based AC coordinate] AF1 gate
	 * 
	 * @return 64-bit Transit ID
	 * @throws GaiaInvalidDataException if one of the parameters is out of range
	 */
	public static long generateTransitId(long af1Obmt50, byte fovId, byte ccdRow, short af1AcCoord) throws GaiaInvalidDataException {

		// The upper bound is 42 one bits followed by 12 zero bits, so an accepted time never
		// reaches bit 54 and the mask below only drops its 12 low bits. Negative times are
		// rejected, so no sign bits reach the mask.
		if ((af1Obmt50 < TRANSITID_MIN_OBMT50) || (af1Obmt50 > TRANSITID_MAX_OBMT50)) {
			throw new GaiaInvalidDataException("Invalid AF1 OnBoard Mission Time [OBMT50]! " + af1Obmt50);
		}
		// Each range matches its field width (FOV 2 bits, row 3 bits, AC 12 bits), so no field can
		// spill into a neighbour when the parts are OR-ed together.
		if ((fovId < MIN_FOV) || (fovId > MAX_FOV)) {
			throw new GaiaInvalidDataException("Invalid FOV index! " + fovId);
		}
		if ((ccdRow < MIN_CCDROW) || (ccdRow > MAX_CCDROW)) {
			throw new GaiaInvalidDataException("Invalid CCD row number! " + ccdRow);
		}
		if ((af1AcCoord < MIN_AC) || (af1AcCoord > MAX_AC)) {
			throw new GaiaInvalidDataException("Invalid AC coord! " + af1AcCoord);
		}

		// The 12 low OBMT50 bits are dropped here and must be carried separately as the residual.
		// Example: af1Obmt50 0x5123, FOV 1, row 2, AC 100 gives 0x5000 << 5 | 0x8000 | 0x2000 |
		// 0x64 = 0xAA064.
		long transitId = ((af1Obmt50 & BIT_MASK_OBMT50) << BIT_OFFSET_OBMT50) | (((long) fovId) << BIT_OFFSET_FOV) | (((long) ccdRow) << BIT_OFFSET_CCDROW)
				| (af1AcCoord & BIT_MASK_AC);

		return transitId;

	}

	/**
	 * Get the {@link Transit}'s AF1 AC coordinate.
	 *
	 * @param transitId 64-bit Transit ID
	 * 
	 * @return [0-based] AF1 AC coordinate
	 */
	public static short getAf1AcCoord(long transitId) {

		// The AC field is the 12 low bits, so the result is 0 to 4095 and fits a short without a
		// sign change.
		return (short) (transitId & (long) BIT_MASK_AC);
	}

	/**
	 * Get the {@link Transit}'s AF1 reference time. Observation must have a valid Transit ID and residual.
	 *
	 * @param obs raw astrophysical {@link AstroObservation}
	 * 
	 * @return [0.1 TAI ns] OBMT@AF1
	 * @throws NullPointerException if any of the required aspects is null
	 */
	public static long getAf1Obmt(AstroObservation obs) {

		return getAf1Obmt(obs.getTransitId(), obs.getResRefTime());
	}

	/**
	 * @param transitId Transit ID
	 * @param residual the residual
	 * @return the reference OBMT
	 */
	public static long getAf1Obmt(long transitId, long residual) {

		// Time is rebuilt in OBMT50 first and only then scaled, so the residual must be given in
		// OBMT50 units, not OBMT.
		return getAf1Obmt50(transitId, residual) * ObmtUtils.OBMT50_TO_OBMT_FACTOR;
	}

	/**
	 * Get the {@link Transit}'s AF1 reference time. Observation must have a valid Transit ID and residual.
	 *
	 * @param obs raw photometric {@link PhotoObservation}
	 * 
	 * @return [0.1 TAI ns] OBMT@AF1
	 * @throws NullPointerException if any of the required aspects is null
	 */
	public static long getAf1Obmt(PhotoObservation obs) {

		return getAf1Obmt(obs.getTransitId(), obs.getResRefTime());
	}

	/**
	 * Get the {@link Transit}'s AF1 reference time. Observation must have a valid Transit ID and residual.
	 *
	 * @param obs raw spectrophotometric {@link SpectroObservation}
	 * 
	 * @return [0.1 TAI ns] OBMT@AF1
	 * @throws NullPointerException if any of the required aspects is null
	 */
	public static long getAf1Obmt(SpectroObservation obs) {

		return getAf1Obmt(obs.getTransitId(), obs.getResRefTime());
	}

	/**
	 * Get the {@link Transit}'s AF1 reference time 50 ns. Observation must have a valid Transit ID and residual.
	 *
	 * @param obs raw astrophysical {@link AstroObservation}
	 * 
	 * @return [2<sup>4</sup>&#42;50ns] OBMT@AF1 50 ns
	 * @throws NullPointerException if any of the required aspects is null
	 */
	public static long getAf1Obmt50(AstroObservation obs) {

		return getAf1Obmt50(obs.getTransitId(), obs.getResRefTime());
	}

	/**
	 * @param transitId 64-bit Transit ID
	 * @param residual the residual
	 * @return [2<sup>4</sup>&#42;50ns] OBMT@AF1 50 ns
	 */
	public static long getAf1Obmt50(long transitId, long residual) {

		// Shifting right by 5 puts the time bits back at 12-53, while FOV, row and AC land in bits
		// 0-11, where the mask clears them. The residual then restores the dropped low bits.
		// Example: 0xAA064 >> 5 = 0x5503, masked to 0x5000, plus residual 0x123 gives 0x5123.
		return (((transitId >> BIT_OFFSET_OBMT50) & BIT_MASK_OBMT50) + residual);
	}

	/**
	 * Get the {@link Transit}'s AF1 reference time 50 ns. Observation must have a valid Transit ID and residual.
	 *
	 * @param obs raw photometric {@link PhotoObservation}
	 * 
	 * @return [2<sup>4</sup>&#42;50ns] OBMT@AF1 50 ns
	 * @throws NullPointerException if any of the required aspects is null
	 */
	public static long getAf1Obmt50(PhotoObservation obs) {

		return getAf1Obmt50(obs.getTransitId(), obs.getResRefTime());

	}

	/**
	 * Get the {@link Transit}'s AF1 reference time 50 ns. Observation must have a valid Transit ID and residual.
	 *
	 * @param obs raw spectrophotometric {@link SpectroObservation}
	 * 
	 * @return [2<sup>4</sup>*50ns] OBMT@AF1 50 ns
	 * @throws NullPointerException if any of the required aspects is null
	 */
	public static long getAf1Obmt50(SpectroObservation obs) {

		return getAf1Obmt50(obs.getTransitId(), obs.getResRefTime());
	}

	/**
	 * Get the {@link Transit}'s CCD row [0-based].
	 *
	 * @param transitId 64-bit Transit ID
	 * 
	 * @return [0-based] AF1 CCD row
	 */
	public static byte getCcdRow(long transitId) {

		// The CCD row occupies bits 12-14, so the result is always 0 to 7.
		return (byte) ((transitId >> BIT_OFFSET_CCDROW) & (long) BIT_MASK_CCDROW);
	}
	

	/**
	 * Get the {@link Transit}'s CCD row enumeration.
	 *
	 * @param transitId 64-bit Transit ID
	 * 
	 * @return AF1 CCD row
	 */
	public static CCD_ROW getCcdRowEnum(long transitId) {

		return CCD_ROW.getCcdRow(getCcdRow(transitId));
	}

	/**
	 * Get the {@link Transit}'s FOV enumeration.
	 *
	 * @param transitId 64-bit Transit ID
	 * 
	 * @return FOV enumeration
	 */
	public static FOV getFovEnum(long transitId) {

		return FOV.getFov(getFovId(transitId));
	}
	
	/**
	 * Get the {@link Transit}'s FOV [0-based].
	 *
	 * @param transitId 64-bit Transit ID
	 * 
	 * @return [0-based] AF1 FOV
	 */
	public static byte getFovId(long transitId) {

		// The FOV occupies bits 15-16, so the result is always 0 to 3.
		return (byte) ((transitId >> BIT_OFFSET_FOV) & (long) BIT_MASK_FOV);	
	}

	/**
	 * Get the {@link Transit}'s ID from a Science Packet(SP) of type 1 (SP1).
	 * 
	 * @param sp1Packet
	 *            Science Packet
	 * @param obtToObmt50Correction
	 *            [50 ns^2^4] correction added to the packet's reference acquisition time
	 * 
	 * @return {@link Transit} ID
	 * @throws GaiaInvalidDataException
	 *             In case one of the parameters of the packet is out-of-bounds
	 */
	public static long getTransitId(SP1Packet sp1Packet, long obtToObmt50Correction) throws GaiaInvalidDataException {

		SP1PrimaryHeader sp1Ph = sp1Packet.getPrimaryHeader();

		// The correction is added before validation, so a header time that is in range on its own
		// can still make generateTransitId throw once corrected. A null primary header causes a
		// NullPointerException here.
		return TransitIdParser.generateTransitId(sp1Ph.getRefAcquisitionTime() + obtToObmt50Correction, sp1Ph.getFov(), sp1Ph.getCcdRow(), sp1Ph.getAc());

	}

	/**
	 * Get the {@link Transit}'s ID from a Science Packet(SP) of type 2 (SP2).
	 * 
	 * @param sp2Packet
	 *            Science Packet
	 * @param obtToObmt50Correction
	 *            [50 ns^2^4] correction added to the packet's reference acquisition time
	 * 
	 * @return {@link Transit} ID
	 * @throws GaiaInvalidDataException
	 *             In case one of the parameters of the packet is out-of-bounds
	 */
	public static long getTransitId(SP2Packet sp2Packet, long obtToObmt50Correction) throws GaiaInvalidDataException {

		SP2PrimaryHeader sp1Ph = sp2Packet.getPrimaryHeader();

		// Same rules as the SP1 variant: the correction is applied before the range check.
		return TransitIdParser.generateTransitId(sp1Ph.getRefAcquisitionTime() + obtToObmt50Correction, sp1Ph.getFov(), sp1Ph.getCcdRow(), sp1Ph.getAc());

	}

	/**
	 * Get the {@link Transit}'s ID from a Science Packet(SP) of type 3 (SP3).
	 * 
	 * @param sp3Packet
	 *            Science Packet
	 * @param obtToObmt50Correction
	 *            [50 ns^2^4] correction added to the packet's reference acquisition time
	 * 
	 * @return {@link Transit} ID
	 * @throws GaiaInvalidDataException
	 *             In case one of the parameters of the packet is out-of-bounds
	 */
	public static long getTransitId(SP3Packet sp3Packet, long obtToObmt50Correction) throws GaiaInvalidDataException {

		SP3PrimaryHeader sp1Ph = sp3Packet.getPrimaryHeader();

		// Same rules as the SP1 variant: the correction is applied before the range check.
		return TransitIdParser.generateTransitId(sp1Ph.getRefAcquisitionTime() + obtToObmt50Correction, sp1Ph.getFov(), sp1Ph.getCcdRow(), sp1Ph.getAc());

	}

	/**
	 * Get a String representation of a {@link Transit} ID.
	 * 
	 * @param transitId
	 *            {@link Transit} ID
	 * 
	 * @return String with format XXXXX-YYYYYYYYY-F-R-AAAA
	 *         <pre>
	 * 		Where
	 * 		XXXXX is the Satellite revolution number
	 * 		YYYYYYYYY is the OBMT fraction of revolution, in units of TRANSITID_OBMT_RESOLUTION
	 * 		F is the FoV (integer from 1 to 4)
	 * 		R is the CCD ROW  (integer from 0 to 7)
	 * 		AAAA is the AC coordinate [0-based] (integer from 0 to 4095)
	 * 		</pre>
	 */
	public static String toString(long transitId) {
		// A zero residual yields the truncated time, a multiple of TRANSITID_OBMT_RESOLUTION, so
		// IDs that differ only in their residual print the same time part.
		long obmt = getAf1Obmt(transitId, 0);
		long revolutions = obmt / Params.SCANPERIOD_NOMINAL_NS;
		// Modulo and division evaluate left to right: first the remainder within one nominal scan
		// period, then that remainder in whole TRANSITID_OBMT_RESOLUTION steps.
		long remainder = obmt % Params.SCANPERIOD_NOMINAL_NS / TRANSITID_OBMT_RESOLUTION;
		// The FOV is printed 1-based (1 to 4), while the stored index is 0-based.
		int fov = 1 + getFovId(transitId);
		int row = getCcdRow(transitId);
		short ac = getAf1AcCoord(transitId);
		// The format widths are minimum widths; larger values print with more digits rather than
		// being cut.
		return String.format("%05d-%09d-%d-%d-%04d", revolutions, remainder, fov, row, ac);
	}

    /**
     * Converts a obmt range time window (start and end obmt) to a transit id based range 
     * [minTransitId, maxTransitId].
     * <p>
     * There is a fixed relation between a Transit-ID and the OBMT@AF1. 
     * If endObmt is not after startObmt, an empty range is returned, i.e. {minTransitId, maxTransitId} 
     * are both set to the Transit-ID derived from startObmt.
     *    
     * @param startObmt start of the time window, in units of 0.1 ns(1-TAI)
     * @param endObmt end of the time window, in units of 0.1 ns(1-TAI)
     * @return Transit-ID based range [minTransitId, maxTransitId] for given OBMT(start) and OBMT(end). 
     * 
     * @throws GaiaInvalidDataException
     *             If one of the parameters is out-of-bounds
     */
    public static long[] fromTimeToTransitIdRange(long startObmt, long endObmt) throws GaiaInvalidDataException {

        // min/max TransitId corresponding to given OBMT range limits
        // warning: the actual OBMT recorded in the TransitId is a truncated value!!
        long obmt50Start = (long) Math.ceil((double) startObmt / ObmtUtils.OBMT50_TO_OBMT_FACTOR);
        // The start is rounded up to OBMT50, but generateTransitId then drops the 12 low bits. The
        // lower bound is therefore the first ID (FOV 0, row 0, AC 0) of the 4096-tick block
        // holding the start. Example in OBMT50: a start of 0x5123 falls in block 0x5000, giving
        // 0xA0000. An out-of-range start throws even when the window turns out empty.
        long minTransitId = TransitIdParser.generateTransitId(obmt50Start, (byte) 0, (byte) 0, (short) 0);

        // an empty time-window is meaningless, FOV 0, CCD row 0, AC 0 is the closest value to get a "valid" transit ID 
        if (endObmt <= startObmt) {
            return new long[] { minTransitId, minTransitId };
        }

        // The end is rounded down to OBMT50, and truncation widens it to its whole 4096-tick
        // block. IDs whose residual lies past endObmt within that block are therefore included
        // too.
        long obmt50Stop = (long) Math.floor((double) endObmt / ObmtUtils.OBMT50_TO_OBMT_FACTOR);
        // FOV 3, row 7 and AC 4095 make this the largest ID in that block. Example: a stop of
        // 0x5123 gives 0xA0000 | 0x1FFFF = 0xBFFFF.
        long maxTransitId = TransitIdParser.generateTransitId(obmt50Stop, (byte) 3, (byte) 7, MAX_AC);

        return new long[] { minTransitId, maxTransitId };
        
	}

}
