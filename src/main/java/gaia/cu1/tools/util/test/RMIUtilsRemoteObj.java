package gaia.cu1.tools.util.test;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Dummy interface for unit tests on RMIUtils.
 *
 */
public interface RMIUtilsRemoteObj extends Remote {

    /**
     * Every method declares RemoteException, as RMI requires of Remote interfaces.
     */
    public int getNumber() throws RemoteException;

    public void setNumber( int number ) throws RemoteException;

}
