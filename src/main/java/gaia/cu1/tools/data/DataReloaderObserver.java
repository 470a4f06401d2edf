package gaia.cu1.tools.data;

/**
 * Observable encpsulation of the Observer.  Allows clients to be notified when 
 * a data reload has completed.  Implementing this interface is all that is 
 * needed to be notified when data has been reloaded.  To do so, all you 
 * need to do is register your object.  No need to implement any further interfaces.
 * 
 * The Observer dataReloaded method will be called when data has been reloaded into 
 * the class.
 * 
 */
public interface DataReloaderObserver {
	/**
	 * Callback method for observers to be notified that a change of data has occured.
	 * @param event The event describing the reload.
	 */
	public void dataReloaded(DataReloadedEvent event);
}
