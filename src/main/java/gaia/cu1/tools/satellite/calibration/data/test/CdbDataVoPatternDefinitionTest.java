/*
 * Checks how the CDB data manager resolves VO pattern definitions and time-windowed VO definitions
 * from an in-memory JDBC test database filled once for the whole class. Setup selects the
 * JDBC-store data provider, loads time frame test data and empties the Asd4Param and
 * RvsDefaultXrMode tables. It then writes one VoPatternDefinition per name in pattern and one
 * VoDefinition per name and CCD row over consecutive one-day windows from 2012.0. The tests read
 * these rows back by listing, by single window, by two windows and by a wide range.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TVoDefinition;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TVoDefinitionImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Asd4Param;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.RvsDefaultXrMode;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.VoDefinition;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl.VoDefinitionImpl;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dmimpl.VoPatternDefinitionImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.test.LowAccuracyTimeTransformationsTest;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class CdbDataVoPatternDefinitionTest extends GaiaJunit4TestCase {
	
	private static TestDatabase testDatabase;
	
	/**
	 * Shared between the two setup helpers: the pattern and every VoDefinition row of one name get
	 * the same TVoDefinition, and the tests expect getVoPatternName to return that name for those
	 * rows.
	 */
	private static Map<String,TVoDefinition> tvoDef = new HashMap<String,TVoDefinition>();
	
	/**
	 * Order matters: pattern j owns the j-th day after 2012.0, and the tests expect results in
	 * this order.
	 */
	private static String[] pattern = {"ROUT","AF1A","AF1B"};
	
	
	/*
	 * Setups before class
	 */
	@BeforeClass
	public static void setup() throws Exception {
		// Test database will be in memory
		testDatabase = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
		System.setProperty("gaia.cu1.tools.data.GenericDataProvider","gaia.cu1.tools.data.JdbcStoreDataProvider");
		
		// Adding CuCommon data, including time frames
		LowAccuracyTimeTransformationsTest.loadTestData(testDatabase);
		
		// Emptying VPU parameter tables
		testDatabase.withEmptyTable(Asd4Param.class);
		testDatabase.withEmptyTable(RvsDefaultXrMode.class);
		
		// Adding dummy VO pattern
		addDummyVoPatternDefinition(testDatabase);
		
		// Adding dummy VO definition
		addDummyVoDefinition(testDatabase);
	}
	
	/*
	 * Add these VO pattern manually to the test database. Modify to better fit what it should be.
	 */
	private static void addDummyVoPatternDefinition(TestDatabase testDatabase) throws GaiaException {		
		// Empties VoPatternDefinition and VoDefinition before the patterns are written.
		testDatabase.withEmptyTable(VoPatternDefinition.class);
		testDatabase.withEmptyTable(VoDefinition.class);
		DatabaseStore store = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
		for (String name: pattern) {
			VoPatternDefinition vop = new VoPatternDefinitionImpl();
			tvoDef.put(name,new TVoDefinitionImpl());
			tvoDef.get(name).fillWithRandomValues();
			vop.fillWithRandomValues();
			vop.setVoPatternName(name);
			vop.setVoDefinition(tvoDef.get(name));
			// Every VPU destination flag is set, overriding the random values.
			for (int i=0;i<vop.getVpuDestination().length;i++) {
				vop.getVpuDestination()[i] = true;
			}
			store.addObject(vop);
		}
		store.commit();
		StorePools.getDefaultPool().returnObject(store);
	}
	
	/*
	 * Add this period list manually to the test database. Modify to better reflect the real timings.
	 * Start from 2012.0
	 */
	private static void addDummyVoDefinition(TestDatabase testDatabase) throws GaiaException {
		testDatabase.withEmptyTable(VoDefinition.class);

		long deltaT = new Days(1.0).asNanoSecs();
		DatabaseStore store = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
		for (int j=0;j<pattern.length;j++) {
			String name = pattern[j];
			// Pattern j covers [T0 + j days, T0 + (j+1) days - 1], with T0 the OBMT of 2012.0, so
			// ROUT owns day 0, AF1A day 1 and AF1B day 2, and the windows meet without overlap.
			long tStart = TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()+j*deltaT;
			long tEnd   = TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()+(j+1)*deltaT-1;
			for (CCD_ROW row : CCD_ROW.values()) {
				VoDefinition vod = new VoDefinitionImpl();
				vod.fillWithRandomValues();
				vod.setCcdRow(row.getCcdRowNumber());
				vod.setVoDefinition(tvoDef.get(name));
				vod.setTimeStart(tStart);
				vod.setTimeEnd(tEnd);
				store.addObject(vod);
			}
		}
		store.commit();
		StorePools.getDefaultPool().returnObject(store);
	}
	
	@Test
	public void testVoPatternDefinition() throws Exception {
		for (VoPatternDefinition vo : GaiaFactory.getCdbDataManager().getVoPatternDefinition())
			logger.info("vo "+vo.getVoPatternName());
		// Exactly three patterns are expected, returned in insertion order with nothing after the
		// last.
		Assert.assertTrue(pattern.length==GaiaFactory.getCdbDataManager().getVoPatternDefinition().size());
		Iterator<VoPatternDefinition> vop = GaiaFactory.getCdbDataManager().getVoPatternDefinition().iterator();
		for (String name: pattern) {
			Assert.assertEquals(name,vop.next().getVoPatternName());
		}
		Assert.assertTrue(!vop.hasNext());
	}

	@Test
	public void testVoPatternMatch() throws Exception {
		long deltaT = new Days(1.0).asNanoSecs();
		for (int j=0;j<pattern.length;j++) {
			String name = pattern[j];
			long tStart = TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()+j*deltaT;
			long tEnd   = TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()+(j+1)*deltaT-1;
			for (CCD_ROW row : CCD_ROW.values()) {
				// The closed window [tStart, tEnd] matches only its own row; tEnd+1 is the first
				// nanosecond of the next window, yet the first result must still be this window's
				// pattern.
				Assert.assertEquals(1,GaiaFactory.getCdbDataManager().getVoDefinition(row,tStart,tEnd).size());
				VoDefinition vod = GaiaFactory.getCdbDataManager().getVoDefinition(row,tStart,tEnd+1).get(0);
				Assert.assertEquals(name,GaiaFactory.getCdbDataManager().getVoPatternName(vod));
			}
		}
	}
	
	@Test
	public void testVoPatternMatchByTwo() throws Exception {
		long deltaT = new Days(1.0).asNanoSecs();
		// j < 2 with a step of 2 runs only j=0, so tStart = T0 and tEnd = T0 + 2 days - 2.
		for (int j=0;j<(pattern.length-1);j=j+2) {
			long tStart = TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()+j*deltaT;
			long tEnd   = TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()+(j+2)*deltaT-2;
			for (CCD_ROW row : CCD_ROW.values()) {
				// Querying up to tEnd-1 still reaches into AF1A's day, giving two rows; querying
				// up to tEnd+1, AF1A's last nanosecond, expects ROUT first and AF1A second.
				Assert.assertEquals(2,GaiaFactory.getCdbDataManager().getVoDefinition(row,tStart,tEnd-1).size());
				VoDefinition vod1 = GaiaFactory.getCdbDataManager().getVoDefinition(row,tStart, tEnd+1).get(0);
				VoDefinition vod2 = GaiaFactory.getCdbDataManager().getVoDefinition(row,tStart, tEnd+1).get(1);
				Assert.assertEquals(pattern[j],  GaiaFactory.getCdbDataManager().getVoPatternName(vod1));
				Assert.assertEquals(pattern[j+1],GaiaFactory.getCdbDataManager().getVoPatternName(vod2));
			}
		}
	}
	
	@Test
	public void testVoPatternMatchRange() throws Exception {
		for (CCD_ROW row : CCD_ROW.values()) {
			// 2010.0 to 2015.0 encloses all three daily windows, so each row gets one result per
			// pattern, in time order.
			ArrayList<VoDefinition> vod = GaiaFactory.getCdbDataManager().getVoDefinition(row,
					TimeFactory.newGaiaTimeFromJyTg(2010.0).toObmt(),
					TimeFactory.newGaiaTimeFromJyTg(2015.0).toObmt());
			Assert.assertEquals(pattern.length,vod.size());
			for (int i=0;i<pattern.length;i++) {				
				Assert.assertEquals(pattern[i],  GaiaFactory.getCdbDataManager().getVoPatternName(vod.get(i)));
			}
		}
	}
	
}
