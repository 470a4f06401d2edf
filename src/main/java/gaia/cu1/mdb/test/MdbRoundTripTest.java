/*
 * Runs two round trips over the gaia.cu1.mdb data model. The first finds each Impl class by
 * walking the compiled class tree and checks that the name mapping and both factories agree. It
 * then fills an object, writes it to a gbin file, reads it back and compares it field by field.
 * The second stores a filled object of each table-mapped type in a temporary database under a
 * fresh solution id, looks it up again and compares getter results. Both round trips rely on same
 * for deep comparison.
 */
package gaia.cu1.mdb.test;

import gaia.cu1.mdb.MdbDmVersion;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Every type of the data model is created, filled with random values and must come back with equal
 * field values from a gbin file and, for the types mapped to tables, with equal properties from an
 * embedded Derby database.
 */
public class MdbRoundTripTest extends GaiaJunit4TestCase {

	/**
	 * Property keys naming table-mapped types start with this; what follows
	 * "gaia.cu1.tools.table." is the interface class name.
	 */
	private static final String TABLE_PREFIX = "gaia.cu1.tools.table.gaia.cu1.mdb.";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void testCreateFillGbinRoundTrip() throws Exception {
		// Needs the compiled classes on the file system, since Paths.get has no default file
		// system for a jar URI.
		Path root = Paths.get(MdbDmVersion.class.getResource("MdbDmVersion.class").toURI()).getParent();
		List<String> impls;
		try (Stream<Path> files = Files.walk(root)) {
			// For example, cu5/photpipe/phot/dmimpl/CalPhotFovTransitImpl.class becomes
			// gaia.cu1.mdb.cu5.photpipe.phot.dmimpl.CalPhotFovTransitImpl; sorting fixes the test
			// order.
			impls = files.map(p -> "gaia.cu1.mdb." + root.relativize(p).toString().replace(File.separatorChar, '.'))
					.filter(n -> n.contains(".dmimpl.") && n.endsWith("Impl.class"))
					.map(n -> n.substring(0, n.length() - ".class".length())).sorted().collect(Collectors.toList());
		}
		Assert.assertTrue(impls.size() > 100);
		for (String implName : impls) {
			// Derives the interface name, e.g. ...dmimpl.CalPhotFovTransitImpl gives
			// ...dm.CalPhotFovTransit.
			Class<?> dm = Class.forName(implName.replace(".dmimpl.", ".dm.").replaceAll("Impl$", ""));
			Assert.assertEquals(implName, dm.getName().replaceAll(".dm.", ".dmimpl.") + "Impl");
			Assert.assertEquals(implName, new ObjectFactory<GaiaRoot>(dm).getObject().getClass().getName());
			Assert.assertEquals(implName, GaiaFactory.getInstance(dm).getClass().getName());
			GaiaRoot obj = (GaiaRoot) Class.forName(implName).newInstance();
			obj.fillWithRandomValues();
			File file = new File(tmp.getRoot(), dm.getSimpleName() + ".gbin");
			GbinFactory.getGbinWriter().writeToFile(file, Collections.singletonList(obj), false);
			GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(file);
			List<GaiaRoot> back = new ArrayList<>();
			reader.readAllToList(back);
			reader.close();
			Assert.assertEquals(implName, 1, back.size());
			Assert.assertTrue(implName, same(obj, back.get(0)));
		}
	}

	@Test
	public void testDerbyRoundTrip() throws Exception {
		// Must run before the key scan below, which reads the loaded properties.
		PropertyLoader.load("conf/mdb.properties");
		TestDatabase db = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
		try {
			JdbcStore store = db.jdbcStore();
			TreeSet<String> keys = new TreeSet<>(PropertyLoader.getProperties().stringPropertyNames());
			long solutionId = 1;
			// The range from the prefix to the prefix plus Character.MAX_VALUE selects, in effect,
			// the sorted keys that start with the prefix.
			for (String key : keys.subSet(TABLE_PREFIX, TABLE_PREFIX + Character.MAX_VALUE)) {
				Class<?> dm = Class.forName(key.substring("gaia.cu1.tools.table.".length()));
				ObjectFactory<GaiaRoot> factory = new ObjectFactory<GaiaRoot>(dm);
				GaiaRoot obj = factory.getObject();
				obj.fillWithRandomValues();
				// Set after the fill so it replaces the random value; pre-incrementing from 1
				// gives 2, 3, ..., a fresh id per type for the lookup.
				obj.setSolutionId(++solutionId);
				store.createTableIfMissing(dm);
				store.addObject(obj);
				store.commit();
				GaiaRoot[] back = factory.lookupBySolutionId(store, solutionId);
				Assert.assertEquals(dm.getName(), 1, back.length);
				for (Method getter : dm.getMethods()) {
					// Only getters declared in gaia.cu1.mdb types are compared, which leaves out
					// those declared only in the gaia.cu1.tools base interfaces.
					if (getter.getName().startsWith("get") && getter.getParameterTypes().length == 0
							&& getter.getDeclaringClass().getName().startsWith("gaia.cu1.mdb.")) {
						Assert.assertTrue(dm.getName() + "." + getter.getName(),
								same(getter.invoke(obj), getter.invoke(back[0])));
					}
				}
			}
		} finally {
			// Runs even when an assertion fails, so the temporary database is released.
			db.dispose();
		}
	}

	/**
	 * @return whether the two values are equal, comparing arrays, collections and maps element by
	 *         element and objects of this library field by field
	 */
	private static boolean same(Object a, Object b) throws IllegalAccessException {
		// A null or differing classes give false unless both are the same reference, so two nulls
		// count as equal.
		if (a == null || b == null || a.getClass() != b.getClass()) {
			return a == b;
		}
		if (a.getClass().isArray()) {
			// Array.get boxes primitive elements, which are then compared by equals, so NaN
			// matches NaN but 0.0 and -0.0 differ.
			boolean eq = Array.getLength(a) == Array.getLength(b);
			for (int i = 0; eq && i < Array.getLength(a); i++) {
				eq = same(Array.get(a, i), Array.get(b, i));
			}
			return eq;
		}
		if (a instanceof Collection) {
			// Compared in iteration order, so two collections with equal elements in a different
			// order are not same.
			return same(((Collection<?>) a).toArray(), ((Collection<?>) b).toArray());
		}
		if (a instanceof Map) {
			boolean eq = ((Map<?, ?>) a).keySet().equals(((Map<?, ?>) b).keySet());
			for (Object k : ((Map<?, ?>) a).keySet()) {
				eq = eq && same(((Map<?, ?>) a).get(k), ((Map<?, ?>) b).get(k));
			}
			return eq;
		}
		if (!a.getClass().getName().startsWith("gaia.") || a.getClass().isEnum()) {
			return a.equals(b);
		}
		for (Class<?> c = a.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Static and transient fields are skipped; private fields of each superclass up to
				// Object are included.
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
					f.setAccessible(true);
					if (!same(f.get(a), f.get(b))) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
