/*
 * Tests the GaiaFactory static facade: resolving instances by class or by property name, singleton
 * versus per-call instances, cache clearing, constructor matching from argument lists, and shallow
 * versus deep copying. The class-level setup installs a fresh DefaultGaiaFactory and points the
 * ephemeris provider property at TestEphemerisProvider, saving the previous value so the class
 * teardown can put it back. Before each test, clearAll empties the factory caches, so a singleton
 * built by one test cannot satisfy another. Many tests first set a PropertyLoader or System
 * property mapping an interface name to an implementation, and that property has to be in place
 * before the factory call that resolves it.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.data.DataReloader;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.numeric.leastsquares.LeastSquares;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteBSplineAttitude;
import gaia.cu1.tools.satellite.orbit.GaiaEphemeris;
import gaia.cu1.tools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.test.dm.ParameterEntry;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.SourceIdUtil;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GaiaFactoryTest extends GaiaJunit4TestCase {

    /**
     * Provider class name found before the class setup replaced it; tearDownOnce writes it back,
     * and testGetInstanceInferredWithArgs restores it for one lookup.
     */
    private static String defaultEphemerisProvider;

    private static final String ephemerisProviderKey = "gaia.cu1.tools.astro.ephemeris.EphemerisProvider";

    /**
     * Absolute tolerance for the double comparisons in the copy tests.
     */
    private double tol = 1E-11;

    @BeforeClass
    public static void setUpOnce() throws NoSuchFieldException, SecurityException {
        // A new factory is installed first so the property change below is read by a factory with
        // no earlier state.
        GaiaFactory.setFactory(new DefaultGaiaFactory());
        defaultEphemerisProvider = PropertyLoader.getProperty(ephemerisProviderKey);
        PropertyLoader
                .setProperty(ephemerisProviderKey, TestEphemerisProvider.class.getName());
    }

    @AfterClass
    public static void tearDownOnce() {
        PropertyLoader.setProperty(ephemerisProviderKey, defaultEphemerisProvider);
    }

    @Before
    public void setUp() throws GaiaException {
        // Runs before every test, so each test starts with no cached instances from earlier tests.
        GaiaFactory.clearAll();
    }

    /**
     * Tests {@link GaiaFactory#clearAll()}
     * 
     * @throws GaiaException
     */
    @Test
    public void testClearAll() throws GaiaException {
        // The test depends on the class being a DataReloader: the assertions below expect the same
        // instance after clearAll, so the cleared caches must not drop this kind of instance.
        Class<?> clz = EphemerisProvider.class;
        Assert.assertTrue(clz.getName()
                + " does not implement DataReloader. Change test to use a class that "
                + "does", DataReloader.class.isAssignableFrom(clz));

        Object instance1 = GaiaFactory.getInstance(clz);

        Object instance2 = GaiaFactory.getInstance(clz);
        Assert.assertSame(instance1, instance2);

        GaiaFactory.clearAll();

        Object instance3 = GaiaFactory.getInstance(clz);
        // Identity is kept across clearAll, as the DataReloader check above requires.
        Assert.assertSame(instance1, instance3);
    }

    /**
     * Tests {@link GaiaFactory#clear(Class)}
     * 
     * @throws GaiaException
     */
    @Test
    public void testClear() throws GaiaException {
        Class<?> clz = EphemerisProvider.class;
        Assert.assertTrue(clz.getName()
                + " does not implement DataReloader. Change test to use a class that "
                + "does", DataReloader.class.isAssignableFrom(clz));

        Object instance1 = GaiaFactory.getInstance(clz);

        Object instance2 = GaiaFactory.getInstance(clz);
        Assert.assertSame(instance1, instance2);

        GaiaFactory.clear(clz);

        Object instance3 = GaiaFactory.getInstance(clz);
        // Same expectation as testClearAll, but clearing only this one class.
        Assert.assertSame(instance1, instance3);
    }

    /**
     * Tests {@link GaiaFactory#getLeastSquares()}
     * 
     * @throws Exception
     */
    @Test
    public void testGetLeastSquares() throws Exception {

        LeastSquares ls = GaiaFactory.getLeastSquares();
        Assert.assertNotNull("No Least Sqaures implmentation found ", ls);
    }

    /**
     * Tests {@link GaiaFactory#getGaiaEphemeris()}
     */
    @Test
    public void testGetEphemeris() throws GaiaException {
        GaiaEphemeris e = GaiaFactory.getGaiaEphemeris();

        Assert.assertNotNull("GaiaEphemeris not built", e);

        GaiaEphemeris e2 = GaiaFactory.getGaiaEphemeris();
        // Reference equality is used: repeated calls must return the very same cached ephemeris.
        Assert.assertTrue(e == e2);

        // for completeness
        GaiaFactory.clearAll();
        GaiaEphemeris e3 = GaiaFactory.getGaiaEphemeris();
        Assert.assertNotNull(e3);
    }

    /**
     * Tests {@link GaiaFactory#getBarycentricReferenceFrame()}
     */
    @Test
    public void testGetBarycentricReferenceFrame() throws GaiaException {
        BarycentricReferenceFrame e = GaiaFactory.getBarycentricReferenceFrame();
        Assert.assertNotNull("ReferenceFrame not found", e);
    }

    /**
     * Tests {@link GaiaFactory#getInstance(String)}
     */
    @Test
    public void testGetInstanceFail() throws GaiaException {
        String dummy = "GFTEST.NOCLASS";
        // Maps the lookup key to a class name that cannot be loaded, so resolution has to fail.
        PropertyLoader.setProperty(dummy, "NOREALCLASS");

        try {
            GaiaFactory.getInstance(dummy);
            Assert.fail("Should not instantiate");
        } catch (GaiaException e) {
            String expected = "not found";
            int ind = e.getMessage().indexOf(expected);
            // The test needs the text "not found" to appear after the start of the message (index
            // above zero), not just anywhere.
            Assert.assertTrue("Expected message to contain '" + expected + "', got: "
                    + e.getMessage(), ind > 0);
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail("Should only see GaiaException got " + t);
        }
    }

    /**
     * Tests
     * {@link GaiaFactory#getInstance(String)} with class for which definition is not
     * found.
     */
    @Test
    public void testGetInstanceFailNoClasDefFound() throws GaiaException {
        String dummy = "GFTEST.NODEFCLASS";
        PropertyLoader.setProperty(dummy, "gaia.cu1.tools.util.test.Broken");

        try {
            GaiaFactory.getInstance(dummy);
            Assert.fail("Should not instanstiate");
        } catch (GaiaException e) {
            // The factory has to keep the NoClassDefFoundError as the cause rather than replace it
            // with its own exception.
            Assert.assertEquals(NoClassDefFoundError.class, e.getCause().getClass());
        } catch (Throwable t) {
            t.printStackTrace();
            Assert.fail("Should only see GaiaException got " + t);
        }
    }

    /**
     * Tests {@link GaiaFactory#getInstance(String)} with a DM interface name already resolved by class.
     */
    @Test
    public void testGetInstanceByNameAfterClass() throws Exception {
        String intf = "gaia.cu1.gaiatools.test.dm.TcbTcg";
        GaiaFactory.clearAll();
        // The interface is first resolved through its Class object with a non-singleton request;
        // the lookup by name afterwards must still return an instance.
        GaiaFactory.getInstance(false, Class.forName(intf));
        Assert.assertNotNull(GaiaFactory.getInstance(intf));
    }

    /**
     * Tests {@link GaiaFactory#getInstance(boolean, Class)}
     */
    @Test
    public void testGetInstance() throws GaiaException {
        Object i1 = GaiaFactory.getInstance(true, LeastSquares.class);
        Object i2 = GaiaFactory.getInstance(true, LeastSquares.class);
        // true asks for a singleton, so both calls must give the same cached object.
        Assert.assertEquals("Asked for singletons", i1, i2);

        Object i3 = GaiaFactory.getInstance(false, LeastSquares.class);
        Object i4 = GaiaFactory.getInstance(false, LeastSquares.class);
        Assert.assertNotSame("Asked for different objects", i3, i4);
        // Non-singleton requests build a new object on every call, distinct from each other and
        // from the cached singleton i1.
        Assert.assertNotSame("Asked for different objects", i1, i4);
    }

    /**
     * Ensures that (for properties correctly set) that a single object is being
     * constructed. See {@link GaiaFactory#getInstance(Class)} for property system
     * description.
     */
    @Test
    public void testGetInstanceMultiThread() throws GaiaException, InterruptedException {

        String slow = "gaia.cu1.tools.util.test.SlowConstruct";
        // The property maps the class name to itself, so the factory builds SlowConstruct directly
        // as the implementation.
        PropertyLoader.setProperty(slow, slow);

        int nt = 20;
        SlowRuner res[] = new SlowRuner[nt];
        Thread ts[] = new Thread[nt];
        for (int i = 0; i < nt; i++) {
            res[i] = new SlowRuner();
            ts[i] = new Thread(res[i]);
        }

        // All runners are created before any is started, so the threads contend for the same first
        // construction.
        for (int i = 0; i < nt; i++) {
            ts[i].start();
        }

        // wait whilst they all run
        for (int i = 0; i < nt; i++) {
            ts[i].join();
        }

        // Asked after all threads have joined, this returns the cached singleton; every runner's
        // object must equal it, which only holds if exactly one object was built.
        SlowConstruct sr = GaiaFactory.getInstance(true, SlowConstruct.class);

        for (int i = 0; i < nt; i++) {
            Assert.assertTrue("Should only be one ", res[i].getSc().equals(sr));
        }
    }

    /**
     * Test configuration of singleton vs non-singleton using properties.
     */
    @Test
    public void testGetInstanceConcreteClasses() throws GaiaException {

        // properties to control singleton

        LeastSquares i1 = GaiaFactory.getInstance(true, LeastSquares.class);
        LeastSquares i2 = GaiaFactory.getInstance(true, LeastSquares.class);
        Assert.assertEquals("Asked for singletons", i1, i2);

        LeastSquares i3 = GaiaFactory.getInstance(false, LeastSquares.class);
        LeastSquares i4 = GaiaFactory.getInstance(false, LeastSquares.class);
        Assert.assertNotSame("Asked for different objects", i3, i4);
        Assert.assertNotSame("Asked for different objects", i1, i4);

        // With this property set to "true", the single-argument getInstance(Class) returns a
        // cached singleton, shown by the equality of the next two calls.
        PropertyLoader.setProperty("gaia.util.GaiaFactory.LeastSquares.useSingletons",
                "true");
        LeastSquares i1a = GaiaFactory.getInstance(LeastSquares.class);
        LeastSquares i2a = GaiaFactory.getInstance(LeastSquares.class);
        Assert.assertEquals("Asked for singletons", i1a, i2a);
    }

    /**
     * Test configuration of singleton vs non-singleton using properties.
     */
    @Test
    public void testGetInstanceSingeletonProperties() throws GaiaException {

        // properties to control singleton

        PropertyLoader.setProperty(
                "gaia.util.GaiaFactory.LeastSquares.useSingletons",
                "true");

        LeastSquares i1 = GaiaFactory.getInstance(LeastSquares.class);
        LeastSquares i2 = GaiaFactory.getInstance(LeastSquares.class);
        Assert.assertEquals("Asked for singletons", i1, i2);

        // The cache is cleared before switching the property to "false"; otherwise the singleton
        // cached above could still be returned.
        GaiaFactory.clearAll();
        PropertyLoader.setProperty(
                "gaia.util.GaiaFactory.LeastSquares.useSingletons",
                "false");
        LeastSquares i3 = GaiaFactory.getInstance(LeastSquares.class);
        LeastSquares i4 = GaiaFactory.getInstance(LeastSquares.class);
        Assert.assertNotSame("Asked for different objects", i3, i4);
        // i1 came from the earlier singleton phase, so i4 must also differ from it.
        Assert.assertNotSame("Asked for different objects", i1, i4);
    }

    /**
     * Tests {@link GaiaFactory#getSourceIdUtil}
     * 
     * @throws Exception
     */
    @Test
    public void testGetSourceIdUtil() throws Exception {
        SourceIdUtil im = GaiaFactory.getSourceIdUtil();
        Assert.assertNotNull("No SourceIdUtil implmentation found ", im);
    }

    /**
     * Tests {@link GaiaFactory#createObject(String)}
     */
    @Test
    public void testCreateObjectDefaultConstructor() {
        Rectangle r = null;

        // create a Rectangle object using GaiaFactory
        try {
            // createObject is given only a canonical class name, so it can only build the object
            // through Rectangle's no-argument constructor.
            r = (Rectangle) GaiaFactory.createObject(Rectangle.class.getCanonicalName());
        } catch (RuntimeException e) {
            Assert.fail("Exception thrown while trying to instantiate object");
        }

        Assert.assertNotNull(r);
        Assert.assertTrue(r instanceof Rectangle);
    }

    /**
     * Tests creating an object through a non-default constructor.
     */
    @Test
    public void testCreateObjectGeneralConstructor() {
        // create Rectangle using Java Reflection in order to use non-default
        // constructor
        Rectangle rectangle = null;
        // This test builds the object with plain reflection and does not call GaiaFactory.
        Class<Rectangle> rectangleDefinition = null;
        Constructor<Rectangle> c = null;
        int height = 12;
        int width = 34;
        Class<?>[] argTypes = { int.class, int.class };
        // Rectangle(int width, int height) takes the width first, so {34, 12} gives width 34 and
        // height 12, which matches the expected values above.
        Object[] argValues = { 34, 12 };

        try {
            rectangleDefinition = (Class<Rectangle>) Class.forName(Rectangle.class
                    .getCanonicalName());
            c = rectangleDefinition.getConstructor(argTypes);
            rectangle = c.newInstance(argValues);
        } catch (Exception e) {
            Assert.fail("Could not instantiate object with non-default constructor");
        }

        Assert.assertNotNull("Object is null", rectangle);
        Assert.assertEquals("height is different from expected", height, (int) rectangle
                .getHeight());
        Assert.assertEquals("width is different from expected", width, (int) rectangle
                .getWidth());

    }

    /**
     * Tests {@link GaiaFactory#isGenericClass(String)}
     */
    @Test
    public void testIsGeneric() {
        // Class<T> declares a type parameter, so it counts as generic, while GaiaFactory does not.
        Assert.assertTrue("Class is a generic class", GaiaFactory
                .isGenericClass(Class.class.getCanonicalName()));

        Assert.assertFalse("GaiaFactory is not a generic class", GaiaFactory
                .isGenericClass(GaiaFactory.class.getCanonicalName()));

    }

    /**
     * Tests
     * {@link GaiaFactory#getInstanceInferredWithArgs(boolean, Class, Object...)}
     * 
     * @throws GaiaException
     */
    @Test
    public void testGetInstanceInferredWithArgs() throws GaiaException {
        // no args
        Class<?> interfaceClass = SimpleJob.class;
        // No constructor arguments are passed, so the implementation is inferred from the
        // interface alone and built through its default constructor.
        SimpleJob simpleJob = GaiaFactory
                .<SimpleJob> getInstanceInferredWithArgs(false, interfaceClass);
        Assert.assertNotNull(simpleJob);
        // For the attitude server lookup a fresh factory is installed and the original ephemeris
        // provider is restored, so the server is built without TestEphemerisProvider.
        GaiaFactory.setFactory(new DefaultGaiaFactory());
        PropertyLoader.setProperty(ephemerisProviderKey, defaultEphemerisProvider);
        try {
            interfaceClass = AttitudeDataServer.class;
            AttitudeDataServer<ConcreteBSplineAttitude> dataServer = GaiaFactory
                    .<AttitudeDataServer<ConcreteBSplineAttitude>> getInstanceInferredWithArgs(
                            false, AttitudeDataServer.class);
            Assert.assertNotNull(dataServer);
        } finally {
            // Whatever the outcome, the test provider and a fresh factory are put back so later
            // tests see the same state the class setup created.
            PropertyLoader.setProperty(ephemerisProviderKey, TestEphemerisProvider.class
                    .getName());
            GaiaFactory.setFactory(new DefaultGaiaFactory());
        }
    }

    /**
     * Tests {@link GaiaFactory#shallowCopy(Object)}
     * 
     * @throws Exception
     */
    @Test
    public void testShallowCopy() throws Exception {
        ObjectFactory<TableTester> tFact = new ObjectFactory<TableTester>(
                TableTester.class);
        TableTester testObj = tFact.getObject();
        testObj.fillValues();
        // A shallow copy shares array references with the original, so writing into the original's
        // arrays below must show up in the copy.
        TableTester copyObj = GaiaFactory.shallowCopy(testObj);
        Assert.assertEquals("Same value", testObj.getDoubleArray()[0], copyObj
                .getDoubleArray()[0], tol);
        testObj.getDoubleArray()[0] = 5.0;

        // check whether the value has changed as well
        Assert.assertEquals("Same value", testObj.getDoubleArray()[0], copyObj
                .getDoubleArray()[0], tol);

        Assert.assertEquals("Same value", testObj.getLongArray()[0], copyObj
                .getLongArray()[0]);

        testObj.getLongArray()[0] = 5L;

        // check whether the value has changed as well
        Assert.assertEquals("Same value", testObj.getLongArray()[0], copyObj
                .getLongArray()[0]);

        Assert.assertEquals("Same value", testObj.getStringVal(), copyObj.getStringVal());
    }

    /**
     * Tests {@link GaiaFactory#deepCopy(Object)}
     * 
     * @throws Exception
     */
    @Test
    public void testDeepCopy() throws Exception {
        ObjectFactory<TableTester> tFact = new ObjectFactory<TableTester>(
                TableTester.class);
        TableTester testObj = tFact.getObject();
        testObj.fillValues();
        // The deep copy gets its own arrays, so the copy still holds origDouble after the
        // original's first element is set to 5.0.
        TableTester copyObj = GaiaFactory.deepCopy(testObj);
        Assert.assertEquals("Same value", testObj.getDoubleArray()[0], copyObj
                .getDoubleArray()[0], tol);
        double origDouble = testObj.getDoubleArray()[0];
        testObj.getDoubleArray()[0] = 5.0;

        // check that the array is not shared between objects
        Assert.assertEquals("Same value", origDouble,
                copyObj.getDoubleArray()[0], tol);

        Assert.assertEquals("Same value", testObj.getLongArray()[0], copyObj
                .getLongArray()[0]);

        testObj.getLongArray()[0] = 5L;

        // check that the array is not shared between objects
        Assert.assertNotSame("Same value", Long.valueOf(testObj.getLongArray()[0]), Long
                .valueOf(copyObj.getLongArray()[0]));

        Assert.assertEquals("Same value", testObj.getStringVal(), copyObj.getStringVal());
    }

    /**
     * Tests {@link GaiaFactory#deepCopy(Object)}
     * 
     * @throws Exception
     */
    @Test
    public void testDeepCopyNonSerializable() throws Exception {
        NonSerializable obj = new NonSerializable();
        try {
            // should result in IOException thrown by serialization
            GaiaFactory.deepCopy(obj);
            Assert.fail("Expected IOException");
        } catch (IOException e) {
            Assert.assertTrue(e instanceof IOException);
        }
    }

    /**
     * Tests {@link GaiaFactory#deepCopy(Object)}, this method tests invocation of
     * customCopyFunction
     * 
     * @throws Exception
     */
    @Test
    public void testDeepCopyCopyable() throws Exception {
        ObjectFactory<ParameterEntry> tFact = new ObjectFactory<ParameterEntry>(
                ParameterEntry.class);
        ParameterEntry testObj = tFact.getObject();
        testObj.setConsumers("Hi");
        // deepCopy must call the copy hook of the source object; the test reads that back through
        // getCopyInvoked on testObj, not on the copy.
        ParameterEntry copyObj = GaiaFactory.deepCopy(testObj);

        Assert.assertEquals("Same value", testObj.getConsumers(), copyObj.getConsumers());

        Assert.assertTrue("Copyable invoked", testObj.getCopyInvoked());
    }

    /**
     * Tests {@link GaiaFactory#getInstance(Class)} with DM parameter.
     */
    @Test
    public void testGetInstanceDmClass() throws GaiaException {
        AgisAstroElementary someObj = GaiaFactory.getInstance(AgisAstroElementary.class);

        Assert.assertNotNull(someObj);
    }

    /**
     * Tests {@link GaiaFactory#getJdbcStore()}
     */
    @Test
    public void testGetStoreJdbcStore() throws Exception {
        // Creates a temporary database and sets the default store properties, so that both
        // getStore and getJdbcStore resolve to it.
        TestDatabase testDb = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        try {
            Store st = GaiaFactory.getStore();
            JdbcStore jst = GaiaFactory.getJdbcStore();
            // getStore and getJdbcStore have to return equal stores, meaning the configured store
            // is the JDBC one.
            Assert.assertEquals(st, jst);
        } finally {
            // Runs even if an assertion fails, so the old properties are always restored and the
            // temporary database disposed.
            testDb.putBackOldProperties().dispose();
        }
    }

    /**
     * Test variable arguments feature of factory
     * 
     * @throws Exception
     */
    @Test
    public void testVarArgsConstructors() throws Exception {

        // Set as a System property, not through PropertyLoader, to map the test interface to the
        // implementation with several one-argument constructors.
        System.setProperty("gaia.cu1.tools.util.test.TestFactoryTestIf",
                "gaia.cu1.tools.util.test.TestVarArgsConstructors");

        // test with only one object (String)
        TestFactoryTestIf newObj = GaiaFactory.getInstanceWithArgs(
                TestFactoryTestIf.class, "foo");
        // Calls without a boolean can leave a cached singleton, so the cache is cleared before
        // each call with a different argument.
        GaiaFactory.clearAll();

        // test with only one object (Boolean)
        newObj = GaiaFactory.getInstanceWithArgs(TestFactoryTestIf.class, Boolean
                .valueOf(false));
        GaiaFactory.clearAll();

        // test with primitive (int)
        newObj = GaiaFactory.getInstanceWithArgs(TestFactoryTestIf.class, Integer
                .valueOf(25));
        GaiaFactory.clearAll();

        // test non-singleton object with int
        newObj = GaiaFactory.getInstanceWithArgs(false, TestFactoryTestIf.class,
                Integer.valueOf(42));
        TestFactoryTestIf newObj2 = GaiaFactory.getInstanceWithArgs(false,
                TestFactoryTestIf.class, Integer.valueOf(42));
        // Two non-singleton calls with the same argument 42 must give objects that are not equal.
        if (newObj.equals(newObj2)) {
            Assert.fail("objects equal");
        }
        GaiaFactory.clearAll();

        // test singleton object
        newObj = GaiaFactory.getInstanceWithArgs(true, TestFactoryTestIf.class, "bar");
        newObj2 = GaiaFactory.getInstanceWithArgs(true, TestFactoryTestIf.class, "bar");
        // Singleton calls reuse the cached object, so the second call with "bar" must return an
        // equal one.
        if (!newObj.equals(newObj2)) {
            Assert.fail("objects not equal");
        }
    }

    /**
     * Test variable arguments - sufficiently different classes that reflection knows
     * which argument goes where. Detailed test.
     * 
     * @throws Exception
     */
    @Test
    public void testVarArgsConstructorsMultiParam() throws Exception {

        System.setProperty(TestMultiParamConstructorsIf.class.getName(),
                TestMultiParamConstructors.class.getName());

        String s1 = "test";
        Integer i = new Integer(1);
        
        // String,Integer
        TestMultiParamConstructorsIf newObj = GaiaFactory.getInstanceWithArgs(
                TestMultiParamConstructorsIf.class, s1, i);
        Assert.assertEquals(s1, newObj.getS());
        Assert.assertEquals(i, newObj.getI());

        GaiaFactory.clearAll();

        String s2 = "test2";
        Integer i1 = new Integer(2);

        // Integer, String
        TestMultiParamConstructorsIf newObj1 = GaiaFactory.getInstanceWithArgs(
                TestMultiParamConstructorsIf.class, i1, s2);
        Assert.assertEquals(s2, newObj1.getS());
        Assert.assertEquals(i1, newObj1.getI());

    }

    /**
     * Tests an Integer argument for an implementation whose constructor declares an int.
     * <p>
     * Uses {@link TestVarArgsPrimitiveConstructors}; a {@link GaiaException} is only
     * accepted if its message refers to Mantis 14275.
     * 
     * @throws Exception
     */
    @Test
    public void testVarArgsConstructorsPrimitiveParam() throws Exception {

        System.setProperty(TestPrimitiveIf.class.getName(),
                TestVarArgsPrimitiveConstructors.class.getName());

        try {

            int i = 2;
            // the arguments are of type Integer
            GaiaFactory.getInstanceWithArgs(TestPrimitiveIf.class, Integer.valueOf(i));
        } catch (GaiaException e) {
            if (!e.getMessage().contains("Mantis 14275")) {
                e.printStackTrace();
                Assert.fail("Message is: " + e.getMessage());
            }
        }
    }

    /**
     * Tests behaviour of re-factored reflection layer to obtain correct class for super
     * classes.
     * 
     * @throws Exception
     */
    @Test
    public void testVarArgsConstructorsSubclasses() throws Exception {

        System.setProperty("gaia.cu1.tools.util.test.TestFactoryTestIf",
                TestComplexVarArgConstructors.class.getName());
        GaiaTime gaiaTime = TimeFactory.newGaiaTime(0L);
        Secs secs = new Secs(10.0);

        // without explicit types no constructor should be found
        try {
            // The runtime types of gaiaTime and secs do not match the implementation's constructor
            // parameters, so lookup from the arguments alone must fail.
            GaiaFactory.getInstanceWithArgs(TestFactoryTestIf.class, gaiaTime, secs);
            Assert.fail(
                    "Should not have found any constructor: References do not match "
                            + "arguments");
        } catch (GaiaException e) {
            logger.debug("Correctly caught exception: " + e,e);
        }

        logger.info("Now passing types explicitly");
        // try explicit types as a workaround...
        TestFactoryTestIf object = GaiaFactory.getInstanceWithArgs(false,
                TestFactoryTestIf.class, new Object[] { gaiaTime, secs }, new Class[] {
                        GaiaTime.class, Duration.class });
        Assert.assertNotNull(object);

    }

    /**
     * Helper for {@link #testDeepCopyNonSerializable()}
     * 
     */
    static class NonSerializable implements Serializable {

        /**
         * Both serialization hooks always throw, so any serialization-based copy of this class
         * fails.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            throw new IOException("I'm not Serializable");
        }

        private void readObject(ObjectInputStream in) throws IOException {
            throw new IOException("I'm not Serializable");
        }
    }

    // concurrent access to the whiteboard
    @Test
    public void testConcWb() throws GaiaException {
        // Loads the Derby test properties that the whiteboard lookup relies on.
        PropertyLoader.load("derbytest.properties");

        // The two helper threads and the main thread fetch the whiteboard at the same time; the
        // threads are not joined, so only the main thread's call can fail the test.
        new Thread(new GetWhiteboardThread()).start();
        new Thread(new GetWhiteboardThread()).start();

        GaiaFactory.getWhiteboard();
    }

    // Helper for testConcWb
    private static class GetWhiteboardThread implements Runnable {

        @Override
        public void run() {
            try {
                // Errors in this thread are only printed, because a thread cannot make the JUnit
                // test fail.
                GaiaFactory.getInstance(Whiteboard.class);
            } catch (GaiaException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Simple test on the effect of caching classes.
     * 
     * @throws GaiaException
     */
    @Test
    public void testClassCacheTime() throws GaiaException {
        String useCache = "gaia.cu1.tools.util.DefaultGaiaFactory.useClassCache";
        // Measures the same lookup loop with the class cache off and then on; the cached run must
        // be faster.
        PropertyLoader.setProperty(useCache, "false");

        long durNoCache = getInstanceTest();

        PropertyLoader.setProperty(useCache, "true");
        long durCache = getInstanceTest();
        System.err.println(" Took " + durNoCache + " ms without cache; with cache  "
                + durCache + " ms.");
        Assert.assertTrue("ClassCaching not working ", durCache < durNoCache);

        // and again in swapped order
        PropertyLoader.setProperty(useCache, "false");
        long durNoCache2 = getInstanceTest();
        System.err.println(" Took " + durNoCache + " ms without cache; with cache  "
                + durNoCache2 + " ms.");
        Assert.assertTrue("ClassCaching not really working ", durCache < durNoCache2);
        // Caching is turned back on at the end, leaving the property set to "true".
        PropertyLoader.setProperty(useCache, "true");

    }

    private long getInstanceTest() throws GaiaException {
        // Clears the factory first so every timed run starts from empty instance caches.
        GaiaFactory.clearAll();
        String intf = "gaia.cu1.gaiatools.test.dm.TcbTcg";
        // 130000 lookups by name make the difference between cached and uncached class resolution
        // large enough to measure in milliseconds.
        int k = 130000;
        long start = System.currentTimeMillis();
        for (int i = 0; i < k; i++) {
            GaiaFactory.getInstance(intf);
        }
        long end = System.currentTimeMillis();
        return end - start;
    }

}
