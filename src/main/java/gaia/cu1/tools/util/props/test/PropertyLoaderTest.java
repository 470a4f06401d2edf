/*
 * Exercises PropertyLoader through its static API: typed getters and the GaiaFailure they throw
 * for missing or malformed values, splitting values into arrays, loading files and keeping earlier
 * values, dumping and reloading, clearing, whereDefined tracking, event listeners, and concurrent
 * load and set. PropertyLoader state is shared by every test, so resetProps runs before each one
 * and listeners are unregistered at the end of the tests that add them. Values set with
 * System.setProperty are read back through PropertyLoader, and clearProperty is checked to remove
 * keys from System.getProperties as well.
 */
package gaia.cu1.tools.util.props.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.EarthTime;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyEvent;
import gaia.cu1.tools.util.props.PropertyEventHandler;
import gaia.cu1.tools.util.props.PropertyEventListener;
import gaia.cu1.tools.util.props.PropertyEventType;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.helpers.NullEnumeration;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Testing of the PropertyLoader class.
 *
 */
public class PropertyLoaderTest extends GaiaJunit4TestCase {

    /**
     * Shared by the test methods and the inner listener classes, which log expected failures and
     * events with null values through it.
     */
    private static final Logger logger = LoggerFactory.getLogger(PropertyLoaderTest.class);
    
    // allows running a few of the tests without a test runner
    public static void main(String[] args) throws GaiaException{
	// No @Before runs outside JUnit, so main calls resetProps itself before each test.
	PropertyLoaderTest test=new PropertyLoaderTest();
	test.resetProps();
	test.testSetProperties();
	test.resetProps();
	test.testGetArray();
    }

    /**
     * Holds an exception caught by a loading thread or by the main loop in the concurrency tests.
     * Those tests set it to null first and fail if it is non-null once the worker thread has
     * ended.
     */
    private static Exception failed;

    @Before
    public void resetProps() {
        // Without this reset, values set by one test would still be visible in the next through
        // PropertyLoader's static state.
        PropertyLoader.reset();
    }
    
    @Test(expected = GaiaFailure.class)
    public void testGetAsBooleanPropNotFound() {
        // The key is built from this class's name. The null check confirms the key is unset, so
        // the GaiaFailure expected from the typed getter comes from the missing value.
        String propKey = this.getClass().getName() + ".booleanTest";
        Assert.assertNull(PropertyLoader.getProperty(propKey));
        PropertyLoader.getPropertyAsBoolean(propKey);
    }

    @Test
    public void testGetAsBoolean() {
        String propKey = this.getClass().getName() + ".booleanTest";
        try {
            Assert.assertNull(PropertyLoader.getProperty(propKey));
            // Run the tests of valid stuff
            PropertyLoader.setProperty(propKey, "true");
            Assert.assertTrue("Value: " + PropertyLoader.getProperty(propKey),
                    PropertyLoader.getPropertyAsBoolean(propKey));
            // Mixed case such as tRuE and FaLsE is accepted, so matching ignores case.
            PropertyLoader.setProperty(propKey, "tRuE");
            Assert.assertTrue("Value: " + PropertyLoader.getProperty(propKey),
                    PropertyLoader.getPropertyAsBoolean(propKey));
            
            PropertyLoader.setProperty(propKey, "false");
            Assert.assertFalse("Value: " + PropertyLoader.getProperty(propKey),
                    PropertyLoader.getPropertyAsBoolean(propKey));
            PropertyLoader.setProperty(propKey, "FaLsE");
            Assert.assertFalse("Value: " + PropertyLoader.getProperty(propKey),
                    PropertyLoader.getPropertyAsBoolean(propKey));
            
            // Run the tests of bad values
            testBooleanPropBadValue(propKey, "true ");
            testBooleanPropBadValue(propKey, " true");
            testBooleanPropBadValue(propKey, " false");
            testBooleanPropBadValue(propKey, " false ");
            testBooleanPropBadValue(propKey, "fals");
            testBooleanPropBadValue(propKey, "0");
            testBooleanPropBadValue(propKey, "");
        } finally {
            // Removing the key from the object returned by getProperties must make getProperty
            // return null again. The finally block does this even after an assertion above has
            // failed.
            PropertyLoader.getProperties().remove(propKey);
            Assert.assertNull(PropertyLoader.getProperty(propKey));
        }
    }
    
    /**
     * Passes only when GaiaFailure is thrown. Any other exception type propagates and fails the
     * calling test.
     */
    private void testBooleanPropBadValue(String key, String value) {
        PropertyLoader.setProperty(key, value);
        try {
            PropertyLoader.getPropertyAsBoolean(key);
            Assert.fail("Value [" + value + "] should have thrown a GaiaFailure.");
        } catch (GaiaFailure e) {
            logger.info("Caught expected exception");
        }
    }

    /**
     * Tests that whereDefined reports the method that most recently set the
     * property.
     */
    @Test
    public void testSetProperties() { 
        String key = "testMe";
        Properties props = PropertyLoader.getProperties();
        props.setProperty(key, "value");
        setProps1(props);
        // whereDefined returns a text that includes the name of the method that called
        // setProperties, so the two wrappers below are told apart.
        Assert.assertTrue("after setting 1st time", PropertyLoader.whereDefined(key).contains("setProps1"));
        setProps2(props);
        // The methiod name should be the reported one:
        Assert.assertTrue("after setting 2nd time", PropertyLoader.whereDefined(key).contains("setProps2"));
        
        // Now reset the value and set again 
        props.remove(key);
        // Once the key has been removed from props, passing props again leaves the key undefined,
        // and whereDefined then has no record for it and returns null.
        setProps1(props);
        Assert.assertNull(PropertyLoader.getProperty(key));
        // Given that no properties are set, no valued must be registered
        Assert.assertNull("after setting 3rd time", PropertyLoader.whereDefined(key));
    }

    /**
     * setProps1 and setProps2 differ only in name. They give setProperties two distinct callers
     * for whereDefined to report, so merging them would break testSetProperties.
     */
    private void setProps1(final Properties props) {
        PropertyLoader.setProperties(props);
    }
    private void setProps2(final Properties props) {
        PropertyLoader.setProperties(props);
    }

    @Test
    public void testGetArray() throws GaiaException {
        PropertyLoader.load("data/test/test.properties");

        // The value of this key in the test file is expected to split into exactly the three words
        // below.
        String[] props = PropertyLoader.getArray("gaia.cu1.tools.util.test.Hello3");
        String[] expectedArray = { "Hello", "World", "Property" };
        Assert.assertArrayEquals(expectedArray, props);
        // Removes log files that the root logger's file appenders wrote during the load.
        deleteLogFile();
    }

    @Test
    public void testGetArray2() throws GaiaException {
        // With two spaces between World and Property, getArray still yields three elements, so a
        // run of whitespace counts as one separator. The value is read here from a JVM system
        // property.
        System.setProperty("gaia.cu1.tools.util.test.Hello4", "Hello World  Property");
        String[] props = PropertyLoader.getArray("gaia.cu1.tools.util.test.Hello4");
        Assert.assertEquals("Hello", props[0]);
        Assert.assertEquals("World", props[1]);
        Assert.assertEquals("Property", props[2]);
    }

    @Test
    public void testGetArrayNonNominal() {
        // The timestamp makes the key name unlikely to be defined. An undefined key gives null,
        // while a defined empty value, checked next, gives a zero-length array.
        String[] props = PropertyLoader.getArray("Yeah.Like.This.String." +
                System.currentTimeMillis() + "Is.Going.To.Exist.");
        Assert.assertNull("Undefined property returned non-null array.", props);
        System.setProperty("gaia.cu1.tools.util.test.Hello5", "");
        props = PropertyLoader.getArray("gaia.cu1.tools.util.test.Hello5");
        Assert.assertNotNull("Defined, but empty, property returns null array.", props);
        Assert.assertEquals("Size of empty property array is not zero.", 0,
                props.length);
    }

    @Test
    public void testInit() throws GaiaException {
        PropertyLoader.load("data/test/test.properties", true);
        String prop = PropertyLoader.getProperty("gaia.cu1.tools.util.test.Hello");
        Assert.assertEquals("Hello World", prop);
        deleteLogFile();
    }

    @Test
    public void testInitOverride() throws GaiaException {
        // The value is set before the file is loaded and must survive the load, so loading leaves
        // an already defined key unchanged.
        PropertyLoader.setProperty("gaia.cu1.tools.util.test.Hello2",
                "Hello World Overridden");
        PropertyLoader.load("data/test/test.properties");
        String prop = PropertyLoader.getProperty("gaia.cu1.tools.util.test.Hello2");
        Assert.assertEquals("Hello World Overridden", prop);
        deleteLogFile();
    }

    @Test
    public void testComma() throws GaiaException {
        PropertyLoader.load("data/test/test.properties", true);
        String prop = PropertyLoader.getProperty("gaia.cu1.tools.util.test.comma");
        // getProperty returns the comma in the value literally, not as a separator.
        Assert.assertEquals("1,2", prop);
        deleteLogFile();
    }
    
    /**
     * Walks the root logger's appenders and deletes the file of each FileAppender. When the root
     * has no appenders, log4j returns a NullEnumeration; this only prints Error, and the loop then
     * does nothing.
     */
    private void deleteLogFile() {
        org.apache.log4j.Logger root = org.apache.log4j.Logger
                .getRootLogger();
        Enumeration<?> app = root.getAllAppenders();
        if (app instanceof NullEnumeration)
            System.out.println("Error");
        String logfile = null;
        while (app.hasMoreElements()) {
            Appender ap = (Appender) app.nextElement();
            if (ap instanceof FileAppender) {
                logfile = ((FileAppender) ap).getFile();
                File f = new File(logfile);
                f.delete();
            }
        }
    }

    @Test
    public void testGetEvent() throws GaiaConfigurationException, InterruptedException {
		PropertyLoader.load("data/test/test.properties", true);
		TestEventListener evt = new TestEventListener();
		// A plain getProperty made after registration must reach the listener, which records it by
		// setting gotEvent.
		PropertyLoader.registerEventListener(evt);
		String prop = PropertyLoader.getProperty("gaia.cu1.tools.util.test.comma");
		Assert.assertEquals("1,2", prop);
    	// The pause gives event delivery time to finish before the flag is checked.
    	Thread.sleep(500);
		Assert.assertTrue("Listener got the event", evt.gotEvent);
		deleteLogFile();
		// Unregistering keeps this listener from receiving events raised by later tests.
		PropertyLoader.unregisterEventListener(evt);
    }
    
    @Test
    public void testSetEvent() throws GaiaConfigurationException, InterruptedException {
		PropertyLoader.load("data/test/test.properties");
		TestEventListener evt = new TestEventListener();
		PropertyLoader.registerEventListener(evt);
		// A set must raise an event just as a get does.
		PropertyLoader.setProperty("gaia.cu1.tools.util.test.comma", "2,2");
    	Thread.sleep(500);
		Assert.assertTrue("Listener got the event", evt.gotEvent);
		deleteLogFile();
		PropertyLoader.unregisterEventListener(evt);
    }
    
    @Test
    public void testQueueStuck() throws GaiaConfigurationException, InterruptedException {
		// The listener blocks for 10,000,000 ms, about 2.8 hours, on the first event it receives,
		// so later events can only queue up behind it.
		PropertyLoader.load("data/test/test.properties");
		// listener that blocks, so that events pile up in the queue
		PropertyEventListener evt = new PropertyEventListener() {
			
			@Override
			public void receivePropertyEvent(PropertyEvent event) {
				try {
					Thread.sleep(10000000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		PropertyLoader.registerEventListener(evt);
		// Each get raises an event while the listener is stuck. The test passes only if all 100
		// calls return without waiting for the listener.
		for (int i = 0; i < 100; i++) {
			PropertyLoader.getProperty("gaia.cu1.tools.util.test.comma");
		}
    	Thread.sleep(500);
		deleteLogFile();
		PropertyLoader.unregisterEventListener(evt);
    }
    
    @Test
    public void testPropertyLogger() throws Exception {
		PropertyLoader.load("data/test/test.properties");
        // The handler is built from the set of event types it handles: GET, SET and CLEAR, each
        // triggered once below. Nothing is asserted, so the test passes unless an exception is
        // thrown.
        Set<PropertyEventType> name = new HashSet<PropertyEventType>();
        name.add(PropertyEventType.GET);
        name.add(PropertyEventType.SET);
        name.add(PropertyEventType.CLEAR);
		PropertyEventHandler evt = new PropertyEventHandler(name);
		PropertyLoader.registerEventListener(evt);
		PropertyLoader.setProperty("gaia.cu1.tools.util.test.comma", "2,3");
		PropertyLoader.getProperty("gaia.cu1.tools.util.test.comma");
		PropertyLoader.clearProperty("gaia.cu1.tools.util.test.comma");
        Thread.sleep(500);
		deleteLogFile();
		PropertyLoader.unregisterEventListener(evt);        
    }    
    
    @Test
    public void testPropertyLoggerRegex() throws Exception {
		PropertyLoader.load("data/test/test.properties");
		// Here the handler is built from a pattern string, and the key set below falls under it.
		// As above, only the absence of an exception is checked.
		PropertyEventHandler evt = new PropertyEventHandler("gaia.cu1.tools.*");
		PropertyLoader.registerEventListener(evt);
		PropertyLoader.setProperty("gaia.cu1.tools.util.test.comma", "2,3");
        Thread.sleep(500);
		deleteLogFile();
		PropertyLoader.unregisterEventListener(evt);        
    }    
    
    @Test
    public void testWhereDefined() throws GaiaConfigurationException {
    	PropertyLoader.load("data/test/test.properties");
    	System.out.println(PropertyLoader.whereDefined("gaia.cu1.tools.util.test.Hello"));
    	PropertyLoader.setProperty("gaia.cu1.tools.util.test.Hello", "hello!");
    	System.out.println(PropertyLoader.whereDefined("gaia.cu1.tools.util.test.Hello"));
    	System.out.println(PropertyLoader.whereDefined("java.vm.name"));
    } 
    
    public void dumpAllProps() throws GaiaConfigurationException {
		PropertyLoader.load();
    	PropertyLoader.load("data/test/test.properties");
        Properties props = PropertyLoader.getProperties();
        Enumeration<Object> keys = props.keys();
        while (keys.hasMoreElements()) {
        	String key = (String) keys.nextElement();
        	System.out.println(key + "=" + PropertyLoader.whereDefined(key));
        }    	
    }
    
    @Test
    public void testDump() throws IOException {
        PropertyLoader.load("data/test/test.properties");
        
        // A random value means a match after reloading can only come from the dump file.
        String rnd = Math.random()+"";
        PropertyLoader.setProperty("test", rnd);

        File createTempFile = null;
        // Marked deleteOnExit so the temporary dump file is removed when the JVM exits.
        createTempFile = File.createTempFile("props", ".out");
        createTempFile.deleteOnExit();

        PropertyLoader.dump(createTempFile);
 
        
        // The return value of clearProperty is only logged. The loop below checks that the key has
        // also left the JVM system properties.
        logger.info("Clearing key test="+PropertyLoader.clearProperty("test"));
        
        // "test" has been removed from system 
        Properties props = System.getProperties();
        Enumeration<Object> keys = props.keys();
        
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if ( key.equals("test") ) {
            	Assert.fail("key'"+key+"' shouldn't be present");
            }
        }
        
        // file should exist
        Assert.assertTrue(createTempFile.exists());

        // An exception while reloading fails the test, as does a failed assertion.
        try {
            // Loading the dump must put "test" back into the system properties with the random
            // value. The loop checks the value if the key is present.
            PropertyLoader.load(createTempFile.getAbsolutePath());
            props = System.getProperties();
            keys = props.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if ( key.equals("test") ) {
                    String test = (String)props.get(key);
                    logger.info("Checking that test has been written in the file, cleared from system props and read back correclty");
                    logger.info("Read key '"+key+"="+rnd+"'");
                    Assert.assertEquals(test,rnd);
                }
            }
            // This fails if the key was not restored at all, which the loop alone would miss.
            // AssertionError is not an Exception, so a failed assertion here is not caught below.
            Assert.assertEquals(rnd, props.getProperty("test"));
        }
        catch (Exception e) {
            Assert.fail("Reloading the dumped file failed: " + e);
            
        }
    }

    @Test
    public void testNoPropTest() {
        // A missing key makes getProperty return null, whereas each typed getter below throws
        // GaiaFailure for a missing key.
        Assert.assertNull(PropertyLoader.getProperty("does not exist"));
    }
    
    @Test
    public void testParseDouble() {
        PropertyLoader.setProperty("doublevalue", "2.0");
        Assert.assertEquals(2.0, PropertyLoader.getPropertyAsDouble("doublevalue"), 1e-9);
    }
    
    /**
     * "nullvalue" is never set in this class, so each of these typed getters meets an undefined
     * key and must throw GaiaFailure.
     */
    @Test(expected = GaiaFailure.class)
    public void testNullParseDouble() {
        PropertyLoader.getPropertyAsDouble("nullvalue");
    }
    
    @Test(expected = GaiaFailure.class)
    public void testNullParseFloat() {
        PropertyLoader.getPropertyAsFloat("nullvalue");
    }
    
    @Test(expected = GaiaFailure.class)
    public void testNullParseLong() {
        PropertyLoader.getPropertyAsLong("nullvalue");
    }
    
    @Test(expected = GaiaFailure.class)
    public void testNullParseInteger() {
        PropertyLoader.getPropertyAsInt("nullvalue");
    }
    
    @Test(expected = GaiaFailure.class)
    public void testNullParseShort() {
        PropertyLoader.getPropertyAsShort("nullvalue");
    }
    
    @Test(expected = GaiaFailure.class)
    public void testNullParseBoolean() {
        PropertyLoader.getPropertyAsBoolean("nullvalue");
    }
    
    @Test(expected = GaiaFailure.class)
    public void testNullParseEarthTime() {
        PropertyLoader.getPropertyAsEarthTime("nullvalue");
    }
    
    @Test(expected = GaiaFailure.class)
    public void testNullParseDuration() {
        PropertyLoader.getPropertyAsDuration("nullvalue");
    }
    
    @Test
    public void testBadParseDuration() {
    	try {
            // "10m" is passed as the key, not as a value. No property of that name is set here,
            // and any exception thrown satisfies the test.
            PropertyLoader.getPropertyAsDuration("10m");
    		Assert.fail("Should have thrown an exception");
    	} catch (final Exception e) {            
        }    
    }
    
    @Test(expected = GaiaFailure.class)
    public void testNullParseGaiaTime() {
        PropertyLoader.getPropertyAsGaiaTime("nullvalue");
    }
    
    @Test
    public void testFailParseDouble() {
        // Text that is not a number must make the getter throw a RuntimeException, which the catch
        // below swallows.
        PropertyLoader.setProperty("wrongdoublevalue", "not a number");
        try {
            PropertyLoader.getPropertyAsDouble("wrongdoublevalue");
            Assert.fail("Should have thrown an exception");
        } catch (final RuntimeException e) {
        }
    }
    
    @Test
    public void testDefault() {
        String keyDoesntExist = "does not exists";
        // The trailing d in "2.0d" is accepted, and the value reads as 2.0 within the 0.1
        // tolerance.
        PropertyLoader.setProperty(keyDoesntExist, "2.0d");
        Assert.assertEquals(2.0, PropertyLoader.getPropertyAsDouble(keyDoesntExist), 0.1d);
    }
   
    @Test
    public void testDuration() {
        // Duration values carry a unit suffix: "2s" reads as 2 seconds and "2yr" as 2 Julian
        // years.
        PropertyLoader.setProperty("twoseconds", "2s");
        Duration d1 = PropertyLoader.getPropertyAsDuration("twoseconds");
        Assert.assertEquals(2.0, d1.asSecs(), 1e-2);

        PropertyLoader.setProperty("twoyears", "2yr");
        Duration d2 = PropertyLoader.getPropertyAsDuration("twoyears");
        Assert.assertEquals(2.0, d2.asJulianYears(), 1e-6);
    }

    @Test
    public void testTime() {
        // "J1974 TT" reads as an EarthTime whose Julian year is 1974 within 0.1. A bare number
        // such as "1976" reads as a GaiaTime of 1976 elapsed nanoseconds.
        PropertyLoader.setProperty("a year", "J1974 TT");
        EarthTime d1 = PropertyLoader.getPropertyAsEarthTime("a year");
        Assert.assertEquals(1974.0, d1.getJulianYearNumber(), 0.1);

        PropertyLoader.setProperty("a gaiatime", "1976");
        GaiaTime d2 = PropertyLoader.getPropertyAsGaiaTime("a gaiatime");
        Assert.assertEquals(1976l, d2.getElapsedNanoSecs());
    }

    @Test
    public void testClearProperty() {
        
        PropertyLoader.setProperty("goaway", "now");
        Assert.assertNotNull(PropertyLoader.getProperty("goaway"));
        // Once cleared, the key is undefined again and getProperty returns null.
        PropertyLoader.clearProperty("goaway");
        Assert.assertNull(PropertyLoader.getProperty("goaway"));
    }
    
    @Test
    public void testFindFile() throws Exception {
        // This property is given a colon-separated list of directories, so load is expected to
        // find the bare name test.properties under data/test/.
        PropertyLoader.setProperty("gaia.cu1.tools.util.prop.propdirs", ".:data/test/");
        PropertyLoader.load("test.properties");
        System.out.println(PropertyLoader.whereDefined("gaia.cu1.tools.util.test.Hello"));
    }
    
    /**
     * Testing for race condition when setting a property while loading others 
     */
    @Test
    public void testConcurrentLoadSet() {
        // The field is static and may still hold an exception from an earlier test.
        failed = null;
        String action = "Load";
        // Loading thread
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    logger.info("About to load properties.");
                    PropertyLoader.load("data/test/test.properties");
                    logger.info("Finished loading properties.");
                } catch (Exception e) {
                    failed = e;
                }
            }
        };
        thread.start();

        // Setting proeprties
        do {
            try {
                // Math.random makes each key new, so every call adds a key rather than overwriting
                // an old one.
                PropertyLoader.setProperty("gaia.cu1.tools.util.test.Hello"+Math.random(), "MyHello");
            } catch (Exception e) {
                try {
                    // After a set failure, the main thread waits for the loader to finish, so the
                    // loop condition turns false and the loop ends. The set exception then
                    // replaces any exception the loader recorded.
                    thread.join(); // swallow the loading thread if a failure occurs
                } catch (InterruptedException e1) {
                    // ignore
                }
                failed = e;
                action = "SetProperty";
            }
            logger.info("Set property.");
        } while (thread.isAlive());

        // The message names the side that failed: Load for the worker thread, SetProperty for the
        // main loop.
        if (failed != null) {
            Assert.fail(action+" failed: " + failed.getClass().getName() + " : "
                    + failed.getMessage());
        }
    }
    
    /**
     * Testing for race condition two threads try to load the propery file.
     * at the same time
     */
    @Test
    public void testConcurrentLoads() {
        failed = null;
        // Loading thread
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    logger.info("About to load properties.");
                    // Both threads load the same file at the same time, and the main thread keeps
                    // reloading until the worker finishes.
                    PropertyLoader.load("conf/mdb.properties");
                    logger.info("Finished loading properties.");
                } catch (Exception e) {
                    failed = e;
                }
            }
        };
        thread.start();

        // Loading properties concurrently
        do {
            try {
                logger.info("About to load properties.");
                PropertyLoader.load("conf/mdb.properties");
                logger.info("Finished loading properties.");

                
            } catch (Exception e) {
                try {
                    thread.join(); // swallow the loading thread if a failure occurs
                } catch (InterruptedException e1) {
                    // ignore
                }
                failed = e;
            }
        } while (thread.isAlive());

        // A failure from either thread is reported, and whichever assignment to failed happened
        // last is the one shown.
        if (failed != null) {
            Assert.fail("Load failed: " + failed.getClass().getName() + " : "
                    + failed.getMessage());
        }
    }
    
    /**
     * Records whether at least one event reached it. The tests read gotEvent after pausing.
     */
    public class TestEventListener implements PropertyEventListener {
        boolean gotEvent = false;
		
		@Override
		public void receivePropertyEvent(final PropertyEvent evt) {
			gotEvent = true;			
		}
		
		public boolean getGotEvent() {
			return gotEvent;
		}
	}
    
    @Test
    public void testGetNullProp() throws GaiaConfigurationException, InterruptedException {
		PropertyLoader.load("data/test/test.properties");
		TestNullPropEventListener evt = new TestNullPropEventListener();
		PropertyLoader.registerEventListener(evt);
		// The listener logs any event that carries a null value, such as one for this missing key.
		// Nothing is asserted.
		PropertyLoader.getProperty("does not exist");
    	Thread.sleep(500);
		deleteLogFile();
		PropertyLoader.unregisterEventListener(evt);
    }
        
    public class TestNullPropEventListener implements PropertyEventListener {
		
		@Override
		public void receivePropertyEvent(final PropertyEvent evt) {
			// Only events with a null value are logged. All other events are ignored.
			if (evt.getPropertyValue() == null) {
				logger.info("DANGER: " + evt);
			}
		}
	}
}
