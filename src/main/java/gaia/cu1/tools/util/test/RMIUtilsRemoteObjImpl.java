/*
 * Holds one int on the server side of an RMI remote object; setNumber stores it, getNumber returns
 * it, and each logs the call first.
 */
package gaia.cu1.tools.util.test;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supporting class for RMIUtilsTest
 */
public class RMIUtilsRemoteObjImpl implements RMIUtilsRemoteObj {
    
    /**
     * logger
     */
    private static final Logger logger = LoggerFactory.getLogger(RMIUtilsRemoteObjImpl.class);

    /**
     * sample number
     */
    private int n;

    @Override
    public int getNumber() throws RemoteException{
        // on the server side
        logger.info("in remote method");    
        return n;
    }

    @Override
    public void setNumber(int number) throws RemoteException{
        logger.info("in remote method");    
        // Replaces the stored value; until this is first called, getNumber returns the int default
        // 0.
        n=number;
    }
}
