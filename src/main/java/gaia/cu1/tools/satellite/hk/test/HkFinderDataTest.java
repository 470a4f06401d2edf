/*
 * Checks that HkFinder returns the same values of one double HK parameter whether its reader reads
 * gbin files or an in-memory database. Both tests store the same info record and ten values, then
 * pass a reader over that store to check, which queries the finder by name over one time range.
 */
package gaia.cu1.tools.satellite.hk.test;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterType;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dmimpl.HkDoubleParameterValueImpl;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dmimpl.HkParameterInfoImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.satellite.hk.HkFinder;
import gaia.cu1.tools.satellite.hk.reader.DatabaseHkReader;
import gaia.cu1.tools.satellite.hk.reader.GbinHkReader;
import gaia.cu1.tools.satellite.hk.reader.HkReader;
import gaia.cu1.tools.satellite.hk.utils.HkIterableWrapper;
import gaia.cu1.tools.satellite.hk.utils.ParamData;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Finds the values of an HK parameter in an OBMT range, from gbin files and from a database filled
 * here with the parameter info (name to parameter id and type) and values every half second.
 */
public class HkFinderDataTest extends GaiaJunit4TestCase {

	/**
	 * Parameter id 7 and solution id 1 match every value built in values(), linking the name
	 * NTEST001 to them.
	 */
	private static HkParameterInfoImpl info() {
		HkParameterInfoImpl info = new HkParameterInfoImpl();
		info.setSolutionId(1);
		info.setName("NTEST001");
		info.setParameterId(7);
		info.setParameterType(HkParameterType.HkDouble);
		return info;
	}

	private static List<GaiaRoot> values() {
		List<GaiaRoot> values = new ArrayList<GaiaRoot>();
		for (int i = 1; i <= 10; i++) {
			HkDoubleParameterValueImpl v = new HkDoubleParameterValueImpl();
			v.setSolutionId(1);
			v.setParamId(7);
			v.setSpid(5);
			v.setTime(i * 10000000L);
			// Scet times run from 5e8 to 5e9 in steps of 5e8 and values from 0.5 to 5.0, while the
			// other time stays between 1e7 and 1e8.
			v.setScetTime(i * 500000000L);
			v.setValue(i * 0.5);
			values.add(v);
		}
		return values;
	}

	private static void check(HkReader reader) throws Exception {
		HkFinder finder = new HkFinder();
		finder.setReader(reader);
		finder.initialize();
		List<Double> found = new ArrayList<Double>();
		// The range is 1.25e9 to 3.25e9: only the scet times of values 3 to 6 (1.5e9 to 3.0e9) lie
		// inside it, and every other time is below it, which yields the expected list.
		for (ParamData p : new HkIterableWrapper(finder.findSingle("NTEST001", new TimeRange(25000000L * 50, 65000000L * 50)))) {
			Assert.assertEquals("NTEST001", p.getName());
			found.add(p.getDoubleValue());
		}
		Assert.assertEquals("[1.5, 2.0, 2.5, 3.0]", found.toString());
	}

	@Test
	public void testFromGbin() throws Exception {
		// Each gbin file is named after the type it holds, in a fresh temporary folder whose path
		// the reader gets.
		File folder = Files.createTempDirectory("hk").toFile();
		GbinFactory.getGbinWriter().writeToFile(new File(folder, "HkParameterInfo.gbin"),
				Collections.<GaiaRoot> singletonList(info()), false);
		GbinFactory.getGbinWriter().writeToFile(new File(folder, "HkDoubleParameterValue.gbin"), values(), false);
		GbinHkReader reader = new GbinHkReader();
		reader.setValueLocation(folder.getPath());
		check(reader);
	}

	@Test
	public void testFromDatabase() throws Exception {
		TestDatabase db = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
		try {
			// Both tables are created empty before any object is added.
			db.withEmptyTable(HkParameterInfo.class);
			db.withEmptyTable(HkDoubleParameterValue.class);
			DatabaseStore store = db.databaseStore();
			store.addObject(info());
			for (GaiaRoot v : values()) {
				store.addObject(v);
			}
			// The rows are committed before the reader queries them.
			store.commit();
			DatabaseHkReader reader = new DatabaseHkReader();
			reader.setStore(store);
			check(reader);
		} finally {
			// Disposes the database even when an assertion fails.
			db.dispose();
		}
	}
}
