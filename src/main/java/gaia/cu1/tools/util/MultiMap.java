package gaia.cu1.tools.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * An implementation of a map that allows for key overlaps, therefore allowing for
 * two or more VALUES to have one KEY.
 * 
 * By default, the get method will return the first hit via the get method.
 * To retrieve all hits, use getAll and then read the set that is returned.
 * 
 * All entries must be unique and cannot be overwritten by the put function.
 * To remove information from this multimap, iterate either the entry set or the value set, depending on if you favor dropping keys or values.
 * 
 */
public class MultiMap<K, V> implements Map<K, V> {

	/**
	 * Each key maps to an insertion-ordered set, so a repeated key-value pair is stored once under
	 * its key, and get() sees values in insertion order.
	 */
	private final Map<K, Set<V>> mmap;


	/**
	 * The state of the map is transient. If you need to record its state, you might wish to
	 * be creative about it.
	 */
	private final transient EntrySet entrySet;
	private final transient ValueSet valueSet;


	private boolean returnFirst = true;



	/**
	 * The entry and value views are inner instances that read and change this map's mmap directly.
	 */
	public MultiMap() {
		mmap = new HashMap<K, Set<V>>();
		entrySet = new EntrySet();
		valueSet = new ValueSet();
	}


	/**
	 * In case you require this Multimaps BEHAVIOR, you may get a list of values.
	 * There are no promises that the set will remain intact after updates via any of 
	 * the other methods.
	 * 
	 * Be warned: Use this method at your own risk.
	 * 
	 * @param key the key to look up
	 * @return all values stored for the key, or null if none
	 */
	public Set<V> getAll(Object key) {
		// The backing set itself, not a copy.
		return mmap.get(key);
	}

	/**
	 * Value-wise behavior is indeterminate while the get method is in use, unless
	 * only one value is ever assigned once to a key.
	 * 
	 * Instead of getting a single value from a conventional map, MultiMap by default 
	 * returns the first value that it comes across, taking the content as promised to be
	 * unique.
	 * 
	 * You may change default behavior of select first on get to not only uniquely assigned
	 * key-value maps.
	 * 
	 * @param val true to return the first value on get, false to return the last
	 */
	public void selectFirstOnGet(boolean val) {
		this.returnFirst = val;
	}



	/* (non-Javadoc)
	 * @see java.util.Map#size()
	 */
	@Override
	public int size() {
		// Counts distinct keys, not key-value pairs.
		return mmap.size();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return mmap.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	@Override
	public boolean containsKey(Object key) {
		return mmap.containsKey(key);
	}

	/* (non-Javadoc)
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	@Override
	public boolean containsValue(Object value) {
		Set<K> keys = mmap.keySet();
		for(K key : keys) {
			// Linear scan over every key's set.
			if(mmap.get(key).contains(value)) {
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	@Override
	public V put(K key, V value) {
		// Never replaces: a new value for an existing key is added alongside the earlier ones.
		Set<V> vSet = mmap.get(key);
		if(vSet == null) {
			vSet = new LinkedHashSet<V>();
			mmap.put(key, vSet);
		}
		vSet.add(value);

		entrySet.add(new Entry<K, V>(key, value));
		valueSet.add(value);
		// Returns the value just stored, not a previous value as Map.put does.
		return value;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#remove(java.lang.Object)
	 */
	@Override
	public V remove(Object key) {
		// Removal goes through entrySet().remove for one pair or values().remove for a value.
		throw new UnsupportedOperationException("A MultiMap cannot support this operation (no one-to-one key-value mapping)");
	}

	/* (non-Javadoc)
	 * @see java.util.Map#putAll(java.util.Map)
	 */
	@Override
	public void putAll(Map<? extends K, ? extends V> t) {
		for(K key : t.keySet()) {
			// Each key of t contributes the single value t.get returns.
			put(key, t.get(key));
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Map#clear()
	 */
	@Override
	public void clear() {
		mmap.clear();
		entrySet.clear();
		valueSet.clear();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#keySet()
	 */
	@Override
	public Set<K> keySet() {
		return mmap.keySet();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#values()
	 */
	@Override
	public Collection<V> values() {
		return valueSet;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#entrySet()
	 */
	@Override
	public Set<java.util.Map.Entry<K, V>> entrySet() {
		return entrySet;
	}


	/* (non-Javadoc)
	 * @see java.util.Map#get(java.lang.Object)
	 */
	@Override
	public V get(Object key) {
		V foundValue = null;
		Set<V> values = mmap.get(key);
		if(values == null) {
			return null;
		}
		// With returnFirst the earliest inserted value is returned; otherwise the loop runs to the
		// end and returns the latest. Example: put(k,a), put(k,b) makes get(k) return a, and after
		// selectFirstOnGet(false) return b.
		for(V value : values) {
			foundValue = value;
			if(returnFirst) {
				break;
			}
		}
		return foundValue;
	}



	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("MultiMap:\n");
		for(K key : mmap.keySet()) {
			sb.append(' ');
			sb.append(key.toString());
			sb.append(" = ");
			sb.append(mmap.get(key).toString());
			sb.append('\n');
		}
		return sb.toString();
	}


	/**
	 * Direct access from values to entry set and vice versa allows for
	 * a good parallelism of state regarding values and keys.
	 */
	private class EntrySet extends HashSet<Map.Entry<K, V>> {

		private static final long serialVersionUID = 1L;


		/* (non-Javadoc)
		 * @see java.util.Set#remove(java.lang.Object)
		 */
		@Override
		public boolean remove(Object o) {
			if (!(o instanceof Map.Entry)) {
				return false;
			}
			Map.Entry<K,V> entry = (Map.Entry<K,V>) o;

			// The entry's key must already be present in mmap.
			mmap.get(entry.getKey()).remove(entry.getValue());

			// Only one copy of the value is dropped, as other keys may still hold it. It is
			// collected first and removed afterwards; removing inside the for-each over the list
			// would throw ConcurrentModificationException.
			Stack<V> toDelete = new Stack<V>();
			for(V value : valueSet) {
				if(value.equals(entry.getValue())) {
					toDelete.push(value);
					break;
				}
			}

			while(!toDelete.empty()) {
				// realRemove skips the overridden remove, so the two views do not call back into
				// each other.
				valueSet.realRemove(toDelete.pop());
			}

			realRemove(o);

			return true;
		}

		public boolean realRemove(Object o)  {
			return super.remove(o);
		}

	}



	/**
	 * Direct access from values to entry set and vice versa allows for
	 * a good parallelism of state regarding values and keys.
	 */
	private class ValueSet extends ArrayList<V> {


		/* (non-Javadoc)
		 * @see java.util.ArrayList#remove(java.lang.Object)
		 */
		@Override
		public boolean remove(Object o) {
			V value = (V) o;

			// A value is dropped from every key's set and from every entry that holds it.
			for(K key : mmap.keySet()) {
				mmap.get(key).remove(value);		
			}

			Stack<Map.Entry<K, V>> toDelete = new Stack<Map.Entry<K, V>>();
			for(Map.Entry<K, V> entry : entrySet) {
				if(entry.getValue().equals(value)) {
					toDelete.push(entry);
				}
			}
			while(!toDelete.empty()) {
				entrySet.realRemove(toDelete.pop());
			}

			// The list holds one copy per key that held the value, so every copy is dropped.
			while(realRemove(o)) {
			}

			return true;
		}


		public boolean realRemove(Object o)  {
			return super.remove(o);
		}

	}


	/**
	 * Key-value pair used for entrySet membership. Equality and hashing use both key and value.
	 */
	private static class Entry<K, V> implements Map.Entry<K, V> {
		K key;
		V value;

		public Entry(K key, V value) {
			this.key = key;
			this.value = value;
		}

		/* (non-Javadoc)
		 * @see java.util.Map.Entry#getKey()
		 */
		@Override
		public K getKey() {
			return key;
		}

		/* (non-Javadoc)
		 * @see java.util.Map.Entry#getValue()
		 */
		@Override
		public V getValue() {
			return value;
		}

		/* (non-Javadoc)
		 * @see java.util.Map.Entry#setValue(java.lang.Object)
		 */
		@Override
		public V setValue(V value) {
			this.value = value;
			return value;
		}

		/**
		 * <p>Compares the specified object with this entry for equality.
		 * Returns <tt>true</tt> if the given object is also a map entry and
		 * the two entries represent the same mapping.  More formally, two
		 * entries <tt>e1</tt> and <tt>e2</tt> represent the same mapping
		 * if<pre>
		 *     (e1.getKey()==null ?
		 *      e2.getKey()==null :
		 *      e1.getKey().equals(e2.getKey()))  &amp;&amp;
		 *     (e1.getValue()==null ?
		 *      e2.getValue()==null :
		 *      e1.getValue().equals(e2.getValue()))</pre>
		 * This ensures that the <code>equals</code> method works properly across
		 * different implementations of the <code>Map.Entry</code> interface.
		 *
		 * @param o object to be compared for equality with this map entry.
		 * @return <tt>true</tt> if the specified object is equal to this map
		 *	     entry.
		 * @see	   #hashCode
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Map.Entry))
				return false;
			Map.Entry<K,V> e = (Map.Entry<K,V>)o;
			Object key1 = getKey();
			Object key2 = e.getKey();
			if (key1 == key2 || (key1 != null && key1.equals(key2))) {
				Object val1 = getValue();
				Object val2 = e.getValue();
				if (val1 == val2 || (val1 != null && val1.equals(val2)))
					return true;
			}
			return false;
		}

		/**
		 * Hash code consistent with equals, as defined by Map.Entry.
		 */
		@Override
		public int hashCode() {
			// Same formula as the Map.Entry contract, so entries equal to any Map.Entry
			// implementation hash alike.
			return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "<"+key.toString()+" = "+value.toString()+">";
		}

	}

}
