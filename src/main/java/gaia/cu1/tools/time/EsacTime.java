package gaia.cu1.tools.time;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.numeric.GMath;

import java.io.Serializable;

/**
 * Class because geolocalisation is useful for ESAC-related work, but behaves interestingly in
 * simulations, even without geolocalisation ...
 * 
 */
public class EsacTime extends EarthTime implements Serializable {

    private static final long serialVersionUID = 1L;

    // longitude and latitude, in radians
    private static double[] pos = { GMath.degToRad(356.04841574), GMath.degToRad(40.44256248) };

    public EsacTime() {
        super();
        setPos();
    }

    public EsacTime(TimeScale scale, long ns) {
        super(scale, ns);
        setPos();
    }

    public EsacTime(TimeScale scale, double[] julianDayNumber) {
        super(scale, julianDayNumber);
        setPos();
    }

    public EsacTime(TimeScale scale, double yearNumber) {
        super(scale, yearNumber);
        setPos();
    }

    private void setPos() {
        // The EarthTime constructors reset lon and lat to zero, so every constructor calls this
        // after super. The values are copied from the static pos, which all instances share.
        lon = pos[0];
        lat = pos[1];
    }

}
