/*
 * Unit tests for ConsumersInformation, run against a small in-memory PropertiesConfiguration that
 * gives six MDB interfaces a frequency, producer systems and consumer systems. The constructor
 * fills that configuration, and each test then builds its own ConsumersInformation from it. The
 * assertions fix how frequency text maps to TransferKind values and how consumer text maps to DPCs
 * and consumer systems. They also check that an implementation class answers like its interface,
 * which message each of three kinds of bad class produces, and how the interface lists filter by
 * DPC and transfer kind. One test reads the real MDB information instead and only logs it.
 */
package gaia.cu1.tools.dal.gbin.icd.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.ChebyshevApproximatedFunction;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.SpacecraftEphemeris;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.SsoEphemeris;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dmimpl.ChebyshevApproximatedFunctionImpl;
import gaia.cu1.mdb.cu1.deliveryform.dm.TransferKind;
import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1;
import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.dal.DataModelFactory;
import gaia.cu1.tools.dal.gbin.icd.ConsumersInformation;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.hamcrest.core.StringContains;
import org.junit.Assert;
import org.junit.Test;

public class ConsumersInformationTest extends GaiaJunit4TestCase {

    /**
     * Holds the per-class settings that every test hands to ConsumersInformation; JUnit creates a
     * fresh test instance per test method, so each test gets its own copy.
     */
    public PropertiesConfiguration pConfig = new PropertiesConfiguration();

    public ConsumersInformationTest() {
        // Must run before the config calls below, because PropertiesConfiguration splits a value
        // on its list delimiter when it is set. With the default comma,
        // "DPCG/CU7/Var,DPCG/CU7/Long" would be stored as two values instead of one string.
        pConfig.setListDelimiter('|');
        config(SsoEphemeris.class, TransferKind.Daily.name(), "DPCE/CU1/MIT", "DPCE->DPCT(DPCT/CU3/GSR)");
        config(EphemerisData.class, TransferKind.DRC.name(), "", "");
        // An empty frequency here makes the tests expect no transfer kinds at all, while the two
        // consumer entries give DPCT and DPCC with one system each.
        config(ChebyshevApproximatedFunction.class, "", "", "DPCE->DPCT(DPCT/CU3/GSR) DPCE->DPCC(DPCC/CU4/SSO)");
        // "ABSTRACT" is not a transfer kind; the tests expect no transfer kinds, no DPCs and
        // neither daily nor DRC for this class.
        config(SpacecraftEphemeris.class, "ABSTRACT", "", "");
        // "Daily + DRC" is expected to yield both TransferKind.Daily and TransferKind.DRC, so
        // isDailyData and isDrcData are both true for ASD1.
        config(ASD1.class, "Daily + DRC", "DPCE/CU1/POS", "DPCE->DPCG(DPCG/CU7/Var,DPCG/CU7/Long)");
        // Only the first consumer entry names a system; the empty parentheses of the other five
        // add DPCs but no consumer systems, so getConsumerSystems expects just "DPCE/CU1/Unknown".
        config(DataQualifier.class, "Daily", "DPCE/CU1/MDB", "DPCE->DPCE(DPCE/CU1/Unknown) DPCE->DPCC() DPCE->DPCI() DPCE->DPCG() DPCE->DPCT() DPCE->DPCB()");
    }

    /**
     * Stores the three settings under the full class name plus a suffix. For ASD1 this gives the
     * key "gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1.dataModelFrequency".
     */
    public void config(Class<?> clazz, String freq, String prod, String cons) {
        pConfig.setProperty(clazz.getName() + "." + "dataModelFrequency", freq);
        pConfig.setProperty(clazz.getName() + "." + "dataModelProducers", prod);
        pConfig.setProperty(clazz.getName() + "." + "dataModelConsumers", cons);
    }

    @Test
    public void testCollectInterfaceInformation() throws GaiaException {
        ConsumersInformation consInfo = new ConsumersInformation(pConfig);
        // Looks up by class name rather than Class object; ASD1 is expected to give exactly one
        // entry.
        ArrayList<ConsumersInformation.InterfaceInformation> infoList = consInfo.collectInterfaceInformation(ASD1.class.getName());

        Assert.assertNotNull(infoList);
        // The list text becomes the failure message, so a wrong count shows which entries came
        // back.
        String msg = Arrays.toString(infoList.toArray());
        Assert.assertEquals(msg, 1, infoList.size());
    }

    @Test
    public void test() throws GaiaException {
        Dpc[] dpcs;

        ConsumersInformation consInfo = new ConsumersInformation(pConfig);

        dpcs = consInfo.getConsumingDpcs(SsoEphemeris.class);
        Assert.assertArrayEquals(new Dpc[] { Dpc.DPCT }, dpcs);
        Assert.assertArrayEquals(new TransferKind[] { TransferKind.Daily }, consInfo.getTransferKind(SsoEphemeris.class));
        Assert.assertArrayEquals(new String[] { "DPCE/CU1/MIT" }, consInfo.getProducerSystems(SsoEphemeris.class));
        Assert.assertArrayEquals(new String[] { "DPCT/CU3/GSR" }, consInfo.getConsumerSystems(SsoEphemeris.class));
        Assert.assertEquals(true, consInfo.isDailyData(SsoEphemeris.class));
        Assert.assertEquals(false, consInfo.isDrcData(SsoEphemeris.class));

        dpcs = consInfo.getConsumingDpcs(EphemerisData.class);
        Assert.assertArrayEquals(new Dpc[] {}, dpcs);
        Assert.assertArrayEquals(new TransferKind[] { TransferKind.DRC }, consInfo.getTransferKind(EphemerisData.class));
        Assert.assertArrayEquals(new String[] {}, consInfo.getProducerSystems(EphemerisData.class));
        Assert.assertArrayEquals(new String[] {}, consInfo.getConsumerSystems(EphemerisData.class));
        Assert.assertEquals(false, consInfo.isDailyData(EphemerisData.class));
        Assert.assertEquals(true, consInfo.isDrcData(EphemerisData.class));

        dpcs = consInfo.getConsumingDpcs(ChebyshevApproximatedFunction.class);
        // The expected order is DPCC then DPCT although the configured text names DPCT first, so
        // the assertion depends on the order the DPCs come back in, not on the text order.
        Assert.assertArrayEquals(new Dpc[] { Dpc.DPCC, Dpc.DPCT }, dpcs);
        Assert.assertArrayEquals(new TransferKind[] {}, consInfo.getTransferKind(ChebyshevApproximatedFunction.class));
        Assert.assertArrayEquals(new String[] {}, consInfo.getProducerSystems(ChebyshevApproximatedFunction.class));
        Assert.assertArrayEquals(new String[] { "DPCT/CU3/GSR", "DPCC/CU4/SSO" }, consInfo.getConsumerSystems(ChebyshevApproximatedFunction.class));
        Assert.assertEquals(false, consInfo.isDailyData(ChebyshevApproximatedFunction.class));
        Assert.assertEquals(false, consInfo.isDrcData(ChebyshevApproximatedFunction.class));

        // Passes the implementation class instead of the interface; every answer is expected to
        // match the interface results above, so lookups must resolve an implementation to its
        // interface.
        dpcs = consInfo.getConsumingDpcs(new ChebyshevApproximatedFunctionImpl().getClass());
        Assert.assertArrayEquals(new Dpc[] { Dpc.DPCC, Dpc.DPCT }, dpcs);
        Assert.assertArrayEquals(new TransferKind[] {}, consInfo.getTransferKind(new ChebyshevApproximatedFunctionImpl().getClass()));
        Assert.assertArrayEquals(new String[] {}, consInfo.getProducerSystems(new ChebyshevApproximatedFunctionImpl().getClass()));
        Assert.assertArrayEquals(new String[] { "DPCT/CU3/GSR", "DPCC/CU4/SSO" }, consInfo.getConsumerSystems(new ChebyshevApproximatedFunctionImpl().getClass()));
        Assert.assertEquals(false, consInfo.isDailyData(new ChebyshevApproximatedFunctionImpl().getClass()));
        Assert.assertEquals(false, consInfo.isDrcData(new ChebyshevApproximatedFunctionImpl().getClass()));

        dpcs = consInfo.getConsumingDpcs(SpacecraftEphemeris.class);
        Assert.assertArrayEquals(new Dpc[] {}, dpcs);
        Assert.assertArrayEquals(new TransferKind[] {}, consInfo.getTransferKind(SpacecraftEphemeris.class));
        Assert.assertArrayEquals(new String[] {}, consInfo.getProducerSystems(SpacecraftEphemeris.class));
        Assert.assertArrayEquals(new String[] {}, consInfo.getConsumerSystems(SpacecraftEphemeris.class));
        Assert.assertEquals(false, consInfo.isDailyData(SpacecraftEphemeris.class));
        Assert.assertEquals(false, consInfo.isDrcData(SpacecraftEphemeris.class));

        dpcs = consInfo.getConsumingDpcs(ASD1.class);
        Assert.assertArrayEquals(new Dpc[] { Dpc.DPCG }, dpcs);
        Assert.assertArrayEquals(new TransferKind[] { TransferKind.Daily, TransferKind.DRC }, consInfo.getTransferKind(ASD1.class));
        Assert.assertArrayEquals(new String[] { "DPCE/CU1/POS" }, consInfo.getProducerSystems(ASD1.class));
        Assert.assertArrayEquals(new String[] { "DPCG/CU7/Var", "DPCG/CU7/Long" }, consInfo.getConsumerSystems(ASD1.class));
        Assert.assertEquals(true, consInfo.isDailyData(ASD1.class));
        Assert.assertEquals(true, consInfo.isDrcData(ASD1.class));

        dpcs = consInfo.getConsumingDpcs(DataQualifier.class);
        // Again the expected DPC order differs from the text order in the constructor, and DPCE is
        // included even though it is also the producer.
        Assert.assertArrayEquals(new Dpc[] { Dpc.DPCC, Dpc.DPCE, Dpc.DPCG, Dpc.DPCI, Dpc.DPCT, Dpc.DPCB }, dpcs);
        Assert.assertArrayEquals(new TransferKind[] { TransferKind.Daily }, consInfo.getTransferKind(DataQualifier.class));
        Assert.assertArrayEquals(new String[] { "DPCE/CU1/MDB" }, consInfo.getProducerSystems(DataQualifier.class));
        Assert.assertArrayEquals(new String[] { "DPCE/CU1/Unknown" }, consInfo.getConsumerSystems(DataQualifier.class));
        Assert.assertEquals(true, consInfo.isDailyData(DataQualifier.class));
        Assert.assertEquals(false, consInfo.isDrcData(DataQualifier.class));
    }

    @Test
    public void checkExceptionForDpcClass() {
        ConsumersInformation consInfo = new ConsumersInformation(pConfig);
        try {
            // SimpleJob sits outside the gaia.cu1.mdb packages, and the expected message says it
            // is not an MDB class.
            consInfo.getConsumingDpcs(SimpleJob.class);
            Assert.fail("Exception should occur");
        } catch (GaiaException e) {
            Assert.assertThat(e.getMessage(), StringContains.containsString("is not an MDB class"));
        }
    }

    @Test
    public void checkExceptionForNonInterface() {

        // A local GaiaRootImpl subclass that implements no data-model interface, used to trigger
        // the "Failed to identify" error.
        class ImplNoDefinition extends GaiaRootImpl {
            // Just a concrete class to check for errors for non-existing interface
            private static final long serialVersionUID = 1L;
        }

        ConsumersInformation consInfo = new ConsumersInformation(pConfig);
        try {
            consInfo.getConsumingDpcs(ImplNoDefinition.class);
            Assert.fail("Exception should occur");
        } catch (GaiaException e) {
            Assert.assertThat(e.getMessage(), StringContains.containsString("Failed to identify"));
        }
    }

    @Test
    public void checkUnknownMdbClass() {
        ConsumersInformation consInfo = new ConsumersInformation(pConfig);
        try {
            // AstrometricSource is an MDB interface with no entry in pConfig, which must give the
            // "no information" error instead of empty results.
            consInfo.getConsumingDpcs(AstrometricSource.class);
            Assert.fail("Exception should occur");
        } catch (GaiaException e) {
            Assert.assertThat(e.getMessage(), StringContains.containsString("does not have any information about the class"));
        }
    }

    /**
     * Run through the information from the real MDB and check that we can get information about all the classes from these.
     * 
     * @throws Exception
     */
    @Test
    public void checkRealMdb() throws Exception {
        // Initialize available classes
        DataModelFactory.instance().getDefaultDataModel().initClassMap();
        // Uses the MDB-wide information rather than pConfig. The class map is initialised on the
        // line above first.
        ConsumersInformation consInfo = ConsumersInformation.getMdbConsumersInformation();

        // Iterate through all properties
        Enumeration<?> names = System.getProperties().propertyNames();
        while (names.hasMoreElements()) {

            // Check the interface
            String name = (String) names.nextElement();
            // Only system properties named "gaia.cu1.tools.table." followed by an MDB class name
            // are checked. For example, "gaia.cu1.tools.table.gaia.cu1.mdb.X" yields the class
            // name "gaia.cu1.mdb.X".
            if (name.startsWith("gaia.cu1.tools.table." + "gaia.cu1.mdb.")) {
                String className = name.substring("gaia.cu1.tools.table.".length());

                // Check for the DPCs
                Dpc[] dpcs = consInfo.getConsumingDpcs(className);
                // There are no assertions; any lookup that throws fails the test through the
                // throws clause, and the results are only logged.
                TransferKind[] tk = consInfo.getTransferKind(className);
                String[] prodSystem = consInfo.getProducerSystems(className);
                String[] consSystem = consInfo.getConsumerSystems(className);

                // At present this is just for information to the unit tests
                logger.info("{} -> {}, {}, producers: {}, consumers: {}", className, Arrays.toString(dpcs), tk, Arrays.toString(prodSystem), Arrays.toString(consSystem));
            }
        }
    }

    @Test
    public void checkLists() throws GaiaException {
        ArrayList<String> list;
        ConsumersInformation consInfo = new ConsumersInformation(pConfig);

        // Only Daily interfaces consumed by DPCT are returned. ChebyshevApproximatedFunction is
        // consumed by DPCT but has no transfer kind, so it is left out.
        list = consInfo.getInterfaces(Dpc.DPCT, TransferKind.Daily, false);
        Assert.assertEquals(2, list.size());
        Assert.assertTrue(list.contains(SsoEphemeris.class.getName()));
        Assert.assertTrue(list.contains(DataQualifier.class.getName()));

        // ASD1 counts as Daily because its frequency is "Daily + DRC", and DataQualifier lists
        // DPCG among its consumers.
        list = consInfo.getInterfaces(Dpc.DPCG, TransferKind.Daily, false);
        Assert.assertEquals(2, list.size());
        Assert.assertTrue(list.contains(ASD1.class.getName()));
        Assert.assertTrue(list.contains(DataQualifier.class.getName()));

        // With the flag set, the same two interfaces come back as capitalised ICD paths instead of
        // class names.
        list = consInfo.getInterfaces(Dpc.DPCT, TransferKind.Daily, true);
        Assert.assertEquals(2, list.size());
        Assert.assertTrue(list.contains("MDB/CU1/AuxData/Ephemeris/SsoEphemeris"));
        Assert.assertTrue(list.contains("MDB/CU1/Solutionid/DataQualifier"));

        // Every Daily interface is returned, whichever DPC consumes it: SsoEphemeris,
        // DataQualifier and ASD1.
        list = consInfo.getInterfacesForAllDpcs(TransferKind.Daily, false);
        Assert.assertEquals(3, list.size());
        Assert.assertTrue(list.contains(SsoEphemeris.class.getName()));
        Assert.assertTrue(list.contains(DataQualifier.class.getName()));
        Assert.assertTrue(list.contains(ASD1.class.getName()));

        // EphemerisData has no consumers at all yet is still listed, so the all-DPC list does not
        // require any consumer.
        list = consInfo.getInterfacesForAllDpcs(TransferKind.DRC, false);
        Assert.assertEquals(2, list.size());
        Assert.assertTrue(list.contains(ASD1.class.getName()));
        Assert.assertTrue(list.contains(EphemerisData.class.getName()));

        // Of the three Daily interfaces, SsoEphemeris and DataQualifier are consumed by DPCT,
        // which leaves only ASD1.
        list = consInfo.getInterfacesNotConsumed(Dpc.DPCT, TransferKind.Daily, false);
        Assert.assertEquals(1, list.size());
        Assert.assertTrue(list.contains(ASD1.class.getName()));

        // Neither DRC interface is consumed by DPCT, so both are returned.
        list = consInfo.getInterfacesNotConsumed(Dpc.DPCT, TransferKind.DRC, false);
        Assert.assertEquals(2, list.size());
        Assert.assertTrue(list.contains(EphemerisData.class.getName()));
        Assert.assertTrue(list.contains(ASD1.class.getName()));

    }

}
