/*
 * Declares the operations of a data server that other JVMs call through Java RMI: it takes a
 * DataSpec, loads data, runs, stops and reports its status and solution ID.
 */
package gaia.cu1.tools.dal;

import gaia.cu1.gaiatools.wb.dm.DataSpec;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Because it extends Remote and each method declares RemoteException, callers can reach an
 * exported implementation through an RMI stub.
 */
public interface RemoteDataServer extends Remote {
	public long getSolutionId() throws RemoteException;
	public void configure(DataSpec dataSpec) throws RemoteException;
	public void loadData() throws RemoteException;
	public void reInitialise() throws RemoteException;
	public void run() throws RemoteException;
	public void stop() throws RemoteException;
	public String getServerStatus() throws RemoteException;

}
