package gaia.cu1.tools.satellite.performance;

import gaia.cu1.params.BasicParam;

/**
 * Static conversions from magnitude to AF exposure time and electron count, and from V and V-I to
 * G.
 */
public class ObservationQuantity {

    /**
     * Gets the effective integration time for the specified magnitude. Equivalent with
     * <code>getAfExposureTime(mag, true)</code>.
     *@param gMag the G magnitude of the source (V before commissioning, G after).
     *@return the exposure time in [s]
     */
    public static double getAfExposureTime(double gMag){

        return getAfExposureTime(gMag,true);
    }

    /**
     * Gets the effective integration time for the specified magnitude. 
     * Note that it is set to the outer limits if the magnitude is out of range.
     *@param gMag the G magnitude of the source (V before commissioning, G after).
     *@param gated if true the gating scheme is applied (e.g. to AF that are not gated
     * on board), if false the no-gating numbers are used.
     *@return the exposure time in [s]
     */
    public static double getAfExposureTime(double gMag, boolean gated){
        // estimate the AF exposure time for the given Gmag, gating is per TDIG

        // Start at the last existing gate; fainter than all gates or not gated uses the full exposure time.
        int gateIdx = BasicParam.Satellite.CCD_NUMBEROFTDIGATES-1;
        // Magnitudes fainter than the upper limit of the last gate, and every call with gated
        // false, get the full exposure time whatever the magnitude.
        if(gMag>BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gateIdx][1] || !gated){
            return BasicParam.Satellite.CCD_EXPOSURETIME;
        }
        // search the gate whose magnitude range contains the magnitude
        for(gateIdx=BasicParam.Satellite.CCD_NUMBEROFTDIGATES-1; gateIdx>=0; gateIdx--) {
            // Gate ranges include their lower limit and exclude their upper one. The search runs
            // from the last gate down, so where ranges overlap the higher-numbered gate wins.
            if((gMag >= BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gateIdx][0]) &&
                    (gMag < BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gateIdx][1])) {
                break;
            }
        }
        // gateIdx = -1 if no gate range matches; the first gate is used then.
        if(gateIdx<0) {
            gateIdx=0;
        }

        return BasicParam.Satellite.CCD_EXPOSURETIME_EFFECTIVE[gateIdx];
    }

    /**
     * Returns the G magnitude given V and V-I.
     * @param vMag V magnitude
     * @param vMinImag V-I color.
     * @return  the g mag
     */
    public static double getGMag(double vMag, double vMinImag){

        // Example: V-I = 0 gives V-G = sqrt(4.84) - 2.18 = 2.2 - 2.18 = 0.02, so G = V - 0.02.
        return(vMag-getVminGmag(vMinImag));
    }

    /**Computes V-G from the V-I colour.
     * @param vMinImag V-I color.
     * @return  the v min gmag
     */
    private static double getVminGmag(double vMinImag){
        // determine G-V
        return(Math.sqrt(vMinImag*vMinImag + 4.840)-2.180);
    }

    /**
     * Gets the effective number of electrons for the specified magnitude including gating effects
     * Equivalent with getAfNelectrons(gMag, true)
     *@param gMag the G magnitude of the source (V before commissioning, G after).
     *@return the effective number of electrons for the specified magnitude
     *including gating effects
     */
    public static double getAfNelectrons(double gMag){

        return getAfNelectrons(gMag,true);
    }

    /**
     * Gets the effective number of electrons for the specified magnitude including gating effects
     *@param gMag the G magnitude of the source (V before commissioning, G after).
     *@param gated if true the gating scheme is applied, if false the no-gating numbers are used.
     *@return the effective number of electrons for the specified magnitude
     *including gating effects
     */
    public static double getAfNelectrons(double gMag, boolean gated){
        double exptime = getAfExposureTime(gMag,gated);
        // Flux falls tenfold for every 2.5 magnitudes. A source 5 magnitudes fainter than the zero
        // point gives a flux of 0.01, so N is 0.01 times the exposure time.
        double flux = Math.pow(10.0,-0.4*(gMag-BasicParam.Satellite.MAGNITUDE_ZEROPOINT));
        return exptime*flux;
    }

}
