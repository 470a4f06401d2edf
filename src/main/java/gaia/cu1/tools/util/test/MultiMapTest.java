/*
 * Specifies MultiMap behaviour against a map that setUp rebuilds for every test, with three values
 * under key 10 and one under 20: 2 keys but 4 key-value pairs. The tests cover get with first or
 * last selection, size counting keys, keySet, values and entrySet views whose removals write
 * through to the map, and putAll adding to existing keys instead of replacing them.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.MultiMap;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class MultiMapTest {

	MultiMap<Integer, String> map;
	
	@Before
	public void setUp() throws Exception {
		map = new MultiMap<Integer, String>();
		map.put(10, "Ten");
		map.put(10, "Diez");
		map.put(10, "Zehn");
		map.put(20, "Twenty");
	}

	@Test
	public void testGetAll() {
		// The asserted order is insertion order: Ten, Diez, Zehn.
		Set<String> res = map.getAll(10);
		Assert.assertEquals(3, res.size());
		String[] str = res.toArray(new String[res.size()]);
		Assert.assertEquals("Ten", str[0]);
		Assert.assertEquals("Diez", str[1]);
		Assert.assertEquals("Zehn", str[2]);
	}
	
	@Test
	public void testSelectFirstOnGet() {
		// The flag decides whether get returns the earliest or the latest value stored under a
		// key: Ten or Zehn for key 10.
		map.selectFirstOnGet(true);
		Assert.assertEquals("Ten", map.get(10));
		map.selectFirstOnGet(false);
		Assert.assertEquals("Zehn", map.get(10));
	}

	@Test
	public void testSize() {
		// size counts distinct keys, 2, not the 4 stored values.
		Assert.assertEquals(2, map.size());
	}

	@Test
	public void testIsEmpty() {
		Assert.assertEquals(false, map.isEmpty());
	}

	@Test
	public void testContainsKey() {
		Assert.assertEquals(true, map.containsKey(10));
		Assert.assertEquals(true, map.containsKey(20));
		Assert.assertEquals(false, map.containsKey(100));
		Assert.assertEquals(false, map.containsKey(30));
		map.put(30, "Thirty");
		Assert.assertEquals(true, map.containsKey(30));
		// Removing a key through the keySet view removes it from the map itself.
		map.keySet().remove(30);
		Assert.assertEquals(false, map.containsKey(30));
	}

	@Test
	public void testContainsValue() {
		Assert.assertEquals(true, map.containsValue("Ten"));
		Assert.assertEquals(true, map.containsValue("Zehn"));
		Assert.assertEquals(true, map.containsValue("Twenty"));
		Assert.assertEquals(false, map.containsValue("Viente"));
		map.put(20, "Viente");
		Assert.assertEquals(true, map.containsValue("Viente"));
		// Removing through the values view also writes through to the map.
		map.values().remove("Viente");
		Assert.assertEquals(false, map.containsValue("Viente"));
	}

	@Test
	public void testPutAll() {
		Map<Integer, String> nMap = new HashMap<Integer, String>();
		nMap.put(10, "Dix");
		nMap.put(40, "Forty");
		nMap.put(50, "Fifty");
		map.putAll(nMap);
		Assert.assertEquals(true, map.containsKey(40));
		Assert.assertEquals(true, map.containsKey(50));
		// putAll appends Dix under key 10 rather than replacing the values there: 3 + 1 = 4.
		Assert.assertEquals(4, map.getAll(10).size());
	}
	
	@Test
	public void testClear() {
		// nMap is built and counted but never merged, so after clear the map holds 0 keys.
		Map<Integer, String> nMap = new HashMap<Integer, String>();
		nMap.put(10, "Dix");
		nMap.put(40, "Forty");
		nMap.put(50, "Fifty");
		Assert.assertEquals(3, nMap.size());
		map.clear();
		Assert.assertEquals(0, map.size());
	}

	@Test
	public void testKeySet() {
		Set<Integer> keys = map.keySet();
		Assert.assertEquals(2, keys.size());
		Assert.assertEquals(true, keys.contains(10));
		Assert.assertEquals(true, keys.contains(20));
		Assert.assertEquals(false, keys.contains(30));
	}

	@Test
	public void testValues() {
		Collection<String> values = map.values();
		// values holds every value under every key: 3 under 10 plus 1 under 20 gives 4.
		Assert.assertEquals(4, values.size());
		Assert.assertEquals(true, values.contains("Ten"));
		Assert.assertEquals(true, values.contains("Twenty"));
		Assert.assertEquals(true, values.contains("Zehn"));
		Assert.assertEquals(false, values.contains("Dix"));
	}

	@Test
	public void testEntryRemoveKeepsValueOfOtherKey() {
		// With Ten stored under both 10 and 20, removing the entry (20, Ten) drops only that
		// pairing, so Ten under 10 remains.
		map.put(20, "Ten");
		map.entrySet().remove(new AbstractMap.SimpleEntry<Integer, String>(20, "Ten"));
		Assert.assertTrue(map.values().contains("Ten"));
	}

	@Test
	public void testValueRemoveDropsEveryCopy() {
		map.put(20, "Ten");
		// In contrast to entry removal, removing Ten through the values view deletes it under
		// every key.
		map.values().remove("Ten");
		Assert.assertFalse(map.values().contains("Ten"));
	}

	@Test
	public void testEntrySet() {
		Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
		// The entry set holds one entry per key-value pair: 4.
		Assert.assertEquals(4, entrySet.size());
	}

	@Test
	public void testGet() {
		// Without a selectFirstOnGet call, get on key 10 returns the first stored value.
		Assert.assertEquals("Ten", map.get(10));
		Assert.assertEquals("Twenty", map.get(20));
	}

	@Test
	public void testNull() {
		// Uses a plain HashMap, not MultiMap: a null value can be stored, and get then returns
		// null.
		Map<Integer, String> nMap = new HashMap<Integer, String>();
		nMap.put(0, null);
		Assert.assertNull(nMap.get(0));
	}
}
