package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.RMIUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests for RMIUtils
 */
public class RMIUtilsTest extends GaiaJunit4TestCase {

    /**
     * logging object
     */
    private static final Logger logger = LoggerFactory.getLogger(RMIUtilsTest.class);

    /**
     * Every test starts from these properties. Keys are built from the remote interface's class
     * name plus ".host", ".port" and ".serverMode". Tests that need other values override them
     * after this runs.
     */
    @Before
    public void setUp() throws Exception {
        // set the server location on the local machine
        PropertyLoader.load();
        String testServer = RMIUtilsRemoteObj.class.getName();
        PropertyLoader.setProperty("gaia.cu1.tools.rmi.registry.host", "localhost");
        PropertyLoader.setProperty(testServer + ".host", "localhost");
        PropertyLoader.setProperty(testServer + ".port", "11111");
        // "wait" is the server mode the tests start from. The no-server test switches it to
        // "create".
        PropertyLoader.setProperty(testServer + ".serverMode", "wait");
        PropertyLoader.setProperty("gaia.cu1.tools.util.test.RMIUtilsTest.RMIUtilsRemoteObj", RMIUtilsRemoteObjImpl.class.getName());

        logger.info("Testing with RMI server " + testServer);
    }

    /**
     * Clears what RMIUtils holds after each test, so one test's bindings are not seen by the next.
     */
    @After
    public void tearDown() throws Exception {
        RMIUtils.clear();
    }

    /**
     * Test setting and getting a remote server when there isn't one running
     * 
     * @throws Exception
     */
    @Test
    public void testRMINoRemoteServerRunning() throws Exception {
        String testServer = RMIUtilsRemoteObj.class.getName();

        // change to creation mode
        logger.info("Setting ServerMode to creation");
        // Switches to creation mode and maps the interface's class name to the implementation
        // class. Nothing is bound beforehand, so getRemoteServer must still return a non-null
        // object.
        PropertyLoader.setProperty(testServer + ".serverMode", "create");
        PropertyLoader.setProperty(testServer, RMIUtilsRemoteObjImpl.class.getName());
        RMIUtilsRemoteObj remote = RMIUtils.getRemoteServer(RMIUtilsRemoteObj.class);
        Assert.assertTrue(remote != null);
    }

    /**
     * Test setting and getting a remote server
     * 
     * @throws Exception
     */
    @Test
    public void testRMI() throws Exception {
        // creat a sample server
        RMIUtilsRemoteObjImpl impl = new RMIUtilsRemoteObjImpl();
        // The number is set before binding. A 15 read back through the stub therefore shows the
        // call reached this object, not a fresh one holding 0.
        impl.setNumber(15);
        // Binds the local object under the interface's name. The lookup below should find it on
        // localhost:11111, as set in setUp.
        RMIUtils.setUpServerRMIConnection(RMIUtilsRemoteObj.class, impl);


        RMIUtilsRemoteObj remote = RMIUtils.getRemoteServer(RMIUtilsRemoteObj.class);
        Assert.assertTrue(remote != null);
        Assert.assertEquals(15, remote.getNumber());
    }

    /**
     * Test setting and getting a remote server, then clearing its binding
     * 
     * @throws Exception
     */
    @Test
    public void testClearRMIBinding() throws Exception {
        // create a sample server
        RMIUtilsRemoteObjImpl impl = new RMIUtilsRemoteObjImpl();
        impl.setNumber(15);
        RMIUtils.setUpServerRMIConnection(RMIUtilsRemoteObj.class, impl);


        RMIUtilsRemoteObj remote = RMIUtils.getRemoteServer(RMIUtilsRemoteObj.class);
        Assert.assertTrue(remote != null);
        Assert.assertEquals(15, remote.getNumber());
        // Removal is expected to succeed because a binding was created just above. The arguments
        // are passed as they stand.
        boolean removed  = RMIUtils.clearBinding(RMIUtilsRemoteObj.class, null, 1, null);
        Assert.assertTrue(removed);
    }

    /**
     * Test what happens when what happens if no properties are set, expected behaviour is that it uses default values
     * 
     * @throws Exception
     */
    @Test
    public void testRMINoProps() throws Exception {
        // first explicitly remove the props form what is set up in the setup method

        String testServer = RMIUtilsRemoteObj.class.getName();
        // Host and port are removed so that setUpServerRMIConnection and getRemoteServer run
        // without them. Passing means the defaults were used without an exception.
        System.clearProperty(testServer  + ".host");
        System.clearProperty(testServer  + ".port");

        RMIUtilsRemoteObjImpl impl = new RMIUtilsRemoteObjImpl();
        RMIUtils.setUpServerRMIConnection(RMIUtilsRemoteObj.class, impl);
        RMIUtilsRemoteObj remote = RMIUtils.getRemoteServer(RMIUtilsRemoteObj.class);
        // no assert here as the test is whether this works or not (and logs successfully)
    }

    /**
     * Test the list mechanism 
     * 
     * @throws Exception
     */
    @Test
    public void testRMIList() throws Exception {
        // creat a sample server
        RMIUtils.setUpServerRMIConnection(RMIUtilsRemoteObj.class, new RMIUtilsRemoteObjImpl());
        // Registers the first interface twice, the second time with hostid "1".
        String testServer = RMIUtilsRemoteObj.class.getName();
        PropertyLoader.setProperty(testServer  + ".host", "localhost");
        PropertyLoader.setProperty(testServer  + ".port", "11111");
        PropertyLoader.setProperty(testServer + ".serverMode", "wait");


        PropertyLoader.setProperty("gaia.cu1.tools.hostid", "1");
        RMIUtils.setUpServerRMIConnection(RMIUtilsRemoteObj.class, new RMIUtilsRemoteObjImpl());


        // creat a sample server
        testServer = RMIUtilsRemoteTest2Obj.class.getName();
        // The second interface uses its own port, 11120. It is registered under hostid "1" and
        // then "2".
        PropertyLoader.setProperty(testServer  + ".host", "localhost");
        PropertyLoader.setProperty(testServer  + ".port", "11120");
        PropertyLoader.setProperty(testServer + ".serverMode", "wait");
        PropertyLoader.setProperty("gaia.cu1.tools.hostid", "1");
        RMIUtils.setUpServerRMIConnection(RMIUtilsRemoteTest2Obj.class, new RMIUtilsRemoteTest2ObjImpl());
        PropertyLoader.setProperty("gaia.cu1.tools.hostid", "2");
        RMIUtils.setUpServerRMIConnection(RMIUtilsRemoteTest2Obj.class, new RMIUtilsRemoteTest2ObjImpl());


        // get the list of remotes of the first type
        RMIUtilsRemoteObj[] remoteList2 = RMIUtils.getListRemoteServers(RMIUtilsRemoteObj.class, new RMIUtilsRemoteObj[] {});
        // Calling each element checks that every listed stub answers, not just that the array is
        // filled.
        for (RMIUtilsRemoteObj element : remoteList2) {
            element.getNumber();
        }
        // Exactly one entry of the first interface is expected. The two bindings of the second
        // interface must not show up in its list.
        Assert.assertEquals("Wrong number of remotes ", 1, remoteList2.length);
    }

    /**
     * Non-static inner class, so it uses the test's logger. Its only job is to give the list test
     * a second remote type.
     */
    public class RMIUtilsRemoteTest2ObjImpl implements RMIUtilsRemoteTest2Obj {

        @Override
        public void anotherRemoteMethod() throws RemoteException{
            // on the server side
            logger.info("RMIUtilsTest: in another remote method");    
        }
    }

    /**
     * A remote interface must extend Remote, and each of its methods must declare RemoteException.
     */
    public interface RMIUtilsRemoteTest2Obj extends Remote{

        public void anotherRemoteMethod() throws RemoteException;
    }
}
