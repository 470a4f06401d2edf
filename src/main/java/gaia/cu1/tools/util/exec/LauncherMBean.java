/*
 * Remote operations exposed by Launcher: the launched task's name, its copied arguments, and
 * shutdown, which exits the JVM.
 */
package gaia.cu1.tools.util.exec;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * MBean methods for the launcher
 * 
 */
public interface LauncherMBean extends Remote{
  public String getTaskName() throws RemoteException;
  public String[] getArguments() throws RemoteException;
  public void shutdown() throws RemoteException;
}
