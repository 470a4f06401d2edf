package gaia.cu1.tools.data;

/**
 * Event generated when the data has been reloaded, any information about the 
 * reload can be added to the object.  For a start we will assume the whole 
 * database has been loaded, the object is used to identify this change to 
 * the observers.  However in the future it is possible to return *what* 
 * has been modified.  
 * 
 * The DataReloader interface allows object to register as an Observer of data 
 * modifications.  This notifications will normally happen when the data is 
 * reloaded from a database so that caches etc can be flushed and data 
 * refreshed.
 */
public class DataReloadedEvent {
	//For the moment a normal java.lang.Object will do fine...
}
