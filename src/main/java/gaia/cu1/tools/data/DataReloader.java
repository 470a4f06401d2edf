package gaia.cu1.tools.data;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Provides access to a data reloader
 *
 */
public interface DataReloader {
	/**
	 * Registers a new observer.  If this Object has already been registered 
	 * it will not be registered twice.
	 * @param obs Object to register
	 * @return True if the object has been registered, false if not to do a 
	 * double registration.
	 */
	public boolean registerObserver(DataReloaderObserver obs);
	
	/**
	 * Unregisters the selected observer.
	 * @param obs Object to unregister
	 * @return True if the object has been unregistered, false if it wasn't registered 
	 * in the firt place.  If there is a problem, an exception should be thrown.
	 */
	public boolean unregisterObserver(DataReloaderObserver obs);
	
	/**
	 * Orders the reloader to load the data from the database.
	 */
	public void reloadData() throws GaiaException;
	
}
