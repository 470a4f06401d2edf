/*
 * Declares a remote interface for a service that keeps global measurements under category keys.
 * Callers can add or update one measurement or a batch, read one category's measurement or all of
 * them, log them, and clear everything. Each method declares RemoteException, so every call can
 * fail in transport and callers must handle that.
 */
package gaia.cu1.tools.util.measurement;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface GlobalMeasurementService extends Remote {
    
    public void addMeasurement(String category, GlobalMeasurement measurement) throws RemoteException;
    
    public void addMeasurementsByName(List<? extends GlobalMeasurement> measurementList) throws RemoteException;

    public void addMeasurements(Map<String, GlobalMeasurement> measurementMap) throws RemoteException;
    
    public void updateMeasurement(String category, GlobalMeasurement measurement) throws RemoteException;
    
    public void updateMeasurements(Map<String, GlobalMeasurement> measurementMap) throws RemoteException;
    
    public GlobalMeasurement getMeasurement(String category) throws RemoteException;
    
    public Map<String, GlobalMeasurement> getMeasurements() throws RemoteException;

    public void logMeasurements() throws RemoteException;
    
    /**
     * Clears entire data structure.
     * 
     * @throws RemoteException
     *             In case of RMI error.
     */
    public void reset() throws RemoteException;

}
