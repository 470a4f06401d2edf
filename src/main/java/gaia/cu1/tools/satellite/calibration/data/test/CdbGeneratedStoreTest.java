/*
 * Writes dummy VPU mode and gain files, an extra AF3 gain record and one random BAM status into a
 * fresh temporary gbin store, points the store property at it and rebuilds the factory's
 * CdbDataManager, then checks the modes, the ROW3 AF2 gain and the BAM baseline and sample count
 * at mid-2012. testStore saves the two properties first, and afterwards restores them and clears
 * the factory even on failure, so later tests do not read the temporary store.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.mdb.cdb.fpa.dmimpl.PerformanceImpl;
import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.optics.dmimpl.BamStatusImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.satellite.calibration.bam.BamParameters;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.calibration.data.dummy.GenerateDummyGpdbGain;
import gaia.cu1.tools.satellite.calibration.data.dummy.GenerateDummyModeData;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.LinearModelTransformations;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Fills a CDB gbin store with the VPU modes and FPA gains of the dummy generators and one BAM status record, then
 * reads them back through the CdbDataManager of the GaiaFactory (and BamParameters).
 */
public class CdbGeneratedStoreTest extends GaiaJunit4TestCase {

	private static final String TRAFO = "gaia.cu1.tools.time.trafos.BasicTimeTransformer";

	private static final String STORE = "gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation";

	@Test
	public void testStore() throws Exception {
		// Read before anything is changed so the finally block can put back the previous values.
		String trafo = PropertyLoader.getProperty(TRAFO);
		String location = PropertyLoader.getProperty(STORE);
		try {
			checkStore();
		} finally {
			PropertyLoader.setOrClearProperty(TRAFO, trafo);
			PropertyLoader.setOrClearProperty(STORE, location);
			// Drops the factory's cached instances built on the temporary store.
			GaiaFactory.clearAll();
		}
	}

	private void checkStore() throws Exception {
		System.setProperty(TRAFO, LinearModelTransformations.class.getName());
		File store = Files.createTempDirectory("cdbstore").toFile();
		// File.deleteOnExit removes entries in reverse order of registration, so the directory,
		// registered before its files, is removed after them, once it is empty.
		store.deleteOnExit();
		GenerateDummyModeData.main(new String[] { new File(store, "VpuMode.gbin").getPath() });
		GenerateDummyGpdbGain.main(new String[] { new File(store, "Performance.gbin").getPath() });
		// A later record of another strip of the same row must not end the AF2 records.
		Performance af3 = new PerformanceImpl();
		af3.setCcdRow(CCD_ROW.ROW3.getCcdRowNumber());
		af3.setCcdStrip(CCD_STRIP.AF3.getCcdStripNumber());
		af3.setPemMode(PemMode.values()[0]);
		af3.setStartTime(TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt());
		// The record spans 2012.0 to 2017.0, so it covers the query time 2012.5 used below.
		af3.setEndTime(TimeFactory.newGaiaTimeFromJyTg(2017.0).toObmt());
		GbinFactory.getGbinWriter().writeToFile(new File(store, "Performance2.gbin"), Collections.<GaiaRoot> singletonList(af3), false);
		BamStatus bam = new BamStatusImpl();
		bam.fillWithRandomValues();
		// After the random fill these fields are fixed: nominal, FOV1, and a time range covering
		// every non-negative OBMT, so the record applies at the query time.
		bam.setIsNominal(1);
		bam.setTelescope(FOV.FOV1.getIndex());
		bam.setTimeStart(0L);
		bam.setTimeEnd(Long.MAX_VALUE);
		List<GaiaRoot> bams = Collections.<GaiaRoot> singletonList(bam);
		GbinFactory.getGbinWriter().writeToFile(new File(store, "BamStatus.gbin"), bams, false);
		for (File f : store.listFiles()) {
			f.deleteOnExit();
		}

		System.setProperty(STORE, store.getPath());
		// Clearing after setting the store location makes the factory build a new CdbDataManager
		// that reads the temporary store.
		GaiaFactory.clearAll();
		CdbDataManager cdb = GaiaFactory.getCdbDataManager();
		cdb.reloadData();
		long obmt = TimeFactory.newGaiaTimeFromJyTg(2012.5).toObmt();
		for (CCD_ROW row : CCD_ROW.values()) {
			Assert.assertEquals(VPUMODEDEFINITION.OPERATIONAL, cdb.getVpuMode(row, obmt));
		}
		Assert.assertTrue(cdb.someVpuInOperationalMode(obmt));
		Assert.assertEquals(BasicParam.Satellite.AF.VIDEOCHAIN_GAIN_LSBPERELECTRON,
				cdb.getFpaGain(CCD_ROW.ROW3, CCD_STRIP.AF2, obmt), 1e-6);
		BamParameters parameters = new BamParameters(true, FOV.FOV1, obmt);
		// Exact comparisons: the values come straight from the random record written above.
		Assert.assertEquals(bam.getBaseline(), parameters.getBaseline(), 0.0);
		Assert.assertEquals(bam.getXSamples(), parameters.getxSamples());
	}
}
