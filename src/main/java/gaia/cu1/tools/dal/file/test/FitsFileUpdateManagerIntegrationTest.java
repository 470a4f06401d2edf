/*
 * Runs the shared update-manager tests from UpdateManagerTestAbstract against a FileStore writing
 * in fits format. setFirstUp runs before each test and clears the factory, then sets the store
 * class, format and table mapping. It also sets commit properties, removes TableTester properties
 * for the fields the FITS tests leave out, and sets a range clause. It then fixes the
 * AstroElementary store file name and deletes .fit files. testObj is the override the shared tests
 * call on each TableTester they read back, checking its fields against fixed expected values.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.file.FileStore;
import gaia.cu1.tools.dal.update.test.UpdateManagerTestAbstract;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Before;

public class FitsFileUpdateManagerIntegrationTest extends
                UpdateManagerTestAbstract {
        /**
         * The tolerance used when testObj compares the float and double fields.
         */
        private double tol = 1E-4f;

        @Override
        @Before
        public void setFirstUp() throws Exception {
                testStore = false;
                // Cleared before the store class property is set, so the getStore calls below come
                // after both the clear and the new settings.
                GaiaFactory.clearAll();
                PropertyLoader
                                .setProperty(
                                                "gaia.cu1.tools.dal.SolutionIdTracker.defaultSolutionId",
                                                "0");

                PropertyLoader
                                .setProperty("gaia.cu1.tools.dal.Store",
                                                "gaia.cu1.tools.dal.file.FileStore");
                // Maps AstroElementary to this table name; the store file name built below begins
                // with the mapped table name.
                String varValue = "elementary_test";
                PropertyLoader
                                .setProperty(
                                                "gaia.cu1.tools.table.gaia.cu1.tools.test.dm.AstroElementary",
                                                varValue);

                PropertyLoader
                                .setProperty(
                                                "gaia.cu1.tools.test.dm.AstroElementary.commit",
                                                "1000000000");
                PropertyLoader
                                .setProperty(
                                                "gaia.cu1.tools.test.dm.TableTester.commit",
                                                "1000000000");
                // Drop the fields that are left out of the fits tests
                System.getProperties()
                                .remove(
                                                "gaia.cu1.tools.test.dm.TableTester.astroElementaryArray");
                System.getProperties()
                                .remove(
                                                "gaia.cu1.tools.test.dm.TableTester.astroElementary");
                System.getProperties()
                                .remove("gaia.cu1.tools.test.dm.TableTester.stringArray");
                System.getProperties()
                                .remove("gaia.cu1.tools.test.dm.TableTester.charArray");
                System.getProperties().remove(
                                "gaia.cu1.tools.test.dm.TableTester.booleanArray");
                System.getProperties().remove(
                                "gaia.cu1.tools.test.dm.TableTester.booleanVal");

                // With the fits format, the store file name below ends in ".fit" and the cleanup
                // deletes that suffix.
                PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format","fits");

                // TableTester range queries fill this clause's two placeholders with their bounds.
                GaiaFactory.getStore().setWhereRangeProperty(TableTester.class,
                                "longval between ? and ?");
                GaiaFactory.getStore();
                // The name is table, separator, Long.MIN_VALUE, separator, Long.MAX_VALUE, ".fit".
                // With the mapping above it would be elementary_test, a separator,
                // -9223372036854775808, a separator, 9223372036854775807, then .fit.
                String fileName = AbstractStore
                                .getMappedTable(AstroElementary.class)
                                + FileStore.fseperator
                                + Long.MIN_VALUE
                                + FileStore.fseperator
                                + Long.MAX_VALUE
                                + ".fit";
                ((FileStore) GaiaFactory.getStore()).setStoreFileName(
                                AstroElementaryImpl.class, fileName);
                // Called last, after the format and file name are set, with the same ".fit" suffix
                // the file name uses.
                deleteFiles(".fit");
        }

        /**
         * Each of the six numeric arrays must be non-null with length 6, and the scalars must hold
         * fixed values: longVal 1 through doubleVal 5, "Hello", char 68 and byte 10.
         */
        @Override
        protected void testObj(TableTester testerObj) {
                Assert.assertNotNull(testerObj.getLongArray());
                Assert.assertNotNull(testerObj.getIntArray());
                Assert.assertNotNull(testerObj.getShortArray());
                Assert.assertNotNull(testerObj.getFloatArray());
                Assert.assertNotNull(testerObj.getDoubleArray());
                Assert.assertNotNull(testerObj.getByteArray());
                Assert.assertEquals(6, testerObj.getLongArray().length);
                Assert.assertEquals(6, testerObj.getIntArray().length);
                Assert.assertEquals(6, testerObj.getShortArray().length);
                Assert.assertEquals(6, testerObj.getFloatArray().length);
                Assert.assertEquals(6, testerObj.getDoubleArray().length);
                Assert.assertEquals(6, testerObj.getByteArray().length);
                Assert.assertEquals(1, testerObj.getLongVal());
                Assert.assertEquals(2, testerObj.getIntVal());
                Assert.assertEquals(3, testerObj.getShortVal());
                // Floating values are compared within tol rather than exactly.
                Assert.assertEquals(4.0, testerObj.getFloatVal(), tol);
                Assert.assertEquals(5.0, testerObj.getDoubleVal(), tol);
                Assert.assertEquals("Hello", testerObj.getStringVal());
                // The char field is compared as its numeric value.
                Assert.assertEquals(68, testerObj.getCharVal());
                Assert.assertEquals(10, testerObj.getByteVal());
        }

}
