/*
 * Checks that values written into the raw AL array of a record built from an XML description are
 * what a calibration server rebuilt from that record evaluates.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.mdb.cu1.dm.AstroCalibration;
import gaia.cu1.tools.satellite.calibration.astro.impl.DefaultGenericAstroCalDataServer;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * Builds a calibration model (one AL and one AC effect: a constant per CCD row) from its XML description, fills the
 * AL calibration units of the resulting data-model record and evaluates the model rebuilt from that record.
 */
public class AstroCalModelTest extends GaiaJunit4TestCase {

    /**
     * The single CCDROW axis spans 1 to 7 in steps of 1, giving seven cells, and both effects
     * depend on it through the function One.
     */
    private static final String XML = "<XmlConcreteAstroCal><DataSpace>"
            + "<Axis id=\"0\" label=\"CCDROW\" coordcls=\"gaia.cu1.tools.satellite.calibration.astro.hypercube.CcdRowAxis\""
            + " origin=\"0\" min=\"1\" max=\"7\" delta=\"1\"/></DataSpace>"
            + "<FuncsCollection><Func id=\"0\" calcls=\"gaia.cu1.tools.satellite.calibration.astro.model.One\""
            + " description=\"offset\"/></FuncsCollection>"
            + "<ALEffectsCollection><Effect id=\"0\" dep=\"0\" funcs=\"0\" description=\"AL row offset\"/></ALEffectsCollection>"
            + "<ACEffectsCollection><Effect id=\"1\" dep=\"0\" funcs=\"0\" description=\"AC row offset\"/></ACEffectsCollection>"
            + "</XmlConcreteAstroCal>";

    @Test
    public void testRowOffsets() throws Exception {
        AstroCalibration record = new DefaultGenericAstroCalDataServer(AstroCalibration.class, XML).getAstroCalObject();
        // One AL calibration unit for each of the seven CCD rows.
        Assert.assertEquals(7, record.getRawDataAl().length);
        for (int i = 0; i < 7; i++) {
            // Row r gets r * 1e-9, so index i holds the value for row i + 1.
            record.getRawDataAl()[i] = (i + 1) * 1e-9;
        }
        // Built from the record alone, so evaluation uses the values just written.
        DefaultGenericAstroCalDataServer server = new DefaultGenericAstroCalDataServer(record);
        AstroObservationProxy row3 = new AstroObservationProxy(new BaseMockElementary()) {
            @Override
            public byte getCcdRowNumber() {
                return 3;
            }
        };
        // Row 3 reads index 2, which holds 3e-9.
        Assert.assertEquals(3e-9, server.getAstroCalibration(FprsDirection.AL).eval(row3), 1e-20);
        // The AC units are never filled, so the AC effect must give exactly zero.
        Assert.assertEquals(0.0, server.getAstroCalibration(FprsDirection.AC).eval(row3), 0.0);
    }
}
