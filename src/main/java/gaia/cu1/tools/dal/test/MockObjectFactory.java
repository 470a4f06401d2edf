/*
 * Replaces ObjectFactory's iteration so that getNext returns a new getObject() instance on each
 * call. Without prepareRange it never returns null; after prepareRange(start, end) it yields end
 * minus start objects, so 0 and 3 give three objects and then null.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Mock object factory
 * 
 * @param <V> type of the objects created
 */
public class MockObjectFactory<V extends GaiaRoot> extends ObjectFactory<V> {
	
	private long start;
	private long end;
	private long cur;
	private boolean RANGE;

	public MockObjectFactory(Class<?> definitionClass) throws GaiaException {
		super(definitionClass);
	}
	
	@Override 
	public void prepareRange(long startId, long endId) throws GaiaException {
		RANGE = true;
		start = startId;
		end = endId;
		cur = start;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public V getNext() throws GaiaException {
		if (RANGE && cur < end || !RANGE) {
			cur++;
			return (V) getObject();
		}
		else return null;
	}

}
