/*
 * Tests DefaultGaiaFactory on one shared instance: instance creation and caching, reflective
 * object creation, shallow and deep copy, and store lookup. setUp calls clearAll before each test
 * so singletons cached by one test cannot satisfy another. Singleton behaviour comes either from
 * the boolean argument to getInstance or from a useSingletons property set through PropertyLoader.
 * Several tests call clearAll midway so the next lookup starts without a cached object. The nested
 * class whose serialization hooks throw lets the deep-copy test force an IOException.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.gaiatools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.leastsquares.LeastSquares;
import gaia.cu1.tools.satellite.orbit.GaiaEphemeris;
import gaia.cu1.tools.test.dm.ParameterEntry;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.TableTesterImpl;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.SourceIdUtil;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class DefaultGaiaFactoryTest extends GaiaJunit4TestCase 

{
    /**
     * Shared by every test; its caches are emptied in setUp rather than by building a new factory.
     */
    DefaultGaiaFactory fac  = new DefaultGaiaFactory();

    @Before
    public void setUp() throws GaiaException {

        fac.clearAll();
    }

    /**
     * Test method for returns a valid least squares implementation
     */
    @Test
    public void testGetLeastSquares() throws Exception 
    {    
        // Only non-null is checked, not the concrete type.
        LeastSquares ls = fac.getLeastSquares();
        Assert.assertNotNull("No Least Sqaures implmentation found ", ls);
    }


    /**
     * Test method for {@link gaia.cu1.tools.util.DefaultGaiaFactory#getGaiaEphemeris()}.
     */
    @Test
    public void testGetEphemeris() throws GaiaException 
    {
        GaiaEphemeris e = fac.getGaiaEphemeris();
        Assert.assertNotNull("GaiaEphemeris not built", e);
        GaiaEphemeris e2 = fac.getGaiaEphemeris();
        // Identity check: a second call returns the cached object until clearAll.
        Assert.assertTrue(e == e2);
        fac.clearAll();
        // After clearAll a new ephemeris must still be built.
        GaiaEphemeris e3 = fac.getGaiaEphemeris();
        Assert.assertNotNull(e3);
    }

    /**
     * Test method for {@link gaia.cu1.tools.util.DefaultGaiaFactory#getBarycentricReferenceFrame()}
     */
    @Test
    public void testGetBarycentricReferenceFrame() throws GaiaException
    {
        BarycentricReferenceFrame e = fac.getBarycentricReferenceFrame();
        Assert.assertNotNull("ReferenceFrame not found", e);
    }
    

    /**
     * Test method for {@link gaia.cu1.tools.util.DefaultGaiaFactory#getInstance(boolean, Class)}.
     */
    @Test
    public void testGetInstance() throws GaiaException
    {
        Object i1 = fac.getInstance(true, LeastSquares.class);
        Object i2 = fac.getInstance(true, LeastSquares.class);
        // With true, both calls are expected to return the same cached object.
        Assert.assertEquals("Asked for singletons", i1, i2);
        Object i3 = fac.getInstance(false, LeastSquares.class);
        Object i4 =  fac.getInstance(false, LeastSquares.class);
        // With false, each call gives a new object.
        Assert.assertNotSame("Asked for different objects", i3, i4);
        // A non-singleton request must not hand back the cached singleton either.
        Assert.assertNotSame("Asked for different objects", i1, i4);
    }
    
    /**
     * Test method for {@link gaia.cu1.tools.util.DefaultGaiaFactory#getInstance(boolean, Class)}.
     * Testing for proper return clases
     */
    @Test
    public void testGetInstanceConcreteClasses() throws GaiaException
    {
        LeastSquares i1 = fac.getInstance(true, LeastSquares.class);
        LeastSquares i2 = fac.getInstance(true, LeastSquares.class);
        Assert.assertEquals("Asked for singletons", i1, i2);
        LeastSquares i3 = fac.getInstance(false, LeastSquares.class);
        LeastSquares i4 =  fac.getInstance(false, LeastSquares.class);
        Assert.assertNotSame("Asked for different objects", i3, i4);
        Assert.assertNotSame("Asked for different objects", i1, i4);
        
        // The property name places the class's simple name between the factory prefix and
        // useSingletons. Setting it to true makes the single-argument getInstance reuse one
        // object.
        PropertyLoader.setProperty("gaia.util.GaiaFactory.LeastSquares.useSingletons", "true");
        LeastSquares i1a = fac.getInstance(LeastSquares.class);
        LeastSquares i2a = fac.getInstance(LeastSquares.class);
        Assert.assertEquals("Asked for singletons", i1a, i2a);
    }
    


    /**
     * Test method for {@link DefaultGaiaFactory#getInstance(boolean, Class)}.
     * Testing behaviour based on properties.
     */
    @Test
    public void testGetInstanceSingeletonProperties() throws GaiaException
    {
        PropertyLoader.setProperty("gaia.util.GaiaFactory.LeastSquares.useSingletons", "true");
        LeastSquares i1 = fac.getInstance(LeastSquares.class);
        LeastSquares i2 = fac.getInstance(LeastSquares.class);
        Assert.assertEquals("Asked for singletons", i1, i2);
        
        // Clears the cached singleton before the property is switched to false.
        fac.clearAll();
        PropertyLoader.setProperty("gaia.util.GaiaFactory.LeastSquares.useSingletons", "false");
        LeastSquares i3 = fac.getInstance(LeastSquares.class);
        LeastSquares i4 =  fac.getInstance(LeastSquares.class);
        Assert.assertNotSame("Asked for different objects", i3, i4);
        // i1 is the cleared singleton, so no later non-singleton request may return it.
        Assert.assertNotSame("Asked for different objects", i1, i4);
    }
   
    /**
     * Test method for returns a valid SourceIdUtil implementation
     */
    @Test
    public void testGetSourceIdUtil() throws Exception 
    {
        SourceIdUtil im = fac.getSourceIdUtil();
        Assert.assertNotNull("No SourceIdUtil implmentation found ", im);
    }

    

    /**
     * Test method for create object with default constructor
     */
    @Test
    public void testCreateObjectDefaultConstructor() {
        java.awt.Rectangle r = null;
        try {
            // createObject takes a canonical class name and must build an instance without
            // arguments; any RuntimeException fails the test.
            r = (java.awt.Rectangle)fac.createObject(Rectangle.class.getCanonicalName());
        } catch (RuntimeException e) {
            Assert.fail("Exception thrown while trying to instantiate object");
        }

        Assert.assertNotNull(r);
        Assert.assertTrue(r instanceof java.awt.Rectangle );
    }

    /**
     * Test method for create object with a non-default constructor
     */
    @Test
    public void testCreateObjectGeneralConstructor() {
        Rectangle rectangle = null;
        Class<Rectangle> rectangleDefinition = null;
        Constructor<Rectangle> c = null;
        int height = 12, width = 34;
        Class<?> argTypes[] = {int.class, int.class };

        // Values are ordered (width, height) to match Rectangle(int width, int height). For
        // example, width 34 and height 12 give getWidth 34.0 and getHeight 12.0, cast back to int
        // for the checks.
        Object argValues[] = {width, height };

        try {
            rectangleDefinition = 
                    (Class<Rectangle>)Class.forName(Rectangle.class.getCanonicalName());    
            // Two int.class types select the public (int, int) constructor; newInstance unboxes
            // the Integer arguments.
            c= rectangleDefinition.getConstructor(argTypes);
            rectangle = c.newInstance(argValues);
        } catch (Exception e) {
            Assert.fail("Could not instantiate object with non-default constructor");
        }

        Assert.assertNotNull("Object is null", rectangle);
        Assert.assertEquals("height is different from expected", height, (int) rectangle.getHeight());
        Assert.assertEquals("width is different from expected", width, (int) rectangle.getWidth());
    }


    /**
     * Test method for isGeneric class method
     */
    @Test
    public void testIsGeneric() {
        // Class is declared with a type parameter, so it must report true; the factory class must
        // report false.
        boolean clz = fac.isGenericClass(Class.class.getCanonicalName());
        Assert.assertTrue("Class is a generic class", clz);

        clz = fac.isGenericClass(fac.getClass().getCanonicalName());
        Assert.assertFalse("GaiaFactory is not a generic class", clz);
    }

    /**
     *  Test the shallow copy method.
     */
    @Test
    public void testShallowCopy() throws Exception {
        // ObjectFactory supplies an implementation of the TableTester interface; fillValues gives
        // it arrays and a string to compare.
        ObjectFactory<TableTester> tFact = new ObjectFactory<TableTester>(TableTester.class);
        TableTester testObj = tFact.getObject();
        testObj.fillValues();

        // A shallow copy shares the array references, so after element 0 is set to 5.0 the copy
        // reads 5.0 as well.
        TableTester copyObj = fac.shallowCopy(testObj);

        Assert.assertEquals("Same value", testObj.getDoubleArray()[0], copyObj.getDoubleArray()[0], 1e-11);
        testObj.getDoubleArray()[0] = 5.0;
        Assert.assertEquals("Same value", testObj.getDoubleArray()[0], copyObj.getDoubleArray()[0], 1e-11);
        Assert.assertEquals("Same value", testObj.getLongArray()[0], copyObj.getLongArray()[0]);
        testObj.getLongArray()[0] = 5L;
        Assert.assertEquals("Same value", testObj.getLongArray()[0], copyObj.getLongArray()[0]);
        Assert.assertEquals("Same value", testObj.getStringVal(), copyObj.getStringVal());

        // Test that static fields of class remain the same
        TableTesterImpl impl = (TableTesterImpl)testObj;
        // Static state is not part of the copied instance, so it must keep the value it had when
        // the test read it.
        long testStatic = TableTesterImpl.testStatic;
        TableTesterImpl impl1 = (TableTesterImpl) copyObj;
        Assert.assertEquals("Static Field recovered", testStatic, TableTesterImpl.testStatic);
    }


    /**
     *  Test the deep copy method.
     */
    @Test
    public void testDeepCopy() throws Exception {
        ObjectFactory<TableTester> tFact = new ObjectFactory<TableTester>(TableTester.class);
        TableTester testObj = tFact.getObject();
        testObj.fillValues();

        // A deep copy must hold its own arrays, separate from those of the original.
        TableTester copyObj = fac.deepCopy(testObj);

        Assert.assertEquals("Same value", testObj.getDoubleArray()[0], copyObj.getDoubleArray()[0], 1e-11);
        testObj.getDoubleArray()[0] = 5.0;
        // assertNotSame compares the array objects, not their contents, so it holds whatever was
        // written to element 0.
        Assert.assertNotSame("Same value", testObj.getDoubleArray(), copyObj.getDoubleArray());
        Assert.assertEquals("Same value", testObj.getLongArray()[0], copyObj.getLongArray()[0]);
        testObj.getLongArray()[0] = 5L;
        Assert.assertNotSame("Same value", testObj.getLongArray(), copyObj.getLongArray());
        Assert.assertEquals("Same value", testObj.getStringVal(), copyObj.getStringVal());

        // Test that static fields of class remain the same
        TableTesterImpl impl = (TableTesterImpl)testObj;
        long testStatic = TableTesterImpl.testStatic;
        TableTesterImpl impl1 = (TableTesterImpl) copyObj;
        Assert.assertEquals("Static Field recovered", testStatic, TableTesterImpl.testStatic);
    }


    /**
     * Test the deep copy method with a class that can't be Serialized
     */
    @Test
    public void testDeepCopyNonSerializable() throws Exception {
        // Its writeObject throws IOException, which the test expects deepCopy to let through.
        NonSerializable obj = new NonSerializable();

        try {
            fac.deepCopy(obj);
            Assert.fail("IOException expected from deepCopy");
        } catch (IOException  e) {
            Assert.assertTrue(e instanceof IOException);
        }
    }

    /**
     *  Test the deep copy method with a Copyable class
     */
    @Test
    public void testDeepCopyCopyable() throws Exception {
     ObjectFactory<ParameterEntry> tFact = new ObjectFactory<ParameterEntry>(ParameterEntry.class);
     ParameterEntry  testObj = tFact.getObject();
     testObj.setConsumers("Hi");
     
     // ParameterEntry records whether its copy method ran; the flag on the original must be true
     // after deepCopy.
     ParameterEntry copyObj = fac.deepCopy(testObj);
     Assert.assertEquals("Same value", testObj.getConsumers(), copyObj.getConsumers());
     Assert.assertTrue("Copyable invoked", testObj.getCopyInvoked());
    }
    
    /**
     * Test method for {@link gaia.cu1.tools.util.DefaultGaiaFactory#getInstance(Class)}
     * for a class that is a DM class. This relies on GaiaTools DM classes.
     */
    @Test
    public void testGetInstanceDmClass() throws GaiaException
    {
        // The single-argument form on a data-model class must return an instance.
        AgisAstroElementary someObj = fac.getInstance(AgisAstroElementary.class);
        Assert.assertNotNull(someObj);
    }

    /**
     * Test method for {@link gaia.cu1.tools.util.DefaultGaiaFactory#getStore()}.
     */
    @Test
    public void testGetStoreJdbcStore() throws Exception
    {
        // Creates a temporary database with default connection properties for getStore; the
        // finally block restores the earlier properties and disposes of the database.
        TestDatabase testDb = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();

        try {
            Store st = fac.getStore();
            JdbcStore jst = fac.getJdbcStore();
            // With these settings both getters must return equal stores.
            Assert.assertEquals(st, jst);
        } finally {
            testDb.putBackOldProperties().dispose();
        }
    }
    
    /**
     * Test method for {@link gaia.cu1.tools.util.DefaultGaiaFactory#getInstanceWithArgs}.
     */
    @Test
    public void testVarArgsConstructors() throws Exception {

        // register the first test class
        System.setProperty("gaia.cu1.tools.util.test.TestFactoryTestIf", "gaia.cu1.tools.util.test.TestVarArgsConstructors");
        
        TestFactoryTestIf newObj;
        
        // instantiate object with single string to test compatibility
        newObj = fac.getInstanceWithArgs(TestFactoryTestIf.class, "foo");
        // clearAll between calls, so no object cached by the previous call is returned.
        fac.clearAll();
        // instantiate object with single boolean
        newObj = fac.getInstanceWithArgs(TestFactoryTestIf.class, false);
        fac.clearAll();
        // instantiate object with single int
        newObj = fac.getInstanceWithArgs(TestFactoryTestIf.class, 25);
        fac.clearAll();
        
        // false asks for a new object each time, so two calls with the same argument 42 must not
        // give equal objects.
        newObj = fac.getInstanceWithArgs(false, TestFactoryTestIf.class, 42);
        // new object of same class with same parameter
        TestFactoryTestIf newObj2 = fac.getInstanceWithArgs(false, TestFactoryTestIf.class, 42);
        if (newObj.equals(newObj2)) {
            Assert.fail("objects equal");
        }
        fac.clearAll();
        
        // true asks for a singleton, so a second call with the same argument "bar" must give an
        // equal object.
        newObj = fac.getInstanceWithArgs(true, TestFactoryTestIf.class, "bar");
        newObj2 = fac.getInstanceWithArgs(true, TestFactoryTestIf.class, "bar");
        if (!newObj.equals(newObj2)) {
            Assert.fail("objects not equal");
        }
        
       
    }

    /**
     * Class that can't be Serialized
     */
    class NonSerializable implements  Serializable {
        /**
         * Java serialization calls writeObject when writing an instance and readObject when
         * reading one, so both directions fail.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            throw new IOException("I'm not Serializable");
        }

        private void readObject(ObjectInputStream in) throws IOException {
            throw new IOException("I'm not Serializable");
        }
    }
}
