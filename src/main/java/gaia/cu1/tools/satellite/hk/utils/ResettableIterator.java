package gaia.cu1.tools.satellite.hk.utils;

import java.util.Iterator;

/**
 * Simple interface for resetting an iterator.
 * 
 */
public interface ResettableIterator<E> extends Iterator<E> {

	// Revert to the start of the iterator.
	void reset();
}
