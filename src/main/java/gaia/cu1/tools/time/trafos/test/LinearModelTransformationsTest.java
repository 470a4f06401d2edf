/*
 * Checks LinearModelTransformations, whose reference TCB comes from a property through the default
 * constructor, from a constructor argument or from setRefTcb. The conversions are then checked
 * against GaiaTime values built by TimeFactory. OBMT 0 maps to the reference TCB, and OBMT hours
 * map to the same number of hours after the reference in TG or TCB. The last three tests require
 * tcbToObmt and tgToObmt to give equal results for the same nanosecond input. Every conversion is
 * called with the same second argument, 111.
 */
package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Hours;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.LinearModelTransformations;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

public class LinearModelTransformationsTest extends GaiaJunit4TestCase {
    
    @Test
    public void testDefaultConstructor() throws Exception {
        long refTcb = 123L;
        // The property must be set before the default constructor runs; reset afterwards keeps it
        // from reaching later tests.
        PropertyLoader.setProperty(LinearModelTransformations.REF_TCB_PROPERTY, "" + refTcb);
        LinearModelTransformations l = new LinearModelTransformations();
        Assert.assertEquals(refTcb, l.getRefTcb());
        PropertyLoader.reset();
    }

    @Test
    public void testConstructorWithArgs() throws Exception {
        long refTcb = 1234L;
        LinearModelTransformations l = new LinearModelTransformations(refTcb);
        Assert.assertEquals(refTcb, l.getRefTcb());
    }

    @Test
    public void testSetter() throws Exception {
        long refTcb = 12345L;
        // The default constructor uses whatever property value is current, and the setter then
        // replaces it.
        LinearModelTransformations l = new LinearModelTransformations();
        l.setRefTcb(refTcb);
        Assert.assertEquals(refTcb, l.getRefTcb());
    }

    @Test
    public void testObmtToTcb() throws Exception {
        long refTcb = 12345L;
        LinearModelTransformations l = new LinearModelTransformations();
        l.setRefTcb(refTcb);
        // At OBMT 0 the result is the reference TCB itself.
        Assert.assertEquals(refTcb, l.obmtToTcb(0L, 111d));
    }

    @Test
    public void testObmtToTg() throws Exception {
        // Reference is 2013-09-01 midnight; an OBMT of 10 h (3.6e13 ns) must give the TG time of
        // 10:00 that day.
        long refTcb =TimeFactory.newGaiaTime("2013-09-01T00:00:00.000").getElapsedNanoSecs();
        LinearModelTransformations l = new LinearModelTransformations();
        l.setRefTcb(refTcb);
        GaiaTime expectedTgTime = TimeFactory.newGaiaTime("2013-09-01T10:00:00.000");
        Assert.assertEquals(expectedTgTime.getElapsedNanoSecs(), l.obmtToTg(new Hours(10.0).asNanoSecs(), 111d));
    }

    @Test
    public void testTcbToObmt() throws Exception {
        long refTcb =TimeFactory.newGaiaTime("2013-09-01T00:00:00.000").getElapsedNanoSecs();
        LinearModelTransformations l = new LinearModelTransformations();
        l.setRefTcb(refTcb);
        GaiaTime tcbTime = TimeFactory.newGaiaTime("2013-09-01T20:00:00.000");
        // The inverse case: a TCB of 20:00 on the reference day must give 20 h of OBMT, 7.2e13 ns.
        Assert.assertEquals(new Hours(20.0).asNanoSecs(),l.tcbToObmt(tcbTime.getElapsedNanoSecs(), 111d));
    }

    @Test
    public void testTcbTg1() throws Exception {
        long refTcb =TimeFactory.newGaiaTime("2013-09-01T00:00:00.000").getElapsedNanoSecs();
        LinearModelTransformations l = new LinearModelTransformations();
        l.setRefTcb(refTcb);
        GaiaTime tcbTime = TimeFactory.newGaiaTime("2013-09-01T20:00:00.000");
        Assert.assertEquals(l.tgToObmt(tcbTime.getElapsedNanoSecs(), 111d), l.tcbToObmt(tcbTime.getElapsedNanoSecs(), 111d));
    }

    @Test
    public void testTcbTg2() throws Exception {
        long refTcb =TimeFactory.newGaiaTime("2013-09-01T00:00:00.000").getElapsedNanoSecs();
        LinearModelTransformations l = new LinearModelTransformations();
        l.setRefTcb(refTcb);
        // The time is converted to TG before being given to both conversions.
        GaiaTime tgTime = TimeFactory.newGaiaTime("2013-09-01T20:00:00.000").toTg();
        Assert.assertEquals(l.tcbToObmt(tgTime.getElapsedNanoSecs(), 111d), l.tgToObmt(tgTime.getElapsedNanoSecs(), 111d));
    }

    @Test
    public void testTcbToObmt2() throws Exception {
        // The reference comes from a TG Julian year, while the tested time is built from the same
        // year value and then converted with toTg.
        long refTcb =TimeFactory.newGaiaTimeFromJyTg(2010.5).getElapsedNanoSecs();
        LinearModelTransformations l = new LinearModelTransformations();
        l.setRefTcb(refTcb);
        GaiaTime tgTime = TimeFactory.newGaiaTime(2010.5).toTg();
        Assert.assertEquals(l.tcbToObmt(tgTime.getElapsedNanoSecs(), 111d), l.tgToObmt(tgTime.getElapsedNanoSecs(), 111d));
    }
}
