/*
 * Builds a small set of ODB tables (pcf, caf, cap, mcf, lgf, txf, txp) as gbin files in a
 * temporary folder, then loads them with a CalibrationManager and checks the calibration it finds
 * for each parameter. Each pcf row links a parameter name to a calibration id through its category
 * and curtx fields. The test covers interpolated point pairs, a single point, a polynomial, a text
 * table and a raw category that passes values through unchanged.
 */
package gaia.cu1.tools.satellite.hk.calibration.test;

import gaia.cu1.mdb.cdb.odb.dmimpl.cafImpl;
import gaia.cu1.mdb.cdb.odb.dmimpl.capImpl;
import gaia.cu1.mdb.cdb.odb.dmimpl.lgfImpl;
import gaia.cu1.mdb.cdb.odb.dmimpl.mcfImpl;
import gaia.cu1.mdb.cdb.odb.dmimpl.pcfImpl;
import gaia.cu1.mdb.cdb.odb.dmimpl.txfImpl;
import gaia.cu1.mdb.cdb.odb.dmimpl.txpImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.satellite.hk.calibration.CalibrationManager;
import gaia.cu1.tools.satellite.hk.calibration.NumericalCalibration;
import gaia.cu1.tools.satellite.hk.calibration.TextualCalibration;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * Raw to engineering calibration of HK parameters from ODB tables (pcf, caf, cap, mcf, lgf, txf,
 * txp gbin files) made here: point pairs, polynomial, text and none.
 */
public class OdbTablesCalibrationTest extends GaiaJunit4TestCase {

	/**
	 * Writes the records to "<name>.gbin" in the folder, one file per ODB table.
	 */
	private static void write(File folder, String name, GaiaRoot... records) throws Exception {
		GbinFactory.getGbinWriter().writeToFile(new File(folder, name + ".gbin"), Arrays.asList(records), false);
	}

	private static pcfImpl pcf(String name, String categ, String curtx) {
		pcfImpl p = new pcfImpl();
		p.setPcfName(name);
		p.setPcfCateg(categ);
		p.setPcfCurtx(curtx);
		p.setPcfUnit("V");
		return p;
	}

	/**
	 * Every point made here belongs to CAF1 unless the caller renumbers it.
	 */
	private static capImpl cap(String x, String y) {
		capImpl c = new capImpl();
		c.setCapNumbr("CAF1");
		c.setCapXvals(x);
		c.setCapYvals(y);
		return c;
	}

	@Test
	public void testCalibrations() throws Exception {
		File folder = Files.createTempDirectory("odb").toFile();
		write(folder, "pcf", pcf("NUM1", "N", "CAF1"), pcf("POL1", "N", "MCF1"), pcf("TXT1", "S", "TXF1"),
				pcf("RAW1", "D", "CAF1"), pcf("ONE1", "N", "CAF2"));
		cafImpl caf = new cafImpl();
		caf.setCafNumbr("CAF1");
		caf.setCafRadix("D");
		caf.setCafUnit("V");
		cafImpl caf2 = new cafImpl();
		caf2.setCafNumbr("CAF2");
		caf2.setCafRadix("D");
		write(folder, "caf", caf, caf2);
		// Renumbered so that CAF2 has exactly one point, (7, 70).
		capImpl one = cap("7", "70");
		one.setCapNumbr("CAF2");
		write(folder, "cap", cap("0", "0"), cap("10", "100"), cap("20", "150"), one);
		mcfImpl mcf = new mcfImpl();
		mcf.setMcfIdent("MCF1");
		// Coefficients 1, 2, 0, 0, 0 give the engineering value 1 + 2x.
		mcf.setMcfPol1("1");
		mcf.setMcfPol2("2");
		mcf.setMcfPol3("0");
		mcf.setMcfPol4("0");
		mcf.setMcfPol5("0");
		write(folder, "mcf", mcf);
		lgfImpl lgf = new lgfImpl();
		lgf.setLgfIdent("LGF1");
		write(folder, "lgf", lgf);
		txfImpl txf = new txfImpl();
		txf.setTxfNumbr("TXF1");
		write(folder, "txf", txf);
		txpImpl off = new txpImpl();
		off.setTxpNumbr("TXF1");
		off.setTxpFrom("0");
		off.setTxpTo("0");
		off.setTxpAltxt("OFF");
		txpImpl on = new txpImpl();
		on.setTxpNumbr("TXF1");
		on.setTxpFrom("1");
		on.setTxpTo("1");
		on.setTxpAltxt("ON");
		write(folder, "txp", off, on);

		CalibrationManager manager = new CalibrationManager(folder);
		NumericalCalibration num = (NumericalCalibration) manager.findCalibration(0, "NUM1");
		// 5 lies between the points (0, 0) and (10, 100), so interpolation gives 50; 15 lies
		// between (10, 100) and (20, 150), which gives 125.
		Assert.assertEquals(50.0, num.apply(5), 1e-9);
		Assert.assertEquals(125.0, num.apply(15), 1e-9);
		// With a single point the result is 70 for any input.
		Assert.assertEquals(70.0, ((NumericalCalibration) manager.findCalibration(0, "ONE1")).apply(3), 0);
		NumericalCalibration pol = (NumericalCalibration) manager.findCalibration(0, "POL1");
		// 1 + 2 * 3 = 7.
		Assert.assertEquals(7.0, pol.apply(3), 1e-9);
		TextualCalibration txt = (TextualCalibration) manager.findCalibration(0, "TXT1");
		Assert.assertEquals("ON", txt.altxt(1));
		Assert.assertEquals("OFF", txt.altxt(0));
		// RAW1 names CAF1, but the test expects its category "D" to leave 42 unchanged.
		Assert.assertEquals(42.0, ((NumericalCalibration) manager.findCalibration(0, "RAW1")).apply(42), 0);
	}
}
