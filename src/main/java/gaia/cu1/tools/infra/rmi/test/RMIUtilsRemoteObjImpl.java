package gaia.cu1.tools.infra.rmi.test;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dummy Remote class for unit testing.
 */
public class RMIUtilsRemoteObjImpl implements GaiaRMIIntegrationTest.RMIUtilsRemoteObj {

    private static Logger logger = LoggerFactory.getLogger(RMIUtilsRemoteObjImpl.class);

	private int n;

    public RMIUtilsRemoteObjImpl() {
        // These properties are set only when an instance is constructed, before any class-based
        // bind or lookup uses it.
        PropertyLoader.setProperty(GaiaRMIIntegrationTest.RMIUtilsRemoteObj.class
                .getCanonicalName()
                + ".port", "1100");
        PropertyLoader.setProperty(GaiaRMIIntegrationTest.RMIUtilsRemoteObj.class
                .getCanonicalName()
                + ".server", "127.0.0.1");
    }

    @Override
    public int getNumber() throws RemoteException {
        logger.info("RMIUtilsTest: in remote method");
        return n;
    }

    @Override
    public void setNumber(int number) throws RemoteException {
        logger.info("RMIUtilsTest: in remote method");
        n = number;
    }
}
