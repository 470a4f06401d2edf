package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.raw.BaseObservationDmUtils;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

/**
 * Implementation for {@link BaseObservationDmUtils}.  
 * <p>
 * When extending this class, the constructor of the extension should be like so:
 * <pre>
	public ExtensionDmUtilsImpl() {
		super(ExtensionObservation.class);
	}
   </pre>
 *
 */
public abstract class BaseObservationDmUtilsImpl<T extends BasicObservation> 
    extends BaseDmUtils
    implements BaseObservationDmUtils<T> {

    // Constants 
	/** Value found in the AFCENTRING array, when no centering took place */
	protected static final byte NO_CENTERING = 0;
    /** Value of the pattern id in the AF gates array marking an AOCS affected line */
    protected static final byte AOCS_AFFECTED_LINE = 31;
    /** Value of the pattern status nibble in the AF gates array when the AF has been affected by AOCS */
    protected static final byte AOCS_LEVEL = -32;

    
    
    /**
     * Subclasses pass their own observation interface here, as shown in the class comment.
     */
    public BaseObservationDmUtilsImpl(Class<T> dmInterface) {
        super(dmInterface);
    }
	

    // ==================================================================================
    //                   ===== Derived field implementations =====
    // ==================================================================================
	
	@Override
	public byte getCcdRow(T obj) {
		// CCD row, FOV and the reference AC coordinate all come from transitId, so each subclass
		// only has to supply the OBMT reference time.
		return TransitIdParser.getCcdRow(obj.getTransitId());			
	}

	@Override
	public CCD_ROW getCcdRowEnum(T obj) {	
	    return TransitIdParser.getCcdRowEnum(obj.getTransitId());
	}
	
	@Override
	public FOV getFovEnum(T obj) {
		return TransitIdParser.getFovEnum(obj.getTransitId());			
	}

	@Override
	public byte getFovId(T obj) {
		return TransitIdParser.getFovId(obj.getTransitId());			
	}
	
    @Override
    public GaiaTime getRefAcquisitionTime(T obj) {
        // Converts the subclass-defined OBMT reference time into a TCB GaiaTime.
        return TimeFactory.newGaiaTimeTcbFromObmt(getRefAcquisitionTimeObmt(obj));
    }

	@Override
	public short getRefAcWinCoord(T obj) {
        // The reference AC window coordinate is the AF1 AC coordinate encoded in transitId.
        return TransitIdParser.getAf1AcCoord(obj.getTransitId());
	}



    // ----------------------------------------------------------------------
    //                              Utilities
    // ----------------------------------------------------------------------

    /**
     * Given the full XP centering information and an index within the set of XPs, get the centering
     * value for the requested AF index.
     * 
     * @param af19Centring the full xp centering information
     * @param afIndex the index of the XP in the set of XPs for which the centering information is
     *        requested.
     * @return the XP centering information for the requested XP index
     */
    protected byte getAfCentering(byte[] af19Centring, int afIndex) {
        // The first byte carries the AF1 centering in its 4 LSBs; each following byte carries
        // the centering for two strips, one in the 4 MSBs and one in the 4 LSBs.
        if (af19Centring.length == 1) {
            // If only the first byte is stored, no information is stored for the other
            // strips and the value in the centering byte is the AF1 centering
            if (afIndex == 0) {
                // Keeps the low nibble only. For example, 0x3A gives 0x0A.
                return (byte) (af19Centring[0] & 0x0f);
            }
            // With a single byte, every strip other than AF1 reports 0, the same value as
            // NO_CENTERING.
            return 0;
        } else {
            // An afIndex outside the expanded array throws ArrayIndexOutOfBoundsException.
            return (getAfCenteringArray(af19Centring)[afIndex]);
        }
    }
    
    /**
     * Given a byte array storing the full XP centering information, store the available 
     * information in an array with one byte per nominal AF strip, each byte carrying the
     * centering info for that strip.
     * The returned array will have the following mapping:<br>
     * <ul>
     * 	  <li>index 0 ---&gt; AF1: centring info in the 4 LSBs of byte index 0.
     *    <li>index 2i - 1 ---&gt; centring info in the 4 MSBs (shifted to LSBs) of byte index i.
     *    <li>index 2i ---&gt; centring info in the 4 LSBs of byte index i.
     * </ul>
     * <br>
     * If only one byte is given, all the entries after the first one are 0.
     * <br>
     * 
     * @param af19Centring the full xp centering information as stored in sciData.af19Centring.
     * @return the xp centering information, one byte per nominal AF strip.
     */
    protected byte[] getAfCenteringArray(byte[] af19Centring) {
        // The length is the nominal AF strip count. An input of n bytes fills indices 0 to 2n-2,
        // so 5 bytes fill 0 to 8. An empty input throws on af19Centring[0]. Slots not covered by
        // the input keep Java's default 0.
        byte[] expandedCenteringArray = new byte[CCD_ROW.getNominalAfStripsCount()];
        // AF1 centering information
        expandedCenteringArray[0] = (byte) (af19Centring[0] & 0x0f);
        if (af19Centring.length == 1) {
            for (int i = 1; i < 9; i++) {
                expandedCenteringArray[i] = 0;
            }
        } else {
            // Loops over all bytes in the array from the second one
            for (int i = 1; i < af19Centring.length; i++) {
                // Centring value for index (2i - 1) is stored in the MSBs (bit 7 -> bit 4)
                expandedCenteringArray[2 * i - 1] =
                    (byte) ((af19Centring[i] & 0xf0) >> 4);
                // Centring value for index (2i) is stored in the LSBs (bit 3 -> bit 0)
                expandedCenteringArray[2 * i] =
                    (byte) (af19Centring[i] & 0x0f);
            }
        }
        // Worked example: an input byte 0x25 at index i gives 2 at index 2i-1 and 5 at index 2i.
        return expandedCenteringArray;
    }

}
