package gaia.cu1.tools.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to hold the observers for an Observable DataReloaded object.  This class is to make it easy 
 * to implement a data reloader.
 * 
 * One eays to use this implementation is to call register/deregister on to each of the Observers in different 
 * areas.  Then to call dataReloaded(DataReloadedEvent) when the data has been reloaded, passing any information 
 * about the reload.
 */
public class DataReloaderObservable {
	private static final Logger logger = LoggerFactory.getLogger(DataReloaderObservable.class);
	/**
	 * Held in a HashSet, so registering an observer equal to one already held is ignored, and
	 * notification order is not defined.
	 */
	private Set<DataReloaderObserver> observers = new HashSet<DataReloaderObserver>();
	/**
	 * Notification takes the read lock and register/unregister take the write lock. An observer
	 * must not register or unregister from inside its callback, because a ReentrantReadWriteLock
	 * cannot upgrade a read lock to a write lock and the call would block forever.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();
	
	/**
	 * Notifies to all the observers that the data has been reloaded.  If any observer 
	 * throws a RuntimeException it will be recorded, but won't disrupt 
	 * the other observers to be notified.  
	 * @param event The event that is to be notified.
	 * @return Any RuntimeExceptions that are thrown by observers.
	 */
	public List<RuntimeException> dataReloaded(DataReloadedEvent event) {
		// Created only when an observer actually fails.
		List<RuntimeException> exceptions = null;
		lock.readLock().lock();
		try {
			for (DataReloaderObserver obs : observers) {
				try {				
					obs.dataReloaded(event);
				} catch(RuntimeException e) {
					logger.error("Exception when notifying data reload to: " + obs, e);
					if (exceptions == null) exceptions = new ArrayList<RuntimeException>();
					exceptions.add(e);
				}
			}
		} finally {
			lock.readLock().unlock();
		}

		// The list returned when nothing failed is immutable, so callers must not add to it.
		if (exceptions == null) {
			return Collections.emptyList();
		} else {
			return exceptions;
		}
	}
	
	/**
	 * Adds the observer to the set that will be notified of data modifications.
	 * @param obs Object to add to the set of observers
	 * @return True if the set of observers were modified, or false if the object has 
	 * already been added to the set of observers. 
	 */
	public boolean registerObserver(DataReloaderObserver obs) {
		lock.writeLock().lock();
		try {
			return observers.add(obs);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Removes the observer from the set that will be notified of data modifications.
	 * @param obs Object to remove from the set of observers
	 * @return True if the set of observers were modified, or false if the object has 
	 * already been removed from the set of observers or was never registered. 
	 */
	public boolean unregisterObserver(DataReloaderObserver obs) {
		lock.writeLock().lock();
		try {			
			return observers.remove(obs);
		} finally {
			lock.writeLock().unlock();
		}
	}
}
