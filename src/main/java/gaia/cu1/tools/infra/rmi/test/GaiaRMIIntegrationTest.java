package gaia.cu1.tools.infra.rmi.test;

import gaia.cu1.tools.infra.exceptions.RMIException;
import gaia.cu1.tools.infra.rmi.GaiaRMI;
import gaia.cu1.tools.infra.rmiimpl.GaiaRMIImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test for RMI Infrastructure service
 */
public class GaiaRMIIntegrationTest extends GaiaJunit4TestCase {

    /**
     * Standard logger.
     */
    private static Logger logger = LoggerFactory.getLogger(GaiaRMIIntegrationTest.class);

    public GaiaRMIIntegrationTest() {
    }

    /**
     * Java RMI requires every method of a remote interface to declare RemoteException.
     */
    public static interface RMIUtilsRemoteObj extends Remote {
        public int getNumber() throws RemoteException;

        public void setNumber(int n) throws RemoteException;
    }

    /**
     * Tests RMIUtils.rebind
     * @throws RMIException in case of errors
     */
    @Test
    public void testRebindClassOfQextendsRemoteRemote() throws RMIException {

        GaiaRMI rmi = new GaiaRMIImpl();
        // RMIUtilsRemoteObjImpl sets this interface's port property to 1100, which testGetPort
        // confirms. The class-based calls therefore need the registry started on 1100.
        rmi.startRegistry(1100);
        RMIUtilsRemoteObj srv = new RMIUtilsRemoteObjImpl();
        rmi.bind(RMIUtilsRemoteObj.class, srv);
        // Rebinding a name that bind has already taken exercises replacement of an existing entry.
        rmi.rebind(RMIUtilsRemoteObj.class, srv);
        Assert.assertNotNull(rmi.lookup(RMIUtilsRemoteObj.class));
        // Clearing lets later tests reuse the same name and port. If an assertion fails first, the
        // clear is skipped.
        rmi.clearRegistry(1100);
    }

    /**
     * Tests RMIUtils.rebind
     * @throws RMIException in case of errors
     */
    @Test
    public void testRebindStringIntRemoteString() throws RMIException {

        GaiaRMI rmi = new GaiaRMIImpl();
        rmi.startRegistry(1099);
        RMIUtilsRemoteObj srv = new RMIUtilsRemoteObjImpl();
        // The explicit host, port and name path uses 1099 and is independent of the class
        // properties.
        rmi.bind("localhost", 1099, srv, "TestRMI");
        rmi.rebind("localhost", 1099, srv, "TestRMI");
        Assert.assertNotNull(rmi.lookup("localhost", 1099, "TestRMI"));
        rmi.clearRegistry(1099);
    }

    /**
     * Tests RMIUtils.bind
     * @throws RMIException in case of errors
     */
    @Test
    public void testBindClassOfQextendsRemoteRemote() throws RMIException {

        GaiaRMI rmi = new GaiaRMIImpl();
        rmi.startRegistry(1100);
        RMIUtilsRemoteObj srv = new RMIUtilsRemoteObjImpl();
        rmi.bind(RMIUtilsRemoteObj.class, srv);
        Assert.assertNotNull(rmi.lookup(RMIUtilsRemoteObj.class));
        rmi.clearRegistry(1100);
    }

    /**
     * Tests RMIUtils.bind
     * @throws RMIException in case of errors
     */
    @Test
    public void testBindStringIntRemoteString() throws RMIException {

        GaiaRMI rmi = new GaiaRMIImpl();
        rmi.startRegistry(1099);
        RMIUtilsRemoteObj srv = new RMIUtilsRemoteObjImpl();
        rmi.bind("localhost", 1099, srv, "TestRMI");
        Assert.assertNotNull(rmi.lookup("localhost", 1099, "TestRMI"));
        rmi.clearRegistry(1099);
    }

    /**
     * Tests RMIUtils.exportObject and unexportObject
     * @throws RemoteException in case of errors
     */
    @Test
    public void testExportObject() throws RemoteException {
        GaiaRMI rmi = new GaiaRMIImpl();
        RMIUtilsRemoteObj srv = new RMIUtilsRemoteObjImpl();
        rmi.exportObject(srv);
        // Unexports directly with force true, so the export is dropped even if calls are pending.
        UnicastRemoteObject.unexportObject(srv, true);
    }

    /**
     * Tests RMIUtils.startRegistry should not throw an exception.
     * @throws RMIException in case of errors
     */
    @Test
    public void testStartRegistry() throws RMIException {
        GaiaRMI rmi = new GaiaRMIImpl();
        rmi.startRegistry(1099);
        RMIUtilsRemoteObj srv = new RMIUtilsRemoteObjImpl();
        rmi.bind("localhost", 1099, srv, "TestRMI");
        rmi.clearRegistry(1099);
    }

    /**
     * Tests RMIUtils.clearRegistry should remove all bound services.
     * @throws RMIException in case of errors
     */
    @Test
    public void testClearRegistry() throws RMIException {

        GaiaRMI rmi = createAndClearRegistry();
        Remote rem = null;

        try {
            // After clearRegistry the name is expected to be gone, so the lookup is expected to
            // throw RMIException.
            rem = rmi.lookup("localhost", 1099, "TestRMI");
            Assert.fail("TestRMI is still bound after clearRegistry");
        } catch (RMIException e) {
            Assert.assertNull(rem);
        }
    }

    /**
     * Tests RMIUtils.getPort should return the port of the registry of the Remote object.
     * @throws RMIException in case of errors
     */
    @Test
    public void testGetPort() throws RMIException {
        GaiaRMI rmi = createAndClearRegistry();
        // 1100 comes from the property set when the helper built RMIUtilsRemoteObjImpl, not from
        // the 1099 registry the helper used.
        Assert.assertEquals(1100, rmi.getPort(RMIUtilsRemoteObj.class));
    }

    /**
     * Tests RMIUtils.getDefaultPort should return the default registry port.
     */
    @Test
    public void testGetDefaultPort() {
        GaiaRMI rmi = new GaiaRMIImpl();
        // 1099 is the standard Java RMI registry port.
        Assert.assertEquals(1099, rmi.getDefaultPort());
    }

    /**
     * Tests RMIUtils.getHostnameForClass should return the hostname of the registry of the Remote object.
     * @throws RMIException in case of errors
     */
    @Test
    public void testGetHostnameForClass() throws RMIException {
        GaiaRMI rmi = createAndClearRegistry();
        Assert.assertEquals("127.0.0.1", rmi.getHostnameForClass(RMIUtilsRemoteObj.class));
    }

    /**
     * Leaves a running but empty registry on 1099. The properties set while building the remote
     * object are what testGetPort and testGetHostnameForClass rely on.
     */
    private GaiaRMI createAndClearRegistry() throws RMIException {
        GaiaRMI rmi = new GaiaRMIImpl();
        rmi.startRegistry(1099);
        RMIUtilsRemoteObj srv = new RMIUtilsRemoteObjImpl();
        rmi.bind("localhost", 1099, srv, "TestRMI");
        Assert.assertNotNull(rmi.lookup("localhost", 1099, "TestRMI"));
        rmi.clearRegistry(1099);
        return rmi;
    }
}
