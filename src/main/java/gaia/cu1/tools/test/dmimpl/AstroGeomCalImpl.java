/*
 * Holds AL and AC large-CCD calibration units for telescopes 0 and 1, plus one AL small-CCD unit.
 * populate fills these fields from an object array in a fixed order that matches the class list
 * from getClassReferences, and tags each unit with its telescope index. Each getter then delegates
 * to the matching unit's getCalParam, so populate must run before any getter or setALLarge,
 * because until then the arrays and alSmall are null.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dm.ContainsGaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.Astro1GeomACLargeCalUnit;
import gaia.cu1.tools.test.dm.Astro1GeomALLargeCalUnit;
import gaia.cu1.tools.test.dm.Astro2GeomACLargeCalUnit;
import gaia.cu1.tools.test.dm.Astro2GeomALLargeCalUnit;
import gaia.cu1.tools.test.dm.AstroGeomALLargeCalUnit;
import gaia.cu1.tools.test.dm.AstroGeomALSmallCalUnit;
import gaia.cu1.tools.test.dm.AstroGeomCal;
import gaia.cu1.tools.test.dm.AstroGeomCalUnit;

public class AstroGeomCalImpl extends GaiaRootImpl implements AstroGeomCal, ContainsGaiaRoot {

    private static final long serialVersionUID = 8012735409051766711L;

    /** AL parameters for the 2 telescopes */
    private AstroGeomCalUnit alLarge[];

    /** AC parameters for the 2 telescopes */
    private AstroGeomCalUnit acLarge[];

    /** AL parameters for small CCDs */
    private AstroGeomCalUnit alSmall;

    /** {@inheritDoc} */
    @Override
    public Class<?>[] getClassReferences() {
        // Listed in the same sequence in which populate reads gaiaRoot: the two AL large units,
        // the two AC large units, then the AL small unit.
        return new Class[] { Astro1GeomALLargeCalUnit.class, Astro2GeomALLargeCalUnit.class, Astro1GeomACLargeCalUnit.class,
                        Astro2GeomACLargeCalUnit.class, AstroGeomALSmallCalUnit.class };
    }

    /** {@inheritDoc} */
    @Override
    public void populate(Object[] gaiaRoot) {

        // Fresh two-slot arrays, one per telescope index 0 and 1. Any units stored by an earlier
        // populate or setALLarge are dropped.
        alLarge = new AstroGeomCalUnit[2];
        acLarge = new AstroGeomCalUnit[2];

        // p walks gaiaRoot in step with getClassReferences, so gaiaRoot needs at least five
        // elements: index 2 becomes acLarge[0] and index 4 becomes alSmall. Fewer elements throw
        // ArrayIndexOutOfBoundsException, and an element of the wrong type throws
        // ClassCastException.
        int p = 0;
        alLarge[0] = (AstroGeomCalUnit) gaiaRoot[p++];
        alLarge[1] = (AstroGeomCalUnit) gaiaRoot[p++];
        alLarge[0].setTelescope(0);
        alLarge[1].setTelescope(1);
        acLarge[0] = (AstroGeomCalUnit) gaiaRoot[p++];
        acLarge[1] = (AstroGeomCalUnit) gaiaRoot[p++];
        acLarge[0].setTelescope(0);
        acLarge[1].setTelescope(1);
        // The single small unit is tagged as telescope 0.
        alSmall = (AstroGeomCalUnit) gaiaRoot[p++];
        alSmall.setTelescope(0);

    }

    /**
     * Works only after populate has created the array, and f must be 0 or 1, or an exception is
     * thrown.
     */
    public void setALLarge(int f, AstroGeomALLargeCalUnit p_alLarge) {
        this.alLarge[f] = p_alLarge;
    }

    /** {@inheritDoc} */
    @Override
    public AstroGeomCalUnit[] getALLargeUnit() {
        // Returns the internal array itself, so slots the caller replaces also change what this
        // object uses.
        return alLarge;
    }

    /** {@inheritDoc} */
    @Override
    public double[] getALLarge(int f) {
        return alLarge[f].getCalParam();
    }

    /** {@inheritDoc} */
    @Override
    public double getALLarge(int f, int ccdRow, int ccdStrip) {
        return alLarge[f].getCalParam(ccdRow, ccdStrip);
    }

    /** {@inheritDoc} */
    @Override
    public AstroGeomCalUnit getALSmallUnit() {
        return alSmall;
    }

    /** {@inheritDoc} */
    @Override
    public double[] getALSmall() {
        return alSmall.getCalParam();
    }

    /** {@inheritDoc} */
    @Override
    public double getALSmall(int ccdRow, int ccdStrip, int pixelCol) {
        return alSmall.getCalParam(ccdRow, ccdStrip, pixelCol);
    }

    /** {@inheritDoc} */
    @Override
    public AstroGeomCalUnit[] getACLargeUnit() {
        return acLarge;
    }

    /** {@inheritDoc} */
    @Override
    public double[] getACLarge(int f) {
        return acLarge[f].getCalParam();
    }

    /** {@inheritDoc} */
    @Override
    public double getACLarge(int f, int ccdRow, int ccdStrip) {
        return acLarge[f].getCalParam(ccdRow, ccdStrip);
    }
}
